/*
 * Maps WXInfoBean objects to rows of three nullable TEXT columns for greenDAO's AbstractDao. The
 * static createTable and dropTable build and remove the schema, bindValues fills write statements,
 * and readEntity turns cursor rows back into beans. One column position is shared by four things:
 * the Properties ordinal, the CREATE TABLE order, the 1-based bind index and the cursor offset.
 * All four must change together. The key hooks report no key because the table has no primary key
 * column.
 */
package cn.melvarex.kxys.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.melvarex.kxys.bean.WXInfoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WXINFO_BEAN": the last WeChat authorisation. The entity has no key, so rows are
 * only inserted, loaded and deleted, never updated.
 */
public class WXInfoBeanDao extends AbstractDao<WXInfoBean, Void> {

    /**
     * Must match the quoted table name in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "WXINFO_BEAN";

    /**
     * Properties of entity WXInfoBean. The ordinal is the column position.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, field name, primary-key flag and column name.
         * Ordinal 0 pairs with bind index 1 and cursor offset + 0.
         */
        public final static Property Openid = new Property(0, String.class, "openid", false, "OPENID");
        public final static Property Unionid = new Property(1, String.class, "unionid", false, "UNIONID");
        public final static Property Screen_name = new Property(2, String.class, "screen_name", false, "SCREEN_NAME");
    }

    public WXInfoBeanDao(DaoConfig config) {
        super(config);
    }

    public WXInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating over an existing table does nothing instead of raising
        // an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"WXINFO_BEAN\" (" + //
                "\"OPENID\" TEXT," + // 0: openid
                "\"UNIONID\" TEXT," + // 1: unionid
                "\"SCREEN_NAME\" TEXT);"); // 2: screen_name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WXINFO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WXInfoBean entity) {
        // Statements are reused across entities, and a null field binds nothing. Without this
        // clear, a null openid would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
        if (entity.openid != null) {
            // Bind indexes are 1-based, so openid at 1 fills column 0.
            stmt.bindString(1, entity.openid);
        }
        if (entity.unionid != null) {
            stmt.bindString(2, entity.unionid);
        }
        if (entity.screen_name != null) {
            stmt.bindString(3, entity.screen_name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WXInfoBean entity) {
        // Same binding as the DatabaseStatement variant, for the Android SQLiteStatement path.
        // Both must stay identical.
        stmt.clearBindings();
        if (entity.openid != null) {
            stmt.bindString(1, entity.openid);
        }
        if (entity.unionid != null) {
            stmt.bindString(2, entity.unionid);
        }
        if (entity.screen_name != null) {
            stmt.bindString(3, entity.screen_name);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so there is nothing to read.
        return null;
    }

    @Override
    public WXInfoBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row. SQL NULL becomes a null field
        // rather than an empty string.
        return new WXInfoBean( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // openid
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // unionid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // screen_name
        );
    }

    @Override
    public void readEntity(Cursor cursor, WXInfoBean entity, int offset) {
        // Refreshes an existing instance in place, using the same offsets as the constructor path.
        entity.openid = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.unionid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.screen_name = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    /**
     * The insert's row id is dropped because the entity has no field to hold it.
     */
    @Override
    protected final Void updateKeyAfterInsert(WXInfoBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(WXInfoBean entity) {
        // Returns no key for any entity, matching the Void key type.
        return null;
    }

    @Override
    public boolean hasKey(WXInfoBean entity) {
        // Throws for every entity, so no caller may ask whether a WXInfoBean has a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
