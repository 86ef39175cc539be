/*
 * Drives the customer's order screens under Robolectric against a local backend and checks what
 * each step leaves on the screens and on the backend. setUp logs the customer in, sets a pay
 * password and stores the user locally, and tearDown stops the backend. The order helper creates a
 * balance-paid order by calling the backend directly and then runs the technician's steps up to a
 * requested status. The open, picker and result helpers replace Android's real start-for-result
 * round trip. Tests that need a later order state build it with order and then open the detail or
 * list screens on it.
 */
package cn.melvarex.kxys;

import static cn.melvarex.kxys.Flows.post;
import static cn.melvarex.kxys.Flows.text;
import static cn.melvarex.kxys.Flows.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.home.HotelBean;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.model.mine.activity.order.ChangeHotelActivity;
import cn.melvarex.kxys.model.mine.activity.order.ContinueOrderActivity;
import cn.melvarex.kxys.model.mine.activity.order.OrderCenterActivity;
import cn.melvarex.kxys.model.mine.activity.order.OrderResultActivity;
import cn.melvarex.kxys.model.mine.activity.order.RefundDetailActivity;
import cn.melvarex.kxys.model.mine.activity.order.RewardOrderActivity;
import cn.melvarex.kxys.model.mine.activity.order.RewardOrderDetailActivity;
import cn.melvarex.kxys.model.mine.activity.order.SelectCouponActivity;
import cn.melvarex.kxys.model.mine.activity.order.SelectHotelActivity;
import cn.melvarex.kxys.model.mine.activity.order.SelectTeacherProjectActivity;
import cn.melvarex.kxys.model.mine.activity.order.ServiceOrderActivity;
import cn.melvarex.kxys.model.mine.activity.order.ServiceOrderDetailActivity;
import cn.melvarex.kxys.model.mine.activity.order.VideoSayActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.TeacherEvaluationActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.TeacherGiftActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.TeacherInfoActivity;
import cn.melvarex.kxys.ui.activity.MyWebViewActivity;
import cn.melvarex.kxys.util.AESUtil;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.SharedPreferencesUtil;
import cn.melvarex.kxys.widget.PayPswEditText;
import cn.melvarex.kxys.widget.TitleBar;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The customer's order jobs through the screens, against the backend stand-in. Where a
 * job needs a later status, the technician's steps go through the stand-in's own endpoints.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /**
     * Pay password set for the customer in setUp. It is sent AES-encrypted to the backend and
     * typed in plain digits into the pay dialog.
     */
    private static final String PSW = "135790";
    /**
     * Hotel JSON used both as the hotel_info form field and, through Gson, as the HotelBean that
     * pickHotel returns. Its phone field holds two comma-separated numbers, and the detail screen
     * is expected to show only the first.
     */
    private static final String HOTEL = "{\"hotel_name\":\"莆田大酒店\",\"hotel_addr\":\"文献路1号\","
            + "\"hotel_tel\":\"0594-2000000,0594-2000001\",\"hotel_lat\":25.47,\"hotel_lng\":119.01}";
    /**
     * A fresh backend for each test, so balances and orders start from the same point every time.
     * The assertions take the customer's starting balance to be 600.
     */
    private Backend backend;
    private UserInfoBean user;

    @Before
    public void setUp() throws Exception {
        // Each step must succeed in order: the token comes from logIn, setPayPassword needs that
        // token, and the local insert only makes sense once the password exists.
        backend = Flows.backend();
        user = Flows.logIn(backend, "13800000001");
        assertTrue(ok(post(backend, "user/setPayPassword", "auth_token", user.auth_token,
                "pay_password", AESUtil.encrypt(PSW))));
        // The local record carries a masked value, which marks the password as set. The real
        // digits are only ever sent to the backend, encrypted.
        user.pay_password = "******";
        // Screens read the current user from the local database, so they act as this customer.
        UserInfoDaoManager.getInstance().insert(user);
        // City preference read by the app. It is set so screens that filter by the selected city
        // see the same city as the hotel.
        SharedPreferencesUtil.getInstance().put("select_city", "莆田");
    }

    @After
    public void tearDown() {
        // Stops the backend started in setUp so the next test does not share it.
        backend.stop();
    }

    // ---------------------------------------------------------------- helpers

    private static boolean ok(JsonObject reply) {
        // Success means errcode is the string "0". Any other code, such as a refused step, returns
        // false and does not throw.
        return "0".equals(reply.get("errcode").getAsString());
    }

    /**
     * Reads the customer's current balance from account/index. Tests compare it with 600 minus
     * what was charged, within 0.001.
     */
    private double balance() throws Exception {
        return post(backend, "account/index", "auth_token", user.auth_token).getAsJsonObject("data").get("balance")
                .getAsDouble();
    }

    /** The order as the customer's detail reply has it. */
    private JsonObject detail(String no) throws Exception {
        // Posts the order number under the key "id" and unwraps data.order. Tests read
        // serve_status from this to check the backend's state independently of what the screen
        // shows.
        return post(backend, "order/getServeOrderDetail", "auth_token", user.auth_token, "id", no)
                .getAsJsonObject("data").getAsJsonObject("order");
    }

    /** Paid by balance for one 中式推拿 with the technician, who then takes it on to status. */
    private String order(int teacher, int status) throws Exception {
        // Creates the order on the backend with pay_type 3 (the balance, as the tests' balance
        // checks show) and the encrypted password. It books one unit of product 1 for room 808 at
        // HOTEL and returns the order_no.
        String no = post(backend, "order/addServeOrder", "auth_token", user.auth_token, "teacher_users_id",
                "" + teacher, "service_product", "[{\"product_id\":1,\"product_num\":1}]", "root_num", "808",
                "hotel_info", HOTEL, "pay_type", "3", "pay_password", AESUtil.encrypt(PSW)).getAsJsonObject("data")
                .get("order_no").getAsString();
        // The technician's login is the shared prefix followed by the technician id, so this only
        // works for single-digit ids.
        String tok = Flows.token(backend, "1380000000" + teacher);
        String[] steps = {"receiveServeOrder", "setOutServeOrder", "setArrivalServeOrder", "setStartServeOrder",
                "setEndServeOrder"};
        // Step i runs only while status is at least 5 + i, so the status codes map onto the steps
        // like this: status 1 runs none, 5 runs receive, 6 also set-out, 7 also arrival, 8 also
        // start, and 9 runs all five including end. For example, order(2, 6) runs
        // receiveServeOrder and setOutServeOrder and stops.
        for (int i = 0; i < steps.length && status >= 5 + i; i++) {
            // A fixed technician position goes with every step. The steps that do not use it
            // presumably ignore it, and the assertion fails the test at the first refused step.
            assertTrue(ok(post(backend, "order/" + steps[i], "auth_token", tok, "order_id", no,
                    "teacher_place_lat", "25.46", "teacher_place_lng", "119.0")));
        }
        return no;
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setClass fills in the component, so callers can pass a bare Intent or one taken from a
        // started-activity record. setup() runs create, start, resume and visible, and idle() then
        // runs whatever those posted to the main looper.
        T a = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** The order detail screen of order no, loaded. */
    private static Activity detailScreen(String no) {
        Activity a = open(ServiceOrderDetailActivity.class, new Intent().putExtra("order_no", no));
        // Waits for the backend reply to fill in the order number. Without this wait, reads of the
        // other fields would race the load.
        Flows.waitUntil(() -> !text(a, R.id.order_detail_no).isEmpty());
        return a;
    }

    /** The screen that a started for a result, built and shown. */
    private static Activity picker(Activity a) {
        // peek leaves the start record in place. result later takes it with
        // getNextStartedActivityForResult, so picker must run before result and never after it.
        Intent i = shadowOf(a).peekNextStartedActivityForResult().intent;
        try {
            // Opens the class named in the started intent, passing the intent itself, so the
            // picker sees the same extras the real start would give it.
            return open(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the result that picker set back to the screen a that started it. */
    private static void returnTo(Activity a, Activity picker) {
        // Copies the code and data that the picker set through setResult and delivers them to a,
        // as if the picker had finished.
        result(a, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static void result(Activity a, int code, Intent data) {
        // receiveResult matches the result to the request through the original start intent, so
        // that intent is taken from a's start record. Without a pending start-for-result this has
        // nothing to take.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, code, data);
        // Drops any other starts a made, so the next nextWhenStarted or peek only sees starts made
        // after the result.
        shadowOf(a).clearNextStartedActivities();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** SelectHotelActivity lists what Baidu POI search finds, and the search stand-in finds nothing: the
     *  picked hotel is handed back as that screen would hand back a tapped row. */
    private static void pickHotel(Activity a, int row) {
        Flows.click(a, row);
        Activity hotels = picker(a);
        assertEquals(SelectHotelActivity.class, hotels.getClass());
        // Lets the hotel screen's progress dialog close before answering. This assumes that screen
        // has shown a dialog by now.
        Flows.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Delivers RESULT_OK with a HotelBean under the extra "hotel" straight to a, in place of
        // the hotel screen's own setResult.
        result(a, Activity.RESULT_OK, new Intent().putExtra("hotel", new Gson().fromJson(HOTEL, HotelBean.class)));
    }

    private static boolean shown(Activity a, int id) {
        // isShown also checks every ancestor, so a visible view inside a hidden parent counts as
        // not shown.
        return a.findViewById(id).isShown();
    }

    /** The list, laid out so that its rows exist. */
    private static RecyclerView rows(Activity a, int id) {
        // Re-lays the list on every call, so rows bound after a backend reply show up in
        // getChildCount. This is why the wait lambdas call rows again instead of keeping one
        // RecyclerView.
        return laidOut(a.findViewById(id));
    }

    /** The order list on the order centre's page that a tap on the tab tabId shows. */
    private static RecyclerView tab(Activity center, int tabId) {
        // A tap on the tab switches the pager. The page is then looked up by the pager's current
        // item.
        Flows.click(center, tabId);
        ViewPager pager = center.findViewById(R.id.order_center_vp);
        // Takes the Fragment from the adapter for the current position and reads the public_rv
        // inside its view.
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return laidOut(page.getView().findViewById(R.id.public_rv));
    }

    private static RecyclerView laidOut(RecyclerView rv) {
        // The fixed 480 by 4000 exact size is enough to lay out several rows without a real
        // window. Rows beyond that height would not be created.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv;
    }

    /** The dialog on show that holds the view id. */
    private static Dialog dialogWith(int id) {
        // All three checks are needed: a dialog exists, it is showing, and it is the one with this
        // view. Otherwise an older or closing dialog would match.
        Flows.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void clickDialog(int id) {
        // Waits for the dialog holding id first, so the click lands in the right dialog rather
        // than one still opening.
        dialogWith(id);
        Flows.clickInDialog(id);
    }

    private static void typePayPassword(String digits) {
        ((PayPswEditText) dialogWith(R.id.dialog_pwd_edit_text).findViewById(R.id.dialog_pwd_edit_text)).getEdit()
                .setText(digits);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A view's clicks pass at most once a second (RxView throttleFirst), so a second tap waits. */
    private static void clickAgain(Activity a, int id) throws InterruptedException {
        // 1100 ms clears the one-second window by 100 ms. This is real time, because the throttle
        // runs on a real clock and not on the paused main looper.
        Thread.sleep(1100);
        Flows.click(a, id);
    }

    private static Activity nextWhenStarted(Activity a) throws Exception {
        // Waits for the start to be recorded, since many starts only follow a backend reply, and
        // then lets Flows.next build the started screen.
        Flows.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return Flows.next(a);
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass would throw NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The booking screen for technician 2, reached from the technician's page with 马上约. */
    private static Activity bookingScreen() throws Exception {
        // The extra user_id is an int here, while the gift screen's teacher_id is passed as a
        // String.
        Activity info = open(TeacherInfoActivity.class, new Intent().putExtra("user_id", 2));
        // The button text shows the technician loaded and bookable. Clicking before the load could
        // do nothing.
        Flows.waitUntil(() -> "马上约".equals(text(info, R.id.engineer_info_cancel)));
        Flows.click(info, R.id.engineer_info_cancel);
        Activity order = nextWhenStarted(info);
        assertEquals(ServiceOrderActivity.class, order.getClass());
        // The technician fee of 20 is part of every total the tests assert. For example, 198 + 13
        // + 20 = 231.
        assertEquals("20.00元", text(order, R.id.service_order_teacher_fee));
        return order;
    }

    /** Picks count of the technician's first item on SelectTeacherProjectActivity. */
    private static void pickItems(Activity a, int count) {
        Flows.click(a, R.id.service_order_project_ly);
        Activity items = picker(a);
        // Waits for the item list to load, then taps the first row's add button count times,
        // re-laying the list before each tap.
        Flows.waitUntil(() -> rows(items, R.id.service_project_rv).getChildCount() > 0);
        for (int i = 0; i < count; i++) {
            rows(items, R.id.service_project_rv).getChildAt(0).findViewById(R.id.item_project_add).performClick();
        }
        Flows.click(items, R.id.service_project_confirm);
        // Confirm sets the picker's result, and returnTo hands it to the booking screen.
        returnTo(a, items);
    }

    /** Picks row of the coupons SelectCouponActivity lists for the order on a. */
    private static void pickCoupon(Activity a, int ly, String name) {
        Flows.click(a, ly);
        Activity coupons = picker(a);
        // Waits until at least one coupon row has loaded. Rows beyond the 4000-pixel layout height
        // are not searched.
        Flows.waitUntil(() -> rows(coupons, R.id.public_rv).getChildCount() > 0);
        RecyclerView rv = rows(coupons, R.id.public_rv);
        // Clicks every row whose name equals name. If none match, nothing is clicked, yet the
        // coupon screen's result is still returned.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (name.equals(((TextView) rv.getChildAt(i).findViewById(R.id.item_coupon_name)).getText().toString())) {
                rv.getChildAt(i).performClick();
            }
        }
        // Lets the click's handling, such as a refusal toast or setting the result, finish before
        // the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        returnTo(a, coupons);
    }

    // ---------------------------------------------------------------- the jobs

    /** Book from the technician's page, items, hotel, car fee, coupon, balance, result, detail. */
    @Test
    public void bookTechnicianAndPayByBalance() throws Exception {
        Activity order = bookingScreen();
        pickItems(order, 1);
        // One unit of the first item costs 198.
        assertEquals("198.00元", text(order, R.id.service_order_service_money));
        pickHotel(order, R.id.service_order_hotel_ly);
        // The car fee arrives only after a hotel is picked, so its value is polled. The total then
        // reads 198 + 13 + 20 = 231.
        Flows.waitUntil(() -> "13.00元".equals(text(order, R.id.service_order_car_fee)));
        assertEquals("231.00", text(order, R.id.public_submit_order_money));
        pickCoupon(order, R.id.service_order_coupon_ly, "满100减20");
        // The full-reduction coupon takes 20 off the 231 total, giving 211.
        assertEquals("211.00", text(order, R.id.public_submit_order_money));
        Flows.click(order, R.id.service_order_time_ly);
        // Accepts the date dialog's default choice. The chosen time is read back so the backend's
        // visit_time can be checked against it.
        clickDialog(R.id.dialog_date_confirm);
        String time = text(order, R.id.service_order_time);

        Flows.type(order, R.id.service_order_num, "808");
        // The balance row is picked before submit, so the pay dialog asks for the pay password.
        Flows.click(order, R.id.public_money_balance_ly);
        Flows.click(order, R.id.public_submit_order_submit);
        typePayPassword(PSW);
        Activity result = nextWhenStarted(order);
        assertEquals(OrderResultActivity.class, result.getClass());
        assertEquals("实际付款¥211.00", text(result, R.id.order_result_money));
        // The balance drops by exactly the coupon-reduced total: 600 - 211 = 389.
        assertEquals(600 - 211, balance(), 0.001);
        JsonObject used = post(backend, "discount/hasUseDiscountList", "auth_token", user.auth_token)
                .getAsJsonObject("data");
        // The used-coupon list reports two entries after this payment.
        assertEquals(2, used.get("total").getAsInt());

        Flows.click(result, R.id.order_result_detail);
        Activity detail = nextWhenStarted(result);
        Flows.waitUntil(() -> "待接单".equals(text(detail, R.id.tv_title)));
        // The detail formats the amount with one decimal place and a yen sign, unlike the result
        // screen's two places.
        assertEquals("¥211.0", text(detail, R.id.order_detail_money));
        assertEquals("莆田大酒店808房", text(detail, R.id.order_detail_end));
        String no = detail.getIntent().getStringExtra(ActivityUtil.EXTRA_ORDER_NO);
        // Compares the time shown on the booking screen with visit_time from the order_serve part
        // of the detail reply.
        assertEquals(time, post(backend, "order/getServeOrderDetail", "auth_token", user.auth_token, "id", no)
                .getAsJsonObject("data").getAsJsonObject("order_serve").get("visit_time").getAsString());
    }

    /** Alipay answers unpaid, so the order is given back; WeChat never answers, so nothing is shown. */
    @Test
    public void alipayAndWechatLeaveTheOrderUnpaid() throws Exception {
        // Installs each payment app with a signature so the app treats it as present and starts
        // the payment path instead of refusing outright.
        for (String pkg : new String[]{"com.eg.android.AlipayGphone", "com.tencent.mm"}) {
            PackageInfo p = new PackageInfo();
            p.packageName = pkg;
            p.signatures = new Signature[]{new Signature("0102")};
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
        }
        Activity order = bookingScreen();
        pickItems(order, 1);
        pickHotel(order, R.id.service_order_hotel_ly);
        Flows.type(order, R.id.service_order_num, "808");
        Flows.click(order, R.id.public_money_zfb_ly);
        Flows.click(order, R.id.public_submit_order_submit);
        // The backend log records the unpaid-order call returning 0, which marks the Alipay
        // failure path as complete.
        Flows.waitUntil(() -> backend.log().stream().anyMatch(l -> l.contains("sendUnPayOrderToCustomer -> 0")));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(order).peekNextStartedActivity());
        Flows.click(order, R.id.public_money_wx_ly);
        // clickAgain waits out the one-second throttle, otherwise the second submit tap would be
        // swallowed.
        clickAgain(order, R.id.public_submit_order_submit);
        // Both payment attempts create an order on the backend, so addServeOrder succeeds twice,
        // yet neither moves the balance.
        Flows.waitUntil(() -> backend.log().stream().filter(l -> l.contains("addServeOrder -> 0")).count() == 2);
        // Advances the main looper clock 3 seconds so any delayed start or timeout runs before
        // checking that no screen opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(order).peekNextStartedActivity());
        assertEquals(600, balance(), 0.001);
        // No tip orders exist after the two attempts.
        assertEquals(0, post(backend, "order/getAllServeRewardOrderList", "auth_token", user.auth_token)
                .getAsJsonObject("data").get("total").getAsInt());
    }

    /** The order list and its status filter. */
    @Test
    public void browseOrdersWithStatusFilter() throws Exception {
        // A pending order with technician 2 and an accepted one with technician 3, so the list has
        // two rows in two states.
        order(2, 1);
        order(3, 5);
        Activity center = open(OrderCenterActivity.class, new Intent());
        Flows.waitUntil(() -> rows(center, R.id.public_rv).getChildCount() == 2);
        View first = rows(center, R.id.public_rv).getChildAt(0);
        // The first row is the order created second, the accepted one, and it offers the hurry
        // button.
        assertEquals("已接单", ((TextView) first.findViewById(R.id.item_order_center_status)).getText().toString());
        assertEquals("催单", ((TextView) first.findViewById(R.id.item_order_center_fore)).getText().toString());

        ((TitleBar) center.findViewById(R.id.title_bar)).getTvRight().performClick();
        // The filter is a popup window. Its content view's first child is the ListView of
        // statuses.
        ListView choices = (ListView) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView()).getChildAt(0);
        // Position 1 of the popup picks a status that leaves only the pending order, whose row
        // hides the hurry button.
        choices.performItemClick(null, 1, 1);
        Flows.waitUntil(() -> rows(center, R.id.public_rv).getChildCount() == 1);
        View row = rows(center, R.id.public_rv).getChildAt(0);
        assertEquals("待接单", ((TextView) row.findViewById(R.id.item_order_center_status)).getText().toString());
        assertFalse(row.findViewById(R.id.item_order_center_fore).isShown());
    }

    /** The detail while the technician travels, the map polled, and polling stopped in service. The
     *  technician's marker is a snapshot of the labels mapDistanceTv and mapTimeTv (the map stand-in draws nothing). */
    @Test
    public void followTheTechnicianOnTheMap() throws Exception {
        // Status 6 leaves the technician set off. The location uploaded next is what the map
        // distance and time are computed from.
        String no = order(2, 6);
        String tok = Flows.token(backend, "13800000002");
        assertTrue(ok(post(backend, "user/upLoadLocation", "auth_token", tok, "place_lat", "25.465",
                "place_lng", "119.005")));
        Activity detail = detailScreen(no);
        assertEquals("已出发", text(detail, R.id.tv_title));
        assertEquals("服务技师：李师傅", text(detail, R.id.order_detail_teacher));
        // The private label fields are read by reflection because the map draws no marker to
        // inspect.
        TextView distance = (TextView) field(detail, "mapDistanceTv");
        Flows.waitUntil(() -> distance.getText().length() > 0);
        assertEquals("0.75km/", distance.getText().toString());
        assertEquals("1分钟", ((TextView) field(detail, "mapTimeTv")).getText().toString());

        // Arrival and start are posted directly, then a refresh makes the detail reload and reach
        // in-service.
        assertTrue(ok(post(backend, "order/setArrivalServeOrder", "auth_token", tok, "order_id", no)));
        assertTrue(ok(post(backend, "order/setStartServeOrder", "auth_token", tok, "order_id", no)));
        Flows.click(detail, R.id.order_detail_refresh);
        Flows.waitUntil(() -> "服务中".equals(text(detail, R.id.tv_title)));
        // In service the screen clears its location timer field, which shows the map polling has
        // stopped.
        assertNull(field(detail, "locationTimer"));
    }

    /** Cancel an accepted order, the refund to the balance and its progress. */
    @Test
    public void cancelAndFollowTheRefund() throws Exception {
        String no = order(2, 5);
        // The accepted order cost the full 231 from the balance.
        assertEquals(600 - 231, balance(), 0.001);
        Activity detail = detailScreen(no);
        assertFalse(shown(detail, R.id.order_detail_refund_status));
        assertEquals("取消订单", text(detail, R.id.order_detail_three));
        Flows.click(detail, R.id.order_detail_three);
        clickDialog(R.id.dialog_right);
        Flows.waitUntil(() -> "交易关闭".equals(text(detail, R.id.tv_title)));
        // Cancelling before the technician sets off returns all 231, and the backend status
        // becomes 2.
        assertEquals(2, detail(no).get("serve_status").getAsInt());
        assertEquals(600, balance(), 0.001);

        assertTrue(shown(detail, R.id.order_detail_refund_status));
        Flows.click(detail, R.id.order_detail_refund_status);
        Activity refund = nextWhenStarted(detail);
        assertEquals(RefundDetailActivity.class, refund.getClass());
        // The refund screen's amount arrives after its own load, so it is polled.
        Flows.waitUntil(() -> "231.00".equals(text(refund, R.id.refund_money)));
        assertEquals("已退款", text(refund, R.id.refund_status_three_say));
    }

    /** Hurry the technician; the technician gets the message. */
    @Test
    public void hurryTheTechnician() throws Exception {
        Activity detail = detailScreen(order(2, 5));
        assertEquals("催单", text(detail, R.id.order_detail_fore));
        Flows.click(detail, R.id.order_detail_fore);
        // The hurry dialog shows the reply text. The backend also posts a message to the
        // technician, which the next lines check.
        assertEquals("亲，我已接到你的催单请求。请耐心等待。我马上赶来啦~", ((TextView) dialogWith(R.id.dialog_order_content)
                .findViewById(R.id.dialog_order_content)).getText().toString());
        String msgs = post(backend, "message/index", "auth_token", Flows.token(backend, "13800000002")).toString();
        assertTrue(msgs.contains("用户催单"));
    }

    /** End early (then the tip screen), and the countdown ending the service by itself. */
    @Test
    public void endServiceEarlyAndAtTheCountdownsEnd() throws Exception {
        // Status 8 means in service, where the third button offers ending early.
        String early = order(2, 8);
        Activity detail = detailScreen(early);
        assertEquals("提前结束", text(detail, R.id.order_detail_three));
        Flows.click(detail, R.id.order_detail_three);
        clickDialog(R.id.dialog_right);
        Activity gift = nextWhenStarted(detail);
        assertEquals(TeacherGiftActivity.class, gift.getClass());
        // Ending early moves the order to status 9.
        assertEquals(9, detail(early).get("serve_status").getAsInt());

        String timed = order(3, 8);
        Activity second = detailScreen(timed);
        assertTrue(shown(second, R.id.order_detail_time));
        // Skips the main looper ahead 61 minutes so the detail's countdown runs out and the screen
        // ends the service itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        // Two successful end calls in the log: one from the early end above and one from the
        // countdown, since order(3, 8) ran no end step.
        Flows.waitUntil(() -> backend.log().stream().filter(l -> l.contains("setEndServeOrder -> 0")).count() == 2);
        assertEquals(9, detail(timed).get("serve_status").getAsInt());
    }

    /** Extend the service from the detail, paid by balance; the new order is in service. */
    @Test
    public void extendTheService() throws Exception {
        // The extension button appears for an order in service, and the extension screen keeps the
        // original hotel.
        Activity detail = detailScreen(order(2, 8));
        assertEquals("续钟", text(detail, R.id.order_detail_fore));
        Flows.click(detail, R.id.order_detail_fore);
        Activity more = nextWhenStarted(detail);
        assertEquals(ContinueOrderActivity.class, more.getClass());
        assertEquals("莆田大酒店", text(more, R.id.service_order_hotel));
        pickItems(more, 1);
        // The extension costs only the item, 198, with no car or technician fee.
        assertEquals("198.00", text(more, R.id.public_submit_order_money));
        Flows.click(more, R.id.public_money_balance_ly);
        Flows.click(more, R.id.public_submit_order_submit);
        typePayPassword(PSW);
        Activity extra = nextWhenStarted(more);
        Flows.waitUntil(() -> "服务中".equals(text(extra, R.id.tv_title)));
        assertEquals("服务项目：中式推拿", text(extra, R.id.order_detail_project));
        // Balance after the first order and the extension: 600 - 231 - 198 = 171.
        assertEquals(600 - 231 - 198, balance(), 0.001);
    }

    /** Rate the technician and the product after the service ended. */
    @Test
    public void rateAfterTheService() throws Exception {
        // Status 9 means the service has ended, which offers rating on the third button.
        String no = order(2, 9);
        Activity detail = detailScreen(no);
        assertEquals("评价", text(detail, R.id.order_detail_three));
        Flows.click(detail, R.id.order_detail_three);
        Activity rate = nextWhenStarted(detail);
        assertEquals(TeacherEvaluationActivity.class, rate.getClass());
        Flows.click(rate, R.id.evaluation_submit);
        // Submitting with no technician comment is refused with a toast, so the later submit is
        // the first one that counts.
        assertEquals("请输入技师评价内容", ShadowToast.getTextOfLatestToast());
        Flows.type(rate, R.id.evaluation_content, "手法很好");
        Flows.click(rate, R.id.evaluation_star4);
        Flows.type(rate, R.id.evaluation2_content, "舒服");
        Flows.click(rate, R.id.evaluation2_star5);
        // The throttle would drop a second submit within a second of the first, hence clickAgain.
        clickAgain(rate, R.id.evaluation_submit);
        Flows.waitUntil(rate::isFinishing);
        // Submitting a rating moves the order to status 10 and stores the comment under the
        // technician.
        assertEquals(10, detail(no).get("serve_status").getAsInt());
        String comments = post(backend, "order/getOrderCommentListByTeacher", "auth_token", user.auth_token,
                "teacher_users_id", "2").toString();
        assertTrue(comments.contains("手法很好"));
    }

    /** Call the technician through the privacy number, and the hotel's first number. */
    @Test
    public void callTheTechnicianAndTheHotel() throws Exception {
        Activity detail = detailScreen(order(2, 5));
        // The call button shows the technician's number in a dialog, and confirming starts a dial
        // with it.
        Flows.click(detail, R.id.iv_call);
        assertEquals("13800000002", ((TextView) dialogWith(R.id.dialog_teacher_phone)
                .findViewById(R.id.dialog_teacher_phone)).getText().toString());
        clickDialog(R.id.dialog_confirm);
        assertEquals("tel:13800000002", shadowOf(detail).getNextStartedActivity().getData().toString());

        // Only the first of the two comma-separated hotel numbers in HOTEL is shown and called.
        assertEquals("0594-2000000", text(detail, R.id.order_detail_tel));
        Flows.click(detail, R.id.order_detail_tel_ly);
        clickDialog(R.id.login_dialog_right);
        Intent call = shadowOf(detail).getNextStartedActivity();
        // The hotel call uses ACTION_CALL, which places the call directly instead of opening the
        // dialer.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0594-2000000", call.getData().toString());
    }

    /** The technician's side of the detail asks the agent for another hotel and reads the
     *  recording notice. */
    @Test
    public void changeTheHotelAndReadTheRecordingNotice() throws Exception {
        String no = order(2, 5);
        // Logging in as technician 2 switches the stored user, so the same detail screen shows the
        // technician's buttons.
        Flows.logIn(backend, "13800000002");
        Activity detail = detailScreen(no);
        assertEquals("修改酒店", text(detail, R.id.order_detail_two));
        Flows.click(detail, R.id.order_detail_two);
        Activity change = nextWhenStarted(detail);
        assertEquals(ChangeHotelActivity.class, change.getClass());
        Flows.click(change, R.id.change_hotel_submit);
        // Submitting without a hotel is refused with a toast before any request.
        assertEquals("请选择酒店地址", ShadowToast.getTextOfLatestToast());
        pickHotel(change, R.id.change_hotel_ly);
        Flows.type(change, R.id.change_hotel_num, "1203");
        clickAgain(change, R.id.change_hotel_submit);
        waitToast("已提交审批");
        // The agent account's messages carry the change request, which shows the request went to
        // the agent.
        String agent = post(backend, "message/index", "auth_token", Flows.token(backend, "13800000005")).toString();
        assertTrue(agent.contains("改到莆田大酒店"));

        Flows.click(detail, R.id.order_detail_safe_ly);
        Activity notice = nextWhenStarted(detail);
        assertEquals(VideoSayActivity.class, notice.getClass());
        Flows.click(notice, R.id.video_say);
        Activity web = nextWhenStarted(notice);
        assertEquals(MyWebViewActivity.class, web.getClass());
        // The recording notice opens a web view on the backend's protocol page.
        assertEquals("https://api.app.example/index.php/public/recordSoundProtocol",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** Tip the technician a gift (no service coupon fits a tip), paid by balance; the tip's detail,
     *  listed on the order centre's 悬赏 tab and not on its 服务 tab. */
    @Test
    public void tipTheTechnician() throws Exception {
        Activity gifts = open(TeacherGiftActivity.class, new Intent().putExtra("teacher_id", "2"));
        // The gift list has two rows, and the second gift is sent.
        Flows.waitUntil(() -> rows(gifts, R.id.engineer_rv).getChildCount() == 2);
        Flows.waitUntil(() -> "李师傅".equals(text(gifts, R.id.teacher_name)));
        rows(gifts, R.id.engineer_rv).getChildAt(1).findViewById(R.id.item_gift_send).performClick();
        for (int i = 0; i < 3; i++) {
            // Three presses of the quantity add button lead to the quantity of 3 that the tip
            // detail shows.
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_num_add).performClick();
        }
        clickDialog(R.id.dialog_gift_right);
        clickDialog(R.id.dialog_right);
        Activity pay = nextWhenStarted(gifts);
        assertEquals(RewardOrderActivity.class, pay.getClass());
        // The tip total is 60 before any coupon.
        assertEquals("60.00", text(pay, R.id.public_submit_order_money));
        pickCoupon(pay, R.id.reward_teacher_coupon_ly, "满100减20");
        // The service coupon is refused for a tip with a toast, so the total stays 60.
        assertEquals("该优惠券暂不可使用", ShadowToast.getTextOfLatestToast());
        Flows.click(pay, R.id.public_submit_order_submit);
        typePayPassword(PSW);
        Activity done = nextWhenStarted(pay);
        assertEquals(RewardOrderDetailActivity.class, done.getClass());
        Flows.waitUntil(() -> "60.00元".equals(text(done, R.id.reward_finish_all_money)));
        assertEquals("打赏技师：李师傅", text(done, R.id.reward_finish_name));
        assertEquals("3", text(done, R.id.reward_finish_num));
        // Only the tip's 60 leaves the balance.
        assertEquals(600 - 60, balance(), 0.001);

        order(2, 1);
        Activity center = open(OrderCenterActivity.class, new Intent());
        Flows.waitUntil(() -> rows(center, R.id.public_rv).getChildCount() == 2);
        // The default page lists both the tip and the new order, the service tab only the order,
        // and the tip tab only the tip.
        Flows.waitUntil(() -> tab(center, R.id.order_center_service_ly).getChildCount() == 1);
        View service = tab(center, R.id.order_center_service_ly).getChildAt(0);
        assertEquals("待接单", ((TextView) service.findViewById(R.id.item_order_center_status)).getText().toString());
        Flows.waitUntil(() -> tab(center, R.id.order_center_reward_ly).getChildCount() == 1);
        View row = tab(center, R.id.order_center_reward_ly).getChildAt(0);
        assertEquals("打        赏：咖啡*3", ((TextView) row.findViewById(R.id.item_order_center_project)).getText().toString());
        row.performClick();
        // Tapping the tip row starts the tip detail screen, which is checked through the recorded
        // start.
        Intent again = shadowOf(center).getNextStartedActivity();
        assertEquals(RewardOrderDetailActivity.class.getName(), again.getComponent().getClassName());
    }

    // ---------------------------------------------------------------- the rules

    /** A step from the wrong status, or by the wrong side, is refused. */
    @Test
    public void stepsFromTheWrongStatusAreRefused() throws Exception {
        // A pending order with status 1. None of the later steps may skip acceptance, and none may
        // be done by the customer.
        String no = order(2, 1);
        String tok = Flows.token(backend, "13800000002");
        String[][] refused = {{tok, "setOutServeOrder"}, {tok, "setArrivalServeOrder"}, {tok, "setStartServeOrder"},
            {user.auth_token, "setEndServeOrder"}, {user.auth_token, "addComment"}, {user.auth_token, "addAgainOrder"},
            {user.auth_token, "receiveServeOrder"}};
        for (String[] step : refused) {
            // Every refused call carries the rating and payment fields too, so a refusal comes
            // from the status or the side and not from a missing field.
            assertFalse(step[1], ok(post(backend, "order/" + step[1], "auth_token", step[0], "order_id", no,
                    "teacher_star_num", "5", "product_star_num", "5", "pay_type", "3")));
        }
        assertTrue(ok(post(backend, "order/receiveServeOrder", "auth_token", tok, "order_id", no)));
        // Accepting twice is refused, and the status stays 5.
        assertFalse(ok(post(backend, "order/receiveServeOrder", "auth_token", tok, "order_id", no)));
        assertEquals(5, detail(no).get("serve_status").getAsInt());
    }

    /** Cancelling, as the list offers it, keeps back the car fee once the technician has set off, also 20% of
     *  the item's unit price once arrived, and stops once the service has begun. */
    @Test
    public void cancelKeepsBackWhatTheNoticesSayAndStopsInService() throws Exception {
        String out = order(2, 6);
        Activity center = open(OrderCenterActivity.class, new Intent());
        Flows.waitUntil(() -> rows(center, R.id.public_rv).getChildCount() == 1);
        // Cancelling from the list row's third button shows the notice for an order whose
        // technician has set off.
        rows(center, R.id.public_rv).getChildAt(0).findViewById(R.id.item_order_center_three).performClick();
        assertTrue(((TextView) dialogWith(R.id.dialog_order_content).findViewById(R.id.dialog_order_content))
                .getText().toString().startsWith("取消后将扣除订单所含车费费用"));
        clickDialog(R.id.dialog_right);
        Flows.waitUntil(() -> "交易关闭".equals(((TextView) rows(center, R.id.public_rv).getChildAt(0)
                .findViewById(R.id.item_order_center_status)).getText().toString()));
        assertEquals(2, detail(out).get("serve_status").getAsInt());
        // After set-off the cancel keeps back the car fee: 600 - 13 = 587.
        assertEquals(600 - 13, balance(), 0.001);

        String arrived = order(3, 7);
        assertTrue(ok(post(backend, "order/cancelServeOrder", "auth_token", user.auth_token, "order_id", arrived)));
        // After arrival a further 16.97 and 20% of 198, that is 39.6, are kept back.
        assertEquals(600 - 13 - 16.97 - 0.2 * 198, balance(), 0.001);

        String serving = order(2, 8);
        Activity detail = detailScreen(serving);
        assertEquals("提前结束", text(detail, R.id.order_detail_three));
        // The order in service offers ending early instead of cancelling, and a direct cancel is
        // refused with status 8 kept.
        assertFalse(ok(post(backend, "order/cancelServeOrder", "auth_token", user.auth_token, "order_id", serving)));
        assertEquals(8, detail(serving).get("serve_status").getAsInt());
    }

    /** The total is items + car fee + allowances - coupon, the coupon worked out on the items as the
     *  screen shows it; a wrong pay password or a used coupon is refused and takes nothing. */
    @Test
    public void balanceTakesTheTotalAndUsesTheCouponOnce() throws Exception {
        Activity order = bookingScreen();
        pickItems(order, 1);
        pickHotel(order, R.id.service_order_hotel_ly);
        Flows.waitUntil(() -> "231.00".equals(text(order, R.id.public_submit_order_money)));
        pickCoupon(order, R.id.service_order_coupon_ly, "九折券");
        // The 10% coupon works on the items only: 198 × 0.9 = 178.2, so 231 - 19.8 = 211.20.
        assertEquals("211.20", text(order, R.id.public_submit_order_money));
        Flows.type(order, R.id.service_order_num, "808");
        Flows.click(order, R.id.public_money_balance_ly);
        Flows.click(order, R.id.public_submit_order_submit);
        typePayPassword("111111");
        waitToast("支付密码错误");
        // A wrong password is refused with a toast and charges nothing.
        assertEquals(600, balance(), 0.001);
        clickAgain(order, R.id.public_submit_order_submit);
        typePayPassword(PSW);
        nextWhenStarted(order);
        assertEquals(600 - 211.2, balance(), 0.001);
        // A second order naming coupon id 2 again is refused, and the balance still shows only the
        // first charge.
        assertFalse(ok(post(backend, "order/addServeOrder", "auth_token", user.auth_token, "teacher_users_id", "3",
                "service_product", "[{\"product_id\":1,\"product_num\":1}]", "root_num", "1", "hotel_info", HOTEL,
                "get_discount_id", "2", "pay_type", "3", "pay_password", AESUtil.encrypt(PSW))));
        assertEquals(600 - 211.2, balance(), 0.001);
    }
}
