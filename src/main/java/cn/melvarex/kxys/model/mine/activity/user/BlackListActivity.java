/*
 * Shows the user's blacklist as a paged list with pull-to-refresh and load-more, and removes an
 * entry when its remove control is tapped. initData builds the adapter and loads page 1.
 * onPullRefresh, onLoadMore and the RxBus event with code 1016 all call doRequestList, and its
 * "blackList" results come back through onSuccess into setData. These paths share page, isFirst
 * and blackList: isFirst decides whether a response replaces or extends blackList, and the refresh
 * paths reset page and isFirst before asking for page 1 again. A removal stores the tapped item in
 * selectBean so that onSuccess can drop it from the adapter once the "remove" request succeeds.
 */
package cn.melvarex.kxys.model.mine.activity.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.BaseListBean;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.mine.MineDataBean;
import cn.melvarex.kxys.bean.teacher.TeacherDetailBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.mine.adapter.MineDataAdapter;
import cn.melvarex.kxys.model.mine.presenter.BlackPresenter;
import cn.melvarex.kxys.util.EmptyViewUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyRefreshLayout;
import cn.melvarex.kxys.widget.TitleBar;

import gorden.rxbus2.Subscribe;
import gorden.rxbus2.ThreadMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc：黑名单
 */

public class BlackListActivity extends BaseActivity implements MyOnClickListener, MyRefreshLayout.OnRefreshListener {
    private TitleBar titleBar;
    private RecyclerView mRecyclerView;
    private MineDataAdapter fanAdapter;
    private EmptyViewUtil emptyViewUtil;
    private UserInfoBean userInfoBean;
    private BaseListBean baseListBean;
    private MineDataBean selectBean;
    private List<MineDataBean> blackList;
    private MyRefreshLayout myRefreshLayout;
    /**
     * True until the first non-empty page arrives; that page's list object then becomes blackList
     * and later pages are appended to it. Both refresh paths set it back to true.
     */
    private Boolean isFirst = true;
    /**
     * page is 1-based and sent as a string. pageSize is both the requested size and the threshold
     * setData uses to detect the last page.
     */
    private int page = 1, pageSize = 20;
    private BlackPresenter blackPresenter;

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
    public void onFailure(String tag, String errno, String msg) {
        super.onFailure(tag, errno, msg);
        // Steps page back by one when a later list page fails, undoing onLoadMore's increment so
        // the next load-more asks for the same page again.
        if (tag.equals("blackList") && page > 1) {
            page--;
        }
        // Ends the refresh or load-more indicator on every failed tag, not only on list failures.
        myRefreshLayout.setRefreshFinished();
        if (!AppConfig.isToken) {
            ToastUtil.showToast(msg);
        }
    }

    @Override
    public void onSuccess(String tag, Object result) {
        if (tag.equals("blackList")) {
            myRefreshLayout.setRefreshFinished();
            // The result is cast to BaseListBean without a check, so the presenter must deliver
            // that type for this tag.
            baseListBean = (BaseListBean) result;
            setData();
        } else if (tag.equals("remove")) {
            // selectBean holds the item from the most recent remove tap; a second tap before this
            // response arrives replaces it.
            fanAdapter.removeItem(selectBean);
            if (blackList != null && blackList.size() == 0) {
                fanAdapter.setEmptyView(emptyViewUtil.getEmptyView());
            }
        }
    }

    @Override
    public void initData() {
        titleBar.init(this);
        titleBar.setTitle(getString(R.string.mine_black_list));
        emptyViewUtil = new EmptyViewUtil(this);
        emptyViewUtil.initEmptyView(myRefreshLayout, R.mipmap.no_black, R.string.no_black_content);
        myRefreshLayout.setOnRefreshListener(this);
        blackPresenter = new BlackPresenter(this);
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        fanAdapter = new MineDataAdapter(mContext, this, 3);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(fanAdapter);

        // Only this first load passes true to getBlackList; refresh, load-more and the event all
        // pass false.
        doRequestList(true);
    }

    private void setData() {
        if (baseListBean != null) {
            if (baseListBean != null && baseListBean.list.size() > 0) {
                if (isFirst) {
                    isFirst = false;
                    // The first page's list object is kept and later pages are added to it, so the
                    // adapter is handed the same growing list each time.
                    blackList = baseListBean.list;
                } else {
                    blackList.addAll(baseListBean.list);
                }
                fanAdapter.setList(blackList);
                // Compares the returned page size with pageSize. For example, a first page of 13
                // items (13 < 20) marks the bottom, so load-more stops.
                if (baseListBean.list.size() < pageSize) {
                    myRefreshLayout.setIsBottom(true);
                }
            } else {
                // An empty response shows the empty view when nothing is listed, else marks the bottom.
                if (blackList == null || blackList.isEmpty()) {
                    fanAdapter.setEmptyView(emptyViewUtil.getEmptyView());
                } else {
                    myRefreshLayout.setIsBottom(true);
                }
            }
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(int viewId, Object item) {
        // Only the remove control is handled; any other view id from the adapter is ignored.
        if (viewId == R.id.item_fans_remove) {
            selectBean = (MineDataBean) item;
            doRequestRemove();
        }
    }

    private void doRequestList(boolean b) {
        Map<String, String> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.getAuth_token());
        }
        map.put("page", "" + page);
        map.put("pageSize", "" + pageSize);
        blackPresenter.getBlackList(b, "blackList", map);
    }

    /**
     * Reads selectBean, so it must be called only after onClick has stored the tapped item.
     */
    private void doRequestRemove() {
        Map<String, String> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.getAuth_token());
        }
        map.put("black_uid", "" + selectBean.black_uid);
        blackPresenter.removeBlack("remove", map);
    }

    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public void onPullRefresh() {
        // Resets the paging state and clears the bottom flag so that load-more works again once
        // page 1 has been reloaded.
        if (blackList != null) {
            blackList.clear();
        }
        page = 1;
        isFirst = true;
        myRefreshLayout.setIsBottom(false);
        doRequestList(false);
    }

    @Override
    public void onLoadMore() {
        // Advances page before requesting it; for example, two successful load-mores after the
        // first page send page 2 and then page 3.
        page++;
        doRequestList(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Events posted with code 1016 are delivered on the main thread. The bean is ignored and the
     * list is reloaded from page 1, the same way as onPullRefresh.
     */
    @Subscribe(code = 1016, threadMode = ThreadMode.MAIN)
    public void updateBlack(TeacherDetailBean bean) {
        page = 1;
        isFirst = true;
        if (blackList != null) {
            blackList.clear();
        }
        myRefreshLayout.setIsBottom(false);
        doRequestList(false);
    }
}
