/*
 * Keeps one private SharedPreferences file behind a singleton that stores and reads values
 * according to their Java type. The static block builds the instance when the class loads, so the
 * application object must already exist by then. getInstance rebuilds the instance, the
 * preferences handle and the shared editor whenever the application instance changes.
 */
package cn.melvarex.kxys.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.melvarex.kxys.app.HappyApplication;

/**
 * 应用数据存储（单独的SharedPreferences文件，退出登录时整个清空）
 */
public class SharedPreferencesUtil {

    private static final String FILE_NAME = "kxys_share_data";

    private static SharedPreferencesUtil instance;
    private static Context context;
    private static SharedPreferences sp;
    /**
     * One editor is shared by every put, and each put applies it at once.
     */
    public static SharedPreferences.Editor editor;

    static {
        getInstance();
    }

    public static synchronized SharedPreferencesUtil getInstance() {
        // Rebuilding on a different application instance keeps sp and editor tied to the current
        // application object.
        if (instance == null || context != HappyApplication.getInstance()) {
            instance = new SharedPreferencesUtil();
            context = HappyApplication.getInstance();
            sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();
        }
        return instance;
    }

    /**
     * 按值的类型保存，其他对象保存toString()
     */
    public void put(String key, Object object) {
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Anything else, null included, is stored as text: a Double 1.5 becomes "1.5", and
            // null becomes "null".
            editor.putString(key, String.valueOf(object));
        }
        // apply writes to disk asynchronously and returns at once.
        editor.apply();
    }

    /**
     * 按默认值的类型读取
     */
    public Object get(String key, Object defaultObject) {
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default, or a type with no branch such as Double, returns the default without
        // reading, so such values are read back with a String default. Reading a key stored as a
        // different type throws ClassCastException.
        return defaultObject;
    }
}
