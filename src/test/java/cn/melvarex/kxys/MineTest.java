/*
 * Robolectric tests for the mine tab of MainActivity and the screens it opens, run against a local
 * backend that setUp starts fresh for each test. Each test logs in a fixture user by mobile
 * number, which sets the user field. mineTab, me and listed read that field, so login must come
 * first. The test drives the UI through Flows helpers and idles the main looper so posted work
 * runs. It then checks the result twice: on screen, and in what the backend stores, read back
 * through api. Robolectric does not launch started activities, so tests read the started intents,
 * build the targets themselves and pass their results back with receiveResult.
 */
package cn.melvarex.kxys;

import static cn.melvarex.kxys.Flows.text;
import static cn.melvarex.kxys.Flows.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import cn.melvarex.kxys.bean.LocalVideoBean;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.model.home.activity.QRScannerActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.AuditTechContractActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.LocalVideoActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.TeacherInfoActivity;
import cn.melvarex.kxys.model.mine.activity.user.ChangeSignatureActivity;
import cn.melvarex.kxys.model.mine.activity.user.NickNameActivity;
import cn.melvarex.kxys.model.mine.fragment.CouponExpiredFragment;
import cn.melvarex.kxys.model.mine.fragment.CouponNoUsedFragment;
import cn.melvarex.kxys.model.mine.fragment.CouponUsedFragment;
import cn.melvarex.kxys.ui.activity.MainActivity;
import cn.melvarex.kxys.util.AESUtil;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.SystemUtil;
import cn.melvarex.kxys.widget.wheelview.TimeWheelView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The mine tab (MainActivity tab 3) and the screens it opens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MineTest {

    /**
     * Created in setUp and stopped in tearDown, so no test sees another test's data; every api,
     * login and log call goes to it.
     */
    private Backend backend;
    /**
     * Set by login and null before it; me, listed and mineTab dereference it, so they fail if a
     * test calls them before logging in.
     */
    private UserInfoBean user;
    /**
     * Kept by mineTab so that the coupon test can hand an intent to the same MainActivity instance
     * through newIntent; each mineTab call replaces it.
     */
    private ActivityController<MainActivity> mainController;

    @Before
    public void setUp() throws Exception {
        backend = Flows.backend();
        // FileProvider keeps the roots it resolved in a static map; each test has new storage directories.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it must be made accessible, and get(null) reads it
        // without an instance.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        // Stopping here lets the next setUp start a backend with its initial data.
        backend.stop();
    }

    /** A form POST to the stand-in, which must succeed; answers the reply's data. */
    private JsonObject api(String path, String... kv) throws Exception {
        JsonObject reply = Flows.post(backend, path, kv);
        // errcode is compared as a string, so both a numeric and a string 0 pass; the whole reply
        // is the failure message, so a refused call shows its reason.
        assertEquals(reply.toString(), "0", reply.get("errcode").getAsString());
        // Answers null when data is absent or is not an object, such as an array; callers that
        // chain get on the result expect an object here.
        return reply.has("data") && reply.get("data").isJsonObject() ? reply.getAsJsonObject("data") : null;
    }

    /** Logs mobile in through the stand-in and stores the user, as LoginActivity does. */
    private void login(String mobile) throws Exception {
        // Each call replaces the stored user, so after two logins the helpers act for the second
        // one.
        user = Flows.logIn(backend, mobile);
    }

    /** What the stand-in now keeps for the logged-in user (user/index). */
    private JsonObject me() throws Exception {
        // Every call makes a fresh request, so it reflects changes made through the UI since the
        // last call.
        return api("user/index", "auth_token", user.auth_token);
    }

    private Activity mineTab() {
        // setup takes the activity through create, start and resume, which loads the tab's data.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        Flows.click(main, R.id.main_mine);
        // Only the fixture user with id 1 gets the extra Flows.couponOffer step after the tab is
        // opened; other users skip it.
        if (user.users_id == 1) {
            Flows.couponOffer();
        }
        return main;
    }

    /** The profile editor, opened from the mine tab's edit entry. */
    private Activity userInfo(Activity main) throws Exception {
        // Flows.next yields the activity that the edit entry started from main.
        Flows.click(main, R.id.mine_edit);
        return Flows.next(main);
    }

    private static void click(View root, int id) {
        // performClick returns false when the view has no click listener, so the assert catches a
        // row whose button was never wired; searching from root lets this reach a view inside one
        // list row.
        assertTrue(root.findViewById(id).performClick());
        // Idling runs the work the click posted to the main looper before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File png(File f) throws Exception {
        // mkdirs lets callers name files under cache or crop paths that do not exist yet.
        f.getParentFile().mkdirs();
        // A 4 by 4 ARGB_8888 bitmap is enough for a decodable image; PNG ignores the quality of
        // 100. Returns the same file so calls can be chained.
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    // ------------------------------------------------------------------ MI1-MI3 the mine tab

    @Test
    public void profileSummary() throws Exception {
        login("13800000001");
        Activity main = mineTab();
        // The summary loads asynchronously, so the test polls the follow count first; once it
        // reads 1, the name and blacklist count are read without waiting.
        Flows.waitUntil(() -> "1".equals(text(main, R.id.mine_attention_num)));
        assertEquals("小王", text(main, R.id.mine_name));
        assertEquals("0", text(main, R.id.mine_black_num));
        // This user does not see the order toggle; only the teacher test below finds it shown.
        assertFalse(main.findViewById(R.id.mine_open_order).isShown());
    }

    @Test
    public void teacherStopsAndStartsTakingOrders() throws Exception {
        login("13800000002");
        Activity main = mineTab();
        // Waiting for the blacklist count as well means the profile request has finished before
        // the toggle is tapped.
        Flows.waitUntil(() -> main.findViewById(R.id.mine_open_order).isShown() && !text(main, R.id.mine_black_num).isEmpty());
        Flows.click(main, R.id.mine_open_order);
        // The first tap turns taking orders off without a dialog, and the backend then holds
        // serve_status 0; turning it back on goes through a confirm dialog.
        Flows.waitUntil(() -> "开始接单".equals(text(main, R.id.mine_open_order_say)));
        assertEquals("0", me().get("serve_status").getAsString());
        // Thread.sleep advances wall-clock time, which idling the looper does not, so the two taps
        // on the toggle are more than a second apart in real time.
        Thread.sleep(1100);
        Flows.click(main, R.id.mine_open_order);
        Flows.clickInDialog(R.id.login_dialog_right);
        Flows.waitUntil(() -> "关闭接单".equals(text(main, R.id.mine_open_order_say)));
        assertEquals("1", me().get("serve_status").getAsString());
    }

    @Test
    public void teacherOpensOwnHomepage() throws Exception {
        login("13800000002");
        Activity main = mineTab();
        Flows.click(main, R.id.mine_head);
        // Tapping the head does not open a dialog; it starts TeacherInfoActivity for the teacher's
        // own id.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TeacherInfoActivity.class.getName(), next.getComponent().getClassName());
        // A default of 0 makes a missing extra fail rather than pass.
        assertEquals(2, next.getIntExtra(ActivityUtil.EXTRA_USER_ID, 0));
    }

    // ------------------------------------------------------------------ MI4-MI11 the profile editor

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarFromAlbumIsCroppedAndUploaded() throws Exception {
        // NATIVE graphics mode makes Bitmap.compress in png write real image bytes that the upload
        // can send.
        login("13800000001");
        Activity info = userInfo(mineTab());
        Flows.click(info, R.id.personal_head_ly);
        Flows.clickInDialog(R.id.photo_select);
        // The sequence is a pick intent, then the picked file's Uri is returned, then a crop
        // intent on that Uri follows, then the crop result arrives.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.fromFile(png(new File(info.getExternalCacheDir(), "album.png")));
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());
        // No crop app runs here, so the test itself writes the image to the crop's EXTRA_OUTPUT
        // path; the crop result intent is null, so the activity must read the cropped file from
        // that path.
        File cropped = png(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        waitToast("头像修改成功");
        // The backend's stored avatar path keeps the uploaded file's name, so endsWith ties it to
        // this crop.
        assertTrue(me().get("avatar").getAsString().endsWith(cropped.getName()));
    }

    @Test
    public void nicknameIsChangedAndShownOnTheMineTab() throws Exception {
        login("13800000001");
        Activity main = mineTab();
        // The tab's own profile load must finish before the editor opens, so the later check of
        // mine_name sees the edited name.
        Flows.waitUntil(() -> !text(main, R.id.mine_black_num).isEmpty());
        Activity info = userInfo(main);
        Flows.click(info, R.id.personal_nick_name_ly);
        Intent asked = shadowOf(info).getNextStartedActivityForResult().intent;
        // The nickname screen is built from the captured intent so that it gets the same extras
        // the editor sent.
        Activity nick = Robolectric.buildActivity(NickNameActivity.class, asked).setup().get();
        Flows.type(nick, R.id.nike_name_et, "老王");
        Flows.click(nick, R.id.tv_right);
        Flows.waitUntil(nick::isFinishing);
        // Passing the finished activity's result code and intent back plays the return to the
        // editor by hand.
        shadowOf(info).receiveResult(asked, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("老王", text(info, R.id.personal_nick_name));
        // The mine tab shows the new name as well, with no reload step in the test.
        assertEquals("老王", text(main, R.id.mine_name));
        assertEquals("老王", me().get("nickname").getAsString());
    }

    @Test
    public void emptyNicknameIsRefused() throws Exception {
        login("13800000001");
        // Built with no intent at all; refusing empty input does not depend on extras.
        Activity nick = Robolectric.buildActivity(NickNameActivity.class).setup().get();
        Flows.type(nick, R.id.nike_name_et, "");
        Flows.click(nick, R.id.tv_right);
        waitToast("请输入昵称");
        // The screen stays open and the backend keeps the old nickname.
        assertFalse(nick.isFinishing());
        assertEquals("小王", me().get("nickname").getAsString());
    }

    @Test
    public void sexIsChanged() throws Exception {
        login("13800000001");
        Activity info = userInfo(mineTab());
        assertEquals("男", text(info, R.id.personal_sex));
        Flows.click(info, R.id.personal_sex_ly);
        Flows.clickInDialog(R.id.dialog_woman);
        Flows.waitUntil(() -> "女".equals(text(info, R.id.personal_sex)));
        // The dialog_woman choice is stored as sex 2 and shown with the matching label.
        assertEquals("2", me().get("sex").getAsString());
    }

    @Test
    public void ageIsPickedOnTheWheel() throws Exception {
        login("13800000001");
        Activity info = userInfo(mineTab());
        Flows.click(info, R.id.personal_age_ly);
        TimeWheelView wheel = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_age);
        // The test treats the wheel's height as seven rows, so row is one item's height in pixels.
        float row = wheel.getHeight() / 7f;
        // A three-row upward drag over only 30 ms must land on 50; a one-row downward drag over
        // 900 ms, followed by the 300 ms hold in swipe, must then step back to 49.
        swipe(wheel, -3 * row, 30);
        Flows.waitUntil(() -> "50".equals(wheel.getSelectedItem()));
        swipe(wheel, row, 900);
        // The age is only saved on confirm; the backend then holds 49.
        Flows.clickInDialog(R.id.dialog_confirm);
        Flows.waitUntil(() -> "49".equals(text(info, R.id.personal_age)));
        assertEquals("49", me().get("age").getAsString());
    }

    /** A finger moving dy px down the view's middle in ms milliseconds, then held still and lifted. */
    private static void swipe(View v, float dy, long ms) {
        // Touches go to the centre of the view, and x stays fixed, so the drag is purely vertical.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Three moves at thirds of the distance and time: with dy of minus three rows and ms of
        // 30, they arrive 10, 20 and 30 ms after the down at one, two and three rows up.
        for (int i = 1; i <= 3; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + ms * i / 3, MotionEvent.ACTION_MOVE, x, y + dy * i / 3, 0));
        }
        // For drags longer than 100 ms the finger stays 300 ms at the end before lifting, so with
        // ms of 900 the up comes 1200 ms after the down; short drags lift at once.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + ms + (ms > 100 ? 300 : 0), MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signatureAndServiceIntroductionAreChanged() throws Exception {
        login("13800000002");
        Activity info = userInfo(mineTab());
        Flows.click(info, R.id.personal_signature_ly);
        Intent asked = shadowOf(info).getNextStartedActivityForResult().intent;
        Activity sign = Robolectric.buildActivity(ChangeSignatureActivity.class, asked).setup().get();
        Flows.type(sign, R.id.change_present_et, "手法好");
        // Three characters typed leave 37, so the counter counts down from 40.
        assertEquals("还可以输入37个字符", text(sign, R.id.change_present_num));
        Flows.click(sign, R.id.tv_right);
        Flows.waitUntil(sign::isFinishing);
        shadowOf(info).receiveResult(asked, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("手法好", text(info, R.id.personal_signature));

        // The same ChangeSignatureActivity edits the service introduction; the intent carries the
        // current text, which it shows prefilled.
        Flows.click(info, R.id.personal_service_ly);
        asked = shadowOf(info).getNextStartedActivityForResult().intent;
        Activity intro = Robolectric.buildActivity(ChangeSignatureActivity.class, asked).setup().get();
        assertEquals("擅长中式推拿与精油SPA", text(intro, R.id.change_present_et));
        Flows.type(intro, R.id.change_present_et, "擅长足疗");
        Flows.click(intro, R.id.tv_right);
        Flows.waitUntil(intro::isFinishing);
        shadowOf(info).receiveResult(asked, shadowOf(intro).getResultCode(), shadowOf(intro).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("擅长足疗", text(info, R.id.personal_service));
        // A single read checks that both edits reached the backend.
        JsonObject me = me();
        assertEquals("手法好", me.get("signature").getAsString());
        assertEquals("擅长足疗", me.get("introduction").getAsString());
    }

    @Test
    public void localVideoIntroductionIsUploaded() throws Exception {
        login("13800000002");
        Activity info = userInfo(mineTab());
        Flows.click(info, R.id.personal_video_ly);
        Flows.clickInDialog(R.id.dialog_local_video);
        // LocalVideoActivity is not run; the test only checks the target and returns a chosen
        // video itself.
        Intent asked = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(LocalVideoActivity.class.getName(), asked.getComponent().getClassName());
        File video = new File(info.getExternalCacheDir(), "intro.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        File thumb = png(new File(info.getExternalCacheDir(), "intro.png"));
        // The result carries a LocalVideoBean under the extra name video, pointing at the written
        // file and the PNG thumbnail.
        Intent result = new Intent().putExtra("video",
                new LocalVideoBean(1, video.getPath(), thumb.getPath(), "intro.mp4", 8, 0, 12000));
        shadowOf(info).receiveResult(asked, Activity.RESULT_OK, result);
        Flows.waitUntil(() -> "已上传".equals(text(info, R.id.personal_video)));
        // The teacher's public index info for user 2 must list both the video and its thumbnail by
        // file name.
        String intro = api("teacher/getIndexInfo", "user_id", "2").getAsJsonArray("video_introduction").toString();
        assertTrue(intro, intro.contains("intro.mp4") && intro.contains("intro.png"));
    }

    @Test
    public void homepagePhotosAreAddedReorderedAndDeleted() throws Exception {
        login("13800000002");
        // External storage is reported as mounted for the camera capture flow below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity info = userInfo(mineTab());
        RecyclerView strip = info.findViewById(R.id.recycler_view);
        // Two strip items: one seeded photo plus, at position 1, the add tile that the next click
        // uses.
        Flows.waitUntil(() -> strip.isShown() && strip.getAdapter().getItemCount() == 2);
        String seeded = me().getAsJsonArray("avatar_plus").get(0).getAsString();

        click(strip.findViewHolderForAdapterPosition(1).itemView, R.id.add_photo_rl);
        Flows.clickInDialog(R.id.photo_photo);
        Intent capture = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture output Uri's last segment names a file under the external cache dir; writing
        // the image there plays the part of the camera.
        Uri shot = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        png(new File(info.getExternalCacheDir(), shot.getLastPathSegment()));
        shadowOf(info).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        // The crop is asked for the same Uri the camera wrote.
        assertEquals(shot, crop.getData());
        png(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        Flows.waitUntil(() -> strip.getAdapter().getItemCount() == 3);
        // The new photo goes to the backend's avatar_plus list after the seeded one, at index 1.
        String added = me().getAsJsonArray("avatar_plus").get(1).getAsString();

        View first = strip.findViewHolderForAdapterPosition(0).itemView;
        float y = first.getHeight() / 2f, x = first.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down on the first photo, then one second of looper time, so the press turns into a long
        // press before any move.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Six moves of 0.2 item widths each carry the finger 1.2 widths right; event times run
        // from 1020 to 1120 ms, and the up comes at 1200 ms at the same final x.
        for (int i = 1; i <= 6; i++) {
            strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 + i * 20, MotionEvent.ACTION_MOVE,
                    x + first.getWidth() * 0.2f * i, y, 0));
        }
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, x + first.getWidth() * 1.2f, y, 0));
        // The lambda cannot throw the checked exception from me, so the test wraps it in
        // AssertionError; the wait ends once the added photo is first on the backend.
        Flows.waitUntil(() -> {
            try {
                return me().getAsJsonArray("avatar_plus").get(0).getAsString().equals(added);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // Position 0 now holds the added photo, so deleting it leaves exactly the seeded one on
        // the backend, compared as the whole JSON array.
        click(strip.findViewHolderForAdapterPosition(0).itemView, R.id.item_photo_delete);
        Flows.waitUntil(() -> strip.getAdapter().getItemCount() == 2);
        assertEquals("[\"" + seeded + "\"]", me().getAsJsonArray("avatar_plus").toString());
    }

    // ------------------------------------------------------------------ MI12-MI13 follows and blacklist

    /** The row of the list showing nickname, once the list has loaded. */
    private static View row(Activity a, String nickname) {
        // Only attached children are searched, so the row must be on screen; rows can be rebound
        // after a change, so callers find the row again each time.
        RecyclerView list = a.findViewById(R.id.public_rv);
        // A one-slot array carries the found view out of the lambda, since captured locals must be
        // effectively final.
        View[] found = new View[1];
        Flows.waitUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View v = list.getChildAt(i);
                TextView name = v.findViewById(R.id.item_fans_name);
                if (name != null && nickname.equals(name.getText().toString())) {
                    found[0] = v;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private List<String> listed(String path) throws Exception {
        List<String> names = new ArrayList<>();
        // Names come in the backend's order, and the tests compare that order exactly; a reply
        // without a list fails here.
        api(path, "auth_token", user.auth_token).getAsJsonArray("list")
                .forEach(e -> names.add(e.getAsJsonObject().get("nickname").getAsString()));
        return names;
    }

    @Test
    public void unfollowRemovesOnlyThatOneAndFollowAgain() throws Exception {
        login("13800000001");
        // User 1 starts with one follow (profileSummary waits for a count of 1); following user 3
        // here makes two rows.
        api("teacher/concern", "auth_token", user.auth_token, "concern_user_id", "3");
        Activity main = mineTab();
        Flows.click(main, R.id.mine_attention_ly);
        Activity follows = Flows.next(main);
        View zhang = row(follows, "张技师");
        assertEquals("已关注", ((TextView) zhang.findViewById(R.id.item_fans_remove)).getText().toString());
        click(zhang, R.id.item_fans_remove);
        // Unfollowing asks for confirmation. Afterwards the row stays in the list with its button
        // flipped, and the backend drops only that one follow.
        Flows.clickInDialog(R.id.login_dialog_right);
        Flows.waitUntil(() -> "关注".equals(((TextView) row(follows, "张技师").findViewById(R.id.item_fans_remove)).getText().toString()));
        assertEquals(Arrays.asList("李师傅"), listed("teacher/getConcernList"));
        // Following again needs no dialog, and the backend then lists this user first.
        click(row(follows, "张技师"), R.id.item_fans_remove);
        Flows.waitUntil(() -> "已关注".equals(((TextView) row(follows, "张技师").findViewById(R.id.item_fans_remove)).getText().toString()));
        assertEquals(Arrays.asList("张技师", "李师傅"), listed("teacher/getConcernList"));
        assertTrue(row(follows, "李师傅").performClick());
        // Tapping the other row opens the homepage for user 2.
        assertEquals(2, shadowOf(follows).getNextStartedActivity().getIntExtra(ActivityUtil.EXTRA_USER_ID, 0));
    }

    @Test
    public void blacklistedUserIsRemovedWithoutConfirmation() throws Exception {
        login("13800000001");
        api("teacher/addBlacklist", "auth_token", user.auth_token, "user_id", "3");
        // Two users blacklisted in advance, so the tab count must read 2.
        api("teacher/addBlacklist", "auth_token", user.auth_token, "user_id", "4");
        Activity main = mineTab();
        Flows.waitUntil(() -> "2".equals(text(main, R.id.mine_black_num)));
        Flows.click(main, R.id.mine_black_ly);
        Activity blacks = Flows.next(main);
        // Unlike unfollowing, removal has no dialog, and the row leaves the list: the adapter
        // drops to one item.
        click(row(blacks, "张技师"), R.id.item_fans_remove);
        Flows.waitUntil(() -> ((RecyclerView) blacks.findViewById(R.id.public_rv)).getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("陈老师"), listed("teacher/getBlacklist"));
    }

    // ------------------------------------------------------------------ MI14-MI16 coupons

    private static final Class<?>[] COUPON_TABS = {CouponNoUsedFragment.class, CouponUsedFragment.class,
            CouponExpiredFragment.class};

    /** The coupon rows of the tab's list: name to the row. */
    private static Map<String, View> coupons(Activity a, int tab, int count) {
        ((TabLayout) a.findViewById(R.id.coupon_tab)).getTabAt(tab).select();
        // Idling lets the pager switch and the tab's fragment be created before the rows are
        // polled.
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, View> rows = new LinkedHashMap<>();
        Flows.waitUntil(() -> {
            ViewPager pager = a.findViewById(R.id.coupon_vp);
            View page = null;
            // The page is found by fragment class among all fragments of the manager, whichever
            // pager position they sit at.
            for (Fragment f : ((FragmentActivity) a)
                    .getSupportFragmentManager().getFragments()) {
                if (f.getClass() == COUPON_TABS[tab]) page = f.getView();
            }
            RecyclerView list = page == null ? null : page.findViewById(R.id.public_rv);
            // The map is rebuilt on each poll, so rows left from an earlier pass or an unloaded
            // list never count; names key the rows, so two rows with the same name would collapse
            // into one.
            rows.clear();
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.item_coupon_name);
                if (name != null) rows.put(name.getText().toString(), list.getChildAt(i));
            }
            // The wait holds until the pager shows this tab and exactly count named rows are
            // attached.
            return pager.getCurrentItem() == tab && rows.size() == count;
        });
        return rows;
    }

    @Test
    public void couponsByStateAndUseReturnsToMain() throws Exception {
        login("13800000001");
        Activity main = mineTab();
        Flows.click(main, R.id.mine_coupon);
        Activity coupon = Flows.next(main);
        Map<String, View> unused = coupons(coupon, 0, 2);
        View rate = unused.get("九折券");
        assertEquals("9折券", ((TextView) rate.findViewById(R.id.item_coupon_money)).getText().toString());
        assertEquals("使用服务：中式推拿、精油SPA", ((TextView) rate.findViewById(R.id.item_coupon_type)).getText().toString());
        assertTrue(rate.findViewById(R.id.item_coupon_use).isShown());
        // The same coupon name appears on the unused and expired tabs; each call returns a
        // separate map, so they do not clash.
        assertEquals("满100.0元可用", ((TextView) unused.get("满100减20").findViewById(R.id.item_coupon_conditions)).getText().toString());
        assertTrue(coupons(coupon, 1, 1).containsKey("打赏立减5元"));
        View expired = coupons(coupon, 2, 1).get("满100减20");
        // Expired rows hide the use button and show the status mark instead.
        assertFalse(expired.findViewById(R.id.item_coupon_use).isShown());
        assertTrue(expired.findViewById(R.id.item_coupon_status).isShown());

        // Rows are fetched again, because the views from the first visit to this tab may have been
        // rebound.
        click(coupons(coupon, 0, 2).get("九折券"), R.id.item_coupon_use);
        Intent use = shadowOf(coupon).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), use.getComponent().getClassName());
        // The started intent is handed to the existing MainActivity, which must then select the
        // home tab.
        mainController.newIntent(use);
        assertTrue(main.findViewById(R.id.main_home).isSelected());
        // The header's right entry opens a web page with the coupon rule url.
        assertTrue(coupon.findViewById(R.id.ll_right).performClick());
        Intent rules = shadowOf(coupon).getNextStartedActivity();
        assertEquals("https://api.shop.example/index.php/user/discountRule", rules.getStringExtra("url"));
    }

    // ------------------------------------------------------------------ MI17-MI19 invitations

    /** One invitee has only registered, the other has paid an order. */
    @Test
    public void invitationStatsInviteesAndSharing() throws Exception {
        // The buyer gets a pay password so that it can pay the order below; the second invitee
        // only registers.
        String buyer = Flows.withPayPassword(backend, "13800000001").auth_token;
        String registered = Flows.token(backend, "13800000006");
        // Both invitees scan user 7's code with operation 4, which makes them user 7's invitees.
        api("shareqrcode/scan_qr_code", "auth_token", buyer, "users_id", "7", "operation", "4");
        api("shareqrcode/scan_qr_code", "auth_token", registered, "users_id", "7", "operation", "4");
        // Only the buyer places an order for teacher 2, paid with pay_type 3 and the AES-encrypted
        // pay password, so its status differs from the other invitee's.
        api("order/addServeOrder", "auth_token", buyer, "teacher_users_id", "2", "service_product",
                "[{\"product_id\":1,\"product_num\":1}]", "root_num", "808", "hotel_info",
                "{\"hotel_name\":\"莆田大酒店\",\"hotel_lat\":25.47,\"hotel_lng\":119.01}", "pay_type", "3",
                "pay_password", AESUtil.encrypt("123456"));
        login("13800000007");
        Activity main = mineTab();
        Flows.click(main, R.id.mine_invite);
        Activity invite = Flows.next(main);
        // Polls until the count text holds a 2; the list's first row is the buyer.
        Flows.waitUntil(() -> text(invite, R.id.share_invites).contains("2"));
        assertEquals("我已成功邀请2人，", text(invite, R.id.share_invites));
        RecyclerView list = invite.findViewById(R.id.invite_rv);
        assertEquals("小王", ((TextView) list.getChildAt(0).findViewById(R.id.item_invite_name)).getText().toString());
        // Phones are masked in the middle: 13800000001 shows as 138****0001.
        assertEquals("138****0001", ((TextView) list.getChildAt(0).findViewById(R.id.item_invite_phone)).getText().toString());
        assertEquals("已下单", ((TextView) list.getChildAt(0).findViewById(R.id.item_invite_status)).getText().toString());
        assertEquals("已注册", ((TextView) list.getChildAt(1).findViewById(R.id.item_invite_status)).getText().toString());
        Flows.click(invite, R.id.share_wx);
        // The share call is checked through its log under the UMShare tag: the first entry must
        // start with the WEIXIN platform and the invite link for uid 7.
        String shared = ShadowLog.getLogsForTag("UMShare").get(0).msg;
        assertTrue(shared, shared.startsWith("WEIXIN https://share.example/invite?uid=7:"));
        Flows.click(invite, R.id.invite_rule);
        assertEquals("http://api.app.example/index.php/user/sharerule",
                shadowOf(invite).getNextStartedActivity().getStringExtra("url"));
    }

    // ------------------------------------------------------------------ MI20-MI22 joining through a QR code

    /** The camera scanner reads a code holding text (the scanner view stand-in never reads one itself). */
    private static void scan(Activity scanner, String text) {
        ((QRScannerActivity) scanner).onScannerCompletion(
                new Result(text, null, null, BarcodeFormat.QR_CODE), null, null);
        // onScannerCompletion is called directly with a Result that has no raw bytes or points and
        // nulls for the other two arguments; idling then runs what it posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanningAnAgentCodeStartsTheTechnicianContract() throws Exception {
        login("13800000001");
        Activity main = mineTab();
        // The profile must have loaded before the scanner entry is tapped.
        Flows.waitUntil(() -> "1".equals(text(main, R.id.mine_attention_num)));
        Flows.click(main, R.id.mine_master_info);
        Activity scanner = Flows.next(main);
        assertEquals(QRScannerActivity.class, scanner.getClass());
        // Text that is not the expected JSON gives the invalid-code toast and leaves the scanner
        // open for another try.
        scan(scanner, "https://share.example/not-a-code");
        waitToast("无效二维码");
        // A code with operation 1 finishes the scanner and starts the contract screen, with
        // users_id passed on as the string extra agent_id.
        scan(scanner, "{\"data\":{\"users_id\":\"5\",\"operation\":\"1\"}}");
        Flows.waitUntil(scanner::isFinishing);
        Intent contract = shadowOf(scanner).getNextStartedActivity();
        assertEquals(AuditTechContractActivity.class.getName(), contract.getComponent().getClassName());
        assertEquals("5", contract.getStringExtra("agent_id"));
    }

    @Test
    public void joinAsAgentOrMerchant() throws Exception {
        login("13800000001");
        Activity main = mineTab();
        Flows.click(main, R.id.mine_alignment);
        Activity join = Flows.next(main);
        Flows.click(join, R.id.add_agent);
        // The agent entry opens a web page whose url carries the login token.
        assertEquals("https://wap.example/my/sz/dai.html?token=" + user.auth_token,
                shadowOf(join).getNextStartedActivity().getStringExtra("url"));
        Flows.click(join, R.id.add_shop);
        assertEquals(QRScannerActivity.class.getName(),
                shadowOf(join).getNextStartedActivity().getComponent().getClassName());
        // The scanner the shop button started is not launched by Robolectric, so a new one is
        // built.
        Activity scanner = Robolectric.buildActivity(QRScannerActivity.class).setup().get();
        scan(scanner, "{\"data\":{\"users_id\":\"5\",\"operation\":\"6\"}}"); // an agent's code for merchants
        Flows.waitUntil(scanner::isFinishing);
        // Operation 6 leads to the merchant join page, with the token and agentid 5 in the url.
        assertEquals("https://wap.shop.example/my/sz/comeShop.html?token=" + user.auth_token + "&agentid=5",
                shadowOf(scanner).getNextStartedActivity().getStringExtra("url"));
    }

    // ------------------------------------------------------------------ MI23-MI26 help, feedback, service

    @Test
    public void helpFaqAndFeedback() throws Exception {
        login("13800000001");
        Activity main = mineTab();
        Flows.click(main, R.id.mine_help);
        Activity help = Flows.next(main);
        Flows.click(help, R.id.help_problem);
        assertEquals("http://wap.shop.example/my/faq.html", shadowOf(help).getNextStartedActivity().getStringExtra("url"));
        Flows.click(help, R.id.help_idea);
        Activity idea = Flows.next(help);
        // Only the phone is filled, so the first submit must be refused for missing content.
        Flows.type(idea, R.id.idea_phone, "13800000001");
        Flows.click(idea, R.id.idea_submit);
        waitToast("请输入你的宝贵意见");
        // Wall-clock time is spaced over a second between the two submits, as in the order toggle
        // test.
        Thread.sleep(1100);
        Flows.type(idea, R.id.idea_content, "希望增加夜间服务");
        Flows.click(idea, R.id.idea_submit);
        waitToast("提交成功");
        assertTrue(idea.isFinishing());
        // The backend log confirms that the feedback POST was answered with errcode 0.
        assertTrue(backend.log().contains("POST /index.php/user/addFeedback -> 0"));
    }

    @Test
    public void onlineServiceAndPlaceholders() throws Exception {
        login("13800000001");
        Activity main = mineTab();
        Flows.click(main, R.id.mine_service);
        Intent web = shadowOf(main).getNextStartedActivity();
        // The service url is built from AppConfig.onlineUrl, user id 1, the platform, the app
        // version name and the page title.
        assertEquals(AppConfig.onlineUrl + "1/app_type/Android/version/"
                + SystemUtil.getAppVersionName(main) + "/info/客服中心", web.getStringExtra("url"));
        Flows.click(main, R.id.mine_foot);
        waitToast("敬请期待");
        // Clearing the toasts makes the second waitToast match a new toast, not the one shown for
        // the first entry.
        ShadowToast.reset();
        Flows.click(main, R.id.mine_sign);
        waitToast("敬请期待");
        // getNextStartedActivity removes the intent it returns, so the service intent is already
        // gone and null proves neither placeholder started anything.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
