/*
 * One flat object carries every property of the logged-in user. Both Gson and the DAO reach the
 * same public fields, so a change made through either is seen by the other. Ids and flags are
 * primitive ints that default to 0, while counts, amounts, times and coordinates are kept as
 * Strings that default to null. The all-args constructor must keep its parameters in the DAO's
 * column order. UserProfileManager reads nickname and avatar from the stored copy to build the IM
 * profile.
 */
package cn.melvarex.kxys.bean;

/**
 * The logged-in user: the login/register payload read by Gson through its public fields, and the
 * single row that dao/UserInfoBeanDao stores in table USER_INFO_BEAN through the accessors.
 */
public class UserInfoBean {
    /**
     * Boxed, so unlike the int fields it can be null.
     */
    public Long id;
    /**
     * When the JSON lacks this key, Gson leaves it at 0, because the no-arg constructor runs
     * first; a missing value and a real 0 therefore look the same.
     */
    public int users_id;
    public int group_id;
    public int sex;
    /**
     * Strings stay null when the JSON lacks their key.
     */
    public String email;
    public String username;
    public String mobile;
    /**
     * UserProfileManager copies this into the IM profile's nickname.
     */
    public String nickname;
    /**
     * Kept as text; any arithmetic needs parsing first and has to allow for null.
     */
    public String age;
    /**
     * Stored as received; nothing in this class transforms the value.
     */
    public String password;
    public String pay_password;
    public String salt;
    /**
     * Times are kept as text in whatever form they arrive; nothing here parses them.
     */
    public String reg_time;
    /**
     * UserProfileManager copies this into the IM profile's avatar; when it is null, chat rows pass
     * a null url to the image loader.
     */
    public String avatar;
    public String signature;
    public String introduction;
    public String last_login;
    public String remember_token;
    public String confirmation_token;
    public String created_at;
    public String updated_at;
    public String start_time;
    public String end_time;
    /**
     * Ratios are text; parse them before doing any arithmetic.
     */
    public String agent_ratio;
    public String user_ration;
    public String agent_detail;
    public String promoters_id;
    public String order_num;
    public String system;
    public String public_level;
    public String use_status;
    public String is_hotel;
    public String is_fake;
    /**
     * Coordinates are text; parse them before use, and allow for null when the key was absent.
     */
    public String place_lng;
    public String place_lat;
    public String id_card_front;
    public String id_card_back;
    public String xcx_open_id;
    public String app_open_id;
    public String union_id;
    /**
     * Counts like this are Strings, so "0" and null differ: null means the key was absent.
     */
    public String concern_total;
    public String fans_total;
    public String black_total;
    /**
     * Amounts are text too; parse them before comparing or adding.
     */
    public String balance;
    public String get_discount_total;
    public String order_total;
    public String serve_status;
    public String auth_token;
    /**
     * Int flags from here to is_media each default to 0 when the JSON omits them.
     */
    public int is_sales;
    public int is_teacher;
    public int is_agent;
    public int is_shop;
    public int agent_contract_status;
    public int contract_status;
    public int is_admin;
    public int is_media;
    public String gzh_open_id;
    public String operation_users;
    public String registration_id;
    /**
     * Travels with the stored row; UserProfileManager takes the IM name from DemoHelper rather
     * than from this field.
     */
    public String hx_username;
    public String hx_password;
    public String hx_uuid;
    /**
     * These status ints follow the same rule: 0 when the key is absent.
     */
    public int authorize_status;
    public int teacher_authorize_status;
    public int cash_bag_dialog;

    /**
     * Gson builds instances through this constructor and then sets each field whose key is
     * present; the rest keep Java defaults (null or 0).
     */
    public UserInfoBean() {
    }

    /** All properties in the column order that UserInfoBeanDao.readEntity passes them. */
    public UserInfoBean(Long id,
            int users_id,
            int group_id,
            int sex,
            String email,
            String username,
            String mobile,
            String nickname,
            String age,
            String password,
            String pay_password,
            String salt,
            String reg_time,
            String avatar,
            String signature,
            String introduction,
            String last_login,
            String remember_token,
            String confirmation_token,
            String created_at,
            String updated_at,
            String start_time,
            String end_time,
            String agent_ratio,
            String user_ration,
            String agent_detail,
            String promoters_id,
            String order_num,
            String system,
            String public_level,
            String use_status,
            String is_hotel,
            String is_fake,
            String place_lng,
            String place_lat,
            String id_card_front,
            String id_card_back,
            String xcx_open_id,
            String app_open_id,
            String union_id,
            String concern_total,
            String fans_total,
            String black_total,
            String balance,
            String get_discount_total,
            String order_total,
            String serve_status,
            String auth_token,
            int is_sales,
            int is_teacher,
            int is_agent,
            int is_shop,
            int agent_contract_status,
            int contract_status,
            int is_admin,
            int is_media,
            String gzh_open_id,
            String operation_users,
            String registration_id,
            String hx_username,
            String hx_password,
            String hx_uuid,
            int authorize_status,
            int teacher_authorize_status,
            int cash_bag_dialog) {
        // Assignments follow the parameter order one to one. Swapping two neighbouring parameters
        // of the same type would still compile but would store values in the wrong fields, so this
        // list has to stay aligned with the DAO's column order.
        this.id = id;
        this.users_id = users_id;
        this.group_id = group_id;
        this.sex = sex;
        this.email = email;
        this.username = username;
        this.mobile = mobile;
        this.nickname = nickname;
        this.age = age;
        this.password = password;
        this.pay_password = pay_password;
        this.salt = salt;
        this.reg_time = reg_time;
        this.avatar = avatar;
        this.signature = signature;
        this.introduction = introduction;
        this.last_login = last_login;
        this.remember_token = remember_token;
        this.confirmation_token = confirmation_token;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.start_time = start_time;
        this.end_time = end_time;
        this.agent_ratio = agent_ratio;
        this.user_ration = user_ration;
        this.agent_detail = agent_detail;
        this.promoters_id = promoters_id;
        this.order_num = order_num;
        this.system = system;
        this.public_level = public_level;
        this.use_status = use_status;
        this.is_hotel = is_hotel;
        this.is_fake = is_fake;
        this.place_lng = place_lng;
        this.place_lat = place_lat;
        this.id_card_front = id_card_front;
        this.id_card_back = id_card_back;
        this.xcx_open_id = xcx_open_id;
        this.app_open_id = app_open_id;
        this.union_id = union_id;
        this.concern_total = concern_total;
        this.fans_total = fans_total;
        this.black_total = black_total;
        this.balance = balance;
        this.get_discount_total = get_discount_total;
        this.order_total = order_total;
        this.serve_status = serve_status;
        this.auth_token = auth_token;
        this.is_sales = is_sales;
        this.is_teacher = is_teacher;
        this.is_agent = is_agent;
        this.is_shop = is_shop;
        this.agent_contract_status = agent_contract_status;
        this.contract_status = contract_status;
        this.is_admin = is_admin;
        this.is_media = is_media;
        this.gzh_open_id = gzh_open_id;
        this.operation_users = operation_users;
        this.registration_id = registration_id;
        this.hx_username = hx_username;
        this.hx_password = hx_password;
        this.hx_uuid = hx_uuid;
        this.authorize_status = authorize_status;
        this.teacher_authorize_status = teacher_authorize_status;
        this.cash_bag_dialog = cash_bag_dialog;
    }

    /**
     * The accessors read and write the same public fields that Gson fills, so either path sees the
     * other's changes.
     */
    public Long getId() {
        return id;
    }

    /**
     * Accepts null, which leaves the key unset.
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Returns 0 both for a real 0 and for a value that was never sent.
     */
    public int getUsers_id() {
        return users_id;
    }

    public void setUsers_id(int users_id) {
        this.users_id = users_id;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * The same field UserProfileManager reads directly for the IM profile.
     */
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Stores the value as given; no hashing or checks happen in this class.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getPay_password() {
        return pay_password;
    }

    public void setPay_password(String pay_password) {
        this.pay_password = pay_password;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public String getReg_time() {
        return reg_time;
    }

    public void setReg_time(String reg_time) {
        this.reg_time = reg_time;
    }

    /**
     * Returns null when no avatar was sent.
     */
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getLast_login() {
        return last_login;
    }

    public void setLast_login(String last_login) {
        this.last_login = last_login;
    }

    public String getRemember_token() {
        return remember_token;
    }

    public void setRemember_token(String remember_token) {
        this.remember_token = remember_token;
    }

    public String getConfirmation_token() {
        return confirmation_token;
    }

    public void setConfirmation_token(String confirmation_token) {
        this.confirmation_token = confirmation_token;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * Time accessors pass text through unchanged.
     */
    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getAgent_ratio() {
        return agent_ratio;
    }

    public void setAgent_ratio(String agent_ratio) {
        this.agent_ratio = agent_ratio;
    }

    public String getUser_ration() {
        return user_ration;
    }

    public void setUser_ration(String user_ration) {
        this.user_ration = user_ration;
    }

    public String getAgent_detail() {
        return agent_detail;
    }

    public void setAgent_detail(String agent_detail) {
        this.agent_detail = agent_detail;
    }

    public String getPromoters_id() {
        return promoters_id;
    }

    public void setPromoters_id(String promoters_id) {
        this.promoters_id = promoters_id;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getPublic_level() {
        return public_level;
    }

    public void setPublic_level(String public_level) {
        this.public_level = public_level;
    }

    public String getUse_status() {
        return use_status;
    }

    public void setUse_status(String use_status) {
        this.use_status = use_status;
    }

    public String getIs_hotel() {
        return is_hotel;
    }

    public void setIs_hotel(String is_hotel) {
        this.is_hotel = is_hotel;
    }

    public String getIs_fake() {
        return is_fake;
    }

    public void setIs_fake(String is_fake) {
        this.is_fake = is_fake;
    }

    public String getPlace_lng() {
        return place_lng;
    }

    public void setPlace_lng(String place_lng) {
        this.place_lng = place_lng;
    }

    public String getPlace_lat() {
        return place_lat;
    }

    public void setPlace_lat(String place_lat) {
        this.place_lat = place_lat;
    }

    public String getId_card_front() {
        return id_card_front;
    }

    public void setId_card_front(String id_card_front) {
        this.id_card_front = id_card_front;
    }

    public String getId_card_back() {
        return id_card_back;
    }

    public void setId_card_back(String id_card_back) {
        this.id_card_back = id_card_back;
    }

    public String getXcx_open_id() {
        return xcx_open_id;
    }

    public void setXcx_open_id(String xcx_open_id) {
        this.xcx_open_id = xcx_open_id;
    }

    public String getApp_open_id() {
        return app_open_id;
    }

    public void setApp_open_id(String app_open_id) {
        this.app_open_id = app_open_id;
    }

    public String getUnion_id() {
        return union_id;
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }

    public String getConcern_total() {
        return concern_total;
    }

    public void setConcern_total(String concern_total) {
        this.concern_total = concern_total;
    }

    public String getFans_total() {
        return fans_total;
    }

    public void setFans_total(String fans_total) {
        this.fans_total = fans_total;
    }

    public String getBlack_total() {
        return black_total;
    }

    public void setBlack_total(String black_total) {
        this.black_total = black_total;
    }

    /**
     * Returns the text as stored; callers parse it and check for null.
     */
    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getGet_discount_total() {
        return get_discount_total;
    }

    public void setGet_discount_total(String get_discount_total) {
        this.get_discount_total = get_discount_total;
    }

    public String getOrder_total() {
        return order_total;
    }

    public void setOrder_total(String order_total) {
        this.order_total = order_total;
    }

    public String getServe_status() {
        return serve_status;
    }

    public void setServe_status(String serve_status) {
        this.serve_status = serve_status;
    }

    /**
     * Returns the value as stored; null if it was never set.
     */
    public String getAuth_token() {
        return auth_token;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    /**
     * The int-flag accessors from here to getIs_media return primitives, so callers cannot tell 0
     * apart from a missing value.
     */
    public int getIs_sales() {
        return is_sales;
    }

    public void setIs_sales(int is_sales) {
        this.is_sales = is_sales;
    }

    public int getIs_teacher() {
        return is_teacher;
    }

    public void setIs_teacher(int is_teacher) {
        this.is_teacher = is_teacher;
    }

    public int getIs_agent() {
        return is_agent;
    }

    public void setIs_agent(int is_agent) {
        this.is_agent = is_agent;
    }

    public int getIs_shop() {
        return is_shop;
    }

    public void setIs_shop(int is_shop) {
        this.is_shop = is_shop;
    }

    public int getAgent_contract_status() {
        return agent_contract_status;
    }

    public void setAgent_contract_status(int agent_contract_status) {
        this.agent_contract_status = agent_contract_status;
    }

    public int getContract_status() {
        return contract_status;
    }

    public void setContract_status(int contract_status) {
        this.contract_status = contract_status;
    }

    public int getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(int is_admin) {
        this.is_admin = is_admin;
    }

    public int getIs_media() {
        return is_media;
    }

    public void setIs_media(int is_media) {
        this.is_media = is_media;
    }

    /**
     * The accessors below return Strings again, which are null when unset.
     */
    public String getGzh_open_id() {
        return gzh_open_id;
    }

    public void setGzh_open_id(String gzh_open_id) {
        this.gzh_open_id = gzh_open_id;
    }

    public String getOperation_users() {
        return operation_users;
    }

    public void setOperation_users(String operation_users) {
        this.operation_users = operation_users;
    }

    public String getRegistration_id() {
        return registration_id;
    }

    public void setRegistration_id(String registration_id) {
        this.registration_id = registration_id;
    }

    /**
     * Returns the stored value, which can differ from DemoHelper's current IM name once logout has
     * cleared that name.
     */
    public String getHx_username() {
        return hx_username;
    }

    public void setHx_username(String hx_username) {
        this.hx_username = hx_username;
    }

    public String getHx_password() {
        return hx_password;
    }

    public void setHx_password(String hx_password) {
        this.hx_password = hx_password;
    }

    public String getHx_uuid() {
        return hx_uuid;
    }

    public void setHx_uuid(String hx_uuid) {
        this.hx_uuid = hx_uuid;
    }

    /**
     * Status accessors return 0 when nothing was sent.
     */
    public int getAuthorize_status() {
        return authorize_status;
    }

    public void setAuthorize_status(int authorize_status) {
        this.authorize_status = authorize_status;
    }

    public int getTeacher_authorize_status() {
        return teacher_authorize_status;
    }

    public void setTeacher_authorize_status(int teacher_authorize_status) {
        this.teacher_authorize_status = teacher_authorize_status;
    }

    /**
     * Last property; it is also the last constructor parameter, in line with the column order.
     */
    public int getCash_bag_dialog() {
        return cash_bag_dialog;
    }

    /**
     * Stores the value unchanged; no range is checked here.
     */
    public void setCash_bag_dialog(int cash_bag_dialog) {
        this.cash_bag_dialog = cash_bag_dialog;
    }
}
