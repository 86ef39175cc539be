/*
 * Application subclass that sets up multidex, the Umeng share and common SDKs and Bugly crash
 * reporting on the main thread, hands the remaining SDK setup to InitService, and exposes itself
 * through a static instance. On the first launch it also runs the DAO manager's table deletion
 * once, recording that in the default shared preferences so later launches skip it.
 */
package cn.melvarex.kxys.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import cn.melvarex.kxys.db.AbstractDaoManager;
import cn.melvarex.kxys.util.LogUtil;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.UMShareAPI;

public class HappyApplication extends MultiDexApplication {

    /**
     * Assigned in onCreate before InitService is started, so getInstance returns null if read
     * before onCreate runs; volatile so the assignment is visible to other threads.
     */
    protected static volatile HappyApplication instance = null;

    public static HappyApplication getInstance() {
        return instance;
    }

    public static void setIsBindUser(boolean isBindUser) {
        HappyApplication.isBindUser = isBindUser;
    }
    private static volatile boolean isBindUser=false;//判断是否绑定账号

    private Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        UMShareAPI.get(this);
        UMConfigure.init(this, 1,"UMENG_APP_KEY_PLACEHOLDER");
        instance = this;
        //初始化不能阻塞主线程
        InitService.startAction(this);

        CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID_PLACEHOLDER", false);
        mContext = getApplicationContext();
        //初始化开关设置
        SharedPreferences mSharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = mSharedPref.edit();
        //判断是否更新过数据库版本
        boolean dbBoolean = mSharedPref.getBoolean("didUpdateSql",false);
        // The flag defaults to false, so the deletion runs on the first launch, or after app data
        // is cleared, and is then skipped because the flag is saved as true.
        if (!dbBoolean){
            //删除数据表
            AbstractDaoManager.getInstance().deleSQL();
            //将字段选中
            editor.putBoolean("didUpdateSql",true);
            editor.apply();
            LogUtil.e(""+mSharedPref.getBoolean("didUpdateSql",false));
        }

    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);

    }
}
