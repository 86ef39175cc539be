/*
 * Shows a paged list of unused coupons, fetched through CouponPresenter.getNoUseCouponList, with
 * pull-to-refresh and load-more from MyRefreshLayout. initView finds the views and calls init,
 * which builds the empty view, presenter and adapter and requests page 1 with a loading indicator.
 * doRequest sends page, pageSize and the stored user's auth_token when there is one. onSuccess
 * passes the result to setData, which uses isFirst to choose between replacing and appending.
 * onFailure hands the error to the base class, rolls back the page counter and may show a toast.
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

public class CouponNoUsedFragment extends BaseFragment implements MyRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private MyRefreshLayout myRefreshLayout;
    /**
     * Current page: starts at 1, raised by onLoadMore, reset by onPullRefresh and lowered by
     * onFailure.
     */
    private int page = 1;
    /**
     * Page size sent to the server; a shorter page marks the end of the list.
     */
    private int pageSize = 20;
    private EmptyViewUtil emptyViewUtil;
    private BaseListBean baseListBean;
    private List<CouponBean> couponList;
    private CouponAdapter couponAdapter;
    private CouponPresenter couponPresenter;
    private UserInfoBean userInfoBean;
    /**
     * Stays true until a non-empty page is shown, and is reset by onPullRefresh.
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
        emptyViewUtil.initEmptyView(myRefreshLayout, R.mipmap.no_coupon, R.string.no_coupon_content);
        myRefreshLayout.setOnRefreshListener(this);
        couponPresenter = new CouponPresenter(this);

        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();

        // The adapter starts empty; setData fills it.
        couponAdapter = new CouponAdapter(mContext, null, 1);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(couponAdapter);
        // Unlike refresh and load-more, the initial load shows a loading indicator.
        doRequest(true);
    }

    //初始加载。第一次加载成功，需要全部替换掉
    //分页加载和初始加载不一样，直接在下面加就可以了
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
                // Example: 20 items leave load-more enabled, while 5 items set the bottom flag so
                // no later page is asked for.
                if (couponList.size() < pageSize) {
                    myRefreshLayout.setIsBottom(true);
                }
            } else {
                // An empty result right after a refresh clears any old items before the empty view
                // is set.
                if (isFirst) {
                    couponAdapter.setList(false, new ArrayList<CouponBean>());
                }
                myRefreshLayout.setIsBottom(true);
                couponAdapter.setEmptyView(emptyViewUtil.getEmptyView());
            }
        }
    }

    /**
     * Rebuilds the parameters on every call, so each request sends the current page.
     */
    private void doRequest(boolean isShowLoading) {
        Map<String, String> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.getAuth_token());
        }
        map.put("page", "" + page);
        map.put("pageSize", "" + pageSize);
        couponPresenter.getNoUseCouponList(isShowLoading, mContext, "", map);
    }

    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public void onPullRefresh() {
        page = 1;
        isFirst = true;
        // Clears the bottom flag set by a short or empty page, so load-more works again after the
        // refresh.
        myRefreshLayout.setIsBottom(false);
        doRequest(false);
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; a failure lowers it again.
        page++;
        doRequest(false);
    }

    @Override
    public void onFailure(String interfaceName, String code, String promptMessage) {
        // Unlike the expired list, every failure goes to the base class first.
        super.onFailure(interfaceName, code, promptMessage);
        // Rolling back lets a retry ask for the same page that failed.
        page--;
        myRefreshLayout.setRefreshFinished();
        // The toast appears only while AppConfig.isToken is false.
        if (!AppConfig.isToken) {
            ToastUtil.showToast(promptMessage);
        }
    }

    @Override
    public void onSuccess(String interfaceName, Object object) {
        myRefreshLayout.setRefreshFinished();
        // The result is cast to BaseListBean without a check.
        baseListBean = (BaseListBean) object;
        setData();
    }
}
