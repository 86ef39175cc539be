/*
 * Shows system messages through SystemMsgPresenter, page by page. initData wires the refresh
 * listener, presenter and adapter, adds spacing between items and requests page 1; the presenter
 * reports back through onSuccess and onFailure. page and isFirst are shared by refresh, load-more
 * and the response handlers: refresh resets both, load-more advances page and failure steps it
 * back. setRequestData chooses between the first-page and later-page setList calls and sets the
 * bottom flag when a page is short or empty.
 */
package cn.melvarex.kxys.model.message.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.BaseListBean;
import cn.melvarex.kxys.bean.msg.SystemMsgBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.message.adapter.SystemMsgAdapter;
import cn.melvarex.kxys.model.message.presenter.SystemMsgPresenter;
import cn.melvarex.kxys.util.SharedPreferencesUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyRefreshLayout;
import cn.melvarex.kxys.widget.SpaceItemDecoration;
import cn.melvarex.kxys.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统通知消息
 *
 */
public class SystemMsgActivity extends BaseActivity implements MyOnClickListener, MyRefreshLayout.OnRefreshListener {

    private TitleBar titleBar;

    private RecyclerView mRecyclerView;//表格控件
    private MyRefreshLayout myRefreshLayout;//下拉刷新控件

    private SystemMsgPresenter msgPresenter;

    private int page = 1;
    private int pageSize = 20;

    private List<SystemMsgBean> systemMsgBeanList;

    private SystemMsgAdapter systemMsgAdapter;
    /**
     * True until a non-empty page is shown after start or pull refresh; while true, setRequestData
     * passes false to setList, and true afterwards.
     */
    private boolean isFirst = true;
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

        //刷新控件监听
        myRefreshLayout.setOnRefreshListener(this);

        //数据请求
        msgPresenter = new SystemMsgPresenter(this);

        //初始化TitleBar
        titleBar.init(this);
        titleBar.setTitle(getString(R.string.msg_system));

        //系统消息适配器
        systemMsgAdapter = new SystemMsgAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        // The margin_10 dimension is truncated to whole pixels for the gap between items.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.margin_10)));
        mRecyclerView.setAdapter(systemMsgAdapter);

        //请求数据
        doRequest(true);

    }

    @Override
    public void onSuccess(String tag, Object dataObject) {
        //刷新结束
        myRefreshLayout.setRefreshFinished();
        // The tag is not checked, so every success is handled as a list page.
        baseListBean = (BaseListBean) dataObject;
        setRequestData();

    }

    @Override
    public void onFailure(String tag, String errCode, String errMsg) {
        // Page is stepped back on every failure, page 1 included: a failed first load leaves page
        // at 0, so the next load-more asks for page 1 again.
        page--;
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
        //设置参数
        Map map = new HashMap<>();
        map.put("page", page + "");
        map.put("pageSize", pageSize + "");
        // Requests are filtered by the city saved under "select_city", or by an empty string when
        // none is saved.
        map.put("city_name", (String) SharedPreferencesUtil.getInstance().get("select_city", ""));
        // The boolean is true only for the first load from initData.
        msgPresenter.getSystemList(tag, mContext, "", map);
    }

    /**
     * 请求数据返回
     */
    private void setRequestData() {
        if (baseListBean != null) {
            systemMsgBeanList = baseListBean.list;

            // An empty or missing list ends paging; on the first page it also clears the list. No
            // empty view is shown on this screen.
            if (systemMsgBeanList != null && systemMsgBeanList.size() > 0) {

                if (isFirst) {
                    isFirst = false;
                    systemMsgAdapter.setList(false, systemMsgBeanList);
                } else {
                    systemMsgAdapter.setList(true, systemMsgBeanList);
                }

                // With pageSize 20, a page of 13 is the last one and stops load-more.
                if (systemMsgBeanList.size() < pageSize) {
                    myRefreshLayout.setIsBottom(true);
                }
            } else {
                if (isFirst) {
                    systemMsgAdapter.setList(false, new ArrayList<SystemMsgBean>());
                }
                myRefreshLayout.setIsBottom(true);
            }
        }
    }

    @Override
    public void onClick(int viewId, Object data) {

    }
}
