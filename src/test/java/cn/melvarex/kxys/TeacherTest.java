/*
 * Robolectric tests that drive a technician's homepage (TeacherInfoActivity) and the screens it
 * opens, from both a visitor's and the technician's own login. They check what the screens show
 * and what the test backend recorded. setUp takes a fresh backend from TeacherSignUpTest.device().
 * Each test then logs in by mobile number through logIn, which fills user with the auth token that
 * info() needs, and most open the page through homepage(). Results are read back from the backend
 * through info(), which posts teacher/getIndexInfo, and through the lines of backend.log().
 * tearDown stops whichever backend is current and clears the kxys.seed property.
 */
package cn.melvarex.kxys;

import static cn.melvarex.kxys.Flows.clickInDialog;
import static cn.melvarex.kxys.Flows.post;
import static cn.melvarex.kxys.Flows.text;
import static cn.melvarex.kxys.Flows.waitToast;
import static cn.melvarex.kxys.TeacherSignUpTest.deliver;
import static cn.melvarex.kxys.TeacherSignUpTest.find;
import static cn.melvarex.kxys.TeacherSignUpTest.intent;
import static cn.melvarex.kxys.TeacherSignUpTest.open;
import static cn.melvarex.kxys.TeacherSignUpTest.photoFile;
import static cn.melvarex.kxys.TeacherSignUpTest.second;
import static cn.melvarex.kxys.TeacherSignUpTest.started;
import static cn.melvarex.kxys.TeacherSignUpTest.startedIntent;
import static cn.melvarex.kxys.TeacherSignUpTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Backend;

import cn.melvarex.kxys.IM.activity.MyChatActivity;
import cn.melvarex.kxys.bean.LocalVideoBean;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.find.MovingBean;
import cn.melvarex.kxys.bean.find.VideoBean;
import cn.melvarex.kxys.bean.home.HomeTeacherBean;
import cn.melvarex.kxys.bean.teacher.AppointBean;
import cn.melvarex.kxys.bean.teacher.GiftBean;
import cn.melvarex.kxys.bean.teacher.ServiceProductBean;
import cn.melvarex.kxys.bean.teacher.TeacherDetailBean;
import cn.melvarex.kxys.db.ServiceProductDaoManager;
import cn.melvarex.kxys.model.find.activity.BigPhotoPreviewActivity;
import cn.melvarex.kxys.model.find.activity.MovingContentActivity;
import cn.melvarex.kxys.model.find.activity.VideoDetailActivity;
import cn.melvarex.kxys.model.mine.activity.order.RewardOrderActivity;
import cn.melvarex.kxys.model.mine.activity.order.ServiceOrderActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.FansActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.LocalVideoActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.MoreEvaluationActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.ReportTeacherActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.ReportTypeActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.SendMovingActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.TeacherCircleActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.TeacherGiftActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.TeacherInfoActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.TeacherProjectActivity;
import cn.melvarex.kxys.ui.activity.MainActivity;
import cn.melvarex.kxys.ui.activity.PhotoPickerActivity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.model.EaseUserInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A technician's homepage and what hangs off it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TeacherTest {

    /**
     * Replaced during allEvaluationsOfATechnicianWithFollowInTheHeader by a newly seeded backend,
     * so tearDown stops the instance that is current, not the one setUp made.
     */
    private Backend backend;
    /**
     * Set only by logIn; info() dereferences it, so info() before logIn throws a
     * NullPointerException.
     */
    private UserInfoBean user;

    @Before
    public void setUp() throws Exception {
        backend = TeacherSignUpTest.device();
    }

    @After
    public void tearDown() {
        // The backend is stopped before closeAll, and the system property is cleared last.
        backend.stop();
        TeacherSignUpTest.closeAll();
        // Only the evaluations test sets kxys.seed; clearing it keeps the temporary seed file path
        // from staying set for later tests in the same JVM.
        System.clearProperty("kxys.seed");
    }

    private void logIn(String mobile) throws Exception {
        // Keeps the UserInfoBean that Flows.logIn returns, so info() can send its auth_token.
        user = Flows.logIn(backend, mobile);
    }

    /** Technician id's homepage as the stand-in now gives it to the logged-in user. */
    private JsonObject info(int id) throws Exception {
        // Arguments after the endpoint are key/value pairs; the id goes as a string ("" + 2 gives
        // "2"), and only the data object of the reply is returned.
        return post(backend, "teacher/getIndexInfo", "auth_token", user.auth_token, "user_id", "" + id)
                .getAsJsonObject("data");
    }

    private static Activity homepage(int id) {
        // The technician is picked by the int extra user_id.
        Activity page = open(TeacherInfoActivity.class, intent(TeacherInfoActivity.class).putExtra("user_id", id));
        // An empty teacher_name means the homepage reply has not been applied yet; every assertion
        // on the page relies on this wait.
        Flows.waitUntil(() -> !text(page, R.id.teacher_name).isEmpty());
        return page;
    }

    private static void menu(Activity page, int item) {
        // teacher_set opens the menu dialog, and clickInDialog then taps the given item in it.
        Flows.click(page, R.id.teacher_set);
        clickInDialog(item);
    }

    private static List<String> texts(Activity a, int id) {
        // Texts collected by AppStarter.visibleTexts under the view with that id; the tests
        // compare them as ordered lists with List.of.
        return AppStarter.visibleTexts(a.findViewById(id));
    }

    /** Picks the first count images of the media store on PhotoPickerActivity and returns them to from. */
    private static void pickPhotos(Activity from, int count) {
        // The picker is the activity that from just started; started fails the test if from
        // started something else.
        Activity picker = started(from, PhotoPickerActivity.class);
        RecyclerView grid = picker.findViewById(R.id.photo_picker_rv);
        for (int i = 0; i < count; i++) {
            // performClick returns true only when a listener ran, so the assertTrue also proves
            // each cell is tappable; the grid must already hold at least count children, or
            // getChildAt returns null.
            assertTrue(grid.getChildAt(i).findViewById(R.id.photo_iv).performClick());
        }
        // tv_right confirms the selection, and deliver then passes the picker's result back to
        // from.
        Flows.click(picker, R.id.tv_right);
        deliver(from, picker);
    }

    // ---------------------------------------------------------------- the homepage

    @Test
    public void homepageShowsTheTechnicianToAVisitor() throws Exception {
        // 13800000001 is the visitor in these tests; 13800000002 logs in as technician 2 itself.
        logIn("13800000001");
        Activity page = homepage(2);
        assertEquals("李师傅", text(page, R.id.teacher_name));
        assertEquals("26岁", text(page, R.id.teacher_age));
        assertEquals("福建省莆田市", text(page, R.id.teacher_adress));
        // The visitor already follows technician 2 in the seed data, while technician 3 starts
        // unfollowed (see followAndUnfollow).
        assertEquals("已关注", text(page, R.id.teacher_attention));
        assertEquals("马上约", text(page, R.id.engineer_info_cancel));
        assertEquals(List.of("中式推拿", "足底按摩", "精油SPA"), texts(page, R.id.teacher_flow));
        // The last entry is the add-impression button, not an impression.
        assertEquals(List.of("手法专业", "准时", "+ 添加映象"), texts(page, R.id.teacher_tag_flow));
        assertEquals("擅长中式推拿与精油SPA", text(page, R.id.teacher_introduction));
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.teacher_moving_rv)).getAdapter().getItemCount());
        // Technician 2 has no evaluations in the default seed, so the more-evaluations tap only
        // shows a toast and starts no screen.
        assertEquals(View.VISIBLE, page.findViewById(R.id.teacher_no_evaluation).getVisibility());
        Flows.click(page, R.id.teacher_more_evaluation);
        assertEquals("没有更多评价了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followAndUnfollow() throws Exception {
        logIn("13800000001");
        Activity page = homepage(3);
        assertEquals("关注", text(page, R.id.teacher_attention));
        Flows.click(page, R.id.teacher_attention);
        Flows.waitUntil(() -> text(page, R.id.teacher_attention).equals("已关注"));
        // The label alone is not enough: the follow state is read back from the backend as
        // is_concern 1.
        assertEquals(1, info(3).get("is_concern").getAsInt());
        second();
        Flows.click(page, R.id.teacher_attention);
        // Unfollowing asks for confirmation first; login_dialog_right is the confirming button of
        // that dialog.
        clickInDialog(R.id.login_dialog_right);
        Flows.waitUntil(() -> text(page, R.id.teacher_attention).equals("关注"));
        assertEquals(0, info(3).get("is_concern").getAsInt());
    }

    @Test
    public void bookOpensTheOrderScreenWithTheTechnician() throws Exception {
        logIn("13800000001");
        Activity page = homepage(2);
        Flows.click(page, R.id.engineer_info_cancel);
        // startedIntent yields the intent that started ServiceOrderActivity; the booking carries
        // the technician and an AppointBean.
        Intent order = startedIntent(page, ServiceOrderActivity.class);
        HomeTeacherBean teacher = order.getParcelableExtra("teacher");
        assertEquals(2, teacher.id);
        assertEquals("李师傅", teacher.nickname);
        // Doubles are compared with a tolerance of 0.001.
        assertEquals(20.0, ((AppointBean) order.getParcelableExtra("appoint")).allowances, 0.001);
    }

    @Test
    public void chatOpensTheChatWithTheTechnician() throws Exception {
        logIn("13800000001");
        Activity page = homepage(2);
        Flows.click(page, R.id.teacher_chat);
        Intent chat = startedIntent(page, MyChatActivity.class);
        // The chat ids put the prefix kxys before the user id: kxys2 for technician 2 and kxys1
        // for the logged-in visitor 1.
        assertEquals("kxys2", chat.getStringExtra("userId"));
        assertEquals("李师傅", ((EaseUserInfo) chat.getParcelableExtra("chat_bean")).nickname);
        assertEquals("kxys1", ((EaseUserInfo) chat.getParcelableExtra("chat_bean_mine")).hx_username);
    }

    @Test
    public void blockedTechnicianCannotBeBookedUntilUnblocked() throws Exception {
        logIn("13800000001");
        Activity page = homepage(2);
        // Blacklisting is a menu item; the backend's black flag turns to 1, and the chat button is
        // hidden.
        menu(page, R.id.dialog_teacher_add_break);
        waitToast("已加入黑名单");
        assertEquals(1, info(2).get("black").getAsInt());
        assertEquals(View.GONE, page.findViewById(R.id.teacher_chat).getVisibility());
        Flows.click(page, R.id.engineer_info_cancel);
        assertEquals("请先移除黑名单", ShadowToast.getTextOfLatestToast());
        Flows.click(page, R.id.engineer_info_reward);
        assertEquals("请先移除黑名单", ShadowToast.getTextOfLatestToast());
        // Neither the booking tap nor the tip tap started an activity, and the log shows no
        // meetTeacher request, so both were stopped on the device.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(backend.log().stream().noneMatch(l -> l.contains("meetTeacher")));
        second();
        // Removing the block restores booking: the same button then starts ServiceOrderActivity
        // again.
        menu(page, R.id.dialog_teacher_remove_break);
        waitToast("已移除黑名单");
        assertEquals(0, info(2).get("black").getAsInt());
        Flows.click(page, R.id.engineer_info_cancel);
        startedIntent(page, ServiceOrderActivity.class);
    }

    @Test
    public void reportWithTextAndPhotos() throws Exception {
        logIn("13800000001");
        // Two image files are queued in TeacherSignUpTest.Media.images, so that pickPhotos(report,
        // 2) has exactly these to pick.
        TeacherSignUpTest.Media.images.add(photoFile("a.png"));
        TeacherSignUpTest.Media.images.add(photoFile("b.png"));
        Activity page = homepage(2);
        menu(page, R.id.dialog_teacher_report);
        Activity types = started(page, ReportTypeActivity.class);
        // The report types load asynchronously; tapping before the entry exists would find
        // nothing.
        Flows.waitUntil(() -> find(types.findViewById(R.id.public_rv), "服务态度差") != null);
        tap(types.findViewById(R.id.public_rv), "服务态度差");
        Activity report = started(types, ReportTeacherActivity.class);
        Flows.click(report, R.id.report_teacher_submit);
        // An empty complaint is refused with a toast before any photo is chosen or request is
        // sent.
        assertEquals("请输入投诉内容", ShadowToast.getTextOfLatestToast());
        Flows.type(report, R.id.report_teacher_content, "迟到一小时");
        // add_photo_rl opens a source dialog; photo_select picks the gallery route that starts
        // PhotoPickerActivity.
        assertTrue(report.findViewById(R.id.add_photo_rl).performClick());
        clickInDialog(R.id.photo_select);
        pickPhotos(report, 2);
        second();
        Flows.click(report, R.id.report_teacher_submit);
        // The report screen finishes itself once the complaint is accepted.
        Flows.waitUntil(report::isFinishing);
        assertEquals("投诉成功", ShadowToast.getTextOfLatestToast());
        // The request log shows the complaint endpoint answered with errcode 0.
        assertTrue(backend.log().contains("POST /index.php/user/addComplaint -> 0"));
        // Each picked photo was uploaded once, giving two stored upload lines for the two photos.
        assertEquals(2, backend.log().stream().filter(l -> l.startsWith("stored upload")).count());
    }

    @Test
    public void shareOffersTheFourTargets() throws Exception {
        logIn("13800000001");
        Activity page = homepage(2);
        menu(page, R.id.dialog_teacher_share);
        Dialog share = ShadowDialog.getLatestDialog();
        // All four share targets must be visible in the dialog.
        for (int id : new int[]{R.id.share_wx, R.id.share_wx_circel, R.id.share_qq, R.id.share_sina}) {
            assertEquals(View.VISIBLE, share.findViewById(id).getVisibility());
        }
        clickInDialog(R.id.share_wx);
        // Choosing a target dismisses the share dialog.
        assertFalse(share.isShowing());
    }

    @Test
    public void addImpressionTagsFromTheListOrOwnChineseWords() throws Exception {
        logIn("13800000001");
        Activity page = homepage(2);
        // the impressions offered come with their own reply, apart from the profile's
        Flows.waitUntil(() -> ReflectionHelpers.getField(page, "techSysTagList") != null);
        // Confirming with no impression selected only toasts, and the dialog has to be opened
        // again.
        tap(page.findViewById(R.id.teacher_tag_flow), "+ 添加映象");
        clickInDialog(R.id.confirm_text);
        assertEquals("请选择映象", ShadowToast.getTextOfLatestToast());
        tap(page.findViewById(R.id.teacher_tag_flow), "+ 添加映象");
        // Selecting 热情 in the offered list and confirming appends it to the page's tag flow once
        // the backend has answered.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.flow_layout), "热情");
        clickInDialog(R.id.confirm_text);
        Flows.waitUntil(() -> find(page.findViewById(R.id.teacher_tag_flow), "热情") != null);
        second();
        tap(page.findViewById(R.id.teacher_tag_flow), "+ 添加映象");
        // add_my_tag_text switches to a dialog with a free-text field for an own impression.
        clickInDialog(R.id.add_my_tag_text);
        Dialog own = ShadowDialog.getLatestDialog();
        ((TextView) own.findViewById(R.id.edit_text)).setText("good");
        clickInDialog(R.id.confirm_text);
        // The own word must be Chinese only: "good" is refused with a toast, and then 很贴心 passes.
        assertEquals("映象不能包含非中文字符", ShadowToast.getTextOfLatestToast());
        ((TextView) own.findViewById(R.id.edit_text)).setText("很贴心");
        second();
        clickInDialog(R.id.confirm_text);
        Flows.waitUntil(() -> find(page.findViewById(R.id.teacher_tag_flow), "很贴心") != null);
        JsonArray shadow = info(2).getAsJsonArray("shadow");
        // Saved order is the two seeded impressions, then 热情, then 很贴心. Gson turns the array into
        // a list of strings, and List.equals compares it element by element with List.of.
        assertEquals(List.of("手法专业", "准时", "热情", "很贴心"), new Gson().fromJson(shadow, List.class));
    }

    @Test
    public void videoAndBannerPhotosOpenTheirViewers() throws Exception {
        logIn("13800000001");
        Activity page = homepage(2);
        Flows.click(page, R.id.teacher_video_img);
        // The video tap hands VideoDetailActivity a VideoBean; its media and first_frame URLs end
        // in technician 2's file names.
        VideoBean video = startedIntent(page, VideoDetailActivity.class).getParcelableExtra("video");
        assertEquals(2, video.teacher_id);
        assertTrue(video.media.endsWith("/files/v2.mp4") && video.first_frame.endsWith("/files/v2.png"));
        ViewGroup banner = page.findViewById(R.id.home_banner);
        // The banner's inner views are searched for the first clickable ImageView instead of a
        // fixed child position.
        assertTrue(clickable(banner).performClick());
        Intent photos = startedIntent(page, BigPhotoPreviewActivity.class);
        List<String> paths = photos.getStringArrayListExtra("paths");
        assertEquals(2, paths.size());
        // Both banner photos of technician 2 go to the preview in page order.
        assertTrue(paths.get(0).endsWith("/files/u2.png") && paths.get(1).endsWith("/files/u2-a.png"));
        Activity noVideo = homepage(3);
        Flows.click(noVideo, R.id.teacher_video_img);
        // Technician 3 has no video, so the same tap starts nothing.
        assertNull(shadowOf(noVideo).getNextStartedActivity());
    }

    /** The first ImageView under root that reacts to a tap. */
    private static View clickable(View root) {
        // Depth-first search in child order: a matching root is returned before any of its
        // children are looked at.
        if (root instanceof ImageView && root.hasOnClickListeners()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = clickable(((ViewGroup) root).getChildAt(i));
                if (v != null) {
                    return v;
                }
            }
        }
        // Null when no ImageView in the tree has a click listener; the caller's performClick would
        // then throw.
        return null;
    }

    @Test
    public void allEvaluationsOfATechnicianWithFollowInTheHeader() throws Exception {
        // a stand-in seeded with four commented orders of technician 2
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // The default seed is read from stubs/backend/seed.json, and its orders are replaced by
        // four commented orders of technician 2 built here.
        JsonArray orders = new JsonArray();
        for (int i = 1; i <= 4; i++) {
            // Gson's parseString accepts this lenient JSON with unquoted keys and single-quoted
            // strings; for i from 1 to 4 it yields order_no S1 to S4 and comment texts 评价1 to 评价4.
            orders.add(JsonParser.parseString("{id:" + i + ",order_no:'S" + i + "',order_type:10,public_id:1,teacher_id:2,"
                    + "pay_status:1,serve_status:10,products:[{product_id:1,name:'中式推拿',buy_num:1}],comment:{"
                    + "created_at:'2024-03-0" + i + " 10:00:00',teacher_describe:'评价" + i + "',teacher_star_num:5}}"));
        }
        // JsonObject.add replaces any existing orders member, so only these four orders are
        // seeded.
        seed.add("orders", orders);
        // The seed is written to a temporary file that the JVM deletes on exit.
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        // The setUp backend is stopped first; the new one is built after kxys.seed points at the
        // file, and the user logs in again against it.
        backend.stop();
        System.setProperty("kxys.seed", file.getPath());
        backend = Flows.backend();
        logIn("13800000001");
        Activity page = homepage(2);
        // The homepage count reads "(4)" for the four seeded comments.
        assertEquals("(4)", text(page, R.id.teacher_evaluation_num));
        Flows.click(page, R.id.teacher_more_evaluation);
        Activity more = started(page, MoreEvaluationActivity.class);
        // The list fills asynchronously; once 评价1 shows, all four rows are expected.
        Flows.waitUntil(() -> find(more.findViewById(R.id.teacher_more_rv), "评价1") != null);
        assertEquals(4, ((RecyclerView) more.findViewById(R.id.teacher_more_rv)).getAdapter().getItemCount());
        assertTrue(text(more, R.id.teacher_more_num).contains("4"));
        // Unfollowing from the evaluations header also needs the confirm dialog. Afterwards the
        // backend reports is_concern 0, and the homepage opened earlier shows 关注 as well.
        Flows.click(more, R.id.more_evaluation_attention);
        clickInDialog(R.id.login_dialog_right);
        Flows.waitUntil(() -> more.findViewById(R.id.more_evaluation_no_attention).getVisibility() == View.VISIBLE);
        assertEquals(0, info(2).get("is_concern").getAsInt());
        assertEquals("关注", text(page, R.id.teacher_attention));
    }

    @Test
    public void momentsOfATechnician() throws Exception {
        logIn("13800000001");
        Activity page = homepage(2);
        Flows.click(page, R.id.teacher_moving_more);
        Activity circle = started(page, TeacherCircleActivity.class);
        Flows.waitUntil(() -> find(circle.findViewById(R.id.my_circle_rv), "今天也在认真工作") != null);
        // findViewById returns the first matching view, that is the first moment's image, whose
        // moving id is 1.
        assertTrue(circle.findViewById(R.id.item_moving_img).performClick());
        MovingBean moving = startedIntent(circle, MovingContentActivity.class).getParcelableExtra("moving");
        assertEquals(1, moving.id);
    }

    @Test
    public void publishAMomentWithPhotos() throws Exception {
        // Technician 2 posts to their own circle, opened directly with user_id 2.
        logIn("13800000002");
        TeacherSignUpTest.Media.images.add(photoFile("a.png"));
        TeacherSignUpTest.Media.images.add(photoFile("b.png"));
        Activity circle = open(TeacherCircleActivity.class, intent(TeacherCircleActivity.class).putExtra("user_id", 2));
        Flows.click(circle, R.id.ll_right);
        Activity send = started(circle, SendMovingActivity.class);
        Flows.type(send, R.id.send_move_content, "新学的手法");
        assertTrue(send.findViewById(R.id.add_photo_rl).performClick());
        clickInDialog(R.id.photo_select);
        pickPhotos(send, 2);
        Flows.click(send, R.id.tv_right);
        Flows.waitUntil(send::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // Entry 0 of the list is taken as the newest moment.
        JsonObject newest = post(backend, "dynamics/getOneTeacherDynamicsList", "user_id", "2").getAsJsonObject("data")
                .getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("新学的手法", newest.get("content").getAsString());
        assertEquals(2, newest.getAsJsonArray("media_arr").size());
        // The already open circle screen shows the new moment too.
        Flows.waitUntil(() -> find(circle.findViewById(R.id.my_circle_rv), "新学的手法") != null);
        // a text-only moment after it goes out without media
        Activity text = open(SendMovingActivity.class, intent(SendMovingActivity.class));
        Flows.type(text, R.id.send_move_content, "今天休息");
        Flows.click(text, R.id.tv_right);
        Flows.waitUntil(text::isFinishing);
        // The text-only moment reports media_type 3.
        assertEquals(3, post(backend, "dynamics/getOneTeacherDynamicsList", "user_id", "2").getAsJsonObject("data")
                .getAsJsonArray("list").get(0).getAsJsonObject().get("media_type").getAsInt());
    }

    @Test
    public void momentDraftIsKeptOrDropped() throws Exception {
        logIn("13800000002");
        Activity send = open(SendMovingActivity.class, intent(SendMovingActivity.class));
        Flows.type(send, R.id.send_move_content, "草稿");
        // A full back press needs both ACTION_DOWN and ACTION_UP. The main looper is idled so that
        // any queued finish would have run before isFinishing is checked.
        send.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        send.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(send.isFinishing());
        // The top-left back button asks about the draft: login_dialog_right keeps it, and the
        // screen finishes.
        Flows.click(send, R.id.iv_left);
        clickInDialog(R.id.login_dialog_right);
        assertTrue(send.isFinishing());
        Activity again = open(SendMovingActivity.class, intent(SendMovingActivity.class));
        // The kept draft is restored into a newly opened screen.
        assertEquals("草稿", text(again, R.id.send_move_content));
        Flows.click(again, R.id.iv_left);
        // login_dialog_left drops the draft, so the third screen starts empty.
        clickInDialog(R.id.login_dialog_left);
        assertEquals("", text(open(SendMovingActivity.class, intent(SendMovingActivity.class)), R.id.send_move_content));
    }

    @Test
    public void publishAMomentWithALocalVideo() throws Exception {
        logIn("13800000002");
        // A 2048-byte file of zeros in the app's external cache stands for the clip; it is queued
        // with a thumbnail as a video/thumbnail pair in Media.videos.
        File video = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[2048]);
        TeacherSignUpTest.Media.videos.add(new File[]{video, photoFile("clip-thumb.png")});
        Activity send = open(SendMovingActivity.class, intent(SendMovingActivity.class));
        assertTrue(send.findViewById(R.id.add_photo_rl).performClick());
        // photo_video is the video route of the source dialog; it starts LocalVideoActivity with
        // type 2.
        clickInDialog(R.id.photo_video);
        Activity local = started(send, LocalVideoActivity.class);
        assertEquals(2, local.getIntent().getIntExtra("type", 0));
        RecyclerView list = local.findViewById(R.id.video_rv);
        // Only the one queued clip is listed; tapping it sets a result whose LocalVideoBean
        // carries the clip's path.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(list.getChildAt(0).performClick());
        assertEquals(video.getPath(), ((LocalVideoBean) shadowOf(local).getResultIntent().getParcelableExtra("video")).filePath);
        deliver(send, local);
        Flows.type(send, R.id.send_move_content, "手法演示");
        Flows.click(send, R.id.iv_left); // kept as a draft, then sent from the reopened screen
        clickInDialog(R.id.login_dialog_right);
        // The reopened draft still holds both text and video, so tv_right sends it without
        // choosing again.
        Activity again = open(SendMovingActivity.class, intent(SendMovingActivity.class));
        Flows.click(again, R.id.tv_right);
        Flows.waitUntil(again::isFinishing);
        JsonObject newest = post(backend, "dynamics/getOneTeacherDynamicsList", "user_id", "2").getAsJsonObject("data")
                .getAsJsonArray("list").get(0).getAsJsonObject();
        // A moment with a video reports media_type 2, and its media URL ends with the clip's name.
        assertEquals(2, newest.get("media_type").getAsInt());
        assertTrue(newest.get("media").getAsString().endsWith("clip.mp4"));
    }

    // ---------------------------------------------------------------- the technician's own page

    @Test
    public void ownPageDeletesOnlyTheTappedItemAndAddsFromTheCatalogue() throws Exception {
        logIn("13800000002");
        // The catalogue for 莆田 is fetched from the backend and stored in ServiceProductDaoManager
        // before the homepage opens.
        JsonArray catalogue = post(backend, "index/getProductsByCityName", "city_name", "莆田")
                .getAsJsonArray("data");
        ServiceProductDaoManager.getInstance().insert(new Gson().fromJson(catalogue,
                new TypeToken<List<ServiceProductBean>>() { }.getType()));
        Activity page = homepage(2);
        // On the technician's own page every visitor control is hidden: chat, follow, tip, booking
        // and the menu.
        for (int id : new int[]{R.id.teacher_chat, R.id.teacher_attention, R.id.engineer_info_reward,
                R.id.engineer_info_cancel, R.id.teacher_set}) {
            assertEquals(View.GONE, page.findViewById(id).getVisibility());
        }
        // The own skill list ends with an add-skill button instead of offering booking.
        assertEquals(List.of("中式推拿", "足底按摩", "精油SPA", "+ 添加技能"), texts(page, R.id.teacher_flow));
        // Tapping a skill removes it with no dialog: 足底按摩 goes, leaving product ids 1 and 3 on the
        // backend.
        tap(page.findViewById(R.id.teacher_flow), "足底按摩");
        Flows.waitUntil(() -> texts(page, R.id.teacher_flow).size() == 3);
        assertEquals(List.of("中式推拿", "精油SPA", "+ 添加技能"), texts(page, R.id.teacher_flow));
        assertEquals(List.of(1, 3), products(info(2)));
        tap(page.findViewById(R.id.teacher_flow), "+ 添加技能");
        Activity project = started(page, TeacherProjectActivity.class);
        View flow = project.findViewById(R.id.teacher_project_flow);
        // Both remaining skills start selected, so these taps deselect them. Saving with nothing
        // selected is refused with a toast.
        tap(flow, "中式推拿");
        tap(flow, "精油SPA");
        Flows.click(project, R.id.tv_right);
        assertEquals("请至少选择一项服务项目", ShadowToast.getTextOfLatestToast());
        // Reselecting 精油SPA and adding 肩颈理疗 saves ids 3 and 4, and the homepage list follows.
        tap(flow, "精油SPA");
        tap(flow, "肩颈理疗");
        Flows.click(project, R.id.tv_right);
        Flows.waitUntil(project::isFinishing);
        assertEquals(List.of(3, 4), products(info(2)));
        assertEquals(List.of("精油SPA", "肩颈理疗", "+ 添加技能"), texts(page, R.id.teacher_flow));
    }

    /**
     * Product ids from teacher_teach, in the order the backend returns them.
     */
    private static List<Integer> products(JsonObject info) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : info.getAsJsonArray("teacher_teach")) {
            ids.add(e.getAsJsonObject().get("product_id").getAsInt());
        }
        return ids;
    }

    @Test
    public void fansFromTheMineTab() throws Exception {
        logIn("13800000002");
        Activity main = open(MainActivity.class, intent(MainActivity.class));
        Flows.click(main, R.id.main_mine);
        // The mine tab shows the fan count; technician 2 has one fan in the seed, 小王.
        Flows.waitUntil(() -> text(main, R.id.mine_fans_num).equals("1"));
        Flows.click(main, R.id.mine_fans_ly);
        Activity fans = started(main, FansActivity.class);
        Flows.waitUntil(() -> find(fans.findViewById(R.id.public_rv), "小王") != null);
    }

    // ---------------------------------------------------------------- gifts

    @Test
    public void giftCountGoesToTheTipOrder() throws Exception {
        logIn("13800000001");
        Activity page = homepage(2);
        Flows.click(page, R.id.engineer_info_reward);
        Activity gifts = started(page, TeacherGiftActivity.class);
        RecyclerView list = gifts.findViewById(R.id.engineer_rv);
        // Both the gift list (two gifts) and the technician's name load asynchronously, so the
        // test waits for both.
        Flows.waitUntil(() -> list.getAdapter().getItemCount() == 2 && "李师傅".equals(text(gifts, R.id.teacher_name)));
        // Sending the first gift opens a count dialog; confirming at count zero is refused with a
        // toast.
        assertTrue(list.getChildAt(0).findViewById(R.id.item_gift_send).performClick());
        clickInDialog(R.id.dialog_gift_right);
        assertEquals("请选择赠送数量", ShadowToast.getTextOfLatestToast());
        // Add ten, then take one away: the count becomes 9, which the GiftBean in the tip order
        // carries.
        clickInDialog(R.id.dialog_num_add_ten);
        clickInDialog(R.id.dialog_num_cut);
        clickInDialog(R.id.dialog_gift_right);
        // dialog_right confirms the follow-up dialog, and the tip order starts with the gift and
        // the technician.
        clickInDialog(R.id.dialog_right);
        Intent tip = startedIntent(gifts, RewardOrderActivity.class);
        GiftBean gift = tip.getParcelableExtra("gift");
        assertEquals("鲜花", gift.name);
        assertEquals(9, gift.size);
        assertEquals(2, ((TeacherDetailBean) tip.getParcelableExtra("teacher")).user_id);
    }
}
