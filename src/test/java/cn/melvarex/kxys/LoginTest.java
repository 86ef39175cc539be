/*
 * Drives the login, WeChat binding, registration, password reset and agreement screens through
 * Robolectric. Each test starts the app with AppStarter.start() and moves from one screen to the
 * next with Flows.next. Every test gets a fresh Backend in setUp, and SMS codes are read back from
 * that backend with Flows.smsCode instead of being fixed. The WeChat tests supply their identity
 * through the umeng.wx.* system properties set by weChat(), and tearDown clears them so they do
 * not reach later tests. Outcomes are checked in the user stored by UserInfoDaoManager, the next
 * started activity, toasts, and a direct password login against the backend.
 */
package cn.melvarex.kxys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import backend.Backend;

import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.ui.activity.BindPhoneActivity;
import cn.melvarex.kxys.ui.activity.BindSetPswActivity;
import cn.melvarex.kxys.ui.activity.LoginActivity;
import cn.melvarex.kxys.ui.activity.MainActivity;
import cn.melvarex.kxys.ui.activity.MyWebViewActivity;
import cn.melvarex.kxys.ui.activity.RegisterActivity;
import cn.melvarex.kxys.ui.activity.SetPassWordActivity;
import cn.melvarex.kxys.util.SharedPreferencesUtil;

import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in and registering, from the start, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Replaced in every setUp, so each test sees its own backend state; the helpers that read SMS
     * codes or post logins use this field.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Flows.backend();
    }

    @After
    public void tearDown() {
        // Stops the backend before clearing the WeChat properties. Clearing a property that was
        // never set just returns null, so tests that never call weChat() pass through this too.
        backend.stop();
        System.clearProperty("umeng.wx.openid");
        System.clearProperty("umeng.wx.unionid");
        System.clearProperty("umeng.wx.screen_name");
    }

    @Test
    public void logInWithSmsCode() throws Exception {
        Activity login = AppStarter.start();
        assertEquals(LoginActivity.class, login.getClass());
        Flows.type(login, R.id.login_phone_et, "13800000001");
        Flows.click(login, R.id.login_get_code);
        // The code is read from the backend only after the get-code button has gone disabled,
        // which the test takes as the sign that the request was sent.
        Flows.waitUntil(() -> !login.findViewById(R.id.login_get_code).isEnabled());
        Flows.type(login, R.id.login_code, Flows.smsCode(backend, "13800000001"));
        Flows.click(login, R.id.login_log);
        // The stored user and the next screen are checked only after the login screen has started
        // finishing itself.
        Flows.waitUntil(() -> login.isFinishing());
        assertEquals("13800000001", UserInfoDaoManager.getInstance().getUserInfo().mobile);
        assertEquals(MainActivity.class, Flows.next(login).getClass());
        Flows.waitUntil(() -> "kxys1".equals(EMClient.getInstance().getCurrentUser())); // with the password the server gave
    }

    @Test
    public void logInWithAccountAndPassword() throws Exception {
        Activity login = AppStarter.start();
        // login_account switches to account mode, so the same login_code field then takes the
        // password 123456.
        Flows.click(login, R.id.login_account);
        Flows.type(login, R.id.login_phone_et, "13800000002");
        Flows.type(login, R.id.login_code, "123456");
        Flows.click(login, R.id.login_log);
        Flows.waitUntil(() -> login.isFinishing());
        assertEquals("13800000002", UserInfoDaoManager.getInstance().getUserInfo().mobile);
        assertEquals(MainActivity.class, Flows.next(login).getClass());
    }

    @Test
    public void logInWithWeChat() throws Exception {
        // A WeChat identity the backend already links to an account: the login ends with the user
        // for 13800000007 stored, without any binding step.
        weChat("wx-open-demo", "wx-union-demo");
        Activity login = AppStarter.start();
        Flows.click(login, R.id.login_wx);
        Flows.waitUntil(() -> login.isFinishing());
        assertEquals("13800000007", UserInfoDaoManager.getInstance().getUserInfo().mobile);
        assertEquals(MainActivity.class, Flows.next(login).getClass());
    }

    @Test
    public void bindARegisteredPhoneToANewWeChat() throws Exception {
        // An identity the backend does not know, so the login falls through to BindPhoneActivity.
        // 13800000001 already has an account, so binding ends at MainActivity with the new union
        // id stored.
        weChat("wx-open-new", "wx-union-new");
        Activity bind = bindPhone(AppStarter.start(), "13800000001");
        Flows.waitUntil(() -> bind.isFinishing());
        assertEquals("wx-union-new", UserInfoDaoManager.getInstance().getUserInfo().union_id);
        assertEquals(MainActivity.class, Flows.next(bind).getClass());
    }

    @Test
    public void newWeChatUserSetsAPassword() throws Exception {
        weChat("wx-open-new", "wx-union-new");
        Activity login = AppStarter.start();
        // 13900000009 has no account, so binding leads on to BindSetPswActivity instead of
        // MainActivity.
        Activity setPsw = Flows.next(bindPhone(login, "13900000009"));
        assertEquals(BindSetPswActivity.class, setPsw.getClass());
        setPassword(setPsw, "abc123");
        Flows.waitUntil(() -> setPsw.isFinishing());
        // By the end of the chain the login screen must also be closed, not left underneath.
        assertTrue(login.isFinishing());
        assertEquals("wx-union-new", UserInfoDaoManager.getInstance().getUserInfo().union_id);
        // The password set in the app is confirmed at the backend: a password login must answer
        // errcode "0".
        assertTrue(backendLogin("13900000009", "abc123").contains("\"errcode\":\"0\""));
    }

    @Test
    public void registerAndSetThePassword() throws Exception {
        Activity login = AppStarter.start();
        Flows.click(login, R.id.login_register);
        Activity register = Flows.next(login);
        assertEquals(RegisterActivity.class, register.getClass());
        codeStep(register, "13900000001");
        Activity setPsw = Flows.next(register);
        // The user is already stored after the code step, before any password has been set.
        assertEquals("13900000001", UserInfoDaoManager.getInstance().getUserInfo().mobile);
        setPassword(setPsw, "abc123");
        Flows.waitUntil(() -> setPsw.isFinishing());
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class, Flows.next(setPsw).getClass());
        // The IM name is the hx_username handed out at registration. It is read before the wait so
        // the lambda compares against a fixed value.
        String im = UserInfoDaoManager.getInstance().getUserInfo().hx_username;
        Flows.waitUntil(() -> im.equals(EMClient.getInstance().getCurrentUser()));
        assertTrue(backendLogin("13900000001", "abc123").contains("\"errcode\":\"0\""));
    }

    @Test
    public void resetAForgottenPassword() throws Exception {
        Activity login = AppStarter.start();
        // Account mode is switched on first, as in the password login. The forgotten-password link
        // then opens the register screen, whose code step leads here to SetPassWordActivity.
        Flows.click(login, R.id.login_account);
        Flows.click(login, R.id.login_forget_psw);
        Activity register = Flows.next(login);
        codeStep(register, "13800000001");
        Activity setPsw = Flows.next(register);
        assertEquals(SetPassWordActivity.class, setPsw.getClass());
        setPassword(setPsw, "newpw1");
        Flows.waitUntil(() -> setPsw.isFinishing());
        assertEquals("设置成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // Unlike registration, a reset leaves the login screen open so the user can log in again
        // with the new password.
        assertFalse(login.isFinishing());
        assertTrue(backendLogin("13800000001", "newpw1").contains("\"errcode\":\"0\""));
    }

    @Test
    public void readTheUserAgreementAndPrivacyPolicy() throws Exception {
        Activity login = AppStarter.start();
        Flows.click(login, R.id.login_user_agreement);
        Activity web = Flows.next(login);
        assertEquals(MyWebViewActivity.class, web.getClass());
        assertEquals("养身约用户协议", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("https://api.app.example/index.php/public/serviceprotocol",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Tapped on the login screen, which is still alive under the first web screen; it opens a
        // second web screen.
        Flows.click(login, R.id.login_secrecy_agreement);
        assertEquals("养身约隐私政策", ((TextView) Flows.next(login).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void reportTheInstallChannelOnce() throws Exception {
        AppStarter.start();
        // The channel flag in shared preferences marks that the first start has sent its report.
        Flows.waitUntil(() -> (Boolean) SharedPreferencesUtil.getInstance().get("channel", false));
        // A second LoginActivity is built, then given real time plus a trivially true wait so a
        // late report could reach the log. Exactly one report line must be present.
        Robolectric.buildActivity(LoginActivity.class).setup();
        Thread.sleep(500);
        Flows.waitUntil(() -> true);
        assertEquals(1, backend.log().stream().filter(l -> l.equals("channel report: 1 (guanWang)")).count());
    }

    @Test
    public void unknownTokenLeadsToTheExitDialogAndBackToLogin() throws Exception {
        // A stored user with a token the backend does not recognise, so the app starts past login
        // and the expiry dialog must appear once the token is refused.
        UserInfoBean user = new UserInfoBean();
        user.mobile = "13800000001";
        user.auth_token = "no-such-token";
        UserInfoDaoManager.getInstance().insert(user);
        Activity main = AppStarter.start();
        Flows.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(AppStarter.visibleTexts(exit.getWindow().getDecorView()).contains("登录已过期，请重新登录"));
        // performClick returns true only when a click listener is set, so this also checks that
        // the confirm button is wired.
        assertTrue(exit.findViewById(R.id.dialog_right).performClick());
        assertTrue(main.isFinishing());
        // Confirming logs out: the stored user is gone and the login screen is started.
        assertNull(UserInfoDaoManager.getInstance().getUserInfo());
        assertEquals(LoginActivity.class, Flows.next(main).getClass());
    }

    @Test
    public void smsCodeIsRefusedWhenWrongForAnotherPhoneOrUsedUp() throws Exception {
        Activity login = AppStarter.start();
        Flows.type(login, R.id.login_phone_et, "13800000001");
        Flows.click(login, R.id.login_get_code);
        Flows.waitUntil(() -> !login.findViewById(R.id.login_get_code).isEnabled());
        String code = Flows.smsCode(backend, "13800000001");
        // 999999 minus the code always gives a different number, since equality would need the
        // code to be 499999.5. For example, 123456 gives 876543. The backend must answer this with
        // the wrong-code toast.
        logInExpecting(login, String.valueOf(999999 - Integer.parseInt(code)), "验证码错误");
        Flows.type(login, R.id.login_phone_et, "13800000009");
        // The correct code, typed for a different phone, is refused as expired rather than as
        // wrong.
        logInExpecting(login, code, "验证码已失效，请重新获取");
        Flows.type(login, R.id.login_phone_et, "13800000001");
        Flows.type(login, R.id.login_code, code);
        // Lets the log-in button's 1 s throttle pass before the attempt that should succeed.
        Thread.sleep(1100);
        Flows.click(login, R.id.login_log);
        Flows.waitUntil(() -> login.isFinishing());
        // After the successful login the same code is refused as expired, so a code works only
        // once.
        logInExpecting(login, code, "验证码已失效，请重新获取");
    }

    /** Taps "log in" with this code (after the button's 1 s throttle) and waits for the refusal toast. */
    private static void logInExpecting(Activity login, String code, String toast) throws Exception {
        Thread.sleep(1100);
        // Clearing recorded toasts means the wait matches only a toast from this tap. This matters
        // because two refusals in a row carry the same text.
        ShadowToast.reset();
        Flows.type(login, R.id.login_code, code);
        Flows.click(login, R.id.login_log);
        Flows.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void weChat(String openId, String unionId) {
        // The WeChat login reads its open id, union id and screen name from these properties;
        // tearDown clears all three.
        System.setProperty("umeng.wx.openid", openId);
        System.setProperty("umeng.wx.unionid", unionId);
        System.setProperty("umeng.wx.screen_name", "阿明");
    }

    /** WeChat login fails for an unbound WeChat, so the user binds the phone with an SMS code. */
    private Activity bindPhone(Activity login, String mobile) throws Exception {
        Flows.click(login, R.id.login_wx);
        // The bind screen is started only once the WeChat attempt has been answered, so the start
        // is awaited before Flows.next takes it.
        Flows.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity bind = Flows.next(login);
        assertEquals(BindPhoneActivity.class, bind.getClass());
        Flows.type(bind, R.id.register_phone_et, mobile);
        Flows.click(bind, R.id.register_get_code);
        Flows.waitUntil(() -> !bind.findViewById(R.id.register_get_code).isEnabled());
        Flows.type(bind, R.id.register_code_et, Flows.smsCode(backend, mobile));
        Flows.click(bind, R.id.register_next);
        // Returns the finished bind screen so callers can wait on it or take the activity it
        // started.
        Flows.waitUntil(() -> bind.isFinishing());
        return bind;
    }

    /** Phone, SMS code and the agreement on RegisterActivity, then "next". */
    private void codeStep(Activity register, String mobile) {
        Flows.type(register, R.id.register_phone_et, mobile);
        Flows.click(register, R.id.register_get_code);
        Flows.waitUntil(() -> !register.findViewById(R.id.register_get_code).isEnabled());
        Flows.type(register, R.id.register_code_et, Flows.smsCode(backend, mobile));
        // The agreement box is ticked before "next", after the code has been typed.
        Flows.click(register, R.id.register_select);
        Flows.click(register, R.id.register_next);
        Flows.waitUntil(() -> register.isFinishing());
    }

    /**
     * Fills both password fields with the same value and taps complete without waiting; callers
     * wait on the screen finishing themselves.
     */
    private static void setPassword(Activity screen, String password) {
        Flows.type(screen, R.id.set_psw_new, password);
        Flows.type(screen, R.id.set_psw_again, password);
        Flows.click(screen, R.id.set_psw_complete);
    }

    /** The backend's answer to a password login. */
    private String backendLogin(String mobile, String password) throws Exception {
        // Posts public/login straight to the backend, bypassing the app, and returns the reply as
        // JSON text so callers can look for the errcode.
        return Flows.post(backend, "public/login", "username", mobile, "password", password).toString();
    }
}
