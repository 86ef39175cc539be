/*
 * Shows the signed-in user's comment messages in a paged list with pull-to-refresh and load-more,
 * and lets the user delete a message after confirming in a dialog. initData builds the views,
 * adapter and presenter and loads page 1. Refresh and load-more set page and isFirst before
 * calling doRequest, and onSuccess or onFailure, keyed by the tags "list" and "delete", apply the
 * reply. Deleting takes two steps: tapping an item stores it in selectMsgBean and opens the
 * dialog, and the dialog's right button then sends the delete request for the stored item.
 */
package cn.melvarex.kxys.model.message.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.BaseListBean;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.msg.CommentMsgBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.dialog.PublicDialog;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.message.adapter.CommentMsgAdapter;
import cn.melvarex.kxys.model.message.presenter.CommentMsgPresenter;
import cn.melvarex.kxys.util.EmptyViewUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyRefreshLayout;
import cn.melvarex.kxys.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论消息
 */
public class CommentMsgActivity extends BaseActivity implements MyRefreshLayout.OnRefreshListener, MyOnClickListener {
    private TitleBar titleBar;
    private RecyclerView mRecyclerView;
    private MyRefreshLayout myRefreshLayout;
    private CommentMsgAdapter commentMsgAdapter;
    private CommentMsgPresenter msgPresenter;
    private UserInfoBean userInfoBean;
    /**
     * page starts at 1 and is raised before each load-more request. pageSize is both sent to the
     * server and used to detect the last page.
     */
    private int page = 1, pageSize = 20;
    private BaseListBean baseListBean;
    private List<CommentMsgBean> commentMsgBeanList;
    private EmptyViewUtil emptyViewUtil;
    /**
     * Stays true until the first page after launch or refresh arrives, and decides the first
     * argument passed to the adapter's setList.
     */
    private boolean isFirst = true;
    private PublicDialog publicDialog;
    private CommentMsgBean selectMsgBean;

    @Override
    public void onFailure(String tag, String code, String msg) {
        // A failed load-more undoes its page++. If loading page 3 fails, page goes back to 2, so
        // the next load-more asks for 3 again; page 1 is never lowered.
        if (tag.equals("list") && page > 1) {
            page--;
        }
        // This runs for every failed tag, including "delete", so the refresh indicator is stopped
        // whichever request failed.
        myRefreshLayout.setRefreshFinished();
        super.onFailure(tag, code, msg);
        // The message is shown as a toast only while AppConfig.isToken is false.
        if (!AppConfig.isToken) {
            ToastUtil.showToast(msg);
        }

    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.public_activity_recyleview;
    }

    @Override
    public void onSuccess(String tag, Object data) {
        if (tag.equals("list")) {
            myRefreshLayout.setRefreshFinished();
            // The reply's data is cast to BaseListBean, whose list field holds this page's
            // messages.
            baseListBean = (BaseListBean) data;
            setRequestData();
        } else if (tag.equals("delete")) {
            // commentMsgBeanList holds only the most recently loaded page, as set in
            // setRequestData, so the message is taken out of the adapter's whole list.
            // selectMsgBean is the item picked in onClick.
            commentMsgAdapter.remove(selectMsgBean);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        mRecyclerView = (RecyclerView) findViewById(R.id.public_rv);
        myRefreshLayout = (MyRefreshLayout) findViewById(R.id.public_refresh_view);
    }

    @Override
    public void initData() {
        publicDialog = new PublicDialog(this, this, 15);
        emptyViewUtil = new EmptyViewUtil(mContext);
        emptyViewUtil.initEmptyView(myRefreshLayout, R.mipmap.no_comment, R.string.no_comment);
        myRefreshLayout.setOnRefreshListener(this);
        msgPresenter = new CommentMsgPresenter(this);
        // The stored user may be null, and doRequest then sends the list request without an
        // auth_token.
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        titleBar.init(this);
        titleBar.setTitle(getString(R.string.msg_comment));
        commentMsgAdapter = new CommentMsgAdapter(this, this, userInfoBean);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(commentMsgAdapter);
        // true shows the loading indicator for the first load only; refresh and load-more pass
        // false.
        doRequest(true);
    }

    @Override
    public void initListener() {

    }


    private void setRequestData() {
        if (baseListBean != null) {
            commentMsgBeanList = baseListBean.list;
            if (commentMsgBeanList != null && commentMsgBeanList.size() > 0) {
                if (isFirst) {
                    isFirst = false;
                    // The first page after launch or refresh goes to the adapter with false and
                    // later pages with true. isFirst is cleared here so that the next page takes
                    // the second branch.
                    commentMsgAdapter.setList(false, commentMsgBeanList);
                } else {
                    commentMsgAdapter.setList(true, commentMsgBeanList);
                }
                // A short page marks the end. With pageSize 20, a page of 13 items sets the bottom
                // flag, while a full page of 20 keeps load-more open, and if the next page then
                // comes back empty, the else branch below sets the flag.
                if (commentMsgBeanList.size() < pageSize) {
                    myRefreshLayout.setIsBottom(true);
                }
            } else {
                // An empty first page still hands the adapter an empty list with false. An empty
                // later page leaves the adapter's list untouched, and both cases only end paging
                // and attach the empty view.
                if (isFirst) {
                    commentMsgAdapter.setList(false, new ArrayList<CommentMsgBean>());
                }
                myRefreshLayout.setIsBottom(true);
                commentMsgAdapter.setEmptyView(emptyViewUtil.getEmptyView());
            }
        }
    }

    private void doRequest(boolean isShowLoading) {
        Map<String, Object> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.auth_token);
        }
        map.put("page", page);
        map.put("pageSize", pageSize);
        msgPresenter.getCommentMsgList(isShowLoading, mContext, "list", map);
    }

    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public void onPullRefresh() {
        // Refresh starts again from page 1 and sets isFirst again so the reply goes to setList
        // with false. It also clears the bottom flag that an earlier short page set.
        page = 1;
        isFirst = true;
        myRefreshLayout.setIsBottom(false);
        doRequest(false);
    }

    @Override
    public void onLoadMore() {
        // page is raised before the request and lowered again in onFailure if the request fails.
        page++;
        doRequest(false);
    }

    @Override
    public void onClick(int id, Object data) {
        switch (id) {
            case R.id.item_comment_msg:
                // The tapped item is kept in selectMsgBean because the dialog's confirmation
                // arrives as a separate onClick with a different id.
                selectMsgBean = (CommentMsgBean) data;
                publicDialog.showDialog();
                break;
            case R.id.login_dialog_right:
                // No request is sent if the dialog is confirmed before any item has been tapped.
                if (selectMsgBean != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("auth_token", userInfoBean.auth_token);
                    map.put("id", selectMsgBean.id);
                    // The "delete" tag sends the reply to the branch in onSuccess that removes
                    // selectMsgBean from the adapter.
                    msgPresenter.deleteCommentMsg(true, "delete", map);
                }
                break;
        }
    }
}
