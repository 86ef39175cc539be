/*
 * Shows a pull-to-refresh, load-more list of health items fetched twenty at a time through
 * FindPresenter. doRequest sends the current page, the page size, the selected city and, when a
 * user is logged in, that user's token. The presenter answers through onSuccess or onFailure, and
 * both end the refresh animation. setData then gives the adapter either the first page after a
 * refresh or a later page, using isFirst to tell which. It marks the list bottom once a page comes
 * back short or empty.
 */
package cn.melvarex.kxys.model.find.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseFragment;
import cn.melvarex.kxys.bean.BaseListBean;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.find.HealthBean;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.model.find.adapter.HealthAdapter;
import cn.melvarex.kxys.model.find.presenter.FindPresenter;
import cn.melvarex.kxys.util.EmptyViewUtil;
import cn.melvarex.kxys.util.NetWorkUtils;
import cn.melvarex.kxys.util.SharedPreferencesUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthFragment extends BaseFragment implements MyRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private MyRefreshLayout myRefreshLayout;

    /**
     * One-based page index; onPullRefresh resets it to 1 and onLoadMore advances it.
     */
    private int page = 1;

    private BaseListBean baseListBean;

    private List<HealthBean> healthList;
    private FindPresenter findPresenter;

    private HealthAdapter healthAdapter;

    /**
     * True until the first non-empty page after a refresh reaches the adapter; it picks false or
     * true as the first argument to setList.
     */
    private boolean isFirst = true;

    private EmptyViewUtil emptyViewUtil;

    private int pageSize = 20;


    @Override
    public void onFailure(String requestCode, String flag, String msg) {
        myRefreshLayout.setRefreshFinished();
        // The page number never goes below 1, so a failed first load still retries page 1.
        if (page > 1) {
            page--;
        }
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String requestCode, Object object) {
        myRefreshLayout.setRefreshFinished();
        baseListBean = (BaseListBean) object;
        setData();
    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.public_fragment_recyleview;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.public_rv);
        myRefreshLayout = (MyRefreshLayout) view.findViewById(R.id.public_refresh_view);
        init();
    }

    private void init() {

        emptyViewUtil = new EmptyViewUtil(mContext);
        emptyViewUtil.initNoDataView(myRefreshLayout);

        myRefreshLayout.setOnRefreshListener(this);
        findPresenter = new FindPresenter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        UserInfoBean userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        healthAdapter = new HealthAdapter(mContext, userInfoBean);
        mRecyclerView.setAdapter(healthAdapter);
        // Without a network connection no request is made here, and the list stays empty until the
        // user pulls to refresh.
        if (NetWorkUtils.isNetworkAvailable(mContext)) {
            doRequest(false);
        }
    }

    private void setData() {

        // A null response body changes nothing, not even the bottom flag.
        if (baseListBean != null) {
            healthList = baseListBean.list;
            if (healthList != null && healthList.size() > 0) {

                if (isFirst) {
                    isFirst = false;
                    healthAdapter.setList(false, healthList);
                } else {
                    healthAdapter.setList(true, healthList);
                }

                // With pageSize 20, pages of 20, 20 and 7 items arrive in turn; only the 7-item
                // page sets the bottom flag.
                if (healthList.size() < pageSize) {
                    myRefreshLayout.setIsBottom(true);
                }
            } else {
                // An empty page clears the adapter only when it is the first page; an empty later
                // page keeps the rows already given, but the empty view is set in both cases.
                if (isFirst) {
                    healthAdapter.setList(false, new ArrayList<HealthBean>());
                }
                myRefreshLayout.setIsBottom(true);
                healthAdapter.setEmptyView(emptyViewUtil.getEmptyView());
            }
        }
    }

    /**
     * 分页获取数据
     */
    private void doRequest(boolean cancel) {

        Map<String, String> parserParams = new HashMap<>();
        parserParams.put("page", page + "");
        parserParams.put("pageSize", pageSize + "");
        // The city falls back to an empty string when none has been stored.
        parserParams.put("city_name", (String) SharedPreferencesUtil.getInstance().get("select_city", ""));

        UserInfoBean currentUser = UserInfoDaoManager.getInstance().getUserInfo();
        if (currentUser != null) {// 未登录时用户信息为空
            parserParams.put("auth_token", currentUser.auth_token);
        }
        // The request code is empty; onSuccess and onFailure here never read it.
        findPresenter.doRequestHealth(cancel, mContext, "", parserParams);
    }

    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public void onPullRefresh() {
        page = 1;
        isFirst = true;
        // Clears the bottom flag that an earlier short or empty page set, so the reloaded list can
        // page again.
        myRefreshLayout.setIsBottom(false);
        doRequest(false);
    }

    @Override
    public void onLoadMore() {
        // The page number advances before the request is sent, and it is stepped back when the
        // request fails.
        page++;
        doRequest(false);
    }
}
