/*
 * Gives subclasses the AbstractDaoManager singleton and its DaoSession, calling init with the
 * context first so the session comes from an initialised manager.
 */
package cn.melvarex.kxys.base;

import android.content.Context;

import cn.melvarex.kxys.dao.DaoSession;
import cn.melvarex.kxys.db.AbstractDaoManager;

public class BaseDaoManager {
    public DaoSession daoSession;

    public AbstractDaoManager manager ;


    public BaseDaoManager(Context context){
        manager = AbstractDaoManager.getInstance();
        manager.init(context);
        daoSession = manager.getDaoSession();

    }


}
