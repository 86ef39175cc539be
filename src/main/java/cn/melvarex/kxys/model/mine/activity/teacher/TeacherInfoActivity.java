/*
 * Shows one teacher's profile and lets the viewer chat, follow, book, reward, blacklist, report,
 * share and add impression tags. The profile id comes from the intent, and every server reply
 * arrives in onSuccess or onFailure keyed by the thread-name string that was passed with the
 * request. Most actions need teacherInfoBean, which is only filled by the "teacher" reply. RxBus
 * codes 1005, 1008 and 1016 carry follow state, the service-item list and blacklist state; this
 * activity both sends and subscribes to them. When the id equals the logged-in user's own id, the
 * page switches to an owner view: contact and booking controls are hidden, and service items can
 * be removed or added.
 */
package cn.melvarex.kxys.model.mine.activity.teacher;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.find.MovingBean;
import cn.melvarex.kxys.bean.find.VideoBean;
import cn.melvarex.kxys.bean.home.HomeTeacherBean;
import cn.melvarex.kxys.bean.teacher.AppointBean;
import cn.melvarex.kxys.bean.teacher.ServiceProductBean;
import cn.melvarex.kxys.bean.teacher.TeacherDetailBean;
import cn.melvarex.kxys.bean.teacher.TeacherStarBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.dialog.PublicDialog;
import cn.melvarex.kxys.dialog.ShareDialog;
import cn.melvarex.kxys.dialog.TeacherDialog;
import cn.melvarex.kxys.dialog.TechAddMyTagDialog;
import cn.melvarex.kxys.dialog.TechAddTagDialog;
import cn.melvarex.kxys.dialog.VideoSayDialog;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.listener.ShareListener;
import cn.melvarex.kxys.model.find.presenter.AttentionPresenter;
import cn.melvarex.kxys.model.home.adapter.EvaluationStarAdapter;
import cn.melvarex.kxys.model.home.adapter.ItemHotTeacherAdapter;
import cn.melvarex.kxys.model.home.presenter.AppointPresenter;
import cn.melvarex.kxys.model.mine.adapter.UserEvaluationAdapter;
import cn.melvarex.kxys.model.mine.presenter.BlackPresenter;
import cn.melvarex.kxys.model.mine.presenter.TeacherPresenter;
import cn.melvarex.kxys.model.mine.presenter.UserInfoPresenter;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.DeviceUtils;
import cn.melvarex.kxys.util.GlideImageLoader;
import cn.melvarex.kxys.util.LogUtil;
import cn.melvarex.kxys.util.ScreenUtil;
import cn.melvarex.kxys.util.ShareUtil;
import cn.melvarex.kxys.util.SystemUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.FlowLayout;
import cn.melvarex.kxys.widget.LinerSpacesItem;
import cn.melvarex.kxys.widget.MyRefreshLayout;
import cn.melvarex.kxys.widget.RoundImageView;
import cn.melvarex.kxys.widget.banner.listener.OnBannerListener;
import cn.melvarex.kxys.widget.banner.loader.BannerImageLoader;
import cn.melvarex.kxys.widget.banner.view.MyBanner;

import com.google.gson.Gson;
import com.hyphenate.easeui.model.EaseUserInfo;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.socialize.UMShareAPI;

import gorden.rxbus2.RxBus;
import gorden.rxbus2.Subscribe;
import gorden.rxbus2.ThreadMode;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class TeacherInfoActivity extends BaseActivity implements MyOnClickListener, MyRefreshLayout.OnRefreshListener, ShareListener {
    private MyRefreshLayout myRefreshLayout;
    private TeacherPresenter teacherPresenter;
    private TeacherDetailBean teacherInfoBean;
    private MyBanner banner;
    private ImageView leftImg;
    private ImageView setImg;
    private ImageView sexImg;
    private TextView nameTv;
    private TextView ageTv;
    private RecyclerView starRecyclerView;
    private TextView singleTv;
    private TextView addressTv;
    private TextView chatTv;
    private TextView attentionTv;
    private FlowLayout flowLayout;
    private FlowLayout tagFlowLayout;
    private RecyclerView movingRecyclerView;
    private ImageView moreImg;
    private View movingLy;
    private TextView introductionTv;
    private RoundImageView playImg;
    private ImageView playIconImg;
    private RecyclerView userEvaluationRecyclerView;
    private TextView moreEvaluationTv;
    private TextView numEvaluationTv;
    private TextView noVideoTv;
    private TextView noMovingTv;
    private TextView noEvaluationTv;
    private EvaluationStarAdapter starAdapter;
    /**
     * Read from the "user_id" intent extra with 0 as default. Each owner-view decision compares it
     * to userInfoBean.users_id.
     */
    private int teacherId;
    private ItemHotTeacherAdapter itemHotTeacherAdapter;
    private UserEvaluationAdapter evaluationAdapter;
    private UserInfoBean userInfoBean;
    private AttentionPresenter attentionPresenter;
    /**
     * One instance reused as the payload for every code-1005 send. setRequestData copies user_id
     * and is_concern into it, so subscribers can match it to this teacher.
     */
    private MovingBean movingBean;
    private VideoSayDialog videoSayDialog;
    private PublicDialog publicDialog;
    private TeacherDialog teacherDialog;
    private AppointPresenter appointPresenter;
    private AppointBean appointBean;
    private TextView rewardTv;
    private TextView appointmentTv;
    private View appointmentTvBg;
    private UserInfoPresenter userInfoPresenter;
    private BlackPresenter blackPresenter;
    /**
     * Starts null. setRequestData points it at the same list object as
     * teacherInfoBean.teacher_teach when that list is non-empty, and a 1008 event replaces it. It
     * is also the list handed to the project screen from the "+ 添加技能" chip.
     */
    private ArrayList<ServiceProductBean> hasProductList;
    /**
     * Set when an owner taps a service chip, so the later "delete" reply knows which entry to drop
     * from hasProductList.
     */
    private ServiceProductBean removeProduct;//待移除的服务项目
    // 友盟分享相关
    private UMShareAPI umShareAPI;
    private ShareDialog shareDialog;
    private ShareUtil shareUtil;
    // 系统标签
    private List<String> techSysTagList;
    // 技师标签
    private int tagCurrentLine = 1;// 标签所在行数
    private float tagCurrentRight = 45; // 标签当前x轴

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_teacher_info;
    }

    /**
     * Ends the pull-refresh animation for any failed request. The message is toasted only while
     * AppConfig.isToken is false.
     */
    @Override
    public void onFailure(String threadName, String exceptionCode, String msg) {
        super.onFailure(threadName, exceptionCode, msg);
        myRefreshLayout.setRefreshFinished();
        if (!AppConfig.isToken) {
            ToastUtil.showToast(msg);
        }
    }

    /**
     * Dispatches on the thread name each request was sent with. Unknown names are ignored.
     */
    @Override
    public void onSuccess(String threadName, Object result) {
        if (threadName.equals("teacher")) {
            // Profile load: store the detail and redraw every section from it.
            myRefreshLayout.setRefreshFinished();
            teacherInfoBean = (TeacherDetailBean) result;
            setRequestData();
        } else if (threadName.equals("attention")) {
            // Only the shared movingBean is updated and broadcast. attentionTv is not touched
            // here; the label changes through attentionTeacher, which handles code 1005 payloads
            // for this teacher.
            movingBean.is_concern = 1;
            RxBus.get().send(1005, movingBean);
        } else if (threadName.equals("un_attention")) {
            movingBean.is_concern = 0;
            RxBus.get().send(1005, movingBean);
        } else if (threadName.equals("delete")) {
            // A "delete" reply with no remembered product does nothing.
            if (removeProduct == null) {
                return;
            }
            // Rebuilds the owner chips at indexes 0..n-1 and appends the add-skill chip last.
            // Example: [A, B, C] with B removed leaves A at 0, C at 1, then "+ 添加技能". The 1008
            // broadcast below goes out even if the product was not found in the list.
            if (hasProductList.contains(removeProduct)) {
                hasProductList.remove(removeProduct);
                flowLayout.removeAllViews();
                for (int i = 0; i < hasProductList.size(); i++) {
                    addTextViewMine(hasProductList.get(i), flowLayout, i);
                }
                addTextViewNoDataMine(flowLayout);
            }
            RxBus.get().send(1008, hasProductList);
        } else if (threadName.equals("appoint")) {
            // A null result does nothing. Otherwise a minimal HomeTeacherBean is built from the
            // loaded profile (avatar, nickname, user_id) and handed to the booking screen with the
            // reply.
            appointBean = (AppointBean) result;
            if (appointBean != null) {
                HomeTeacherBean goddessBean = new HomeTeacherBean();
                goddessBean.avatar = teacherInfoBean.avatar;
                goddessBean.nickname = teacherInfoBean.nickname;
                goddessBean.id = teacherInfoBean.user_id;
                ActivityUtil.startAppointTeacherActivity(mContext, goddessBean, appointBean);
            }
        } else if (threadName.equals("author")) {
            // Video authorization granted: the flag is stored locally and in the DAO, then the
            // booking request is retried if the profile is loaded.
            userInfoBean.authorize_status = 1;
            UserInfoDaoManager.getInstance().update(userInfoBean);
            if (teacherInfoBean != null) {
                requestAppoint();
            } else {
                ToastUtil.showToast(R.string.main_refresh_data);
            }
        } else if (threadName.equals("add")) {// 添加黑名单
            // After blacklisting, both action buttons turn gray, the menu offers removal instead
            // of adding, chat is hidden, and 1016 tells other screens.
            teacherInfoBean.black = 1;//黑名单状态
            appointmentTvBg.setBackgroundResource(R.drawable.shape_gray20);
            rewardTv.setBackgroundResource(R.drawable.shape_gray20);
            teacherDialog.removeBlack();
            ToastUtil.showToast("已加入黑名单");
            chatTv.setVisibility(View.GONE);
            RxBus.get().send(1016, teacherInfoBean);
        } else if (threadName.equals("remove")) {//移除黑名单
            // Reverses the blacklist look: booking gets the red background, reward the main
            // colour, the menu offers "add" again, and chat is shown again.
            teacherInfoBean.black = 0;//可以预约
            appointmentTvBg.setBackgroundResource(R.drawable.shape_red20);
            rewardTv.setBackgroundResource(R.drawable.shape_main20);
            teacherDialog.addBlack();
            chatTv.setVisibility(View.VISIBLE);
            ToastUtil.showToast("已移除黑名单");
            RxBus.get().send(1016, teacherInfoBean);
        } else if (threadName.equals("getTechSysTagReq")) {
            // Kept for the add-tag dialog. It stays null until this reply arrives.
            techSysTagList = (List<String>) result;
        } else if (threadName.equals("addTechTagReq")) {// 添加技师标签
            // After new tags are saved, the whole profile is fetched again with isNeed false, the
            // same call a pull refresh makes, so the tag area is redrawn from server data.
            doRequest(false);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Only binds views; no listeners or data are set here.
        myRefreshLayout = (MyRefreshLayout) findViewById(R.id.public_refresh_view);
        banner = (MyBanner) findViewById(R.id.home_banner);
        leftImg = (ImageView) findViewById(R.id.teacher_left);
        setImg = (ImageView) findViewById(R.id.teacher_set);
        sexImg = (ImageView) findViewById(R.id.teacher_sex);
        nameTv = (TextView) findViewById(R.id.teacher_name);
        ageTv = (TextView) findViewById(R.id.teacher_age);
        starRecyclerView = (RecyclerView) findViewById(R.id.teacher_star_rv);
        singleTv = (TextView) findViewById(R.id.teacher_single);
        addressTv = (TextView) findViewById(R.id.teacher_adress);
        chatTv = (TextView) findViewById(R.id.teacher_chat);
        attentionTv = (TextView) findViewById(R.id.teacher_attention);
        flowLayout = (FlowLayout) findViewById(R.id.teacher_flow);
        tagFlowLayout = (FlowLayout) findViewById(R.id.teacher_tag_flow);
        // Caps the tag area at two rows. addTag also tracks rows itself and stops adding after the
        // second.
        tagFlowLayout.maxLine = 2;
        movingRecyclerView = (RecyclerView) findViewById(R.id.teacher_moving_rv);
        moreImg = (ImageView) findViewById(R.id.teacher_moving_more);
        movingLy = findViewById(R.id.teacher_moving_ly);
        introductionTv = (TextView) findViewById(R.id.teacher_introduction);
        playImg = (RoundImageView) findViewById(R.id.teacher_video_img);
        playIconImg = (ImageView) findViewById(R.id.teacher_video_icon);
        userEvaluationRecyclerView = (RecyclerView) findViewById(R.id.teacher_evaluation_rv);
        moreEvaluationTv = (TextView) findViewById(R.id.teacher_more_evaluation);
        numEvaluationTv = (TextView) findViewById(R.id.teacher_evaluation_num);
        noVideoTv = (TextView) findViewById(R.id.teacher_no_video);
        noMovingTv = (TextView) findViewById(R.id.teacher_no_moving);
        noEvaluationTv = (TextView) findViewById(R.id.teacher_no_evaluation);
        rewardTv = (TextView) findViewById(R.id.engineer_info_reward);
        appointmentTv = (TextView) findViewById(R.id.engineer_info_cancel);
        appointmentTvBg = findViewById(R.id.date_text_bg);
    }

    @Override
    public void initData() {
        // Confirmation dialog shown before unfollowing. The click handled in onClick as
        // login_dialog_right then calls cancelAttention.
        publicDialog = new PublicDialog(this, this, 14);
        umShareAPI = UMShareAPI.get(this);
        shareUtil = new ShareUtil(umShareAPI, this, this);
        // Presenters, dialogs and adapters are all created before doRequest below, because the
        // "teacher" reply uses starAdapter, teacherDialog and the other views.
        teacherId = getIntent().getIntExtra("user_id", 0);
        movingBean = new MovingBean();
        // setIsBottom is called with true before the refresh listener is attached.
        myRefreshLayout.setIsBottom(true);
        myRefreshLayout.setOnRefreshListener(this);
        teacherPresenter = new TeacherPresenter(this);
        attentionPresenter = new AttentionPresenter(this);
        appointPresenter = new AppointPresenter(this);
        userInfoPresenter = new UserInfoPresenter(this);
        blackPresenter = new BlackPresenter(this);
        videoSayDialog = new VideoSayDialog(mContext, this);
        teacherDialog = new TeacherDialog(this, this);
        shareDialog = new ShareDialog(this,this);
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        starAdapter = new EvaluationStarAdapter(this);
        // Five-column grid for the star rating row.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 5);
        starRecyclerView.setLayoutManager(layoutManager);
        starRecyclerView.setAdapter(starAdapter);
        itemHotTeacherAdapter = new ItemHotTeacherAdapter(this, this);
        // Three columns match the at-most-three thumbnails built in setRequestData and the width
        // helpers called with 3.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        movingRecyclerView.setLayoutManager(gridLayoutManager);
        movingRecyclerView.addItemDecoration(new LinerSpacesItem(mContext.getResources().getDimensionPixelOffset(R.dimen.margin_3), 1));
        movingRecyclerView.setAdapter(itemHotTeacherAdapter);
        evaluationAdapter = new UserEvaluationAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        userEvaluationRecyclerView.setLayoutManager(linearLayoutManager);
        userEvaluationRecyclerView.setAdapter(evaluationAdapter);
        // Owner view: chat, follow, reward, booking and the settings menu are hidden.
        // setRequestData keeps chat hidden later by skipping its chat toggle for the owner.
        if (teacherId == userInfoBean.users_id) {
            chatTv.setVisibility(View.GONE);
            attentionTv.setVisibility(View.GONE);
            rewardTv.setVisibility(View.GONE);
            appointmentTv.setVisibility(View.GONE);
            setImg.setVisibility(View.GONE);
        }
        // Profile and system tags are requested independently, so their replies can arrive in
        // either order.
        doRequest(true);
        getTechSysTagReq();
    }

    @Override
    public void initListener() {
        // The URL list is built the same way as the banner's image list (avatar first, then
        // avatar_plus), so the clicked position selects the same picture in the viewer. Example:
        // position 0 is always the main avatar.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                ArrayList<String> urlList = new ArrayList<>();
                urlList.add(teacherInfoBean.avatar);
                urlList.addAll(teacherInfoBean.avatar_plus);
                ActivityUtil.startBigPhotoActivity(mContext, urlList, position, 0, true);
            }
        });
        // throttleFirst keeps only the first tap in each one-second window, so double taps do not
        // open two screens. The same pattern is used for every button below.
        RxView.clicks(chatTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // A chat_type of 2 opens a web support page. Its URL joins
                        // AppConfig.onlineUrl, the viewer's id, the app version and a text naming
                        // the teacher and the entry point.
                        if (teacherInfoBean != null && userInfoBean != null && teacherInfoBean.chat_type == 2) {
                            ActivityUtil.startWebViewActivity(mContext, AppConfig.onlineUrl + userInfoBean.users_id + "/app_type/Android/version/" + SystemUtil.getAppVersionName(mContext) + "/info/技师=" + teacherInfoBean.nickname + " 入口=技师信息页-聊一聊", "联系技师");
                        } else {
                            if (teacherInfoBean != null && userInfoBean != null) {
                                // In-app chat needs the teacher's hx_username. Without it, a toast
                                // is shown instead.
                                if (TextUtils.isEmpty(teacherInfoBean.hx_username)) {
                                    ToastUtil.showToast(R.string.teacher_no_chat);
                                    return;
                                }
                                EaseUserInfo local = new EaseUserInfo();
                                local.nickname = userInfoBean.nickname;
                                local.avatar = userInfoBean.avatar;
                                local.hx_username = userInfoBean.hx_username;
                                EaseUserInfo id = new EaseUserInfo();
                                id.nickname = teacherInfoBean.nickname;
                                id.avatar = teacherInfoBean.avatar;
                                // A non-null hx_kefu takes priority over the teacher's own account
                                // as the chat target. Only null is checked, so an empty hx_kefu is
                                // still used.
                                id.hx_username = teacherInfoBean.hx_kefu == null ? teacherInfoBean.hx_username : teacherInfoBean.hx_kefu;
                                ActivityUtil.gotoChatActivity(mContext, id, local);
                            }
                        }
                    }
                }
        );
        RxView.clicks(appointmentTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Booking is refused while blacklisted. The free, busy or offline label
                        // set in setRequestData is not checked here.
                        if (teacherInfoBean != null) {
                            if (teacherInfoBean.black == 1) {
                                ToastUtil.showToast("请先移除黑名单");
                                return;
                            }
                            requestAppoint();
                        } else {
                            ToastUtil.showToast(R.string.main_refresh_data);
                        }
                    }
                }
        );
        RxView.clicks(rewardTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Same blacklist gate as booking. The id is sent as a string.
                        if (teacherInfoBean != null) {
                            if (teacherInfoBean.black == 1) {
                                ToastUtil.showToast("请先移除黑名单");
                                return;
                            }
                            ActivityUtil.startTeacherGiftActivity(mContext, teacherInfoBean.user_id + "");
                        } else {
                            ToastUtil.showToast(R.string.main_refresh_data);
                        }
                    }
                }
        );
        RxView.clicks(leftImg).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                }
        );
        RxView.clicks(moreImg).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Taps before the profile loads are ignored silently.
                        if (teacherInfoBean != null) {
                            ActivityUtil.startMyCircleActivity(mContext, teacherInfoBean.user_id, teacherInfoBean.avatar);
                        }
                    }
                }
        );
        RxView.clicks(playImg).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (teacherInfoBean != null) {
                            // The video needs at least two entries: index 0 is the media, index 1
                            // the first frame. setRequestData uses the same index 1 for the
                            // thumbnail.
                            if (teacherInfoBean.video_introduction == null || teacherInfoBean.video_introduction.size() < 2) {
                                return;
                            }
                            VideoBean videoBean = new VideoBean();
                            videoBean.teacher_id = teacherInfoBean.user_id;
                            videoBean.nickname = teacherInfoBean.nickname;
                            videoBean.age = teacherInfoBean.age;
                            videoBean.avatar = teacherInfoBean.avatar;
                            videoBean.sex = teacherInfoBean.sex;
                            videoBean.media = teacherInfoBean.video_introduction.get(0);
                            videoBean.first_frame = teacherInfoBean.video_introduction.get(1);
                            ActivityUtil.startVidelDetailActivity(mContext, videoBean);
                        } else {
                            ToastUtil.showToast(R.string.main_refresh_data);
                        }
                    }
                }
        );
        RxView.clicks(setImg).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Opens the more-options menu whose clicks come back to onClick
                        // (blacklist, report, share).
                        if (teacherInfoBean != null) {
                            teacherDialog.showDialog();
                        } else {
                            ToastUtil.showToast(R.string.main_refresh_data);
                        }
                    }
                }
        );
        RxView.clicks(moreEvaluationTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // A total of 3 or fewer shows a toast instead of the full list. Example: 3
                        // gives a toast, 4 opens the list.
                        if (teacherInfoBean == null || teacherInfoBean.orderCommentTotal <= 3) {
                            ToastUtil.showToast(getString(R.string.teacher_no_more_evaluation));
                            return;
                        }
                        ActivityUtil.startMoreEvaluationActivity(mContext, teacherInfoBean);
                    }
                }
        );
        RxView.clicks(attentionTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (teacherInfoBean != null) {
                            // Unfollowing asks for confirmation through publicDialog first;
                            // following is sent at once.
                            if (teacherInfoBean.is_concern == 1) {
                                publicDialog.showDialog();
                            } else {
                                attention();
                            }
                        }
                    }
                }
        );
    }

    /**
     * Sends the unfollow request. Its reply comes back as "un_attention". A missing user just
     * omits auth_token.
     */
    private void cancelAttention() {
        if (teacherInfoBean != null) {
            Map<String, String> map = new HashMap<>();
            if (userInfoBean != null) {
                map.put("auth_token", userInfoBean.auth_token);
            }
            map.put("concern_user_id", teacherInfoBean.user_id + "");
            attentionPresenter.requestUnAttention(true, mContext, "un_attention", map);
        }
    }

    /**
     * Same map as cancelAttention, but the reply comes back as "attention".
     */
    private void attention() {
        if (teacherInfoBean != null) {
            Map<String, String> map = new HashMap<>();
            if (userInfoBean != null) {
                map.put("auth_token", userInfoBean.auth_token);
            }
            map.put("concern_user_id", teacherInfoBean.user_id + "");
            attentionPresenter.requestAttention(true, mContext, "attention", map);
        }
    }

    /**
     * Redraws every section from teacherInfoBean. It is called after each "teacher" reply, so each
     * section clears or overwrites what an earlier load drew.
     */
    private void setRequestData() {
        if (teacherInfoBean != null) {
            // A blacklisted teacher skips the booking-label logic below, so the booking text keeps
            // its previous value.
            if (teacherInfoBean.black == 1) {
                appointmentTvBg.setBackgroundResource(R.drawable.shape_gray20);
                rewardTv.setBackgroundResource(R.drawable.shape_gray20);
                teacherDialog.removeBlack();
                chatTv.setVisibility(View.GONE);
            } else {//未加入黑名单
                // Chat visibility follows chatting_status only on someone else's page. On the
                // owner's page chat stays hidden from initData.
                if (teacherId != userInfoBean.users_id) {// 非本人主页
                    if (teacherInfoBean.chatting_status == 1) {
                        chatTv.setVisibility(View.VISIBLE);
                    } else {
                        chatTv.setVisibility(View.GONE);
                    }
                }
                // button_status 1 means free (red, "马上约"), 2 means busy (main colour, "我在忙"). Any
                // other value, including 0, shows gray "离线".
                if (teacherInfoBean.button_status == 1) { // 空闲
                    appointmentTvBg.setBackgroundResource(R.drawable.shape_red20);
                    appointmentTv.setText("马上约");
                } else if (teacherInfoBean.button_status == 2) { // 忙
                    appointmentTvBg.setBackgroundResource(R.drawable.shape_main20);
                    appointmentTv.setText("我在忙");
                } else { // 离线
                    appointmentTv.setText("离线");
                    appointmentTvBg.setBackgroundResource(R.drawable.shape_gray20);
                }
                rewardTv.setBackgroundResource(R.drawable.shape_main20);
                teacherDialog.addBlack();
            }
            // Keeps the shared 1005 payload in step with the loaded profile.
            movingBean.user_id = teacherInfoBean.user_id;
            movingBean.is_concern = teacherInfoBean.is_concern;
            // The banner order must match the list built in OnBannerClick.
            List<String> stringList = new ArrayList<>();
            stringList.add(teacherInfoBean.avatar);
            stringList.addAll(teacherInfoBean.avatar_plus);
            banner.setImageLoader(new BannerImageLoader());
            banner.setImages(stringList);
            // 自动轮播
            banner.isAutoPlay(true);
            banner.start();
            nameTv.setText(teacherInfoBean.nickname);
            // An age of 0 is shown as "未知".
            if (teacherInfoBean.age != 0) {
                ageTv.setText(teacherInfoBean.age + "岁");
            } else {
                ageTv.setText("未知");
            }
            addressTv.setText(teacherInfoBean.region_fullname);
            // A followed teacher shows only text. setCompoundDrawables draws with the drawable's
            // bounds, so the bounds are set from its intrinsic size before attaching the follow
            // icon.
            if (teacherInfoBean.is_concern == 1) {
                attentionTv.setText(getString(R.string.teacher_concerned));
                attentionTv.setCompoundDrawables(null, null, null, null);
            } else {
                attentionTv.setText(getString(R.string.teacher_attention));
                BitmapDrawable dra = new BitmapDrawable(this.getResources(), BitmapFactory.decodeResource(this.getResources(), R.mipmap.tech_m_detail_focus));
                dra.setBounds(0, 0, dra.getIntrinsicWidth(), dra.getIntrinsicHeight());
                attentionTv.setCompoundDrawables(dra, null, null, null);
            }
            // sex 1 gets the male icon; any other value gets the female icon.
            if (teacherInfoBean.sex == 1) {
                sexImg.setBackgroundResource(R.mipmap.sex_man_icon);
            } else {
                sexImg.setBackgroundResource(R.mipmap.sex_woman_icon);
            }
            // A count of zero or less leaves the star adapter's previous content in place.
            if (teacherInfoBean.star_num > 0) {
                starAdapter.setList(teacherInfoBean.star_num);
            }
            // 个性签名
            if (TextUtils.isEmpty(teacherInfoBean.signature)) {
                singleTv.setText(getString(R.string.teacher_no_introduction));
            } else {
                singleTv.setText(teacherInfoBean.signature);
            }
            // An empty introduction gets a centered gray placeholder. A real one is left-aligned
            // in a darker gray.
            if (TextUtils.isEmpty(teacherInfoBean.introduction)) {
                introductionTv.setGravity(Gravity.CENTER);
                introductionTv.setTextColor(getResources().getColor(R.color.color_999999));
                introductionTv.setText(getString(R.string.teacher_no_introduction));
            } else {
                introductionTv.setGravity(Gravity.LEFT);
                introductionTv.setTextColor(getResources().getColor(R.color.color_666666));
                introductionTv.setText(teacherInfoBean.introduction);
            }
            // 服务项目
            if (teacherInfoBean.teacher_teach != null && teacherInfoBean.teacher_teach.size() > 0) {
                hasProductList = teacherInfoBean.teacher_teach;
                flowLayout.removeAllViews();
                for (int i = 0; i < teacherInfoBean.teacher_teach.size(); i++) {
                    // Null entries and entries with blank names are skipped. Owner chips are
                    // inserted at the current child count, so skipped entries leave no gaps.
                    // Example: [A, null, B] places A at 0 and B at 1.
                    if (teacherInfoBean.teacher_teach.get(i) != null && !TextUtils.isEmpty(teacherInfoBean.teacher_teach.get(i).product_name)) {
                        if (teacherId == userInfoBean.users_id) {
                            addTextViewMine(teacherInfoBean.teacher_teach.get(i), flowLayout, flowLayout.getChildCount());
                        } else {
                            addTextViewOther(teacherInfoBean.teacher_teach.get(i), flowLayout);
                        }
                    }
                }
                // The owner always gets the add-skill chip after the items.
                if (teacherId == userInfoBean.users_id) {
                    addTextViewNoDataMine(flowLayout);
                }
            } else {
                // With no items, the owner sees only the add-skill chip and other viewers see a
                // placeholder line.
                flowLayout.removeAllViews();
                if (teacherId == userInfoBean.users_id) {
                    addTextViewNoDataMine(flowLayout);
                } else {
                    addTextViewNoData(getString(R.string.teacher_no_project), flowLayout);
                }
            }
            // 标签
            tagFlowLayout.removeAllViews();
            tagCurrentLine = 1;
            tagCurrentRight = 45;
            // instanceof is false for null, so this only skips a missing tag list.
            if (teacherInfoBean.shadow instanceof List) {
                List<String> shadowList = teacherInfoBean.shadow;
                for (int i = 0; i < shadowList.size(); i++) {
                    // addTag returns true on the first tag that would need a third row; that tag
                    // and all after it are dropped.
                    if (addTag(shadowList.get(i), i)) {
                        break;
                    }
                }
            }
            // 添加映象入口
            if (teacherId != userInfoBean.users_id) {
                addTagAddText();
            }
            // 视频自我介绍
            if (teacherInfoBean.video_introduction != null && teacherInfoBean.video_introduction.size() > 1) {
                playIconImg.setVisibility(View.VISIBLE);
                noVideoTv.setVisibility(View.GONE);
                GlideImageLoader.getInstance().loadImage(teacherInfoBean.video_introduction.get(1), playImg);
            } else {
                playIconImg.setVisibility(View.GONE);
                noVideoTv.setVisibility(View.VISIBLE);
            }
            // 最近动态，最多展示三项
            if (teacherInfoBean.latestDynamics != null && teacherInfoBean.latestDynamics.size() > 0) {
                movingLy.setVisibility(View.VISIBLE);
                noMovingTv.setVisibility(View.GONE);
                List<TeacherStarBean> teacherStarBeanList = new ArrayList<>();
                int num = 0;
                for (int i = 0; i < teacherInfoBean.latestDynamics.size(); i++) {
                    if (teacherInfoBean.latestDynamics.get(i).media_type == 1) { //图片
                        for (int j = 0; j < teacherInfoBean.latestDynamics.get(i).media_arr.size(); j++) {
                            if (num < 3) {
                                TeacherStarBean teacherStarBean = new TeacherStarBean();
                                teacherStarBean.imgUrl = teacherInfoBean.latestDynamics.get(i).media_arr.get(j);
                                teacherStarBeanList.add(teacherStarBean);
                                num++;
                            } else {
                                // This break only leaves the image loop. The outer loop keeps
                                // going but can add nothing more once num is 3.
                                break;
                            }
                        }
                    } else if (teacherInfoBean.latestDynamics.get(i).media_type == 2) { //视频
                        if (num < 3) {
                            TeacherStarBean teacherStarBean = new TeacherStarBean();
                            teacherStarBean.imgUrl = teacherInfoBean.latestDynamics.get(i).first_frame;
                            teacherStarBean.isMedia = 1;
                            teacherStarBeanList.add(teacherStarBean);
                            num++;
                        } else {
                            // Here the break leaves the outer loop, because the video branch is
                            // not inside the inner loop.
                            break;
                        }

                    }
                }
                // Item and image widths are computed for three columns, matching the grid set up
                // in initData.
                itemHotTeacherAdapter.setData(ScreenUtil.getItemWidthTeacher(mContext, 3), ScreenUtil.getItemWidthImage(mContext, 3), teacherStarBeanList, null);
            } else {
                movingLy.setVisibility(View.GONE);
                noMovingTv.setVisibility(View.VISIBLE);
            }
            // 用户评价
            if (teacherInfoBean.latestOrderComment != null && teacherInfoBean.latestOrderComment.size() > 0) {
                userEvaluationRecyclerView.setVisibility(View.VISIBLE);
                noEvaluationTv.setVisibility(View.GONE);
                evaluationAdapter.setList(false, teacherInfoBean.latestOrderComment);
            } else {
                userEvaluationRecyclerView.setVisibility(View.GONE);
                noEvaluationTv.setVisibility(View.VISIBLE);
            }
            // A total of 0 leaves the count text as it was.
            if (teacherInfoBean.orderCommentTotal > 0) {
                numEvaluationTv.setText("(" + teacherInfoBean.orderCommentTotal + ")");
            }
        }
    }

    /**
     * Callers must check teacherInfoBean first, because the id is read without a null check. The
     * id goes in as an int in an Object map, and the reply comes back as "appoint".
     */
    private void requestAppoint() {
        Map<String, Object> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.auth_token);
        }
        map.put("teacher_users_id", teacherInfoBean.user_id);
        appointPresenter.isAppoint("appoint", map);
    }

    /**
     * user_id here is the viewed teacher's id, not the logged-in user's. isNeed is passed through
     * to the presenter: true for the first load, false for refreshes.
     */
    private void doRequest(boolean isNeed) {
        Map<String, String> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.getAuth_token());
        }
        map.put("user_id", teacherId + "");
        teacherPresenter.getTeacherInfo(isNeed, mContext, "teacher", map);
    }

    // 移除黑名单
    private void requestRemoveBlack() {
        // This endpoint takes the teacher's id under black_uid, while requestAddBlack uses
        // user_id. The reply comes back as "remove".
        Map<String, String> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.getAuth_token());
        }
        map.put("black_uid", teacherInfoBean.user_id + "");
        blackPresenter.removeBlack("remove", map);
    }

    // 加入黑名单
    private void requestAddBlack() {
        // The reply comes back as "add", which grays the buttons and broadcasts 1016.
        Map<String, String> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.getAuth_token());
        }
        map.put("user_id", teacherInfoBean.user_id + "");
        blackPresenter.addBlack("add", map);
    }

    // 获取系统标签
    private void getTechSysTagReq() {
        // The reply is stored in techSysTagList for the add-tag dialog.
        teacherPresenter.getSysTagReq(this, "getTechSysTagReq");
    }

    // 添加标签
    private void addTechTagReq(List<String> words) {
        // The chosen words are sent as one JSON array string under "word". Example: ["a","b"]
        // becomes the text ["a","b"]. A "addTechTagReq" reply triggers a profile reload.
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", teacherInfoBean.user_id + "");
        if (words instanceof List) {
            map.put("word", new Gson().toJson(words));
        }
        teacherPresenter.addTechTagReq(this, "addTechTagReq", map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(int clickId, Object data) {
        // Receives clicks from the dialogs and adapters created in initData, identified by the
        // clicked view's id.
        switch (clickId) {
            case R.id.dialog_teacher_add_break://加入黑名单
                requestAddBlack();
                break;
            case R.id.dialog_teacher_remove_break://移除黑名单
                requestRemoveBlack();
                break;
            case R.id.dialog_teacher_report://举报
                if (teacherInfoBean != null) {
                    ActivityUtil.startReportTypeActivity(mContext, teacherInfoBean.user_id);
                }
                break;
            case R.id.dialog_teacher_share://分享
                shareDialog.showDialog();
                break;
            // A thumbnail tap in the recent-posts grid opens the same circle screen as the more
            // arrow.
            case R.id.item_hot_img:
                if (teacherInfoBean != null) {
                    ActivityUtil.startMyCircleActivity(mContext, teacherInfoBean.user_id, teacherInfoBean.avatar);
                }
                break;
            case R.id.login_dialog_right:
                cancelAttention();
                break;
            // Video authorization consent. The "author" reply stores the flag and retries booking.
            case R.id.video_agree:
                userInfoPresenter.authorizeVideo(mContext, "author", userInfoBean.auth_token);
                break;
            // 分享到微信
            case R.id.share_wx:
                // Each share target gets the same title, content, link and the avatar as image.
                if (teacherInfoBean != null) { // 非空校验
                    shareUtil.shareWx(teacherInfoBean.share_teacher_title, teacherInfoBean.share_teacher_content,
                            teacherInfoBean.share_teacher_link, teacherInfoBean.avatar);
                }
                break;
            // 分享到朋友圈
            case R.id.share_wx_circel:
                shareUtil.shareCircle(teacherInfoBean.share_teacher_title, teacherInfoBean.share_teacher_content,
                        teacherInfoBean.share_teacher_link, teacherInfoBean.avatar);
                break;
            // 分享到QQ
            case R.id.share_qq:
                shareUtil.shareQQ(teacherInfoBean.share_teacher_title, teacherInfoBean.share_teacher_content,
                        teacherInfoBean.share_teacher_link, teacherInfoBean.avatar);
                break;
            // 分享到新浪微博
            case R.id.share_sina:
                shareUtil.shareSina(teacherInfoBean.share_teacher_title, teacherInfoBean.share_teacher_content,
                        teacherInfoBean.share_teacher_link, teacherInfoBean.avatar);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onPullRefresh() {
        // A pull refresh reloads the profile with isNeed false, just like the reload after adding
        // a tag.
        doRequest(false);
    }

    @Override
    public void onPullDistance(int distance) {

    }

    @Subscribe(code = 1005, threadMode = ThreadMode.MAIN)
    public void attentionTeacher(MovingBean movingBean) {
        // Events for other users, or events before the profile loads, are ignored.
        if (teacherInfoBean == null || movingBean.user_id != teacherInfoBean.user_id) {
            return;
        }
        // Only the label text and stored flag change. The follow icon set in setRequestData stays
        // until the next load.
        if (movingBean.is_concern == 1) {
            teacherInfoBean.is_concern = 1;
            attentionTv.setText(getString(R.string.teacher_concerned));
        } else {
            teacherInfoBean.is_concern = 0;
            attentionTv.setText(getString(R.string.teacher_attention));
        }

    }

    @Subscribe(code = 1008, threadMode = ThreadMode.MAIN)
    public void changeProduct(ArrayList<ServiceProductBean> hasProductBeanList) {
        // Accepts lists from any sender, including this activity's own "delete" broadcast. A null
        // or empty list is stored but the chips on screen are kept. Rebuilt chips always use the
        // owner style.
        hasProductList = hasProductBeanList;
        if (hasProductList != null && hasProductList.size() > 0) {
            flowLayout.removeAllViews();
            for (int i = 0; i < hasProductList.size(); i++) {
                addTextViewMine(hasProductList.get(i), flowLayout, i);
            }
            addTextViewNoDataMine(flowLayout);
        }
    }

    // 黑名单技师
    @Subscribe(code = 1016, threadMode = ThreadMode.MAIN)
    public void updateBlack(TeacherDetailBean teacherDetailBean) {
        // Only the stored flag and the menu option change here. The button colours are set by the
        // "add" and "remove" replies and by setRequestData.
        teacherInfoBean.black = teacherDetailBean.black;
        if (teacherInfoBean.black == 1) {
            teacherDialog.removeBlack();
        } else {
            teacherDialog.addBlack();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the Umeng SDK, which needs them to finish share flows that
        // return through another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void showAddMyTechTagDialog() {
        // A single custom word is wrapped in a list so that it follows the same request path as
        // system tags.
        new TechAddMyTagDialog().showAddMyTagDialog(this, new TechAddMyTagDialog.TechAddTagDialogListener() {
            @Override
            public void didClickConfirmTex(String word) {
                List<String> words = new ArrayList<>();
                words.add(word);
                addTechTagReq(words);
            }
        });
    }

    /**
     * Read-only chip for other viewers, with no click handler. Margins and padding are raw pixels.
     */
    private void addTextViewOther(ServiceProductBean product, FlowLayout flowLayout) {
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        lp.setMargins(0, 16, 20, 0);
        TextView textView = new TextView(mContext);
        textView.setLayoutParams(lp);
        textView.setBackgroundResource(R.drawable.shape_gray3);
        textView.setTextSize(12);
        textView.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        textView.setText(product.product_name);
        textView.setPadding(15, 5, 15, 6);
        flowLayout.addView(textView);
    }

    /**
     * Inflated chip inserted at index i, so i must not exceed the layout's current child count.
     */
    private void addTextViewMine(ServiceProductBean product, FlowLayout flowLayout, int i) {
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 12, 20, 0);
        View view = LayoutInflater.from(this).inflate(R.layout.product_bg, null);
        view.setLayoutParams(lp);
        TextView textView = (TextView) view.findViewById(R.id.product_name);
        textView.setBackgroundResource(R.drawable.shape_gray3);
        textView.setTextSize(12);
        textView.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        textView.setText(product.product_name);
        // A tap sends the delete request at once, with no confirmation step. The product is
        // remembered for the "delete" reply.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeProduct = product;
                Map<String, Object> map = new HashMap<>();
                if (userInfoBean != null) {
                    map.put("auth_token", userInfoBean.auth_token);
                }
                map.put("product_id", product.product_id);
                teacherPresenter.deleteProduct(true, mContext, "delete", map);
            }
        });
        flowLayout.addView(view, i);
    }

    /**
     * Full-width centered line used as the empty-state text for other viewers.
     */
    private void addTextViewNoData(String s, FlowLayout flowLayout) {
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 16, 20, 0);
        TextView textView = new TextView(mContext);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(lp);
        textView.setBackgroundResource(R.color.color_ffffff);
        textView.setText(s);
        textView.setTextSize(15);
        textView.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        flowLayout.addView(textView);
    }

    /**
     * Appended after the item chips. Each tap passes the current hasProductList, which may still
     * be null if nothing was loaded.
     */
    private void addTextViewNoDataMine(FlowLayout flowLayout) {
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 24, 20, 0);
        TextView textView = new TextView(mContext);
        textView.setLayoutParams(lp);
        textView.setBackgroundResource(R.drawable.shape_gray3);
        textView.setPadding(18, 6, 20, 8);
        textView.setText("+ 添加技能");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.startTeacherProjectActivity(mContext, hasProductList);
            }
        });
        textView.setTextSize(12);
        textView.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        flowLayout.addView(textView);
    }

    /**
     * Appends one tag and advances the row cursor. It returns true, without adding, once the tag
     * would need a third row. The first row allows up to the screen width minus 30, and the second
     * row 270 less than that.
     */
    private boolean addTag(String s, int i) {
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 16, 20, 0);
        TextView textView = new TextView(mContext);
        textView.setLayoutParams(lp);
        // Colours cycle by index: i=5 gives 5%4=1, so blue.
        int[] integers = {R.drawable.shape_yellow_3, R.drawable.shape_blue_3, R.drawable.shape_red_3, R.drawable.shape_gree_3};
        int j = i % 4;
        textView.setBackgroundResource(integers[j]);
        textView.setTextSize(12);
        textView.setTextColor(mContext.getResources().getColor(R.color.color_white));
        textView.setText(s);
        textView.setPadding(15, 5, 15, 6);
        LogUtil.e(s + ":" + s);
        LogUtil.e("x:" + tagCurrentRight);//当前x坐标
        //view的宽度
        float viewWidth = SystemUtil.getTextWidth(s, textView) + 30;//左右内边距30
        LogUtil.e("w:" + viewWidth);
        // 累加标签宽度与右margin，得到标签右边界
        tagCurrentRight += viewWidth + 20;
        float textViewWidth = DeviceUtils.getScreenWidth() - 30;//屏幕宽度-内边距
        // 当标签水平方向位置变成第二行
        if (tagCurrentLine == 1) {
            if (tagCurrentRight > textViewWidth) {
                tagCurrentLine = 2;
                // Wrapping puts the tag at the start of row 2, so the cursor restarts at 45 plus
                // this tag's width and margin.
                tagCurrentRight = 45 + viewWidth + 20;
            }
        } else if (tagCurrentLine == 2) {// 第二行放不下时返回true并跳出循环，不添加标签
            if (tagCurrentRight > textViewWidth - 270) {
                tagCurrentLine = 3;
                return true;
            }
        }
        // Reached only when the tag fits on row 1 or 2.
        tagFlowLayout.addView(textView);
        return false;

    }

    private void addTagAddText() {
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 16, 20, 0);
        TextView textView = new TextView(mContext);
        textView.setLayoutParams(lp);
        textView.setBackgroundResource(R.drawable.shape_gray3);
        textView.setPadding(15, 5, 15, 6);
        textView.setText("+ 添加映象");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system-tag dialog with whatever techSysTagList holds at tap time,
                // which may still be null if that reply has not arrived. A custom word goes
                // through showAddMyTechTagDialog; confirmed selections go straight to
                // addTechTagReq.
                TechAddTagDialog addTagDialog = new TechAddTagDialog();
                addTagDialog.showAddSysTagDialog(TeacherInfoActivity.this, techSysTagList, new TechAddTagDialog.TechAddTagDialogListener() {
                    @Override
                    public void didClickAddMyTagText() {
                        showAddMyTechTagDialog();
                    }

                    @Override
                    public void didClickConfirmTex(List<String> selWords) {
                        addTechTagReq(selWords);
                    }
                });
            }
        });
        textView.setTextSize(12);
        textView.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        tagFlowLayout.addView(textView);
    }

    /**
     * Share results are accepted but not acted on.
     */
    @Override
    public void share(int success, Object object) {

    }
}
