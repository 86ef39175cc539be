package cn.melvarex.kxys;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import backend.Backend;

import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.ui.activity.LoginActivity;
import cn.melvarex.kxys.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logging in and registering, from the start, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = Flows.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void logInWithSmsCode() throws Exception {
        Activity login = AppStarter.start();
        assertEquals(LoginActivity.class, login.getClass());
        Flows.type(login, R.id.login_phone_et, "13800000001");
        Flows.click(login, R.id.login_get_code);
        Flows.waitUntil(() -> !login.findViewById(R.id.login_get_code).isEnabled());
        Flows.type(login, R.id.login_code, Flows.smsCode(backend, "13800000001"));
        Flows.click(login, R.id.login_log);
        Flows.waitUntil(() -> login.isFinishing());
        assertEquals("13800000001", UserInfoDaoManager.getInstance().getUserInfo().mobile);
        assertEquals(MainActivity.class, Flows.next(login).getClass());
    }
}
