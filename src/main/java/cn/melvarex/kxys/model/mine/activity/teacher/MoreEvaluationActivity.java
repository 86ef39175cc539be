/*
 * Shows a teacher's profile header and star rating from a parcelled TeacherDetailBean, then pages
 * through that teacher's evaluations with EvaluationPresenter, whose replies come back through
 * onSuccess and onFailure under the tag "evaluation". Pull-to-refresh sets page to 1 and isFirst
 * to true, so setRequestData treats the next reply as a first page. Load-more moves page forward,
 * and a short or empty page sets the bottom flag. Follow and unfollow requests go through
 * AttentionPresenter under the tags "attention" and "un_attention". On success both local beans
 * take the new flag, and a MovingBean is sent on RxBus code 1005; attentionTeacher handles that
 * code and updates the two follow icons.
 */
package cn.melvarex.kxys.model.mine.activity.teacher;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.BaseListBean;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.find.MovingBean;
import cn.melvarex.kxys.bean.teacher.TeacherDetailBean;
import cn.melvarex.kxys.bean.teacher.UserEvaluationBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.dialog.PublicDialog;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.find.presenter.AttentionPresenter;
import cn.melvarex.kxys.model.home.adapter.EvaluationStarAdapter;
import cn.melvarex.kxys.model.mine.adapter.UserEvaluationAdapter;
import cn.melvarex.kxys.model.mine.presenter.EvaluationPresenter;
import cn.melvarex.kxys.util.EmptyViewUtil;
import cn.melvarex.kxys.util.GlideImageLoader;
import cn.melvarex.kxys.util.LogUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyRefreshLayout;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;

import gorden.rxbus2.RxBus;
import gorden.rxbus2.Subscribe;
import gorden.rxbus2.ThreadMode;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MoreEvaluationActivity extends BaseActivity implements MyRefreshLayout.OnRefreshListener, MyOnClickListener {
    private AttentionPresenter attentionPresenter;
    private EvaluationPresenter evaluationPresenter;
    private MyRefreshLayout myRefreshLayout;
    private TitleBar titleBar;
    /**
     * Teacher taken from the "evaluation" extra. When it is null the header stays unfilled, follow
     * actions do nothing, and the list request carries no teacher id.
     */
    private TeacherDetailBean teacherInfoBean;
    private UserEvaluationAdapter evaluationAdapter;
    private List<UserEvaluationBean> evaluationList;
    /**
     * Event payload reused for every 1005 broadcast. It carries this teacher's user_id and the
     * current follow flag.
     */
    private MovingBean movingBean;
    private BaseListBean baseListBean;
    private UserInfoBean userInfoBean;
    private RecyclerView starRecyclerView, evaluationRecyclerView;
    private EvaluationStarAdapter evaluationStarAdapter;
    private ImageView attentionImg, noAttentionImg, headImg, sexImg;
    private TextView nameTv, ageTv, numEvaluationTv;
    private PublicDialog publicDialog;
    private EmptyViewUtil emptyViewUtil;

    /**
     * True until a non-empty page has been shown since the last refresh. It picks the first
     * argument given to evaluationAdapter.setList.
     */
    private boolean isFirst = true;
    /**
     * One-based page number sent with each request. It is advanced before a load-more request and
     * rolled back in onFailure.
     */
    private int page = 1;
    /**
     * Rows asked for per page. A reply with fewer rows than this means there is nothing more to
     * load.
     */
    private int pageSize = 20;

    @Override
    public void onFailure(String url, String errorCode, String msg) {
        // Stops the refresh indicator whatever the tag, so a failed follow request also ends any
        // pull in progress.
        myRefreshLayout.setRefreshFinished();
        super.onFailure(url, errorCode, msg);
        if (url.equals("evaluation")) {
            // Undoes the increment from onLoadMore. For example, a failed load of page 3 leaves
            // page at 2, so the next load-more asks for 3 again.
            page--;
        }
        if (!AppConfig.isToken) {
            ToastUtil.showToast(msg);
        }
    }

    @Override
    public void onSuccess(String url, Object data) {
        if (url.equals("evaluation")) {
            myRefreshLayout.setRefreshFinished();
            baseListBean = (BaseListBean) data;
            setRequestData();
        } else if (url.equals("attention")) {  //关注老师
            // Both the teacher bean and the event payload take the server's new flag before the
            // broadcast, so the 1005 event carries it.
            teacherInfoBean.is_concern = 1;
            movingBean.is_concern = 1;
            RxBus.get().send(1005, movingBean);
        } else if (url.equals("un_attention")) {  //取消关注
            teacherInfoBean.is_concern = 0;
            movingBean.is_concern = 0;
            RxBus.get().send(1005, movingBean);

        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        myRefreshLayout = findViewById(R.id.public_refresh_view);
        titleBar = findViewById(R.id.title_bar);
        headImg = findViewById(R.id.more_evaluation_head);
        nameTv = findViewById(R.id.more_evaluation_name);
        ageTv = findViewById(R.id.more_evaluation_age);
        sexImg = findViewById(R.id.more_evaluation_sex);
        attentionImg = findViewById(R.id.more_evaluation_attention);
        noAttentionImg = findViewById(R.id.more_evaluation_no_attention);
        numEvaluationTv = findViewById(R.id.teacher_more_num);
        evaluationRecyclerView = findViewById(R.id.teacher_more_rv);
        starRecyclerView = findViewById(R.id.more_evaluation_stars);

    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void initData() {
        titleBar.init(this);
        titleBar.setTitle(getString(R.string.teacher_evaluation_detail));
        emptyViewUtil = new EmptyViewUtil(this);
        // The empty view is built here but handed to the adapter only when a page comes back
        // empty.
        emptyViewUtil.initEmptyView(myRefreshLayout, R.mipmap.no_comment, R.string.no_comment);

        movingBean = new MovingBean();
        // Confirmation shown before unfollowing. Its right button reaches onClick as
        // login_dialog_right.
        publicDialog = new PublicDialog(this, this, 14);
        attentionPresenter = new AttentionPresenter(this);
        evaluationPresenter = new EvaluationPresenter(this);
        myRefreshLayout.setOnRefreshListener(this);
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        evaluationStarAdapter = new EvaluationStarAdapter(this);
        GridLayoutManager myLayoutManager = new GridLayoutManager(mContext, 5);
        starRecyclerView.setLayoutManager(myLayoutManager);
        starRecyclerView.setAdapter(evaluationStarAdapter);
        // Nested scrolling is off, so the star grid takes no part in the outer layout's scrolling.
        starRecyclerView.setNestedScrollingEnabled(false);
        starRecyclerView.setHasFixedSize(false);

        Intent intent = getIntent();
        if (intent != null) {
            teacherInfoBean = intent.getParcelableExtra("evaluation");
            if (teacherInfoBean != null) {
                // Seeds the payload so that later broadcasts name this teacher.
                movingBean.user_id = teacherInfoBean.user_id;
                movingBean.is_concern = teacherInfoBean.is_concern;
                //头像
                GlideImageLoader.getInstance().loadImageOptions(teacherInfoBean.avatar, headImg);
                ageTv.setText(teacherInfoBean.age + "岁");
                // Follow icons are set only when no user is stored or the teacher is someone else.
                // On one's own profile they keep their layout state.
                if (userInfoBean == null || teacherInfoBean.user_id != userInfoBean.users_id) {
                    if (teacherInfoBean.is_concern == 1) {
                        attentionImg.setVisibility(View.VISIBLE);
                        noAttentionImg.setVisibility(View.GONE);
                    } else {
                        attentionImg.setVisibility(View.GONE);
                        noAttentionImg.setVisibility(View.VISIBLE);
                    }
                }
                if (teacherInfoBean.sex == 1) {
                    sexImg.setBackgroundResource(R.mipmap.sex_man_icon);
                } else {
                    sexImg.setBackgroundResource(R.mipmap.sex_woman_icon);
                }
                nameTv.setText(teacherInfoBean.nickname);
                //星星
                if (teacherInfoBean.star_num > 0) {
                    evaluationStarAdapter.setList(teacherInfoBean.star_num);
                } else {
                    // A star_num of 0 or less falls back to 1, so the star adapter never gets a
                    // count below 1.
                    evaluationStarAdapter.setList(1);
                }
            }
        }
        //订单评价列表
        evaluationAdapter = new UserEvaluationAdapter(this);
        LinearLayoutManager myLinearLayoutManager = new LinearLayoutManager(mContext);
        evaluationRecyclerView.setLayoutManager(myLinearLayoutManager);
        evaluationRecyclerView.setAdapter(evaluationAdapter);
        // Shows a total of 0 until the first page arrives. The string resource is formatted with
        // the count and then parsed as HTML, with the compact flag on newer SDKs.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            numEvaluationTv.setText(Html.fromHtml(String.format(getString(R.string.order_user_evaluation), "0"), Html.FROM_HTML_MODE_COMPACT));
        } else {
            numEvaluationTv.setText(Html.fromHtml(String.format(getString(R.string.order_user_evaluation), "0")));
        }
        // Only the first load passes true to show the progress dialog. Refresh and load-more pass
        // false.
        doRequest(true);
    }

    @SuppressLint("StringFormatInvalid")
    private void setRequestData() {
        // Only a non-empty page updates the total text. An empty page leaves the previous count.
        if (baseListBean != null) {
            evaluationList = baseListBean.list;
            if (evaluationList != null && evaluationList.size() > 0) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    numEvaluationTv.setText(Html.fromHtml(String.format(getString(R.string.order_user_evaluation), baseListBean.total + ""), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    numEvaluationTv.setText(Html.fromHtml(String.format(getString(R.string.order_user_evaluation), baseListBean.total + "")));
                }
                // The adapter gets false for the first page after a refresh and true for every
                // later page.
                if (isFirst) {
                    isFirst = false;
                    evaluationAdapter.setList(false, evaluationList);
                } else {
                    evaluationAdapter.setList(true, evaluationList);
                }
                // With pageSize 20, a page of 13 rows sets the bottom flag, and it stays set until
                // onPullRefresh clears it.
                if (evaluationList.size() < pageSize) {
                    myRefreshLayout.setIsBottom(true);
                }
            } else {
                // An empty first page gives the adapter an empty list before the empty view is
                // attached. An empty later page leaves the list untouched.
                if (isFirst) {
                    evaluationAdapter.setList(false, new ArrayList<UserEvaluationBean>());
                }
                evaluationAdapter.setEmptyView(emptyViewUtil.getEmptyView());
                myRefreshLayout.setIsBottom(true);
            }
        }
    }

    /**
     * 获取评价List
     */
    private void doRequest(boolean isShow) {
        // auth_token is left out when no user is stored, and teacher_users_id when no teacher was
        // passed.
        Map<String, String> params = new HashMap<>();
        if (userInfoBean != null) {
            params.put("auth_token", userInfoBean.auth_token);
        }
        if (teacherInfoBean != null) {
            params.put("teacher_users_id", teacherInfoBean.user_id + "");
            LogUtil.e("2222技师id==" + teacherInfoBean.user_id);
        }
        params.put("page", page + "");
        params.put("pageSize", pageSize + "");
        evaluationPresenter.getEvaluationList(isShow, mContext, "evaluation", params);
    }

    /**
     * 取消关注
     */
    private void cancelAttention() {
        // Does nothing without a teacher. The reply returns to onSuccess under "un_attention",
        // which clears the flags.
        if (teacherInfoBean != null) {
            Map<String, String> params = new HashMap<>();
            if (userInfoBean != null) {
                params.put("auth_token", userInfoBean.auth_token);
            }
            params.put("concern_user_id", teacherInfoBean.user_id + "");
            attentionPresenter.requestUnAttention(true, mContext, "un_attention", params);
        }
    }


    /**
     * 关注
     */
    private void attention() {
        // Does nothing without a teacher. The reply returns to onSuccess under "attention", which
        // sets the flags to 1.
        if (teacherInfoBean != null) {
            Map<String, String> params = new HashMap<>();
            if (userInfoBean != null) {
                params.put("auth_token", userInfoBean.auth_token);
            }
            params.put("concern_user_id", teacherInfoBean.user_id + "");
            attentionPresenter.requestAttention(true, mContext, "attention", params);
        }
    }

    @Override
    public void initListener() {
        // throttleFirst keeps the first tap in each one-second window. A tap on the followed icon
        // asks for confirmation, while a tap on the other icon follows at once.
        RxView.clicks(attentionImg).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                publicDialog.showDialog();
            }
        });
        RxView.clicks(noAttentionImg).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                attention();
            }
        });
    }


    @Override
    public void onClick(int id, Object data) {
        // Only the dialog's right button unfollows; all other ids are ignored.
        if (id == R.id.login_dialog_right) {
            cancelAttention();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPullRefresh() {
        // Clears the bottom flag so load-more works again after a refresh.
        myRefreshLayout.setIsBottom(false);
        page = 1;
        isFirst = true;
        doRequest(false);
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request; onFailure takes it back if the request fails.
        page++;
        doRequest(false);
    }

    @Override
    public void onPullDistance(int i) {

    }

    /**
     * Runs on the main thread for 1005 events about this teacher, including ones sent by other
     * screens and by this one, so the icons follow the latest state.
     */
    @Subscribe(
            code = 1005,
            threadMode = ThreadMode.MAIN
    )
    public void attentionTeacher(MovingBean movingBean) {
        // Events about other teachers are ignored. When no teacher was passed, every event is
        // ignored.
        if (teacherInfoBean == null || movingBean.user_id != teacherInfoBean.user_id) {
            return;
        }
        teacherInfoBean.is_concern = movingBean.is_concern;
        // Keeps this screen's payload in step, so its next broadcast carries the current flag.
        this.movingBean.is_concern = movingBean.is_concern;
        //关注取消
        if (movingBean.is_concern == 1) {
            attentionImg.setVisibility(View.VISIBLE);
            noAttentionImg.setVisibility(View.GONE);
        } else {
            attentionImg.setVisibility(View.GONE);
            noAttentionImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_more_evaluation;
    }
}
