/*
 * Starts the app through AppStarter in two cases, once without inserting a user and once after
 * inserting one into the local user store, and checks which activity class the launcher ends on:
 * LoginActivity in the first case, MainActivity in the second.
 */
package cn.melvarex.kxys;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.ui.activity.LoginActivity;
import cn.melvarex.kxys.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher screen opens login with no stored user, the main screen with one. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startWithoutStoredUserOpensLogin() throws Exception {
        assertEquals(LoginActivity.class, AppStarter.start().getClass());
    }

    @Test
    public void startWithStoredUserOpensMain() throws Exception {
        // The stored user carries only a token and a mobile; this test expects that to be enough
        // for the launcher to choose the main screen.
        UserInfoBean user = new UserInfoBean();
        user.auth_token = "t";
        user.mobile = "13800000000";
        UserInfoDaoManager.getInstance().insert(user);
        Activity screen = AppStarter.start();
        assertEquals(MainActivity.class, screen.getClass());
    }
}
