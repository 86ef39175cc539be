/*
 * Shows the user's order messages in a paged list with pull-to-refresh and load-more, and reports
 * a message as read when the user taps one that is unread. Paging works through page, isFirst and
 * setRequestData under the "list" tag. Read reports use the "readMsg" tag and a first-in,
 * first-out queue, pendingReadList, which pairs each reply with the item that was tapped. Each
 * "readMsg" reply, successful or not, takes one entry off the front of the queue: onSuccess
 * updates that item and onFailure discards it.
 */
package cn.melvarex.kxys.model.message.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.BaseListBean;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.msg.OrderMsgBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.message.adapter.OrderMsgAdapter;
import cn.melvarex.kxys.model.message.presenter.OrderMsgPresenter;
import cn.melvarex.kxys.util.EmptyViewUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyRefreshLayout;
import cn.melvarex.kxys.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单消息
 */
public class OrderMsgActivity extends BaseActivity implements MyRefreshLayout.OnRefreshListener, MyOnClickListener {

    private TitleBar titleBar;
    private RecyclerView mRecyclerView;
    private MyRefreshLayout myRefreshLayout;
    private OrderMsgAdapter orderMsgAdapter;
    private OrderMsgPresenter msgPresenter;
    private UserInfoBean userInfoBean;
    private int page = 1, pageSize = 20;
    private BaseListBean baseListBean;
    private List<OrderMsgBean> orderMsgBeanList;
    private EmptyViewUtil emptyViewUtil;
    private boolean isFirst = true;
    private OrderMsgBean selectMsgBean;
    /**
     * Holds the items whose read report is still in flight, oldest first. Replies are matched to
     * entries only by order, so the first reply goes to the first item tapped.
     */
    private final List<OrderMsgBean> pendingReadList = new ArrayList<>();

    @Override
    public void onFailure(String tag, String code, String msg) {
        // A failed load-more returns page to its previous value, for example from 4 back to 3, so
        // the next load-more asks for 4 again.
        if (tag.equals("list") && page > 1) {
            page--;
        } else if (tag.equals("readMsg") && !pendingReadList.isEmpty()) {
            pendingReadList.remove(0);
        }
        // The refresh indicator is stopped on any failure, including a failed read report.
        myRefreshLayout.setRefreshFinished();
        super.onFailure(tag, code, msg);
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
            // The reply's data is cast to BaseListBean, and setRequestData then reads its list.
            baseListBean = (BaseListBean) data;
            setRequestData();
        } else if (tag.equals("readMsg") && !pendingReadList.isEmpty()) {
            // The reply is applied to the oldest queued item. If items A and then B are tapped,
            // the first "readMsg" success marks A and the second marks B.
            OrderMsgBean readBean = pendingReadList.remove(0);
            // Any value other than "0" makes the unread check in onClick fail, so tapping this
            // item again sends no further report.
            readBean.read_time = "1212";
            // The changed item is handed to the adapter so that its row can show the new
            // read_time.
            orderMsgAdapter.updateItem(readBean);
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
        emptyViewUtil = new EmptyViewUtil(mContext);
        emptyViewUtil.initEmptyView(myRefreshLayout, R.mipmap.no_order, R.string.no_order);
        myRefreshLayout.setOnRefreshListener(this);
        msgPresenter = new OrderMsgPresenter(this);
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        titleBar.init(this);
        titleBar.setTitle(getString(R.string.msg_order));
        orderMsgAdapter = new OrderMsgAdapter(this, userInfoBean, this);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(orderMsgAdapter);
        doRequest(true);
    }

    @Override
    public void initListener() {

    }


    private void setRequestData() {
        if (baseListBean != null) {
            orderMsgBeanList = baseListBean.list;
            if (orderMsgBeanList != null && orderMsgBeanList.size() > 0) {
                // The first page after launch or refresh goes to the adapter with false and later
                // pages with true; clearing isFirst sends the next page down the second branch.
                if (isFirst) {
                    isFirst = false;
                    orderMsgAdapter.setList(false, orderMsgBeanList);
                } else {
                    orderMsgAdapter.setList(true, orderMsgBeanList);
                }
                // A page shorter than pageSize, such as 7 of 20, ends paging. A full page keeps
                // load-more on until an empty page arrives.
                if (orderMsgBeanList.size() < pageSize) {
                    myRefreshLayout.setIsBottom(true);
                }
            } else {
                // An empty first page is still handed to the adapter with false; after that the
                // empty view is attached and paging stops.
                if (isFirst) {
                    orderMsgAdapter.setList(false, new ArrayList<OrderMsgBean>());
                }
                myRefreshLayout.setIsBottom(true);
                orderMsgAdapter.setEmptyView(emptyViewUtil.getEmptyView());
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
        msgPresenter.getOrderMsgList(isShowLoading, mContext, "list", map);
    }

    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public void onPullRefresh() {
        // Refresh restarts at page 1 and sets isFirst again so that setRequestData passes the
        // reply with false. It also clears any earlier bottom flag.
        page = 1;
        isFirst = true;
        myRefreshLayout.setIsBottom(false);
        doRequest(false);
    }

    @Override
    public void onLoadMore() {
        // onFailure lowers page again if this request fails.
        page++;
        doRequest(false);
    }

    @Override
    public void onClick(int id, Object data) {
        switch (id) {
            case R.id.item_order_msg:
                // The clicked item is queued so that onSuccess can update the same item when its
                // "readMsg" reply arrives.
                selectMsgBean = (OrderMsgBean) data;
                // only unread messages ("0") are reported as read
                if (selectMsgBean != null && selectMsgBean.read_time.equals("0")) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("auth_token", userInfoBean.auth_token);
                    map.put("id", selectMsgBean.id);
                    // The item is queued before the request is sent, so it is already in the queue
                    // by the time any reply can arrive.
                    pendingReadList.add(selectMsgBean);
                    // The reply comes back through onSuccess or onFailure with the "readMsg" tag,
                    // which pops the item queued just above.
                    msgPresenter.updateOrderRead("readMsg", map);
                }
                break;
        }
    }
}
