package cn.melvarex.kxys.db;

import android.content.Context;

import cn.melvarex.kxys.app.HappyApplication;
import cn.melvarex.kxys.base.BaseDaoManager;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.dao.UserInfoBeanDao;

import java.util.List;

/**
 * Stores the logged-in user as the single row of USER_INFO_BEAN.
 */
public class UserInfoDaoManager extends BaseDaoManager {

    private static volatile UserInfoDaoManager instance;

    public UserInfoDaoManager(Context context) {
        super(context);
    }

    public static UserInfoDaoManager getInstance() {
        if (instance == null) {
            synchronized (UserInfoDaoManager.class) {
                if (instance == null) {
                    instance = new UserInfoDaoManager(HappyApplication.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * Replaces any stored user with this one.
     */
    public void insert(UserInfoBean bean) {
        final UserInfoBeanDao dao = daoSession.getUserInfoBeanDao();
        final UserInfoBean user = bean;
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                dao.deleteAll();
                dao.insert(user);
            }
        });
    }

    /**
     * Overwrites the stored user's row with this bean, which takes over the row's key (beans
     * parsed from the server have none). Does nothing when no user is stored.
     */
    public void update(UserInfoBean bean) {
        UserInfoBean stored = getUserInfo();
        if (stored == null) {
            return;
        }
        bean.setId(stored.getId());
        daoSession.getUserInfoBeanDao().update(bean);
    }

    public void delete() {
        daoSession.getUserInfoBeanDao().deleteAll();
    }

    /**
     * @return the stored user, or null when nobody is logged in
     */
    public UserInfoBean getUserInfo() {
        List<UserInfoBean> list = daoSession.getUserInfoBeanDao().loadAll();
        return list.isEmpty() ? null : list.get(0);
    }
}
