/*
 * Shows one service order for either the customer who placed it or the technician serving it, and
 * moves the order through its status steps. initData builds the dialogs, presenters and map, then
 * requestResult fetches the order. Presenter replies come back through onSuccess or onFailure,
 * keyed by a level string; most replies either patch serve_status locally or fetch the order
 * again. updateData and caseData then redraw the text, icons and bottom buttons for that status
 * and role. While the status is 6 or 7, a Timer polls the technician's trail every 30 seconds for
 * the Baidu map; at status 8 a countdown ends the service when the booked minutes run out.
 */
package cn.melvarex.kxys.model.mine.activity.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.home.HotelBean;
import cn.melvarex.kxys.bean.teacher.ServiceOrderResultBean;
import cn.melvarex.kxys.bean.teacher.TeacherFootBean;
import cn.melvarex.kxys.bean.teacher.TeacherPhoneBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.GlobleBeanManager;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.dialog.CallTeacherDialog;
import cn.melvarex.kxys.dialog.ChangeNumDialog;
import cn.melvarex.kxys.dialog.OrderDialog;
import cn.melvarex.kxys.dialog.PublicDialog;
import cn.melvarex.kxys.dialog.VideoSayDialog;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.mine.adapter.ServiceDetailAdapter;
import cn.melvarex.kxys.model.mine.presenter.OrderStatusPresenter;
import cn.melvarex.kxys.model.mine.presenter.TeacherPresenter;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.GlideImageLoader;
import cn.melvarex.kxys.util.LogUtil;
import cn.melvarex.kxys.util.SharedPreferencesUtil;
import cn.melvarex.kxys.util.SystemUtil;
import cn.melvarex.kxys.util.TimeUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyCircleImageView;
import cn.melvarex.kxys.widget.MyRefreshLayout;
import cn.melvarex.kxys.widget.sliding.ScrollableViewHelper;
import cn.melvarex.kxys.widget.sliding.SlidingUpPanelLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.hyphenate.easeui.model.EaseUserInfo;
import com.jakewharton.rxbinding2.view.RxView;

import gorden.rxbus2.Subscribe;
import gorden.rxbus2.ThreadMode;

import io.reactivex.functions.Consumer;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * 服务订单详情
 */

public class ServiceOrderDetailActivity extends BaseActivity implements MyRefreshLayout.OnRefreshListener, MyOnClickListener {
    private ImageView leftImg, callImg, serviceImg;
    private TextView titleTv;
    private MyRefreshLayout myRefreshLayout;
    //订单状态修改部分
    private TextView statusTv, teacherArriveTimeTv, startTimeTv, telTv, rewardTv, bottomOneTv, bottomTwoTv, bottomThreeTv, bottomForeLy, onlyTimeTv,timeTipTv;
    private ImageView statusImg, videoImg, refreshImg;
    /**
     * Containers whose visibility caseData and closeStatus switch per status and role: bottomLy
     * wraps the whole action bar, bottomOneLy to bottomThreeLy hold the chat, change-hotel and
     * status buttons, and safeView and telLy are tap targets wired in initListener.
     */
    private View videoLy, safeView, bottomLy, bottomOneLy, bottomTwoLy, bottomThreeLy, telLy;
    //头部基本信息
    private TextView projectTv, teacherNameTv, payMoneyTv, orderNumTv, orderTimeTv, distanceTv, carFeeTv, firstAddressTv, serviceAddressTv,refundStatusTv;
    private MyCircleImageView headImg;
    //服务项目
    private RecyclerView mRecyclerView;
    /**
     * Lists the order's serve_product entries; updateData passes it the new list on each result.
     */
    private ServiceDetailAdapter serviceDetailAdapter;
    /**
     * Shown when a technician who is not yet authorized taps accept; its agree button comes back
     * to onClick as R.id.video_agree and starts the authorization request.
     */
    private VideoSayDialog videoSayDialog;
    /**
     * One dialog reused for every confirm prompt. setType picks the prompt (1 to 4 cancel, 5 early
     * end, 8 after an urge). onClick treats the Integer it gets from R.id.dialog_right as that
     * same type.
     */
    private OrderDialog orderDialog;
    private PublicDialog publicDialog;
    private BaiduMap baiduMap;
    private MapView mapView;
    /**
     * Asks for a room number after a hotel is picked in onActivityResult. onClick's
     * R.id.dialog_room_right branch sends that number together with selectHotelBean.
     */
    private ChangeNumDialog changeNumDialog;
    //计算服务时间
    private DateFormat dateFormat;
    /**
     * passTime is milliseconds since start_serve_time and serviceMinute is the sum of the booked
     * product minutes. caseData computes both for status 8 to get the countdown length.
     */
    private Long passTime, serviceMinute = 0l;
    //地图
    private float mCurrentZoom = 15.0f;
    /**
     * Kept as a field so refreshMapFoot can reuse it with the zoom the user last chose.
     */
    private MapStatus.Builder builder;
    /**
     * initMap creates startBD and endBD once, and refreshMapFoot reuses them after each map clear.
     * teacherBD is rebuilt on every refresh from the current text of mapTeacherView.
     */
    private BitmapDescriptor startBD, teacherBD, endBD;
    /**
     * endLatLng is the hotel and is reset on every status 5 to 7 result. startLatLng is the
     * technician's place, read only when the map is first set up.
     */
    private LatLng startLatLng, endLatLng;
    /**
     * Last trail reply. refreshMapFoot reads its car distance and minutes for the bubble text.
     */
    private TeacherFootBean teacherFootBean;
    private Polyline mPolyline;
    /**
     * Trail points in order. The first is drawn as the start marker and the last as the
     * technician's current position. It holds only startLatLng until the first trail reply
     * replaces its contents.
     */
    private List<LatLng> latLngList;
    /**
     * Holds a single arrow texture from the assets, used for the dotted trail polyline.
     */
    private List<BitmapDescriptor> textureList;
    /**
     * Refilled with 0 to n-1 for the n trail points whenever a trail reply has at least two
     * points.
     */
    private List<Integer> textureIndexs;
    private long locationTime = 30*1000;//30秒获取一次
    /**
     * A java.util.Timer cannot be scheduled again once cancelled, and a TimerTask can be scheduled
     * only once. That is why status 8 and onDestroy cancel both and set them to null, and why
     * isStartTask guards the schedule call.
     */
    private Timer locationTimer = new Timer();
    private TimerTask locationTask;
    private int locationType;
    /**
     * Makes initMap run only on the first status 5 to 7 result, so start and end markers and the
     * camera are not set up again on each refresh.
     */
    private boolean isInitMap;
    /**
     * Set once the trail polling starts, so later results in status 6 or 7 do not schedule
     * locationTask again.
     */
    private boolean isStartTask;
    //地图覆盖的头布局
    private View mapTeacherView;
    private MyCircleImageView mapHeadImg;
    /**
     * These views sit on a layout that is never attached to the screen. refreshMapFoot sets their
     * text and then renders the layout into a marker bitmap, so text set after that render does
     * not appear.
     */
    private TextView mapDistanceTv, mapStatusTv, mapTimeTv;
    /**
     * Counts down the remaining service time in status 8. It is replaced on each redraw and
     * cancelled when service ends or the screen is destroyed.
     */
    private CountDownTimer countDownTimer;
    private SlidingUpPanelLayout slidingUpPanelLayout;
    private NestedScrollView nestedScrollView;
    /**
     * Order number taken from the launching Intent. requestResult, the phone lookup, change hotel
     * and refund detail use it; every other request uses order.id from the fetched result.
     */
    private String order_no;
    private UserInfoBean userInfoBean;
    /**
     * Stays null until the first "result" reply. The click handlers check it for null before use,
     * and the request helpers that read order.id need it to be set.
     */
    private ServiceOrderResultBean serviceOrderResultBean;
    /**
     * Hotel picked on the change-hotel screen (request code 22). It is serialized to JSON when the
     * room number is confirmed.
     */
    private HotelBean selectHotelBean;
    private CallTeacherDialog callTeacherDialog;
    private TeacherPhoneBean teacherPhoneBean;
    private OrderStatusPresenter orderStatusPresenter;
    private TeacherPresenter teacherPresenter;
    private Gson gson;
    /**
     * True when the fetched order's public_info.id equals the logged-in users_id. It stays false
     * before the first result and keeps its old value when public_info is null.
     */
    private boolean isUser;//是否是下单用户
    /**
     * 定时获取经纬度
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 100 comes only from locationTask, once every locationTime.
                case 100:
                    LogUtil.e("获取技师足迹000");
                    requestTeacherFoot(false);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onFailure(String level, String code, String errMsg) {
        super.onFailure(level, code, errMsg);
        // A failed detail fetch must still stop the pull-to-refresh spinner, because onSuccess is
        // the only other place that stops it.
        if (level.equals("result")) {
            myRefreshLayout.setRefreshFinished();
        } else if (level.equals("author")) {
            errMsg = getString(R.string.author_filed);
        } else if (level.equals("endService")) {
            // Re-enables the end-service button that onClick disabled before sending
            // requestEndService.
            bottomThreeTv.setEnabled(true);
        }
        // The toast is skipped whenever AppConfig.isToken is true.
        if (!AppConfig.isToken) {
            ToastUtil.showToast(errMsg);
        }
    }

    @Override
    public void onSuccess(String level, Object object) {
        myRefreshLayout.setRefreshFinished();
        if (level.equals("result")) {
            // A fresh order replaces the old one entirely, and updateData redraws everything from
            // it.
            serviceOrderResultBean = (ServiceOrderResultBean) object;
            LogUtil.e("详情接单Id=" + serviceOrderResultBean.order.id);
            updateData();
        } else if (level.equals("teacherPhone")) {
            teacherPhoneBean = (TeacherPhoneBean) object;
            if (teacherPhoneBean != null) {
                if (isUser) {
                    // The last argument is false for the ordering customer and true for the
                    // technician. The dialog's confirm comes back as R.id.dialog_confirm, which
                    // dials relationNum.
                    callTeacherDialog = new CallTeacherDialog(mContext, this, teacherPhoneBean.public_mobile, false);
                } else {
                    callTeacherDialog = new CallTeacherDialog(mContext, this, teacherPhoneBean.public_mobile, true);
                }
                callTeacherDialog.showDialog();
            }
        } else if (level.equals("foot")) {
            LogUtil.e("刷新足迹");
            // Replaces the whole trail with latest_place in order. The map is redrawn only when
            // there are at least two points, enough for a line. For example, three points give
            // textureIndexs [0, 1, 2] and a two-segment polyline ending at the third point.
            teacherFootBean = (TeacherFootBean) object;
            if (teacherFootBean != null && teacherFootBean.latest_place != null) {
                latLngList.clear();
                for (int i = 0; i < teacherFootBean.latest_place.size(); i++) {
                    LatLng latLng = new LatLng(teacherFootBean.latest_place.get(i).place_lat, teacherFootBean.latest_place.get(i).place_lng);
                    latLngList.add(latLng);
                }
                if (latLngList.size() > 1) {
                    textureIndexs.clear();
                    for (int i = 0; i < latLngList.size(); i++) {
                        textureIndexs.add(i);
                    }
                    refreshMapFoot();
                }
            }
        } else if (level.equals("agent")) {
            ToastUtil.showToast("已联系城市运营");
        } else if (level.equals("reminder")) {
            // Dialog type 8 tells the customer the urge was sent. onClick has no action for type
            // 8.
            orderDialog.setType(8, 0);
            orderDialog.showDialog();
        } else if (level.equals("author")) {
            // Video authorization succeeded: the technician is marked authorized and the flag is
            // saved to the local user table. The pending accept is then sent, but only if a
            // location has been read (both coordinates above 1).
            userInfoBean.teacher_authorize_status = 1;
            UserInfoDaoManager.getInstance().update(userInfoBean);
            if (AppConfig.lat > 1 && AppConfig.lon > 1) {
                requestReceive(true);
            }
        } else if (level.equals("cancel")) {
            // The status is patched locally instead of refetched: 2 when the customer cancelled, 3
            // when the technician refused. updateData then sends both to closeStatus.
            if (isUser) {
                serviceOrderResultBean.order.serve_status = 2;
                serviceOrderResultBean.order.serve_status_text = "用户取消";
            } else {
                serviceOrderResultBean.order.serve_status = 3;
                serviceOrderResultBean.order.serve_status_text = "技师拒绝";
            }
            updateData();
        } else if (level.equals("receive")) {
            if (isUser) {
                // Both roles move to status 5 and only the title differs. The following updateData
                // sees status 5 and sets up the map for the first time.
                serviceOrderResultBean.order.serve_status = 5;
                serviceOrderResultBean.order.serve_status_text = "技师已接单";
            } else {
                serviceOrderResultBean.order.serve_status = 5;
                serviceOrderResultBean.order.serve_status_text = "你已接单";
            }
            updateData();
        } else if (level.equals("endService")) {
            // Cancels the countdown first, so its onFinish cannot send a second end-service
            // request after this one succeeded.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            orderDialog.isShow();
            bottomThreeTv.setEnabled(true);
            if (isUser) {
                // Only the customer is taken to the gift screen for the technician. The refetch
                // below redraws the order in its finished state.
                ActivityUtil.startTeacherGiftActivity(mContext, "" + serviceOrderResultBean.teacher_info.id);
            }
            requestResult(false);
        } else if (level.equals("changeHotel")) {
            ToastUtil.showToast("修改成功");
            requestResult(false);
        } else {
            requestResult(false);
        }
    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_service_order_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        leftImg = findViewById(R.id.iv_left);
        titleTv = findViewById(R.id.tv_title);
        callImg = findViewById(R.id.iv_call);
        serviceImg = findViewById(R.id.iv_right);
        myRefreshLayout = findViewById(R.id.public_refresh_view);
        statusTv = findViewById(R.id.order_detail_type);
        statusImg = findViewById(R.id.order_detail_icon);
        headImg = findViewById(R.id.order_detail_head);
        onlyTimeTv = findViewById(R.id.order_detail_time);
        projectTv = findViewById(R.id.order_detail_project);
        teacherNameTv = findViewById(R.id.order_detail_teacher);
        payMoneyTv = findViewById(R.id.order_detail_money);
        orderNumTv = findViewById(R.id.order_detail_no);
        refundStatusTv = findViewById(R.id.order_detail_refund_status);
        orderTimeTv = findViewById(R.id.order_detail_pay_time);
        carFeeTv = findViewById(R.id.order_detail_fee);
        firstAddressTv = findViewById(R.id.order_detail_first);
        serviceAddressTv = findViewById(R.id.order_detail_end);
        distanceTv = findViewById(R.id.order_detail_distance);
        teacherArriveTimeTv = findViewById(R.id.order_detail_to_time);
        startTimeTv = findViewById(R.id.order_detail_start_time);
        mRecyclerView = findViewById(R.id.order_detail_rv);
        videoLy = findViewById(R.id.order_detail_video_ly);
        rewardTv = findViewById(R.id.order_detail_reward);
        videoImg = findViewById(R.id.order_detail_video);
        refreshImg = findViewById(R.id.order_detail_refresh);
        bottomLy = findViewById(R.id.order_detail_bottom_ly);
        bottomOneTv = findViewById(R.id.order_detail_chat);
        bottomTwoTv = findViewById(R.id.order_detail_two);
        bottomThreeTv = findViewById(R.id.order_detail_three);
        bottomForeLy = findViewById(R.id.order_detail_fore);
        bottomOneLy = findViewById(R.id.order_detail_one_ly);
        bottomTwoLy = findViewById(R.id.order_detail_two_ly);
        bottomThreeLy = findViewById(R.id.order_detail_three_ly);
        timeTipTv = findViewById(R.id.order_detail_time_tip);
        safeView = findViewById(R.id.order_detail_safe_ly);
        telTv = findViewById(R.id.order_detail_tel);
        telLy = findViewById(R.id.order_detail_tel_ly);
        nestedScrollView = findViewById(R.id.order_detail_scroll);
        slidingUpPanelLayout = findViewById(R.id.sliding_layout);
        // The overlay layout below is inflated with no parent because it is never added to the
        // window. It exists only to be rendered into the technician marker.
        mapView = findViewById(R.id.order_detail_map);
        //获取地图上面的View
        mapTeacherView = LayoutInflater.from(mContext).inflate(R.layout.order_map_descriptor, null);
        mapHeadImg = mapTeacherView.findViewById(R.id.map_teacher_head);
        mapDistanceTv = mapTeacherView.findViewById(R.id.map_teacher_distance);
        mapStatusTv = mapTeacherView.findViewById(R.id.map_teacher_status);
        mapTimeTv = mapTeacherView.findViewById(R.id.map_teacher_time);
    }

    @Override
    public void initData() {
        gson = new Gson();
        // The scroll view is both the drag handle and the inner scrollable.
        // NestedScrollableViewHelper reports its position so the panel knows when to take over the
        // drag.
        slidingUpPanelLayout.setDragView(nestedScrollView);
        slidingUpPanelLayout.setScrollableView(nestedScrollView);
        slidingUpPanelLayout.setScrollableViewHelper(new NestedScrollableViewHelper());
        // Integer.MAX_VALUE is passed as the repeat count so the video GIF keeps looping.
        GlideImageLoader.getInstance().loadImageGif(R.mipmap.video, videoImg, Integer.MAX_VALUE);
        //视频通话提示
        videoSayDialog = new VideoSayDialog(this, this);
        orderDialog = new OrderDialog(this, this);
        changeNumDialog = new ChangeNumDialog(this, this);
        publicDialog = new PublicDialog(this, this, 11);
        // Pattern used to parse order_serve.start_serve_time when computing elapsed service time
        // in status 8.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        myRefreshLayout.setOnRefreshListener(this);
        myRefreshLayout.setIsBottom(true);
        orderStatusPresenter = new OrderStatusPresenter(this);
        teacherPresenter = new TeacherPresenter(this);
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        order_no = getIntent().getStringExtra("order_no");

        serviceDetailAdapter = new ServiceDetailAdapter(mContext);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(serviceDetailAdapter);
        // Nested scrolling is turned off so the list scrolls together with the outer
        // NestedScrollView instead of on its own.
        mRecyclerView.setNestedScrollingEnabled(false);

        // Runs on the Timer thread. It only posts message 100, leaving the request itself to
        // mHandler.
        locationTask = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 100;
                mHandler.sendMessage(message);
            }
        };
        latLngList = new ArrayList<>();
        baiduMap = mapView.getMap();
        // Shows the device location layer. The compass is switched off on the next line.
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setCompassEnable(false);//关闭指南针
        //设置拖动效果
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        slidingUpPanelLayout.setTouchEnabled(false);
        // The first fetch shows the loading dialog. Pull refreshes and bus events fetch without
        // it.
        requestResult(true);
        textureList = new ArrayList<>();
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromAsset("blue_arrow.png");
        textureList.add(bitmap);
        textureIndexs = new ArrayList<>();
    }

    private void initMap() {
        // 起点图标
        startBD = BitmapDescriptorFactory.fromResource(R.mipmap.icon_start);
        MarkerOptions startOptions = new MarkerOptions();
        startOptions.position(latLngList.get(0));
        startOptions.icon(startBD);
        startOptions.zIndex(1);
        baiduMap.addOverlay(startOptions);
        // 终点图标
        endBD = BitmapDescriptorFactory.fromResource(R.mipmap.icon_end);

        MarkerOptions endOptions = new MarkerOptions();
        endOptions.position(endLatLng);
        endOptions.icon(endBD);
        // The hotel marker gets a higher zIndex than the start marker, so it is drawn on top where
        // they overlap.
        endOptions.zIndex(2);
        baiduMap.addOverlay(endOptions);
        // 监听地图缩放大小
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            //地图操作改变结束
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Remembers the zoom after each user pan or pinch, so the 30-second redraws keep
                // the user's zoom instead of snapping back to 15.
                mCurrentZoom = mapStatus.zoom;
            }
        });
        // FOLLOWING mode with direction enabled and no custom icon, so the device location uses
        // the SDK's default marker.
        baiduMap.setMyLocationConfiguration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
        builder = new MapStatus.Builder();
        builder.target(latLngList.get(0)).zoom(mCurrentZoom);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    private void refreshMapFoot() {
        // Centers on the latest point, the technician's current position, with the remembered
        // zoom, then clears all overlays. Without the clear, each 30-second refresh would stack
        // another full set of markers and lines.
        builder.target(latLngList.get(latLngList.size() - 1)).zoom(mCurrentZoom);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        baiduMap.clear();
        GlideImageLoader.getInstance().loadImageOptions(serviceOrderResultBean.teacher_info.avatar, mapHeadImg);
        //设置不同的状态
        switch (serviceOrderResultBean.order.serve_status) {
            case 5:
                mapStatusTv.setText("亲，我正火速赶来");
                break;
            case 6:
                mapStatusTv.setText("亲，我正火速赶来");
                break;
            case 7:
                mapStatusTv.setText("我已到达啦");
                break;
        }
        // For example, distince_car 3.2 and distince_car_time 12 give "3.2km/" and "12分钟" in the
        // bubble.
        mapDistanceTv.setText(teacherFootBean.distince_car + "km/");
        mapTimeTv.setText(teacherFootBean.distince_car_time + "分钟");

        // 起点图标
        MarkerOptions startOptions = new MarkerOptions();
        startOptions.position(latLngList.get(0));
        startOptions.icon(startBD);
        startOptions.zIndex(1);
        baiduMap.addOverlay(startOptions);
        // 终点图标
        MarkerOptions endOptions = new MarkerOptions();
        endOptions.position(endLatLng);
        endOptions.icon(endBD);
        endOptions.zIndex(3);
        baiduMap.addOverlay(endOptions);
        // The dotted polyline uses the arrow texture, with one index per point from textureIndexs,
        // through all trail points in order.
        PolylineOptions ooPolyline = new PolylineOptions()
                .textureIndex(textureIndexs)
                .customTextureList(textureList)
                .visible(true)
                .dottedLine(true)
                .width(16)
                .points(latLngList);
        mPolyline = (Polyline) baiduMap.addOverlay(ooPolyline);
        // 技师图标
        teacherBD = BitmapDescriptorFactory.fromView(mapTeacherView);
        MarkerOptions teacherOptions = new MarkerOptions();
        teacherOptions.position(latLngList.get(latLngList.size() - 1));
        teacherOptions.icon(teacherBD);
        teacherOptions.zIndex(2);
        baiduMap.addOverlay(teacherOptions);
    }

    @Override
    public void initListener() {
        //聊天
        RxView.clicks(bottomOneTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // When the global chat_type is 2, chat opens a web page instead of in-app chat.
                // The URL is built from onlineUrl, the user id, the app version and the
                // technician's nickname.
                if (GlobleBeanManager.getInstance().getGlobleSettingBean().chat_type == 2) {
                    if (serviceOrderResultBean != null) {
                        ActivityUtil.startWebViewActivity(mContext, AppConfig.onlineUrl + userInfoBean.users_id + "/app_type/Android/version/" + SystemUtil.getAppVersionName(mContext) + "/info/技师=" + serviceOrderResultBean.teacher_info.nickname + " 入口=订单详情-联系技师", "联系技师");
                    }
                } else {
                    if (serviceOrderResultBean != null) {
                        EaseUserInfo myInfo = new EaseUserInfo();
                        // When the viewer is the ordering customer, the chat opens with the
                        // technician. The target id is hx_kefu when it is a non-empty String,
                        // otherwise hx_username.
                        if (serviceOrderResultBean.public_info.id == userInfoBean.users_id) {
                            //和技师聊天
                            if (TextUtils.isEmpty(serviceOrderResultBean.teacher_info.hx_username)) {
                                ToastUtil.showToast(R.string.teacher_no_chat);
                            } else {

                                myInfo = new EaseUserInfo();
                                myInfo.nickname = userInfoBean.nickname;
                                myInfo.avatar = userInfoBean.avatar;
                                myInfo.hx_username = userInfoBean.hx_username;
                                EaseUserInfo technicianInfo = new EaseUserInfo();
                                technicianInfo.nickname = serviceOrderResultBean.teacher_info.nickname;
                                technicianInfo.avatar = serviceOrderResultBean.teacher_info.avatar;
                                // instanceof is false for null, so a null hx_kefu also falls back
                                // to hx_username.
                                technicianInfo.hx_username = serviceOrderResultBean.teacher_info.hx_kefu instanceof String && serviceOrderResultBean.teacher_info.hx_kefu.length() > 0 ?
                                        serviceOrderResultBean.teacher_info.hx_kefu : serviceOrderResultBean.teacher_info.hx_username;
                                //与技师聊天
                                ActivityUtil.gotoChatActivity(mContext, technicianInfo, myInfo);
                            }
                        } else {
                            //和用户聊天
                            if (TextUtils.isEmpty(serviceOrderResultBean.public_info.hx_username)) {
                                ToastUtil.showToast(R.string.user_no_chat);
                            } else {
                                // This branch runs for the technician. myInfo is filled from
                                // public_info and the chat opens with the customer's hx_username.
                                myInfo.nickname = serviceOrderResultBean.public_info.nickname;
                                myInfo.avatar = serviceOrderResultBean.public_info.avatar;
                                myInfo.hx_username = serviceOrderResultBean.public_info.hx_username;
                                //与用户聊天
                                ActivityUtil.gotoChatActivity(mContext, serviceOrderResultBean.public_info.hx_username, myInfo);
                            }
                        }
                    }
                }
            }
        });
        //更换酒店
        RxView.clicks(bottomTwoTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The picked hotel comes back through onActivityResult, which handles request code
                // 22 with a "hotel" extra.
                ActivityUtil.startChangeHotelActivity(mContext, order_no);
            }
        });
        //状态控制
        RxView.clicks(bottomThreeTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (serviceOrderResultBean != null) {
                    // The third button's action depends on status and role. caseThreeListener
                    // decides it.
                    caseThreeListener();
                }
            }
        });
        //接单、出发、催单、续钟
        RxView.clicks(bottomForeLy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (serviceOrderResultBean != null) {
                    caseForeListener();
                }
            }
        });
        //礼物
        RxView.clicks(rewardTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (serviceOrderResultBean != null) {
                    ActivityUtil.startTeacherGiftActivity(mContext, "" + serviceOrderResultBean.teacher_info.id);
                }
            }
        });
        //点击头像
        RxView.clicks(headImg).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Collapsing and then expanding right away makes the panel spring back to fully
                // open.
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        });
        //安全视频
        RxView.clicks(safeView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ActivityUtil.startActivity(mContext, VideoSayActivity.class);
            }
        });
        //拨打电话
        RxView.clicks(telLy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (serviceOrderResultBean != null) {
                    publicDialog.showDialog();
                }
            }
        });
        //刷新
        RxView.clicks(refreshImg).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Manual refresh shows the loading dialog, unlike pull-to-refresh.
                requestResult(true);
            }
        });
        //在线客服
        RxView.clicks(serviceImg).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (userInfoBean != null) {
                    ActivityUtil.startWebViewActivity(mContext, AppConfig.onlineUrl + userInfoBean.users_id, "在线客服");
                }
            }
        });
        //拨打电话
        RxView.clicks(callImg).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (serviceOrderResultBean != null) {
                    // From status 8 on (in service or finished), the call icon opens the call-help
                    // screen. Before that it fetches the technician's phone, and the reply opens
                    // CallTeacherDialog.
                    if (serviceOrderResultBean.order.serve_status > 7) {
                        ActivityUtil.startCallHelpActivity(mContext, order_no);
                    } else {
                        requestCallTeacher(true);
                    }
                }
            }
        });
        //返回
        RxView.clicks(leftImg).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });
        //退款进度
        RxView.clicks(refundStatusTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ActivityUtil.startRefundDetailActivity(mContext, order_no);
            }
        });
    }

    /**
     * 请求详情数据
     */
    private void requestResult(boolean isDialog) {
        Map<String, Object> paraMap = new HashMap();
        if (userInfoBean != null) {
            paraMap.put("auth_token", userInfoBean.auth_token);
        }
        if (!TextUtils.isEmpty(order_no)) {
            paraMap.put("id", order_no);
        }
        //城市名称
        paraMap.put("city_name", (String) SharedPreferencesUtil.getInstance().get("select_city", ""));
        orderStatusPresenter.getOrderResult(isDialog, mContext, "result", paraMap);
    }

    /**
     * 请求取消订单
     */
    private void requestCancel(boolean isDialog) {
        // Reply level "cancel" makes onSuccess patch the status locally. This and every helper
        // below reads serviceOrderResultBean.order.id, so they can only run after the first
        // result.
        Map<String, Object> paraMap = new HashMap();
        if (userInfoBean != null) {
            paraMap.put("auth_token", userInfoBean.auth_token);
        }
        paraMap.put("order_id", serviceOrderResultBean.order.id);
        paraMap.put("entry", 1);
        orderStatusPresenter.cancelOrder(isDialog, mContext, "cancel", paraMap);
    }

    /**
     * 请求联系城市运营
     */
    private void requestCallAgent(boolean isDialog) {
        // Sent when a technician confirms an OrderDialog prompt. A success only shows a toast.
        Map<String, Object> paraMap = new HashMap();
        if (userInfoBean != null) {
            paraMap.put("auth_token", userInfoBean.auth_token);
        }
        paraMap.put("order_id", serviceOrderResultBean.order.id);

        orderStatusPresenter.callAgent(isDialog, mContext, "agent", paraMap);
    }

    /**
     * 请求催单
     */
    private void reminderTeacher() {
        // Always shows the loading dialog. A success opens OrderDialog type 8.
        Map<String, Object> paraMap = new HashMap();
        if (userInfoBean != null) {
            paraMap.put("auth_token", userInfoBean.auth_token);
        }
        paraMap.put("order_id", serviceOrderResultBean.order.id);
        orderStatusPresenter.reminderTeacher(true, mContext, "reminder", paraMap);
    }

    /**
     * 接单
     */
    private void requestReceive(boolean isDialog) {
        // Accepts the order as the technician. It sends the app type, version and current
        // coordinates as strings, and callers check both coordinates are above 1 first.
        Map paraMap = new HashMap();
        if (userInfoBean != null) {
            paraMap.put("auth_token", userInfoBean.auth_token);
        }
        paraMap.put("order_id", serviceOrderResultBean.order.id);
        paraMap.put("teacher_app_type", "Android");
        paraMap.put("teacher_version", SystemUtil.getAppVersionName(mContext));
        paraMap.put("teacher_place_lng", AppConfig.lon + "");
        paraMap.put("teacher_place_lat", AppConfig.lat + "");
        paraMap.put("1",AppConfig.lat+"");
        orderStatusPresenter.receiveOrder(isDialog, mContext, "receive", paraMap);
    }

    /**
     * 技师出发，发送出发地当前实时位置
     */
    private void requestStartAddress(boolean isDialog) {
        // Reports departure with the saved "now_address" text and the current coordinates. Its
        // success falls into onSuccess's default branch and refetches the order.
        Map paraMap = new HashMap();
        if (userInfoBean != null) {
            paraMap.put("auth_token", userInfoBean.auth_token);
        }
        paraMap.put("order_id", serviceOrderResultBean.order.id);
        paraMap.put("teacher_addr", "" + (String) SharedPreferencesUtil.getInstance().get("now_address", ""));
        paraMap.put("teacher_place_lng", AppConfig.lon + "");
        paraMap.put("teacher_place_lat", AppConfig.lat + "");
        orderStatusPresenter.startAddress(isDialog, mContext, "startAddress", paraMap);
    }

    /**
     * 请求到达酒店
     */
    private void requestEndAddress(boolean isDialog) {
        // Marks arrival at the hotel. The success refetches the order, which should then redraw
        // for the next status.
        Map<String, Object> paraMap = new HashMap();
        if (userInfoBean != null) {
            paraMap.put("auth_token", userInfoBean.auth_token);
        }
        paraMap.put("order_id", serviceOrderResultBean.order.id);
        orderStatusPresenter.endAddress(isDialog, mContext, "endAddress", paraMap);
    }

    /**
     * 请求到开始服务
     */
    private void requestStartService(boolean isDialog) {
        // Unlike requestReceive, the start coordinates are put in as numbers, not strings.
        Map<String, Object> paraMap = new HashMap();
        if (userInfoBean != null) {
            paraMap.put("auth_token", userInfoBean.auth_token);
        }
        paraMap.put("order_id", serviceOrderResultBean.order.id);
        paraMap.put("teacher_start_lng", AppConfig.lon);
        paraMap.put("teacher_start_lat", AppConfig.lat);
        orderStatusPresenter.startService(isDialog, mContext, "startService", paraMap);
    }

    /**
     * 请求到结束服务
     */
    private void requestEndService(boolean isDialog) {
        // Called from the early-end confirm and from the countdown's onFinish. Success cancels the
        // countdown, sends the customer to gifts and refetches.
        Map<String, Object> paraMap = new HashMap();
        if (userInfoBean != null) {
            paraMap.put("auth_token", userInfoBean.auth_token);
        }
        paraMap.put("order_id", serviceOrderResultBean.order.id);
        orderStatusPresenter.endService(isDialog, mContext, "endService", paraMap);
    }

    /**
     * 请求技师足迹
     */
    private void requestTeacherFoot(boolean isDialog) {
        // Polled by locationTask every 30 seconds. The reply replaces latLngList and redraws the
        // map.
        Map<String, Object> paraMap = new HashMap();
        if (userInfoBean != null) {
            paraMap.put("auth_token", userInfoBean.auth_token);
        }
        paraMap.put("order_id", serviceOrderResultBean.order.id);
        orderStatusPresenter.getTeacherFoot(isDialog, mContext, "foot", paraMap);
    }

    /**
     * 请求技师联系方式
     */
    private void requestCallTeacher(boolean isDialog) {
        Map<String, Object> paraMap = new HashMap();
        if (userInfoBean != null) {
            paraMap.put("auth_token", userInfoBean.auth_token);
        }
        // Keyed by order_no instead of order.id, and the presenter call takes no Context.
        paraMap.put("order_id", order_no);
        orderStatusPresenter.getTeacherPhone(isDialog, "teacherPhone", paraMap);
    }

    private void updateData() {
        // Redraws the screen from serviceOrderResultBean. It handles the map, tracking, header
        // info and role first, then hands the status-specific buttons to caseData.
        if (serviceOrderResultBean != null) {
            //获取判断显示什么地图
            if (4 < serviceOrderResultBean.order.serve_status && serviceOrderResultBean.order.serve_status < 8) {
                endLatLng = new LatLng(serviceOrderResultBean.order_serve.hotel_lat, serviceOrderResultBean.order_serve.hotel_lng);
                if (!isInitMap) {
                    startLatLng = new LatLng(serviceOrderResultBean.teacher_info.place_lat, serviceOrderResultBean.teacher_info.place_lng);
                    latLngList.add(startLatLng);
                    GlideImageLoader.getInstance().loadImageOptions(serviceOrderResultBean.teacher_info.avatar, mapHeadImg);
                    initMap();
                    isInitMap = true;
                }
            }
            // Tracking starts on the first result in status 6 or 7. With a delay of 0 the timer
            // also fires at once, so two trail requests go out at the start.
            if ((serviceOrderResultBean.order.serve_status == 6 || serviceOrderResultBean.order.serve_status == 7) && !isStartTask) {
                requestTeacherFoot(false);
                locationTimer.schedule(locationTask, 0, locationTime);
                isStartTask = true;
            }
            //技师信息
            if (serviceOrderResultBean.teacher_info != null) {
                GlideImageLoader.getInstance().loadImageOptions(serviceOrderResultBean.teacher_info.avatar, mapHeadImg);
                GlideImageLoader.getInstance().loadImageOptions(serviceOrderResultBean.teacher_info.avatar, headImg);
            }
            //服务项目
            if (serviceOrderResultBean.serve_product != null) {
                serviceDetailAdapter.setList(serviceOrderResultBean.serve_product);
            }
            //用户信息
            if (serviceOrderResultBean.public_info != null) {
                // isUser is decided here, before the order-info block and caseData, which both
                // read it.
                if (serviceOrderResultBean.public_info.id == userInfoBean.users_id) {
                    isUser = true;
                } else {
                    isUser = false;
                }
            }
            //订单信息
            if (serviceOrderResultBean.order != null) {
                titleTv.setText("" + serviceOrderResultBean.order.serve_status_text);
                projectTv.setText("服务项目：" + serviceOrderResultBean.order.product_name);
                //判断显示技师还是用户
                if (isUser) {
                    //显示打赏以及技师
                    rewardTv.setVisibility(View.VISIBLE);
                    teacherNameTv.setText("服务技师：" + serviceOrderResultBean.order.teacher_name);
                } else {
                    //隐藏技师，显示用户昵称
                    rewardTv.setVisibility(View.GONE);
                    teacherNameTv.setText("服务客户：" + serviceOrderResultBean.public_info.nickname);
                }
                payMoneyTv.setText(getString(R.string.main_money_symbol) + serviceOrderResultBean.order.pay_price);
                orderNumTv.setText("服务订单编号：" + serviceOrderResultBean.order.order_no);
                // refund_status 1 reads as refunded and any other value as in progress. The text
                // is always set, but closeStatus only shows it to the customer.
                if (serviceOrderResultBean.order.refund_status == 1) {
                    refundStatusTv.setText(Html.fromHtml("退款进度：已退款 | <font color='#D9B753'> 查看详情</font>"));
                } else {
                    refundStatusTv.setText(Html.fromHtml("退款进度：退款中 | <font color='#D9B753'> 查看详情</font>"));
                }
                orderTimeTv.setText("交易时间：" + serviceOrderResultBean.order.pay_time);
                onlyTimeTv.setVisibility(View.GONE);
            }
            if (serviceOrderResultBean.order_serve != null) {
                // Shows the first of several comma-separated hotel numbers: "111,222" shows "111".
                // The else branch runs only when the string is nothing but commas, because split
                // drops trailing empty strings and so returns an empty array.
                String[] tel = serviceOrderResultBean.order_serve.hotel_tel.split(",");
                if (tel != null && tel.length > 0) {
                    telTv.setText("" + tel[0]);
                } else {
                    telTv.setText("" + serviceOrderResultBean.order_serve.hotel_tel);
                }
                carFeeTv.setText(serviceOrderResultBean.order_serve.distince_fee + "元");
                if (!TextUtils.isEmpty(serviceOrderResultBean.order_serve.teacher_addr)) {
                    firstAddressTv.setText(serviceOrderResultBean.order_serve.teacher_addr);
                } else {
                    firstAddressTv.setText("技师未出发");
                }
                serviceAddressTv.setText(serviceOrderResultBean.order_serve.hotel_name + serviceOrderResultBean.order_serve.root_num + "房");
                distanceTv.setText("约" + serviceOrderResultBean.order_serve.distince_car + "Km");
                // caseData runs only when order_serve exists, because several of its branches read
                // order_serve fields.
                caseData();
            }
        }
    }

    /**
     * 判断聊天按钮是否显示
     */
    private void chatIsShow() {
        // A chatting_status of 0 hides the chat button; any other value shows it.
        if (serviceOrderResultBean.teacher_info.chatting_status == 0) {
            //隐藏聊天按钮
            bottomOneLy.setVisibility(View.GONE);
        } else {
            bottomOneLy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 关闭状态
     */
    private void closeStatus() {
        // Shared by statuses 2, 3 and 4. It hides every action except chat and shows the refund
        // progress link only to the customer.
        bottomTwoLy.setVisibility(View.GONE);
        bottomThreeLy.setVisibility(View.GONE);
        bottomForeLy.setVisibility(View.GONE);
        callImg.setVisibility(View.GONE);
        //订单关闭还能查看退款进度
        if (isUser) {
            refundStatusTv.setVisibility(View.VISIBLE);
        } else {
            refundStatusTv.setVisibility(View.GONE);
        }

        //判断是否显示聊天
        if (serviceOrderResultBean.teacher_info.chatting_status == 0) {
            bottomOneLy.setVisibility(View.GONE);
            bottomLy.setVisibility(View.GONE);
        } else {
            bottomOneLy.setVisibility(View.VISIBLE);
            bottomLy.setVisibility(View.VISIBLE);
        }
        titleTv.setText("交易关闭");
        statusTv.setText("交易关闭");
        timeTipTv.setVisibility(View.GONE);
        teacherArriveTimeTv.setText("技师未接单");
        startTimeTv.setText("服务未开始");
        statusImg.setBackgroundResource(R.mipmap.order_close);
        if (isUser) {
            safeView.setVisibility(View.GONE);
            bottomOneTv.setText(getString(R.string.order_chat_teacher));
        } else {
            safeView.setVisibility(View.VISIBLE);
            bottomOneTv.setText(getString(R.string.order_chat_user));
        }
    }

    /**
     * 订单状态
     */
    private void caseData() {
        // Sets the status texts, icon, panel mode and bottom buttons for each status and role.
        // Going by the code's own labels: 1 waiting, 2 and 3 cancelled or refused, 5 accepted, 6
        // departed, 7 arrived, 8 in service, 9 and 10 finished. Other values only get the rules
        // after the switch.
        switch (serviceOrderResultBean.order.serve_status) {
            case 1:
                bottomLy.setVisibility(View.VISIBLE);
                teacherArriveTimeTv.setText("等待技师接单");
                startTimeTv.setText("服务未开始");
                statusImg.setBackgroundResource(R.mipmap.order_wait);
                chatIsShow();
                if (isUser) {
                    statusTv.setText("亲，我就要接单为您服务啦~");
                    safeView.setVisibility(View.GONE);
                    bottomTwoLy.setVisibility(View.GONE);
                    bottomForeLy.setVisibility(View.GONE);
                    bottomOneTv.setText(getString(R.string.order_chat_teacher));
                    bottomThreeTv.setText("取消订单");
                } else {
                    statusTv.setText("请您及时接单");
                    safeView.setVisibility(View.VISIBLE);
                    bottomOneTv.setText(getString(R.string.order_chat_user));
                    bottomTwoTv.setText("修改酒店");
                    bottomThreeTv.setText("修改技师");
                    // bottomForeLy is the accept button for the technician. Its click goes to
                    // caseForeListener case 1.
                    bottomForeLy.setText("接单");
                }
                break;
            case 2:
                //关闭
                slidingUpPanelLayout.setTouchEnabled(false);
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                closeStatus();
                break;
            case 3:
                //关闭
                slidingUpPanelLayout.setTouchEnabled(false);
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                closeStatus();
                break;
            case 4:
                //关闭
                slidingUpPanelLayout.setTouchEnabled(false);
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                closeStatus();
                break;
            case 5:
                // Statuses 5 to 7 let the panel be dragged and start collapsed, so the map shows
                // above it.
                slidingUpPanelLayout.setTouchEnabled(true);
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

                chatIsShow();
                callImg.setVisibility(View.VISIBLE);
                teacherArriveTimeTv.setText("技师已接单");
                startTimeTv.setText("服务未开始");
                statusImg.setBackgroundResource(R.mipmap.order_receive);
                if (isUser) {
                    statusTv.setText("亲，我准备出发啦~");
                    timeTipTv.setVisibility(View.VISIBLE);
                    // The red deadline text comes from TimeUtil.stringAddToDate applied to
                    // receive_time.
                    timeTipTv.setText(Html.fromHtml("技师正在努力赶来，请耐心等待。若您计划有变,可在<font color='#fe402c'>"+ TimeUtil.stringAddToDate(serviceOrderResultBean.order.receive_time)+"</font>前免费取消"));
                    safeView.setVisibility(View.GONE);
                    bottomTwoLy.setVisibility(View.GONE);
                    bottomForeLy.setVisibility(View.VISIBLE);
                    bottomOneTv.setText(getString(R.string.order_chat_teacher));
                    bottomThreeTv.setText("取消订单");
                    bottomForeLy.setText("催单");
                } else {
                    statusTv.setText("请你及时出发");
                    safeView.setVisibility(View.VISIBLE);
                    bottomTwoLy.setVisibility(View.VISIBLE);
                    bottomForeLy.setVisibility(View.VISIBLE);
                    bottomOneTv.setText(getString(R.string.order_chat_user));
                    bottomTwoTv.setText("修改酒店");
                    bottomThreeTv.setText("修改技师");
                    bottomForeLy.setText("出发");
                }
                break;
            case 6:
                slidingUpPanelLayout.setTouchEnabled(true);
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

                chatIsShow();
                onlyTimeTv.setVisibility(View.VISIBLE);
                // Shows the server's estimated arrival above the status while the technician is on
                // the way.
                onlyTimeTv.setText("预计" + serviceOrderResultBean.order_serve.estimate_teacher_arrive + "到达");
                timeTipTv.setVisibility(View.GONE);
                teacherArriveTimeTv.setText(serviceOrderResultBean.order_serve.teacher_out);
                startTimeTv.setText("服务未开始");
                statusImg.setBackgroundResource(R.mipmap.order_go);
                callImg.setVisibility(View.VISIBLE);
                if (isUser) {
                    statusTv.setText("亲，我已经出发啦，请您稍等");
                    safeView.setVisibility(View.GONE);
                    bottomTwoLy.setVisibility(View.GONE);
                    bottomForeLy.setVisibility(View.VISIBLE);
                    bottomOneTv.setText(getString(R.string.order_chat_teacher));
                    bottomThreeTv.setText("取消订单");
                    bottomForeLy.setText("催单");
                } else {
                    statusTv.setText("您已经出发");
                    safeView.setVisibility(View.VISIBLE);
                    bottomTwoLy.setVisibility(View.VISIBLE);
                    bottomForeLy.setVisibility(View.GONE);
                    bottomOneTv.setText("联系客户");
                    bottomTwoTv.setText("修改酒店");
                    bottomThreeTv.setText("到达");
                }
                break;
            case 7:
                slidingUpPanelLayout.setTouchEnabled(true);
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

                chatIsShow();
                onlyTimeTv.setVisibility(View.GONE);
                onlyTimeTv.setText("");
                teacherArriveTimeTv.setText(serviceOrderResultBean.order_serve.teacher_arrive);
                startTimeTv.setText("服务未开始");
                statusImg.setBackgroundResource(R.mipmap.order_reach);
                bottomTwoLy.setVisibility(View.GONE);
                bottomForeLy.setVisibility(View.GONE);
                callImg.setVisibility(View.VISIBLE);
                if (isUser) {
                    statusTv.setText("亲，我到达啦，马上为您服务");
                    safeView.setVisibility(View.GONE);
                    bottomOneTv.setText(getString(R.string.order_chat_teacher));
                    bottomThreeTv.setText("取消订单");
                } else {
                    statusTv.setText("您已到达目的地");
                    safeView.setVisibility(View.VISIBLE);
                    bottomOneTv.setText(getString(R.string.order_chat_user));
                    bottomThreeTv.setText("开始服务");
                }
                break;
            case 8:
                // Status 8 stops trail polling for good. Both references are set to null because a
                // cancelled Timer cannot be reused, and the null checks let a later redraw in
                // status 8 pass safely.
                if (locationTimer != null) {
                    locationTimer.cancel();
                    locationTimer = null;
                }
                if (locationTask != null) {
                    locationTask.cancel();
                    locationTask = null;
                }
                baiduMap.clear();
                slidingUpPanelLayout.setTouchEnabled(false);
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                // The map has been cleared and the panel stays expanded and overlays the map from
                // here on.
                slidingUpPanelLayout.setOverlayed(true);
                bottomLy.setVisibility(View.VISIBLE);
                safeView.setVisibility(View.GONE);
                teacherArriveTimeTv.setText(serviceOrderResultBean.order_serve.teacher_arrive);
                startTimeTv.setText(serviceOrderResultBean.order_serve.start_serve_time);
                statusImg.setBackgroundResource(R.mipmap.order_ing);
                // The customer gets early end and continue. The technician sees only the video row
                // and, if chat is enabled, an otherwise empty bar.
                if (isUser) {
                    callImg.setVisibility(View.GONE);
                    statusTv.setText("亲，我正在为您服务，请您尽情享受~");
                    bottomOneTv.setText(getString(R.string.order_chat_teacher));
                    bottomTwoLy.setVisibility(View.GONE);
                    bottomForeLy.setVisibility(View.VISIBLE);
                    bottomThreeTv.setText("提前结束");
                    bottomForeLy.setText("续钟");
                    //处理聊天窗口显示
                    chatIsShow();
                } else {
                    callImg.setVisibility(View.VISIBLE);
                    callImg.setImageResource(R.mipmap.icon_call_help);
                    statusTv.setText("技师服务中");
                    videoLy.setVisibility(View.VISIBLE);
                    bottomOneTv.setText(getString(R.string.order_chat_user));
                    bottomTwoLy.setVisibility(View.GONE);
                    bottomThreeLy.setVisibility(View.GONE);
                    bottomForeLy.setVisibility(View.GONE);
                    //处理聊天窗口显示
                    if (serviceOrderResultBean.teacher_info.chatting_status == 0) {
                        bottomLy.setVisibility(View.GONE);
                    } else {
                        bottomLy.setVisibility(View.VISIBLE);
                    }
                }
                try {
                    LogUtil.e("开始服务时间" + serviceOrderResultBean.order_serve.start_serve_time);
                    // passTime is now minus the parsed start time, in milliseconds.
                    Date date = dateFormat.parse(serviceOrderResultBean.order_serve.start_serve_time);
                    passTime = System.currentTimeMillis() - date.getTime();
                    LogUtil.e("已过去的时间" + passTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                serviceMinute = 0l;
                // Sums the booked minutes of all products. For example, 60 + 30 gives 90 minutes,
                // or 5,400,000 ms. If service started 20 minutes ago (passTime 1,200,000),
                // lastTime is 4,200,000 ms and the countdown shows 70 minutes.
                for (int i = 0; i < serviceOrderResultBean.serve_product.size(); i++) {
                    serviceMinute = serviceMinute + serviceOrderResultBean.serve_product.get(i).buy_time;
                }
                LogUtil.e("服务总的时间" + serviceMinute * 60 * 1000);
                Long lastTime = serviceMinute * 60 * 1000 - passTime;

                LogUtil.e("服务还有时间" + lastTime);
                // Any running countdown is dropped first, so each refresh in status 8 leaves only
                // one timer.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                if (lastTime > 0) {
                    onlyTimeTv.setVisibility(View.VISIBLE);
                    // Ticks once a second. When it reaches zero it ends the service by itself,
                    // without a confirm dialog.
                    countDownTimer = new CountDownTimer(lastTime, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            onlyTimeTv.setText(TimeUtil.getMinuteSecond(millisUntilFinished));
                        }

                        @Override
                        public void onFinish() {
                            //服务结束
                            requestEndService(false);
                            onlyTimeTv.setText("00:00");
                            onlyTimeTv.setVisibility(View.GONE);
                        }
                    }.start();
                } else {
                    // Booked time already used up: no countdown is shown and no end request is
                    // sent from here.
                    onlyTimeTv.setVisibility(View.GONE);
                }
                break;
            case 9:
                // Finished and ready for review. The customer always gets the review button; the
                // technician gets it only while is_survey is 0.
                slidingUpPanelLayout.setOverlayed(true);
                slidingUpPanelLayout.setClipPanel(true);
                safeView.setVisibility(View.GONE);
                videoLy.setVisibility(View.GONE);
                callImg.setVisibility(View.GONE);
                teacherArriveTimeTv.setText(serviceOrderResultBean.order_serve.teacher_arrive);
                startTimeTv.setText(serviceOrderResultBean.order_serve.start_serve_time);
                statusImg.setBackgroundResource(R.mipmap.order_finish);
                bottomTwoLy.setVisibility(View.GONE);
                bottomForeLy.setVisibility(View.GONE);
                chatIsShow();
                if (isUser) {
                    statusTv.setText("亲，我的服务结束啦，感谢您的体验~");
                    bottomOneTv.setText(getString(R.string.order_chat_teacher));
                    bottomThreeTv.setText("评价");
                } else {
                    statusTv.setText("交易已完成");
                    bottomOneTv.setText(getString(R.string.order_chat_user));
                    if (serviceOrderResultBean.order.is_survey == 0) {
                        //显示评论
                        bottomLy.setVisibility(View.VISIBLE);
                        bottomThreeLy.setVisibility(View.VISIBLE);
                        bottomThreeTv.setText("评价");
                    } else {
                        bottomLy.setVisibility(View.GONE);
                    }
                }
                break;
            case 10:
                // Both roles finished. Only a technician with is_survey 0 gets a bar, holding just
                // the review button.
                videoLy.setVisibility(View.GONE);
                safeView.setVisibility(View.GONE);
                callImg.setVisibility(View.GONE);
                teacherArriveTimeTv.setText(serviceOrderResultBean.order_serve.teacher_arrive);
                startTimeTv.setText(serviceOrderResultBean.order_serve.start_serve_time);
                statusImg.setBackgroundResource(R.mipmap.order_finish);
                if (isUser) {
                    statusTv.setText("亲，我的服务结束啦，感谢您的体验~");
                    bottomLy.setVisibility(View.GONE);
                } else {
                    statusTv.setText("交易已完成");
                    if (serviceOrderResultBean.order.is_survey == 0) {
                        //显示评论
                        bottomLy.setVisibility(View.VISIBLE);
                        bottomOneLy.setVisibility(View.GONE);
                        bottomTwoLy.setVisibility(View.GONE);
                        bottomThreeLy.setVisibility(View.VISIBLE);
                        bottomForeLy.setVisibility(View.GONE);
                        bottomThreeTv.setText("评价");
                    } else {
                        bottomLy.setVisibility(View.GONE);
                    }
                }
                break;
        }
        // After any status, the technician never sees the chat button. For closed statuses and
        // status 8 the technician's whole bar is hidden.
        if (!isUser) {
            bottomOneLy.setVisibility(View.GONE);
            if (serviceOrderResultBean.order.serve_status == 2 || serviceOrderResultBean.order.serve_status == 3 || serviceOrderResultBean.order.serve_status == 4 || serviceOrderResultBean.order.serve_status == 8) {
                bottomLy.setVisibility(View.GONE);
            }
        }
    }

    private void caseThreeListener() {
        // Third-button action per status. For statuses 1 to 7 the customer gets a cancel prompt
        // (types 1 to 4), and confirming sends requestCancel through onClick. For example, a
        // customer at status 6 taps, sees type 3, confirms, and the "cancel" reply sets status 2.
        switch (serviceOrderResultBean.order.serve_status) {
            case 1:
                //取消订单
                if (isUser) {
                    orderDialog.setType(1, 0);
                    orderDialog.showDialog();
                } else {
                    //更换技师
                    Intent intent = new Intent(ServiceOrderDetailActivity.this, ChangeTechListActivity.class);
                    intent.putExtra("order_id", "" + serviceOrderResultBean.order.id);
                    startActivity(intent);
                }
                break;
            case 5:
                //取消订单
                if (isUser) {
                    orderDialog.setType(2, 0);
                    orderDialog.showDialog();
                } else {
                    //更换技师
                    Intent intent = new Intent(ServiceOrderDetailActivity.this, ChangeTechListActivity.class);
                    intent.putExtra("order_id", "" + serviceOrderResultBean.order.id);
                    startActivity(intent);
                }
                break;
            case 6:
                //取消订单
                if (isUser) {
                    orderDialog.setType(3, 0);
                    orderDialog.showDialog();
                } else {
                    //已到达
                    requestEndAddress(true);
                }
                break;
            case 7:
                if (isUser) {
                    orderDialog.setType(4, 0);
                    orderDialog.showDialog();
                } else {
                    //开始服务
                    requestStartService(true);
                }
                break;
            case 8:
                // Status 8 for either role asks to end early (type 5). caseData shows this button
                // only to the customer.
                orderDialog.setType(5, 0);
                orderDialog.showDialog();
                break;
            case 9:
                if (isUser) {
                    //评论
                    ActivityUtil.startTeacherEvaluationActivity(mContext,serviceOrderResultBean.order.id,serviceOrderResultBean.teacher_info);
                } else {
                    //评论用户
                    ActivityUtil.startLookUserActivity(mContext, serviceOrderResultBean.order.id, serviceOrderResultBean.public_info.avatar, serviceOrderResultBean.public_info.nickname);
                }
                break;
            case 10:
                //评论用户
                ActivityUtil.startLookUserActivity(mContext, serviceOrderResultBean.order.id, serviceOrderResultBean.public_info.avatar, serviceOrderResultBean.public_info.nickname);
                break;
        }
    }

    private void caseForeListener() {
        // Action for bottomForeLy per status: accept (1), depart or urge (5), urge (6) and
        // continue (8). Statuses without a case do nothing.
        switch (serviceOrderResultBean.order.serve_status) {
            case 1:
                // An unauthorized technician gets the video authorization dialog first. Its
                // success in onSuccess "author" retries the accept. With no location read, nothing
                // is sent.
                if (userInfoBean.teacher_authorize_status == 1) {
                    if (AppConfig.lat > 1 && AppConfig.lon > 1) {
                        requestReceive(true);
                    }
                } else {
                    videoSayDialog.showDialog();
                }
                break;
            case 5:
                //催单或出发
                if (isUser) {
                    reminderTeacher();
                } else {
                    requestStartAddress(true);
                }
                break;
            case 6:
                //催单
                reminderTeacher();
                break;
            case 8:
                //续钟
                ActivityUtil.startContinueActivity(mContext, serviceOrderResultBean, false, serviceOrderResultBean.order.id);
                break;
        }
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public void onPullRefresh() {
        // Pull-to-refresh fetches without the loading dialog. onSuccess or onFailure stops the
        // spinner.
        requestResult(false);
    }

    @Override
    public void onClick(int flag, Object object) {
        switch (flag) {
            case R.id.video_agree:
                //开始视频认证
                teacherPresenter.authorizeVideo(mContext, "author", userInfoBean.auth_token);
                break;
            case R.id.dialog_right:
                Integer type = (Integer) object;
                // Cancel-prompt types: the customer cancels the order, while the technician
                // contacts city operations instead.
                if (type == 1 || type == 2 || type == 3 || type == 4 || type == 6) {
                    if (isUser) {
                        requestCancel(true);
                    } else {
                        requestCallAgent(true);
                    }
                } else if (type == 5) {
                    // The button stays disabled until the endService request succeeds or fails.
                    bottomThreeTv.setEnabled(false);
                    requestEndService(true);
                }
                break;
            case R.id.dialog_room_right:
                // The room number entered in changeNumDialog. It is sent with the picked hotel as
                // Gson JSON, and success refetches the order.
                String roomNum = (String) object;
                Map<String, Object> paraMap = new HashMap();
                paraMap.put("auth_token", "" + userInfoBean.auth_token);
                paraMap.put("order_id", "" + serviceOrderResultBean.order.id);
                paraMap.put("hotel_info", gson.toJson(selectHotelBean, HotelBean.class));
                paraMap.put("root_num", "" + roomNum);
                orderStatusPresenter.changeHotel(true, mContext, "changeHotel", paraMap);
                break;
            case R.id.login_dialog_right:
                // Dials the hotel number shown in telTv, which is the first number from the comma
                // list.
                callPhonePermissions("" + telTv.getText().toString());
                break;
            case R.id.dialog_confirm:
                // Dials relationNum from the last phone lookup reply.
                callPhonePermissions("" + teacherPhoneBean.relationNum);
                break;
        }
    }

    /**
     * Places a direct call. From Android 6.0 (API 23) CALL_PHONE is a runtime permission and is
     * requested first, and a refusal only shows a toast. Below that, the permission is granted at
     * install and the call starts at once.
     */
    private void callPhonePermissions(final String telPhone) {
        if (Build.VERSION.SDK_INT >= 23) {
            String[] perms = {"android.permission.CALL_PHONE"};
            rxPermissions.request(perms).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (aBoolean) {
                        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + telPhone));
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast(R.string.permission_tel);
                    }
                }
            });

        } else {
            Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + telPhone));
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.getMap().clear();
        mapView.onDestroy();
        mapView = null;
        latLngList.clear();
        latLngList = null;
        if (locationTimer != null) {
            locationTimer.cancel();
            locationTimer = null;
        }
        if (locationTask != null) {
            locationTask.cancel();
            locationTask = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * RxBus event 1009 triggers a refetch. ThreadMode.NEW_THREAD means requestResult is called off
     * the main thread here.
     */
    @Subscribe(code = 1009, threadMode = ThreadMode.NEW_THREAD)
    public void refreshOrder() {
        LogUtil.e("订单详情======111111111");
        requestResult(false);
    }

    /**
     * RxBus event 1020 opens the rate-customer screen, only for the technician.
     */
    @Subscribe(code = 1020, threadMode = ThreadMode.NEW_THREAD)
    public void lookUse() {
        if (!isUser) {
            ActivityUtil.startLookUserActivity(mContext, serviceOrderResultBean.order.id, serviceOrderResultBean.public_info.avatar, serviceOrderResultBean.public_info.nickname);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == 22) {
                selectHotelBean = data.getParcelableExtra("hotel");
                changeNumDialog.showDialog();
            }
        }
    }

    /**
     * Reports how far the inner scroll view is scrolled so the sliding panel knows when to drag.
     * It reads the nestedScrollView field and ignores the scrollableView argument.
     */
    public class NestedScrollableViewHelper extends ScrollableViewHelper {
        public int getScrollableViewScrollPosition(View scrollableView, boolean isSlidingUp) {
            int scrollPosition = 0;
            if (nestedScrollView instanceof NestedScrollView) {
                if (isSlidingUp) {
                    // Sliding up: the scroll offset from the top, where 0 means at the top.
                    scrollPosition = nestedScrollView.getScrollY();
                } else {
                    NestedScrollView nsv = ((NestedScrollView) nestedScrollView);
                    View child = nsv.getChildAt(0);
                    // Sliding down: the content still below the visible area. For example, a child
                    // bottom of 2000, height 800 and scrollY 1000 give 200 px.
                    scrollPosition = (child.getBottom() - (nsv.getHeight() + nsv.getScrollY()));
                }
            }
            return scrollPosition;
        }
    }
}
