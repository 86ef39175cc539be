/*
 * Shows the replies under one comment, whose id and reply count arrive as the "comment_id" and
 * "comment_size" extras, and lets the user post a new reply. Pages of 20 are fetched through
 * MovingPresenter under the request type "list", and replies go out through CommentPresenter under
 * "commentChild"; both answers come back through onSuccess and onFailure keyed by that type
 * string. page and isFirst are shared by pull-to-refresh, load-more and the reload that follows a
 * posted reply. After a reply the count is increased, a CommentBean with the new count is sent on
 * RxBus event 1007, and the list reloads from page 1.
 */
package cn.melvarex.kxys.model.find.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.find.CommentBean;
import cn.melvarex.kxys.bean.find.CommentChildBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.model.find.adapter.MoreReplyAdapter;
import cn.melvarex.kxys.model.find.presenter.CommentPresenter;
import cn.melvarex.kxys.model.find.presenter.MovingPresenter;
import cn.melvarex.kxys.util.SoftInputUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyRefreshLayout;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;

import gorden.rxbus2.RxBus;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MovingReplayActivity extends BaseActivity implements MyRefreshLayout.OnRefreshListener {
    private TitleBar titleBar;
    private RecyclerView mRecyclerView;
    private MyRefreshLayout myRefreshLayout;
    private EditText replayEt;
    private ImageView replayImg;

    private MovingPresenter movingPresenter;
    private CommentPresenter commentPresenter;
    /**
     * Id of the comment whose replies are shown; -1 means the extra was missing, and then no list
     * is requested.
     */
    private int parent_id;
    private int size;
    /**
     * One-based page number sent with each list request; load-more raises it before asking and a
     * failed list request lowers it again.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * True until the first non-empty page of a load arrives; it picks the first argument passed to
     * the adapter's setList.
     */
    private boolean isFirst = true;
    private CommentChildBean commentChildBean;
    private List<CommentChildBean.ParentComment> commentBeanList;
    private MoreReplyAdapter moreReplyAdapter;
    /**
     * Carries the comment id and reply count posted on RxBus after each successful reply.
     */
    private CommentBean commentBean;
    private UserInfoBean userInfoBean;

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        mRecyclerView = (RecyclerView) findViewById(R.id.replay_rv);
        myRefreshLayout = (MyRefreshLayout) findViewById(R.id.public_refresh_view);
        replayEt = (EditText) findViewById(R.id.replay_et);
        replayImg = (ImageView) findViewById(R.id.replay_img);
    }

    @Override
    public void initData() {
        titleBar.init(this);
        commentBean = new CommentBean();
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        myRefreshLayout.setOnRefreshListener(this);

        commentPresenter = new CommentPresenter(MovingReplayActivity.this);
        movingPresenter = new MovingPresenter(MovingReplayActivity.this);
        Intent intent = getIntent();
        if (intent != null) {
            parent_id = intent.getIntExtra("comment_id", -1);
            size = intent.getIntExtra("comment_size", 0);
            commentBean.id = parent_id;
            commentBean.reply_num = size;
            if (size != 0) {
                // Example: a count of 3 gives the title "3条回复".
                titleBar.setTitle(size + "条回复");
            } else {
                // With size 0 this reads "暂无回复".
                titleBar.setTitle("暂无回复");
            }
        }

        moreReplyAdapter = new MoreReplyAdapter(MovingReplayActivity.this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(moreReplyAdapter);
        if (parent_id != -1) {
            doRequest(true);
        }

    }

    @Override
    public void initListener() {
        // Clicking the list hides the keyboard, throttled to one click per second.
        RxView.clicks(mRecyclerView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        View focus = getCurrentFocus();
                        if (focus != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                });
        RxView.clicks(replayImg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        requestReplay();
                    }
                });
        replayEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    requestReplay();
                }
                return true;
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Starting a drag also hides the keyboard.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    SoftInputUtil.hideSoftKeyboard(mContext, replayEt);
                }
            }
        });
    }

    @Override
    public void onFailure(String requestType, String code, String message) {
        myRefreshLayout.setRefreshFinished();
        super.onFailure(requestType, code, message);
        // Undoes the increment from onLoadMore so the same page is asked for next time; example, a
        // failed page 2 sets page back to 1. A failed first load leaves page at 0, so the next
        // load-more asks for page 1 again.
        if (requestType.equals("list")) {
            page--;
        }
        // The message is shown only while AppConfig.isToken is false.
        if (!AppConfig.isToken) {
            ToastUtil.showToast(message);
        }
    }

    @Override
    public void onSuccess(String requestStyle, Object object) {
        if (requestStyle.equals("list")) {
            myRefreshLayout.setRefreshFinished();
            commentChildBean = (CommentChildBean) object;
            setRequestData();
        } else if (requestStyle.equals("commentChild")) {
            // Count, title and the RxBus copy all move up by one before the list reloads from page
            // 1 with the bottom flag cleared.
            size += 1;
            commentBean.reply_num = size;
            RxBus.get().send(1007, commentBean);
            titleBar.setTitle(size + "条回复");
            replayEt.setText("");
            myRefreshLayout.setIsBottom(false);
            page = 1;
            isFirst = true;
            doRequest(false);
        }
    }

    /**
     * A null bean or null list leaves the view unchanged. An empty list, or one shorter than
     * pageSize, marks the end: for example 12 replies against 20 means no further page.
     */
    private void setRequestData() {
        if (commentChildBean != null) {
            commentBeanList = commentChildBean.list;
            if (commentBeanList != null) {
                if (commentBeanList.size() > 0) {
                    if (isFirst) {
                        isFirst = false;
                        moreReplyAdapter.setList(false, commentBeanList, commentChildBean.parent_record);
                    } else {
                        moreReplyAdapter.setList(true, commentBeanList, commentChildBean.parent_record);
                    }
                    if (commentBeanList.size() < pageSize) {
                        myRefreshLayout.setIsBottom(true);
                    }
                } else {
                    myRefreshLayout.setIsBottom(true);
                }
            }
        }
    }

    /**
     * 列表请求
     */
    private void doRequest(boolean isShow) {
        // All parameters go as strings; isShow is true only for the first load from initData.
        Map<String, String> map = new HashMap<>();
        map.put("parent_id", parent_id + "");
        map.put("page", page + "");
        map.put("pageSize", pageSize + "");
        movingPresenter.doRequestTwo(isShow, mContext, "list", map);
    }

    /**
     * 回复
     */
    private void requestReplay() {
        // Only a completely empty field is rejected; text made of spaces is sent as typed.
        if (TextUtils.isEmpty(replayEt.getText().toString())) {
            ToastUtil.showToast(R.string.teacher_comment_empty);
        } else {
            Map<String, String> map = new HashMap<>();
            // Without a stored user the request goes out with no auth_token.
            if (userInfoBean != null) {
                map.put("auth_token", userInfoBean.auth_token);
            }
            map.put("content", replayEt.getText().toString());
            map.put("parent_id", parent_id + "");
            //二级评论
            commentPresenter.doRequestChild(mContext, "commentChild", map);
            //隐藏软键盘
            SoftInputUtil.hideSoftKeyboard(mContext, replayEt);
        }
    }

    @Override
    public void onPullRefresh() {
        // Clears the end-of-list flag and restarts from page 1, so the next result goes to the
        // adapter as a first page.
        myRefreshLayout.setIsBottom(false);
        page = 1;
        isFirst = true;
        doRequest(false);
    }

    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; onFailure lowers it if the request fails.
        page++;
        doRequest(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent runs only for touches no child view consumed, so taps on empty
        // space hide the keyboard.
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_replay;
    }
}
