/*
 * Maps UserInfoBean objects to rows of the USER_INFO_BEAN SQLite table for greenDAO's AbstractDao,
 * which calls the methods here whenever it inserts, updates, loads or keys an entity. Each field
 * has one slot that must line up in five places: its Properties ordinal, its column position in
 * createTable, its 1-based parameter index in both bindValues methods, and its 0-based cursor
 * offset in both readEntity methods. Writes go from entity through bindValues into a prepared
 * statement; reads go from a cursor through readEntity into an entity, and after an insert
 * updateKeyAfterInsert copies the new row id back into the entity. Null object fields become SQL
 * NULL by leaving their parameters unbound, while int fields are bound on every call.
 */
package cn.melvarex.kxys.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.melvarex.kxys.bean.UserInfoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_INFO_BEAN".
 */
public class UserInfoBeanDao extends AbstractDao<UserInfoBean, Long> {

    /**
     * The same quoted name is written out again inside createTable and dropTable rather than built
     * from this constant, so renaming the table means changing all three strings together or the
     * DAO and its schema methods will point at different tables.
     */
    public static final String TABLENAME = "USER_INFO_BEAN";

    /**
     * Properties of entity UserInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag true make this the key column, named "_id" rather
         * than the upper-case form used by every other column. The type is the boxed Long so that
         * null can stand for an entity that has not been inserted yet, which bindValues and hasKey
         * both rely on.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinals run from 0 to 64 with no gaps, 65 properties in all; each ordinal equals the
         * cursor offset read in readEntity and is one less than the parameter index bound in
         * bindValues. For example Users_id has ordinal 1, is bound at index 2 and is read from
         * offset + 1. Every int property here maps to an INTEGER NOT NULL column and every String
         * property to a TEXT column.
         */
        public final static Property Users_id = new Property(1, int.class, "users_id", false, "USERS_ID");
        public final static Property Group_id = new Property(2, int.class, "group_id", false, "GROUP_ID");
        public final static Property Sex = new Property(3, int.class, "sex", false, "SEX");
        public final static Property Email = new Property(4, String.class, "email", false, "EMAIL");
        public final static Property Username = new Property(5, String.class, "username", false, "USERNAME");
        /**
         * Mobile is the only String property whose column is declared TEXT NOT NULL, which is why
         * bindValues binds it without a null check and readEntity reads it without calling isNull
         * first, unlike every other String field.
         */
        public final static Property Mobile = new Property(6, String.class, "mobile", false, "MOBILE");
        public final static Property Nickname = new Property(7, String.class, "nickname", false, "NICKNAME");
        public final static Property Age = new Property(8, String.class, "age", false, "AGE");
        /**
         * Like the other String properties except Mobile, this one may be null in the entity and
         * is then stored as SQL NULL, and read back as null.
         */
        public final static Property Password = new Property(9, String.class, "password", false, "PASSWORD");
        public final static Property Pay_password = new Property(10, String.class, "pay_password", false, "PAY_PASSWORD");
        public final static Property Salt = new Property(11, String.class, "salt", false, "SALT");
        public final static Property Reg_time = new Property(12, String.class, "reg_time", false, "REG_TIME");
        public final static Property Avatar = new Property(13, String.class, "avatar", false, "AVATAR");
        public final static Property Signature = new Property(14, String.class, "signature", false, "SIGNATURE");
        public final static Property Introduction = new Property(15, String.class, "introduction", false, "INTRODUCTION");
        public final static Property Last_login = new Property(16, String.class, "last_login", false, "LAST_LOGIN");
        public final static Property Remember_token = new Property(17, String.class, "remember_token", false, "REMEMBER_TOKEN");
        public final static Property Confirmation_token = new Property(18, String.class, "confirmation_token", false, "CONFIRMATION_TOKEN");
        public final static Property Created_at = new Property(19, String.class, "created_at", false, "CREATED_AT");
        /**
         * Time-like values such as Created_at and Updated_at are declared as String and TEXT, so
         * the database stores and returns exactly the text the entity holds; no date parsing or
         * conversion happens in this DAO.
         */
        public final static Property Updated_at = new Property(20, String.class, "updated_at", false, "UPDATED_AT");
        public final static Property Start_time = new Property(21, String.class, "start_time", false, "START_TIME");
        public final static Property End_time = new Property(22, String.class, "end_time", false, "END_TIME");
        public final static Property Agent_ratio = new Property(23, String.class, "agent_ratio", false, "AGENT_RATIO");
        public final static Property User_ration = new Property(24, String.class, "user_ration", false, "USER_RATION");
        public final static Property Agent_detail = new Property(25, String.class, "agent_detail", false, "AGENT_DETAIL");
        public final static Property Promoters_id = new Property(26, String.class, "promoters_id", false, "PROMOTERS_ID");
        public final static Property Order_num = new Property(27, String.class, "order_num", false, "ORDER_NUM");
        /**
         * The property field is named System, so inside the Properties class the bare name System
         * refers to this Property rather than to java.lang.System; code added in this class that
         * needs the platform class must write it fully qualified.
         */
        public final static Property System = new Property(28, String.class, "system", false, "SYSTEM");
        public final static Property Public_level = new Property(29, String.class, "public_level", false, "PUBLIC_LEVEL");
        public final static Property Use_status = new Property(30, String.class, "use_status", false, "USE_STATUS");
        public final static Property Is_hotel = new Property(31, String.class, "is_hotel", false, "IS_HOTEL");
        public final static Property Is_fake = new Property(32, String.class, "is_fake", false, "IS_FAKE");
        public final static Property Place_lng = new Property(33, String.class, "place_lng", false, "PLACE_LNG");
        public final static Property Place_lat = new Property(34, String.class, "place_lat", false, "PLACE_LAT");
        public final static Property Id_card_front = new Property(35, String.class, "id_card_front", false, "ID_CARD_FRONT");
        public final static Property Id_card_back = new Property(36, String.class, "id_card_back", false, "ID_CARD_BACK");
        public final static Property Xcx_open_id = new Property(37, String.class, "xcx_open_id", false, "XCX_OPEN_ID");
        public final static Property App_open_id = new Property(38, String.class, "app_open_id", false, "APP_OPEN_ID");
        public final static Property Union_id = new Property(39, String.class, "union_id", false, "UNION_ID");
        public final static Property Concern_total = new Property(40, String.class, "concern_total", false, "CONCERN_TOTAL");
        public final static Property Fans_total = new Property(41, String.class, "fans_total", false, "FANS_TOTAL");
        public final static Property Black_total = new Property(42, String.class, "black_total", false, "BLACK_TOTAL");
        public final static Property Balance = new Property(43, String.class, "balance", false, "BALANCE");
        public final static Property Get_discount_total = new Property(44, String.class, "get_discount_total", false, "GET_DISCOUNT_TOTAL");
        public final static Property Order_total = new Property(45, String.class, "order_total", false, "ORDER_TOTAL");
        public final static Property Serve_status = new Property(46, String.class, "serve_status", false, "SERVE_STATUS");
        public final static Property Auth_token = new Property(47, String.class, "auth_token", false, "AUTH_TOKEN");
        /**
         * Is_sales starts a run of eight int properties at ordinals 48 to 55, sitting between two
         * runs of String properties; their bind indexes are 49 to 56 and they are bound
         * unconditionally.
         */
        public final static Property Is_sales = new Property(48, int.class, "is_sales", false, "IS_SALES");
        public final static Property Is_teacher = new Property(49, int.class, "is_teacher", false, "IS_TEACHER");
        public final static Property Is_agent = new Property(50, int.class, "is_agent", false, "IS_AGENT");
        public final static Property Is_shop = new Property(51, int.class, "is_shop", false, "IS_SHOP");
        public final static Property Agent_contract_status = new Property(52, int.class, "agent_contract_status", false, "AGENT_CONTRACT_STATUS");
        public final static Property Contract_status = new Property(53, int.class, "contract_status", false, "CONTRACT_STATUS");
        public final static Property Is_admin = new Property(54, int.class, "is_admin", false, "IS_ADMIN");
        public final static Property Is_media = new Property(55, int.class, "is_media", false, "IS_MEDIA");
        /**
         * String properties resume at ordinal 56 after the int run, so the type of a slot cannot
         * be guessed from its position; each slot's type must be checked here before editing the
         * matching bind or read line.
         */
        public final static Property Gzh_open_id = new Property(56, String.class, "gzh_open_id", false, "GZH_OPEN_ID");
        public final static Property Operation_users = new Property(57, String.class, "operation_users", false, "OPERATION_USERS");
        public final static Property Registration_id = new Property(58, String.class, "registration_id", false, "REGISTRATION_ID");
        public final static Property Hx_username = new Property(59, String.class, "hx_username", false, "HX_USERNAME");
        public final static Property Hx_password = new Property(60, String.class, "hx_password", false, "HX_PASSWORD");
        public final static Property Hx_uuid = new Property(61, String.class, "hx_uuid", false, "HX_UUID");
        /**
         * The last three properties, ordinals 62 to 64, are ints again; any new property must take
         * ordinal 65 and be appended at the same position in createTable, both bindValues methods
         * and both readEntity methods.
         */
        public final static Property Authorize_status = new Property(62, int.class, "authorize_status", false, "AUTHORIZE_STATUS");
        public final static Property Teacher_authorize_status = new Property(63, int.class, "teacher_authorize_status", false, "TEACHER_AUTHORIZE_STATUS");
        public final static Property Cash_bag_dialog = new Property(64, int.class, "cash_bag_dialog", false, "CASH_BAG_DIALOG");
    }


    /**
     * Hands the configuration, which carries the table's property list and statement handles,
     * straight to AbstractDao without a session.
     */
    public UserInfoBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the single-argument constructor but also passes the session to AbstractDao, which
     * keeps it for the base class's own use; this class itself never reads the session.
     */
    public UserInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins "CREATE TABLE IF NOT EXISTS
        // "USER_INFO_BEAN"", so running it on a database that already has the table does nothing;
        // with false it begins "CREATE TABLE "USER_INFO_BEAN"" and SQLite raises an error if the
        // table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in ordinal order, 0 through 64, and that order is what the cursor
        // offsets in readEntity assume when a query selects all columns. AUTOINCREMENT on _id
        // makes SQLite hand out ids larger than any used before, even after deletes, and the NOT
        // NULL columns reject any insert that leaves their parameter unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USERS_ID\" INTEGER NOT NULL ," + // 1: users_id
                "\"GROUP_ID\" INTEGER NOT NULL ," + // 2: group_id
                "\"SEX\" INTEGER NOT NULL ," + // 3: sex
                "\"EMAIL\" TEXT," + // 4: email
                "\"USERNAME\" TEXT," + // 5: username
                "\"MOBILE\" TEXT NOT NULL ," + // 6: mobile
                "\"NICKNAME\" TEXT," + // 7: nickname
                "\"AGE\" TEXT," + // 8: age
                "\"PASSWORD\" TEXT," + // 9: password
                "\"PAY_PASSWORD\" TEXT," + // 10: pay_password
                "\"SALT\" TEXT," + // 11: salt
                "\"REG_TIME\" TEXT," + // 12: reg_time
                "\"AVATAR\" TEXT," + // 13: avatar
                "\"SIGNATURE\" TEXT," + // 14: signature
                "\"INTRODUCTION\" TEXT," + // 15: introduction
                "\"LAST_LOGIN\" TEXT," + // 16: last_login
                "\"REMEMBER_TOKEN\" TEXT," + // 17: remember_token
                "\"CONFIRMATION_TOKEN\" TEXT," + // 18: confirmation_token
                "\"CREATED_AT\" TEXT," + // 19: created_at
                "\"UPDATED_AT\" TEXT," + // 20: updated_at
                "\"START_TIME\" TEXT," + // 21: start_time
                "\"END_TIME\" TEXT," + // 22: end_time
                "\"AGENT_RATIO\" TEXT," + // 23: agent_ratio
                "\"USER_RATION\" TEXT," + // 24: user_ration
                "\"AGENT_DETAIL\" TEXT," + // 25: agent_detail
                "\"PROMOTERS_ID\" TEXT," + // 26: promoters_id
                "\"ORDER_NUM\" TEXT," + // 27: order_num
                "\"SYSTEM\" TEXT," + // 28: system
                "\"PUBLIC_LEVEL\" TEXT," + // 29: public_level
                "\"USE_STATUS\" TEXT," + // 30: use_status
                "\"IS_HOTEL\" TEXT," + // 31: is_hotel
                "\"IS_FAKE\" TEXT," + // 32: is_fake
                "\"PLACE_LNG\" TEXT," + // 33: place_lng
                "\"PLACE_LAT\" TEXT," + // 34: place_lat
                "\"ID_CARD_FRONT\" TEXT," + // 35: id_card_front
                "\"ID_CARD_BACK\" TEXT," + // 36: id_card_back
                "\"XCX_OPEN_ID\" TEXT," + // 37: xcx_open_id
                "\"APP_OPEN_ID\" TEXT," + // 38: app_open_id
                "\"UNION_ID\" TEXT," + // 39: union_id
                "\"CONCERN_TOTAL\" TEXT," + // 40: concern_total
                "\"FANS_TOTAL\" TEXT," + // 41: fans_total
                "\"BLACK_TOTAL\" TEXT," + // 42: black_total
                "\"BALANCE\" TEXT," + // 43: balance
                "\"GET_DISCOUNT_TOTAL\" TEXT," + // 44: get_discount_total
                "\"ORDER_TOTAL\" TEXT," + // 45: order_total
                "\"SERVE_STATUS\" TEXT," + // 46: serve_status
                "\"AUTH_TOKEN\" TEXT," + // 47: auth_token
                "\"IS_SALES\" INTEGER NOT NULL ," + // 48: is_sales
                "\"IS_TEACHER\" INTEGER NOT NULL ," + // 49: is_teacher
                "\"IS_AGENT\" INTEGER NOT NULL ," + // 50: is_agent
                "\"IS_SHOP\" INTEGER NOT NULL ," + // 51: is_shop
                "\"AGENT_CONTRACT_STATUS\" INTEGER NOT NULL ," + // 52: agent_contract_status
                "\"CONTRACT_STATUS\" INTEGER NOT NULL ," + // 53: contract_status
                "\"IS_ADMIN\" INTEGER NOT NULL ," + // 54: is_admin
                "\"IS_MEDIA\" INTEGER NOT NULL ," + // 55: is_media
                "\"GZH_OPEN_ID\" TEXT," + // 56: gzh_open_id
                "\"OPERATION_USERS\" TEXT," + // 57: operation_users
                "\"REGISTRATION_ID\" TEXT," + // 58: registration_id
                "\"HX_USERNAME\" TEXT," + // 59: hx_username
                "\"HX_PASSWORD\" TEXT," + // 60: hx_password
                "\"HX_UUID\" TEXT," + // 61: hx_uuid
                "\"AUTHORIZE_STATUS\" INTEGER NOT NULL ," + // 62: authorize_status
                "\"TEACHER_AUTHORIZE_STATUS\" INTEGER NOT NULL ," + // 63: teacher_authorize_status
                "\"CASH_BAG_DIALOG\" INTEGER NOT NULL );"); // 64: cash_bag_dialog
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the statement is "DROP TABLE IF EXISTS "USER_INFO_BEAN"" and is a
        // no-op on a database without the table; with false a missing table makes SQLite raise an
        // error. All rows are lost either way once the table exists.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO_BEAN\"";
        // The statement runs at once through execSQL; this method opens no transaction, so pairing
        // it with createTable atomically is left to the caller.
        db.execSQL(sql);
    }

    /**
     * Fills a prepared statement for greenDAO's Database abstraction from one entity, writing each
     * field to the parameter whose index is its ordinal plus one. The SQLiteStatement overload
     * below does exactly the same; any change to a slot must be made in both, or the two code
     * paths will store different rows.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfoBean entity) {
        // The base class reuses prepared statements across entities, and skipped null fields rely
        // on their parameters being NULL; without clearing, a value bound for the previous entity
        // would stay in that slot and be written into this row.
        stmt.clearBindings();
 
        // The id is bound only when present. Leaving parameter 1 unbound inserts NULL into the
        // INTEGER PRIMARY KEY column, which makes SQLite pick a fresh id; with AUTOINCREMENT and a
        // highest-ever id of 7, the new row gets 8.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The three int fields are widened to long and bound every time, so a value of 0 is stored
        // as the number 0, never as NULL; an int field has no way to record that it is absent.
        stmt.bindLong(2, entity.getUsers_id());
        stmt.bindLong(3, entity.getGroup_id());
        stmt.bindLong(4, entity.getSex());
 
        // From here on each nullable String field follows one rule: a non-null value is bound at
        // its index, and null leaves the parameter unbound, which the cleared statement turns into
        // SQL NULL.
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(6, username);
        }
        // Mobile is bound with no null check, matching the NOT NULL column; the entity must hold a
        // non-null mobile value before it is inserted or updated through this method.
        stmt.bindString(7, entity.getMobile());
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(8, nickname);
        }
 
        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(9, age);
        }
 
        // Index 10 corresponds to ordinal 9 and the tenth column, PASSWORD, in createTable; the
        // value is stored exactly as the entity returns it, with no transformation in this method.
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(10, password);
        }
 
        String pay_password = entity.getPay_password();
        if (pay_password != null) {
            stmt.bindString(11, pay_password);
        }
 
        String salt = entity.getSalt();
        if (salt != null) {
            stmt.bindString(12, salt);
        }
 
        String reg_time = entity.getReg_time();
        if (reg_time != null) {
            stmt.bindString(13, reg_time);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(14, avatar);
        }
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(15, signature);
        }
 
        String introduction = entity.getIntroduction();
        if (introduction != null) {
            stmt.bindString(16, introduction);
        }
 
        // Index 17 is column LAST_LOGIN at ordinal 16; as with the other time fields the text is
        // stored as given, so any format the caller uses is preserved on read.
        String last_login = entity.getLast_login();
        if (last_login != null) {
            stmt.bindString(17, last_login);
        }
 
        String remember_token = entity.getRemember_token();
        if (remember_token != null) {
            stmt.bindString(18, remember_token);
        }
 
        String confirmation_token = entity.getConfirmation_token();
        if (confirmation_token != null) {
            stmt.bindString(19, confirmation_token);
        }
 
        String created_at = entity.getCreated_at();
        if (created_at != null) {
            stmt.bindString(20, created_at);
        }
 
        String updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindString(21, updated_at);
        }
 
        String start_time = entity.getStart_time();
        if (start_time != null) {
            stmt.bindString(22, start_time);
        }
 
        String end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindString(23, end_time);
        }
 
        // Index 24 writes AGENT_RATIO, ordinal 23, which is the 24th column in createTable; moving
        // a single index here without moving the matching column, property and cursor offset would
        // silently store this value under a neighbouring column.
        String agent_ratio = entity.getAgent_ratio();
        if (agent_ratio != null) {
            stmt.bindString(24, agent_ratio);
        }
 
        String user_ration = entity.getUser_ration();
        if (user_ration != null) {
            stmt.bindString(25, user_ration);
        }
 
        String agent_detail = entity.getAgent_detail();
        if (agent_detail != null) {
            stmt.bindString(26, agent_detail);
        }
 
        String promoters_id = entity.getPromoters_id();
        if (promoters_id != null) {
            stmt.bindString(27, promoters_id);
        }
 
        String order_num = entity.getOrder_num();
        if (order_num != null) {
            stmt.bindString(28, order_num);
        }
 
        // The local variable system shadows nothing in this method, but it reads the same entity
        // field that the Properties entry named System describes, bound at index 29.
        String system = entity.getSystem();
        if (system != null) {
            stmt.bindString(29, system);
        }
 
        String public_level = entity.getPublic_level();
        if (public_level != null) {
            stmt.bindString(30, public_level);
        }
 
        String use_status = entity.getUse_status();
        if (use_status != null) {
            stmt.bindString(31, use_status);
        }
 
        String is_hotel = entity.getIs_hotel();
        if (is_hotel != null) {
            stmt.bindString(32, is_hotel);
        }
 
        String is_fake = entity.getIs_fake();
        if (is_fake != null) {
            stmt.bindString(33, is_fake);
        }
 
        String place_lng = entity.getPlace_lng();
        if (place_lng != null) {
            stmt.bindString(34, place_lng);
        }
 
        String place_lat = entity.getPlace_lat();
        if (place_lat != null) {
            stmt.bindString(35, place_lat);
        }
 
        // Indexes 36 and 37 write ID_CARD_FRONT and ID_CARD_BACK; both follow the nullable String
        // rule, so an entity with only one of them set stores NULL in the other.
        String id_card_front = entity.getId_card_front();
        if (id_card_front != null) {
            stmt.bindString(36, id_card_front);
        }
 
        String id_card_back = entity.getId_card_back();
        if (id_card_back != null) {
            stmt.bindString(37, id_card_back);
        }
 
        String xcx_open_id = entity.getXcx_open_id();
        if (xcx_open_id != null) {
            stmt.bindString(38, xcx_open_id);
        }
 
        String app_open_id = entity.getApp_open_id();
        if (app_open_id != null) {
            stmt.bindString(39, app_open_id);
        }
 
        String union_id = entity.getUnion_id();
        if (union_id != null) {
            stmt.bindString(40, union_id);
        }
 
        String concern_total = entity.getConcern_total();
        if (concern_total != null) {
            stmt.bindString(41, concern_total);
        }
 
        String fans_total = entity.getFans_total();
        if (fans_total != null) {
            stmt.bindString(42, fans_total);
        }
 
        String black_total = entity.getBlack_total();
        if (black_total != null) {
            stmt.bindString(43, black_total);
        }
 
        String balance = entity.getBalance();
        if (balance != null) {
            stmt.bindString(44, balance);
        }
 
        String get_discount_total = entity.getGet_discount_total();
        if (get_discount_total != null) {
            stmt.bindString(45, get_discount_total);
        }
 
        String order_total = entity.getOrder_total();
        if (order_total != null) {
            stmt.bindString(46, order_total);
        }
 
        String serve_status = entity.getServe_status();
        if (serve_status != null) {
            stmt.bindString(47, serve_status);
        }
 
        // Auth_token at index 48 is the last field of the middle String run; the next index, 49,
        // switches back to unconditional long bindings for int fields.
        String auth_token = entity.getAuth_token();
        if (auth_token != null) {
            stmt.bindString(48, auth_token);
        }
        // Indexes 49 to 56 take the eight int fields, bound on every call; whatever number the
        // entity holds, including negatives, is stored without a range check here.
        stmt.bindLong(49, entity.getIs_sales());
        stmt.bindLong(50, entity.getIs_teacher());
        stmt.bindLong(51, entity.getIs_agent());
        stmt.bindLong(52, entity.getIs_shop());
        stmt.bindLong(53, entity.getAgent_contract_status());
        stmt.bindLong(54, entity.getContract_status());
        stmt.bindLong(55, entity.getIs_admin());
        stmt.bindLong(56, entity.getIs_media());
 
        // String fields resume at index 57 with the same skip-on-null rule, covering ordinals 56
        // to 61.
        String gzh_open_id = entity.getGzh_open_id();
        if (gzh_open_id != null) {
            stmt.bindString(57, gzh_open_id);
        }
 
        String operation_users = entity.getOperation_users();
        if (operation_users != null) {
            stmt.bindString(58, operation_users);
        }
 
        String registration_id = entity.getRegistration_id();
        if (registration_id != null) {
            stmt.bindString(59, registration_id);
        }
 
        String hx_username = entity.getHx_username();
        if (hx_username != null) {
            stmt.bindString(60, hx_username);
        }
 
        String hx_password = entity.getHx_password();
        if (hx_password != null) {
            stmt.bindString(61, hx_password);
        }
 
        String hx_uuid = entity.getHx_uuid();
        if (hx_uuid != null) {
            stmt.bindString(62, hx_uuid);
        }
        // The final three int fields fill indexes 63 to 65; 65 equals the number of columns in the
        // table, so every placeholder of a full-row insert is covered once.
        stmt.bindLong(63, entity.getAuthorize_status());
        stmt.bindLong(64, entity.getTeacher_authorize_status());
        stmt.bindLong(65, entity.getCash_bag_dialog());
    }

    /**
     * Mirrors the DatabaseStatement overload line for line, for the path where the base class
     * holds a raw Android SQLiteStatement; both must keep the same index for each field.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfoBean entity) {
        // SQLiteStatement.clearBindings resets every parameter to NULL, which is what makes the
        // skipped null fields below come out as NULL instead of a stale value from an earlier
        // entity.
        stmt.clearBindings();
 
        // Same rule as the other overload: a null id leaves parameter 1 unbound so SQLite assigns
        // a new key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUsers_id());
        stmt.bindLong(3, entity.getGroup_id());
        stmt.bindLong(4, entity.getSex());
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(6, username);
        }
        // Android's SQLiteStatement.bindString throws IllegalArgumentException when given null, so
        // on this path an entity whose mobile is null fails before anything is written.
        stmt.bindString(7, entity.getMobile());
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(8, nickname);
        }
 
        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(9, age);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(10, password);
        }
 
        String pay_password = entity.getPay_password();
        if (pay_password != null) {
            stmt.bindString(11, pay_password);
        }
 
        String salt = entity.getSalt();
        if (salt != null) {
            stmt.bindString(12, salt);
        }
 
        String reg_time = entity.getReg_time();
        if (reg_time != null) {
            stmt.bindString(13, reg_time);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(14, avatar);
        }
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(15, signature);
        }
 
        String introduction = entity.getIntroduction();
        if (introduction != null) {
            stmt.bindString(16, introduction);
        }
 
        String last_login = entity.getLast_login();
        if (last_login != null) {
            stmt.bindString(17, last_login);
        }
 
        String remember_token = entity.getRemember_token();
        if (remember_token != null) {
            stmt.bindString(18, remember_token);
        }
 
        String confirmation_token = entity.getConfirmation_token();
        if (confirmation_token != null) {
            stmt.bindString(19, confirmation_token);
        }
 
        String created_at = entity.getCreated_at();
        if (created_at != null) {
            stmt.bindString(20, created_at);
        }
 
        String updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindString(21, updated_at);
        }
 
        String start_time = entity.getStart_time();
        if (start_time != null) {
            stmt.bindString(22, start_time);
        }
 
        String end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindString(23, end_time);
        }
 
        String agent_ratio = entity.getAgent_ratio();
        if (agent_ratio != null) {
            stmt.bindString(24, agent_ratio);
        }
 
        String user_ration = entity.getUser_ration();
        if (user_ration != null) {
            stmt.bindString(25, user_ration);
        }
 
        String agent_detail = entity.getAgent_detail();
        if (agent_detail != null) {
            stmt.bindString(26, agent_detail);
        }
 
        String promoters_id = entity.getPromoters_id();
        if (promoters_id != null) {
            stmt.bindString(27, promoters_id);
        }
 
        String order_num = entity.getOrder_num();
        if (order_num != null) {
            stmt.bindString(28, order_num);
        }
 
        String system = entity.getSystem();
        if (system != null) {
            stmt.bindString(29, system);
        }
 
        String public_level = entity.getPublic_level();
        if (public_level != null) {
            stmt.bindString(30, public_level);
        }
 
        String use_status = entity.getUse_status();
        if (use_status != null) {
            stmt.bindString(31, use_status);
        }
 
        String is_hotel = entity.getIs_hotel();
        if (is_hotel != null) {
            stmt.bindString(32, is_hotel);
        }
 
        String is_fake = entity.getIs_fake();
        if (is_fake != null) {
            stmt.bindString(33, is_fake);
        }
 
        String place_lng = entity.getPlace_lng();
        if (place_lng != null) {
            stmt.bindString(34, place_lng);
        }
 
        String place_lat = entity.getPlace_lat();
        if (place_lat != null) {
            stmt.bindString(35, place_lat);
        }
 
        String id_card_front = entity.getId_card_front();
        if (id_card_front != null) {
            stmt.bindString(36, id_card_front);
        }
 
        String id_card_back = entity.getId_card_back();
        if (id_card_back != null) {
            stmt.bindString(37, id_card_back);
        }
 
        String xcx_open_id = entity.getXcx_open_id();
        if (xcx_open_id != null) {
            stmt.bindString(38, xcx_open_id);
        }
 
        String app_open_id = entity.getApp_open_id();
        if (app_open_id != null) {
            stmt.bindString(39, app_open_id);
        }
 
        String union_id = entity.getUnion_id();
        if (union_id != null) {
            stmt.bindString(40, union_id);
        }
 
        String concern_total = entity.getConcern_total();
        if (concern_total != null) {
            stmt.bindString(41, concern_total);
        }
 
        String fans_total = entity.getFans_total();
        if (fans_total != null) {
            stmt.bindString(42, fans_total);
        }
 
        String black_total = entity.getBlack_total();
        if (black_total != null) {
            stmt.bindString(43, black_total);
        }
 
        String balance = entity.getBalance();
        if (balance != null) {
            stmt.bindString(44, balance);
        }
 
        String get_discount_total = entity.getGet_discount_total();
        if (get_discount_total != null) {
            stmt.bindString(45, get_discount_total);
        }
 
        String order_total = entity.getOrder_total();
        if (order_total != null) {
            stmt.bindString(46, order_total);
        }
 
        String serve_status = entity.getServe_status();
        if (serve_status != null) {
            stmt.bindString(47, serve_status);
        }
 
        String auth_token = entity.getAuth_token();
        if (auth_token != null) {
            stmt.bindString(48, auth_token);
        }
        // Int fields for indexes 49 to 56 are bound unconditionally here too; a missing line would
        // leave its NOT NULL column unbound and the insert would be rejected.
        stmt.bindLong(49, entity.getIs_sales());
        stmt.bindLong(50, entity.getIs_teacher());
        stmt.bindLong(51, entity.getIs_agent());
        stmt.bindLong(52, entity.getIs_shop());
        stmt.bindLong(53, entity.getAgent_contract_status());
        stmt.bindLong(54, entity.getContract_status());
        stmt.bindLong(55, entity.getIs_admin());
        stmt.bindLong(56, entity.getIs_media());
 
        String gzh_open_id = entity.getGzh_open_id();
        if (gzh_open_id != null) {
            stmt.bindString(57, gzh_open_id);
        }
 
        String operation_users = entity.getOperation_users();
        if (operation_users != null) {
            stmt.bindString(58, operation_users);
        }
 
        String registration_id = entity.getRegistration_id();
        if (registration_id != null) {
            stmt.bindString(59, registration_id);
        }
 
        String hx_username = entity.getHx_username();
        if (hx_username != null) {
            stmt.bindString(60, hx_username);
        }
 
        String hx_password = entity.getHx_password();
        if (hx_password != null) {
            stmt.bindString(61, hx_password);
        }
 
        String hx_uuid = entity.getHx_uuid();
        if (hx_uuid != null) {
            stmt.bindString(62, hx_uuid);
        }
        // The last three bindings end at index 65, the same highest index as the other overload.
        stmt.bindLong(63, entity.getAuthorize_status());
        stmt.bindLong(64, entity.getTeacher_authorize_status());
        stmt.bindLong(65, entity.getCash_bag_dialog());
    }

    /**
     * Returns only the key of the row at the cursor's current position, so the base class can
     * learn a row's id without building the whole entity; a NULL key column yields null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only column offset + 0 is read; with an offset of 10, for a query whose columns for this
        // table start at position 10, the key is taken from column 10.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from 65 consecutive cursor columns starting at offset, passing them to
     * the UserInfoBean constructor in ordinal order. With offset 0, email is read from column 4;
     * with offset 10 it is read from column 14. The argument order must match the constructor's
     * parameter order exactly, since most adjacent arguments share a type and a swap would not
     * fail to compile.
     */
    @Override
    public UserInfoBean readEntity(Cursor cursor, int offset) {
        // Nullable TEXT columns go through isNull so that SQL NULL becomes Java null; int and NOT
        // NULL columns are read directly because the schema guarantees they hold a value.
        UserInfoBean entity = new UserInfoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // users_id
            cursor.getInt(offset + 2), // group_id
            cursor.getInt(offset + 3), // sex
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // email
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // username
            cursor.getString(offset + 6), // mobile
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // nickname
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // age
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // password
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // pay_password
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // salt
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // reg_time
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // avatar
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // signature
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // introduction
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // last_login
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // remember_token
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // confirmation_token
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // created_at
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // updated_at
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // start_time
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // end_time
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // agent_ratio
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // user_ration
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // agent_detail
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // promoters_id
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // order_num
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // system
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // public_level
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // use_status
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // is_hotel
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // is_fake
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // place_lng
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // place_lat
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // id_card_front
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // id_card_back
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // xcx_open_id
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // app_open_id
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // union_id
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // concern_total
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // fans_total
            cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42), // black_total
            cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43), // balance
            cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44), // get_discount_total
            cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45), // order_total
            cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46), // serve_status
            cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47), // auth_token
            cursor.getInt(offset + 48), // is_sales
            cursor.getInt(offset + 49), // is_teacher
            cursor.getInt(offset + 50), // is_agent
            cursor.getInt(offset + 51), // is_shop
            cursor.getInt(offset + 52), // agent_contract_status
            cursor.getInt(offset + 53), // contract_status
            cursor.getInt(offset + 54), // is_admin
            cursor.getInt(offset + 55), // is_media
            cursor.isNull(offset + 56) ? null : cursor.getString(offset + 56), // gzh_open_id
            cursor.isNull(offset + 57) ? null : cursor.getString(offset + 57), // operation_users
            cursor.isNull(offset + 58) ? null : cursor.getString(offset + 58), // registration_id
            cursor.isNull(offset + 59) ? null : cursor.getString(offset + 59), // hx_username
            cursor.isNull(offset + 60) ? null : cursor.getString(offset + 60), // hx_password
            cursor.isNull(offset + 61) ? null : cursor.getString(offset + 61), // hx_uuid
            cursor.getInt(offset + 62), // authorize_status
            cursor.getInt(offset + 63), // teacher_authorize_status
            cursor.getInt(offset + 64) // cash_bag_dialog
        );
        // The freshly built entity is returned to the caller, which decides how to cache or hand
        // it on.
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity with the row at the cursor, using the same
     * offsets and null handling as the constructor path; any unsaved change the caller made to
     * that entity is lost.
     */
    @Override
    public void readEntity(Cursor cursor, UserInfoBean entity, int offset) {
        // The id is replaced too, so after this call the entity carries the key of the row that
        // was read, not necessarily the one it held before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsers_id(cursor.getInt(offset + 1));
        entity.setGroup_id(cursor.getInt(offset + 2));
        entity.setSex(cursor.getInt(offset + 3));
        entity.setEmail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUsername(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Mobile is read without a null check, relying on the NOT NULL column, exactly as in the
        // constructor path.
        entity.setMobile(cursor.getString(offset + 6));
        entity.setNickname(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAge(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPassword(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPay_password(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSalt(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setReg_time(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAvatar(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSignature(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setIntroduction(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLast_login(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setRemember_token(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setConfirmation_token(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCreated_at(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setUpdated_at(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setStart_time(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setEnd_time(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setAgent_ratio(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setUser_ration(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setAgent_detail(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setPromoters_id(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setOrder_num(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setSystem(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setPublic_level(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setUse_status(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setIs_hotel(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setIs_fake(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setPlace_lng(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setPlace_lat(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setId_card_front(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setId_card_back(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setXcx_open_id(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setApp_open_id(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setUnion_id(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setConcern_total(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setFans_total(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setBlack_total(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setBalance(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        entity.setGet_discount_total(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
        entity.setOrder_total(cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45));
        entity.setServe_status(cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46));
        entity.setAuth_token(cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47));
        // Offsets 48 to 55 fill the eight int fields; these must stay in step with bind indexes 49
        // to 56 in both bindValues methods.
        entity.setIs_sales(cursor.getInt(offset + 48));
        entity.setIs_teacher(cursor.getInt(offset + 49));
        entity.setIs_agent(cursor.getInt(offset + 50));
        entity.setIs_shop(cursor.getInt(offset + 51));
        entity.setAgent_contract_status(cursor.getInt(offset + 52));
        entity.setContract_status(cursor.getInt(offset + 53));
        entity.setIs_admin(cursor.getInt(offset + 54));
        entity.setIs_media(cursor.getInt(offset + 55));
        entity.setGzh_open_id(cursor.isNull(offset + 56) ? null : cursor.getString(offset + 56));
        entity.setOperation_users(cursor.isNull(offset + 57) ? null : cursor.getString(offset + 57));
        entity.setRegistration_id(cursor.isNull(offset + 58) ? null : cursor.getString(offset + 58));
        entity.setHx_username(cursor.isNull(offset + 59) ? null : cursor.getString(offset + 59));
        entity.setHx_password(cursor.isNull(offset + 60) ? null : cursor.getString(offset + 60));
        entity.setHx_uuid(cursor.isNull(offset + 61) ? null : cursor.getString(offset + 61));
        entity.setAuthorize_status(cursor.getInt(offset + 62));
        entity.setTeacher_authorize_status(cursor.getInt(offset + 63));
        // Offset + 64 is the last column of this table's block; reading offset + 65 would step
        // past the 65 columns into whatever the query selects next.
        entity.setCash_bag_dialog(cursor.getInt(offset + 64));
     }
    
    /**
     * After an insert, stores the row id SQLite reports into the entity and returns it as the key.
     * Because _id is declared INTEGER PRIMARY KEY, it is the row id itself, so a reported row id
     * of 42 means getId() now returns 42 and a later update through this entity targets row 42.
     */
    @Override
    protected final Long updateKeyAfterInsert(UserInfoBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns the entity's id, or null when the entity itself is null, so callers passing null get
     * a null key instead of an exception.
     */
    @Override
    public Long getKey(UserInfoBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Reports whether the entity already carries an id, either set by the caller or copied in by
     * updateKeyAfterInsert; greenDAO's save uses this to choose between update and insert. The
     * entity must not be null here, since getId is called on it directly.
     */
    @Override
    public boolean hasKey(UserInfoBean entity) {
        return entity.getId() != null;
    }

    /**
     * Always true, telling the base class that entities of this type may be written back after
     * they are loaded.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
