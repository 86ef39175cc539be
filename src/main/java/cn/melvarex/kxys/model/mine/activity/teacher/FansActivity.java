/*
 * Shows the current user's fans in a paged list with pull-to-refresh and load-more. initData asks
 * for page 1, and onPullRefresh clears the list and resets to page 1. onLoadMore advances the
 * page. Each response passes through onSuccess into setData, which replaces or appends rows
 * depending on isFirst, and onFailure moves the page number back by one.
 */
package cn.melvarex.kxys.model.mine.activity.teacher;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.BaseListBean;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.mine.MineDataBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.mine.adapter.MineDataAdapter;
import cn.melvarex.kxys.model.mine.presenter.UserInfoPresenter;
import cn.melvarex.kxys.util.EmptyViewUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyRefreshLayout;
import cn.melvarex.kxys.widget.TitleBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FansActivity extends BaseActivity implements MyOnClickListener, MyRefreshLayout.OnRefreshListener {
	private TitleBar titleBar;
	private RecyclerView mRecyclerView;
	private MyRefreshLayout myRefreshLayout;
	private List<MineDataBean> fansList;
	/**
	 * 1-based page index sent as the "page" parameter.
	 */
	private int page = 1;
	/**
	 * Rows asked for per page; a shorter page marks the end of the list.
	 */
	private int pageSize = 20;
	private BaseListBean baseListBean;
	private MineDataAdapter fanAdapter;
	private EmptyViewUtil emptyViewUtil;
	private UserInfoPresenter userInfoPresenter;
	private UserInfoBean userInfoBean;
	/**
	 * True until the first non-empty page arrives, after which later pages are appended instead of
	 * replacing the list; pull refresh sets it back.
	 */
	private boolean isFirst = true;

	@Override
	protected int createViewLayoutId() {
		return R.layout.public_activity_recyleview;
	}

	@Override
	public void onPullDistance(int distance) {

	}

	@Override
	public void initView(Bundle savedInstanceState) {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		mRecyclerView = (RecyclerView) findViewById(R.id.public_rv);
		myRefreshLayout = (MyRefreshLayout) findViewById(R.id.public_refresh_view);
	}

	@Override
	public void initData() {
		titleBar.init(this);
		titleBar.setTitle(getString(R.string.mine_fan));
		emptyViewUtil = new EmptyViewUtil(this);
		emptyViewUtil.initEmptyView(myRefreshLayout, R.mipmap.no_fans, R.string.no_fans_content);
		myRefreshLayout.setOnRefreshListener(this);
		userInfoPresenter = new UserInfoPresenter(this);
		userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
		fanAdapter = new MineDataAdapter(mContext, this, 2);
		LinearLayoutManager manager = new LinearLayoutManager(mContext);
		mRecyclerView.setLayoutManager(manager);
		mRecyclerView.setAdapter(fanAdapter);

		doRequest(true);
	}

	@Override
	public void initListener() {

	}


	@Override
	public void onClick(int position, Object object) {

	}

	@Override
	public void onSuccess(String tag, Object obj) {
		myRefreshLayout.setRefreshFinished();
		baseListBean = (BaseListBean) obj;
		setData();
	}

	private void setData() {
		if (baseListBean != null) {
			if (baseListBean.list != null && baseListBean.list.size() > 0) {
				// The first non-empty page becomes the list object itself and later pages are
				// appended to it, so the clear() in refresh empties this same object.
				if (isFirst) {
					isFirst = false;
					fansList = baseListBean.list;
				} else {
					fansList.addAll(baseListBean.list);
				}
				fanAdapter.setList(fansList);
				// The end of the list is judged from the size of this page. For example, a page
				// of 7 rows (fewer than 20) disables load more.
				if (baseListBean.list.size() < pageSize) {
					myRefreshLayout.setIsBottom(true);
				}
			} else {
				// An empty or missing list sets the adapter's empty view and stops further load
				// more.
				fanAdapter.setEmptyView(emptyViewUtil.getEmptyView());
				myRefreshLayout.setIsBottom(true);
			}
		}
	}

	/**
	 * The parameter hides the field and is only passed on to the presenter: true from initData,
	 * false from refresh and load more. auth_token is added only when a user is stored.
	 */
	private void doRequest(boolean isFirst) {
		Map<String, String> map = new HashMap<>();
		if (userInfoBean != null) {
			map.put("auth_token", userInfoBean.getAuth_token());
		}

		map.put("page", page + "");
		map.put("pageSize", pageSize + "");

		userInfoPresenter.getFansList(isFirst, mContext, "", map);
	}

	@Override
	public void onPullRefresh() {
		// fansList stays null until the first data arrives; clear() keeps the same object that the
		// adapter was given.
		if (fansList != null) {
			fansList.clear();
		}
		page = 1;
		// Makes the next non-empty page replace the list instead of appending to it.
		this.isFirst = true;
		// Turns load more back on after an earlier last page disabled it.
		myRefreshLayout.setIsBottom(false);
		doRequest(false);
	}

	@Override
	public void onLoadMore() {
		page++;
		doRequest(false);
	}

	@Override
	public void onFailure(String tag, String status, String msg) {
		// Undoes the increment from onLoadMore, so the next load more asks for the same page
		// again.
		page--;
		myRefreshLayout.setRefreshFinished();
		super.onFailure(tag, status, msg);
		if (!AppConfig.isToken){
			ToastUtil.showToast(msg);
		}
	}
}
