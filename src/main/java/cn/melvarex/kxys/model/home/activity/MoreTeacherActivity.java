/*
 * Shows a paged, filterable list of teachers that can switch between a list and a two-column grid,
 * and handles the taps on each teacher card. initData reads the launch type, builds the filter
 * pop-ups and adapters, then fetches page 1 once location is known. Every request goes through
 * doRequest and returns by tag to onSuccess or onFailure, so fetch, appointment, authorization and
 * like results all flow through those two callbacks. The filter fields, page counters and
 * selectTeacherBean are shared state that search, refresh, load-more and the click handlers change
 * before a request is sent.
 */
package cn.melvarex.kxys.model.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.BaseListBean;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.home.HomeTeacherBean;
import cn.melvarex.kxys.bean.teacher.AppointBean;
import cn.melvarex.kxys.bean.teacher.ServiceProductBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.ServiceProductDaoManager;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.dialog.VideoSayDialog;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.home.adapter.HotTeacherAdapter;
import cn.melvarex.kxys.model.home.adapter.MoreTechGridAdapter;
import cn.melvarex.kxys.model.home.adapter.ProductAdapter;
import cn.melvarex.kxys.model.home.presenter.AppointPresenter;
import cn.melvarex.kxys.model.home.presenter.HomePresenter;
import cn.melvarex.kxys.model.mine.presenter.TeacherPresenter;
import cn.melvarex.kxys.model.mine.presenter.UserInfoPresenter;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.EmptyViewUtil;
import cn.melvarex.kxys.util.NetWorkUtils;
import cn.melvarex.kxys.util.SharedPreferencesUtil;
import cn.melvarex.kxys.util.SystemUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyRefreshLayout;
import cn.melvarex.kxys.widget.PopView.MyPopView;
import cn.melvarex.kxys.widget.PopView.PopDataAdapter;
import cn.melvarex.kxys.widget.SpaceItemDecoration;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.Permission;

import gorden.rxbus2.RxBus;
import gorden.rxbus2.Subscribe;
import gorden.rxbus2.ThreadMode;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MoreTeacherActivity extends BaseActivity implements MyOnClickListener, MyPopView.OnPopListener, MyRefreshLayout.OnRefreshListener {
    private TeacherPresenter teacherPresenter;
    private UserInfoPresenter userInfoPresenter;
    private HomePresenter homePresenter;
    private AppointPresenter appointPresenter;

    private BaseListBean baseListBean;
    private UserInfoBean userInfoBean;

    private TitleBar mTitleBar;
    private TextView sortingTv, productTv, statusTv;
    private RecyclerView mRecyclerView;
    private MyRefreshLayout myRefreshLayout;
    //选择弹出框
    private List<String> sortList, statusList;//排序,
    private PopDataAdapter sortAdapter, statusAdapter;
    private List<ServiceProductBean> productList;
    private ProductAdapter productAdapter;
    private MyPopView myPopView;
    private View popLy;
    private List<View> popupViews = new ArrayList<>();

    /**
     * Launch mode from the intent extra "type": 1 sorts by newest, 2 sorts by distance, and
     * anything else keeps the default empty sort; it also decides which first sort option
     * initAdapter offers.
     */
    private int type = 0;
    private EmptyViewUtil emptyViewUtil;

    //更多技师列表
    private HotTeacherAdapter moreAdapter;
    private MoreTechGridAdapter moreGridAdapter;
    private SpaceItemDecoration spaceItemDecoration;
    private boolean rcviewIsGride;//为true时是网格的adapter，首次进来即为线性
    private List<HomeTeacherBean> moreTeacherList;

    /**
     * Page is 1-based and is sent with every fetch; a page with fewer than pageSize items marks
     * the list as having reached the bottom.
     */
    private int page = 1, pageSize = 20;
    /**
     * True until the first page of the current query has been handed to an adapter; setRequestData
     * uses it to pass false for that page and true for later pages.
     */
    private boolean isFirst = true;
    //数据请求要用到的参数
    private String order_way = "";//排序方式
    private Long service_product = 0L;//服务项目id
    private int service_status = 0;//服务状态

    /**
     * The teacher from the latest card tap; the appointment, authorization, like and bus callbacks
     * all act on this one shared reference.
     */
    private HomeTeacherBean selectTeacherBean;
    private ServiceProductBean selectProduct;
    private VideoSayDialog videoSayDialog;
    private AppointBean appointBean;

    private String[] headers;


    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_more_teacher;
    }

    @Override
    public void onFailure(String tag, String code, String message) {
        // Stops the refresh indicator before any other handling so a failed request never leaves
        // the spinner running.
        myRefreshLayout.setRefreshFinished();
        super.onFailure(tag, code, message);
        if (tag.equals("hot")) {
            // Undoes the page++ from onLoadMore, so the next load-more asks for the same page
            // again.
            page--;
        } else if (tag.equals("author")) {
            message = getString(R.string.author_filed);
        }
        // The toast is shown only while AppConfig.isToken is false; the "author" case replaces the
        // server message with a local string first.
        if (!AppConfig.isToken)
            ToastUtil.showToast(message);
    }

    @Override
    public void onPullDistance(int distance) {
    }

    @Override
    public void onSuccess(String tag, Object data) {
        // Each result is routed by the tag given when its request was made: "hot" for the teacher
        // list, "appoint", "author", "like" and "un_like".
        if (tag.equals("hot")) {
            myRefreshLayout.setRefreshFinished();
            baseListBean = (BaseListBean) data;

            setRequestData();
        } else if (tag.equals("appoint")) {
            appointBean = (AppointBean) data;
            // The appointment screen opens only when both a teacher is still selected and the
            // response parsed to a bean.
            if (selectTeacherBean != null && appointBean != null) {
                ActivityUtil.startAppointTeacherActivity(mContext, selectTeacherBean, appointBean);
            }
        } else if (tag.equals("author")) {
            // Records the granted authorization locally and in the database, then retries the
            // appointment for the teacher that was waiting on it.
            userInfoBean.authorize_status = 1;
            UserInfoDaoManager.getInstance().update(userInfoBean);
            if (selectTeacherBean != null) {
                requestAppoint();
            }
        } else if (tag.equals("like")) {
            // The like is applied to the local bean rather than refetched, e.g. sponsor_num 5 with
            // status 0 becomes 6 with status 1; both adapters are updated so either layout shows
            // it, and the bean is posted on RxBus with code 1018.
            selectTeacherBean.sponsor_status = 1;
            selectTeacherBean.sponsor_num = selectTeacherBean.sponsor_num + 1;
            moreGridAdapter.updateLike(selectTeacherBean);
            moreAdapter.updateLike(selectTeacherBean);
            RxBus.get().send(1018, selectTeacherBean);
        } else if (tag.equals("un_like")) {
            // Reverses a like the same way: status back to 0 and the count minus one, e.g. 6
            // becomes 5.
            selectTeacherBean.sponsor_status = 0;
            selectTeacherBean.sponsor_num = selectTeacherBean.sponsor_num - 1;
            moreGridAdapter.updateLike(selectTeacherBean);
            moreAdapter.updateLike(selectTeacherBean);
            RxBus.get().send(1018, selectTeacherBean);
        }
    }

    @Override
    public void initView(Bundle savedState) {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        sortingTv = (TextView) findViewById(R.id.more_sort_tv);
        productTv = (TextView) findViewById(R.id.more_product_tv);
        statusTv = (TextView) findViewById(R.id.more_status_tv);
        mRecyclerView = (RecyclerView) findViewById(R.id.public_rv);
        myRefreshLayout = (MyRefreshLayout) findViewById(R.id.public_refresh_view);
    }

    @Override
    public void initData() {
        // The empty view is bound to the refresh layout here and attached to the adapters only
        // when a fetch returns no teachers.
        emptyViewUtil = new EmptyViewUtil(this);
        emptyViewUtil.initEmptyView(myRefreshLayout, R.mipmap.no_data_bg, R.string.no_teacher);
        myRefreshLayout.setOnRefreshListener(this);

        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();

        teacherPresenter = new TeacherPresenter(this);
        homePresenter = new HomePresenter(this);
        userInfoPresenter = new UserInfoPresenter(this);
        appointPresenter = new AppointPresenter(this);

        videoSayDialog = new VideoSayDialog(this, this);
        mTitleBar.init(MoreTeacherActivity.this);

        // The intent is read before initAdapter runs, because the sort options depend on type.
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", 0);
            if (type == 1) {
                order_way = "newby";
                mTitleBar.setTitle(getString(R.string.home_new_teacher));

            } else if (type == 2) {
                order_way = "distance";
                mTitleBar.setTitle(getString(R.string.home_near_teacher));
            }
        }
        // Types other than 1 and 2 get a fixed title and keep order_way empty.
        if (type != 1 && type != 2)
            mTitleBar.setTitle("丽人技师");

        // Header labels in the same order as the pop-up views built in initAdapter: sort, product,
        // status.
        headers = new String[]{getString(R.string.home_new_sorting), getString(R.string.home_service_product),
                getString(R.string.home_service_status)};

        initAdapter();
        popLy = LayoutInflater.from(mContext).inflate(R.layout.pop_list, null, false);
        myPopView = new MyPopView(this, this, popLy);


        moreAdapter = new HotTeacherAdapter(mContext, this);
        moreGridAdapter = new MoreTechGridAdapter(mContext, this);
        // The screen starts in list mode: a linear layout with spacing between items and the list
        // adapter, matching rcviewIsGride being false.
        mRecyclerView.setFocusable(false);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager1);
        spaceItemDecoration = new SpaceItemDecoration((int) getResources().getDimension(R.dimen.margin_10));
        mRecyclerView.addItemDecoration(spaceItemDecoration);
        mRecyclerView.setAdapter(moreAdapter);

        // Coordinates above 1 on both axes count as a known location; otherwise, e.g. lon 0, the
        // screen asks for location permission first and fetches only once it is granted.
        if (AppConfig.lon > 1 && AppConfig.lat > 1) {
            doRequest(true);
        } else {
            requestPermissions();
        }

    }

    /**
     * Three outcomes: a non-empty page goes to the adapter in use; a positive total with an empty
     * page only marks the bottom; a zero total or no bean clears both adapters and shows the empty
     * view.
     */
    private void setRequestData() {
        if (baseListBean != null && baseListBean.total > 0) {
            if (baseListBean.list != null && baseListBean.list.size() > 0) {
                moreTeacherList = baseListBean.list;
                if (isFirst) {
                    isFirst = false;
                    // Only the adapter on screen gets the page; the other one is filled from it
                    // when the layout is toggled.
                    if (rcviewIsGride) {
                        moreGridAdapter.setList(false, moreTeacherList);
                    } else {
                        moreAdapter.setList(false, moreTeacherList);
                    }
                } else {
                    if (rcviewIsGride) {
                        moreGridAdapter.setList(true, moreTeacherList);

                    } else {
                        moreAdapter.setList(true, moreTeacherList);
                    }
                }
                // A short page ends paging, e.g. 13 items against pageSize 20 stops further
                // load-more.
                if (moreTeacherList.size() < pageSize) {
                    myRefreshLayout.setIsBottom(true);
                }
            } else
                myRefreshLayout.setIsBottom(true);
        } else {
            myRefreshLayout.setIsBottom(true);
            moreAdapter.setList(false, new ArrayList<HomeTeacherBean>());
            moreGridAdapter.setList(false, new ArrayList<HomeTeacherBean>());
            moreAdapter.setEmptyView(emptyViewUtil.getEmptyView());
            moreGridAdapter.setEmptyView(emptyViewUtil.getEmptyView());
        }
    }

    /**
     * Builds the query from the current filter fields, the saved city, the coordinates and the
     * page counters; isDialog is passed on to the presenter, and only the first load from initData
     * passes true.
     */
    private void doRequest(boolean isDialog) {
        Map<String, String> map = new HashMap<>();
        // The token is left out when there is no stored user, so the request can still be sent.
        if (userInfoBean != null)
            map.put("auth_token", userInfoBean.auth_token);
        map.put("order_way", order_way);
        map.put("service_product", service_product + "");
        map.put("service_status", service_status + "");
        map.put("city_name", (String) SharedPreferencesUtil.getInstance().get("select_city", ""));
        map.put("place_lng", AppConfig.lon + "");
        map.put("place_lat", AppConfig.lat + "");
        map.put("page", page + "");
        map.put("pageSize", pageSize + "");
        teacherPresenter.doRequestMore(isDialog, mContext, "hot", map);
    }


    /**
     * Builds the three pop-up choice lists and wraps each in a divider-less ListView, added to
     * popupViews in header order.
     */
    private void initAdapter() {
        sortList = new ArrayList<>();
        // Type 1 and type 2 each get three sort choices, with the first matching their launch
        // order; other types get only the two shared choices.
        if (type == 1)
            sortList.add(getString(R.string.home_new_to_old));
        else if (type == 2)
            sortList.add(getString(R.string.home_far_to_near));
        sortList.add(getString(R.string.home_service_good));
        sortList.add(getString(R.string.home_age_sort));

        // productList keeps its previous value, null on first use, when the database has no
        // product list.
        if (ServiceProductDaoManager.getInstance().getProductList() != null)
            productList = ServiceProductDaoManager.getInstance().getProductList();
        statusList = new ArrayList<>();
        statusList.add(getString(R.string.home_wait_service));
        statusList.add(getString(R.string.home_serving));
        statusList.add(getString(R.string.home_all_status));

        sortAdapter = new PopDataAdapter(mContext, sortList, 2);
        productAdapter = new ProductAdapter(mContext, productList);
        statusAdapter = new PopDataAdapter(mContext, statusList, 2);

        ListView view = new ListView(MoreTeacherActivity.this);
        view.setDividerHeight(0);
        view.setAdapter(sortAdapter);
        ListView view1 = new ListView(MoreTeacherActivity.this);
        view1.setDividerHeight(0);
        view1.setAdapter(productAdapter);
        ListView view2 = new ListView(MoreTeacherActivity.this);
        view2.setDividerHeight(0);
        view2.setAdapter(statusAdapter);

        popupViews.add(view);
        popupViews.add(view1);
        popupViews.add(view2);
    }

    @Override
    public void initListener() {
        mTitleBar.setRightImg(R.mipmap.home_moretech_nav_flower_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling swaps the layout manager, the item decoration and the adapter together,
                // then copies the items from the adapter being left so both layouts show the same
                // data.
                rcviewIsGride = !rcviewIsGride;
                if (rcviewIsGride) {
                    mTitleBar.setRightImg(R.mipmap.home_moretech_nav_list_item, null);
                    GridLayoutManager layoutManager2 = new GridLayoutManager(mContext, 2);
                    // The spacing decoration is removed in grid mode and added back in list mode
                    // so it is never attached twice.
                    mRecyclerView.removeItemDecoration(spaceItemDecoration);
                    mRecyclerView.setLayoutManager(layoutManager2);
                    mRecyclerView.setAdapter(moreGridAdapter);
                    moreGridAdapter.setList(false, moreAdapter.getList());
                } else {
                    mTitleBar.setRightImg(R.mipmap.home_moretech_nav_flower_item, null);
                    mRecyclerView.addItemDecoration(spaceItemDecoration);
                    LinearLayoutManager layoutManager1 = new LinearLayoutManager(mContext);
                    mRecyclerView.setLayoutManager(layoutManager1);
                    mRecyclerView.setAdapter(moreAdapter);
                    moreAdapter.setList(false, moreGridAdapter.getList());
                }
            }
        });

        // Each filter header opens its own pop-up with its adapter and a tag; the chosen item
        // comes back to search() with that tag, which tells a product choice from a sort or status
        // choice.
        RxView.clicks(sortingTv)
                .throttleFirst(1, TimeUnit.SECONDS)//防止1秒内连续调用
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        myPopView.showSelectList(sortAdapter, sortingTv, sortingTv, "sort", true);
                    }
                });
        RxView.clicks(productTv)
                .throttleFirst(1, TimeUnit.SECONDS)//防止1秒内连续调用
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        myPopView.showSelectList(productAdapter, productTv, productTv, "product", true);
                    }
                });
        RxView.clicks(statusTv)
                .throttleFirst(1, TimeUnit.SECONDS)//防止1秒内连续调用
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        myPopView.showSelectList(statusAdapter, statusTv, statusTv, "status", true);
                    }
                });
    }

    @Override
    public void onClick(int id_res, Object data) {
        switch (id_res) {
            case R.id.item_hot_img:
                selectTeacherBean = (HomeTeacherBean) data;
                if (selectTeacherBean != null)
                    ActivityUtil.startMyCircleActivity(mContext, selectTeacherBean.id, selectTeacherBean.avatar);
                break;
            case R.id.video_agree:
                // Sends the authorization request; its "author" success path then resumes the
                // pending appointment.
                userInfoPresenter.authorizeVideo(mContext, "author", userInfoBean.auth_token);
                break;
            case R.id.item_hot:
                selectTeacherBean = (HomeTeacherBean) data;
                // The read count is bumped locally, without waiting for the server, and pushed to
                // both adapters and to RxBus code 1018, the same as a like.
                ActivityUtil.startTeacherInfoActivity(mContext, selectTeacherBean.id);
                selectTeacherBean.read_num = selectTeacherBean.read_num + 1;
                moreAdapter.updateLike(selectTeacherBean);
                moreGridAdapter.updateLike(selectTeacherBean);
                RxBus.get().send(1018, selectTeacherBean);
                break;
            case R.id.item_master_appointment:
                selectTeacherBean = (HomeTeacherBean) data;
                if (selectTeacherBean != null) {
                    requestAppoint();
                }
                break;

            case R.id.item_master_perfect:
                selectTeacherBean = (HomeTeacherBean) data;
                Map<String, String> map;
                if (selectTeacherBean != null) {
                    map = new HashMap<>();
                    if (userInfoBean != null) {
                        map.put("auth_token", userInfoBean.auth_token);
                    }
                    map.put("to_uid", selectTeacherBean.id + "");
                    // A sponsor_status of 0 sends a like; any other value sends an unlike, and
                    // onSuccess flips the local state when the server confirms.
                    if (selectTeacherBean.sponsor_status == 0) {
                        homePresenter.requestLike(true, mContext, "like", map);
                    } else {
                        homePresenter.requestUnLike(true, mContext, "un_like", map);
                    }
                }
                break;
        }
    }

    /**
     * Callers check that selectTeacherBean is non-null first. The teacher id is put in the map as
     * its own value, not as a string, unlike the maps in doRequest and onClick.
     */
    private void requestAppoint() {
        Map<String, Object> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.auth_token);
        }
        map.put("teacher_users_id", selectTeacherBean.id);
        appointPresenter.isAppoint("appoint", map);
    }

    @Override
    public void search(Object data, String message) {
        // Sort and status choices arrive as their display strings and are matched back to request
        // values; e.g. choosing the wait-service label sets service_status to 1. A product choice
        // arrives as the bean and sets service_product to its id.
        if (!message.equals("product")) {
            String value = (String) data;
            if (value.equals(getString(R.string.home_new_to_old)))
                order_way = "newby";
            else if (value.equals(getString(R.string.home_far_to_near)))
                order_way = "distance";
            else if (value.equals(getString(R.string.home_service_good)))
                order_way = "popularity";
            else if (value.equals(getString(R.string.home_age_sort)))
                order_way = "age";
            else if (value.equals(getString(R.string.home_wait_service)))
                service_status = 1;
            else if (value.equals(getString(R.string.home_serving)))
                service_status = 2;
            else if (value.equals(getString(R.string.home_all_status)))
                service_status = 0;

        } else {
            selectProduct = (ServiceProductBean) data;
            service_product = selectProduct.id;
        }

        // Any new filter restarts paging: page 1, first-page mode and the bottom flag cleared,
        // then a fetch without a dialog.
        if (moreTeacherList != null)
            moreTeacherList.clear();
        page = 1;
        isFirst = true;
        myRefreshLayout.setIsBottom(false);
        doRequest(false);
    }

    /**
     * Checks network first, then the location setting, and only then asks for coarse location;
     * each failure stops the refresh spinner and shows its own toast instead of fetching.
     */
    private void requestPermissions() {
        if (NetWorkUtils.isNetworkAvailable(mContext)) {
            if (SystemUtil.isOpenLocation(mContext)) {
                rxPermissions
                        .requestEach("android.permission.ACCESS_COARSE_LOCATION")
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(@NonNull Permission permission) throws Exception {
                                // requestEach emits one result for the permission, and only a
                                // grant leads to a fetch.
                                if (permission.granted) {
                                    // `permission.name` is granted !
                                    doRequest(false);
                                } else {
                                    myRefreshLayout.setRefreshFinished();
                                    ToastUtil.showToast(R.string.permission_location);
                                }
                            }
                        });
            } else {
                myRefreshLayout.setRefreshFinished();
                ToastUtil.showToast(R.string.location_open);
            }
        } else {
            myRefreshLayout.setRefreshFinished();
            ToastUtil.showToast(R.string.connect_exception);
        }
    }


    @Override
    public void onPullRefresh() {
        // Same reset as a filter change, except the fetch goes through the location check used at
        // start-up.
        page = 1;
        isFirst = true;
        myRefreshLayout.setIsBottom(false);
        if (moreTeacherList != null && moreTeacherList.size() > 0)
            moreTeacherList.clear();
        if (AppConfig.lat > 1 && AppConfig.lon > 1) {
            doRequest(false);
        } else {
            requestPermissions();
        }
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page before fetching; onFailure reverts it if the "hot" request fails.
        page++;
        doRequest(false);
    }

    /**
     * Runs on the main thread when bus code 1008 arrives and refreshes both adapters from the last
     * selected teacher, whose fields may have been changed elsewhere.
     */
    @Subscribe(code = 1008, threadMode = ThreadMode.MAIN)
    public void updateLikeStatus() {
        moreAdapter.updateLike(selectTeacherBean);
        moreGridAdapter.updateLike(selectTeacherBean);
    }

}
