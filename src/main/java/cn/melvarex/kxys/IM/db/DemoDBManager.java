package cn.melvarex.kxys.IM.db;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * 环信本地数据库管理: the IM user's own database, closed before another user logs in.
 */
public class DemoDBManager {

    private static final DemoDBManager instance = new DemoDBManager();

    private SQLiteOpenHelper dbHelper;

    public static DemoDBManager getInstance() {
        return instance;
    }

    /**
     * Closes the open database, if any, so the next user's one is opened fresh.
     */
    public synchronized void closeDB() {
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }
}
