/*
 * Shows one tab of the order centre as a paged list and starts each order's next step from it.
 * initView finds the views and calls initData, which builds the presenters, the dialogs and an
 * adapter that all report back to this fragment, then loads page 1. Presenter replies come to
 * onSuccess or onFailure, keyed by a tag string. Row taps and dialog buttons come to onClick,
 * keyed by a view id. The tapped order is kept in orderCenterBean, which the request methods and
 * later dialog confirmations read, so a row tap has to come before them.
 */
package cn.melvarex.kxys.model.mine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseFragment;
import cn.melvarex.kxys.bean.BaseListBean;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.home.HotelBean;
import cn.melvarex.kxys.bean.mine.OrderCenterBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.dialog.ChangeNumDialog;
import cn.melvarex.kxys.dialog.OrderDialog;
import cn.melvarex.kxys.dialog.VideoSayDialog;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.mine.activity.order.ChangeTechListActivity;
import cn.melvarex.kxys.model.mine.adapter.OrderCenterAdapter;
import cn.melvarex.kxys.model.mine.presenter.OrderStatusPresenter;
import cn.melvarex.kxys.model.mine.presenter.TeacherPresenter;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.EmptyViewUtil;
import cn.melvarex.kxys.util.LogUtil;
import cn.melvarex.kxys.util.SharedPreferencesUtil;
import cn.melvarex.kxys.util.SystemUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyRefreshLayout;

import com.google.gson.Gson;

import gorden.rxbus2.Subscribe;
import gorden.rxbus2.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllOrderFragment extends BaseFragment implements MyOnClickListener,
        MyRefreshLayout.OnRefreshListener {
    /**
     * Loaded once in initData and supplies auth_token to every request; the "author" reply updates
     * it in place and saves it back.
     */
    private UserInfoBean userInfoBean;
    private EmptyViewUtil emptyViewUtil;
    private VideoSayDialog videoSayDialog;
    private List<OrderCenterBean> orderList;
    /**
     * page is 1-based. isFirst chooses between replacing and appending adapter rows. pageSize is
     * both the requested page size and the threshold for detecting the last page.
     */
    private int page = 1;
    private boolean isFirst = true;
    private int pageSize = 20;
    private BaseListBean baseListBean;
    /**
     * Sent with every list request; only updateStatus changes it.
     */
    private int order_status = 0;
    private MyRefreshLayout myRefreshLayout;
    private RecyclerView mRecyclerView;
    private OrderStatusPresenter orderStatusPresenter;
    /**
     * The order from the last row tap. Every request method and every dialog confirmation in
     * onClick reads it.
     */
    private OrderCenterBean orderCenterBean;
    private OrderCenterAdapter allOrderAdapter;
    private OrderDialog orderDialog;
    private TeacherPresenter teacherPresenter;
    private int locationType = 1;
    private ChangeNumDialog changeNumDialog;
    private HotelBean selectHotelBean;
    private Gson gson;
    private int orderType = 1;//1.所有 2.悬赏 3.服务，见 forType

    @Override
    public void onFailure(String tag, String errorCode, String msg) {
        super.onFailure(tag, errorCode, msg);
        myRefreshLayout.setRefreshFinished();
        // A failed list load undoes the page increment from onLoadMore, so the next load-more asks
        // for the same page again. The "author" tag swaps the server message for a local string
        // resource.
        if (tag.equals("list")) {
            page--;
        } else if (tag.equals("author")) {
            msg = getString(R.string.author_filed);
        }

        // The toast is shown only while AppConfig.isToken is false.
        if (!AppConfig.isToken) {
            ToastUtil.showToast(msg);
        }
    }

    @Override
    public void onSuccess(String tag, Object o) {
        // Replies are routed by tag. "list" fills the adapter, "agent" and "reminder" only give
        // feedback, "author" stores the permission, and every other tag reloads the list from page
        // 1.
        if (tag.equals("list")) {
            myRefreshLayout.setRefreshFinished();
            baseListBean = (BaseListBean) o;
            setData();
        } else if (tag.equals("agent")) {
            ToastUtil.showToast("已联系城市运营");
        } else if (tag.equals("reminder")) {
            // Reminder success reuses OrderDialog with type 8 as a confirmation.
            orderDialog.setType(8, 0.0);
            orderDialog.showDialog();
        } else if (tag.equals("author")) {//修改本地接单权限
            userInfoBean.teacher_authorize_status = 1;
            UserInfoDaoManager.getInstance().update(userInfoBean);
            // After authorization, the pending receive is retried only if an order was tapped and
            // both AppConfig coordinates are above 1. Otherwise just the permission is stored.
            if (orderCenterBean != null && AppConfig.lat > 1 && AppConfig.lon > 1)
                requestReceive(true);
        } else if (tag.equals("changeHotel")) {
            ToastUtil.showToast("修改成功");
            //刷新
            page = 1;
            isFirst = true;
            if (orderList != null) {
                orderList.clear();
            }
            myRefreshLayout.setIsBottom(false);
            // Reloads without a progress indicator, because the changeHotel request already showed
            // one.
            requestList(false);
        } else {
            //刷新
            page = 1;
            isFirst = true;
            if (orderList != null) {
                orderList.clear();
            }
            myRefreshLayout.setIsBottom(false);
            requestList(false);
        }
    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.public_fragment_recyleview;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.public_rv);
        myRefreshLayout = (MyRefreshLayout) view.findViewById(R.id.public_refresh_view);
        initData();
    }

    /**
     * 订单中心的一个标签页：1.所有 2.悬赏 3.服务
     */
    public static AllOrderFragment forType(int orderType) {
        // The type goes into the arguments instead of a field so it survives fragment recreation;
        // initData reads it back, falling back to 1.
        AllOrderFragment fragment = new AllOrderFragment();
        Bundle args = new Bundle();
        args.putInt("order_type", orderType);
        fragment.setArguments(args);
        return fragment;
    }

    public void initData() {
        // The arguments must be read before requestList, since orderType chooses which list
        // endpoint is called.
        if (getArguments() != null) {
            orderType = getArguments().getInt("order_type", 1);
        }
        gson = new Gson();
        emptyViewUtil = new EmptyViewUtil(mContext);
        emptyViewUtil.initEmptyView(myRefreshLayout, R.mipmap.no_order, R.string.no_order);
        myRefreshLayout.setOnRefreshListener(this);
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        orderStatusPresenter = new OrderStatusPresenter(this);
        teacherPresenter = new TeacherPresenter(this);
        videoSayDialog = new VideoSayDialog(mContext, this);

        orderDialog = new OrderDialog(mContext, this);
        changeNumDialog = new ChangeNumDialog(mContext, this);
        // Passing this as the listener makes row taps arrive in onClick with the tapped
        // OrderCenterBean as obj. The dialogs built above report their buttons the same way.
        allOrderAdapter = new OrderCenterAdapter(mContext, this, userInfoBean);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(allOrderAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);
        //请求数据
        requestList(true);
    }

    private void setData() {
        if (baseListBean != null) {
            orderList = baseListBean.list;
            if (orderList != null && orderList.size() > 0) {
                // The first page replaces the adapter rows and later pages append. For example,
                // with pageSize 20, a reply of 12 rows is shown and marks the list as finished,
                // while a reply of exactly 20 leaves load-more active.
                if (isFirst) {
                    isFirst = false;
                    allOrderAdapter.setList(false, orderList);
                } else {
                    allOrderAdapter.setList(true, orderList);
                }
                if (orderList.size() < pageSize) {
                    myRefreshLayout.setIsBottom(true);
                }
            } else {
                // An empty first page clears the rows of the previous filter; an empty later page
                // ends load-more. Either way the empty view is set.
                if (isFirst) {
                    allOrderAdapter.setList(false, new ArrayList<OrderCenterBean>());
                }
                myRefreshLayout.setIsBottom(true);
                allOrderAdapter.setEmptyView(emptyViewUtil.getEmptyView());
            }
        }
    }

    /**
     * 获取订单列表
     */
    private void requestList(boolean show) {
        // Every request method below builds its own map the same way and leaves out auth_token if
        // no user is loaded.
        Map<String, Object> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.auth_token);
        }
        map.put("page", page);
        map.put("pageSize", pageSize);
        map.put("order_status", order_status);
        // The city chosen elsewhere is read from preferences, with an empty string if none is
        // saved.
        map.put("city_name", (String) SharedPreferencesUtil.getInstance().get("select_city", ""));
        // Tab 2 uses the reward list and tab 3 the service list; any other value falls back to the
        // full list. All three share the tag "list", so onSuccess handles them the same way.
        if (orderType == 2) {
            orderStatusPresenter.getRewardList(show, mContext, "list", map);
        } else if (orderType == 3) {
            orderStatusPresenter.getServiceList(show, mContext, "list", map);
        } else {
            orderStatusPresenter.getAllList(show, mContext, "list", map);
        }
    }

    private void reminderTeacher() {
        Map<String, Object> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.auth_token);
        }
        // Requires orderCenterBean to have been set by a row tap; this applies to every request
        // method that follows.
        map.put("order_id", orderCenterBean.id);
        orderStatusPresenter.reminderTeacher(true, mContext, "reminder", map);
    }

    private void requestCancel(boolean showProgress) {
        Map<String, Object> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.auth_token);
        }
        map.put("order_id", orderCenterBean.id);
        map.put("entry", 1);
        orderStatusPresenter.cancelOrder(showProgress, mContext, "cancel", map);
    }

    private void requestCallAgent(boolean showProgress) {
        Map<String, Object> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.auth_token);
        }
        map.put("order_id", orderCenterBean.id);
        orderStatusPresenter.callAgent(showProgress, mContext, "agent", map);
    }

    private void requestReceive(boolean showProgress) {
        Map<String, Object> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.auth_token);
        }
        map.put("order_id", orderCenterBean.id);
        map.put("teacher_app_type", "Android");
        map.put("teacher_version", SystemUtil.getAppVersionName(mContext));
        // Here the coordinates are sent as strings, while requestStartService sends the raw
        // numbers.
        map.put("teacher_place_lng", AppConfig.lon + "");
        map.put("teacher_place_lat", AppConfig.lat + "");
        LogUtil.e("列表订单Id=" + orderCenterBean.id);
        LogUtil.e("列表订单传经纬度" + AppConfig.lon + "===" + AppConfig.lat);
        orderStatusPresenter.receiveOrder(showProgress, mContext, "receive", map);
    }

    private void requestStartAddress(boolean showProgress) {
        Map<String, Object> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.auth_token);
        }
        map.put("order_id", orderCenterBean.id);
        // The current address is read from preferences, with an empty string if none is saved.
        map.put("teacher_addr", (String) SharedPreferencesUtil.getInstance().get("now_address", "") + "");
        orderStatusPresenter.startAddress(showProgress, mContext, "startAddress", map);
    }

    private void requestEndAddress(boolean showProgress) {
        Map<String, Object> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.auth_token);
        }
        map.put("order_id", orderCenterBean.id);
        orderStatusPresenter.endAddress(showProgress, mContext, "endAddress", map);
    }

    private void requestStartService(boolean showProgress) {
        Map<String, Object> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.auth_token);
        }
        map.put("order_id", orderCenterBean.id);
        map.put("teacher_start_lng", AppConfig.lon);
        map.put("teacher_start_lat", AppConfig.lat);
        orderStatusPresenter.startService(showProgress, mContext, "startService", map);
    }

    private void requestEndService(boolean showProgress) {
        Map<String, Object> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.auth_token);
        }
        map.put("order_id", orderCenterBean.id);
        orderStatusPresenter.endService(showProgress, mContext, "endService", map);
    }

    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(int viewId, Object obj) {
        // Row taps first store the tapped order. Dialog buttons rely on the order stored by the
        // tap that opened the dialog.
        switch (viewId) {
            case R.id.item_order_center_fore:
                orderCenterBean = (OrderCenterBean) obj;
                caseForeListener();
                break;
            case R.id.item_order_center_three:
                orderCenterBean = (OrderCenterBean) obj;
                if (orderCenterBean != null) {
                    caseThreeListener();
                }
                break;
            case R.id.dialog_right:
                int mType = (int) obj;
                // The dialog passes back the type it was opened with. For types 1–4 and 6, the
                // order's publisher cancels the order and anyone else contacts the city agent;
                // type 5 ends the service.
                if (mType == 1 || mType == 2
                        || mType == 3
                        || mType == 4 || mType == 6) {
                    if (orderCenterBean.public_users_info.id == userInfoBean.users_id) {
                        requestCancel(true);
                    } else {
                        requestCallAgent(true);
                    }

                } else if (mType == 5) {//结束服务
                    requestEndService(true);
                }
                break;

            case R.id.dialog_room_right://更换酒店
                // The confirm button of ChangeNumDialog passes the entered room number. The hotel
                // comes from onActivityResult and is sent as Gson-serialized JSON.
                String rootNum = (String) obj;
                Map<String, Object> map = new HashMap<>();
                map.put("auth_token", userInfoBean.auth_token + "");
                map.put("order_id", orderCenterBean.id + "");
                map.put("hotel_info", gson.toJson(selectHotelBean, HotelBean.class));
                map.put("root_num", rootNum + "");
                orderStatusPresenter.changeHotel(true, mContext, "changeHotel", map);
                break;
            case R.id.item_order_center_two:
                orderCenterBean = (OrderCenterBean) obj;
                //跳转到更换酒店页
                ActivityUtil.startChangeHotelActivity(mContext, orderCenterBean.order_no);
                break;
            case R.id.video_agree://同意授权视频
                // The "author" reply stores the permission, then retries the receive for the order
                // tapped before.
                teacherPresenter.authorizeVideo(mContext, "author", userInfoBean.auth_token);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Switches the status filter from outside. Paging is reset and the cached page dropped, so the
     * reply replaces all rows, with a progress indicator.
     */
    public void updateStatus(int orderStatus) {
        this.order_status = orderStatus;
        if (orderList != null) {
            orderList.clear();
            orderList = null;
        }
        page = 1;
        isFirst = true;
        myRefreshLayout.setIsBottom(false);
        requestList(true);
    }

    /**
     * The current user counts as publisher when their users_id equals public_users_info.id. For
     * the publisher, statuses 1, 5, 6, 7 and 8 open OrderDialog as types 1 to 5, whose
     * confirmation returns through dialog_right. For anyone else, statuses 1 and 5 open
     * ChangeTechListActivity with the order id as a string, 6 sends endAddress, 7 sends
     * startService and 8 does nothing.
     */
    private void caseThreeListener() {
        Intent intent;
        switch (orderCenterBean.serve_status) {
            case 1:
                if (orderCenterBean.public_users_info.id == userInfoBean.users_id) {
                    orderDialog.setType(1, 0.0);
                    orderDialog.showDialog();
                } else {
                    intent = new Intent(getContext(), ChangeTechListActivity.class);
                    intent.putExtra("order_id", orderCenterBean.id + "");
                    startActivity(intent);
                }
                break;
            case 5:
                if (orderCenterBean.public_users_info.id == userInfoBean.users_id) {
                    orderDialog.setType(2, 0.0);
                    orderDialog.showDialog();
                } else {
                    intent = new Intent(getContext(), ChangeTechListActivity.class);
                    intent.putExtra("order_id", orderCenterBean.id + "");
                    startActivity(intent);
                }
                break;
            case 6:
                if (orderCenterBean.public_users_info.id == userInfoBean.users_id) {
                    orderDialog.setType(3, 0.0);
                    orderDialog.showDialog();
                } else {
                    requestEndAddress(true);
                }
                break;
            case 7:
                if (orderCenterBean.public_users_info.id == userInfoBean.users_id) {
                    orderDialog.setType(4, 0.0);
                    orderDialog.showDialog();
                } else {
                    requestStartService(true);
                }
                break;
            case 8:
                if (orderCenterBean.public_users_info.id == userInfoBean.users_id) {
                    orderDialog.setType(5, 0.0);
                    orderDialog.showDialog();
                }
                break;
            case 9:
                // Status 9 opens an evaluation of the service provider for the publisher and the
                // publisher's profile for the taker. Status 10 opens the publisher's profile for
                // everyone.
                if (orderCenterBean.public_users_info.id == userInfoBean.users_id) {//发布服务方
                    ActivityUtil.startTeacherEvaluationActivity(mContext, orderCenterBean.id, orderCenterBean.teacher_users_info);
                } else {//接单方
                    ActivityUtil.startLookUserActivity(mContext, orderCenterBean.id, orderCenterBean.public_users_info.avatar, orderCenterBean.public_users_info.nickname);
                }
                break;
            case 10:
                ActivityUtil.startLookUserActivity(mContext, orderCenterBean.id, orderCenterBean.public_users_info.avatar, orderCenterBean.public_users_info.nickname);
                break;
        }
    }

    /**
     * Status 1 receives the order if the user is already authorized and otherwise shows
     * VideoSayDialog, whose agree button leads through "author" back to a receive. Status 5 sends
     * a reminder from the publisher or startAddress from anyone else. Status 6 always sends a
     * reminder, and status 8 opens the continue screen.
     */
    private void caseForeListener() {
        switch (orderCenterBean.serve_status) {
            case 1:
                if (userInfoBean.teacher_authorize_status == 1) {
                    if (orderCenterBean != null && AppConfig.lat > 1 && AppConfig.lon > 1)
                        requestReceive(true);
                } else {
                    videoSayDialog.showDialog();
                }
                break;
            case 5:
                if (orderCenterBean.public_users_info.id == userInfoBean.users_id) {
                    reminderTeacher();
                } else {
                    requestStartAddress(true);
                }
                break;
            case 6:
                reminderTeacher();
                break;
            case 8:
                ActivityUtil.startContinueActivity(mContext, null, true, orderCenterBean.id);
                break;
        }
    }


    //刷新
    @Override
    public void onPullRefresh() {
        // The list reloads without a progress indicator, since the refresh layout shows its own.
        page = 1;
        isFirst = true;
        myRefreshLayout.setIsBottom(false);
        requestList(false);
    }

    //加载更多
    @Override
    public void onLoadMore() {
        // The page goes up before the request; onFailure takes it back down if the request fails.
        page++;
        requestList(false);
    }

    /**
     * Runs on the main thread whenever the bus delivers code 1009, resetting paging and reloading
     * like a pull refresh.
     */
    @Subscribe(code = 1009, threadMode = ThreadMode.MAIN)
    public void updateOrder() {
        LogUtil.e("服务Fragment刷新order");
        page = 1;
        isFirst = true;
        myRefreshLayout.setIsBottom(false);
        requestList(false);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored. Only request code 22 with RESULT_OK stores the chosen
        // hotel and then asks for the room number, and that dialog's confirm button sends
        // changeHotel from onClick.
        if (data == null) {
            return;
        }
        //获取选择的酒店
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 22) {
                selectHotelBean = (HotelBean) data.getParcelableExtra("hotel");
                changeNumDialog.showDialog();
            }
        }
    }
}
