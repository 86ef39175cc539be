/*
 * Runs the find tab of MainActivity under Robolectric against a local backend. setUp clears the
 * saved position and the token flag, starts the backend, and fixes the device location and its
 * city. Each test then logs in, opens the tab, and works moments, comments, replies, photos,
 * videos and articles through their views. Rows are found by their visible text with row and
 * shows, and asynchronous loading is awaited with Flows.waitUntil. Results are checked on screen,
 * in the backend's request log through logged, and by posting to the backend directly. The main
 * screen's controller is kept so that tearDown can shut it down before the backend stops.
 */
package cn.melvarex.kxys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Backend;

import cn.melvarex.kxys.JCView.JCVideoPlayerStandard;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.model.find.activity.BigPhotoPreviewActivity;
import cn.melvarex.kxys.model.find.activity.MovingContentActivity;
import cn.melvarex.kxys.model.find.activity.MovingReplayActivity;
import cn.melvarex.kxys.model.find.activity.VideoDetailActivity;
import cn.melvarex.kxys.model.find.fragment.HealthFragment;
import cn.melvarex.kxys.model.find.fragment.MovingFragment;
import cn.melvarex.kxys.model.find.fragment.VideoFragment;
import cn.melvarex.kxys.model.mine.activity.order.ServiceOrderActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.TeacherGiftActivity;
import cn.melvarex.kxys.ui.activity.MainActivity;
import cn.melvarex.kxys.ui.activity.MyWebViewActivity;
import cn.melvarex.kxys.util.ActivityUtil;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The find tab: moments, comments and replies, photos, videos and health articles. */
@RunWith(RobolectricTestRunner.class)
public class FindTest {

    /** Moment 1, with two photos, by 李师傅 (user 2); moment 2, text only, by 张技师 (user 3). */
    private static final String POST1 = "今天也在认真工作";
    private static final String POST2 = "新学了肩颈理疗手法，欢迎预约";

    private Backend backend;
    private UserInfoBean me;
    /**
     * Kept so that tearDown can take the screen through pause, stop and destroy. It stays null if
     * startMain was never reached.
     */
    private ActivityController<MainActivity> mainScreen;
    private MainActivity main;

    @Before
    public void setUp() {
        // As at a fresh start: no location fix yet and no expired login seen.
        AppConfig.lat = 0;
        AppConfig.lon = 0;
        AppConfig.isToken = false;
        backend = Flows.backend();
        // Fixes the device position and the city the geocoder reports for it.
        // featuredVideosAreThoseOfTheCity moves both elsewhere.
        Flows.locate(25.45, 119.01, "莆田市");
    }

    @After
    public void tearDown() {
        if (mainScreen != null) {
            mainScreen.pause().stop().destroy();
        }
        backend.stop();
    }

    /** Logs in through the backend and stores the user as LoginActivity does, then opens the find tab. */
    private void startMain(String mobile) throws Exception {
        me = Flows.logIn(backend, mobile);
        // setup takes the activity through create, start and resume, so its fragments exist before
        // the tab is clicked.
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainScreen.get();
        Flows.click(main, R.id.main_find);
    }

    /** Opens the find tab and waits for the moments. */
    private RecyclerView openFind(String mobile) throws Exception {
        startMain(mobile);
        RecyclerView feed = list(MovingFragment.class);
        // The second moment's row appearing shows the feed has loaded. It is the newest moment, so
        // it sorts first.
        Flows.waitUntil(() -> row(feed, POST2) != null);
        return feed;
    }

    private RecyclerView list(Class<? extends Fragment> tab) {
        // Looks among the attached fragments for one of the tab's class and returns its list. The
        // test fails if no such fragment is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(R.id.public_rv);
            }
        }
        throw new AssertionError(tab + " not shown");
    }

    /** The row of a list that shows this text, or null. */
    private static View row(RecyclerView rv, String text) {
        // Only rows currently attached as children are searched, so a row scrolled out of view
        // counts as absent.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (shows(rv.getChildAt(i), text)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean shows(View v, String text) {
        // A text view with the text counts only if isShown holds, meaning it and its ancestors are
        // visible. When it does not, the caller goes on through the remaining siblings.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.isShown();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static void tap(View parent, int id) {
        parent.findViewById(id).performClick();
        // Idles the main looper so that work posted by the click runs before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a moment from the feed and waits for its comments. */
    private MovingContentActivity open(RecyclerView feed, String content) throws Exception {
        row(feed, content).performClick();
        MovingContentActivity a = (MovingContentActivity) Flows.next(main);
        // The moment's data has arrived once the comment header shows a count.
        Flows.waitUntil(() -> text(a, R.id.moving_comment).startsWith("评论 "));
        return a;
    }

    private boolean logged(String line) {
        // Matches any backend log line that contains the fragment, for example a path followed by
        // "->" and its errcode.
        return backend.log().stream().anyMatch(l -> l.contains(line));
    }

    @Test
    public void tabsSwitchBetweenMomentsVideosAndHealth() throws Exception {
        openFind("13800000001");
        ViewPager pager = main.findViewById(R.id.find_vp);
        Flows.click(main, R.id.find_video_ly);
        // Videos is page 1 of the pager and health is page 2. The line under the video tab shows
        // only while that tab is selected.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.find_video_line).getVisibility());
        Flows.click(main, R.id.find_health_ly);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, main.findViewById(R.id.find_video_line).getVisibility());
    }

    @Test
    public void feedLoadsNewestFirstOnceLocated() throws Exception {
        RecyclerView feed = openFind("13800000001");
        // Newest first puts the second moment above the first.
        assertTrue(row(feed, POST2).getTop() < row(feed, POST1).getTop());
        assertEquals("1.50km", text(row(feed, POST1), R.id.item_moving_distance));
        assertEquals("李师傅", text(row(feed, POST1), R.id.item_moving_name));
    }

    @Test
    public void feedWaitsForALocationFix() throws Exception {
        // Turning off every provider leaves the app with no location fix.
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        for (String provider : manager.getAllProviders()) {
            shadowOf(manager).setProviderEnabled(provider, false);
        }
        startMain("13800000001");
        // The article list still loads, which shows the tab opened. The moments request never goes
        // out, so the feed stays empty.
        Flows.waitUntil(() -> logged("article/getList"));
        assertFalse(logged("dynamics/getAllTeachersDynamicsList"));
        assertEquals(0, list(MovingFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void followAndUnfollowFromTheFeed() throws Exception {
        RecyclerView feed = openFind("13800000001");
        View other = row(feed, POST2);
        // Tapping the unfollowed icon sends the follow request. The followed icon takes its place
        // once the reply arrives.
        tap(other, R.id.item_moving_love_nor);
        Flows.waitUntil(() -> row(feed, POST2).findViewById(R.id.item_moving_love).isShown());
        assertTrue(logged("teacher/concern -> 0"));
        tap(row(feed, POST2), R.id.item_moving_love);
        // Unfollowing asks for confirmation first, and the dialog's right button confirms.
        Flows.clickInDialog(R.id.login_dialog_right);
        Flows.waitUntil(() -> row(feed, POST2).findViewById(R.id.item_moving_love_nor).isShown());
        assertTrue(logged("teacher/cancelConcern -> 0"));
    }

    @Test
    public void likeAndUnlikeFromTheFeed() throws Exception {
        RecyclerView feed = openFind("13800000001");
        // The like count view is the toggle itself. The first tap raises the count to 1 and the
        // second brings it back to 0.
        tap(row(feed, POST2), R.id.item_moving_likes);
        Flows.waitUntil(() -> text(row(feed, POST2), R.id.item_moving_likes).equals("1"));
        tap(row(feed, POST2), R.id.item_moving_likes);
        Flows.waitUntil(() -> text(row(feed, POST2), R.id.item_moving_likes).equals("0"));
        assertTrue(logged("dynamics/praiseDynamics -> 0"));
        assertTrue(logged("dynamics/unpraiseDynamics -> 0"));
    }

    @Test
    public void openAMomentFromTheFeedOrById() throws Exception {
        RecyclerView feed = openFind("13800000001");
        MovingContentActivity a = open(feed, POST1);
        assertEquals("动态详情", text(a, R.id.tv_title));
        assertEquals(POST1, text(a, R.id.item_moving_context));
        // Opens moment 2 through ActivityUtil instead of the feed. Its text and its comment count
        // of 0 both come from the backend.
        ActivityUtil.startMovingContentActivity(main, null, 2, false);
        Activity b = Flows.next(main);
        Flows.waitUntil(() -> text(b, R.id.item_moving_context).equals(POST2));
        Flows.waitUntil(() -> text(b, R.id.moving_comment).equals("评论 0"));
    }

    @Test
    public void commentsShowUnderAMoment() throws Exception {
        MovingContentActivity a = open(openFind("13800000001"), POST1);
        assertEquals("评论 1", text(a, R.id.moving_comment));
        RecyclerView comments = a.findViewById(R.id.moving_content_rv);
        assertEquals("小王", text(row(comments, "辛苦了"), R.id.item_comment_name));
    }

    @Test
    public void commentOnAMoment() throws Exception {
        MovingContentActivity a = open(openFind("13800000001"), POST1);
        // The bottom comment button opens the reply bar. Sending hides it again and brings back
        // the bottom bar.
        Flows.click(a, R.id.moving_bottom_comment);
        assertTrue(a.findViewById(R.id.replay_layout).isShown());
        Flows.type(a, R.id.replay_et, "手法很好");
        Flows.click(a, R.id.replay_img);
        RecyclerView comments = a.findViewById(R.id.moving_content_rv);
        Flows.waitUntil(() -> row(comments, "手法很好") != null);
        assertEquals("评论 2", text(a, R.id.moving_comment));
        assertTrue(a.findViewById(R.id.moving_content_bottom_ly).isShown());
    }

    @Test
    public void replyToAComment() throws Exception {
        MovingContentActivity a = open(openFind("13800000001"), POST1);
        RecyclerView comments = a.findViewById(R.id.moving_content_rv);
        // Clicking a comment row turns the input into a reply to that comment's author, shown as
        // the hint.
        row(comments, "辛苦了").performClick();
        assertEquals("回复 小王:", ((TextView) a.findViewById(R.id.replay_et)).getHint().toString());
        Flows.type(a, R.id.replay_et, "谢谢");
        ((TextView) a.findViewById(R.id.replay_et)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The reply was sent with the keyboard's send action. It shows as a summary line under the
        // comment rather than as a row of its own, so the header count stays at 1.
        Flows.waitUntil(() -> row(comments, "小王等人共1条回复>") != null);
        assertEquals("评论 1", text(a, R.id.moving_comment));
        // The moment counts its comment and the reply.
        assertEquals(2, Flows.post(backend, "dynamics/getSingleDynamics", "id", "1").getAsJsonObject("data")
                .get("comment_num").getAsInt());
    }

    @Test
    public void allRepliesUnderACommentAndReplyThere() throws Exception {
        // A reply by the moment's author is posted straight to the backend first, so the comment
        // opens with one reply already.
        Flows.post(backend, "dynamics/childComment", "auth_token", Flows.token(backend, "13800000002"),
                "parent_id", "1", "content", "谢谢支持");
        MovingContentActivity a = open(openFind("13800000001"), POST1);
        RecyclerView comments = a.findViewById(R.id.moving_content_rv);
        Flows.waitUntil(() -> row(comments, "李师傅等人共1条回复>") != null);
        tap(row(comments, "辛苦了"), R.id.item_comment_more);
        Activity replies = Flows.next(a);
        assertEquals(MovingReplayActivity.class, replies.getClass());
        assertEquals("1条回复", text(replies, R.id.tv_title));
        RecyclerView list = replies.findViewById(R.id.replay_rv);
        Flows.waitUntil(() -> row(list, "谢谢支持") != null && row(list, "辛苦了") != null);
        Flows.type(replies, R.id.replay_et, "不客气");
        Flows.click(replies, R.id.replay_img);
        // The new reply lands at the end of the list. The list is scrolled there on every check
        // because only attached rows are searched.
        Flows.waitUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return row(list, "不客气") != null;
        });
        assertEquals("2条回复", text(replies, R.id.tv_title));
        // Back on the moment, the summary under the comment now counts two replies without any
        // further wait.
        assertNotNull(row(comments, "李师傅等人共2条回复>"));
    }

    @Test
    public void deleteMyComment() throws Exception {
        MovingContentActivity a = open(openFind("13800000001"), POST1);
        RecyclerView comments = a.findViewById(R.id.moving_content_rv);
        // A long press on one's own comment offers to delete it, and the dialog's right button
        // confirms.
        row(comments, "辛苦了").performLongClick();
        Flows.clickInDialog(R.id.login_dialog_right);
        Flows.waitUntil(() -> row(comments, "辛苦了") == null);
        // The backend confirms the moment has no comments left.
        assertEquals(0, Flows.post(backend, "dynamics/getDynamcisCommentList", "id", "1").getAsJsonObject("data")
                .get("total").getAsInt());
    }

    @Test
    public void onlyOwnCommentsAndMomentsCanBeDeleted() throws Exception {
        // A second comment from another account is added first, as comment 2, which the direct
        // deletion below targets.
        Flows.post(backend, "dynamics/commentDynamics", "auth_token", Flows.token(backend, "13800000002"),
                "id", "1", "content", "欢迎再来");
        MovingContentActivity a = open(openFind("13800000001"), POST1);
        // On someone else's moment the delete button is hidden.
        assertFalse(a.findViewById(R.id.item_moving_delete).isShown());
        RecyclerView comments = a.findViewById(R.id.moving_content_rv);
        Flows.waitUntil(() -> row(comments, "欢迎再来") != null);
        row(comments, "欢迎再来").performLongClick();
        // A long press on another user's comment opens no confirm dialog.
        assertFalse(ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && d.findViewById(R.id.login_dialog_right) != null));
        // The backend also refuses both deletions when they are requested directly with this
        // user's token.
        String t = me.auth_token;
        assertEquals("只能删除自己的评论", Flows.post(backend, "dynamics/delDynamicsComment", "auth_token", t,
                "comment_id", "2").get("errmsg").getAsString());
        assertEquals("只能删除自己的动态", Flows.post(backend, "dynamics/delDynamics", "auth_token", t, "id", "1")
                .get("errmsg").getAsString());
    }

    @Test
    public void deleteMyMomentButNeitherRewardNorBookMyself() throws Exception {
        // This time the test logs in as the author of moment 1.
        RecyclerView feed = openFind("13800000002");
        MovingContentActivity a = open(feed, POST1);
        Flows.click(a, R.id.moving_bottom_reward);
        assertEquals("不能打赏自己", ShadowToast.getTextOfLatestToast());
        Flows.click(a, R.id.moving_bottom_appointment);
        assertEquals("不可以预约自己", ShadowToast.getTextOfLatestToast());
        // Neither refusal starts a screen.
        assertNull(shadowOf(a).getNextStartedActivity());
        Flows.click(a, R.id.item_moving_delete);
        Flows.clickInDialog(R.id.login_dialog_right);
        Flows.waitUntil(a::isFinishing);
        // Deleting closes the detail screen and removes the moment from the feed behind it.
        Flows.waitUntil(() -> row(feed, POST1) == null);
        assertEquals("动态不存在或已删除", Flows.post(backend, "dynamics/getSingleDynamics", "id", "1")
                .get("errmsg").getAsString());
    }

    @Test
    public void rewardAndBookTheAuthor() throws Exception {
        MovingContentActivity a = open(openFind("13800000001"), POST1);
        Flows.click(a, R.id.moving_bottom_reward);
        Intent gift = shadowOf(a).getNextStartedActivity();
        assertEquals(TeacherGiftActivity.class.getName(), gift.getComponent().getClassName());
        // Reward opens the gift screen for the author's id 2. Booking starts its screen
        // asynchronously, hence the wait on peek.
        assertEquals("2", gift.getStringExtra(ActivityUtil.EXTRA_TEACHER_ID));
        Flows.click(a, R.id.moving_bottom_appointment);
        Flows.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(ServiceOrderActivity.class.getName(), order.getComponent().getClassName());
    }

    @Test
    public void viewAndSaveAPhoto() throws Exception {
        MovingContentActivity a = open(openFind("13800000001"), POST1);
        RecyclerView photos = a.findViewById(R.id.item_img_rv);
        // The photo list holds 4 items. Tapping the item at position 3 opens the preview on that
        // page.
        assertEquals(4, photos.getAdapter().getItemCount());
        tap(HomeTest.row(photos, 3), R.id.item_moving_img);
        Activity big = Flows.next(a);
        assertEquals(BigPhotoPreviewActivity.class, big.getClass());
        assertEquals(4, ((ViewGroup) big.findViewById(R.id.big_photo_ly)).getChildCount());
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // The camera folder must exist for the save to write into it. mkdirs returns false when
        // the folder already exists, hence the isDirectory check.
        assertTrue(camera.mkdirs() || camera.isDirectory());
        ViewPager pager = big.findViewById(R.id.view_pager_fixed);
        assertEquals(3, pager.getCurrentItem());
        // The page on screen is whichever pager child starts at the current scroll offset.
        View page = pager.getChildAt(0).getLeft() == pager.getScrollX() ? pager.getChildAt(0) : pager.getChildAt(1);
        ImageView photo = page.findViewById(R.id.img_big_photo);
        Flows.waitUntil(() -> photo.getDrawable() != null);
        // A down event and an up event a second apart, with the looper idled in between, make a
        // long press on the photo, which opens the save dialog.
        long t = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, 20, 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save_img).performClick();
        Flows.waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Saving writes exactly one file into the camera folder.
        assertEquals(1, camera.list().length);
    }

    @Test
    public void playAFeaturedVideo() throws Exception {
        openFind("13800000001");
        Flows.click(main, R.id.find_video_ly);
        String url = backend.baseUrl() + "/files/v2.mp4";
        // Registers the video's URL with the media player shadow as 60 seconds long with no
        // preparation delay, so preparing it succeeds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        RecyclerView videos = list(VideoFragment.class);
        Flows.waitUntil(() -> row(videos, "李师傅") != null);
        assertEquals("36", text(row(videos, "李师傅"), R.id.item_video_sees));
        row(videos, "李师傅").performClick();
        ActivityController<VideoDetailActivity> screen =
                Robolectric.buildActivity(VideoDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        VideoDetailActivity v = screen.get();
        assertEquals("ID:2", text(v, R.id.detail_id));
        JCVideoPlayerStandard player = v.findViewById(R.id.detail_video);
        // The player's currentState reads 2 once loaded, 3 while the screen is paused, 2 again
        // after resume, and 0 after the close button.
        Flows.waitUntil(() -> player.currentState == 2);
        screen.pause();
        assertEquals(3, player.currentState);
        screen.resume();
        assertEquals(2, player.currentState);
        Flows.click(v, R.id.detail_delete);
        assertTrue(v.isFinishing());
        assertEquals(0, player.currentState);
    }

    @Test
    public void featuredVideosAreThoseOfTheCity() throws Exception {
        // The device is moved to another city before start. The featured list comes back empty, so
        // the empty view shows once the request returns.
        Flows.locate(26.08, 119.30, "福州市");
        startMain("13800000001");
        Flows.click(main, R.id.find_video_ly);
        Flows.waitUntil(() -> logged("teacher/getMediaVideoList"));
        Flows.waitUntil(() -> main.findViewById(R.id.video_no_ly).isShown());
    }

    @Test
    public void readAHealthArticle() throws Exception {
        openFind("13800000001");
        Flows.click(main, R.id.find_health_ly);
        RecyclerView articles = list(HealthFragment.class);
        Flows.waitUntil(() -> row(articles, "春季养生五要点") != null);
        row(articles, "春季养生五要点").performClick();
        Activity web = Flows.next(main);
        assertEquals(MyWebViewActivity.class, web.getClass());
        assertEquals("资讯详情", text(web, R.id.tv_title));
        assertEquals("https://wap.health-app.example/fax/zxneiye.html?id=1&t=" + me.auth_token,
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void emptyCommentsAreRefused() throws Exception {
        MovingContentActivity a = open(openFind("13800000001"), POST1);
        Flows.click(a, R.id.moving_bottom_comment);
        // An empty comment is caught on the device: a toast shows, the bar stays open and no
        // request goes out.
        Flows.click(a, R.id.replay_img);
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.replay_layout).isShown());
        assertFalse(logged("commentDynamics"));
        // Spaces alone pass the device's check and reach the backend, which rejects them with
        // errcode 1, so the count stays at 1.
        Flows.type(a, R.id.replay_et, "  ");
        ((TextView) a.findViewById(R.id.replay_et)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        Flows.waitUntil(() -> logged("dynamics/commentDynamics -> 1 请输入评论内容"));
        assertEquals("评论 1", text(a, R.id.moving_comment));
    }
}
