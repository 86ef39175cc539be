/*
 * Checks the settings screens under Robolectric, each test with its own Backend and 13800000001
 * logged in by setUp. It covers clearing the cache, changing the login password and the bound
 * phone, and setting, changing or resetting the pay password. It also covers the notification and
 * video switches, the about screen, logging out, and the checks that refuse bad input. Screens are
 * opened directly with open or reached by tapping through, and server state is checked afterwards
 * by posting with ok. tearDown puts back the static AppConfig flags the tests change.
 */
package cn.melvarex.kxys;

import static cn.melvarex.kxys.Flows.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import cn.melvarex.kxys.IM.utils.ESLoginHandler;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.model.mine.activity.setting.AboutUsActivity;
import cn.melvarex.kxys.model.mine.activity.setting.ChangeBindPhoneActivity;
import cn.melvarex.kxys.model.mine.activity.setting.ChangeLoginPswActivity;
import cn.melvarex.kxys.model.mine.activity.setting.MessageRemindActivity;
import cn.melvarex.kxys.model.mine.activity.setting.SettingActivity;
import cn.melvarex.kxys.model.mine.activity.setting.SettingPayActivity;
import cn.melvarex.kxys.model.mine.activity.setting.SettingPaymentActivity;
import cn.melvarex.kxys.model.mine.activity.setting.VideoSettingActivity;
import cn.melvarex.kxys.model.mine.activity.user.BindNewPhoneActivity;
import cn.melvarex.kxys.ui.activity.LoginActivity;
import cn.melvarex.kxys.ui.activity.MainActivity;
import cn.melvarex.kxys.ui.activity.MyWebViewActivity;
import cn.melvarex.kxys.util.AESUtil;
import cn.melvarex.kxys.widget.PayPswEditText;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.EaseUI;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings jobs, from the mine tab's gear, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Logged in by setUp; its login password is 123456, as the login checks show.
     */
    private static final String MOBILE = "13800000001";
    private Backend backend;
    /**
     * The bean setUp gets from logIn; its auth_token serves direct posts, and withPayPassword
     * updates and saves it.
     */
    private UserInfoBean user;

    @Before
    public void setUp() throws Exception {
        backend = Flows.backend();
        user = Flows.logIn(backend, MOBILE);
    }

    @After
    public void tearDown() {
        backend.stop();
        // These static flags outlive a test; notificationSwitches and videoAutoplayChoice change
        // them, so they are reset to all on and type 2.
        AppConfig.NOTIFY = AppConfig.VOICE = AppConfig.VIBRATOR = true;
        AppConfig.VIDEO_TYPE = 2;
    }

    /**
     * True only when the response's errcode, read as a string, is "0"; used both to assert success
     * and, negated, refusal.
     */
    private boolean ok(String path, String... kv) throws Exception {
        return "0".equals(Flows.post(backend, path, kv).get("errcode").getAsString());
    }

    private static <T extends Activity> T open(Class<T> cls) {
        // An explicit intent names the class; setup runs create through resume, and idling the
        // main looper then runs any work posted during it.
        T activity = Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Writes the digits into the edit inside PayPswEditText, the field the pay-password screens
     * read.
     */
    private static void typePsw(Activity activity, int id, String digits) {
        ((PayPswEditText) activity.findViewById(id)).getEdit().setText(digits);
    }

    /** Gives the user a pay password through the stand-in, as login payloads mark it, and opens SettingPayActivity. */
    private Activity withPayPassword(String digits) throws Exception {
        // The digits go AES-encrypted with AESUtil, the form the pay-password endpoints take here.
        assertTrue(ok("user/setPayPassword", "auth_token", user.auth_token, "pay_password", AESUtil.encrypt(digits)));
        user.pay_password = "******";
        // Saving the bean to the user database lets SettingPayActivity see a pay password, so it
        // offers change and forgot.
        UserInfoDaoManager.getInstance().update(user);
        return open(SettingPayActivity.class);
    }

    /** Types a pay password twice on SettingPaymentActivity, as next and finish ask. */
    private static void enterPayPassword(Activity payment, String first, String again) {
        assertEquals(SettingPaymentActivity.class, payment.getClass());
        typePsw(payment, R.id.payment_edit, first);
        // The same next button first moves to the confirm field, then submits both entries.
        Flows.click(payment, R.id.payment_next);
        typePsw(payment, R.id.payment_edit_confirm, again);
        Flows.click(payment, R.id.payment_next);
    }

    /** Types a code requested from the stand-in's SMS log for this mobile, and taps next. */
    private void smsStep(Activity screen, int getCode, int codeEt, int next, String mobile) {
        Flows.click(screen, getCode);
        // Waits for the get-code button to go disabled, so the SMS request has been sent before
        // its code is read.
        Flows.waitUntil(() -> !screen.findViewById(getCode).isEnabled());
        Flows.type(screen, codeEt, Flows.smsCode(backend, mobile));
        Flows.click(screen, next);
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void gearOpensSettingsWhichShowsAndClearsTheCache() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2048 bytes, so the shown cache size cannot be 0B.
            out.write(new byte[2048]);
        }
        // Starts the app as a user, which lands on MainActivity with the mine tab reachable.
        Activity main = AppStarter.start();
        assertEquals(MainActivity.class, main.getClass());
        Flows.click(main, R.id.main_mine);
        Flows.click(main, R.id.mine_setting_ly);
        Activity setting = Flows.next(main);
        assertEquals(SettingActivity.class, setting.getClass());
        TextView size = setting.findViewById(R.id.setting_clear_data);
        assertNotEquals("0B", size.getText().toString());
        Flows.click(setting, R.id.setting_clear_ly);
        waitToast("已清空缓存");
        assertFalse(cached.exists());
        // The label is refreshed to 0B without reopening the screen.
        assertEquals("0B", size.getText().toString());
    }

    @Test
    public void changeLoginPassword() throws Exception {
        Activity setting = open(SettingActivity.class);
        Flows.click(setting, R.id.setting_change_psw);
        Activity change = Flows.next(setting);
        assertEquals(ChangeLoginPswActivity.class, change.getClass());
        Flows.type(change, R.id.change_psw_old, "123456");
        Flows.type(change, R.id.change_psw_new, "abc789");
        Flows.type(change, R.id.change_psw_again, "abc789");
        Flows.click(change, R.id.change_psw_confirm);
        Flows.waitUntil(change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The new password logs in and the old one no longer does.
        assertTrue(ok("public/login", "username", MOBILE, "password", "abc789"));
        assertFalse(ok("public/login", "username", MOBILE, "password", "123456"));
    }

    @Test
    public void changeBoundPhoneAfterVerifyingTheOldOne() throws Exception {
        Activity setting = open(SettingActivity.class);
        Flows.click(setting, R.id.setting_account_bind);
        Activity verify = Flows.next(setting);
        assertEquals(ChangeBindPhoneActivity.class, verify.getClass());
        // The number is shown with its middle four digits masked.
        assertEquals("138****0001", ((TextView) verify.findViewById(R.id.bind_phone)).getText().toString());
        Flows.click(verify, R.id.bind_change_phone_ly);
        smsStep(verify, R.id.bind_pone_get_code, R.id.bind_pone_code, R.id.bind_phone_next, MOBILE);
        Flows.waitUntil(verify::isFinishing);
        Activity bind = Flows.next(verify);
        assertEquals(BindNewPhoneActivity.class, bind.getClass());
        Flows.type(bind, R.id.bind_new_phone, "13900000009");
        smsStep(bind, R.id.bind_new_get_code, R.id.bind_new_code, R.id.bind_new_phone_submit, "13900000009");
        Flows.waitUntil(bind::isFinishing);
        assertEquals("更换成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ok("public/login", "username", "13900000009", "password", "123456"));
        // The old number can no longer log in, so the change moved the account to the new one.
        assertFalse(ok("public/login", "username", MOBILE, "password", "123456"));
    }

    @Test
    public void setPayPasswordFirstTime() throws Exception {
        Activity setting = open(SettingActivity.class);
        Flows.click(setting, R.id.setting_pay_psw);
        Activity pay = Flows.next(setting);
        // No pay password yet, so the change row is hidden and only setting one is offered.
        assertEquals(View.GONE, pay.findViewById(R.id.setting_pay_change_ly).getVisibility());
        Flows.click(pay, R.id.setting_pay_open);
        Activity verify = Flows.next(pay);
        smsStep(verify, R.id.verification_get_code, R.id.verification_code, R.id.verification_next, MOBILE);
        Flows.waitUntil(verify::isFinishing);
        Activity payment = Flows.next(verify);
        enterPayPassword(payment, "246810", "246810");
        Flows.waitUntil(payment::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // The pay settings screen closes too once setting succeeds.
        assertTrue(pay.isFinishing());
        assertTrue(ok("user/verifyPayPassword", "auth_token", user.auth_token, "pay_password",
                AESUtil.encrypt("246810")));
    }

    @Test
    public void changePayPasswordWithTheCurrentOne() throws Exception {
        Activity pay = withPayPassword("111111");
        Flows.click(pay, R.id.setting_pay_change);
        Activity old = Flows.next(pay);
        // The current pay password must be confirmed before a new one can be entered.
        typePsw(old, R.id.payment_edit, "111111");
        Flows.click(old, R.id.payment_next);
        Flows.waitUntil(old::isFinishing);
        Activity payment = Flows.next(old);
        enterPayPassword(payment, "222222", "222222");
        Flows.waitUntil(payment::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ok("user/verifyPayPassword", "auth_token", user.auth_token, "pay_password",
                AESUtil.encrypt("222222")));
    }

    @Test
    public void resetAForgottenPayPasswordBySms() throws Exception {
        Activity pay = withPayPassword("111111");
        Flows.click(pay, R.id.setting_pay_forgot);
        Activity verify = Flows.next(pay);
        smsStep(verify, R.id.verification_get_code, R.id.verification_code, R.id.verification_next, MOBILE);
        Flows.waitUntil(verify::isFinishing);
        Activity payment = Flows.next(verify);
        enterPayPassword(payment, "333333", "333333");
        Flows.waitUntil(payment::isFinishing);
        assertTrue(ok("user/verifyPayPassword", "auth_token", user.auth_token, "pay_password",
                AESUtil.encrypt("333333")));
    }

    @Test
    public void notificationSwitches() throws Exception {
        Activity setting = open(SettingActivity.class);
        Flows.click(setting, R.id.setting_message);
        Activity remind = Flows.next(setting);
        assertEquals(MessageRemindActivity.class, remind.getClass());
        Flows.click(remind, R.id.message_voice);
        // Sound off clears AppConfig.VOICE and the EaseUI sound setting.
        assertFalse(AppConfig.VOICE);
        assertFalse(EaseUI.getInstance().getSettingsProvider().isMsgSoundAllowed(null));
        Flows.click(remind, R.id.message_notify);
        assertFalse(EaseUI.getInstance().getSettingsProvider().isMsgNotifyAllowed(null));
        // Notifications off hides the sound row as well.
        assertEquals(View.GONE, remind.findViewById(R.id.message_voice_ly).getVisibility());
    }

    @Test
    public void videoAutoplayChoice() throws Exception {
        Activity setting = open(SettingActivity.class);
        Flows.click(setting, R.id.setting_video);
        Activity video = Flows.next(setting);
        assertEquals(VideoSettingActivity.class, video.getClass());
        Flows.click(video, R.id.video_setting_network_ly);
        // The network option stores type 3, against 2 restored in tearDown.
        assertEquals(3, AppConfig.VIDEO_TYPE);
    }

    @Test
    public void aboutShowsVersionAgreementAndUpdate() throws Exception {
        Activity setting = open(SettingActivity.class);
        Flows.click(setting, R.id.setting_about);
        Activity about = Flows.next(setting);
        assertEquals(AboutUsActivity.class, about.getClass());
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.about_us_version)).getText().toString());
        Flows.click(about, R.id.about_us_service);
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("public/serviceprotocol"));
        Flows.click(about, R.id.about_us_update);
        // Waits until the latest dialog is the update dialog, which holds dialog_update_version.
        Flows.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_version) != null);
        assertEquals("发现新版本：2.0.0", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialog_update_version)).getText().toString());
    }

    @Test
    public void logOut() throws Exception {
        Activity setting = open(SettingActivity.class);
        // Logs the IM client in by handing ESLoginHandler the message it handles, with what 1 and
        // the name and password keys, so logout has an IM session to end.
        Message im = new Message();
        im.what = 1;
        im.getData().putString("mIMName", "kxys1");
        im.getData().putString("mIMPWD", "pw");
        new ESLoginHandler(setting).handleMessage(im);
        Flows.waitUntil(() -> EMClient.getInstance().isLoggedInBefore());
        Flows.click(setting, R.id.setting_exit);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_right).performClick());
        Flows.waitUntil(setting::isFinishing);
        // Logout clears the stored user and the IM login and opens LoginActivity; the old token is
        // refused afterwards.
        assertNull(UserInfoDaoManager.getInstance().getUserInfo());
        assertFalse(EMClient.getInstance().isLoggedInBefore());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ok("user/index", "auth_token", user.auth_token));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void loginPasswordChangeRefusesDifferingNewEntriesAndAWrongOldPassword() throws Exception {
        Activity change = open(ChangeLoginPswActivity.class);
        Flows.type(change, R.id.change_psw_old, "123456");
        Flows.type(change, R.id.change_psw_new, "abc789");
        Flows.type(change, R.id.change_psw_again, "abc788");
        Flows.click(change, R.id.change_psw_confirm);
        // Differing new entries are refused on the phone with main_new_psw_error.
        assertEquals(str(R.string.main_new_psw_error), ShadowToast.getTextOfLatestToast());
        // A fresh screen for the wrong-old-password case.
        Activity again = open(ChangeLoginPswActivity.class);
        Flows.type(again, R.id.change_psw_old, "654321");
        Flows.type(again, R.id.change_psw_new, "abc789");
        Flows.type(again, R.id.change_psw_again, "abc789");
        Flows.click(again, R.id.change_psw_confirm);
        waitToast("原密码错误");
        assertFalse(again.isFinishing());
        // Neither attempt changed the password.
        assertTrue(ok("public/login", "username", MOBILE, "password", "123456"));
    }

    @Test
    public void payPasswordRefusesAWrongOldOneAndDifferingEntries() throws Exception {
        Activity pay = withPayPassword("111111");
        Flows.click(pay, R.id.setting_pay_change);
        Activity old = Flows.next(pay);
        // One digit off the current password.
        typePsw(old, R.id.payment_edit, "111112");
        Flows.click(old, R.id.payment_next);
        waitToast("支付密码错误");
        assertFalse(old.isFinishing());
        // Opened directly, to test the confirm check on its own.
        Activity payment = open(SettingPaymentActivity.class);
        enterPayPassword(payment, "444444", "444445");
        // 444444 and 444445 differ, so main_psw_error appears and the screen stays.
        assertEquals(str(R.string.main_psw_error), ShadowToast.getTextOfLatestToast());
        assertFalse(payment.isFinishing());
        // The pay password is still 111111.
        assertTrue(ok("user/verifyPayPassword", "auth_token", user.auth_token, "pay_password",
                AESUtil.encrypt("111111")));
    }

    @Test
    public void phoneChangeRefusesAWrongCodeAndAMobileThatIsNot11Digits() throws Exception {
        Activity verify = open(ChangeBindPhoneActivity.class);
        Flows.click(verify, R.id.bind_change_phone_ly);
        Flows.click(verify, R.id.bind_pone_get_code);
        Flows.waitUntil(() -> !verify.findViewById(R.id.bind_pone_get_code).isEnabled());
        String code = Flows.smsCode(backend, MOBILE);
        // Replaces the first digit so the code is always wrong: 482913 becomes 982913 and 912345
        // becomes 012345.
        Flows.type(verify, R.id.bind_pone_code, code.charAt(0) == '9' ? "0" + code.substring(1) : "9" + code.substring(1));
        Flows.click(verify, R.id.bind_phone_next);
        waitToast("验证码错误");
        assertFalse(verify.isFinishing());
        Activity bind = open(BindNewPhoneActivity.class);
        // Ten digits are refused with main_phone_tip before any code is sent, so no SMS is logged
        // for that number.
        Flows.type(bind, R.id.bind_new_phone, "1390000000");
        Flows.click(bind, R.id.bind_new_get_code);
        assertEquals(str(R.string.main_phone_tip), ShadowToast.getTextOfLatestToast());
        assertNull(Flows.smsCode(backend, "1390000000"));
    }
}
