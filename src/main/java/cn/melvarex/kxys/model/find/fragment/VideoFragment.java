/*
 * Shows a two-column grid of videos fetched twenty at a time through FindPresenter, with
 * pull-to-refresh, load-more and a no-data layout. Unlike the other list pages, it keeps the full
 * list itself. setData takes videoList from the first page after a refresh, appends each later
 * page to it, and hands the whole list to the adapter every time. A pull gesture or RxBus code
 * 1015 or 1019 starts a reload. Each of these resets page to 1 and isFirst to true before asking
 * again.
 */
package cn.melvarex.kxys.model.find.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseFragment;
import cn.melvarex.kxys.bean.BaseListBean;
import cn.melvarex.kxys.bean.find.VideoBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.model.find.adapter.VideoAdapter;
import cn.melvarex.kxys.model.find.presenter.FindPresenter;
import cn.melvarex.kxys.util.ScreenUtil;
import cn.melvarex.kxys.util.SharedPreferencesUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.GridSpacingItem;
import cn.melvarex.kxys.widget.MyRefreshLayout;

import gorden.rxbus2.Subscribe;
import gorden.rxbus2.ThreadMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoFragment extends BaseFragment implements MyRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private MyRefreshLayout myRefreshLayout;

    private VideoAdapter videoAdapter;
    /**
     * Holds every loaded item. After a refresh it is the list object from the first response, and
     * later pages are added to that same object.
     */
    private List<VideoBean> videoList;
    private boolean isFirst = true;
    private FindPresenter videoPresenter;

    private int page = 1;
    private int pageSize = 20;

    private BaseListBean baseListBean;

    /**
     * Shown in place of the grid when the server reports a total of zero or less.
     */
    private View noDataLy;
    private ImageView noDataImg;
    private TextView noDataContent;



    @Override
    protected int createViewLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    public void onFailure(String requestCode, String flag, String msg) {
        myRefreshLayout.setRefreshFinished();
        // The decrement stops at 1, so a failed first page still asks for page 1 next time.
        if (page > 1) {
            page--;
        }
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String requestCode, Object object) {
        myRefreshLayout.setRefreshFinished();
        baseListBean = (BaseListBean) object;
        // A null body leaves the grid, the flags and the no-data layout as they were.
        if (baseListBean != null) {
            setData();
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        mRecyclerView = (RecyclerView) view.findViewById(R.id.public_rv);
        myRefreshLayout = (MyRefreshLayout) view.findViewById(R.id.public_refresh_view);

        noDataLy= (View) view.findViewById(R.id.video_no_ly);
        noDataContent= (TextView) view.findViewById(R.id.no_data_content);
        noDataImg= (ImageView) view.findViewById(R.id.no_data_img);

        initData();
    }

    public void initData() {
        // The no-data image and text are filled in once here, so later responses only toggle the
        // layout's visibility.
        noDataImg.setBackgroundResource(R.mipmap.no_data_bg);
        noDataContent.setText(mContext.getString(R.string.no_data));

        videoPresenter = new FindPresenter(this);
        myRefreshLayout.setOnRefreshListener(this);

        mRecyclerView.setHasFixedSize(true);
        // The span count of 2 here matches the 2 passed to GridSpacingItem and to the item-width
        // helper; the three must agree for the spacing and item size to fit the columns.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));

        mRecyclerView.addItemDecoration(new GridSpacingItem(2, ((int) getResources().getDimension(R.dimen.margin_7)),
                true));

        videoAdapter = new VideoAdapter(mContext, ScreenUtil.getItemWidthVideo(mContext, 2));
        mRecyclerView.setAdapter(videoAdapter);

        // The first load waits until both coordinates exceed 1; otherwise only a pull or a bus
        // event starts it.
        if (AppConfig.lon > 1 && AppConfig.lat > 1) {
            doRequest(false);
        }
    }

    private void setData() {

        // A positive total shows the grid and hides the no-data layout; zero or less does the
        // reverse and marks the end.
        if (baseListBean.total > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            noDataLy.setVisibility(View.GONE);
            if (baseListBean.list != null && baseListBean.list.size() > 0) {
                if (isFirst) {
                    isFirst = false;
                    videoList = baseListBean.list;
                } else {
                    // For example, pages of 20 and 8 items leave videoList with 28 entries, and
                    // the 8-item page sets the bottom flag.
                    videoList.addAll(baseListBean.list);
                }
                videoAdapter.setList(videoList);

                // a short page means there is nothing more to load
                if (baseListBean.list.size() < pageSize) {
                    myRefreshLayout.setIsBottom(true);
                }
            } else {
                // A positive total with an empty page stops paging and leaves the list untouched.
                myRefreshLayout.setIsBottom(true);
            }
        } else {
            mRecyclerView.setVisibility(View.GONE);
            noDataLy.setVisibility(View.VISIBLE);
            myRefreshLayout.setIsBottom(true);
        }
    }

    /**
     * 分页获取数据
     */
    private void doRequest(boolean cancel) {

        Map<String, String> parserParams = new HashMap<>();

        parserParams.put("page", page + "");
        parserParams.put("pageSize", pageSize + "");
        parserParams.put("place_lng", "" + AppConfig.lon);
        parserParams.put("place_lat", "" + AppConfig.lat);
        parserParams.put("city_name", (String) SharedPreferencesUtil.getInstance().get("select_city", ""));

        // The request code is empty; the handlers here never read it.
        videoPresenter.doRequestVideo(cancel, mContext, "", parserParams);
    }

    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public void onPullRefresh() {
        page = 1;
        isFirst = true;
        myRefreshLayout.setIsBottom(false);
        doRequest(false);
    }

    @Override
    public void onLoadMore() {
        // The page number advances before the request is sent. onFailure steps it back so the
        // same page is fetched again.
        page++;
        doRequest(false);
    }

    /**
     * Same reset and reload as onPullRefresh, triggered by bus code 1019; like the 1015 handler
     * below, it skips the location check done in initData.
     */
    @Subscribe(code = 1019, threadMode = ThreadMode.MAIN)
    public void requestList() {
        page = 1;
        isFirst = true;
        myRefreshLayout.setIsBottom(false);
        doRequest(false);
    }

    @Subscribe(code = 1015, threadMode = ThreadMode.MAIN)
    public void refreshVideo() {
        page = 1;
        isFirst = true;
        myRefreshLayout.setIsBottom(false);
        doRequest(false);
    }
}
