/*
 * Shows a paged list of used coupons, fetched through CouponPresenter.getUsedCouponList, with
 * pull-to-refresh and load-more from MyRefreshLayout. initView looks up the views and calls init,
 * which prepares the empty view, presenter and adapter and then requests page 1 with a loading
 * indicator. Requests carry page, pageSize and the stored user's auth_token when present.
 * onSuccess stores the result and calls setData, which replaces the list while isFirst is set and
 * appends to it afterwards. onFailure passes the error on, rolls the page back and may show a
 * toast.
 */
package cn.melvarex.kxys.model.mine.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseFragment;
import cn.melvarex.kxys.bean.BaseListBean;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.mine.CouponBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.model.mine.adapter.CouponAdapter;
import cn.melvarex.kxys.model.mine.presenter.CouponPresenter;
import cn.melvarex.kxys.util.EmptyViewUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已使用
 */

public class CouponUsedFragment extends BaseFragment implements MyRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private MyRefreshLayout myRefreshLayout;
    /**
     * Page sent with the next request; onLoadMore, onPullRefresh and onFailure keep it in step.
     */
    private int page = 1;
    /**
     * Used both as the request size and as the test for the last page.
     */
    private int pageSize = 20;
    private EmptyViewUtil emptyViewUtil;
    private BaseListBean baseListBean;
    private List<CouponBean> couponList;
    private CouponAdapter couponAdapter;
    private CouponPresenter couponPresenter;
    private UserInfoBean userInfoBean;
    /**
     * Makes setData replace the list instead of appending; cleared once a non-empty page is shown.
     */
    private boolean isFirst = true;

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
        emptyViewUtil.initEmptyView(myRefreshLayout, R.mipmap.no_coupon, R.string.no_coupon_used);
        myRefreshLayout.setOnRefreshListener(this);
        couponPresenter = new CouponPresenter(this);

        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();

        // The adapter begins with a null list; setData supplies the items.
        couponAdapter = new CouponAdapter(mContext, null, 2);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(couponAdapter);
        doRequest(true);
    }

    /**
     * Example: after a refresh, a first page of 20 replaces the list; a second page of 3 is
     * appended and marks the bottom.
     */
    private void setData() {
        if (baseListBean != null) {
            couponList = baseListBean.list;
            if (couponList != null && couponList.size() > 0) {
                if (isFirst) {
                    isFirst = false;
                    couponAdapter.setList(false, couponList);
                } else {
                    couponAdapter.setList(true, couponList);
                }
                if (couponList.size() < pageSize) {
                    myRefreshLayout.setIsBottom(true);
                }
            } else {
                // Only the first page clears the list; an empty later page keeps the items already
                // shown.
                if (isFirst) {
                    couponAdapter.setList(false, new ArrayList<CouponBean>());
                }
                myRefreshLayout.setIsBottom(true);
                couponAdapter.setEmptyView(emptyViewUtil.getEmptyView());
            }
        }
    }

    /**
     * auth_token is added only when a stored user exists; page and pageSize are always sent as
     * strings.
     */
    private void doRequest(boolean isShowLoading) {
        Map<String, String> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.getAuth_token());
        }
        map.put("page", "" + page);
        map.put("pageSize", "" + pageSize);
        couponPresenter.getUsedCouponList(isShowLoading, mContext, "", map);
    }

    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public void onPullRefresh() {
        page = 1;
        // With isFirst set again, the refreshed first page replaces the old list.
        isFirst = true;
        myRefreshLayout.setIsBottom(false);
        doRequest(false);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request, so a failed request must lower it again.
        page++;
        doRequest(false);
    }

    @Override
    public void onFailure(String interfaceName, String code, String promptMessage) {
        super.onFailure(interfaceName, code, promptMessage);
        // Undoes the onLoadMore increment so the same page is asked for next time.
        page--;
        myRefreshLayout.setRefreshFinished();
        // The prompt message is shown only when AppConfig.isToken is false.
        if (!AppConfig.isToken) {
            ToastUtil.showToast(promptMessage);
        }
    }

    @Override
    public void onSuccess(String interfaceName, Object object) {
        myRefreshLayout.setRefreshFinished();
        // The result is cast to BaseListBean before setData reads its list.
        baseListBean = (BaseListBean) object;
        setData();
    }
}
