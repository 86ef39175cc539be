/*
 * Drives the home tab of MainActivity against a local test backend and checks what reaches the
 * screen. setUp gives each test a fresh backend, a network fix near Putian and an empty event bus.
 * Most tests call openHome, which logs a user in, builds MainActivity and finds the HomeFragment's
 * view. They then tap views and poll the main looper until lists, dialogs, toasts or started
 * intents show the replies. The fields main and home are set by openHome, or main directly by a
 * test, and must be set before click or started is used.
 */
package cn.melvarex.kxys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;

import cn.melvarex.kxys.db.ServiceProductDaoManager;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.model.home.activity.MoreTeacherActivity;
import cn.melvarex.kxys.model.home.activity.ProductListActivity;
import cn.melvarex.kxys.model.home.activity.QRCodeActivity;
import cn.melvarex.kxys.model.home.activity.QRScannerActivity;
import cn.melvarex.kxys.model.home.adapter.MoreTechGridAdapter;
import cn.melvarex.kxys.model.home.fragment.HomeFragment;
import cn.melvarex.kxys.model.mine.activity.order.ServiceOrderActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.SendMovingActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.TeacherCircleActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.TeacherGiftActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.TeacherInfoActivity;
import cn.melvarex.kxys.ui.activity.MainActivity;
import cn.melvarex.kxys.util.AESUtil;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.SharedPreferencesUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab against the backend stand-in, located in Putian by the Baidu stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * A new backend per test, so data changed by one test, such as likes, orders or view counts,
     * never carries into the next; tearDown stops it.
     */
    private Backend backend;
    /**
     * Null until a test builds MainActivity; started() reads the intents this activity launched.
     */
    private MainActivity main;
    /**
     * Root view of the HomeFragment, set only by openHome; the private click helper looks ids up
     * in it.
     */
    private View home;

    @Before
    public void setUp() throws Exception {
        // Must run before any activity is built, since it sets the kxys.backend property the app
        // reads for its server address.
        backend = Flows.backend();
        // The fix has to be in place before MainActivity asks for a location, and the geocoder
        // answer here is the city the home list is loaded for.
        Flows.locate(25.45, 119.01, "莆田市");
        // Without clearing, activities left over from earlier tests in the same JVM would still
        // receive bus events and could react to this test's events.
        Flows.dropBusSubscribers();
    }

    @After
    public void tearDown() {
        // Frees the backend's port; setUp starts the next one on a new port via Backend.start(0).
        backend.stop();
    }

    /** Books technician 2 for product 1 at a hotel, paid from the balance; returns the order number. */
    static String paidOrder(Backend backend, String token) throws Exception {
        // The pay password is sent AES-encrypted like the app's own call and must match the one
        // set by Flows.withPayPassword. If the reply has no data object, the chain throws instead
        // of returning null.
        return Flows.post(backend, "order/addServeOrder", "auth_token", token, "teacher_users_id", "2", "root_num", "1",
                "service_product", "[{\"product_id\":1,\"product_num\":1}]", "pay_type", "3",
                "hotel_info", "{\"hotel_name\":\"莆田大酒店\",\"hotel_lat\":25.46,\"hotel_lng\":119.0}",
                "pay_password", AESUtil.encrypt("123456")).getAsJsonObject("data").get("order_no").getAsString();
    }

    /** Lays the list out on a tall screen and returns the shown row at position i. */
    static View row(RecyclerView rv, int i) {
        // EXACTLY 1080 by 6000 gives the layout manager room to bind many rows at once. Rows that
        // fall past 6000 px are not laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        // Returns null when position i is not laid out, so callers expect i to be near the top.
        return rv.getLayoutManager().findViewByPosition(i);
    }

    /** The technicians' names shown in a list. */
    static List<String> names(RecyclerView rv) {
        // Called only for its layout pass, so the children read below reflect the adapter's
        // current data.
        row(rv, 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Children without a name view, such as an empty-list placeholder, are skipped. With
            // no technicians the result is an empty list even though a row is shown.
            TextView name = rv.getChildAt(i).findViewById(R.id.item_master_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private RecyclerView openHome(String mobile) throws Exception {
        Flows.logIn(backend, mobile);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // If several HomeFragments exist the last one wins. If none exists, home stays null and
        // the next line throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                home = f.getView();
            }
        }
        RecyclerView rv = home.findViewById(R.id.home_hot_rv);
        // names re-lays the list on every poll, so new data shows up as soon as it is bound.
        Flows.waitUntil(() -> !names(rv).isEmpty());
        return rv;
    }

    private void click(int id) {
        // performClick returns true only when a click listener is attached, so a tap on a dead
        // view fails here. idle then runs the work the tap posted.
        assertTrue(home.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started() {
        // getNextStartedActivity removes the intent it returns, so each call consumes one launch.
        // It yields null once none are left.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void listsTechniciansOfTheLocatedCity() throws Exception {
        RecyclerView rv = openHome("13800000001");
        assertEquals("莆田市", ((TextView) home.findViewById(R.id.home_address)).getText().toString());
        assertEquals("莆田市", SharedPreferencesUtil.getInstance().get("select_city", ""));
        assertEquals(Arrays.asList("李师傅", "张技师"), names(rv));
        // Checks the formatted distance of the first row: two decimals followed by km.
        assertEquals("1.50km", ((TextView) row(rv, 0).findViewById(R.id.item_master_distance)).getText().toString());
        // Waits for the product list to be cached before recreating, so the rebuilt activity
        // starts from that state.
        Flows.waitUntil(() -> ServiceProductDaoManager.getInstance().getProductList().size() == 4);
        ActivityController<MainActivity> rebuilt = Robolectric.buildActivity(MainActivity.class).setup().recreate();
        int tabs = 0;
        for (Fragment f : rebuilt.get().getSupportFragmentManager().getFragments()) {
            // Counts only fragments hosted in main_content. After recreate the count must still be
            // exactly four.
            tabs += f.getId() == R.id.main_content ? 1 : 0;
        }
        assertEquals(4, tabs);
    }

    @Test
    public void locationServicesOffAskToTurnThemOn() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With location off, MainActivity shows a dialog whose right button leads to the system
        // settings.
        shadowOf(lm).setLocationEnabled(false);
        Flows.logIn(backend, "13800000001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog is picked out by its button rather than by order. get() throws if no such
        // dialog is shown.
        Dialog dialog = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.login_dialog_right) != null).findFirst().get();
        assertTrue(dialog.findViewById(R.id.login_dialog_right).performClick());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started().getAction());
    }

    @Test
    public void switchCityReloadsItsTechnicians() throws Exception {
        RecyclerView rv = openHome("13800000001");
        Flows.waitUntil(() -> { // the address opens the picker once both city lists have come (a tap a second)
            // waitUntil sleeps about 20 ms between polls, so the address is tapped again and again
            // until the picker dialog appears.
            click(R.id.home_address);
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown != null && shown.findViewById(R.id.address_selection_recycler) != null;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView cities = dialog.findViewById(R.id.address_selection_recycler);
        // located city, hot cities, then the open cities A to Z by pinyin with their letters
        assertEquals(2 + 4, cities.getAdapter().getItemCount());
        // Rows 0 and 1 are the located and hot sections, so row 2 is the first A to Z city and
        // carries its letter header.
        assertEquals("B", ((TextView) row(cities, 2).findViewById(R.id.item_city_letter)).getText().toString());
        assertEquals("北京", ((TextView) row(cities, 2).findViewById(R.id.item_city_name)).getText().toString());
        assertEquals("厦门", ((TextView) row(cities, 5).findViewById(R.id.item_city_name)).getText().toString());
        ((TextView) dialog.findViewById(R.id.city_selection_city_ed)).setText("fu");
        // Typing the pinyin prefix fu narrows the list to one matching city.
        assertEquals(1, cities.getAdapter().getItemCount());
        // Picking the city reloads the home list for it and saves it under select_city.
        assertTrue(row(cities, 0).findViewById(R.id.item_city_name).performClick());
        Flows.waitUntil(() -> names(rv).equals(Arrays.asList("陈老师")));
        assertEquals("福州", ((TextView) home.findViewById(R.id.home_address)).getText().toString());
        assertEquals("福州", SharedPreferencesUtil.getInstance().get("select_city", ""));
        Thread.sleep(1500); // the address takes one tap a second
        // The test reuses the earlier dialog and cities references, so it relies on this tap
        // reopening the same picker.
        click(R.id.home_address);
        ((TextView) dialog.findViewById(R.id.city_selection_city_ed)).setText("北京");
        assertTrue(row(cities, 0).findViewById(R.id.item_city_name).performClick());
        // No technicians are returned for Beijing, so names is empty. The next line checks that
        // the placeholder text is shown instead.
        Flows.waitUntil(() -> names(rv).isEmpty());
        assertTrue(AppStarter.visibleTexts(rv).contains(main.getString(R.string.no_open_teacher)));
    }

    @Test
    public void searchByKeywordAndBackToTheList() throws Exception {
        RecyclerView rv = openHome("13800000001");
        HomeFragment fragment = (HomeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get();
        // pageSize is private and set by reflection. It only takes effect on the next request,
        // hence the pull refresh that follows.
        Field pageSize = HomeFragment.class.getDeclaredField("pageSize");
        pageSize.setAccessible(true);
        pageSize.setInt(fragment, 1); // one technician a page, so the list is two pages long
        fragment.onPullRefresh();
        Flows.waitUntil(() -> names(rv).equals(Arrays.asList("李师傅")));
        // Loads page two and appends it, giving both technicians in order.
        fragment.onLoadMore();
        Flows.waitUntil(() -> names(rv).equals(Arrays.asList("李师傅", "张技师")));
        ((TextView) home.findViewById(R.id.home_search)).setText("张");
        // idleFor advances the looper clock so search work posted up to a second ahead runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Flows.waitUntil(() -> names(rv).equals(Arrays.asList("张技师")));
        ((TextView) home.findViewById(R.id.home_search)).setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Clearing the search restores both pages; this is asserted once, without polling.
        assertEquals(Arrays.asList("李师傅", "张技师"), names(rv));
    }

    @Test
    public void bannerWithPhoneLinkCalls() throws Exception {
        openHome("13800000001");
        // The pager is taken as the first child of the banner view.
        ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.home_banner)).getChildAt(0);
        Flows.waitUntil(() -> pager.getAdapter() != null);
        assertEquals(2 * 200, pager.getAdapter().getCount()); // the two live banners of three, looped
        List<String> opened = new ArrayList<>();
        // Only pager pages that are currently attached are clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            // A condition that is always true makes waitUntil idle the main looper exactly once.
            Flows.waitUntil(() -> true);
            // Drains every intent launched by the tap. Missing data or extras print as null, which
            // the expected string relies on.
            for (Intent in; (in = started()) != null; ) {
                opened.add(in.getAction() + " " + in.getData() + " " + in.getStringExtra("adTitle"));
            }
        }
        // Passing the list as the message shows every launched intent if the call link is missing.
        assertTrue(opened.toString(), opened.contains(Intent.ACTION_CALL + " tel:4008000000 null"));
    }

    @Test
    public void likeAndUnlikeATechnician() throws Exception {
        RecyclerView rv = openHome("13800000001");
        TextView likes = row(rv, 0).findViewById(R.id.item_master_perfect);
        assertTrue(likes.performClick());
        // The row is looked up again on each poll, because rebinding can change which view is at
        // position 0.
        Flows.waitUntil(() -> "1".equals(((TextView) row(rv, 0).findViewById(R.id.item_master_perfect)).getText().toString()));
        String token = UserInfoDaoManager.getInstance().getUserInfo().auth_token;
        // Checks the count on the server through the same list API, with the city name given
        // without its suffix.
        assertEquals(1, Flows.post(backend, "index/starTeachersList", "auth_token", token, "city_name", "莆田")
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get("sponsor_num").getAsInt());
        assertTrue(row(rv, 0).findViewById(R.id.item_master_perfect).performClick());
        Flows.waitUntil(() -> "0".equals(((TextView) row(rv, 0).findViewById(R.id.item_master_perfect)).getText().toString()));
    }

    @Test
    public void cardOpensProfileMomentsRewardAndBooking() throws Exception {
        RecyclerView rv = openHome("13800000001");
        View card = row(rv, 0);
        card.performClick();
        Intent profile = started();
        assertEquals(TeacherInfoActivity.class.getName(), profile.getComponent().getClassName());
        // Opening the card passes the technician's user id, 2, to the profile screen.
        assertEquals(2, profile.getIntExtra(ActivityUtil.EXTRA_USER_ID, 0));
        // Re-reads the row after the tap: the view count shown must now be 1.
        assertEquals("1", ((TextView) row(rv, 0).findViewById(R.id.item_master_sees)).getText().toString());
        RecyclerView thumbs = card.findViewById(R.id.item_img_rv);
        row(thumbs, 0).findViewById(R.id.item_hot_img).performClick();
        assertEquals(TeacherCircleActivity.class.getName(), started().getComponent().getClassName());
        card.findViewById(R.id.item_master_reward).performClick();
        Intent gift = started();
        assertEquals(TeacherGiftActivity.class.getName(), gift.getComponent().getClassName());
        assertEquals("2", gift.getStringExtra(ActivityUtil.EXTRA_TEACHER_ID));
        card.findViewById(R.id.item_master_appointment).performClick();
        // The booking screen opens only after a reply arrives. peekNextStartedActivity waits
        // without consuming the intent that started() then reads.
        Flows.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(ServiceOrderActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void couponPopupAndUnfinishedOrderReminder() throws Exception {
        // Sets the pay password, books and pays an order, then logs the same user in again.
        // openHome's login is a third.
        paidOrder(backend, Flows.withPayPassword(backend, "13800000001").auth_token);
        openHome("13800000001");
        Flows.waitUntil(() -> "你有个未完成的订单".equals(ShadowToast.getTextOfLatestToast()));
        Flows.couponOffer();
        Dialog coupons = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.dialog_coupon_num) != null).findFirst().get();
        // The dialog shows how many coupons are offered: two.
        assertEquals("2", ((TextView) coupons.findViewById(R.id.dialog_coupon_num)).getText().toString());
        // The delete button closes the coupon dialog directly, without a server round trip.
        coupons.findViewById(R.id.dialog_coupon_delete).performClick();
        assertFalse(coupons.isShowing());
    }

    @Test
    public void tilesAndPlusMenu() throws Exception {
        openHome("13800000001");
        click(R.id.tech_bg);
        Intent more = started();
        assertEquals(MoreTeacherActivity.class.getName(), more.getComponent().getClassName());
        // Both tiles open MoreTeacherActivity: tech_bg with type 2, and home_new_more with type 1.
        assertEquals(2, more.getIntExtra("type", 0));
        click(R.id.home_new_more);
        assertEquals(1, started().getIntExtra("type", 0));
        click(R.id.product_bg);
        assertEquals(ProductListActivity.class.getName(), started().getComponent().getClassName());
        click(R.id.market_bg);
        // The market tile opens nothing and only shows a toast.
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        click(R.id.home_setting);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // For user 13800000001 the post entry in the plus menu is hidden. For 13800000002, in the
        // next test, it is present and clickable.
        assertEquals(View.GONE, menu.getContentView().findViewById(R.id.home_send_moving).getVisibility());
        menu.getContentView().findViewById(R.id.home_code).performClick();
        assertEquals(QRCodeActivity.class.getName(), started().getComponent().getClassName());
        menu.getContentView().findViewById(R.id.home_zxing).performClick();
        assertEquals(QRScannerActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void certifiedTechnicianPostsFromThePlusMenu() throws Exception {
        openHome("13800000002");
        click(R.id.home_setting);
        View send = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.home_send_moving);
        assertTrue(send.performClick());
        assertEquals(SendMovingActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void moreTechniciansSortFilterAndGrid() throws Exception {
        openHome("13800000001");
        // The four cached products must be present before the screen whose product drop-down is
        // used below is opened.
        Flows.waitUntil(() -> ServiceProductDaoManager.getInstance().getProductList().size() == 4);
        click(R.id.tech_bg);
        // Built from the captured intent, so the activity receives the type extra the tile set.
        Activity more = Robolectric.buildActivity(MoreTeacherActivity.class, started()).setup().get();
        RecyclerView rv = more.findViewById(R.id.public_rv);
        Flows.waitUntil(() -> names(rv).equals(Arrays.asList("李师傅", "张技师")));
        assertEquals("附近技师", ((TextView) more.findViewById(R.id.tv_title)).getText().toString());
        // Sorting by age ascending reverses the default order of the two technicians.
        pick(more, R.id.more_sort_tv, "年龄从小到大");
        Flows.waitUntil(() -> names(rv).equals(Arrays.asList("张技师", "李师傅")));
        pick(more, R.id.more_product_tv, "足底按摩");
        Flows.waitUntil(() -> names(rv).equals(Arrays.asList("李师傅")));
        // ll_right swaps the list for a grid adapter that still holds the filtered data.
        Flows.click(more, R.id.ll_right);
        assertTrue(rv.getAdapter() instanceof MoreTechGridAdapter);
        assertEquals(Arrays.asList("李师傅"), names(rv));
    }

    /** Opens a MyPopView drop-down and picks the row with this text. */
    private static void pick(Activity activity, int label, String text) {
        Flows.click(activity, label);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The drop-down's ListView is taken as the first child of the popup's content view.
        android.widget.ListView list = (android.widget.ListView) ((android.view.ViewGroup) pop.getContentView()).getChildAt(0);
        // measure(0, 0) passes UNSPECIFIED specs; the explicit layout then gives the list its
        // size.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3000);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built fresh with a null convertView just to read their text.
            // performItemClick then fires the list's item listener for that position.
            View v = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) v.findViewById(R.id.item_pop_content)).getText().toString())) {
                // There is no break, so every row with matching text is clicked, and nothing is
                // clicked when no row matches.
                list.performItemClick(v, i, i);
            }
        }
        // Runs the reload that the pick posted, so callers can poll for the new list.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
