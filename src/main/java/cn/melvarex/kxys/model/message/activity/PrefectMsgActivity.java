/*
 * Shows a paged list of PrefectMsgBean messages and lets the user delete one. initData builds the
 * dialog, empty view, presenter and adapter, then requests page 1, and the presenter answers
 * through onSuccess or onFailure with the tag "list" or "delete". page and isFirst are shared by
 * the pull-refresh, load-more and response handlers: refresh resets both, load-more advances page,
 * and a failed later page steps it back. Deleting takes two clicks: an item click stores
 * selectMsgBean and opens the dialog, and the dialog's right button sends the delete request for
 * that stored message.
 */
package cn.melvarex.kxys.model.message.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.BaseListBean;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.msg.PrefectMsgBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.dialog.PublicDialog;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.message.adapter.PrefectMsgAdapter;
import cn.melvarex.kxys.model.message.presenter.PrefectMsgPresenter;
import cn.melvarex.kxys.util.EmptyViewUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyRefreshLayout;
import cn.melvarex.kxys.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 完善资料消息
 *
 */
public class PrefectMsgActivity extends BaseActivity implements MyRefreshLayout.OnRefreshListener, MyOnClickListener {

    private TitleBar titleBar;

    private RecyclerView mRecyclerView;//表格控件
    private MyRefreshLayout myRefreshLayout;//下拉刷新控件
    private EmptyViewUtil emptyViewUtil;

    private UserInfoBean userInfoBean;
    private PrefectMsgPresenter msgPresenter;

    /**
     * One-based page number sent with each list request; it only changes through onPullRefresh,
     * onLoadMore and a failed list request.
     */
    private int page = 1;
    private int pageSize = 20;

    private List<PrefectMsgBean> commentMsgBeanList;

    private PrefectMsgAdapter prefectMsgAdapter;
    /**
     * True until the first non-empty page is shown after start or pull refresh; setRequestData
     * passes false to setList while it holds and true afterwards.
     */
    private boolean isFirst = true;

    private PublicDialog publicDialog;

    /**
     * Message picked by the last item click; the delete request and the "delete" success handler
     * both use it.
     */
    private PrefectMsgBean selectMsgBean;

    private BaseListBean baseListBean;

    @Override
    protected int createViewLayoutId() {
        return R.layout.public_activity_recyleview;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        titleBar = findViewById(R.id.title_bar);
        mRecyclerView = findViewById(R.id.public_rv);
        myRefreshLayout = findViewById(R.id.public_refresh_view);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

        //对话框
        publicDialog = new PublicDialog(this, this, 15);

        //创建空视图
        emptyViewUtil = new EmptyViewUtil(mContext);
        emptyViewUtil.initEmptyView(myRefreshLayout, R.mipmap.no_comment, R.string.no_comment);

        //刷新控件监听
        myRefreshLayout.setOnRefreshListener(this);

        //数据请求
        msgPresenter = new PrefectMsgPresenter(this);

        //用户信息
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();

        //初始化TitleBar
        titleBar.init(this);
        titleBar.setTitle(getString(R.string.msg_prefect));

        //消息适配器
        prefectMsgAdapter = new PrefectMsgAdapter(this, this);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(prefectMsgAdapter);

        //请求数据
        doRequest(true);

    }

    @Override
    public void onSuccess(String tag, Object dataObject) {
        // The same callback serves both requests, told apart by the tag passed to the presenter.
        if (tag.equals("list")) {
            //刷新结束
            myRefreshLayout.setRefreshFinished();
            baseListBean = (BaseListBean) dataObject;
            setRequestData();
        } else if (tag.equals("delete")) {
            // Removes the message chosen by the item click that opened the dialog from the list
            // shown, then redraws the whole list.
            prefectMsgAdapter.remove(selectMsgBean);
        }
    }

    @Override
    public void onFailure(String tag, String errCode, String errMsg) {
        // A failed list request beyond page 1 steps page back by one. After a failed load-more,
        // the next load-more asks for the same page again.
        if (tag.equals("list") && page > 1) {
            page--;
        }
        //刷新结束
        myRefreshLayout.setRefreshFinished();
        super.onFailure(tag, errCode, errMsg);
        // The error toast shows only while AppConfig.isToken is false.
        if (!AppConfig.isToken) {
            ToastUtil.showToast(errMsg);
        }
    }

    @Override
    public void onPullRefresh() {
        page = 1;
        isFirst = true;
        // Clears the bottom flag so load-more works again after an earlier short or empty page.
        myRefreshLayout.setIsBottom(false);
        doRequest(false);
    }

    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public void onLoadMore() {
        page++;
        doRequest(false);
    }

    /**
     * 请求数据
     */
    private void doRequest(boolean tag) {
        Map<String, Object> map = new HashMap<>();
        // Without a stored user the request goes out with no auth_token entry.
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.auth_token);
        }
        map.put("page", page);
        map.put("pageSize", pageSize);
        // The boolean comes from the caller: true for the first load in initData, false for
        // refresh and load-more.
        msgPresenter.getPrefectMsgList(tag, "list", map);
    }

    /**
     * 请求数据返回
     */
    private void setRequestData() {
        if (baseListBean != null) {
            commentMsgBeanList = baseListBean.list;
            if (commentMsgBeanList != null && commentMsgBeanList.size() > 0) {

                if (isFirst) {
                    isFirst = false;
                    prefectMsgAdapter.setList(false, commentMsgBeanList);
                } else {
                    prefectMsgAdapter.setList(true, commentMsgBeanList);
                }

                // A page shorter than pageSize is the last one; with pageSize 20, a page of 13
                // sets the bottom flag and stops further load-more.
                if (commentMsgBeanList.size() < pageSize) {
                    myRefreshLayout.setIsBottom(true);
                }
            } else {
                //无消息
                if (isFirst) {
                    // Only an empty first page swaps in an empty list and the empty view; an empty
                    // later page just marks the bottom.
                    prefectMsgAdapter.setList(false, new ArrayList<PrefectMsgBean>());
                    prefectMsgAdapter.setEmptyView(emptyViewUtil.getEmptyView());
                }
                myRefreshLayout.setIsBottom(true);
            }
        }
    }

    @Override
    public void onClick(int viewId, Object data) {
        // An item click only selects and opens the dialog; nothing is deleted until the dialog's
        // right button calls back here.
        if (viewId == R.id.item_comment_msg) {
            //选中消息
            selectMsgBean = (PrefectMsgBean) data;
            publicDialog.showDialog();
        } else if (viewId == R.id.login_dialog_right) {
            //删除消息
            if (selectMsgBean != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("auth_token", userInfoBean.auth_token);
                map.put("id", selectMsgBean.id);
                msgPresenter.deletePrefectMsg(true, "delete", map);
            }
        }
    }
}
