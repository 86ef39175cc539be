/*
 * Robolectric tests of the technician's side of a service order. placeOrder makes the customer
 * book a technician through the backend, and steps moves the order on by calling order/ endpoints
 * directly. Each test then drives the technician's ServiceOrderDetailActivity, and the screens it
 * opens, for the next step. Checks cover the backend's serve_status, push lines in backend.log()
 * and what the customer's detail screen shows. The rule tests go through refused, which calls an
 * endpoint and expects an error reply. setUp gives AppConfig a fixed location and tearDown zeroes
 * it; tests that need no fix zero it themselves.
 */
package cn.melvarex.kxys;

import static cn.melvarex.kxys.Flows.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.model.mine.activity.order.CallHelpActivity;
import cn.melvarex.kxys.model.mine.activity.order.ChangeTechListActivity;
import cn.melvarex.kxys.model.mine.activity.order.OrdersHistoryActivity;
import cn.melvarex.kxys.model.mine.activity.order.ServiceOrderDetailActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.LookUserActivity;
import cn.melvarex.kxys.ui.activity.MainActivity;
import cn.melvarex.kxys.util.AESUtil;
import cn.melvarex.kxys.util.ActivityUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The technician's order jobs and the rules of the status steps. */
@RunWith(RobolectricTestRunner.class)
public class TechOrderTest {

    /**
     * The customer is user 1 (pushes go to 1), and TECH is technician 2, who takes most orders in
     * these tests.
     */
    private static final String CUSTOMER = "13800000001";
    private static final String TECH = "13800000002";
    private Backend backend;

    @Before
    public void setUp() {
        backend = Flows.backend();
        // A location fix next to the hotel used by placeOrder; accepting is only sent when a fix
        // exists (see acceptSendsNothingWithoutALocationFix).
        AppConfig.lat = 25.46;
        AppConfig.lon = 119.0;
    }

    @After
    public void tearDown() {
        backend.stop();
        // AppConfig.lat and lon are static, so they are reset to keep one test's location from
        // reaching the next.
        AppConfig.lat = AppConfig.lon = 0;
    }

    // ---------------------------------------------------------------- helpers

    /** The customer books technician teacherId (中式推拿 at a hotel near him), paid by balance; returns the order_no. */
    private String placeOrder(int teacherId) throws Exception {
        String token = Flows.token(backend, CUSTOMER);
        // The pay password is set first, AES-encrypted, so that the balance payment (pay_type 3)
        // below is accepted with the same password.
        post(backend, "user/setPayPassword", "auth_token", token, "pay_password", AESUtil.encrypt("123123"));
        // Books product 1 once for room 808 at a hotel near the fixed location and returns the new
        // order_no. The backend then reports serve_status 1.
        return post(backend, "order/addServeOrder", "auth_token", token, "teacher_users_id", "" + teacherId,
                "service_product", "[{\"product_id\":1,\"product_num\":1}]", "root_num", "808", "pay_type", "3",
                "pay_password", AESUtil.encrypt("123123"), "hotel_info",
                "{\"hotel_name\":\"海景酒店\",\"hotel_addr\":\"文献路1号\",\"hotel_tel\":\"0594-1234567\","
                        + "\"hotel_lat\":25.45,\"hotel_lng\":119.01}")
                .getAsJsonObject("data").get("order_no").getAsString();
    }

    /** Moves the order on through the stand-in as its technician, one step per endpoint. */
    private void steps(String mobile, String orderNo, String... endpoints) throws Exception {
        // Each endpoint gets the same token and technician position. The endpoint name is the
        // assertion message, so a failed step names itself. For example, receiveServeOrder then
        // setOutServeOrder leaves the order departed.
        String token = Flows.token(backend, mobile);
        for (String e : endpoints) {
            assertEquals(e, "0", post(backend, "order/" + e, "auth_token", token, "order_id", orderNo,
                    "teacher_place_lat", "25.46", "teacher_place_lng", "119.0").get("errcode").getAsString());
        }
    }

    private JsonObject order(String orderNo) throws Exception {
        // The order is read as the customer, with the order_no passed as id.
        return post(backend, "order/getServeOrderDetail", "auth_token", Flows.token(backend, CUSTOMER), "id", orderNo)
                .getAsJsonObject("data");
    }

    private int status(String orderNo) throws Exception {
        // Values seen in these tests: 1 after booking, 5 after accepting and 2 after the customer
        // cancels.
        return order(orderNo).getAsJsonObject("order").get("serve_status").getAsInt();
    }

    private static ServiceOrderDetailActivity detail(String orderNo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceOrderDetailActivity.class)
                .putExtra(ActivityUtil.EXTRA_ORDER_NO, orderNo);
        // setup() runs the activity through create, start and resume. An empty title means the
        // order reply has not arrived yet.
        ServiceOrderDetailActivity screen = Robolectric.buildActivity(ServiceOrderDetailActivity.class, intent)
                .setup().get();
        Flows.waitUntil(() -> text(screen, R.id.tv_title).length() > 0);
        return screen;
    }

    private static String text(Activity screen, int id) {
        // The main looper is idled before each read, so posted UI updates are applied while
        // waitUntil polls.
        shadowOf(Looper.getMainLooper()).idle();
        return Flows.text(screen, id);
    }

    /** What the order's customer sees on its detail screen now: title and status line. */
    private String customerSees(String orderNo) throws Exception {
        // Logs the app in as the customer before opening a fresh detail screen, so tests call this
        // last.
        Flows.logIn(backend, CUSTOMER);
        Activity screen = detail(orderNo);
        // For example "已接单 亲，我准备出发啦~": title and status line joined by one space.
        return text(screen, R.id.tv_title) + " " + text(screen, R.id.order_detail_type);
    }

    private boolean pushed(int to, String title) {
        // Matches a log line such as "PUSH to 1 (user): 技师已接单" by its prefix.
        return backend.log().stream().anyMatch(l -> l.startsWith("PUSH to " + to + " (user): " + title));
    }

    private static View row(RecyclerView rv, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // findViewByPosition returns null until the row is laid out, and waitUntil polls for that.
        return rv.getLayoutManager().findViewByPosition(position);
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void historyListsTheOrdersTheTechnicianTook() throws Exception {
        String no = placeOrder(2);
        steps(TECH, no, "receiveServeOrder");
        Flows.logIn(backend, TECH);
        // With the technician logged in, AppStarter.start lands on MainActivity.
        Activity main = AppStarter.start();
        assertEquals(MainActivity.class, main.getClass());
        Flows.click(main, R.id.main_mine);
        Flows.waitUntil(() -> main.findViewById(R.id.mine_orders_history).isShown());
        Flows.click(main, R.id.mine_orders_history);
        Activity history = Flows.next(main);
        assertEquals(OrdersHistoryActivity.class, history.getClass());
        RecyclerView rv = history.findViewById(R.id.public_rv);
        Flows.waitUntil(() -> row(rv, 0) != null);
        // Customer 小王's name and the order number are shown with their labels.
        assertEquals("客户：小王", ((TextView) row(rv, 0).findViewById(R.id.item_orders_history_name)).getText().toString());
        assertEquals("订单编号：" + no, ((TextView) row(rv, 0).findViewById(R.id.item_orders_history_no)).getText().toString());
    }

    @Test
    public void acceptFromTheOrderCentreAfterConsentingToVideo() throws Exception {
        String no = placeOrder(3);
        // The fixed location is cleared and a located position in 莆田 is given instead. The wait
        // below holds until AppConfig has a nonzero latitude from it.
        AppConfig.lat = AppConfig.lon = 0;
        Flows.locate(25.44, 119.02, "莆田");
        // Technician 3 takes the order from the order centre.
        Flows.logIn(backend, "13800000003");
        Activity main = AppStarter.start();
        Flows.waitUntil(() -> AppConfig.lat > 1);
        Flows.click(main, R.id.main_mine);
        Flows.click(main, R.id.mine_order_center);
        Activity centre = Flows.next(main);
        RecyclerView rv = centre.findViewById(R.id.public_rv);
        Flows.waitUntil(() -> row(rv, 0) != null);
        row(rv, 0).performClick();
        Activity detail = Flows.next(centre);
        Flows.waitUntil(() -> text(detail, R.id.order_detail_fore).equals("接单"));
        Flows.click(detail, R.id.order_detail_safe_ly);
        Activity notice = Flows.next(detail);
        Flows.click(notice, R.id.video_say);
        // The notice's video_say opens a web page whose url extra ends in recordSoundProtocol.
        assertTrue(shadowOf(notice).getNextStartedActivity().getStringExtra("url").endsWith("public/recordSoundProtocol"));
        // Accepting first shows the video consent dialog. Until video_agree is tapped nothing is
        // accepted, and serve_status is still 1.
        Flows.click(detail, R.id.order_detail_fore);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertEquals(1, status(no));
        assertTrue(consent.findViewById(R.id.video_agree).performClick());
        Flows.waitUntil(() -> text(detail, R.id.tv_title).equals("你已接单"));
        // After consent the order is accepted (status 5), and the locally stored user's
        // teacher_authorize_status becomes 1.
        assertEquals(5, status(no));
        assertEquals(1, UserInfoDaoManager.getInstance().getUserInfo().teacher_authorize_status);
        assertTrue(pushed(1, "技师已接单"));
        assertEquals("已接单 亲，我准备出发啦~", customerSees(no));
    }

    @Test
    public void depart() throws Exception {
        String no = placeOrder(2);
        steps(TECH, no, "receiveServeOrder");
        Flows.logIn(backend, TECH);
        Activity screen = detail(no);
        assertEquals("出发", text(screen, R.id.order_detail_fore));
        Flows.click(screen, R.id.order_detail_fore);
        Flows.waitUntil(() -> text(screen, R.id.order_detail_type).equals("您已经出发"));
        // After departing, the next action offered is 到达.
        assertEquals("到达", text(screen, R.id.order_detail_three));
        assertTrue(pushed(1, "技师已出发"));
        assertEquals("已出发 亲，我已经出发啦，请您稍等", customerSees(no));
    }

    @Test
    public void arrive() throws Exception {
        String no = placeOrder(2);
        steps(TECH, no, "receiveServeOrder", "setOutServeOrder");
        Flows.logIn(backend, TECH);
        Activity screen = detail(no);
        Flows.click(screen, R.id.order_detail_three);
        Flows.waitUntil(() -> text(screen, R.id.order_detail_type).equals("您已到达目的地"));
        // After arriving, the same button offers 开始服务.
        assertEquals("开始服务", text(screen, R.id.order_detail_three));
        assertTrue(pushed(1, "技师已到达"));
        assertEquals("已到达 亲，我到达啦，马上为您服务", customerSees(no));
    }

    @Test
    public void startTheServiceAndItsCountdown() throws Exception {
        String no = placeOrder(2);
        steps(TECH, no, "receiveServeOrder", "setOutServeOrder", "setArrivalServeOrder");
        Flows.logIn(backend, TECH);
        Activity screen = detail(no);
        Flows.click(screen, R.id.order_detail_three);
        Flows.waitUntil(() -> text(screen, R.id.order_detail_type).equals("技师服务中"));
        // The service countdown reads 59: minutes shortly after starting.
        assertTrue(text(screen, R.id.order_detail_time).startsWith("59:"));
        assertTrue(pushed(1, "已开始服务"));
        assertEquals("服务中 亲，我正在为您服务，请您尽情享受~", customerSees(no));
    }

    @Test
    public void handTheOrderToAnotherTechnician() throws Exception {
        String no = placeOrder(2);
        Flows.logIn(backend, TECH);
        Activity screen = detail(no);
        // Before the order is accepted, this button offers 修改技师 and opens ChangeTechListActivity.
        assertEquals("修改技师", text(screen, R.id.order_detail_three));
        Flows.click(screen, R.id.order_detail_three);
        Activity list = Flows.next(screen);
        assertEquals(ChangeTechListActivity.class, list.getClass());
        RecyclerView rv = list.findViewById(R.id.public_rv);
        Flows.waitUntil(() -> row(rv, 0) != null && row(rv, 0).findViewById(R.id.change_btn) != null);
        // Technician 3 is the only one who can take the order (see
        // handOverOnlyToATechnicianWhoCanTakeTheOrder).
        assertEquals(1, rv.getAdapter().getItemCount());
        row(rv, 0).findViewById(R.id.change_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_right).performClick());
        Flows.waitUntil(list::isFinishing);
        assertEquals("更换技师成功", ShadowToast.getTextOfLatestToast());
        // The order now belongs to 张技师 and stays at status 1, waiting for the new technician to
        // accept.
        assertEquals("张技师", order(no).getAsJsonObject("teacher_info").get("nickname").getAsString());
        assertEquals(1, status(no));
    }

    @Test
    public void contactCityOperations() throws Exception {
        String no = placeOrder(2);
        Flows.logIn(backend, TECH);
        Activity screen = detail(no);
        Flows.click(screen, R.id.order_detail_three);
        Activity list = Flows.next(screen);
        // The contact button on the change list, once confirmed, pushes a cancel request to agent
        // 5.
        Flows.click(list, R.id.contact_agent_btn);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick());
        Flows.waitUntil(() -> "已联系城市运营".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.log().stream().anyMatch(l -> l.startsWith("PUSH to 5 (agent): 技师申请取消订单")));
    }

    @Test
    public void emergencyHelpDuringTheService() throws Exception {
        String no = placeOrder(2);
        steps(TECH, no, "receiveServeOrder", "setOutServeOrder", "setArrivalServeOrder", "setStartServeOrder");
        Flows.logIn(backend, TECH);
        Activity screen = detail(no);
        // During the service, iv_call opens CallHelpActivity with the customer and hotel details.
        Flows.click(screen, R.id.iv_call);
        Activity help = Flows.next(screen);
        assertEquals(CallHelpActivity.class, help.getClass());
        Flows.waitUntil(() -> text(help, R.id.call_user).equals("小王"));
        // The address joins hotel name, hotel address and room number with spaces.
        assertEquals("海景酒店 文献路1号 808", text(help, R.id.call_address));
        Flows.click(help, R.id.call_agent);
        Flows.waitUntil(() -> "已短信通知紧急联系人".equals(ShadowToast.getTextOfLatestToast()));
        Intent call = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // After the SMS toast, the screen dials 13800000005 with ACTION_CALL. The backend logs an
        // urgent line for the order.
        assertEquals("tel:13800000005", call.getDataString());
        assertTrue(backend.log().stream().anyMatch(l -> l.startsWith("URGENT: order " + no)));
    }

    @Test
    public void surveyTheCustomerAfterTheService() throws Exception {
        String no = placeOrder(2);
        steps(TECH, no, "receiveServeOrder", "setOutServeOrder", "setArrivalServeOrder", "setStartServeOrder");
        // The customer ends the service through the backend; only then does the technician's
        // button offer 评价.
        post(backend, "order/setEndServeOrder", "auth_token", Flows.token(backend, CUSTOMER), "order_id", no);
        Flows.logIn(backend, TECH);
        Activity screen = detail(no);
        assertEquals("评价", text(screen, R.id.order_detail_three));
        Flows.click(screen, R.id.order_detail_three);
        Activity survey = Flows.next(screen);
        assertEquals(LookUserActivity.class, survey.getClass());
        Flows.type(survey, R.id.look_user_name_et, "王先生");
        Flows.type(survey, R.id.look_user_time_et, "3天");
        Flows.click(survey, R.id.look_user_confirm);
        Flows.waitUntil(survey::isFinishing);
        // After the survey is sent, its screen finishes, the detail's bottom bar is hidden and
        // is_survey turns 1.
        Flows.waitUntil(() -> screen.findViewById(R.id.order_detail_bottom_ly).getVisibility() == View.GONE);
        assertEquals(1, order(no).getAsJsonObject("order").get("is_survey").getAsInt());
    }

    // ---------------------------------------------------------------- rules

    /** Calls a step as this user and returns the stand-in's refusal. */
    private String refused(String mobile, String orderNo, String endpoint, String... more) throws Exception {
        // Four fixed entries (auth_token, its token, order_id, the order_no), then the extra
        // pairs. For example, more = users_id, 4 gives six entries.
        String[] kv = new String[4 + more.length];
        kv[0] = "auth_token";
        kv[1] = Flows.token(backend, mobile);
        kv[2] = "order_id";
        kv[3] = orderNo;
        System.arraycopy(more, 0, kv, 4, more.length);
        JsonObject reply = post(backend, "order/" + endpoint, kv);
        // The assertion fails, with the endpoint as message, when the backend answers errcode "0".
        assertFalse(endpoint, "0".equals(reply.get("errcode").getAsString()));
        return reply.get("errmsg").getAsString();
    }

    @Test
    public void aStepOutOfOrderOrOnAnotherTechniciansOrderIsRefused() throws Exception {
        String no = placeOrder(2);
        // Before acceptance, departing, arriving, starting and the survey are all refused; their
        // messages are not checked.
        for (String step : new String[]{"setOutServeOrder", "setArrivalServeOrder", "setStartServeOrder", "survey"}) {
            refused(TECH, no, step);
        }
        // Neither another technician nor the customer may accept technician 2's order.
        assertEquals("这不是你的订单", refused("13800000003", no, "receiveServeOrder"));
        assertEquals("这不是你的订单", refused(CUSTOMER, no, "receiveServeOrder"));
        steps(TECH, no, "receiveServeOrder");
        // Accepting twice, and arriving without departing, are both refused, and the status stays
        // 5.
        refused(TECH, no, "receiveServeOrder");
        refused(TECH, no, "setArrivalServeOrder");
        assertEquals("这不是你的订单", refused("13800000003", no, "setOutServeOrder"));
        assertEquals(5, status(no));

        Flows.logIn(backend, TECH);
        Activity screen = detail(no);
        // The customer cancels behind the open screen. The stale depart button then gets the
        // backend's status message as a toast, and the status is 2.
        post(backend, "order/cancelServeOrder", "auth_token", Flows.token(backend, CUSTOMER), "order_id", no);
        Flows.click(screen, R.id.order_detail_fore);
        Flows.waitUntil(() -> "订单当前状态为“用户取消”，不能进行此操作".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, status(no));
    }

    @Test
    public void handOverOnlyToATechnicianWhoCanTakeTheOrder() throws Exception {
        String no = placeOrder(2);
        String tech = Flows.token(backend, TECH);
        JsonArray can = post(backend, "order/allCanChangeTeacher", "auth_token", tech, "order_id", no)
                .getAsJsonArray("data");
        // Only technician 3 is offered. Handing to 4, who is not on the list, or to 2, the current
        // technician, is refused.
        assertEquals(1, can.size());
        assertEquals("3", can.get(0).getAsJsonObject().get("id").getAsString());
        assertEquals("该技师不能接此订单", refused(TECH, no, "changeTeacher", "users_id", "4"));
        assertEquals("该技师不能接此订单", refused(TECH, no, "changeTeacher", "users_id", "2"));

        String other = placeOrder(3);
        // Once technician 3 has accepted another order, they are no longer offered or accepted for
        // this one.
        steps("13800000003", other, "receiveServeOrder");
        assertEquals(0, post(backend, "order/allCanChangeTeacher", "auth_token", tech, "order_id", no)
                .getAsJsonArray("data").size());
        assertEquals("该技师不能接此订单", refused(TECH, no, "changeTeacher", "users_id", "3"));

        // After departing, handing over is refused outright.
        steps(TECH, no, "receiveServeOrder", "setOutServeOrder");
        assertEquals("订单当前状态不能更换技师", refused(TECH, no, "allCanChangeTeacher"));
    }

    @Test
    public void acceptSendsNothingWithoutALocationFix() throws Exception {
        String no = placeOrder(2);
        // No location fix, so tapping accept must not reach the backend.
        AppConfig.lat = AppConfig.lon = 0;
        Flows.logIn(backend, TECH);
        Activity screen = detail(no);
        Flows.click(screen, R.id.order_detail_fore);
        // The 300 ms pause and the looper idle let any request the tap started reach the backend
        // before its log is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(backend.log().stream().anyMatch(l -> l.contains("receiveServeOrder")));
        // The order is still waiting at status 1.
        assertEquals(1, status(no));
    }
}
