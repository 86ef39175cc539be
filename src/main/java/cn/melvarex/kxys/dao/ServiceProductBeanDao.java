/*
 * Maps ServiceProductBean to the SERVICE_PRODUCT_BEAN table for greenDAO. Properties fixes each
 * column's ordinal. createTable and dropTable are called from DaoMaster. bindValues copies an
 * entity into statement parameters 1 to 8, and the two readEntity methods copy cursor columns
 * offset+0 to offset+7 back. After an insert, updateKeyAfterInsert stores the new row id in the
 * entity. The column order must stay identical across Properties, the CREATE statement, the binds
 * and the reads.
 */
package cn.melvarex.kxys.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.melvarex.kxys.bean.teacher.ServiceProductBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SERVICE_PRODUCT_BEAN": the cached service-product catalogue.
 */
public class ServiceProductBeanDao extends AbstractDao<ServiceProductBean, Long> {

    /**
     * The same name is hard-coded in the CREATE and DROP statements below, so a rename must touch
     * all three.
     */
    public static final String TABLENAME = "SERVICE_PRODUCT_BEAN";

    /**
     * Properties of entity ServiceProductBean. The ordinal is the column position.
     */
    public static class Properties {
        /**
         * The key column is "_id" at ordinal 0. The remaining properties follow in the same order
         * as the CREATE columns and the bind positions, where position equals ordinal plus 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Product_id = new Property(1, int.class, "product_id", false, "PRODUCT_ID");
        public final static Property Product_name = new Property(2, String.class, "product_name", false, "PRODUCT_NAME");
        public final static Property Product_img = new Property(3, String.class, "product_img", false, "PRODUCT_IMG");
        public final static Property Product_price = new Property(4, String.class, "product_price", false, "PRODUCT_PRICE");
        public final static Property Product_time = new Property(5, int.class, "product_time", false, "PRODUCT_TIME");
        public final static Property Product_num = new Property(6, int.class, "product_num", false, "PRODUCT_NUM");
        public final static Property Product_detail = new Property(7, String.class, "product_detail", false, "PRODUCT_DETAIL");
    }

    public ServiceProductBeanDao(DaoConfig config) {
        super(config);
    }

    public ServiceProductBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // DaoMaster's OpenHelper passes false on first creation. With true, an existing table is
        // left untouched instead of causing an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, SQLite assigns the key when it is left
        // NULL. The int fields are NOT NULL since Java primitives are never null, and the String
        // columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SERVICE_PRODUCT_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PRODUCT_ID\" INTEGER NOT NULL ," + // 1: product_id
                "\"PRODUCT_NAME\" TEXT," + // 2: product_name
                "\"PRODUCT_IMG\" TEXT," + // 3: product_img
                "\"PRODUCT_PRICE\" TEXT," + // 4: product_price
                "\"PRODUCT_TIME\" INTEGER NOT NULL ," + // 5: product_time
                "\"PRODUCT_NUM\" INTEGER NOT NULL ," + // 6: product_num
                "\"PRODUCT_DETAIL\" TEXT);"); // 7: product_detail
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table does not fail, which DevOpenHelper relies
        // on during upgrade.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SERVICE_PRODUCT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ServiceProductBean entity) {
        // Clearing matters because null fields are skipped rather than bound. Without it, a reused
        // statement would keep the previous entity's value in those parameters instead of NULL.
        stmt.clearBindings();
        // An unsaved entity with a null id leaves parameter 1 as NULL, so SQLite generates a new
        // row id on insert.
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        // Primitive fields are always bound. For example, a product_num of 0 is stored as 0, never
        // as NULL.
        stmt.bindLong(2, entity.product_id);
        if (entity.product_name != null) {
            stmt.bindString(3, entity.product_name);
        }
        if (entity.product_img != null) {
            stmt.bindString(4, entity.product_img);
        }
        if (entity.product_price != null) {
            stmt.bindString(5, entity.product_price);
        }
        stmt.bindLong(6, entity.product_time);
        stmt.bindLong(7, entity.product_num);
        if (entity.product_detail != null) {
            stmt.bindString(8, entity.product_detail);
        }
    }

    /**
     * This variant does the same binding for a raw SQLiteStatement. It must stay in step with the
     * DatabaseStatement version above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ServiceProductBean entity) {
        stmt.clearBindings();
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        stmt.bindLong(2, entity.product_id);
        if (entity.product_name != null) {
            stmt.bindString(3, entity.product_name);
        }
        if (entity.product_img != null) {
            stmt.bindString(4, entity.product_img);
        }
        if (entity.product_price != null) {
            stmt.bindString(5, entity.product_price);
        }
        stmt.bindLong(6, entity.product_time);
        stmt.bindLong(7, entity.product_num);
        if (entity.product_detail != null) {
            stmt.bindString(8, entity.product_detail);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this entity's columns start anywhere in a wider cursor. A plain query on
        // this table uses offset 0, so the key sits in column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ServiceProductBean readEntity(Cursor cursor, int offset) {
        // The arguments follow the all-arguments constructor's order. That order matches the
        // columns, so column offset+2 becomes product_name.
        return new ServiceProductBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // product_id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // product_name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // product_img
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // product_price
                cursor.getInt(offset + 5), // product_time
                cursor.getInt(offset + 6), // product_num
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // product_detail
        );
    }

    @Override
    public void readEntity(Cursor cursor, ServiceProductBean entity, int offset) {
        // This refills an existing object in place, for example when an entity already cached in
        // the identity scope is refreshed, keeping the same Java instance.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.product_id = cursor.getInt(offset + 1);
        entity.product_name = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.product_img = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.product_price = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.product_time = cursor.getInt(offset + 5);
        entity.product_num = cursor.getInt(offset + 6);
        entity.product_detail = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
    }

    @Override
    protected final Long updateKeyAfterInsert(ServiceProductBean entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, SQLite's rowid equals _id. Storing it here lets a
        // later update or delete find the row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(ServiceProductBean entity) {
        // A null entity yields a null key instead of an exception.
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(ServiceProductBean entity) {
        // False means the entity has never been inserted or was built without an id.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run UPDATE statements for this entity, matched by its id.
        return true;
    }
}
