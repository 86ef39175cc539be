/*
 * Checks the QR code screens under Robolectric against a Backend that each test starts and stops.
 * It covers which codes a user sees by role, sharing and saving the code image, and scanning a
 * code into an invite or an agent link. codeImage fetches a user's code image URL and decode reads
 * it back with ZXing, so the scans feed the scanner real code contents instead of a camera frame.
 * For the photo scan, MediaGetBitmap replaces MediaStore's bitmap loading, so the bytes registered
 * for a content URI are what gets decoded.
 */
package cn.melvarex.kxys;

import static cn.melvarex.kxys.Flows.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import backend.Backend;

import cn.melvarex.kxys.model.home.activity.QRCodeActivity;
import cn.melvarex.kxys.model.home.activity.QRScannerActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.AuditTechContractActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** QR codes: my codes, sharing and saving them, and scanning one by camera or from a photo. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeTest {

    /**
     * Started in setUp and stopped in tearDown for each test.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Flows.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Logs in, opens QRCodeActivity and waits until the backend log shows get_qr_code answered
     * with 0 and the latest dialog has closed, so the caller reads a settled screen.
     */
    private Activity myCodes(String mobile) throws Exception {
        Flows.logIn(backend, mobile);
        Activity qr = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        Flows.waitUntil(() -> backend.log().stream().anyMatch(l -> l.contains("get_qr_code -> 0")));
        Flows.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return qr;
    }

    /**
     * The text under the code, which changes with the code shown.
     */
    private static String say(Activity qr) {
        return Flows.text(qr, R.id.qr_say);
    }

    /** The text of a user's QR code as the stand-in draws it. */
    private String codeImage(String mobile, String operation) throws Exception {
        // The operation value is passed through unchanged; this logs in as the code's owner, so
        // callers log in again to act as the scanner.
        String token = Flows.logIn(backend, mobile).auth_token;
        return post(backend, "shareqrcode/get_qr_code", "auth_token", token, "operation", operation)
                .getAsJsonObject("data").get("img_url").getAsString();
    }

    /** What a camera pointed at this code image reads. */
    private static Result decode(String imageUrl) throws Exception {
        // Downloads the image, copies its ARGB pixels into an RGBLuminanceSource and decodes with
        // QRCodeReader; ZXing throws when no code is found, which fails the test.
        Bitmap bitmap;
        try (InputStream in = new URL(imageUrl).openStream()) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))));
    }

    @Test
    public void myCodesByRole() throws Exception {
        Activity mine = myCodes("13800000001");
        assertEquals(mine.getString(R.string.home_qr_mine), say(mine));
        // An ordinary user gets no bottom switch between codes.
        assertFalse(mine.findViewById(R.id.qr_bottom_ly).isShown());
        // 13800000005 gets the teacher text, and the shop and mine switches change the text under
        // the code.
        Activity agent = myCodes("13800000005");
        assertEquals(agent.getString(R.string.home_qr_teacher), say(agent));
        Flows.click(agent, R.id.qr_shop);
        Flows.waitUntil(() -> "扫描二维码，商家入驻".equals(say(agent)));
        Flows.click(agent, R.id.qr_mine);
        Flows.waitUntil(() -> agent.getString(R.string.home_qr_mine).equals(say(agent)));
    }

    @Test
    public void shareAndSaveMyCode() throws Exception {
        Activity qr = myCodes("13800000001");
        // tv_right opens the share dialog; picking WeChat closes it.
        Flows.click(qr, R.id.tv_right);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.findViewById(R.id.share_wx).performClick());
        Flows.waitUntil(() -> !share.isShowing());
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // mkdirs returns false when the folder already exists, so either outcome is accepted.
        assertTrue(camera.mkdirs() || camera.isDirectory());
        // A long press asks to save; the right button confirms, and the image is written as
        // mine_code.jpg in DCIM/Camera.
        qr.findViewById(R.id.qr_img).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_right).performClick();
        Flows.waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(camera, "mine_code.jpg").length() > 0);
    }

    @Test
    public void scanAFriendsCodeWithTheCamera() throws Exception {
        // User 1's code, to be scanned by 13800000007.
        String code = codeImage("13800000001", "4");
        Flows.logIn(backend, "13800000007");
        QRScannerActivity scanner = Robolectric.buildActivity(QRScannerActivity.class).setup().get();
        // The camera can't be had: the scanner view reports what it decoded as the real one does.
        scanner.onScannerCompletion(new Result("not json", null, null, BarcodeFormat.QR_CODE), null, null);
        // Contents that are not JSON give 无效二维码 and leave the scanner open.
        assertEquals("无效二维码", ShadowToast.getTextOfLatestToast());
        // The decoded code is accepted and the scanner closes.
        scanner.onScannerCompletion(decode(code), null, null);
        Flows.waitUntil(scanner::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        String token = Flows.logIn(backend, "13800000001").auth_token;
        // User 1's my_num in show_invite_data reads 1 after the scan.
        assertEquals("1", post(backend, "inviteregister/show_invite_data", "auth_token", token, "page", "1")
                .getAsJsonObject("data").getAsJsonObject("my_data").get("my_num").getAsString());
    }

    /** MediaStore's getBitmap as Android has it (Robolectric's own answers a blank bitmap). */
    @Implements(MediaStore.Images.Media.class)
    public static class MediaGetBitmap {
        /**
         * Decodes whatever stream the ContentResolver returns for the uri, so a photo registered
         * in the test yields the real code image.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
            try (InputStream in = cr.openInputStream(url)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    @Test
    @Config(shadows = MediaGetBitmap.class)
    public void scanAnAgentsCodeFromAPhoto() throws Exception {
        // Agent 13800000005's code, scanned from a photo by user 1.
        String code = codeImage("13800000005", "1");
        Flows.logIn(backend, "13800000001");
        QRScannerActivity scanner = Robolectric.buildActivity(QRScannerActivity.class).setup().get();
        // tv_right starts an ACTION_PICK request; the picked photo is supplied below.
        Flows.click(scanner, R.id.tv_right);
        Intent pick = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The code image's bytes are registered under the content URI, so the shadow resolver
        // serves them to MediaGetBitmap.
        try (InputStream in = new URL(code).openStream()) {
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                    .registerInputStream(photo, new ByteArrayInputStream(in.readAllBytes()));
        }
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Flows.waitUntil(scanner::isFinishing);
        // Scanning an agent's code opens AuditTechContractActivity with that agent's id, 5.
        Intent audit = shadowOf(scanner).getNextStartedActivity();
        assertEquals(AuditTechContractActivity.class.getName(), audit.getComponent().getClassName());
        assertEquals("5", audit.getStringExtra("agent_id"));
    }
}
