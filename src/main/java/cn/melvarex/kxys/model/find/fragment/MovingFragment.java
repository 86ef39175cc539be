/*
 * Shows a paged, location-based feed of posts and lets the user follow, unfollow, like and unlike
 * from each item. doRequestList fetches the list under the request code "moving". onClick
 * remembers the tapped post in selectMovingBean and calls AttentionPresenter with the code
 * "attention", "un_attention", "like" or "un_like". onSuccess dispatches on that code: list
 * results go to setData, and action results update the remembered post and send it on RxBus code
 * 1005 or 1006. The handlers for those codes in this class pass the change to the adapter. Other
 * bus codes reset paging and reload, or remove a post.
 */
package cn.melvarex.kxys.model.find.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseFragment;
import cn.melvarex.kxys.bean.BaseListBean;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.find.MovingBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.dialog.PublicDialog;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.find.adapter.MovingAdapter;
import cn.melvarex.kxys.model.find.presenter.AttentionPresenter;
import cn.melvarex.kxys.model.find.presenter.FindPresenter;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.EmptyViewUtil;
import cn.melvarex.kxys.util.SharedPreferencesUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyRefreshLayout;
import cn.melvarex.kxys.widget.SpaceItemDecoration;

import gorden.rxbus2.RxBus;
import gorden.rxbus2.Subscribe;
import gorden.rxbus2.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MovingFragment extends BaseFragment implements MyOnClickListener, MyRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private MyRefreshLayout myRefreshLayout;

    private MovingAdapter movingAdapter;

    private FindPresenter movingPresenter;

    /**
     * Set by the first failure that arrives before any list has loaded; that failure skips the
     * base-class handling, but later failures do not.
     */
    private boolean isShow;

    private List<MovingBean> movingList;

    /**
     * Read once in initData and not refreshed anywhere else in this class; while it is null,
     * requests go out without auth_token.
     */
    private UserInfoBean userInfoBean;

    /**
     * Post chosen by the latest like, follow or unfollow tap; the matching success response
     * changes this object, so it must still hold that post when the response arrives.
     */
    private MovingBean selectMovingBean;

    private AttentionPresenter attentionPresenter;

    private int page = 1, pageSize = 20;

    private BaseListBean baseListBean;

    private PublicDialog publicDialog;


    private boolean isFirst = true;

    private EmptyViewUtil emptyViewUtil;


    @Override
    protected int createViewLayoutId() {
        return R.layout.public_fragment_recyleview;
    }

    @Override
    public void onFailure(String requestCode, String flag, String msg) {
        // Steps back the increment made by onLoadMore so a retry asks for the same page. This runs
        // only for failed list requests, not for follow and like calls. A failed first load leaves
        // page at 0 until a refresh sets it to 1.
        if ("moving".equals(requestCode)) {
            page--;
        }
        myRefreshLayout.setRefreshFinished();
        // The first failure with no list loaded only sets isShow; any later failure, or any
        // failure after a list has loaded, also goes to the base class's onFailure.
        if (!(isShow) && baseListBean == null) {
            isShow = true;
        } else {
            super.onFailure(requestCode, flag, msg);
        }
        // The message is toasted only while AppConfig.isToken is false.
        if (!AppConfig.isToken) {
            ToastUtil.showToast(msg);
        }
    }

    @Override
    public void onSuccess(String requestCode, Object object) {

        if (requestCode.equals("moving")) {
            myRefreshLayout.setRefreshFinished();
            baseListBean = (BaseListBean) object;
            setData();
        } else if (requestCode.equals("attention")) {
            // Follow state is stored as 1 or 0 in is_concern and broadcast on code 1005.
            selectMovingBean.is_concern = 1;
            RxBus.get().send(1005, selectMovingBean);
        } else if (requestCode.equals("un_attention")) {
            selectMovingBean.is_concern = 0;
            RxBus.get().send(1005, selectMovingBean);
        } else if (requestCode.equals("like")) {
            // The post is changed in place and then broadcast; for example, a like on a post with
            // praise_status 0 and praise_num 4 leaves it at 1 and 5.
            selectMovingBean.praise_status = 1;
            selectMovingBean.praise_num++;
            RxBus.get().send(1006, selectMovingBean);
        } else if (requestCode.equals("un_like")) {
            selectMovingBean.praise_status = 0;
            selectMovingBean.praise_num--;
            RxBus.get().send(1006, selectMovingBean);
        }
    }


    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.public_rv);
        myRefreshLayout = (MyRefreshLayout) view.findViewById(R.id.public_refresh_view);
        initData();
    }

    public void initData() {

        emptyViewUtil = new EmptyViewUtil(mContext);
        emptyViewUtil.initNoDataView(myRefreshLayout);

        publicDialog = new PublicDialog(mContext, this, 14);

        myRefreshLayout.setOnRefreshListener(this);
        attentionPresenter = new AttentionPresenter(this);
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();

        movingPresenter = new FindPresenter(this);
        movingAdapter = new MovingAdapter(mContext, this, userInfoBean);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        // Adds a fixed gap, taken from margin_10, between items.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(((int) getResources().getDimension(R.dimen.margin_10))));

        mRecyclerView.setAdapter(movingAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);

        // The first load runs only when both coordinates are above 1; otherwise the list waits for
        // a pull or a bus event.
        if (AppConfig.lat > 1 && AppConfig.lon > 1) {
            doRequestList(true);
        }
    }

    private void setData() {

        // There are three outcomes. A loaded page goes to the adapter. A positive total with an
        // empty page only marks the bottom. A null body or a total of zero or less marks the
        // bottom, clears the adapter and shows the empty view.
        if (baseListBean != null && baseListBean.total > 0) {

            if (baseListBean.list != null && baseListBean.list.size() > 0) {

                movingList = baseListBean.list;

                if (isFirst) {
                    isFirst = false;
                    movingAdapter.setList(false, movingList);
                } else {
                    movingAdapter.setList(true, movingList);
                }

                // With pageSize 20, a 12-item page marks the end of the feed.
                if (movingList.size() < pageSize) {
                    myRefreshLayout.setIsBottom(true);
                }
            } else {
                myRefreshLayout.setIsBottom(true);
            }
        } else {
            myRefreshLayout.setIsBottom(true);
            // movingList holds only the last page; the adapter's list is the first page plus later ones.
            movingAdapter.setList(false, new ArrayList<MovingBean>());
            movingAdapter.setEmptyView(emptyViewUtil.getEmptyView());
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 分页获取数据
     */
    private void doRequestList(boolean cancel) {
        Map<String, String> parserParams = new HashMap<>();
        if (userInfoBean != null) {
            parserParams.put("auth_token", userInfoBean.getAuth_token());
        }
        parserParams.put("page", page + "");
        parserParams.put("pageSize", pageSize + "");
        // Coordinates are sent as decimal strings, and the city falls back to an empty string when
        // none is stored.
        parserParams.put("place_lng", "" + AppConfig.lon);
        parserParams.put("place_lat", "" + AppConfig.lat);
        parserParams.put("city_name", (String) SharedPreferencesUtil.getInstance().get("select_city", ""));

        movingPresenter.doRequestMoving(cancel, mContext, "moving", parserParams);
    }

    @Override
    public void onClick(int id, Object position) {

        switch (id) {

            // Positive button of the confirm dialog opened by item_moving_love; it unfollows the
            // post saved when the dialog opened and ignores position.
            case R.id.login_dialog_right:

                if (selectMovingBean != null) {

                    Map<String, String> map = new HashMap<>();

                    if (userInfoBean != null) {
                        map.put("auth_token", userInfoBean.auth_token);
                    }

                    map.put("concern_user_id", selectMovingBean.user_id + "");
                    attentionPresenter.requestUnAttention(true, mContext, "un_attention", map);
                }
                break;
            case R.id.item_moving_love:
                // Unfollowing goes through the dialog first, while following
                // (item_moving_love_nor) sends its request at once.
                selectMovingBean = (MovingBean) position;
                publicDialog.showDialog();
                break;
            case R.id.item_moving_likes:
                selectMovingBean = (MovingBean) position;
                if (selectMovingBean != null) {

                    Map<String, String> parserParams = new HashMap<>();
                    if (userInfoBean != null) {
                        parserParams.put("auth_token", userInfoBean.auth_token);
                    }
                    parserParams.put("id", selectMovingBean.id + "");

                    // onSuccess sets praise_status to 1 after a like and 0 after an unlike, so 0
                    // here leads to a like and any other value to an unlike.
                    if (selectMovingBean.praise_status == 0) {
                        attentionPresenter.requestLike(true, mContext, "like", parserParams);
                    } else {
                        attentionPresenter.requestUnLike(true, mContext, "un_like", parserParams);
                    }
                }

                break;
            case R.id.item_play_img:
            // Both the play icon and the image open the post's content screen with the same
            // arguments.
            case R.id.item_moving_img:
                MovingBean videoBean = (MovingBean) position;
                ActivityUtil.startMovingContentActivity(mContext, videoBean, 0, true);
                break;

            case R.id.item_moving_love_nor:

                selectMovingBean = (MovingBean) position;

                if (selectMovingBean != null) {

                    Map<String, String> map = new HashMap<>();

                    if (userInfoBean != null) {
                        map.put("auth_token", userInfoBean.auth_token);
                    }

                    map.put("concern_user_id", selectMovingBean.user_id + "");
                    attentionPresenter.requestAttention(true, mContext, "attention", map);
                }

                break;
        }
    }

    @Override
    public void onPullRefresh() {
        // Starts over from page 1 and treats the next non-empty response as the first page.
        page = 1;
        isFirst = true;
        myRefreshLayout.setIsBottom(false);
        doRequestList(false);
    }

    @Override
    public void onLoadMore() {
        page++;
        doRequestList(false);
    }

    @Override
    public void onPullDistance(int distance) {

    }


    /**
     * Receives the post sent after a follow or unfollow succeeds and hands it to the adapter.
     */
    @Subscribe(code = 1005, threadMode = ThreadMode.MAIN)
    public void attentionTeacher(MovingBean model) {
        movingAdapter.updateAttention(model);
    }

    @Subscribe(code = 1006, threadMode = ThreadMode.MAIN)
    public void likeTeacher(MovingBean model) {
        movingAdapter.updateLike(model);
    }

    /**
     * Reloads only when both coordinates are non-zero, a looser test than the above-1 check in
     * initData; the paging reset happens even when no request is sent.
     */
    @Subscribe(code = 1015, threadMode = ThreadMode.MAIN)
    public void refreshMoving() {
        page = 1;
        isFirst = true;
        myRefreshLayout.setIsBottom(false);
        if (AppConfig.lat != 0 && AppConfig.lon != 0) {
            doRequestList(false);
        }
    }

    /**
     * Unlike code 1015, this reloads with no location check; it also empties movingList, the list
     * object from the last response.
     */
    @Subscribe(code = 1019, threadMode = ThreadMode.MAIN)
    public void requestList() {
        page = 1;
        isFirst = true;
        if (movingList != null) {
            movingList.clear();
        }
        myRefreshLayout.setIsBottom(false);
        doRequestList(false);
    }


    /**
     * 删除动态
     */
    @Subscribe(code = 1021, threadMode = ThreadMode.MAIN)
    public void deleteMoveBean(MovingBean model) {
        // The adapter removes the post sent with code 1021.
        movingAdapter.deleteAttention(model);
    }
}
