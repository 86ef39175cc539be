package cn.melvarex.kxys;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.util.AESUtil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import gorden.rxbus2.RxBus;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the tests share: the backend stand-in, logging in, waiting for the app's replies, and using screens. */
public final class Flows {

    private Flows() {
    }

    /** Starts a fresh backend stand-in and points the app at it; grants the permissions the screens ask for. */
    public static Backend backend() {
        Backend backend = Backend.start(0);
        System.setProperty("kxys.backend", backend.baseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
        return backend;
    }

    /** Posts a form to the stand-in's API as the app would, and returns the reply's envelope. */
    public static JsonObject post(Backend backend, String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        Request req = new Request.Builder().url(backend.baseUrl() + "/index.php/" + path).post(form.build()).build();
        try (Response resp = new OkHttpClient().newCall(req).execute()) {
            return new Gson().fromJson(resp.body().string(), JsonObject.class);
        }
    }

    /** Logs mobile in through the stand-in with password 123456 and stores the user as LoginActivity does. */
    public static UserInfoBean logIn(Backend backend, String mobile) throws Exception {
        UserInfoBean user = new Gson().fromJson(post(backend, "public/login", "username", mobile, "password", "123456")
                .get("data"), UserInfoBean.class);
        UserInfoDaoManager.getInstance().insert(user);
        return user;
    }

    /** Logs in as {@link #logIn} does, after giving the user the pay password 123456. */
    public static UserInfoBean withPayPassword(Backend backend, String mobile) throws Exception {
        post(backend, "user/setPayPassword", "auth_token", logIn(backend, mobile).auth_token,
                "pay_password", AESUtil.encrypt("123456"));
        return logIn(backend, mobile);
    }

    /** The auth_token of a password login (123456) through the stand-in; the device stores nothing. */
    public static String token(Backend backend, String mobile) throws Exception {
        return post(backend, "public/login", "username", mobile, "password", "123456").getAsJsonObject("data")
                .get("auth_token").getAsString();
    }

    /** Screens that earlier tests in this JVM left open stay subscribed to the app's event bus: drops them. */
    public static void dropBusSubscribers() throws Exception {
        Field subscribers = RxBus.class.getDeclaredField("subscribers");
        subscribers.setAccessible(true);
        ((Map<?, ?>) subscribers.get(RxBus.get())).clear();
    }

    /** Gives the device a network fix at this position, in this city (as its geocoder names it). */
    public static void locate(double latitude, double longitude, String city) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
        CityGeocoder.city = city;
    }

    /** Runs the main looper until the condition holds (the app's replies arrive on it), or fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The last SMS code that the stand-in's gateway logged for this mobile. */
    public static String smsCode(Backend backend, String mobile) {
        String code = null;
        Pattern p = Pattern.compile("SMS to " + mobile + " \\(type [^)]*\\): (\\d+)");
        for (String line : backend.log()) {
            Matcher m = p.matcher(line);
            if (m.find()) {
                code = m.group(1);
            }
        }
        return code;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view id on the dialog shown last. */
    public static void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** User 1's two unopened coupons pop up when their own reply comes: waited for before the dialogs a test reads. */
    public static void couponOffer() {
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.dialog_coupon_num) != null));
    }

    /** The activity that {@code from} started last, built and shown. */
    public static Activity next(Activity from) throws Exception {
        return AppStarter.next(from);
    }
}
