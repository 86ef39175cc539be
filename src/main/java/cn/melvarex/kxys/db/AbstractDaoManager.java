package cn.melvarex.kxys.db;

import android.content.Context;

import cn.melvarex.kxys.app.HappyApplication;
import cn.melvarex.kxys.dao.DaoMaster;
import cn.melvarex.kxys.dao.DaoSession;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the app database once and shares its DaoSession with every BaseDaoManager.
 */
public class AbstractDaoManager {

    private static final String DB_NAME = "kxys.db";

    private static volatile AbstractDaoManager instance;

    private DaoMaster daoMaster;
    private DaoSession daoSession;

    public static AbstractDaoManager getInstance() {
        if (instance == null) {
            synchronized (AbstractDaoManager.class) {
                if (instance == null) {
                    instance = new AbstractDaoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Opens the database on the first call; later calls keep the open session.
     */
    public synchronized void init(Context context) {
        if (daoSession != null) {
            return;
        }
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME);
        daoMaster = new DaoMaster(helper.getWritableDb());
        daoSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * 删除数据表: drops every table and creates it again empty. Called before any init, so it
     * opens the database through the application itself.
     */
    public synchronized void deleSQL() {
        init(HappyApplication.getInstance());
        Database db = daoMaster.getDatabase();
        DaoMaster.dropAllTables(db, true);
        DaoMaster.createAllTables(db, true);
        daoSession.clear();
    }
}
