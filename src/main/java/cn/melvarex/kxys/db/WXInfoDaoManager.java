/*
 * Keeps the most recent WeChat authorisation as the only row of its table. It uses the daoSession
 * that BaseDaoManager provides. insert wipes the table before writing, so getWxBean can simply
 * take the first row.
 */
package cn.melvarex.kxys.db;

import android.content.Context;

import cn.melvarex.kxys.app.HappyApplication;
import cn.melvarex.kxys.base.BaseDaoManager;
import cn.melvarex.kxys.bean.WXInfoBean;
import cn.melvarex.kxys.dao.WXInfoBeanDao;

import java.util.List;

/**
 * Stores the last WeChat authorisation as a single row.
 */
public class WXInfoDaoManager extends BaseDaoManager {

    private static volatile WXInfoDaoManager instance;

    public WXInfoDaoManager(Context context) {
        super(context);
    }

    /**
     * Lazy singleton on the application context, made with double-checked locking on a volatile
     * field.
     */
    public static WXInfoDaoManager getInstance() {
        if (instance == null) {
            synchronized (WXInfoDaoManager.class) {
                if (instance == null) {
                    instance = new WXInfoDaoManager(HappyApplication.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the stored authorisation with this one.
     */
    public void insert(WXInfoBean bean) {
        final WXInfoBeanDao dao = daoSession.getWXInfoBeanDao();
        final WXInfoBean info = bean;
        // Delete and insert are committed together, so the table holds exactly one row afterwards.
        // A plain insert is used because the entity has no key to update by.
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                dao.deleteAll();
                dao.insert(info);
            }
        });
    }

    /**
     * @return the stored authorisation, or null when there is none
     */
    public WXInfoBean getWxBean() {
        List<WXInfoBean> list = daoSession.getWXInfoBeanDao().loadAll();
        // Only the first row is read. insert leaves at most one row, and an empty table yields
        // null.
        return list.isEmpty() ? null : list.get(0);
    }
}
