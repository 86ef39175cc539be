/*
 * Exercises the message tab of MainActivity: the order, comment, like, announcement and system
 * notification lists, their unread badges, and chat with a technician. Data is created with form
 * POSTs through call(), which fails the test unless errcode is "0"; users are logged in with
 * Flows.logIn. Screens are driven through messageTab(), open() and row(). The main field keeps the
 * controller from messageTab so a test can pause and resume the main screen, after which the tab
 * shows fresh counts. The row and texts helpers idle the main looper before reading, so updates
 * posted there are visible.
 */
package cn.melvarex.kxys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import cn.melvarex.kxys.IM.activity.MyChatActivity;
import cn.melvarex.kxys.IM.utils.ESLoginHandler;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.model.find.activity.MovingContentActivity;
import cn.melvarex.kxys.model.message.activity.CommentMsgActivity;
import cn.melvarex.kxys.model.mine.activity.order.ServiceOrderDetailActivity;
import cn.melvarex.kxys.ui.activity.MainActivity;
import cn.melvarex.kxys.ui.activity.MyWebViewActivity;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.SharedPreferencesUtil;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The message tab: notifications, unread counts, announcements and chat, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    private Backend backend;
    /**
     * Set by messageTab() and null before it, so main.pause().resume() is only used after the tab
     * has been built.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        backend = Flows.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void orderNotificationIsReadAndOpened() throws Exception {
        String customer = Flows.logIn(backend, "13800000001").auth_token;
        // The customer sets a pay password and places an order with teacher 2; that order is what
        // gives the technician an order message.
        call("user/setPayPassword", "auth_token", customer, "pay_password", "p6");
        String orderNo = call("order/addServeOrder", "auth_token", customer, "teacher_users_id", "2",
                "service_product", "[{\"product_id\":1,\"product_num\":1}]", "root_num", "101", "pay_type", "3",
                "pay_password", "p6", "hotel_info", "{\"hotel_name\":\"H\",\"hotel_lat\":25.45,\"hotel_lng\":119.01}")
                .getAsJsonObject("data").get("order_no").getAsString();
        String teacher = Flows.logIn(backend, "13800000002").auth_token;
        Activity tab = messageTab();
        // The order badge must read 1 for the single new order.
        Flows.waitUntil(() -> shown(tab, R.id.msg_order_num, "1"));

        Activity list = open(tab, R.id.msg_order_ly);
        View row = row(list, 0);
        assertTrue(texts(list).contains("订单编号：" + orderNo));
        // The unread marker is shown before the tap. Opening the detail marks the message read, so
        // the marker disappears and the backend's unread total falls to 0.
        assertTrue(row.findViewById(R.id.item_order_msg_read).isShown());
        row.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ServiceOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(orderNo, detail.getStringExtra(ActivityUtil.EXTRA_ORDER_NO));
        Flows.waitUntil(() -> !row(list, 0).findViewById(R.id.item_order_msg_read).isShown());
        assertEquals(0, call("message/statUnReadMsg", "auth_token", teacher).getAsJsonObject("data").get("total").getAsInt());

        // Pausing and resuming main makes the tab show fresh counts, and the order badge then
        // hides.
        main.pause().resume();
        Flows.waitUntil(() -> !tab.findViewById(R.id.msg_order_num).isShown());
    }

    @Test
    public void commentNotificationOpensTheMomentAndIsRepliedTo() throws Exception {
        Flows.logIn(backend, "13800000002");
        Activity list = open(messageTab(), R.id.msg_comment_ly);
        row(list, 0).performClick();
        Intent moment = shadowOf(list).getNextStartedActivity();
        assertEquals(MovingContentActivity.class.getName(), moment.getComponent().getClassName());
        // The comment row opens moment 1, passed as an int extra.
        assertEquals(1, moment.getIntExtra("id", 0));

        row(list, 0).findViewById(R.id.item_comment_msg_replay).performClick();
        Activity reply = Flows.next(list);
        // Sending with an empty reply is refused with a toast, and the screen stays open.
        Flows.click(reply, R.id.tv_right);
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        Flows.type(reply, R.id.replay_comment, "谢谢捧场");
        Flows.click(reply, R.id.tv_right);
        Flows.waitUntil(reply::isFinishing);
        // The reply is checked among the child comments of comment 1 at the backend.
        JsonObject replies = call("dynamics/getChildCommentList", "parent_id", "1", "page", "1", "pageSize", "20");
        assertTrue(replies.toString().contains("谢谢捧场"));
        // the commenter is told of the reply
        String customer = Flows.logIn(backend, "13800000001").auth_token;
        assertEquals(1, call("message/getIndex", "auth_token", customer).getAsJsonObject("data").get("comment_num").getAsInt());
    }

    @Test
    public void deletingACommentNotificationRemovesOnlyThatOne() throws Exception {
        String customer = Flows.logIn(backend, "13800000001").auth_token;
        // A second comment by the customer on moment 1 gives the technician two comment messages:
        // this one and the one already there.
        call("dynamics/commentDynamics", "auth_token", customer, "id", "1", "content", "第二条");
        String teacher = Flows.logIn(backend, "13800000002").auth_token;
        Activity list = open(messageTab(), R.id.msg_comment_ly);
        Flows.waitUntil(() -> texts(list).contains("第二条") && texts(list).contains("辛苦了"));
        // pageSize is a private field of CommentMsgActivity, so it is set by reflection on the
        // live screen before refreshing.
        Field pageSize = CommentMsgActivity.class.getDeclaredField("pageSize");
        pageSize.setAccessible(true);
        pageSize.setInt(list, 1); // one message a page: the one deleted is on the first of two pages
        ((CommentMsgActivity) list).onPullRefresh();
        // After the refresh with one row per page, only the newest message is listed.
        Flows.waitUntil(() -> !texts(list).contains("辛苦了"));
        ((CommentMsgActivity) list).onLoadMore();
        // Loading more appends the second page, so both messages are listed again.
        Flows.waitUntil(() -> texts(list).contains("第二条") && texts(list).contains("辛苦了"));
        // Long-pressing the first row and confirming deletes that message. The other one must
        // remain both on screen and at the backend.
        row(list, 0).performLongClick();
        Flows.clickInDialog(R.id.login_dialog_right);
        Flows.waitUntil(() -> !texts(list).contains("第二条"));
        assertTrue(texts(list).contains("辛苦了"));
        String left = call("dynamics/getCommentList", "auth_token", teacher, "page", "1", "pageSize", "20").toString();
        assertTrue(left.contains("辛苦了"));
        assertFalse(left.contains("第二条"));
    }

    @Test
    public void likeNotificationOpensTheMomentAndIsDeleted() throws Exception {
        String teacher = Flows.logIn(backend, "13800000002").auth_token;
        Activity list = open(messageTab(), R.id.msg_prefect_ly);
        assertTrue(texts(list).contains("小王赞了你的动态"));
        row(list, 0).performClick();
        assertEquals(1, shadowOf(list).getNextStartedActivity().getIntExtra("id", 0));
        // Deleting the only like message leaves the backend's like total at 0.
        row(list, 0).performLongClick();
        Flows.clickInDialog(R.id.login_dialog_right);
        Flows.waitUntil(() -> !texts(list).contains("小王赞了你的动态"));
        assertEquals(0, call("dynamics/getPraiseList", "auth_token", teacher, "page", "1", "pageSize", "20")
                .getAsJsonObject("data").get("total").getAsInt());
    }

    @Test
    public void officialAnnouncementsOfTheCityOpenInTheWebView() throws Exception {
        Flows.logIn(backend, "13800000001");
        // The selected city filters announcements: with 福州 the platform notice is listed but not
        // the one for 莆田.
        SharedPreferencesUtil.getInstance().put("select_city", "福州");
        Activity list = open(messageTab(), R.id.msg_system_ly);
        assertTrue(texts(list).contains("平台上线公告"));
        assertFalse(texts(list).contains("莆田站开通"));
        row(list, 0).performClick();
        Intent web = shadowOf(list).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("官方公告", web.getStringExtra("adTitle"));
    }

    @Test
    public void systemNotificationsAreListed() throws Exception {
        Flows.logIn(backend, "13800000001");
        SharedPreferencesUtil.getInstance().put("select_city", "莆田");
        Activity list = open(messageTab(), R.id.msg_sys_ly);
        // The first page arrives asynchronously, so the list is awaited before both system
        // messages are checked.
        Flows.waitUntil(() -> texts(list).contains("欢迎使用上门推拿服务平台。"));
        assertTrue(texts(list).contains("莆田地区现已开放预约。"));
    }

    @Test
    public void readingClearsOnlyThatUnreadCount() throws Exception {
        Flows.logIn(backend, "13800000002");
        Activity tab = messageTab();
        // Both the comment and like badges start at 1.
        Flows.waitUntil(() -> shown(tab, R.id.msg_comment_num, "1") && shown(tab, R.id.msg_prefect_num, "1"));
        open(tab, R.id.msg_comment_ly);
        // Opening the comment list clears only the comment badge once the tab shows fresh counts;
        // the like badge stays 1.
        main.pause().resume();
        Flows.waitUntil(() -> !tab.findViewById(R.id.msg_comment_num).isShown());
        assertTrue(shown(tab, R.id.msg_prefect_num, "1"));
    }

    @Test
    public void chatWithATechnicianIsListedAndReopened() throws Exception {
        Flows.logIn(backend, "13800000001");
        UserInfoBean me = UserInfoDaoManager.getInstance().getUserInfo();
        // Logs in to IM by calling ESLoginHandler directly with what = 1 and the stored hx
        // credentials under mIMName and mIMPWD, so the chat can send.
        Message imLogin = new Message();
        imLogin.what = 1;
        imLogin.getData().putString("mIMName", me.hx_username);
        imLogin.getData().putString("mIMPWD", me.hx_password);
        new ESLoginHandler(RuntimeEnvironment.getApplication()).handleMessage(imLogin);
        Activity tab = messageTab();
        ActivityUtil.startTeacherInfoActivity(tab, 2);
        Activity teacher = Flows.next(tab);
        // Waits for teacher 2's name to load before chat is tapped.
        Flows.waitUntil(() -> ((TextView) teacher.findViewById(R.id.teacher_name)).length() > 0);
        Flows.click(teacher, R.id.teacher_chat);
        Activity chat = Flows.next(teacher);
        assertEquals(MyChatActivity.class, chat.getClass());
        Flows.type(chat, R.id.chat_input, "今晚有空吗");
        Flows.click(chat, R.id.chat_send);
        assertTrue(texts(chat).contains("今晚有空吗"));

        // After a resume the conversation list must show kxys2 with the last message sent.
        main.pause().resume();
        RecyclerView conversations = tab.findViewById(R.id.msg_conversation_rv);
        Flows.waitUntil(() -> texts(conversations).contains("kxys2") && texts(conversations).contains("今晚有空吗"));
        row(conversations, 0).performClick();
        Activity again = Flows.next(tab);
        // Tapping the conversation reopens the chat with userId kxys2 and the earlier message
        // still shown.
        assertEquals("kxys2", again.getIntent().getStringExtra("userId"));
        assertTrue(texts(again).contains("今晚有空吗"));
    }

    // ---------------------------------------------------------------- helpers

    /** The main screen on its message tab. */
    private Activity messageTab() {
        // Builds a fresh MainActivity on every call and keeps its controller in main before
        // switching to the message tab.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Flows.click(main.get(), R.id.main_msg);
        return main.get();
    }

    /** Opens a message screen from the tab and waits for its first page. */
    private Activity open(Activity tab, int entry) throws Exception {
        Flows.click(tab, entry);
        Activity screen = Flows.next(tab);
        // row() gives null until position 0 has been laid out, so this waits for the first page.
        Flows.waitUntil(() -> row(screen, 0) != null);
        return screen;
    }

    private static View row(Activity screen, int position) {
        return row((RecyclerView) screen.findViewById(R.id.public_rv), position);
    }

    private static View row(RecyclerView rv, int position) {
        // Idles first so pending adapter changes are laid out; findViewByPosition returns null for
        // a row that is not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return rv.getLayoutManager().findViewByPosition(position);
    }

    private static List<String> texts(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    private static List<String> texts(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        return AppStarter.visibleTexts(view);
    }

    private static boolean shown(Activity screen, int id, String text) {
        TextView tv = screen.findViewById(id);
        // A hidden badge counts as not shown, even when its text matches.
        return tv.isShown() && tv.getText().toString().equals(text);
    }

    /** A form POST to the backend; it must succeed. */
    private JsonObject call(String path, String... kv) throws Exception {
        JsonObject reply = Flows.post(backend, path, kv);
        // The whole reply is used as the failure message, so a nonzero errcode shows exactly what
        // the backend answered.
        assertEquals(reply.toString(), "0", reply.get("errcode").getAsString());
        return reply;
    }
}
