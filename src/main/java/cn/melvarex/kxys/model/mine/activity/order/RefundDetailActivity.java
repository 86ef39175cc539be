/*
 * Shows the refund for one order: the amount, the account it goes back to, the refund time, and up
 * to three progress steps, each with a status, a note and a time. initData reads the order number
 * from the Intent and asks RefundPresenter for the data. A pull to refresh repeats the same
 * request, and onSuccess fills the views from the returned OrderRefundBean. Load more does
 * nothing, and the title bar's right icon opens an online help page in a web view.
 */
package cn.melvarex.kxys.model.mine.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.OrderRefundBean;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.model.mine.presenter.RefundPresenter;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyRefreshLayout;
import cn.melvarex.kxys.widget.TitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 退款详情
 */
public class RefundDetailActivity extends BaseActivity implements MyRefreshLayout.OnRefreshListener {
    private TextView refundMoneyTv, refundAccountTv, refundTimeTv;
    private TextView oneStatsTv, oneSayTv, oneTimeTv;
    private TextView twoStatsTv, twoSayTv, twoTimeTv;
    private TextView threeStatsTv, threeSayTv, threeTimeTv;
    /**
     * These are the step rows and the two divider lines between them. onSuccess shows one row per
     * step, and a line only between two shown rows.
     */
    private View oneLy, twoLy, threeLy, oneLine, twoLine;
    public MyRefreshLayout myRefreshLayout;
    private TitleBar titleBar;
    private UserInfoBean userInfoBean;
    /**
     * Holds the value of the order_no extra, which is sent to the server as order_id.
     */
    private String orderId;
    private RefundPresenter refundPresenter;
    private OrderRefundBean refundBean;

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_refund_detail;
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        myRefreshLayout = findViewById(R.id.public_refresh_view);
        titleBar = findViewById(R.id.title_bar);
        refundMoneyTv = findViewById(R.id.refund_money);
        refundAccountTv = findViewById(R.id.refund_account);
        refundTimeTv = findViewById(R.id.refund_time);
        oneLy = findViewById(R.id.refund_status_one_ly);
        oneStatsTv = findViewById(R.id.refund_status_one);
        oneSayTv = findViewById(R.id.refund_status_one_say);
        oneTimeTv = findViewById(R.id.refund_status_one_time);
        twoLy = findViewById(R.id.refund_status_two_ly);
        twoStatsTv = findViewById(R.id.refund_status_two);
        twoSayTv = findViewById(R.id.refund_status_two_say);
        twoTimeTv = findViewById(R.id.refund_status_two_time);
        threeLy = findViewById(R.id.refund_status_three_ly);
        threeStatsTv = findViewById(R.id.refund_status_three);
        threeSayTv = findViewById(R.id.refund_status_three_say);
        threeTimeTv = findViewById(R.id.refund_status_three_time);
        oneLine = findViewById(R.id.refund_one_line);
        twoLine = findViewById(R.id.refund_two_line);
    }

    @Override
    public void initData() {
        titleBar.init(this);
        titleBar.setTitle("退款详情");
        refundPresenter = new RefundPresenter(this);
        myRefreshLayout.setOnRefreshListener(this);
        // Set once here and never cleared, since this screen loads a single block of data.
        myRefreshLayout.setIsBottom(true);
        orderId = getIntent().getStringExtra("order_no");
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        // Nothing happens on tap when no user info is stored. Otherwise the user's id is appended
        // to AppConfig.onlineUrl to build the page address.
        titleBar.setRightImg(R.mipmap.order_service, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userInfoBean != null) {
                    ActivityUtil.startWebViewActivity(mContext, AppConfig.onlineUrl + userInfoBean.users_id, "在线客服");
                }
            }
        });
        requestRefund(true);
    }

    /**
     * isRefresh goes straight to the presenter as its first argument, and only the first load
     * passes true. Concatenating with "" turns a null order number into the text null.
     */
    private void requestRefund(boolean isRefresh) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("auth_token", userInfoBean.auth_token);
        map.put("order_id", "" + orderId);
        refundPresenter.doRequest(isRefresh, "", map);
    }

    @Override
    public void onPullRefresh() {
        requestRefund(false);
    }

    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onSuccess(String requestTag, Object data) {
        myRefreshLayout.setRefreshFinished();
        refundBean = (OrderRefundBean) data;
        if (refundBean != null) {
            refundMoneyTv.setText(refundBean.refund_price);
            refundAccountTv.setText(refundBean.account_type_text);
            refundTimeTv.setText(refundBean.refund_time);
            // Only sizes 1, 2 and 3 are handled. An empty list, or one longer than three, leaves
            // the step rows as the layout or the last reply set them.
            if (refundBean.list != null) {
                // Each size case sets all five row and line views. So going from three steps to
                // one on refresh hides the rows and lines left over, and with two steps the third
                // row and second line are hidden.
                if (refundBean.list.size() == 1) {
                    oneLy.setVisibility(View.VISIBLE);
                    twoLy.setVisibility(View.GONE);
                    threeLy.setVisibility(View.GONE);
                    oneLine.setVisibility(View.GONE);
                    twoLine.setVisibility(View.GONE);
                    // For every step, audit fills the status view, status fills the note view, and
                    // time fills the time view.
                    oneStatsTv.setText(refundBean.list.get(0).audit);
                    oneSayTv.setText(refundBean.list.get(0).status);
                    oneTimeTv.setText(refundBean.list.get(0).time);
                } else if (refundBean.list.size() == 2) {
                    oneLy.setVisibility(View.VISIBLE);
                    twoLy.setVisibility(View.VISIBLE);
                    threeLy.setVisibility(View.GONE);
                    oneLine.setVisibility(View.VISIBLE);
                    twoLine.setVisibility(View.GONE);
                    oneStatsTv.setText(refundBean.list.get(0).audit);
                    oneSayTv.setText(refundBean.list.get(0).status);
                    oneTimeTv.setText(refundBean.list.get(0).time);
                    twoStatsTv.setText(refundBean.list.get(1).audit);
                    twoSayTv.setText(refundBean.list.get(1).status);
                    twoTimeTv.setText(refundBean.list.get(1).time);
                } else if (refundBean.list.size() == 3) {
                    oneLy.setVisibility(View.VISIBLE);
                    twoLy.setVisibility(View.VISIBLE);
                    threeLy.setVisibility(View.VISIBLE);
                    oneLine.setVisibility(View.VISIBLE);
                    twoLine.setVisibility(View.VISIBLE);
                    oneStatsTv.setText(refundBean.list.get(0).audit);
                    oneSayTv.setText(refundBean.list.get(0).status);
                    oneTimeTv.setText(refundBean.list.get(0).time);
                    twoStatsTv.setText(refundBean.list.get(1).audit);
                    twoSayTv.setText(refundBean.list.get(1).status);
                    twoTimeTv.setText(refundBean.list.get(1).time);
                    threeStatsTv.setText(refundBean.list.get(2).audit);
                    threeSayTv.setText(refundBean.list.get(2).status);
                    threeTimeTv.setText(refundBean.list.get(2).time);
                }
            }
        }

    }

    @Override
    public void onFailure(String errno, String tag, String msg) {
        // With no page counter to undo, a failure only ends the refresh and shows the message
        // unless AppConfig.isToken is set. The views keep the last data shown.
        myRefreshLayout.setRefreshFinished();
        if (!AppConfig.isToken) {
            ToastUtil.showToast(msg);
        }
    }
}
