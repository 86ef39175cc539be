/*
 * Lists the users the signed-in user follows, 20 per page, with pull-to-refresh and load-more, and
 * lets each row be followed or unfollowed. doRequest sends the token, page and pageSize under
 * request code "list". onSuccess routes by code: "list" pages go to setData, while "attention" and
 * "un_attention" results update the selected row and broadcast the change on RxBus code 1005.
 * Unfollowing takes two taps. The row button stores selectMovingBean and opens PublicDialog, and
 * the dialog's confirm button then calls cancelAttention for that stored row.
 */
package cn.melvarex.kxys.model.mine.activity.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.BaseListBean;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.find.MovingBean;
import cn.melvarex.kxys.bean.mine.MineDataBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.dialog.PublicDialog;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.find.presenter.AttentionPresenter;
import cn.melvarex.kxys.model.mine.adapter.MineDataAdapter;
import cn.melvarex.kxys.model.mine.presenter.UserInfoPresenter;
import cn.melvarex.kxys.util.EmptyViewUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyRefreshLayout;
import cn.melvarex.kxys.widget.TitleBar;

import gorden.rxbus2.RxBus;
import gorden.rxbus2.Subscribe;
import gorden.rxbus2.ThreadMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttentionActivity extends BaseActivity implements MyOnClickListener, MyRefreshLayout.OnRefreshListener {
    private TitleBar titleBar;
    private RecyclerView mRecyclerView;
    private MyRefreshLayout myRefreshLayout;
    /**
     * One-based page number sent with each list request. onLoadMore raises it before requesting,
     * and onFailure rolls it back.
     */
    private int page = 1;
    private int pageSize = 20;
    private EmptyViewUtil emptyViewUtil;
    private BaseListBean baseListBean;
    private MineDataAdapter fanAdapter;
    private UserInfoBean userInfoBean;
    private UserInfoPresenter userInfoPresenter;
    private AttentionPresenter attentionPresenter;
    public PublicDialog publicDialog;
    /**
     * The row tapped last. Follow, unfollow and their success results all act on it, so it has to
     * be set before the dialog confirm arrives.
     */
    private MineDataBean selectMovingBean;
    private List<MineDataBean> attentionList;
    /**
     * Stays true until the first non-empty page is stored, and decides whether a page replaces the
     * list or is appended to it.
     */
    private boolean isFirst = true;

    @Override
    public void onFailure(String requestCode, String code, String message) {
        super.onFailure(requestCode, code, message);
        // Undoes the increment from a failed load-more so the same page is requested next time.
        // For example, page 3 failing drops back to 2, and the next onLoadMore asks for 3 again. A
        // failure on page 1 is left alone.
        if ("list".equals(requestCode) && page > 1) {
            page--;
        }
        // Runs for any failed request code, not only "list", so the refresh indicator is ended in
        // every failure case.
        myRefreshLayout.setRefreshFinished();
        if (!AppConfig.isToken) {
            ToastUtil.showToast(message);
        }
    }

    @Override
    public void onSuccess(String code, Object beanInfo) {
        if (code.equals("list")) {
            myRefreshLayout.setRefreshFinished();
            baseListBean = (BaseListBean) beanInfo;
            setData();
        } else if (code.equals("attention")) {
            // Status 1 marks the row as followed, which matches the check in onClick that sends
            // status 1 rows to the unfollow dialog.
            selectMovingBean.status = 1;
            MovingBean movingResultBean = new MovingBean();
            movingResultBean.user_id = selectMovingBean.id;
            movingResultBean.is_concern = 1;
            fanAdapter.updateAttention(selectMovingBean);
            // Posts user_id and is_concern, the two fields that attentionTeacher reads from code
            // 1005 events.
            RxBus.get().send(1005, movingResultBean);
        } else if (code.equals("un_attention")) {
            selectMovingBean.status = 0;
            MovingBean movingResultBean = new MovingBean();
            movingResultBean.user_id = selectMovingBean.id;
            movingResultBean.is_concern = 0;
            fanAdapter.updateAttention(selectMovingBean);
            RxBus.get().send(1005, movingResultBean);
        }

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        mRecyclerView = findViewById(R.id.public_rv);
        myRefreshLayout = findViewById(R.id.public_refresh_view);
    }

    @Override
    public void initData() {
        titleBar.init(this);
        titleBar.setTitle(getString(R.string.teacher_attention));

        emptyViewUtil = new EmptyViewUtil(this);
        emptyViewUtil.initEmptyView(myRefreshLayout, R.mipmap.no_attention, R.string.no_attention_content);

        publicDialog = new PublicDialog(this, this, 14);

        myRefreshLayout.setOnRefreshListener(this);
        attentionPresenter = new AttentionPresenter(this);
        userInfoPresenter = new UserInfoPresenter(this);
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();

        fanAdapter = new MineDataAdapter(mContext, this, 1);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(fanAdapter);

        doRequest(true);
    }

    private void setData() {
        if (baseListBean != null) {
            if (baseListBean.list != null && baseListBean.list.size() > 0) {
                if (isFirst) {
                    isFirst = false;
                    // Keeps the first page's list object itself, and later pages are appended to
                    // it. The whole accumulated list is passed to the adapter each time.
                    attentionList = baseListBean.list;

                } else {
                    attentionList.addAll(baseListBean.list);
                }
                fanAdapter.setList(attentionList);
                // A short page ends load-more. For example, 12 items against pageSize 20 marks the
                // bottom.
                if (baseListBean.list.size() < pageSize) {
                    myRefreshLayout.setIsBottom(true);
                }
            } else {
                // An empty page, whether it is the first or a later one, installs the empty view
                // and stops load-more.
                fanAdapter.setEmptyView(emptyViewUtil.getEmptyView());
                myRefreshLayout.setIsBottom(true);
            }
        }
    }

    @Override
    public void initListener() {

    }

    //取消关注
    private void cancelAttention() {
        if (selectMovingBean != null) {
            Map<String, String> map = new HashMap<>();
            if (userInfoBean != null) {
                map.put("auth_token", userInfoBean.auth_token);
            }
            // The row's numeric id is sent as a string. The token is added only when a stored user
            // exists.
            map.put("concern_user_id", selectMovingBean.id + "");
            attentionPresenter.requestUnAttention(true, mContext, "un_attention", map);
        }
    }

    @Override
    public void onClick(int position, Object obj) {
        if (position == R.id.item_fans_remove) {
            selectMovingBean = (MineDataBean) obj;
            // A followed row (status 1) asks for confirmation through the dialog. Any other status
            // follows at once, without a dialog.
            if (selectMovingBean.status == 1) {
                publicDialog.showDialog();
            } else {
                Map<String, String> map = new HashMap<>();
                if (userInfoBean != null) {
                    map.put("auth_token", userInfoBean.auth_token);
                }
                map.put("concern_user_id", selectMovingBean.id + "");
                attentionPresenter.requestAttention(true, mContext, "attention", map);
            }
        } else if (position == R.id.login_dialog_right) {
            cancelAttention();
        }
    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.public_activity_recyleview;
    }

    private void doRequest(boolean isLoading) {
        Map<String, String> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.getAuth_token());
        }
        map.put("page", page + "");
        map.put("pageSize", pageSize + "");
        userInfoPresenter.getAttentionList(isLoading, mContext, "list", map);
    }

    @Override
    public void onPullRefresh() {
        if (attentionList != null) {
            attentionList.clear();
        }
        // Resetting page, isFirst and the bottom flag together makes the next "list" result
        // replace the data from page 1 and turns load-more back on.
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
        page++;
        doRequest(false);
    }

    //关注状态变化回调
    @Subscribe(code = 1005, threadMode = ThreadMode.MAIN)
    public void attentionTeacher(MovingBean object) {
        // Builds a minimal row with only id and status, taken from the event's user_id and
        // is_concern, for updateAttention to match and update.
        MineDataBean mineDataBean = new MineDataBean();
        mineDataBean.id = object.user_id;
        mineDataBean.status = object.is_concern;
        fanAdapter.updateAttention(mineDataBean);
    }
}
