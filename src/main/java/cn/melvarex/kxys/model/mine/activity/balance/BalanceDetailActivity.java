/*
 * Shows a paged list of balance detail entries with pull-to-refresh and load-more. initData sets
 * up the adapter and the empty view, then doRequest sends auth_token, page and pageSize to a
 * BalanceDetailPresenter. Its onSuccess hands the BaseListBean to setData, which either shows the
 * empty view or passes the page to the adapter, and closes load-more when the page is short. page
 * and isFirst are the shared state: onPullRefresh resets both, onLoadMore advances page, and
 * onFailure steps it back.
 */
package cn.melvarex.kxys.model.mine.activity.balance;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.BaseListBean;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.msg.BalanceDetailBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.model.mine.adapter.BalanceDetailAdapter;
import cn.melvarex.kxys.model.mine.presenter.BalanceDetailPresenter;
import cn.melvarex.kxys.util.EmptyViewUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyRefreshLayout;
import cn.melvarex.kxys.widget.TitleBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BalanceDetailActivity extends BaseActivity implements MyRefreshLayout.OnRefreshListener {
    private TitleBar titleBar;
    private UserInfoBean userInfoBean;
    private BalanceDetailPresenter balanceDetailPresenter;
    private BaseListBean baseListBean;
    private BalanceDetailAdapter balanceDetailAdapter;

    private RecyclerView mRecyclerView;

    /**
     * True until the first non-empty page after a start or a refresh is given to the adapter; it
     * selects the first argument of setList.
     */
    private boolean isFirst = true;
    private int page = 1, pageSize = 20;

    private List<BalanceDetailBean> balanceDetailList;

    private MyRefreshLayout myRefreshLayout;
    private EmptyViewUtil emptyViewUtil;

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
    public void initData() {
        myRefreshLayout.setOnRefreshListener(this);

        titleBar.init(this);
        titleBar.setTitle(getString(R.string.balance_all_detail));

        emptyViewUtil = new EmptyViewUtil(this);
        emptyViewUtil.initEmptyView(myRefreshLayout, R.mipmap.no_data_bg, R.string.no_balance_detail);

        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        balanceDetailPresenter = new BalanceDetailPresenter(this);

        balanceDetailAdapter = new BalanceDetailAdapter(mContext);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(balanceDetailAdapter);

        doRequest(true);
    }

    @Override
    public void onFailure(String tag, String code, String msg) {
        myRefreshLayout.setRefreshFinished();
        // Page 1 is never decremented, so a failed first load retries page 1. A failed load of
        // page 3 drops page to 2, so the next load-more asks for 3 again.
        if (page > 1) {
            page--;
        }
        super.onFailure(tag, code, msg);
        if (!AppConfig.isToken) {
            ToastUtil.showToast(msg);
        }
    }

    @Override
    public void onSuccess(String tag, Object obj) {
        myRefreshLayout.setRefreshFinished();
        // The tag is not checked, because this activity sends only the detail request.
        baseListBean = (BaseListBean) obj;
        setData();
    }

    @Override
    public void initListener() {

    }

    private void setData() {
        if (baseListBean == null) {
            return;
        }
        balanceDetailList = baseListBean.list;
        // An empty or missing page shows the empty view, ends load-more and returns, leaving
        // isFirst unchanged.
        if (balanceDetailList == null || balanceDetailList.size() <= 0) {
            balanceDetailAdapter.setEmptyView(emptyViewUtil.getEmptyView());
            myRefreshLayout.setIsBottom(true);
            return;
        }
        // The first page after a start or refresh passes false to setList and later pages pass
        // true, so the adapter is told which case it is handling.
        if (isFirst) {
            isFirst = false;
            balanceDetailAdapter.setList(false, balanceDetailList);
        } else {
            balanceDetailAdapter.setList(true, balanceDetailList);
        }
        // A page shorter than pageSize ends load-more: with pageSize 20, a page of 7 entries sets
        // the bottom, while 20 entries leave it open for another request.
        if (balanceDetailList.size() < pageSize) {
            myRefreshLayout.setIsBottom(true);
        }
    }

    private void doRequest(boolean isShow) {
        // auth_token is left out when no user is stored; page and pageSize are sent as strings,
        // for example page "2" and pageSize "20".
        Map map;
        map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.getAuth_token());
        }
        map.put("page", page + "");
        map.put("pageSize", pageSize + "");
        balanceDetailPresenter.doRequest(isShow, mContext, "", map);
    }

    @Override
    public void onPullRefresh() {
        page = 1;
        isFirst = true;
        // Clearing the bottom flag reopens load-more after an earlier short or empty page closed
        // it.
        myRefreshLayout.setIsBottom(false);

        doRequest(false);
    }

    @Override
    public void onLoadMore() {
        // page advances before the request and is reverted in onFailure if the request fails.
        page++;
        doRequest(false);
    }

    @Override
    public void onPullDistance(int i) {

    }
}
