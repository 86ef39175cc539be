/*
 * Shows the user's withdrawal records as a paged list with pull-to-refresh and load-more. initData
 * wires the refresh layout, title bar, empty view and adapter, then asks the presenter for page 1.
 * The reply comes back through onSuccess, which stores it in baseListBean and hands it to setData,
 * or through onFailure, which rolls the page counter back. The page and isFirst fields are shared
 * by the refresh, load-more and result callbacks to track which page is being shown.
 */
package cn.melvarex.kxys.model.mine.activity.balance;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.BaseListBean;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.mine.WithdrawBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.model.mine.adapter.WithdrawAdapter;
import cn.melvarex.kxys.model.mine.presenter.WithdrawPresenter;
import cn.melvarex.kxys.util.EmptyViewUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyRefreshLayout;
import cn.melvarex.kxys.widget.TitleBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("ConstantConditions")
public class WithdrawHistoryActivity extends BaseActivity implements MyRefreshLayout.OnRefreshListener {

    private EmptyViewUtil emptyViewUtil;
    private UserInfoBean userInfoBean;
    private WithdrawPresenter withdrawPresenter;
    private BaseListBean baseListBean;

    private TitleBar titleBar;
    private RecyclerView mRecyclerView;
    private MyRefreshLayout myRefreshLayout;

    private WithdrawAdapter withdrawAdapter;
    private List<WithdrawBean> withdrawBeanList;

    /**
     * One-based page number sent with each request: onLoadMore raises it, onPullRefresh resets it
     * to 1, and onFailure lowers it again.
     */
    private int page = 1;
    /**
     * Sent as the page size and also used to detect the last page: any batch shorter than this
     * ends loading.
     */
    private int pageSize = 20;

    /**
     * True until the first non-empty page reaches the adapter, and reset on pull refresh, so the
     * page after a reset goes in with setList(false, ...) and later pages with setList(true, ...).
     */
    private boolean isFirst = true;


    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.public_activity_recyleview;
    }

    @Override
    public void initData() {
        myRefreshLayout.setOnRefreshListener(this);
        titleBar.init(this);
        titleBar.setTitle(getString(R.string.withdraw_list));
        emptyViewUtil = new EmptyViewUtil(this);
        emptyViewUtil.initEmptyView(myRefreshLayout, R.mipmap.no_data_bg, R.string.no_withdraw_history);
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        withdrawPresenter = new WithdrawPresenter(this);
        /*设置数据*/
        withdrawAdapter = new WithdrawAdapter(mContext);
        /*设置显示*/
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(withdrawAdapter);
        // Only this first load shows the progress dialog; refresh and load-more pass false.
        doRequest(true);
    }

    /**
     * Passes the last response to the adapter and decides whether more pages can be loaded; it
     * does nothing when the response is null.
     */
    private void setData() {
        if (baseListBean != null) {
            withdrawBeanList = baseListBean.list;
            if (withdrawBeanList != null && withdrawBeanList.size() > 0) {
                if (isFirst) {
                    isFirst = false;
                    withdrawAdapter.setList(false, withdrawBeanList);
                } else {
                    withdrawAdapter.setList(true, withdrawBeanList);
                }
                // Example: with pageSize 20, a batch of 13 rows sets the bottom flag and stops
                // load-more; a full batch of 20 leaves it open, so the next request may come back
                // empty.
                if (withdrawBeanList.size() < pageSize) {
                    myRefreshLayout.setIsBottom(true);
                }
            } else {
                // An empty or missing list on any page sets the empty view and blocks further
                // loading.
                withdrawAdapter.setEmptyView(emptyViewUtil.getEmptyView());
                myRefreshLayout.setIsBottom(true);
            }
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        mRecyclerView = (RecyclerView) findViewById(R.id.public_rv);
        myRefreshLayout = (MyRefreshLayout) findViewById(R.id.public_refresh_view);
    }

    @Override
    public void initListener() {

    }

    private void doRequest(boolean showDialog) {
        Map<String, Object> map = new HashMap<>();
        // auth_token is sent only when a stored user exists; page and pageSize are always sent.
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.getAuth_token());
        }
        map.put("page", page);
        map.put("pageSize", pageSize);
        withdrawPresenter.getHistoryList(showDialog, mContext, "", map);
    }

    @Override
    public void onFailure(String requestCode, String errorCode, String errorMsg) {
        myRefreshLayout.setRefreshFinished();
        // Rolling back keeps a failed load-more from skipping a page on the next try; page 1 is
        // never lowered.
        if (page > 1) {
            page--;
        }
        super.onFailure(requestCode, errorCode, errorMsg);
        if (!AppConfig.isToken) {
            ToastUtil.showToast(errorMsg);
        }
    }

    @Override
    public void onSuccess(String requestCode, Object o) {
        myRefreshLayout.setRefreshFinished();
        // Assumes every successful reply for this screen is a BaseListBean.
        baseListBean = (BaseListBean) o;
        setData();
    }

    @Override
    public void onPullRefresh() {
        page = 1;
        isFirst = true;
        // Clears the bottom flag set by a short or empty page so load-more works again after the
        // refresh.
        myRefreshLayout.setIsBottom(false);
        doRequest(false);
    }

    @Override
    public void onLoadMore() {
        page++;
        doRequest(false);
    }
}
