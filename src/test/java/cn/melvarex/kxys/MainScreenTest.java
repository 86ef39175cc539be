/*
 * Checks what the app does around MainActivity: the init service started at launch, logout from
 * settings, JPush notifications and custom messages, the global setting for automatic order
 * acceptance, location upload, and the in-app update. Users are logged in directly with
 * Flows.logIn instead of through the login screen. main() builds MainActivity and drains the main
 * looper, so work posted during start-up has run. push() simulates JPush delivery by building an
 * intent with the cn.jpush.android prefixes and idling the looper, so the receiver has acted
 * before the assertions. Each test gets its own Backend, which tearDown stops.
 */
package cn.melvarex.kxys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import backend.Backend;

import cn.melvarex.kxys.app.InitService;
import cn.melvarex.kxys.bean.GlobleSettingBean;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.GlobleBeanManager;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.model.mine.activity.order.ServiceOrderDetailActivity;
import cn.melvarex.kxys.model.mine.activity.setting.AboutUsActivity;
import cn.melvarex.kxys.model.mine.activity.setting.SettingActivity;
import cn.melvarex.kxys.ui.activity.LoginActivity;
import cn.melvarex.kxys.ui.activity.MainActivity;
import cn.melvarex.kxys.util.SharedPreferencesUtil;

import com.google.gson.JsonObject;
import com.hyphenate.easeui.EaseUI;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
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

/** The main screen's start-up work, push events and broadcasts, and the update, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private Backend backend;
    /**
     * The Robolectric application; broadcasts are sent through it, and the services and activities
     * it started are read from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        backend = Flows.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Logs mobile in through the stand-in and stores the user, as LoginActivity does; its onDestroy
     * leaves is_login false.
     */
    private UserInfoBean login(String mobile) throws Exception {
        UserInfoBean user = Flows.logIn(backend, mobile);
        SharedPreferencesUtil.getInstance().put("is_login", false);
        // Waits until the user row is stored before the test builds any screen that reads it.
        Flows.waitUntil(() -> UserInfoDaoManager.getInstance().getUserInfo() != null);
        return user;
    }

    private MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the tasks MainActivity posted during setup, so anything they start can be
        // observed right after this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Delivers a JPush message as the system does: to a new instance of the receiver that the manifest
     * registers for the action (Robolectric does not register manifest receivers from the resources apk).
     */
    private void push(String action, String... extras) throws Exception {
        // setPackage keeps the broadcast inside the app's own package.
        Intent intent = new Intent("cn.jpush.android.intent." + action).setPackage(app.getPackageName());
        // Extras come in key and value pairs, and each key gets the cn.jpush.android. prefix. For
        // example, ("ALERT", "x") becomes the extra cn.jpush.android.ALERT = "x".
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra("cn.jpush.android." + extras[i], extras[i + 1]);
        }
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the EXTRA JSON of an order push aimed at a technician. For example, pushExtra("7",
     * "t", 8) gives order_id "7", msg_title "t" and link_data.serve_status 8.
     */
    private static String pushExtra(String orderId, String title, int serveStatus) {
        return "{\"order_id\":\"" + orderId + "\",\"msg_title\":\"" + title + "\",\"to_user_type\":\"tech\","
                + "\"msg_type\":\"2\",\"link_data\":{\"serve_status\":" + serveStatus + "}}";
    }

    @Test
    public void startUpServiceInitialisesTheSdks() {
        // Takes the service the application started at launch, then creates and runs it by hand
        // with start id 1.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(InitService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(InitService.class, started).create().startCommand(0, 1);
        Flows.waitUntil(() -> (Boolean) SharedPreferencesUtil.getInstance().get("is_load_hx", false));
        // AppConfig.VOICE is a static flag: with it off, EaseUI must refuse message sounds. It is
        // set back to true so later tests see the default.
        AppConfig.VOICE = false;
        assertFalse(EaseUI.getInstance().getSettingsProvider().isMsgSoundAllowed(null));
        AppConfig.VOICE = true;
    }

    @Test
    public void logoutInSettingsClosesTheMainScreen() throws Exception {
        login("13800000001");
        MainActivity main = main();
        Flows.couponOffer();
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Flows.click(settings, R.id.setting_exit);
        // Confirms the logout dialog. The main screen closing shows that the logout in settings
        // reached the running main screen.
        Flows.clickInDialog(R.id.login_dialog_right);
        Flows.waitUntil(main::isFinishing);
        assertNull(UserInfoDaoManager.getInstance().getUserInfo());
    }

    @Test
    public void servicePushShowsItsTextAndOpensTheOrder() throws Exception {
        login("13800000002");
        MainActivity main = main();
        String[] titles = {"已开始服务", "服务完成", "新续钟订单"};
        // Each round uses order id 7 + i, giving 7, 8 and 9. It expects the alert text as a toast
        // and the order detail opened with that id. getNextStartedActivity removes the intent it
        // returns, so each round sees only its own start.
        for (int i = 0; i < titles.length; i++) {
            push("NOTIFICATION_RECEIVED", "ALERT", "订单" + titles[i], "EXTRA", pushExtra("" + (7 + i), titles[i], 8));
            assertEquals("订单" + titles[i], ShadowToast.getTextOfLatestToast());
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(ServiceOrderDetailActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("" + (7 + i), next.getStringExtra("order_no"));
        }
    }

    private boolean exitLoginShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog exists or the latest one is hidden, so the check returns false
        // instead of throwing.
        TextView content = d == null || !d.isShowing() ? null : d.findViewById(R.id.login_dialog_content);
        return content != null && content.getText().toString().equals(app.getString(R.string.login_account_content));
    }

    @Test
    public void loggedInElsewhereGoesBackToLogin() throws Exception {
        login("13800000001");
        MainActivity main = main();
        Flows.couponOffer();
        // A newOrderType message must not log out: no exit dialog is shown and the user stays
        // stored.
        push("MESSAGE_RECEIVED", "CONTENT_TYPE", "newOrderType", "MESSAGE", "新订单");
        assertFalse(exitLoginShown());
        assertNotNull(UserInfoDaoManager.getInstance().getUserInfo());

        push("MESSAGE_RECEIVED", "CONTENT_TYPE", "loginType", "MESSAGE", "账号在其他设备登录");
        assertTrue(exitLoginShown());
        Flows.clickInDialog(R.id.login_dialog_right);
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(UserInfoDaoManager.getInstance().getUserInfo());
        // With no user left, starting the app again lands on the login screen.
        assertEquals(LoginActivity.class, AppStarter.start().getClass());
    }

    @Test
    public void frozenAccountGoesBackToLogin() throws Exception {
        login("13800000001");
        MainActivity main = main();
        // forbiddenType logs out without a dialog: the text is shown as a toast, main finishes,
        // the user is removed, and is_login becomes false.
        push("MESSAGE_RECEIVED", "CONTENT_TYPE", "forbiddenType", "MESSAGE", "账号已被冻结");
        assertEquals("账号已被冻结", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // is_login is read with a default of true, so a missing key fails this check instead of
        // passing.
        assertFalse((Boolean) SharedPreferencesUtil.getInstance().get("is_login", true));
        assertNull(UserInfoDaoManager.getInstance().getUserInfo());
    }

    /** The global settings loaded at start switch on the technician's automatic acceptance of a pushed order. */
    @Test
    public void technicianAcceptsAPushedOrderWhenTheSettingsSaySo() throws Exception {
        String customer = login("13800000001").auth_token;
        // The order below is paid with this pay password, so it has to be set first.
        Flows.post(backend, "user/setPayPassword", "auth_token", customer, "pay_password", "123456");
        String no = Flows.post(backend, "order/addServeOrder", "auth_token", customer, "teacher_users_id", "2",
                "root_num", "8", "service_product", "[{\"product_id\":1,\"product_num\":1}]", "pay_type", "3",
                "pay_password", "123456", "hotel_info",
                "{\"hotel_name\":\"海景酒店\",\"hotel_lat\":25.45,\"hotel_lng\":119.01}")
                .getAsJsonObject("data").get("order_no").getAsString();
        // The backend's global setting is switched on before the technician's main screen loads
        // the settings.
        backend.setting("is_auto_receive_order", "1");
        // Logging in as 13800000002 replaces the stored customer, so main() runs as the
        // technician.
        String teacher = login("13800000002").auth_token;
        main();
        // Waits until the settings loaded at start have been stored in GlobleBeanManager.
        Flows.waitUntil(() -> "1".equals(GlobleBeanManager.getInstance().getGlobleSettingBean().is_auto_receive_order));

        // The push carries the order's id from the detail reply, not the order number.
        String id = order(teacher, no).get("id").getAsString();
        push("NOTIFICATION_RECEIVED", "ALERT", "你有一个新的服务订单", "EXTRA", pushExtra(id, "新订单", 1));
        // idleFor moves the looper clock 10 s ahead so delayed tasks posted for the push run. The
        // acceptance call is then awaited in the backend log.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Flows.waitUntil(() -> backend.log().stream().anyMatch(l -> l.contains("receiveServeOrder")));
        // The detail is fetched again to check the status the backend moved the order to after
        // acceptance.
        assertEquals(5, order(teacher, no).get("serve_status").getAsInt());
    }

    private JsonObject order(String token, String no) throws Exception {
        return Flows.post(backend, "order/getServeOrderDetail", "auth_token", token, "id", no).getAsJsonObject("data")
                .getAsJsonObject("order");
    }

    @Test
    public void technicianNeedsTheSettingToAcceptAutomatically() throws Exception {
        login("13800000002");
        // A local setting of "1" is overwritten by the value main loads from the backend, "0"
        // here. So the stale local value cannot trigger acceptance.
        GlobleSettingBean on = new GlobleSettingBean();
        on.is_auto_receive_order = "1";
        GlobleBeanManager.getInstance().setGlobleSettingBean(on);
        main();
        Flows.waitUntil(() -> "0".equals(GlobleBeanManager.getInstance().getGlobleSettingBean().is_auto_receive_order));
        push("NOTIFICATION_RECEIVED", "ALERT", "你有一个新的服务订单", "EXTRA", pushExtra("1", "新订单", 1));
        // 11 s of looper time plus a short real sleep give any acceptance call time to reach the
        // backend; the log must still show none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Thread.sleep(300);
        assertFalse(backend.log().stream().anyMatch(l -> l.contains("receiveServeOrder")));
    }

    /** After the home tab's location fix the position is uploaded, and a technician joins the city's agent. */
    @Test
    public void locationIsUploadedAndTheTechnicianChangesAgent() throws Exception {
        // The location fix is set before main() so the home tab receives it during start-up.
        Flows.locate(25.45, 119.01, "莆田市");
        String token = login("13800000004").auth_token;
        main();
        // Both the agent change and an upload answered with errcode 0 must be in the backend log.
        Flows.waitUntil(() -> backend.log().contains("teacher 4 now belongs to agent 5")
                && backend.log().contains("POST /index.php/user/upLoadLocation -> 0"));
        JsonObject me = Flows.post(backend, "user/index", "auth_token", token).getAsJsonObject("data");
        // The uploaded latitude is read back from user/index; the tolerance allows only rounding.
        assertEquals(25.45, me.get("place_lat").getAsDouble(), 1e-9);
    }

    @Test
    public void updateDownloadsThePackageAndOpensTheInstaller() throws Exception {
        login("13800000001");
        Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        Flows.click(about, R.id.about_us_update);
        // Waits for the update dialog, which is recognised by its update-now button.
        Flows.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_now) != null);
        Flows.clickInDialog(R.id.dialog_update_now);
        // The installer is started from the application context once the download has finished, so
        // its start is awaited.
        Flows.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The link is taken from the same version_info call and downloaded directly, to compare
        // its bytes with the saved file.
        String link = Flows.post(backend, "version/version_info", "system", "1", "version", "1")
                .getAsJsonObject("data").get("version_link").getAsString();
        byte[] served;
        try (InputStream in = new URL(link).openStream()) {
            served = in.readAllBytes();
        }
        String name = install.getData().getLastPathSegment();
        assertEquals("happy.apk", name);
        // The file must sit under the app's external files Download folder with exactly the served
        // bytes.
        assertArrayEquals(served, Files.readAllBytes(Paths.get(android.os.Environment.getExternalStorageDirectory()
                .getAbsolutePath(), "Android", "data", app.getPackageName(), "files", "Download", "happy.apk")));
    }
}
