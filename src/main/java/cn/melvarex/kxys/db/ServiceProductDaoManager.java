/*
 * Keeps the service-product catalogue as a full snapshot in the local database. It works through
 * the daoSession field that BaseDaoManager supplies. Each insert replaces the whole table, and
 * getProductList reads it back.
 */
package cn.melvarex.kxys.db;

import android.content.Context;

import cn.melvarex.kxys.app.HappyApplication;
import cn.melvarex.kxys.base.BaseDaoManager;
import cn.melvarex.kxys.bean.teacher.ServiceProductBean;
import cn.melvarex.kxys.dao.ServiceProductBeanDao;

import java.util.List;

/**
 * Caches the service-product catalogue.
 */
public class ServiceProductDaoManager extends BaseDaoManager {

    private static volatile ServiceProductDaoManager instance;

    public ServiceProductDaoManager(Context context) {
        super(context);
    }

    /**
     * Lazy singleton built with the application context. The volatile field and second null check
     * inside the lock make sure concurrent first calls create just one instance.
     */
    public static ServiceProductDaoManager getInstance() {
        if (instance == null) {
            synchronized (ServiceProductDaoManager.class) {
                if (instance == null) {
                    instance = new ServiceProductDaoManager(HappyApplication.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the cached catalogue with this list.
     */
    public void insert(List<ServiceProductBean> list) {
        final ServiceProductBeanDao dao = daoSession.getServiceProductBeanDao();
        final List<ServiceProductBean> products = list;
        // The delete and the insert run in one transaction. A failure inside run rolls both back,
        // so the previous catalogue stays instead of an empty or partial one.
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                dao.deleteAll();
                // Uses INSERT OR REPLACE, so a conflicting row overwrites the earlier one instead
                // of aborting the whole transaction.
                dao.insertOrReplaceInTx(products);
            }
        });
    }

    /**
     * @return the cached catalogue, empty when nothing is cached
     */
    public List<ServiceProductBean> getProductList() {
        // Returns all rows; an empty table gives an empty list, never null.
        return daoSession.getServiceProductBeanDao().loadAll();
    }
}
