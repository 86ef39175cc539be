/*
 * Shows the technicians an order can be switched to, and lets the user call one, switch the order
 * to one, or ask city operations for help. initData reads order_id from the launching intent,
 * builds both presenters and the adapter, and then requests the list. Each request carries a tag
 * string, and its result returns through onSuccess or onFailure, which branch on that tag. Taps on
 * list items reach the activity through the adapter's delegate. initData uses the views that
 * initView looks up, so initView has to run first.
 */
package cn.melvarex.kxys.model.mine.activity.order;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.app.AppManager;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.mine.ChangeTechListBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.dialog.OrderDialog;
import cn.melvarex.kxys.dialog.PublicDialog;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.mine.adapter.ChangteTechListAdapter;
import cn.melvarex.kxys.model.mine.presenter.ChangeTechP;
import cn.melvarex.kxys.model.mine.presenter.OrderStatusPresenter;
import cn.melvarex.kxys.util.EmptyViewUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyRefreshLayout;
import cn.melvarex.kxys.widget.TitleBar;

import gorden.rxbus2.RxBus;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeTechListActivity extends BaseActivity implements MyRefreshLayout.OnRefreshListener {

    private TitleBar titleBar;
    private MyRefreshLayout myRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout bottomLy;
    private EmptyViewUtil emptyViewUtil;
    private ChangteTechListAdapter changteTechListAdapter;
    private ChangeTechP changeTechP;
    /**
     * Read from the "order_id" intent extra. The list and change requests leave the key out when
     * this is null, but requestCallAgent always puts it into the map.
     */
    private String order_id;
    private OrderStatusPresenter orderStatusPresenter;

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onPullDistance(int distance) {

    }

    /**
     * Ends the refresh spinner whatever the tag, so a failed pull-to-refresh does not stay stuck.
     * The error toast is shown only when AppConfig.isToken is false.
     */
    @Override
    public void onFailure(String requestTag, String errorCode, String errorMessage) {
        myRefreshLayout.setRefreshFinished();
        super.onFailure(requestTag, errorCode, errorMessage);
        if (!AppConfig.isToken)
            ToastUtil.showToast(errorMessage);
    }

    @Override
    public void onSuccess(String requestTag, Object data) {
        // Each tag must equal the string given to the presenter in getTechListRequest,
        // changeTechReq or requestCallAgent. A result with any other tag is ignored.
        if (requestTag.equals("getTechListRequest")) {
            myRefreshLayout.setRefreshFinished();
            // This is an unchecked cast that relies on the presenter delivering a List of
            // ChangeTechListBean for this tag. setList replaces what the adapter holds, so a
            // refresh does not append.
            List<ChangeTechListBean> list = (List<ChangeTechListBean>) data;
            changteTechListAdapter.setList(list);
        } else if (requestTag.equals("changeTech")) {
            ToastUtil.showToast("更换技师成功");
            // Sends the value 1009 to RxBus subscribers. It then closes the order detail screen as
            // well as this one, so the user does not come back to a detail page that shows the old
            // technician.
            RxBus.get().send(1009);
            AppManager.getInstance().finishActivity(ServiceOrderDetailActivity.class);
            finish();
        } else if (requestTag.equals("agent")) {
            ToastUtil.showToast("已联系城市运营");
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        mRecyclerView = (RecyclerView) findViewById(R.id.public_rv);
        myRefreshLayout = (MyRefreshLayout) findViewById(R.id.public_refresh_view);
        myRefreshLayout.setIsBottom(true);
        bottomLy = (LinearLayout) findViewById(R.id.public_bottom);
        // The footer is inflated without a parent and then added to the bottom container by hand,
        // so the contact button is only reachable through this view.
        View view = LayoutInflater.from(this).inflate(R.layout.view_changetech_bottom_contactagent, null);
        bottomLy.addView(view);
        Button contact_agent_btn = (Button) view.findViewById(R.id.contact_agent_btn);
        contact_agent_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                OrderDialog orderDialog = new OrderDialog( ChangeTechListActivity.this, new MyOnClickListener() {


                    @Override
                    public void onClick(int position, Object obj) {
                        // Only the dialog's right button sends the agent request, with loading
                        // shown. Any other position does nothing here.
                        if (position == R.id.dialog_right){
                            requestCallAgent(true);
                        }
                    }
                });
                orderDialog.setType(6, 0.0);
                orderDialog.showDialog();
            }
        });
    }

    @Override
    public void initData() {
        order_id = getIntent().getStringExtra("order_id");
        changeTechP = new ChangeTechP(this);
        orderStatusPresenter = new OrderStatusPresenter(this);
        myRefreshLayout.setOnRefreshListener(this);
        titleBar.init(this);
        titleBar.setTitle("更换技师");
        emptyViewUtil = new EmptyViewUtil(this);
        emptyViewUtil.initEmptyView(myRefreshLayout, R.mipmap.no_order, R.string.no_change_tech);

        changteTechListAdapter = new ChangteTechListAdapter(this);
        changteTechListAdapter.setEmptyView(emptyViewUtil.getEmptyView());
        // The delegate is a public field, and it is set before the adapter is attached to the
        // RecyclerView, so item taps always find it.
        changteTechListAdapter.delegate = new ChangteTechListAdapter.ChangeItemDelegate() {
            @Override
            public void clickContactTechBlcok(ChangeTechListBean bean) {
                callPhonePermissions(bean.mobile);
            }

            @Override
            public void clickChangeTechBlcok(ChangeTechListBean bean) {
                changeTechReq(bean);
            }
        };

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(changteTechListAdapter);

        getTechListRequest(false);
    }

    /**
     * On API 23 and up, CALL_PHONE must be granted at runtime, which is done through
     * rxPermissions. Below that level it is granted at install, so the call intent starts at once.
     * ACTION_CALL places the call directly instead of opening the dialer.
     */
    private void callPhonePermissions(String telPhone) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = { Manifest.permission.CALL_PHONE };
            rxPermissions.request(permissions).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (aBoolean){
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telPhone));
                        startActivity(intent);
                    }
                    else
                        ToastUtil.showToast(R.string.permission_tel);
                }
            });
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telPhone));
            startActivity(intent);
        }
    }

    /**
     * The isShow argument is not passed on; the list request always runs without a loading
     * indicator. auth_token and order_id are added only when they are present.
     */
    private void getTechListRequest(boolean isShow) {
        Map<String, Object> map = new HashMap<>();
        UserInfoBean userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        if (userInfoBean != null)
            map.put("auth_token", userInfoBean.getAuth_token());
        if (order_id != null)
            map.put("order_id", order_id);
        changeTechP.changeTechList(false, "getTechListRequest", map);
    }

    /**
     * Asks for confirmation before switching. Only the right button sends the change, which passes
     * the chosen technician's id as users_id and shows loading while the request runs.
     */
    private void changeTechReq(final ChangeTechListBean bean){
        PublicDialog publicDialog = new PublicDialog(this, new MyOnClickListener() {
            @Override
            public void onClick(int position, Object obj) {
                if (position == R.id.login_dialog_right){
                    Map<String, Object> map = new HashMap<>();
                    UserInfoBean userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
                    if (userInfoBean != null)
                        map.put("auth_token", userInfoBean.getAuth_token());
                    if (order_id != null)
                        map.put("order_id", order_id);
                    map.put("users_id", bean.id);
                    changeTechP.changeTech(true, "changeTech", map);
                }
            }
        }, 18);
        publicDialog.showDialog();
    }

    /**
     * Lets the city operations agent know about this order. On success, onSuccess shows a toast
     * for the "agent" tag.
     */
    private void requestCallAgent(boolean isLoading) {
        UserInfoBean userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        Map<String,Object> map = new HashMap<>();
        if (userInfoBean != null)
            map.put("auth_token", userInfoBean.auth_token);
        map.put("order_id", order_id);
        orderStatusPresenter.callAgent(isLoading, mContext, "agent", map);
    }

    /**
     * Pull-to-refresh fetches the whole list again, and onSuccess replaces the adapter contents
     * with it.
     */
    @Override
    public void onPullRefresh() {
        getTechListRequest(false);
    }

    @Override
    public void initListener() {

    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.public_activity_recyleview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
