/*
 * Shows a paged list of posts (MovingBean) for the user id passed in the intent, with
 * pull-to-refresh and load-more. initData decides whether the list belongs to the logged-in
 * viewer, which sets the avatar source, title, send-post button and empty text, and then asks for
 * the first page. doRequest sends user_id, page and pageSize through CirclePresenter, whose answer
 * returns via onSuccess or onFailure. page and isFirst are shared state: refresh and bus event
 * 1015 reset them, load-more increments page, and isFirst picks the setList mode. Bus events 1005,
 * 1006 and 1021 update single items in the adapter without a reload.
 */
package cn.melvarex.kxys.model.mine.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.BaseListBean;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.find.MovingBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.mine.adapter.MyCircleAdapter;
import cn.melvarex.kxys.model.mine.presenter.CirclePresenter;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.EmptyViewUtil;
import cn.melvarex.kxys.util.GlideImageLoader;
import cn.melvarex.kxys.util.SharedPreferencesUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyCircleImageView;
import cn.melvarex.kxys.widget.MyRefreshLayout;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;

import gorden.rxbus2.Subscribe;
import gorden.rxbus2.ThreadMode;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * <p>类说明：技师朋友圈显示界面</p>
 */
public class TeacherCircleActivity extends BaseActivity implements MyOnClickListener, MyRefreshLayout.OnRefreshListener {
    private TitleBar titleBar;
    public MyRefreshLayout myRefreshLayout;
    private MyCircleAdapter circleAdapter;
    private RecyclerView mRecyclerView;
    private BaseListBean baseListBean;
    private List<MovingBean> movingList;
    private UserInfoBean userInfoBean;
    private EmptyViewUtil emptyViewUtil;
    private int page = 1;
    private int pageSize = 20;

    private boolean isFirst = true;
    private CirclePresenter circlePresenter;

    private MyCircleImageView myCircleImageView;
    private int teacherId;
    private String imgUrl;

    private boolean isMine;

    /**
     * The refresh spinner is stopped first. page-- undoes the increment from onLoadMore, so the
     * next load-more asks for the same page again. For example, a failure on page 3 puts page back
     * to 2.
     */
    @Override
    public void onFailure(String apiName, String url, String error) {
        myRefreshLayout.setRefreshFinished();
        super.onFailure(apiName, url, error);
        page--;
        if (!AppConfig.isToken) {
            ToastUtil.showToast(error);
        }
    }

    @Override
    public void onSuccess(String apiName, Object result) {
        myRefreshLayout.setRefreshFinished();
        // This cast assumes the presenter always delivers a BaseListBean on success.
        baseListBean = (BaseListBean) result;
        setResultData();
    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_my_circle;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        mRecyclerView = (RecyclerView) findViewById(R.id.my_circle_rv);
        myRefreshLayout = (MyRefreshLayout) findViewById(R.id.public_refresh_view);
        myCircleImageView = (MyCircleImageView) findViewById(R.id.my_circle_head);
    }

    @Override
    public void initData() {
        myRefreshLayout.setOnRefreshListener(this);
        circlePresenter = new CirclePresenter(this);
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();

        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, teacherId defaults to 0. doRequest then sends no request at
            // all.
            teacherId = intent.getIntExtra("user_id", 0);
            imgUrl = intent.getStringExtra("teacher_head");
            // The list counts as the viewer's own only when a user is logged in and that user's id
            // equals teacherId. Without a logged-in user, it is always treated as someone else's.
            if (userInfoBean != null && userInfoBean.users_id == teacherId) {
                isMine = true;
                // A locally saved head_uri takes priority over the server avatar.
                if (!TextUtils.isEmpty((String) SharedPreferencesUtil.getInstance().get("head_uri", ""))) {
                    myCircleImageView.setImageURI((String) SharedPreferencesUtil.getInstance().get("head_uri", ""));
                } else {
                    GlideImageLoader.getInstance().loadImageOptions(userInfoBean.getAvatar(), myCircleImageView);
                }

            } else {
                //非自己，加载TA的头像
                if (!TextUtils.isEmpty(imgUrl)) {
                    GlideImageLoader.getInstance().loadImageOptions(imgUrl, myCircleImageView);
                }
            }
        }

        titleBar.init(this);
        if (isMine) {
            titleBar.setTitle(getString(R.string.mine_moving));
            titleBar.setRightImg(R.mipmap.moving_photo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到发朋友圈的界面
                    ActivityUtil.startActivity(mContext, SendMovingActivity.class);
                }
            });
        } else {
            titleBar.setTitle(getString(R.string.teacher_moving));
        }
        emptyViewUtil = new EmptyViewUtil(this);
        if (isMine) {
            emptyViewUtil.initEmptyView(myRefreshLayout, R.mipmap.no_data_bg, R.string.no_moving_mine);
        } else {
            emptyViewUtil.initEmptyView(myRefreshLayout, R.mipmap.no_data_bg, R.string.no_moving_other);
        }
        circleAdapter = new MyCircleAdapter(mContext, this);
        mRecyclerView.setFocusable(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(circleAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);

        // Only this first load passes true to the presenter. Refresh, load-more and the 1015
        // reload all pass false.
        doRequest(true);
    }

    /**
     * 设置返回数据
     */
    private void setResultData() {
        if (baseListBean != null) {
            movingList = baseListBean.list;

            if (movingList != null && movingList.size() > 0) {
                // isFirst chooses setList(false) for the first page after start or reset, and
                // setList(true) for every later page. For example, page 1 with 20 items uses false
                // and clears isFirst, and page 2 then uses true.
                if (isFirst) {
                    isFirst = false;
                    circleAdapter.setList(false, movingList);
                } else {
                    circleAdapter.setList(true, movingList);
                }
                // A page with fewer than pageSize (20) items is taken as the last one. For
                // example, 7 items on page 2 turn load-more off. Exactly 20 items leaves it on,
                // and an empty next page then ends it in the else branch.
                if (movingList.size() < pageSize) {
                    myRefreshLayout.setIsBottom(true);
                }
            } else {
                // An empty or null list ends load-more. On the first page it also clears the
                // adapter and shows the empty view.
                if (isFirst) {
                    circleAdapter.setList(false, new ArrayList<MovingBean>());
                    circleAdapter.setEmptyView(emptyViewUtil.getEmptyView());
                }
                myRefreshLayout.setIsBottom(true);
            }
        } else {
            // A null response shows the empty view and stops load-more.
            myRefreshLayout.setIsBottom(true);
            circleAdapter.setEmptyView(emptyViewUtil.getEmptyView());
        }
    }

    /**
     * 请求朋友圈数据
     */
    private void doRequest(boolean isFirst) {
        if (0 != teacherId) {
            Map<String, String> data = new HashMap<>();
            // auth_token is sent only when a user is logged in.
            if (userInfoBean != null) {
                data.put("auth_token", userInfoBean.auth_token);
            }
            data.put("user_id", teacherId + "");
            data.put("page", page + "");
            data.put("pageSize", pageSize + "");
            circlePresenter.doRequest(isFirst, mContext, "", data);
        }
    }

    @Override
    public void initListener() {
        RxView.clicks(myCircleImageView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Tapping the avatar opens the profile for teacherId, whether or not it is the
                // viewer's own.
                ActivityUtil.startTeacherInfoActivity(mContext, teacherId);
            }
        });
    }

    @Override
    public void onClick(int viewId, Object object) {
        // The image and the play button both open the same post detail screen with the same
        // arguments.
        switch (viewId) {
            case R.id.item_moving_img:
                //跳转到朋友圈详情界面
                MovingBean movingBean = (MovingBean) object;
                ActivityUtil.startMovingContentActivity(mContext, movingBean, 0, true);
                break;
            case R.id.item_play_img:
                MovingBean play_movingBean = (MovingBean) object;
                ActivityUtil.startMovingContentActivity(mContext, play_movingBean, 0, true);
                break;

        }
    }

    @Override
    public void onPullDistance(int distance) {

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullRefresh() {
        // Resetting page to 1 and isFirst to true makes the next response use setList(false).
        // setIsBottom(false) turns load-more back on after a previous last page.
        page = 1;
        isFirst = true;
        if (movingList != null) {
            // movingList is the list from the last response, so clearing it empties that list
            // object.
            movingList.clear();
        }
        myRefreshLayout.setIsBottom(false);
        doRequest(false);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // page moves forward before the request is sent. onFailure moves it back if the request
        // fails.
        page++;
        doRequest(false);
    }

    /**
     * 更新朋友圈状态（点赞/取消点赞）走这里
     *
     * @param movingBean
     */
    @Subscribe(code = 1006, threadMode = ThreadMode.MAIN)
    public void likeTeacher(MovingBean movingBean) {
        // Bus code 1006 carries a like or unlike change for one post, and the adapter applies it
        // to that post.
        circleAdapter.updateLike(movingBean);
    }

    /**
     * 更新朋友圈状态（关注/取消关注）走这里
     *
     * @param movingBean
     */
    @Subscribe(code = 1005, threadMode = ThreadMode.MAIN)
    public void attentionTeacher(MovingBean movingBean) {
        // Bus code 1005 carries a follow or unfollow change, and the adapter applies it.
        circleAdapter.updateAttention(movingBean);
    }

    /**
     * 更新数据
     */
    @Subscribe(code = 1015, threadMode = ThreadMode.MAIN)
    public void updateMoving() {
        // This does the same as pull-to-refresh but also drops the movingList reference, and it
        // runs on the main thread when bus code 1015 arrives.
        page = 1;
        isFirst = true;
        if (movingList != null) {
            movingList.clear();
            movingList = null;
        }
        myRefreshLayout.setIsBottom(false);
        doRequest(false);
    }

    /**
     * 删除朋友圈信息
     *
     * @param movingBean
     */
    @Subscribe(code = 1021, threadMode = ThreadMode.MAIN)
    public void deleteMoveBean(MovingBean movingBean) {
        // Bus code 1021 removes the given post through the adapter without asking the server
        // again.
        circleAdapter.deleteAttention(movingBean);
    }
}
