/*
 * Drives the home screen. It loads a banner, the hot and opened city lists, coupons and an
 * unfinished-order check, then asks for location permission so a Baidu location fix can start the
 * paged hot-teacher request for the chosen city. Every presenter answers through onSuccess or
 * onFailure with a type string such as "hot" or "banner", and that string picks the branch that
 * stores the result and updates the views. The hot list, the search results and the near and new
 * grids all share page, isFirst, selectCity and the static AppConfig.lon and AppConfig.lat, which
 * the location, refresh, city-picker and search paths all read or reset. Clicks from the dialogs
 * and adapters all come back through onClick, and like changes go out on RxBus code 1018.
 */
package cn.melvarex.kxys.model.home.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.base.BaseFragment;
import cn.melvarex.kxys.bean.BaseListBean;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.home.BannerBean;
import cn.melvarex.kxys.bean.home.HomeTeacherBean;
import cn.melvarex.kxys.bean.home.HotCityBean;
import cn.melvarex.kxys.bean.home.NewTeacherBean;
import cn.melvarex.kxys.bean.teacher.AppointBean;
import cn.melvarex.kxys.bean.teacher.ServiceProductBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.ServiceProductDaoManager;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.dialog.CitySelectDialog;
import cn.melvarex.kxys.dialog.OpenLocationDialog;
import cn.melvarex.kxys.dialog.RedPackedDialog;
import cn.melvarex.kxys.dialog.VideoSayDialog;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.home.activity.MoreTeacherActivity;
import cn.melvarex.kxys.model.home.activity.ProductListActivity;
import cn.melvarex.kxys.model.home.activity.QRCodeActivity;
import cn.melvarex.kxys.model.home.activity.QRScannerActivity;
import cn.melvarex.kxys.model.home.adapter.HotTeacherAdapter;
import cn.melvarex.kxys.model.home.adapter.NewTeacherAdapter;
import cn.melvarex.kxys.model.home.presenter.AppointPresenter;
import cn.melvarex.kxys.model.home.presenter.HomePresenter;
import cn.melvarex.kxys.model.mine.activity.teacher.SendMovingActivity;
import cn.melvarex.kxys.model.mine.presenter.TeacherPresenter;
import cn.melvarex.kxys.model.mine.presenter.UserInfoPresenter;
import cn.melvarex.kxys.ui.activity.MainActivity;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.CharacterParser;
import cn.melvarex.kxys.util.EmptyViewUtil;
import cn.melvarex.kxys.util.LogUtil;
import cn.melvarex.kxys.util.NetWorkUtils;
import cn.melvarex.kxys.util.ScreenUtil;
import cn.melvarex.kxys.util.SharedPreferencesUtil;
import cn.melvarex.kxys.util.SoftInputUtil;
import cn.melvarex.kxys.util.SystemUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.util.baidu.BaiDuLocationUtil;
import cn.melvarex.kxys.widget.LinerSpacesItem;
import cn.melvarex.kxys.widget.MyRefreshLayout;
import cn.melvarex.kxys.widget.SpaceItemDecoration;
import cn.melvarex.kxys.widget.banner.listener.OnBannerListener;
import cn.melvarex.kxys.widget.banner.loader.BannerImageLoader;
import cn.melvarex.kxys.widget.banner.transformer.Transformer;
import cn.melvarex.kxys.widget.banner.view.MyBanner;

import com.baidu.location.BDLocation;
import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.Permission;

import gorden.rxbus2.RxBus;
import gorden.rxbus2.Subscribe;
import gorden.rxbus2.ThreadMode;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 首页
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class HomeFragment extends BaseFragment implements MyOnClickListener, BaiDuLocationUtil.LocationListener, MyRefreshLayout.OnRefreshListener {

    /**
     * Each branch casts object to the type that its request produces, so a result filed under the
     * wrong type string would fail with a ClassCastException here.
     */
    @Override
    public void onSuccess(String type, Object object) {
        // Opened cities get a pinyin spelling from characterParser first, because the A–Z filter
        // below reads the first letter of that pinyin; a city with an empty region_name keeps
        // whatever pinyin it already had.
        if (type.equals("openCity")) {
            openCityBeanList = (List<HotCityBean>) object;
            isGetOpen = true;
            if (openCityBeanList != null && openCityBeanList.size() > 0) {
                for (int i = 0; i < openCityBeanList.size(); i++) {
                    if (!TextUtils.isEmpty(openCityBeanList.get(i).region_name)) {
                        openCityBeanList.get(i).pinyin = characterParser.getSelling(openCityBeanList.get(i).region_name);
                    }
                }
            }
            // Only cities whose pinyin starts with a latin letter go into the A–Z list. For
            // example, pinyin starting with "b" is kept, while one starting with a digit or
            // another character is dropped. The list is rebuilt here on each result.
            AZCityBeanList.clear();
            // The null check sits in the loop condition, so a null city list leaves the freshly
            // cleared A–Z list empty instead of throwing; the substring is safe because empty
            // pinyin is skipped first.
            for (int i = 0; openCityBeanList != null && i < openCityBeanList.size(); i++) {
                if (!TextUtils.isEmpty(openCityBeanList.get(i).pinyin)) {
                    String FBnt = openCityBeanList.get(i).pinyin.substring(0, 1).toLowerCase();
                    if (FBnt.matches("[a-z]")) {
                        AZCityBeanList.add(openCityBeanList.get(i));
                    }
                }
            }
            // Sorting uses HotCityBean's own compareTo, so the order the city dialog shows depends
            // on that method.
            Collections.sort(AZCityBeanList);
        } else if (type.equals("hotCity")) {
            //获取热门城市
            hotCityBeanList = (List<HotCityBean>) object;
            // The flag is set even when the list is null or empty, so onPullRefresh will not ask
            // for hot cities again after any successful reply.
            isGetHot = true;
        } else if (type.equals("product")) {
            //获取热门服务
            productBeanList = (List<ServiceProductBean>) object;
            // Setting this flag stops the "hot" branch from asking for products again; products
            // are saved to the local database only when at least one came back.
            isHasProduct = true;
            if (productBeanList != null && productBeanList.size() > 0) {
                ServiceProductDaoManager.getInstance().insert(productBeanList);
            }
        } else if (type.equals("banner")) {
            //请求广告数据
            bannerList = (List<BannerBean>) object;
            isGetBanner = true;
            // initBanner reads the bannerList just stored, so the assignment must come first.
            initBanner();
        } else if (type.equals("near")) {
            nearTeacherList = (List<NewTeacherBean>) object;
            if (nearTeacherList != null) {
                // A null near list leaves the grid showing whatever it had before.
                nearAdapter.setList(nearTeacherList);
            }
        } else if (type.equals("new")) {
            //新人报到
            newTeacherList = (List<NewTeacherBean>) object;
            if (newTeacherList != null && newTeacherList.size() > 0) {
                // The new-teacher result alone decides whether the near, new and hot sections are
                // shown, so an empty new list hides all four views even if hot teachers exist.
                setViewVisibility(true);
                newAdapter.setList(newTeacherList);
            } else {
                setViewVisibility(false);
            }
        } else if (type.equals("hot")) {
            // The refresh indicator is stopped before the list is applied, for both pull-refresh
            // and load-more replies.
            myRefreshLayout.setRefreshFinished();
            starListBean = (BaseListBean) object;
            setResultData();
            // Products are requested at most until one product reply succeeds, and only once a
            // located city is known; a failed product request lets the next hot result try again.
            if (!isHasProduct && !TextUtils.isEmpty(locationCity)) {
                //请求热门服务
                teacherPresenter.getProduct(false, "product", locationCity);
            }
        } else if (type.equals("appoint")) {
            //检查是否有当前老师的预约信息
            appointBean = (AppointBean) object;
            // The appointment screen opens only when both the chosen teacher and the reply are
            // present.
            if (selectTeacherBean != null && appointBean != null) {
                ActivityUtil.startAppointTeacherActivity(mContext, selectTeacherBean, appointBean);
            }
        } else if (type.equals("author")) {
            //获取视频授权
            userInfoBean.authorize_status = 1;
            // The granted status is set locally and written back to the database, so later checks
            // read 1 without a new fetch.
            UserInfoDaoManager.getInstance().update(userInfoBean);
            // After video authorization the appointment check for the teacher picked earlier is
            // sent straight away.
            if (selectTeacherBean != null) {
                //请求发送预约
                requestAppoint();
            }
        } else if (type.equals("search")) {
            searchListBean = null;
            // A new search result replaces the old one; setSearchData ignores empty results.
            searchListBean = (BaseListBean) object;
            setSearchData();
        } else if (type.equals("like")) {
            //喜欢老师成功
            selectTeacherBean.sponsor_status = 1;
            // The count is changed locally by one to match the like just accepted, then sent on
            // code 1018, which updateLikeStatus below listens on to refresh the row.
            selectTeacherBean.sponsor_num++;
            RxBus.get().send(1018, selectTeacherBean);
        } else if (type.equals("un_like")) {
            //喜欢取消
            selectTeacherBean.sponsor_status = 0;
            // Mirrors the like branch: status 0 and the count lowered by one.
            selectTeacherBean.sponsor_num--;
            RxBus.get().send(1018, selectTeacherBean);
        } else if (type.equals("coupon")) {
            //红包
            List coupon_list = (List) object;
            if (coupon_list != null && coupon_list.size() > 0) {
                // A dialog opens only for a non-empty coupon list; each result builds a new dialog
                // into the same field.
                redPackedDialog = new RedPackedDialog(mContext, coupon_list);
                redPackedDialog.showDialog();
            }
        } else if (type.equals("checkOrder")) {
            // Once an unfinished order is reported, onPullRefresh stops checking again.
            isCheckOrder = true;
            ToastUtil.showToast("你有个未完成的订单");
        }
    }

    /**
     * Failures stop the refresh indicator before anything else, so the spinner never stays up
     * after an error.
     */
    @Override
    public void onFailure(String type, String errorCode, String msg) {
        myRefreshLayout.setRefreshFinished();
        super.onFailure(type, errorCode, msg);
        if (type.equals("hot")) {
            // The page counter is rolled back so the next load-more asks for the same page again:
            // page 2 fails, page returns to 1, and the next onLoadMore raises it to 2 once more.
            page--;
        } else if (type.equals("author")) {
            // Authorization failures show a local string instead of the server message.
            msg = getString(R.string.author_filed);
        }
        // Messages are toasted only while AppConfig.isToken is false, and a failed order check
        // never shows a toast.
        if (!AppConfig.isToken) {
            if (type.equals("checkOrder")) {
                return;
            }
            ToastUtil.showToast(msg);
        }
    }

    private NewTeacherAdapter nearAdapter;
    private NewTeacherAdapter newAdapter;
    /**
     * One adapter serves both the paged hot list and search results; setSearchData and MyRunnable
     * swap its content between the two.
     */
    private HotTeacherAdapter starAdapter;
    private TextView addressTv, nearMoreTv, newMoreTv;
    private EditText searchEt;
    private ImageView setImg;
    private NestedScrollView scrollView;
    private LinearLayout techBg, productBg, marketBg, hotelBg;
    public MyRefreshLayout myRefreshLayout;
    private RecyclerView starRecyclerView, nearRecyclerView, newRecyclerView;
    private View nearLy, newLy, hotLy, hotLine, topViewLy, searchLy;
    private MyBanner banner;
    private List<NewTeacherBean> nearTeacherList, newTeacherList;
    private List<HomeTeacherBean> starTeacherList;
    private List<ServiceProductBean> productBeanList;
    private List<BannerBean> bannerList;
    private HotCityBean selectCityBean; //选中的热门城市
    private List<HotCityBean> hotCityBeanList;   //热门城市数据
    private List<HotCityBean> openCityBeanList;   //已开通城市数据
    private BaseListBean searchListBean;
    private UserInfoBean userInfoBean;  //用户信息
    private String selectCity;  //被选中的城市
    private String locationCity;    //定位获取的城市
    private HomeTeacherBean selectTeacherBean; //选择的讲师
    /**
     * Each of these flags turns true only on a successful reply, and onPullRefresh reads them to
     * retry only what has not loaded yet.
     */
    private boolean isGetBanner;    //是否已经获取Banner
    private boolean isGetHot;    //是否已经获取热门城市
    private boolean isHasProduct;    //是否已经获取热门服务
    private boolean isGetOpen;    //是否已有开通城市
    private boolean isCheckOrder;   //是否有未完成的订单

    /**
     * The four sections are always shown or hidden together.
     */
    private void setViewVisibility(boolean isVisibility) {
        if (isVisibility) {
            nearLy.setVisibility(View.VISIBLE);
            newLy.setVisibility(View.VISIBLE);
            hotLy.setVisibility(View.VISIBLE);
            hotLine.setVisibility(View.VISIBLE);
        } else {
            nearLy.setVisibility(View.GONE);
            newLy.setVisibility(View.GONE);
            hotLy.setVisibility(View.GONE);
            hotLine.setVisibility(View.GONE);
        }
    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * The views are looked up first because init, initPopView and initListener all use them. init
     * must run before initPopView, which reads userInfoBean, and before initListener, which uses
     * myRunnable and citySelectDialog.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        topViewLy = view.findViewById(R.id.home_top_ly);
        searchLy = view.findViewById(R.id.home_search_ly);
        searchEt = view.findViewById(R.id.home_search);
        setImg = view.findViewById(R.id.home_setting);
        myRefreshLayout = view.findViewById(R.id.public_refresh_view);
        scrollView = view.findViewById(R.id.home_scroll);
        nearRecyclerView = view.findViewById(R.id.home_near_rv);
        newRecyclerView = view.findViewById(R.id.home_new_rv);
        starRecyclerView = view.findViewById(R.id.home_hot_rv);
        banner = view.findViewById(R.id.home_banner);
        addressTv = view.findViewById(R.id.home_address);
        nearMoreTv = view.findViewById(R.id.home_near_more);
        newMoreTv = view.findViewById(R.id.home_new_more);
        techBg = view.findViewById(R.id.tech_bg);
        productBg = view.findViewById(R.id.product_bg);
        marketBg = view.findViewById(R.id.market_bg);
        hotelBg = view.findViewById(R.id.hotel_bg);
        nearLy = view.findViewById(R.id.home_near_ly);
        newLy = view.findViewById(R.id.home_new_ly);
        hotLy = view.findViewById(R.id.home_hot_ly);
        hotLine = view.findViewById(R.id.home_hot_line);
        init();
        initPopView();
        initListener();
    }

    private EmptyViewUtil emptyViewUtil;

    private void init() {
        // The empty view is attached to the refresh layout here; setResultData hands it to the hot
        // adapter when the city has no teachers.
        emptyViewUtil = new EmptyViewUtil(mContext);
        emptyViewUtil.initEmptyView(myRefreshLayout, R.mipmap.no_teacher, R.string.no_open_teacher);
        myRunnable = new MyRunnable(this);
        myRefreshLayout.setOnRefreshListener(this);
        characterParser = new CharacterParser();
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        // The dialogs, presenters and hot adapter all get this fragment as their listener, so
        // their clicks and results arrive in onClick, onSuccess and onFailure.
        citySelectDialog = new CitySelectDialog(mContext, this);
        videoSayDialog = new VideoSayDialog(mContext, this);
        locationDialog = new OpenLocationDialog(mContext, this);
        locationDialog.setBackInvalid();
        baiDuLocationUtil = new BaiDuLocationUtil(this);
        userInfoPresenter = new UserInfoPresenter(this);
        appointPresenter = new AppointPresenter(this);
        teacherPresenter = new TeacherPresenter(this);
        homePresenter = new HomePresenter(this);
        starAdapter = new HotTeacherAdapter(mContext, this);
        LinearLayoutManager starLM = new LinearLayoutManager(mContext);
        starRecyclerView.setLayoutManager(starLM);
        starRecyclerView.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.margin_10)));
        starRecyclerView.setAdapter(starAdapter);
        // Nested scrolling is turned off for every list so the outer NestedScrollView does the
        // scrolling.
        starRecyclerView.setNestedScrollingEnabled(false);

        // Both teacher grids use three columns, and the item image width is worked out from the
        // screen for three per row.
        nearAdapter = new NewTeacherAdapter(mContext, ScreenUtil.getItemWidthImage(mContext, 3));
        GridLayoutManager nearLM = new GridLayoutManager(mContext, 3);
        nearRecyclerView.setLayoutManager(nearLM);
        nearRecyclerView.addItemDecoration(new LinerSpacesItem(mContext.getResources().getDimensionPixelOffset(R.dimen.margin_5), 1));
        nearRecyclerView.setAdapter(nearAdapter);
        nearRecyclerView.setNestedScrollingEnabled(false);

        newAdapter = new NewTeacherAdapter(mContext, ScreenUtil.getItemWidthImage(mContext, 3));
        GridLayoutManager newLM = new GridLayoutManager(mContext, 3);
        newRecyclerView.setLayoutManager(newLM);
        newRecyclerView.addItemDecoration(new LinerSpacesItem(mContext.getResources().getDimensionPixelOffset(R.dimen.margin_5), 1));
        newRecyclerView.setAdapter(newAdapter);
        newRecyclerView.setNestedScrollingEnabled(false);
        // With no network nothing is requested here; a later pull-refresh retries the banner and
        // city lists through their flags.
        if (NetWorkUtils.isNetworkAvailable(mContext)) {
            requestBanner();
            homePresenter.getHotCity("hotCity");
            homePresenter.getOpenCity("openCity");
            if (userInfoBean != null) {
                homePresenter.getHomeCouponList("coupon", userInfoBean.auth_token);
            }
            // This starts the location chain: permission, then a Baidu fix, then locationResult,
            // which asks for the first hot page.
            requestPermissions();
            //检查是否有未完成的订单
            if (userInfoBean != null) {
                // The order check needs a logged-in user's token, so it is skipped when
                // userInfoBean is null.
                userInfoPresenter.checkOrder(mContext, "checkOrder", userInfoBean.auth_token);
            }
        }
    }

    private void initListener() {
        //城市选择
        RxView.clicks(addressTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                // The city dialog opens only after both city requests have answered, and it gets
                // the filtered A–Z list rather than the raw opened list.
                if (hotCityBeanList != null && openCityBeanList != null) {
                    citySelectDialog.initCity(hotCityBeanList, AZCityBeanList);
                    citySelectDialog.showDialog();
                }
            }
        });
        //进入搜索
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each change cancels the pending search and schedules it 1000 ms later, so it
                // fires once a second after the last keystroke: changes at 0 ms and 300 ms give
                // one run at 1300 ms.
                searchEt.removeCallbacks(myRunnable);
                searchEt.postDelayed(myRunnable, 1000);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //设置Pop
        RxView.clicks(setImg).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The activity window is dimmed to 0.8 while the popup is up; the dismiss listener
                // in initPopView brings it back to 1.0.
                setBgAttributes(0.8f);
                popupWindow.showAsDropDown(setImg, -mContext.getResources().getDimensionPixelOffset(R.dimen.margin_90), 2);
            }
        });
        //跳转查看更多接单大咖
        RxView.clicks(nearMoreTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Intent intent = new Intent(mContext, MoreTeacherActivity.class);
                // The "type" extra chooses which list MoreTeacherActivity shows; 2 is also sent by
                // the tech entry and by "klysy" banner links, 1 only by the new-teacher "more"
                // link.
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
        //跳转查看更多新人报到
        RxView.clicks(newMoreTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Intent intent = new Intent(mContext, MoreTeacherActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        Drawable address = mContext.getResources().getDrawable(R.mipmap.location_black);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
        // first or the icon would not appear.
        address.setBounds(0, 0, address.getMinimumWidth(), address.getMinimumHeight());
        addressTv.setCompoundDrawables(address, null, null, null);
        addressTv.setBackground(getResources().getDrawable(R.drawable.shape_white8));
        addressTv.setTextColor(getResources().getColor(R.color.color_999999));
        topViewLy.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        searchLy.setVisibility(View.VISIBLE);
        // A background colour of 0 is fully transparent.
        setImg.setBackgroundColor(0);
        setImg.setImageResource(R.mipmap.home_m_nav_add);

        RxView.clicks(techBg).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Intent intent = new Intent(mContext, MoreTeacherActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
        RxView.clicks(productBg).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Intent intent = new Intent(mContext, ProductListActivity.class);
                startActivity(intent);
            }
        });
        RxView.clicks(marketBg).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ToastUtil.showToast("敬请期待");
            }
        });
        RxView.clicks(hotelBg).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ToastUtil.showToast("敬请期待");
            }
        });
    }

    private CharacterParser characterParser;
    private CitySelectDialog citySelectDialog;
    private PopupWindow popupWindow;

    private void initPopView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_home, null);
        // The popup is 120 dp-dimension wide, wraps its height and is created focusable, so it
        // takes key and touch events while shown.
        popupWindow = new PopupWindow(view, mContext.getResources().getDimensionPixelOffset(R.dimen.margin_120),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //点击外部可关闭
        popupWindow.setOutsideTouchable(true);
        //设置弹出窗体可获取焦点
        popupWindow.setFocusable(true);

        //实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // A background drawable is set, here a fully transparent one, so outside touches can
        // dismiss the popup on older platform versions.
        popupWindow.setBackgroundDrawable(dw);
        //popupWindow消失监听方法
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBgAttributes(1.0f);
            }
        });
        // Each menu entry dismisses the popup after acting, which also runs the dismiss listener
        // and restores the window alpha.
        TextView movingTv = view.findViewById(R.id.home_send_moving);
        View line = view.findViewById(R.id.home_send_moving_line);
        movingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.startActivity(mContext, SendMovingActivity.class);
                popupWindow.dismiss();
            }
        });
        // The send-moving entry and its divider appear only for a user with is_teacher 2 and
        // contract_status 20. This is decided once, from the user loaded in init, when the popup
        // is built.
        if (userInfoBean != null && userInfoBean.is_teacher == 2 && userInfoBean.contract_status == 20) {
            movingTv.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        } else {
            movingTv.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        view.findViewById(R.id.home_zxing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCameraPermissions();
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.home_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity(mContext, QRCodeActivity.class);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * The alpha applies to the whole activity window, not just this fragment.
     */
    private void setBgAttributes(float a) {
        WindowManager.LayoutParams attributes = mContext.getWindow().getAttributes();
        attributes.alpha = a;
        mContext.getWindow().setAttributes(attributes);
    }

    /**
     * A page with a positive total and items replaces the list when isFirst is set and is appended
     * otherwise. With pageSize 20, a page of 13 items marks the bottom so load-more stops. A zero
     * total clears the kept list and shows the empty view.
     */
    private void setResultData() {
        if (starListBean != null && starListBean.total > 0) {
            if (starListBean.list != null && starListBean.list.size() > 0) {
                if (isFirst) {
                    isFirst = false;
                    // The adapter appends later pages to this list, so it holds every page loaded.
                    starTeacherList = starListBean.list;
                    starAdapter.setList(false, starTeacherList);
                } else {
                    starAdapter.setList(true, starListBean.list);
                }
                if (starListBean.list.size() < pageSize) {
                    myRefreshLayout.setIsBottom(true);
                }
            } else {
                myRefreshLayout.setIsBottom(true);
            }
        } else {
            myRefreshLayout.setIsBottom(true);
            if (starTeacherList != null) {
                starTeacherList.clear();
            }
            starAdapter.setEmptyView(emptyViewUtil.getEmptyView());
        }
    }

    /**
     * Results replace the hot list on screen, and an empty result leaves the previous content
     * visible.
     */
    private void setSearchData() {
        if (searchListBean != null && searchListBean.list != null && searchListBean.list.size() > 0) {
            starAdapter.setList(false, searchListBean.list);
        }
    }

    /**
     * Banners collect their image URLs in list order, and an empty or null list hides the banner
     * view.
     */
    private void initBanner() {
        if (bannerList != null && bannerList.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            List<String> bannerUrls = new ArrayList<>();
            for (int i = 0; i < bannerList.size(); i++) {
                bannerUrls.add(bannerList.get(i).image);
                if (!TextUtils.isEmpty(bannerList.get(i).app_link)) {
                    // The click listener is installed only when some banner has an app_link. It
                    // looks up the clicked position in bannerList: "klysy" links open the teacher
                    // list, "tel" links dial the number with a leading "tel:" removed, so
                    // "tel:123" dials "123", and other links open in a web view titled with the
                    // banner title.
                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            if (TextUtils.isEmpty(bannerList.get(position).app_link)) {
                                return;
                            }
                            if (bannerList.get(position).app_link.startsWith("klysy")) {
                                //跳转接单大咖
                                Intent intent = new Intent(mContext, MoreTeacherActivity.class);
                                intent.putExtra("type", 2);
                                startActivity(intent);
                            } else if (bannerList.get(position).app_link.startsWith("tel")) {
                                //拨打电话
                                callPhonePermissions(bannerList.get(position).app_link.replaceFirst("^tel:", ""));
                            } else {
                                ActivityUtil.startWebViewActivity(mContext, bannerList.get(position).app_link,
                                        bannerList.get(position).title);
                            }
                        }
                    });
                }
            }
            // Every setter must run before start, which applies them; slides change every 3000 ms.
            banner.setBannerStyle(1);
            //设置图片加载器
            banner.setImageLoader(new BannerImageLoader());
            //设置图片集合
            banner.setImages(bannerUrls);
            //设置banner动画效果
            banner.setBannerAnimation(Transformer.Default);
            //设置自动轮播
            banner.isAutoPlay(true);
            //设置轮播时间
            banner.setDelayTime(3000);
            //设置指示器位置（当banner模式中有指示器时）
            banner.setIndicatorGravity(6);
            //banner设置方法全部调用完毕时最后调用
            banner.start();
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    private BaiDuLocationUtil baiDuLocationUtil;    //百度定位

    private HomePresenter homePresenter;

    private TeacherPresenter teacherPresenter;

    private UserInfoPresenter userInfoPresenter;

    /*监听搜索框*/
    private MyRunnable myRunnable;

    /**
     * Posted by the search TextWatcher, so it runs on the main thread a second after typing stops.
     */
    class MyRunnable implements Runnable {

        WeakReference<HomeFragment> mWindowWeakReference;

        public MyRunnable(HomeFragment fragment) {
            mWindowWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            // An empty box, or a location not yet set, brings back the kept hot list and
            // re-enables load-more. Otherwise the keyboard is closed and a search is sent, and
            // load-more is disabled because the search request carries no page.
            if (!isInitValue || TextUtils.isEmpty(searchEt.getText().toString())) {
                myRefreshLayout.setIsBottom(false);
                starAdapter.setList(false, starTeacherList);
            } else {
                SoftInputUtil.closeInput(mContext, searchEt);
                //发送搜索
                doSearchTeacher(searchEt.getText().toString());
                myRefreshLayout.setIsBottom(true);
            }
        }
    }

    private VideoSayDialog videoSayDialog;

    private final int selectCode = 99;
    /**
     * Request code passed when opening the system location settings from the location dialog.
     */
    private final int GPSCode = 88;

    /*请求广告*/
    private void requestBanner() {
        homePresenter.getBanner(mContext, "banner");
    }

    /**
     * The page and pageSize fields are sent as they stand, so callers set page first: 1 for a
     * reset, one more for load-more. city_name is selectCity and may be null before any city is
     * known.
     */
    private void requestStar(boolean isRefresh, double lon, double lat) {
        Map<String, String> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.auth_token);
        }
        map.put("place_lng", lon + "");
        map.put("place_lat", lat + "");
        map.put("city_name", selectCity);
        map.put("page", page + "");
        map.put("pageSize", pageSize + "");
        //获取热门老师
        homePresenter.getHotTeacher(isRefresh, mContext, "hot", map);
    }

    /**
     * Search uses the shared AppConfig coordinates and no city or page, so every result arrives in
     * one reply.
     */
    private void doSearchTeacher(String content) {
        //根据搜索内容获取老师
        Map<String, String> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.auth_token);
        }
        map.put("keywords", content);
        map.put("place_lng", AppConfig.lon + "");
        map.put("place_lat", AppConfig.lat + "");
        homePresenter.getSearchTeacher(true, "search", map);
    }

    private AppointPresenter appointPresenter;

    private AppointBean appointBean;

    @Override
    public void onPullRefresh() {
        // Resetting page and isFirst makes the next hot reply replace the list instead of
        // appending to it.
        page = 1;
        isFirst = true;
        myRefreshLayout.setIsBottom(false);
        if (!isGetBanner) {
            //如果没有获取广告就再次请求加载
            requestBanner();
        }
        if (!isGetOpen) {
            //如果没有获取开通城市就再次请求加载
            homePresenter.getOpenCity("openCity");
        }
        if (!isGetHot) {
            //如果没有获取热门城市就再次请求加载
            homePresenter.getHotCity("hotCity");
        }
        //检查是否有未完成的订单
        if (!isCheckOrder && userInfoBean != null) {
            userInfoPresenter.checkOrder(mContext, "checkOrder", userInfoBean.auth_token);
        }
        // Lists are cleared and dropped only when non-empty; an empty list is left in place.
        if (nearTeacherList != null && nearTeacherList.size() > 0) {
            nearTeacherList.clear();
            nearTeacherList = null;
        }
        if (newTeacherList != null && newTeacherList.size() > 0) {
            newTeacherList.clear();
            newTeacherList = null;
        }
        if (starTeacherList != null && starTeacherList.size() > 0) {
            starTeacherList.clear();
            starTeacherList = null;
        }
        //请求热门老师
        if (isInitValue) {
            requestStar(false, AppConfig.lon, AppConfig.lat);
        } else {
            if (TextUtils.isEmpty(selectCity)) {
                requestPermissions();
            } else {
                requestStar(false, AppConfig.lon, AppConfig.lat);
            }
        }
    }

    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; onFailure lowers it again if the "hot" request
        // fails.
        page++;
        //加载更多
        requestStar(false, AppConfig.lon, AppConfig.lat);
    }

    private OpenLocationDialog locationDialog;

    //预约
    private void requestAppoint() {
        // selectTeacherBean must be non-null here; every caller checks it, and the reply arrives
        // as "appoint".
        Map<String, Object> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.auth_token);
        }
        map.put("teacher_users_id", selectTeacherBean.id);
        appointPresenter.isAppoint("appoint", map);
    }

    /**
     * Built eagerly so the city dialog can receive it before any opened-city result; onSuccess
     * clears and rebuilds it on each result.
     */
    private List<HotCityBean> AZCityBeanList = new ArrayList<>();

    @Override
    public void onClick(int position, Object object) {
        // The int is a view id from the dialogs and adapters, and object carries the clicked item
        // where there is one.
        switch (position) {
            case R.id.item_location_city:
                //切回定位城市
                searchEt.setText("");
                citySelectDialog.dismissDialog();
                selectCityBean = null;
                selectCity = locationCity;
                // Code 1019 is sent whenever the city changes here or in locationResult.
                RxBus.get().send(1019);
                SharedPreferencesUtil.getInstance().put("select_city", selectCity);
                addressTv.setText(selectCity);
                // Switching city restarts paging from the first page and lets load-more work
                // again.
                page = 1;
                isFirst = true;
                myRefreshLayout.setIsBottom(false);
                requestStar(true, AppConfig.lon, AppConfig.lat);
                break;
            case R.id.login_dialog_left:
                if (hotCityBeanList != null && openCityBeanList != null) {
                    citySelectDialog.initCity(hotCityBeanList, AZCityBeanList);
                    citySelectDialog.showDialog();
                }
                break;
            case R.id.item_city_name:
                searchEt.setText("");
                RxBus.get().send(1019);
                citySelectDialog.dismissDialog();
                selectCityBean = (HotCityBean) object;
                if (selectCityBean != null) {
                    // The picked city is saved under "select_city", the same key locationResult
                    // writes.
                    selectCity = selectCityBean.region_name;
                    SharedPreferencesUtil.getInstance().put("select_city", selectCity);
                    addressTv.setText(selectCity);
                    page = 1;
                    isFirst = true;
                    myRefreshLayout.setIsBottom(false);
                    requestStar(true, AppConfig.lon, AppConfig.lat);
                }
                break;
            case R.id.item_hot_img:
                //查看老师动态
                selectTeacherBean = (HomeTeacherBean) object;
                if (selectTeacherBean != null) {
                    ActivityUtil.startMyCircleActivity(mContext, selectTeacherBean.id, selectTeacherBean.avatar);
                }
                break;
            case R.id.item_hot:
                //查看老师服务
                selectTeacherBean = (HomeTeacherBean) object;
                if (selectTeacherBean != null) {
                    ActivityUtil.startTeacherInfoActivity(mContext, selectTeacherBean.id);
                    // The read count is raised locally so the row updates without a reload.
                    selectTeacherBean.read_num++;
                    starAdapter.updateLike(selectTeacherBean);
                }
                break;
            case R.id.item_master_appointment:
                //预约老师
                selectTeacherBean = (HomeTeacherBean) object;
                if (selectTeacherBean != null) {
                    requestAppoint();
                }
                break;
            case R.id.login_dialog_right:
                // Opens the system location settings so the user can switch location on.
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPSCode);
                break;
            case R.id.video_agree:
                //授权
                userInfoPresenter.authorizeVideo(mContext, "author", userInfoBean.auth_token);
                break;
            case R.id.item_master_perfect:
                //点赞或取消点赞
                selectTeacherBean = (HomeTeacherBean) object;
                if (selectTeacherBean != null) {
                    Map<String, String> map = new HashMap<>();
                    if (userInfoBean != null) {
                        map.put("auth_token", userInfoBean.auth_token);
                    }
                    map.put("to_uid", selectTeacherBean.id + "");
                    // Status 0 means not yet liked, so the request is a like; any other value
                    // sends an unlike.
                    if (selectTeacherBean.sponsor_status == 0) {
                        //喜欢
                        homePresenter.requestLike(true, mContext, "like", map);
                    } else {
                        //取消
                        homePresenter.requestUnLike(true, mContext, "un_like", map);
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The coordinates are shared statics, so they are zeroed when the view goes;
        // locationResult skips the hot request while either one is 0.
        AppConfig.lon = 0;
        AppConfig.lat = 0;
    }

    private RedPackedDialog redPackedDialog;
    private BaseListBean starListBean;
    /**
     * Also the threshold for the last page: a page with fewer than 20 items marks the bottom.
     */
    private int pageSize = 20;
    private int page = 1;//列表下标

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unRegister(mContext);
    }


    @Subscribe(code = 1008, threadMode = ThreadMode.MAIN)
    public void updateProduct(ArrayList<ServiceProductBean> bean) {
        for (int i = 0; starTeacherList != null && i < starTeacherList.size(); i++) {
            if (starTeacherList.get(i).id == userInfoBean.users_id) {
                starTeacherList.get(i).service_products = bean;
                starAdapter.notifyItem(starTeacherList.get(i));
                break;
            }
        }
    }

    //更新点赞状态
    @Subscribe(code = 1018, threadMode = ThreadMode.MAIN)
    public void updateLikeStatus(HomeTeacherBean bean) {
        // Receives the teachers sent on code 1018 after like and unlike replies.
        starAdapter.updateLike(bean);
    }

    //拨打电话权限
    private void callPhonePermissions(final String phone) {
        // The request goes through the host BaseActivity's rxPermissions; request emits true only
        // when the permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//系统版本不低于23才申请
            String[] PERMISSION = new String[]{
                    Manifest.permission.CALL_PHONE,

            };
            ((BaseActivity) getActivity()).rxPermissions.request(PERMISSION)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                startActivity(intent);
                            } else {
                                ToastUtil.showToast(R.string.permission_tel);
                            }
                        }
                    });
        } else {//系统版本小于23，已经拥有权限了，不需要动态申请
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            startActivity(intent);
        }
    }


    /*相机权限*/
    private void requestCameraPermissions() {
        ((MainActivity) getActivity()).rxPermissions
                .requestEach(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(
                            @NonNull Permission permission) throws Exception {
                        if (permission.granted) {
                            ActivityUtil.startActivity(mContext, QRScannerActivity.class);
                        } else {
                            myRefreshLayout.setRefreshFinished();
                            ToastUtil.showToast(R.string.permission_camera);
                        }
                    }
                });
    }

    /**
     * 请求权限
     */
    private void requestPermissions() {
        // Offline, or with location services off, the refresh spinner is stopped at once, because
        // no location result will arrive to end it.
        if (NetWorkUtils.isNetworkAvailable(mContext)) {
            //判断位置服务是否开启
            if (SystemUtil.isOpenLocation(mContext)) {
                ((MainActivity) getActivity()).rxPermissions
                        .requestEach(Manifest.permission.ACCESS_COARSE_LOCATION)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(
                                    @NonNull Permission permission) throws Exception {
                                if (permission.granted) {
                                    //开始定位
                                    baiDuLocationUtil.startLocation();
                                } else {
                                    myRefreshLayout.setRefreshFinished();
                                    ToastUtil.showToast(R.string.permission_location);
                                }
                            }
                        });
            } else {
                myRefreshLayout.setRefreshFinished();
                //打开GPS
                locationDialog.showDialog();
            }
        } else {
            myRefreshLayout.setRefreshFinished();
            ToastUtil.showToast(R.string.connect_exception);
        }
    }

    /**
     * True means the next hot reply replaces the list rather than appending; setResultData clears
     * it after the first page.
     */
    private boolean isFirst = true;
    /*是否初始化数据*/
    private boolean isInitValue = false;

    @Override
    public void locationResult(BDLocation bdLocation) {
        //百度定位结果
        LogUtil.e(bdLocation.getLocType() + "百度放回码");
        // Only GPS and network fixes are used; any other code leaves the coordinates and city
        // unchanged.
        if (bdLocation != null && (bdLocation.getLocType() == BDLocation.TypeGpsLocation ||
                bdLocation.getLocType() == BDLocation.TypeNetWorkLocation)) {
            AppConfig.lon = bdLocation.getLongitude();
            AppConfig.lat = bdLocation.getLatitude();
            locationCity = bdLocation.getCity();
            selectCity = locationCity;
            addressTv.setText(locationCity);
            // The located city is saved as both the location city and the selected city, so a
            // fresh fix overrides a city picked by hand.
            SharedPreferencesUtil.getInstance().put("location_city", locationCity);
            SharedPreferencesUtil.getInstance().put("select_city", locationCity);
            // Marks the location as taken, which lets MyRunnable run searches and lets
            // onPullRefresh request directly.
            isInitValue = true;
            RxBus.get().send(1019);
            if (AppConfig.lon != 0 && AppConfig.lat != 0) {
                //请求数据
                requestStar(true, AppConfig.lon, AppConfig.lat);
            }
        }
        // Location is stopped after every callback, so each startLocation gives at most one
        // result.
        baiDuLocationUtil.stopLocation();
    }
}
