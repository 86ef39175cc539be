/*
 * Drives the product screens under Robolectric against a Backend that each test starts and stops,
 * with the city under select_city set to 莆田 before every test. The helpers chain the flow.
 * productList logs a user in and stores the auth token that balance() later reads. openOrder and
 * fill walk from the list to a filled order form, and payFromBalance picks balance payment and
 * types a password into the dialog. Results from screens the order form starts are handed back by
 * hand through receiveResult, and server state is checked by posting to the backend directly.
 */
package cn.melvarex.kxys;

import static cn.melvarex.kxys.Flows.post;
import static cn.melvarex.kxys.Flows.text;
import static cn.melvarex.kxys.HomeTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import cn.melvarex.kxys.bean.home.HotelBean;
import cn.melvarex.kxys.model.home.activity.ProductCommentListActivity;
import cn.melvarex.kxys.model.home.activity.ProductListActivity;
import cn.melvarex.kxys.model.home.activity.ProductSubimitOrderActivity;
import cn.melvarex.kxys.model.mine.activity.order.OrderResultActivity;
import cn.melvarex.kxys.model.mine.activity.order.SelectHotelActivity;
import cn.melvarex.kxys.model.mine.activity.setting.SettingPayActivity;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.SharedPreferencesUtil;
import cn.melvarex.kxys.widget.PayPswEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Service products: browse, details, reviews, and ordering one with each way to pay. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    /**
     * Each test gets its own instance from Flows.backend() in setUp, stopped again in tearDown.
     */
    private Backend backend;
    /**
     * Auth token of the user productList last logged in; balance() reads that user's account, so
     * the account it reads changes when a test calls productList a second time.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        backend = Flows.backend();
        // The product list follows the city stored here: with 莆田 it holds two products, which
        // productList waits for, while listsTheChosenCitysProducts overrides it with 厦门.
        SharedPreferencesUtil.getInstance().put("select_city", "莆田");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Collects the names of the rows the RecyclerView currently holds as children, skipping any
     * child without a product_name_text, so rows not laid out are not counted; the result of
     * row(rv, 0) is dropped.
     */
    private static List<String> products(RecyclerView rv) {
        row(rv, 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.product_name_text);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private Activity productList(String mobile, boolean payPassword) throws Exception {
        // Both login paths return a user bean; only its auth_token is kept, for balance() and for
        // direct posts, and the flag decides whether balance payment can ask for digits.
        token = (payPassword ? Flows.withPayPassword(backend, mobile) : Flows.logIn(backend, mobile)).auth_token;
        Activity list = Robolectric.buildActivity(ProductListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.product_recycler);
        // Waits for both 莆田 products so callers may tap row 0 at once.
        Flows.waitUntil(() -> products(rv).size() == 2);
        return list;
    }

    private double balance() throws Exception {
        // Reads data.balance from account/index for the stored token; tests compare two reads with
        // a 0.001 tolerance because the value is a double.
        return post(backend, "account/index", "auth_token", token).getAsJsonObject("data").get("balance").getAsDouble();
    }

    @Test
    public void browseByCategoryAndSort() throws Exception {
        Activity list = productList("13800000001", false);
        RecyclerView rv = list.findViewById(R.id.product_recycler);
        // Default order; the price tab then reverses it and the sales tab puts it back, so each
        // wait checks that the order really changed.
        assertEquals(Arrays.asList("中式推拿", "肩颈理疗"), products(rv));
        Flows.click(list, R.id.price_text);
        Flows.waitUntil(() -> products(rv).equals(Arrays.asList("肩颈理疗", "中式推拿")));
        Flows.click(list, R.id.sale_text);
        Flows.waitUntil(() -> products(rv).equals(Arrays.asList("中式推拿", "肩颈理疗")));
        RecyclerView types = list.findViewById(R.id.type_recycler);
        // Row 1 of the category list is another category holding only 足底按摩; the click goes to the
        // title view inside the row.
        row(types, 1).findViewById(R.id.title_text).performClick();
        Flows.waitUntil(() -> products(rv).equals(Arrays.asList("足底按摩")));
    }

    @Test
    public void listsTheChosenCitysProducts() throws Exception {
        // Set before the activity is built, so the list loads for 厦门, where only 中式推拿 is offered.
        SharedPreferencesUtil.getInstance().put("select_city", "厦门");
        Flows.logIn(backend, "13800000001");
        RecyclerView rv = Robolectric.buildActivity(ProductListActivity.class).setup().get().findViewById(R.id.product_recycler);
        // Waits for any row first, since asserting at once could read a list still loading.
        Flows.waitUntil(() -> !products(rv).isEmpty());
        assertEquals(Arrays.asList("中式推拿"), products(rv));
    }

    @Test
    public void detailsAndReviews() throws Exception {
        // User 1 owns a paid order; user 2 then posts the five service steps against it in the
        // listed order, from receiving the order to ending the service.
        String no = HomeTest.paidOrder(backend, Flows.withPayPassword(backend, "13800000001").auth_token);
        String tech = Flows.logIn(backend, "13800000002").auth_token;
        for (String step : new String[]{"receiveServeOrder", "setOutServeOrder", "setArrivalServeOrder",
                "setStartServeOrder", "setEndServeOrder"}) {
            post(backend, "order/" + step, "auth_token", tech, "order_id", no);
        }
        // Logs user 1 in again, since the loop used user 2's token, and sets token for the comment
        // post.
        Activity list = productList("13800000001", false);
        // Posted after the list has loaded but before the detail screen opens, so the detail's
        // count of (1条) must include it.
        post(backend, "order/addComment", "auth_token", token, "order_id", no, "teacher_star_num", "5",
                "product_star_num", "4", "product_content", "手法很好");
        row(list.findViewById(R.id.product_recycler), 0).performClick();
        Activity detail = Flows.next(list);
        Flows.waitUntil(() -> "(1条)".equals(text(detail, R.id.product_comment_count_text)));
        assertEquals("中式推拿", text(detail, R.id.product_name_text));
        assertEquals("13人选择", text(detail, R.id.product_buy_count_text));
        assertEquals("手法很好", text(detail, R.id.comment_content_text));
        // A product rating of 4 shows the fourth star and hides the fifth.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.comment_star_4).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.comment_star_5).getVisibility());
        Flows.click(detail, R.id.more_comment_text);
        Activity reviews = Flows.next(detail);
        assertEquals(ProductCommentListActivity.class, reviews.getClass());
        RecyclerView rv = reviews.findViewById(R.id.recycler_view);
        Flows.waitUntil(() -> AppStarter.visibleTexts(row(rv, 0)).contains("手法很好"));
        // The booking button on the detail screen opens the same order form that the list row's
        // date_text opens.
        Flows.click(detail, R.id.date_text);
        assertEquals(ProductSubimitOrderActivity.class, Flows.next(detail).getClass());
    }

    private static Activity openOrder(Activity list) throws Exception {
        // date_text is the booking button inside the first row; tapping it rather than the row
        // skips the detail screen.
        row(list.findViewById(R.id.product_recycler), 0).findViewById(R.id.date_text).performClick();
        return Flows.next(list);
    }

    /** Opens the order screen of the first product and fills in technician, hotel and room. */
    private Activity fillOrder(Activity list) throws Exception {
        return fill(openOrder(list));
    }

    /**
     * Steps run in the order the form requires: the form refuses a hotel before a technician, as
     * orderFormChecksEachStepInTurn shows, and the car fee only appears once the hotel is set.
     */
    private Activity fill(Activity order) throws Exception {
        Flows.click(order, R.id.service_order_tech_ly);
        Activity techs = Flows.next(order);
        RecyclerView rv = techs.findViewById(R.id.recycler_view);
        // 李师傅 is listed first; choosing that technician sets a 20.00元 technician fee.
        Flows.waitUntil(() -> HomeTest.names(rv).equals(Arrays.asList("李师傅", "张技师")));
        row(rv, 0).findViewById(R.id.item_master_appointment).performClick();
        Flows.waitUntil(techs::isFinishing);
        // Robolectric does not route a finished activity's result back, so the intent the
        // technician screen set is delivered to the order form here.
        shadowOf(order).receiveResult(techs.getIntent(), Activity.RESULT_OK, shadowOf(techs).getResultIntent());
        assertEquals("20.00元", text(order, R.id.service_order_teacher_fee));
        Flows.click(order, R.id.service_order_hotel_ly);
        // The hotel screen is never built; only its intent is checked, and a HotelBean is returned
        // as its result.
        Intent hotels = shadowOf(order).getNextStartedActivity();
        assertEquals(SelectHotelActivity.class.getName(), hotels.getComponent().getClassName());
        HotelBean hotel = new HotelBean();
        hotel.hotel_name = "莆田大酒店";
        hotel.hotel_lat = 25.46;
        hotel.hotel_lng = 119.03;
        // The Baidu POI search stand-in finds nothing, so the hotel comes back as the hotel screen returns it.
        shadowOf(order).receiveResult(hotels, Activity.RESULT_OK, new Intent().putExtra("hotel", hotel));
        // The car fee is worked out from the hotel at 25.46, 119.03 and the chosen technician; for
        // 李师傅 it comes to 16.02元, against 14.88元 for 张技师.
        Flows.waitUntil(() -> "16.02元".equals(text(order, R.id.service_order_car_fee)));
        // Room 808; an empty room number is refused at submit.
        Flows.type(order, R.id.service_order_num, "808");
        return order;
    }

    /**
     * Selects balance payment and submits, then types the password into the PayPswEditText of the
     * dialog that appears; the dialog is returned so callers can read the amount it shows.
     */
    private Dialog payFromBalance(Activity order, String password) {
        Flows.click(order, R.id.public_money_balance_ly);
        Flows.click(order, R.id.public_submit_order_submit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((PayPswEditText) dialog.findViewById(R.id.dialog_pwd_edit_text)).getEdit().setText(password);
        return dialog;
    }

    @Test
    public void changingTheTechnicianRecountsTheFees() throws Exception {
        Activity order = fillOrder(productList("13800000001", true));
        Thread.sleep(1100); // the technician row takes one tap a second
        Flows.click(order, R.id.service_order_tech_ly);
        Activity techs = Flows.next(order);
        RecyclerView rv = techs.findViewById(R.id.recycler_view);
        Flows.waitUntil(() -> HomeTest.names(rv).size() == 2);
        // Row 1 is 张技师, whose fee is zero, so the total loses the 20 and the car fee moves from
        // 16.02 to 14.88.
        row(rv, 1).findViewById(R.id.item_master_appointment).performClick();
        Flows.waitUntil(techs::isFinishing);
        shadowOf(order).receiveResult(techs.getIntent(), Activity.RESULT_OK, shadowOf(techs).getResultIntent());
        assertEquals("0.00元", text(order, R.id.service_order_teacher_fee));
        // 198 product + 14.88 car fee from 张技师's place, with no technician fee
        Flows.waitUntil(() -> "14.88元".equals(text(order, R.id.service_order_car_fee)));
        // The total field carries no 元 suffix, unlike the fee fields.
        assertEquals("212.88", text(order, R.id.public_submit_order_money));
    }

    @Test
    public void orderProductWithCouponPaidFromBalance() throws Exception {
        Activity order = fillOrder(productList("13800000001", true));
        // Read after fillOrder, so the later comparison covers only this payment.
        double before = balance();
        Flows.click(order, R.id.service_order_coupon_ly);
        Activity coupons = Flows.next(order);
        RecyclerView rv = coupons.findViewById(R.id.public_rv);
        // Row 1 must exist before its text is read; the 九折券 coupon sits there.
        Flows.waitUntil(() -> row(rv, 1) != null);
        assertTrue(AppStarter.visibleTexts(row(rv, 1)).contains("九折券"));
        row(rv, 1).performClick();
        // The coupon choice comes back by hand, like the technician's.
        shadowOf(order).receiveResult(coupons.getIntent(), Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        // 198 product + 16.02 car fee + 20 technician fee - 19.80 (10% off the product)
        assertEquals("-19.80元", text(order, R.id.service_order_coupon));
        assertEquals("214.22", text(order, R.id.public_submit_order_money));
        Dialog dialog = payFromBalance(order, "123456");
        // The pay dialog shows the same total with a ¥ prefix.
        assertEquals("¥214.22", ((TextView) dialog.findViewById(R.id.dialog_pay_money)).getText().toString());
        Flows.waitUntil(order::isFinishing);
        Intent result = shadowOf(order).getNextStartedActivity();
        assertEquals(OrderResultActivity.class.getName(), result.getComponent().getClassName());
        // The balance falls by exactly the total, 214.22, within 0.001.
        assertEquals(before - 214.22, balance(), 0.001);
        String no = result.getStringExtra(ActivityUtil.EXTRA_ORDER_NO);
        // The new order, found by the number passed to OrderResultActivity, has serve_status 1.
        assertEquals(1, post(backend, "order/getServeOrderDetail", "auth_token", token, "id", no)
                .getAsJsonObject("data").getAsJsonObject("order").get("serve_status").getAsInt());
        // The used coupon is no longer offered for a 198 order in 莆田.
        assertFalse(post(backend, "order/getALLCanUseDiscount", "auth_token", token, "order_amount", "198",
                "city_name", "莆田").get("data").toString().contains("九折券"));
    }

    @Test
    public void balancePaymentRefusesWrongPasswordAndShortBalance() throws Exception {
        Activity order = fillOrder(productList("13800000001", true));
        double before = balance();
        // 123456 pays in orderProductWithCouponPaidFromBalance, so 654321 is refused and the
        // balance must stay the same.
        payFromBalance(order, "654321");
        Flows.waitUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, balance(), 0.001);
        // A second user with a fresh list and form; productList replaces token, so balance() now
        // reads 13800000007's account.
        Activity poor = fillOrder(productList("13800000007", true));
        payFromBalance(poor, "123456");
        Flows.waitUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // That account still holds 50 after the refusal, and the form stays open for another try.
        assertEquals(50, balance(), 0.001);
        assertFalse(poor.isFinishing());
    }

    @Test
    public void orderFormChecksEachStepInTurn() throws Exception {
        // A user without a pay password, on a form where nothing is filled yet.
        Activity order = openOrder(productList("13800000001", false));
        // Tapping the hotel row before a technician is chosen is refused with 请选择技师.
        Flows.click(order, R.id.service_order_hotel_ly);
        assertEquals("请选择技师", ShadowToast.getTextOfLatestToast());
        // The coupon row needs a hotel first.
        Flows.click(order, R.id.service_order_coupon_ly);
        assertEquals("请选择酒店地址", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1500); // the screen takes one tap a second
        fill(order);
        // Clears the room number that fill typed, to reach that check.
        Flows.type(order, R.id.service_order_num, "");
        Flows.click(order, R.id.public_submit_order_submit);
        assertEquals("请输入房间号", ShadowToast.getTextOfLatestToast());
        Flows.type(order, R.id.service_order_num, "808");
        Thread.sleep(1500); // the screen takes one tap a second
        // With a room number set, submit now fails on the missing payment choice.
        Flows.click(order, R.id.public_submit_order_submit);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1500); // the screen takes one tap a second
        Flows.click(order, R.id.public_money_balance_ly);
        Flows.click(order, R.id.public_submit_order_submit);
        // This user has no pay password, so balance payment shows a dialog instead of asking for
        // digits; its right button opens SettingPayActivity.
        Dialog noPassword = ShadowDialog.getLatestDialog();
        assertTrue(noPassword.findViewById(R.id.login_dialog_right).performClick());
        assertEquals(SettingPayActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Registers a package under this name with the shadow package manager, so the app's check for
     * that payment app finds it.
     */
    private void installed(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void alipayAndWechatLeaveTheOrderUnpaid() throws Exception {
        Activity order = fillOrder(productList("13800000001", false));
        double before = balance();
        Flows.click(order, R.id.public_money_zfb_ly);
        Flows.click(order, R.id.public_submit_order_submit);
        // Without the Alipay package the app only shows the install_zfb toast and sends nothing.
        assertEquals(order.getString(R.string.install_zfb), ShadowToast.getTextOfLatestToast());
        // With an Alipay package on the device the served SDK runs, and answers unpaid here.
        installed("com.eg.android.AlipayGphone");
        Thread.sleep(1500); // the screen takes one tap a second
        Flows.click(order, R.id.public_submit_order_submit);
        // Waits until the backend log shows the unpaid-order notice answered with 0; the fail
        // toast follows.
        Flows.waitUntil(() -> backend.log().contains("POST /index.php/order/sendUnPayOrderToCustomer -> 0"));
        assertEquals(order.getString(R.string.pay_result_fail), ShadowToast.getTextOfLatestToast());
        installed("com.tencent.mm");
        // WeChat payment is chosen after its package is installed.
        Flows.click(order, R.id.public_money_wx_ly);
        Thread.sleep(1500); // the screen takes one tap a second
        Flows.click(order, R.id.public_submit_order_submit);
        // Waits for the loading dialog to close before the result broadcast is sent.
        Flows.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // WeChat's answer comes back through the wxpay_result broadcast; the user cancelled.
        order.sendBroadcast(new Intent("wxpay_result").putExtra("errcode", -2).setPackage(order.getPackageName()));
        // A second notice, so the log holds two, one for each payment app, and the balance is
        // untouched.
        Flows.waitUntil(() -> backend.log().stream().filter(l -> l.contains("sendUnPayOrderToCustomer -> 0")).count() == 2);
        assertEquals(before, balance(), 0.001);
    }
}
