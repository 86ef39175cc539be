/*
 * Loads the stored user on a background thread and publishes an EaseUserInfo built from it, with
 * the IM name taken from DemoHelper and the nickname and avatar taken from the stored user.
 * getCurrentUserInfo returns null until that thread has finished, and afterwards returns the last
 * info it published.
 */
package cn.melvarex.kxys.IM.Config;

import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.db.UserInfoDaoManager;

import com.hyphenate.easeui.model.EaseUserInfo;

/**
 * 当前环信用户资料: nickname and avatar of the logged-in IM user, taken from the stored user.
 */
public class UserProfileManager {

    /**
     * volatile so that a value written by the loader thread is visible to the UI thread that reads
     * it.
     */
    private volatile EaseUserInfo currentUserInfo;

    /**
     * 异步获取当前用户信息, after an IM login.
     */
    public void asyncGetCurrentUserInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserInfoBean user = UserInfoDaoManager.getInstance().getUserInfo();
                EaseUserInfo info = new EaseUserInfo();
                info.hx_username = DemoHelper.getInstance().currentUserName;
                // With no stored user, the info still carries the IM name; nickname and avatar
                // stay unset.
                if (user != null) {
                    info.nickname = user.nickname;
                    info.avatar = user.avatar;
                }
                // Published only once the info is fully built, so a reader never sees a
                // half-filled object.
                currentUserInfo = info;
            }
        }).start();
    }

    public EaseUserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }
}
