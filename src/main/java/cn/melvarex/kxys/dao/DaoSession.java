/*
 * Bundles the three DAOs for one database session. The constructor copies each DaoConfig
 * registered in DaoMaster and gives the copy its own identity scope of the requested type. It then
 * builds each DAO on its copy and registers it under its entity class. Generic session calls that
 * take an entity class can then reach the matching DAO. clear only empties those per-session
 * caches.
 */
package cn.melvarex.kxys.dao;

import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.WXInfoBean;
import cn.melvarex.kxys.bean.teacher.ServiceProductBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per entity for a database session; created by DaoMaster.newSession().
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userInfoBeanDaoConfig;
    private final DaoConfig wXInfoBeanDaoConfig;
    private final DaoConfig serviceProductBeanDaoConfig;

    private final UserInfoBeanDao userInfoBeanDao;
    private final WXInfoBeanDao wXInfoBeanDao;
    private final ServiceProductBeanDao serviceProductBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps initIdentityScope from altering the master's shared config. Each session
        // then gets its own entity cache rather than one shared across sessions.
        userInfoBeanDaoConfig = daoConfigMap.get(UserInfoBeanDao.class).clone();
        userInfoBeanDaoConfig.initIdentityScope(type);

        wXInfoBeanDaoConfig = daoConfigMap.get(WXInfoBeanDao.class).clone();
        wXInfoBeanDaoConfig.initIdentityScope(type);

        serviceProductBeanDaoConfig = daoConfigMap.get(ServiceProductBeanDao.class).clone();
        serviceProductBeanDaoConfig.initIdentityScope(type);

        // The DAOs are created only after their configs have scopes, because each DAO keeps the
        // config it is given.
        userInfoBeanDao = new UserInfoBeanDao(userInfoBeanDaoConfig, this);
        wXInfoBeanDao = new WXInfoBeanDao(wXInfoBeanDaoConfig, this);
        serviceProductBeanDao = new ServiceProductBeanDao(serviceProductBeanDaoConfig, this);

        // This maps each entity class to its DAO, so a call such as insert(entity) on the session
        // finds the right table.
        registerDao(UserInfoBean.class, userInfoBeanDao);
        registerDao(WXInfoBean.class, wXInfoBeanDao);
        registerDao(ServiceProductBean.class, serviceProductBeanDao);
    }

    /** Empties the identity scopes, so entities are read again from the database. */
    public void clear() {
        // Only the cached objects are dropped. The database rows stay, and later loads read them
        // again.
        userInfoBeanDaoConfig.clearIdentityScope();
        wXInfoBeanDaoConfig.clearIdentityScope();
        serviceProductBeanDaoConfig.clearIdentityScope();
    }

    public UserInfoBeanDao getUserInfoBeanDao() {
        return userInfoBeanDao;
    }

    public WXInfoBeanDao getWXInfoBeanDao() {
        return wXInfoBeanDao;
    }

    public ServiceProductBeanDao getServiceProductBeanDao() {
        return serviceProductBeanDao;
    }
}
