/*
 * Shows a teacher's profile header and a list of gifts the user can send them, along with follow,
 * block, report, share and chat actions. initData builds the dialogs, presenters and adapters,
 * reads the logged-in user, then requests the teacher details and the first gift page. Results
 * come back to onSuccess or onFailure under the same id string given to the presenter, and
 * onSuccess updates teacherInfoBean and the views. Dialogs and the gift adapter report taps
 * through onClick(viewId, data); selectGift carries the chosen gift from the item tap through the
 * quantity and order dialogs to the reward screen.
 */
package cn.melvarex.kxys.model.mine.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.BaseListBean;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.find.MovingBean;
import cn.melvarex.kxys.bean.teacher.GiftBean;
import cn.melvarex.kxys.bean.teacher.TeacherDetailBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.GlobleBeanManager;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.dialog.GiftNumberDialog;
import cn.melvarex.kxys.dialog.OrderDialog;
import cn.melvarex.kxys.dialog.PublicDialog;
import cn.melvarex.kxys.dialog.ShareDialog;
import cn.melvarex.kxys.dialog.TeacherDialog;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.listener.ShareListener;
import cn.melvarex.kxys.model.find.presenter.AttentionPresenter;
import cn.melvarex.kxys.model.home.adapter.EvaluationStarAdapter;
import cn.melvarex.kxys.model.mine.adapter.GiftAdapter;
import cn.melvarex.kxys.model.mine.presenter.BlackPresenter;
import cn.melvarex.kxys.model.mine.presenter.GiftPresenter;
import cn.melvarex.kxys.model.mine.presenter.TeacherPresenter;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.GlideImageLoader;
import cn.melvarex.kxys.util.ShareUtil;
import cn.melvarex.kxys.util.SystemUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyCircleImageView;
import cn.melvarex.kxys.widget.MyRefreshLayout;

import com.hyphenate.easeui.model.EaseUserInfo;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.socialize.UMShareAPI;

import gorden.rxbus2.RxBus;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class TeacherGiftActivity extends BaseActivity implements MyOnClickListener, MyRefreshLayout.OnRefreshListener, ShareListener {
    private RecyclerView mRecyclerView;
    private MyRefreshLayout myRefreshLayout;

    private ImageView leftImg,setImg;
    private TextView attentionTv,chatTv;
    private MyCircleImageView headImg;
    private ImageView sexImg;
    private TextView nameTv,ageTv,singleTv;
    private RecyclerView starRecyclerView;


    private GiftAdapter giftAdapter;
    private EvaluationStarAdapter starAdapter;


    private PublicDialog publicDialog;
    private ShareDialog shareDialog;
    private TeacherDialog teacherDialog;
    private OrderDialog orderDialog;
    private GiftNumberDialog giftNumberDialog;

    private TeacherPresenter teacherPresenter;
    private GiftPresenter giftPresenter;
    private BlackPresenter blackPresenter;
    private AttentionPresenter attentionPresenter;


    private BaseListBean baseListBean;
    private List<GiftBean> giftBeanList;

    private UMShareAPI umShareAPI;
    private ShareUtil shareUtil;

    private UserInfoBean userInfoBean;

    /**
     * Mirror of the teacher's user_id and follow flag, kept in step by initTeacher and the follow
     * responses and posted on RxBus code 1005 whenever the follow state changes.
     */
    private MovingBean movingBean;

    /**
     * Taken from the "teacher_id" intent extra; sent as user_id in the teacher request and parsed
     * to an int for the report screen.
     */
    private String teacherId;
    /**
     * Stays null until the "teacher" response arrives, so the click handlers that read it check it
     * first.
     */
    private TeacherDetailBean teacherInfoBean;


    /**
     * Set when a gift's send button is tapped; its size is later filled from the quantity dialog
     * before it goes to the reward screen.
     */
    private GiftBean selectGift;

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_teacher_gift;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRecyclerView=findViewById(R.id.engineer_rv);
        myRefreshLayout = findViewById(R.id.public_refresh_view);


        leftImg=findViewById(R.id.teacher_left);
        setImg=findViewById(R.id.teacher_set);
        sexImg=findViewById(R.id.teacher_sex);
        headImg=findViewById(R.id.teacher_head);
        nameTv=findViewById(R.id.teacher_name);
        ageTv=findViewById(R.id.teacher_age);
        starRecyclerView=findViewById(R.id.teacher_star_rv);
        singleTv=findViewById(R.id.teacher_single);
        chatTv=findViewById(R.id.teacher_chat);
        attentionTv=findViewById(R.id.teacher_attention);
    }

    @Override
    public void initData() {
        umShareAPI = UMShareAPI.get(this);
        shareUtil = new ShareUtil(umShareAPI, this, this);
        // Shown when the user taps follow on a teacher already followed; onClick answers its
        // login_dialog_right id by calling cancelAttention.
        publicDialog = new PublicDialog(this, this,14);
        shareDialog = new ShareDialog(this, this);
        teacherDialog = new TeacherDialog(this, this);
        orderDialog=new OrderDialog(this,this);
        giftNumberDialog=new GiftNumberDialog(this,this);

        teacherPresenter = new TeacherPresenter(this);
        blackPresenter = new BlackPresenter(this);
        attentionPresenter = new AttentionPresenter(this);

        // May be null when no user is stored, in which case every request below is sent without an
        // auth_token entry.
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        movingBean = new MovingBean();


        myRefreshLayout.setOnRefreshListener(this);
        myRefreshLayout.setIsBottom(true);

        starAdapter = new EvaluationStarAdapter(this);
        // Star rating row laid out as a grid of five columns, one cell per star.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 5);
        starRecyclerView.setLayoutManager(gridLayoutManager);
        starRecyclerView.setAdapter(starAdapter);

        giftPresenter=new GiftPresenter(this);
        giftAdapter=new GiftAdapter(this,this);
        LinearLayoutManager gridLayoutManagerF = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(gridLayoutManagerF);
        mRecyclerView.setAdapter(giftAdapter);
        // Turning off nested scrolling lets the enclosing scroll container move the gift list with
        // the profile header instead of the list scrolling on its own.
        mRecyclerView.setNestedScrollingEnabled(false);

        Intent intent=getIntent();
        if (intent!=null){
            teacherId=intent.getStringExtra("teacher_id");
            // Teacher details load without a loading dialog, while the gift request below shows
            // one, so only a single dialog appears on entry.
            doRequestTeacher(false);
        }

        doRequestGift(true);
    }

    @Override
    public void initListener() {
        // throttleFirst handles only the first click in each one-second window, so quick repeated
        // taps cannot finish twice, open stacked dialogs or send duplicate follow requests.
        RxView.clicks(leftImg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                });

        RxView.clicks(setImg)
                .throttleFirst(1,TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The teacher dialog's block and share options need loaded details; before
                        // the teacher response arrives the main_refresh_data toast is shown
                        // instead.
                        if (teacherInfoBean != null) {
                            teacherDialog.showDialog();
                        } else {
                            ToastUtil.showToast(R.string.main_refresh_data);
                        }
                    }
                });
        
        RxView.clicks(attentionTv)
                .throttleFirst(1,TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Followed teachers (is_concern 1) need confirmation through publicDialog
                        // before unfollowing; others are followed at once; nothing happens until
                        // details have loaded.
                        if (teacherInfoBean!=null){
                            if (teacherInfoBean.is_concern==1){
                                publicDialog.showDialog();
                            }else {
                                attention();
                            }
                        }
                    }
                });

        RxView.clicks(chatTv)
                .throttleFirst(1,TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // chat_type 2: contact through the online service web page instead of in-app chat
                        if (GlobleBeanManager.getInstance().getGlobleSettingBean().chat_type== 2) {
                            if (teacherInfoBean != null && userInfoBean != null) {
                                // The page address appends the user id, the app type, the
                                // installed version name and the teacher's nickname with the entry
                                // point to AppConfig.onlineUrl.
                                ActivityUtil.startWebViewActivity(mContext, AppConfig.onlineUrl + userInfoBean.users_id + "/app_type/Android/version/" + SystemUtil.getAppVersionName(mContext) + "/info/技师=" + teacherInfoBean.nickname+" 入口=礼物页", "联系技师");
                            }
                        } else {
                            if (teacherInfoBean != null && userInfoBean != null) {
                                // In-app chat needs the teacher's hx_username; without it a
                                // teacher_no_chat toast is shown and no chat opens.
                                if (TextUtils.isEmpty(teacherInfoBean.hx_username)) {
                                    ToastUtil.showToast(R.string.teacher_no_chat);
                                } else {
                                    EaseUserInfo myInfo = new EaseUserInfo();
                                    myInfo.nickname = userInfoBean.nickname;
                                    myInfo.avatar = userInfoBean.avatar;
                                    myInfo.hx_username = userInfoBean.hx_username;

                                    EaseUserInfo targetInfo = new EaseUserInfo();
                                    targetInfo.nickname = teacherInfoBean.nickname;
                                    targetInfo.avatar = teacherInfoBean.avatar;
                                    // When hx_kefu is set the conversation goes to that account,
                                    // while the nickname and avatar shown stay the teacher's own.
                                    targetInfo.hx_username = teacherInfoBean.hx_kefu == null ? teacherInfoBean.hx_username : teacherInfoBean.hx_kefu;

                                    ActivityUtil.gotoChatActivity(mContext, targetInfo, myInfo);
                                }
                            }
                        }
                    }
                });
    }


    /**
     * Sends the teacher's user_id as concern_user_id; a success returns under "un_attention",
     * which clears both follow flags and restyles the button.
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
     * Same request shape as cancelAttention, answered under "attention" in onSuccess.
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
     * Copies the teacher's id and follow flag into movingBean, points the teacher dialog at the
     * opposite block action and fills the header views; it runs after every "teacher" response,
     * including pull to refresh.
     */
    private void initTeacher(){
        if (teacherInfoBean != null) {
            movingBean.user_id = teacherInfoBean.user_id;
            movingBean.is_concern = teacherInfoBean.is_concern;

            // A teacher already blocked (black 1) gets the remove option in the dialog; any other
            // value gets the add option.
            if (teacherInfoBean.black == 1) {
                teacherDialog.removeBlack();
            } else {
                teacherDialog.addBlack();
            }

            GlideImageLoader.getInstance().loadImageOptions(teacherInfoBean.avatar, headImg);
            nameTv.setText(teacherInfoBean.nickname);
            // The unit character is appended to the numeric age before display.
            ageTv.setText(teacherInfoBean.age + "岁");

            if (teacherInfoBean.is_concern == 1) {
                attentionTv.setText(getString(R.string.teacher_concerned));
                attentionTv.setBackgroundResource(R.drawable.shape_gray13);
            } else {
                attentionTv.setText(getString(R.string.teacher_attention));
                attentionTv.setBackgroundResource(R.drawable.shape_red13);
            }

            // Sex 1 shows the male icon; every other value, including unset, shows the female
            // icon.
            if(teacherInfoBean.sex == 1){
                sexImg.setBackgroundResource(R.mipmap.sex_man_icon);
            } else {
                sexImg.setBackgroundResource(R.mipmap.sex_woman_icon);
            }

            // A star_num of 3 shows three stars; zero or a negative value still shows one star.
            if (teacherInfoBean.star_num > 0) {
                starAdapter.setList(teacherInfoBean.star_num);
            } else {
                starAdapter.setList(1);
            }
            // An empty signature leaves singleTv with whatever text it already held.
            if (!TextUtils.isEmpty(teacherInfoBean.signature)) {
                singleTv.setText(teacherInfoBean.signature);
            }
        }
    }

    /**
     * Single dispatcher for taps from the share, teacher, public, quantity and order dialogs and
     * from the gift adapter; data is a GiftBean for item_gift_send and an Integer quantity for
     * dialog_gift_right, and is unused otherwise.
     */
    @Override
    public void onClick(int viewId, Object data) {
        switch (viewId) {
            case R.id.share_wx:
                if (teacherInfoBean != null) {
                    shareUtil.shareWx(teacherInfoBean.share_teacher_title, teacherInfoBean.share_teacher_content, teacherInfoBean.share_teacher_link, teacherInfoBean.avatar);
                }
                break;
            case R.id.share_wx_circel:
                shareUtil.shareCircle(teacherInfoBean.share_teacher_title, teacherInfoBean.share_teacher_content, teacherInfoBean.share_teacher_link, teacherInfoBean.avatar);
                break;
            case R.id.share_qq:
                shareUtil.shareQQ(teacherInfoBean.share_teacher_title, teacherInfoBean.share_teacher_content, teacherInfoBean.share_teacher_link, teacherInfoBean.avatar);
                break;
            case R.id.share_sina:
                shareUtil.shareSina(teacherInfoBean.share_teacher_title, teacherInfoBean.share_teacher_content, teacherInfoBean.share_teacher_link, teacherInfoBean.avatar);
                break;
            case R.id.dialog_teacher_share:
                shareDialog.showDialog();
                break;
            // The add and remove cases call the matching block request; the dialog offers only one
            // of them, as chosen in initTeacher.
            case R.id.dialog_teacher_add_break:
                requestAddBlack();
                break;
            case R.id.dialog_teacher_remove_break:
                requestRemoveBlack();
                break;
            case R.id.dialog_teacher_report:
                ActivityUtil.startReportTypeActivity(mContext, Integer.parseInt(teacherId));
                break;
            case R.id.login_dialog_right:
                cancelAttention();
                break;
            case R.id.item_gift_send:
                // Remembered here because the quantity and order dialogs that follow report only
                // their own values.
                selectGift=(GiftBean)data;
                giftNumberDialog.showDialog();
                break;
            case R.id.dialog_gift_right:
                int number=(Integer)data;

                // The quantity is stored on the gift so the reward screen receives it; the order
                // total is the discount price times the quantity, so a discount_price of 5 and a
                // quantity of 3 give 15.
                selectGift.size=number;
                orderDialog.setType(7,selectGift.discount_price*number);

                orderDialog.showDialog();
                break;

            case R.id.dialog_right:
                // Opens the reward screen with the teacher and the gift carrying the size set in
                // the dialog_gift_right step.
                ActivityUtil.startRewardTeacherActivity(mContext,teacherInfoBean,selectGift);
                break;
            default:
                break;
        }
    }

    /**
     * Requests the teacher identified by teacherId; the response returns under "teacher" and is
     * drawn by initTeacher.
     */
    private void doRequestTeacher(boolean showDialog) {
        Map<String, String> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.getAuth_token());
        }
        map.put("user_id",teacherId+"");
        teacherPresenter.getTeacherInfo(showDialog, mContext,"teacher", map);
    }

    /**
     * Only page 1 with a page size of 20 is ever requested, since onLoadMore does nothing.
     */
    private void doRequestGift(boolean showDialog){
        Map<String, String> map = new HashMap<>();
        map.put("page", "1");
        map.put("pageSize", "20");
        giftPresenter.getGiftList(showDialog, mContext, "gift", map);
    }



    /**
     * Unblocking sends the teacher id as black_uid, while blocking below sends it as user_id;
     * responses return under "remove" and "add".
     */
    private void requestRemoveBlack() {
        Map<String, String> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.getAuth_token());
        }
        map.put("black_uid", teacherInfoBean.user_id + "");
        blackPresenter.removeBlack("remove", map);
    }

    private void requestAddBlack() {
        Map<String, String> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.getAuth_token());
        }
        map.put("user_id", teacherInfoBean.user_id + "");
        blackPresenter.addBlack("add", map);
    }

    /**
     * Reloads both the teacher and the gift list without loading dialogs, because the pull gesture
     * already shows progress.
     */
    @Override
    public void onPullRefresh() {
        doRequestTeacher(false);
        doRequestGift(false);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public void share(int platform, Object shareObject) {

    }

    /**
     * Passes results on to the share SDK so that replies from the share target apps reach
     * ShareUtil's callbacks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The refresh spinner is stopped first, whichever request finished.
     */
    @Override
    public void onSuccess(String id, Object data) {
        myRefreshLayout.setRefreshFinished();
        if (id.equals("gift")){
            baseListBean=(BaseListBean)data;
            if (baseListBean!=null){
                giftBeanList=baseListBean.list;

                // A null or empty gift list leaves the adapter showing its previous items.
                if (giftBeanList!=null&&giftBeanList.size()>0){
                    giftAdapter.setList(giftBeanList);
                }
            }
        }else  if (id.equals("teacher")) {
            teacherInfoBean = (TeacherDetailBean) data;
            initTeacher();
        } else if (id.equals("add")) {
            // Block and unblock update the local flag and swap the dialog option without
            // refetching, then post the teacher bean on RxBus code 1016.
            teacherInfoBean.black = 1;
            teacherDialog.removeBlack();
            ToastUtil.showToast("已加入黑名单");
            RxBus.get().send(1016, teacherInfoBean);
        } else if (id.equals("remove")) {
            teacherInfoBean.black = 0;
            teacherDialog.addBlack();
            ToastUtil.showToast("已移出黑名单");
            RxBus.get().send(1016, teacherInfoBean);
        } else if (id.equals("attention")) {
            // Follow changes update both teacherInfoBean and movingBean so the button style and
            // the bean posted on code 1005 agree.
            teacherInfoBean.is_concern = 1;
            movingBean.is_concern = 1;
            attentionTv.setText(getString(R.string.teacher_concerned));
            attentionTv.setBackgroundResource(R.drawable.shape_gray13);
            RxBus.get().send(1005,movingBean);
        } else if (id.equals("un_attention")) {
            teacherInfoBean.is_concern = 0;
            movingBean.is_concern = 0;
            attentionTv.setText(getString(R.string.teacher_attention));
            attentionTv.setBackgroundResource(R.drawable.shape_red13);
            RxBus.get().send(1005,movingBean);
        }
    }

    /**
     * After the base handling and stopping the spinner, the server message is shown as a toast
     * only while AppConfig.isToken is false.
     */
    @Override
    public void onFailure(String id, String errorCode, String errorMsg) {
        super.onFailure(id, errorCode, errorMsg);
        myRefreshLayout.setRefreshFinished();
        if (!AppConfig.isToken) {
            ToastUtil.showToast(errorMsg);
        }
    }
}
