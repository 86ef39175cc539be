package cn.melvarex.kxys;

import static cn.melvarex.kxys.Flows.clickInDialog;
import static cn.melvarex.kxys.Flows.text;
import static cn.melvarex.kxys.Flows.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Backend;

import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.model.home.activity.QRScannerActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.AuditFaceActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.AuditIdcardActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.AuditTechContractActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.AuditTechRuleActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.SignContractActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.SignRuleActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.TeacherStatusActivity;
import cn.melvarex.kxys.ui.activity.MainActivity;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The technician sign-up jobs and the status screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TeacherSignUpTest {

    /**
     * Each controller built by open(); static because the helpers that add to it are static, and
     * emptied in closeAll() after destroying each screen.
     */
    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();
    private Backend backend;
    /**
     * Set only by logIn(); me() reads its auth_token, so a test must log in before calling me().
     */
    private UserInfoBean user;

    @Before
    public void setUp() throws Exception {
        backend = device();
    }

    /** A fresh backend stand-in and a device with its SD card mounted and nothing in its media store. */
    static Backend device() throws Exception {
        Flows.dropBusSubscribers();
        // Registers Media under the MediaStore authority so the app's image and video queries
        // reach the lists below; those lists are static, so they are cleared here to drop files a
        // previous test added.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Media.images.clear();
        Media.videos.clear();
        // Reset here and again in closeAll(), so every test starts and ends with the flag at
        // false.
        AppConfig.isToken = false;
        // Mounted external storage is needed by photoFile(), which writes into the external cache
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Flows.backend();
    }

    @After
    public void tearDown() {
        // The backend is stopped before the screens are destroyed, in that order.
        backend.stop();
        closeAll();
    }

    /** Destroys the screens a test opened, so that none of them still answers RxBus events in later tests. */
    static void closeAll() {
        for (ActivityController<?> c : SCREENS) {
            // Walks each screen through the rest of its lifecycle in Android order: pause, then
            // stop, then destroy.
            c.pause().stop().destroy();
        }
        SCREENS.clear();
        AppConfig.isToken = false;
    }

    // ---------------------------------------------------------------- helpers

    private void logIn(String mobile) throws Exception {
        user = Flows.logIn(backend, mobile);
    }

    /**
     * Posts user/index with the logged-in user's token and returns the data object; the tests read
     * is_teacher and contract_status from it to check what the backend recorded.
     */
    private JsonObject me() throws Exception {
        return Flows.post(backend, "user/index", "auth_token", user.auth_token).getAsJsonObject("data");
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume; idling the main looper
        // afterwards runs whatever the screen posted, so the returned activity is already settled.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        SCREENS.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** The activity that from started last (for a result or not), built and shown. */
    static <T extends Activity> T started(Activity from, Class<T> cls) {
        return open(cls, startedIntent(from, cls));
    }

    static Intent startedIntent(Activity from, Class<?> cls) {
        // Waits because a screen may start the next one only after asynchronous work; peek does
        // not consume the intent, the get below does, so a later call sees the following start.
        Flows.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails the test if the screen started some other activity than the one expected.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** The shown view under root whose text is exactly text, or null. */
    static TextView find(View root, String text) {
        // Depth-first search in child order, so the first matching view wins; isShown() skips
        // views that are hidden themselves or have a hidden ancestor, and the text must match
        // exactly.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    static void tap(View root, String text) {
        TextView t = find(root, text);
        // The assertion message is the text, and it fails both when no shown view has that text
        // and when performClick() returns false because the view has no click listener.
        assertTrue(text, t != null && t.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The RxBinding clicks take one tap a second. */
    static void second() throws InterruptedException {
        // 1100 ms is just over the one-second window, so the next click is not swallowed as a
        // repeat.
        Thread.sleep(1100);
    }

    /** Returns what {@code done} set as its result to the activity that started it. */
    static void deliver(Activity to, Activity done) {
        // done must already be finishing, meaning it has set its result; its own intent, result
        // code and result intent are passed to `to` as though the started activity had returned.
        assertTrue(done.isFinishing());
        shadowOf(to).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws a stroke on a signature pad. */
    static void sign(View pad) {
        // One stroke of four events over 30 ms: down at (20,20), moves to (80,60) and (140,30), up
        // at (140,30).
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 140, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 140, 30, 0));
    }

    static Bitmap photo() {
        // A small 40×30 solid gray image, used both as a face preview and as the content of photo
        // files.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GRAY);
        return b;
    }

    static File photoFile(String name) throws Exception {
        // The file name is chosen by the caller; the camera step passes the last segment of the
        // output URI the app asked the camera to fill.
        File f = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
        try (OutputStream out = new FileOutputStream(f)) {
            photo().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The device's media store: the images, and the videos with their thumbnails, that a test puts there. */
    public static class Media extends ContentProvider {
        static final List<File> images = new ArrayList<>();
        static final List<File[]> videos = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The URI's path segments pick the table: any path with "images" serves image rows,
            // one with "thumbnails" serves video thumbnails, and anything else serves video rows.
            List<String> path = uri.getPathSegments();
            boolean thumbs = path.contains("thumbnails");
            String[] columns = path.contains("images") ? new String[]{"_id", "_data", "date_added"} : thumbs
                    ? new String[]{"_id", "_data", "video_id"}
                    : new String[]{"_id", "_data", "_display_name", "_size", "duration", "datetaken", "title"};
            // When the caller passes a projection the cursor has only those columns;
            // RowBuilder.add(name, value) ignores names the cursor lacks, so rows can always be
            // filled from the full column list.
            MatrixCursor c = new MatrixCursor(projection == null ? columns : projection);
            for (int i = 0; i < (path.contains("images") ? images : videos).size(); i++) {
                Object[] row;
                if (path.contains("images")) {
                    // Image ids are the 1-based list index and date_added is the 0-based index. A
                    // row is kept when the path ends in "media" (the whole table) or contains its
                    // id, so .../images/media/1 returns only the first image.
                    row = new Object[]{i + 1, images.get(i).getPath(), i};
                    if (!path.get(path.size() - 1).equals("media") && !path.contains(String.valueOf(i + 1))) {
                        continue;
                    }
                } else if (thumbs) {
                    // A thumbnail row is the second file of the video's pair, and it is returned
                    // only when the selection is exactly video_id= followed by that video's
                    // 1-based id.
                    row = new Object[]{i + 1, videos.get(i)[1].getPath(), i + 1};
                    if (!selection.equals("video_id=" + (i + 1))) {
                        continue;
                    }
                } else {
                    File v = videos.get(i)[0];
                    // Video rows use the first file of the pair, take name and size from the file,
                    // and give a fixed duration of 12000 and datetaken 0.
                    row = new Object[]{i + 1, v.getPath(), v.getName(), v.length(), 12000, 0, v.getName()};
                }
                MatrixCursor.RowBuilder b = c.newRow();
                for (int k = 0; k < columns.length; k++) {
                    b.add(columns[k], row[k]);
                }
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- steps

    /** The contract form, signed on SignContractActivity, uploaded as a snapshot. */
    Activity contract(String idCard) throws Exception {
        // Opens the contract form as if entered for agent 5; the ID number is the caller's, so
        // tests can pass valid or invalid numbers.
        Activity contract = open(AuditTechContractActivity.class, intent(AuditTechContractActivity.class)
                .putExtra("agent_id", "5"));
        Flows.type(contract, R.id.top_tech_name_text, "王小明");
        Flows.type(contract, R.id.top_tech_idcard_text, idCard);
        Flows.type(contract, R.id.top_tech_address_text, "莆田市城厢区");
        Flows.type(contract, R.id.top_tech_phone_text, "13800000001");
        Flows.click(contract, R.id.sign_info_bg);
        Activity sign = started(contract, SignContractActivity.class);
        // The signing screen is expected to show the name typed on the form.
        assertEquals("王小明", text(sign, R.id.tech_name_edit));
        sign(sign.findViewById(R.id.sign_view));
        Flows.click(sign, R.id.save_text);
        // The signed result must reach the form before next_step is tapped, or the form would lack
        // the signature.
        deliver(contract, sign);
        Flows.click(contract, R.id.next_step_text);
        return contract;
    }

    @Test
    public void signUpFromContractToFaceMakesACertifiedTechnician() throws Exception {
        logIn("13800000001");
        // The 18-character ID number here passes the form's length check, unlike the one in the
        // refusal test.
        Activity contract = contract("35030219900101123X");
        // The rules, signed on SignRuleActivity
        Activity rule = started(contract, AuditTechRuleActivity.class);
        Flows.click(rule, R.id.sign_info_bg);
        Activity signRule = started(rule, SignRuleActivity.class);
        sign(signRule.findViewById(R.id.sign_view));
        Flows.click(signRule, R.id.save_text);
        deliver(rule, signRule);
        Flows.click(rule, R.id.next_step_text);
        // The ID card, front from the camera, back from the gallery
        Activity card = started(rule, AuditIdcardActivity.class);
        Flows.click(card, R.id.idcard_front_imgview);
        clickInDialog(R.id.photo_photo);
        Intent camera = shadowOf(card).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera returns RESULT_OK with no data intent; the app is expected to use the output
        // URI it supplied.
        shadowOf(card).receiveResult(camera, Activity.RESULT_OK, null);
        // the camera's file, written after the preview: this JVM can't close a provider's file descriptor
        photoFile(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        // Added before the pick so that the content URI ending in 1 below resolves to this file as
        // the first image row.
        Media.images.add(photoFile("back.png"));
        Flows.click(card, R.id.idcard_back_imgview);
        clickInDialog(R.id.photo_select);
        Intent pick = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(card).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        Flows.click(card, R.id.next_step_text);
        // The face; without a camera the test puts the photo where the camera callback would
        Activity face = started(card, AuditFaceActivity.class);
        // The face button moves through labelled steps, each tap checked by its new label;
        // second() separates the taps because clicks are throttled to one a second.
        Flows.click(face, R.id.excute_text);
        assertEquals("拍照", text(face, R.id.excute_text));
        second();
        Flows.click(face, R.id.excute_text);
        assertEquals("上传认证", text(face, R.id.excute_text));
        ((ImageView) face.findViewById(R.id.face_imgview)).setImageBitmap(photo());
        second();
        Flows.click(face, R.id.excute_text);
        // Success means the face screen finishes with the success toast, the three earlier screens
        // are finishing too, and the backend records is_teacher 2 and contract_status 20.
        Flows.waitUntil(face::isFinishing);
        assertEquals("提交资料成功", ShadowToast.getTextOfLatestToast());
        assertTrue(contract.isFinishing() && rule.isFinishing() && card.isFinishing());
        JsonObject me = me();
        assertEquals(2, me.get("is_teacher").getAsInt());
        assertEquals(20, me.get("contract_status").getAsInt());
    }

    @Test
    public void anIdNumberThatIsNot18CharactersIsRefused() throws Exception {
        logIn("13800000001");
        Activity contract = open(AuditTechContractActivity.class, intent(AuditTechContractActivity.class)
                .putExtra("agent_id", "5"));
        Flows.type(contract, R.id.top_tech_name_text, "王小明");
        // This number has 17 characters; the form refuses it at next_step, and the signing screen
        // refuses it again on save and stays open.
        Flows.type(contract, R.id.top_tech_idcard_text, "35030219900101123");
        Flows.type(contract, R.id.top_tech_address_text, "莆田市城厢区");
        Flows.type(contract, R.id.top_tech_phone_text, "13800000001");
        Flows.click(contract, R.id.next_step_text);
        assertEquals("头部乙方证件号码不为18位身份证号码", ShadowToast.getTextOfLatestToast());
        Flows.click(contract, R.id.sign_info_bg);
        Activity sign = started(contract, SignContractActivity.class);
        sign(sign.findViewById(R.id.sign_view));
        Flows.click(sign, R.id.save_text);
        assertEquals("乙方证件号码不为18位身份证号码", ShadowToast.getTextOfLatestToast());
        assertFalse(sign.isFinishing());
        // The refusal must happen before any upload: the backend log shows no uploadContractImage
        // request.
        assertTrue(backend.log().stream().noneMatch(l -> l.contains("uploadContractImage")));
    }

    @Test
    public void refusedFaceUploadReturnsToTheCameraStep() throws Exception {
        logIn("13800000001");
        // The face screen is opened directly, with no contract, rules or ID card submitted first,
        // so the backend refuses the upload.
        Activity face = open(AuditFaceActivity.class, intent(AuditFaceActivity.class));
        Flows.click(face, R.id.excute_text);
        second();
        Flows.click(face, R.id.excute_text);
        ((ImageView) face.findViewById(R.id.face_imgview)).setImageBitmap(photo());
        second();
        Flows.click(face, R.id.excute_text);
        waitToast("请先完成上一步");
        // After the refusal the button is back at the camera step, the screen stays open and the
        // backend status stays 0.
        assertEquals("拍照", text(face, R.id.excute_text));
        assertFalse(face.isFinishing());
        assertEquals(0, me().get("contract_status").getAsInt());
    }

    @Test
    public void technicianSeesPassedStatusAndGivesTheIdentityUp() throws Exception {
        // This mobile is expected to be a technician already; the test waits until the mine tab
        // shows the name and a non-empty count before opening the status screen.
        logIn("13800000003");
        Activity main = open(MainActivity.class, intent(MainActivity.class));
        Flows.click(main, R.id.main_mine);
        Flows.waitUntil(() -> "张技师".equals(text(main, R.id.mine_name)) && !text(main, R.id.mine_black_num).isEmpty());
        Flows.click(main, R.id.mine_master_info);
        Activity status = started(main, TeacherStatusActivity.class);
        assertEquals("解除合约", text(status, R.id.review_bottom));
        Flows.click(status, R.id.review_bottom);
        clickInDialog(R.id.dialog_release_confirm);
        Flows.waitUntil(status::isFinishing);
        // Releasing the contract sets the backend status to 50.
        assertEquals(50, me().get("contract_status").getAsInt());
        // the mine tab reloads on 1004 and keeps the new status; its status screen now offers to re-apply
        Flows.waitUntil(() -> UserInfoDaoManager.getInstance().getUserInfo().contract_status == 50);
        // A new status screen reads the updated stored user, so its bottom button offers
        // re-applying, and tapping it must start the QR scanner.
        Activity again = open(TeacherStatusActivity.class, intent(TeacherStatusActivity.class));
        assertEquals("重新申请", text(again, R.id.review_bottom));
        Flows.click(again, R.id.review_bottom);
        startedIntent(again, QRScannerActivity.class);
    }
}
