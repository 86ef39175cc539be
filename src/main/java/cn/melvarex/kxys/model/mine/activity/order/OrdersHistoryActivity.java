/*
 * Lists the user's past orders page by page. Each request sends the token, page and pageSize to
 * OrdersHistoryPresenter, and the result comes back through onSuccess or onFailure. page and
 * isFirst carry the paging state between requests: a pull to refresh resets them, and a load-more
 * advances page before asking. setData then hands the rows to the adapter and marks the last page
 * when fewer than pageSize rows come back.
 */
package cn.melvarex.kxys.model.mine.activity.order;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.BaseListBean;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.mine.OrdersHistoryBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.model.mine.adapter.OrdersHistoryAdapter;
import cn.melvarex.kxys.model.mine.presenter.OrdersHistoryPresenter;
import cn.melvarex.kxys.util.EmptyViewUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyRefreshLayout;
import cn.melvarex.kxys.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrdersHistoryActivity extends BaseActivity implements MyRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private MyRefreshLayout myRefreshLayout;
    private TitleBar titleBar;
    private EmptyViewUtil emptyViewUtil;

    private UserInfoBean userInfoBean;
    private BaseListBean baseListBean;
    private List<OrdersHistoryBean> ordersHistoryBeanList;
    private OrdersHistoryAdapter ordersHistoryAdapter;
    private OrdersHistoryPresenter ordersHistoryPresenter;
    /**
     * page is 1-based. pageSize is also the full-page size that setData compares against.
     */
    private int page = 1, pageSize = 20;
    /**
     * True until the first batch after start or after a pull refresh has been shown. It picks the
     * first setList argument: false for that first batch, true for later ones.
     */
    private boolean isFirst = true;

    @Override
    protected int createViewLayoutId() {
        return R.layout.public_activity_recyleview;
    }

    @Override
    public void initListener() {
    }

    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        mRecyclerView = findViewById(R.id.public_rv);
        myRefreshLayout = findViewById(R.id.public_refresh_view);

    }


    public void initData() {
        myRefreshLayout.setOnRefreshListener(this);
        titleBar.init(this);
        titleBar.setTitle(getString(R.string.mine_order_history));
        emptyViewUtil = new EmptyViewUtil(this);
        emptyViewUtil.initEmptyView(myRefreshLayout, R.mipmap.no_order, R.string.no_order);

        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        ordersHistoryPresenter = new OrdersHistoryPresenter(this);
        ordersHistoryAdapter = new OrdersHistoryAdapter(mContext);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(ordersHistoryAdapter);
        doRequest(true);
    }

    //设置数据
    private void setData() {
        if (baseListBean != null) {
            // A total of 0 clears the adapter's rows and shows the empty view.
            if (baseListBean.total == 0) {
                ordersHistoryAdapter.setList(false, new ArrayList<OrdersHistoryBean>());
                ordersHistoryAdapter.setEmptyView(emptyViewUtil.getEmptyView());
                ordersHistoryAdapter.notifyDataSetChanged();
            } else {
                ordersHistoryBeanList = baseListBean.list;
                // A non-zero total with a null list changes nothing on screen.
                if (ordersHistoryBeanList != null) {
                    // Both branches pass the list the same way; a short page additionally sets the
                    // bottom flag. Example: 45 orders arrive as 20, 20 and 5, and only the batch
                    // of 5 sets it.
                    if (ordersHistoryBeanList.size() < pageSize) {
                        if (isFirst) {
                            isFirst = false;
                            ordersHistoryAdapter.setList(false, ordersHistoryBeanList);
                        } else {
                            ordersHistoryAdapter.setList(true, ordersHistoryBeanList);
                        }
                        myRefreshLayout.setIsBottom(true);
                    } else {
                        if (isFirst) {
                            isFirst = false;
                            ordersHistoryAdapter.setList(false, ordersHistoryBeanList);
                        } else {
                            ordersHistoryAdapter.setList(true, ordersHistoryBeanList);
                        }
                    }
                }
            }
        }
    }


    /**
     * 获取历史订单列表
     *
     * @param isDialog 是否显示liadingdialog
     */
    private void doRequest(boolean isDialog) {
        Map<String, String> map = new HashMap<String, String>();
        // Without stored user info, the token key is left out and the request still goes out.
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.getAuth_token());
        }
        map.put("page", "" + page);
        map.put("pageSize", "" + pageSize);
        // isDialog is passed through unchanged. It is true only for the first load from initData;
        // pulls and load-mores pass false.
        ordersHistoryPresenter.doRequest(isDialog, mContext, "", map);
    }

    @Override
    public void onPullRefresh() {
        // Resetting isFirst and the bottom flag lets setData treat the reply as a fresh first
        // batch and lets load-more work again.
        page = 1;
        isFirst = true;
        myRefreshLayout.setIsBottom(false);
        doRequest(false);
    }

    @Override
    public void onPullDistance(int distance) {
    }

    @Override
    public void onLoadMore() {
        page = page + 1;
        doRequest(false);
    }

    @Override
    public void onSuccess(String requestTag, Object data) {
        myRefreshLayout.setRefreshFinished();
        baseListBean = (BaseListBean) data;
        setData();
    }


    @Override
    public void onFailure(String errno, String tag, String msg) {
        // Undoes the page step so the next load-more asks for the same page again. For example, a
        // failed request for page 3 leaves page at 2, and the next load-more retries 3.
        page = page - 1;
        myRefreshLayout.setRefreshFinished();
        super.onFailure(errno, tag, msg);
        // The toast is skipped while AppConfig.isToken is set, but super.onFailure runs either
        // way.
        if (!AppConfig.isToken) {
            ToastUtil.showToast(msg);
        }
    }
}
