/*
 * Drives the invite-friends screen: totals, four share buttons and a paged list of invited users,
 * all filled from SharePresenter responses. doRequest sends the page counter and auth token, and
 * onSuccess fills the share settings and totals once per start or pull refresh while pages of
 * users are appended into shareList. onPullRefresh and onLoadMore adjust page, isFirst and isInit
 * before requesting, and onFailure steps page back. Share clicks go through ShareUtil and
 * UMShareAPI, which also gets activity results and is released on destroy.
 */
package cn.melvarex.kxys.model.mine.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.mine.InviteFriendBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.listener.ShareListener;
import cn.melvarex.kxys.model.mine.adapter.InviteAdapter;
import cn.melvarex.kxys.model.mine.presenter.SharePresenter;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.ShareUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyRefreshLayout;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * @description: {分享好友}
 */

public class ShareFriendsActivity extends BaseActivity implements ShareListener, MyRefreshLayout.OnRefreshListener {
    private TitleBar titleBar;
    private TextView weiXinTv;
    private TextView circleTv;
    private TextView sinaTv, qqTv, ruleTv;
    public UserInfoBean userInfoBean;
    private ShareUtil shareUtil;
    private UMShareAPI umShareAPI;
    private InviteAdapter inviteAdapter;
    private TextView allRegisterTv, allMoneyTv;
    private TextView myInviteTv, myMoneyTv;
    private InviteFriendBean inviteFriendBean;
    private View friendsLy;
    public SharePresenter sharePresenter;
    /**
     * Opened in the in-app web view when the rules label is tapped.
     */
    public String ruleUrl = "http://api.app.example/index.php/user/sharerule";
    private MyRefreshLayout myRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Page number sent with each request; onLoadMore raises it before the request and onFailure
     * lowers it again.
     */
    private int page = 1;
    private List<InviteFriendBean.InviteUserBean> shareList;
    public String imageUrl;
    /**
     * Whether the share settings and totals have been filled since start or the last pull refresh.
     */
    private boolean isInit;
    /**
     * These stay null until the first successful response, so the share buttons do nothing before
     * then.
     */
    private String content, link, title;
    /**
     * True until a non-empty page has been stored in shareList.
     */
    private boolean isFirst = true;

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_invite_friends;
    }


    @Override
    public void onFailure(String requestTag, String code, String message) {
        super.onFailure(requestTag, code, message);
        // Undoes the increment from onLoadMore, so the next load asks for the same page: page 3
        // fails, page drops to 2, and the next load-more requests 3 again. A failed first or
        // refresh request leaves page at 0, and the next load-more then asks for page 1.
        page--;
        // The spinner is stopped on both failure and success, so a refresh never stays stuck.
        myRefreshLayout.setRefreshFinished();
        if (!AppConfig.isToken) {
            ToastUtil.showToast(message);
        }
    }

    @Override
    public void onSuccess(String requestTag, Object data) {
        myRefreshLayout.setRefreshFinished();
        inviteFriendBean = (InviteFriendBean) data;
        if (inviteFriendBean != null) {
            // Share settings and totals are taken from the first successful response after a start
            // or pull refresh. onPullRefresh resets isInit; later pages do not update them.
            if (!isInit) {
                isInit = true;
                imageUrl = inviteFriendBean.share_conf.share_img;
                title = inviteFriendBean.share_conf.share_title;
                content = inviteFriendBean.share_conf.share_content;
                link = inviteFriendBean.share_conf.share_link;
                allRegisterTv.setText(Html.fromHtml("今日累计邀请注册<font color='#D9B753'><big><big>" + inviteFriendBean.today_num + "</big></big></font>人，"));
                allMoneyTv.setText(Html.fromHtml("累计奖励金额<font color='#D9B753'><big><big>" + inviteFriendBean.all_price + "</big></big></font>元"));
                myInviteTv.setText(Html.fromHtml("我已成功邀请<font color='#D9B753'><big><big>" + inviteFriendBean.my_data.my_num + "</big></big></font>人，"));
                myMoneyTv.setText(Html.fromHtml("累计获得奖励<font color='#D9B753'><big><big>" + inviteFriendBean.my_data.my_price + "</big></big></font>元"));
            }

            if (inviteFriendBean != null && inviteFriendBean.invite_list != null && inviteFriendBean.invite_list.size() > 0) {
                friendsLy.setVisibility(View.VISIBLE);
                if (isFirst) {
                    isFirst = false;
                    // The first page's list object itself becomes shareList, so later addAll calls
                    // grow that same list.
                    shareList = inviteFriendBean.invite_list;
                } else {
                    shareList.addAll(inviteFriendBean.invite_list);
                }
                // The adapter is given the whole accumulated list each time, not just the new
                // page.
                inviteAdapter.setList(shareList);
                // fewer than a full page means there is nothing more to load
                if (inviteFriendBean.invite_list.size() < 10) {
                    myRefreshLayout.setIsBottom(true);
                }
            } else {
                // An empty first page hides the whole list section. An empty later page keeps the
                // loaded rows and marks the bottom.
                myRefreshLayout.setIsBottom(true);
                if (isFirst) {
                    friendsLy.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void share(int id, Object data) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        weiXinTv = (TextView) findViewById(R.id.share_wx);
        circleTv = (TextView) findViewById(R.id.share_wx_circel);
        sinaTv = (TextView) findViewById(R.id.share_sina);
        qqTv = (TextView) findViewById(R.id.share_qq);
        ruleTv = (TextView) findViewById(R.id.invite_rule);
        allRegisterTv = (TextView) findViewById(R.id.share_register);
        allMoneyTv = (TextView) findViewById(R.id.share_all_money);
        myInviteTv = (TextView) findViewById(R.id.share_invites);
        myMoneyTv = (TextView) findViewById(R.id.share_my_money);
        myRefreshLayout = (MyRefreshLayout) findViewById(R.id.public_refresh_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.invite_rv);
        friendsLy = findViewById(R.id.invite_friend_ly);
    }

    @Override
    public void initData() {
        titleBar.init(this);
        titleBar.setTitle(getString(R.string.share_friend_title));
        // The instance obtained here is handed to ShareUtil below.
        umShareAPI = UMShareAPI.get(this);
        myRefreshLayout.setOnRefreshListener(this);
        // Load-more starts switched on. onSuccess switches it off once the last page arrives.
        myRefreshLayout.setIsBottom(false);
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        sharePresenter = new SharePresenter(this);
        shareUtil = new ShareUtil(umShareAPI, this, this);
        inviteAdapter = new InviteAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(inviteAdapter);
        // The first load passes true to the presenter; pull refresh and load-more pass false.
        doRequest(true);
    }

    /**
     * The isFirst parameter goes only to the presenter and does not read or change the isFirst
     * field. Without a stored user, only the page is sent.
     */
    private void doRequest(boolean isFirst) {
        Map<String, Object> map = new HashMap<>();
        if (userInfoBean != null) {
            map.put("auth_token", userInfoBean.getAuth_token());
        }
        map.put("page", page);
        sharePresenter.doRequest(isFirst, "", map);
    }

    @Override
    public void initListener() {
        RxView.clicks(ruleTv).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ActivityUtil.startWebViewActivity(mContext, ruleUrl, "邀请规则");
                    }
                });

        RxView.clicks(weiXinTv).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Each share button acts only after all four share fields hold non-empty
                        // text from a response; otherwise a click is ignored.
                        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content) &&
                                !TextUtils.isEmpty(link) && !TextUtils.isEmpty(imageUrl)) {
                            shareUtil.shareWx(title, content, link, imageUrl);
                        }
                    }
                });
        RxView.clicks(circleTv).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content) &&
                                !TextUtils.isEmpty(link) && !TextUtils.isEmpty(imageUrl)) {
                            shareUtil.shareCircle(title, content, link, imageUrl);
                        }
                    }
                });
        RxView.clicks(sinaTv).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content) &&
                                !TextUtils.isEmpty(link) && !TextUtils.isEmpty(imageUrl)) {
                            shareUtil.shareSina(title, content, link, imageUrl);
                        }
                    }
                });
        RxView.clicks(qqTv).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content) &&
                                !TextUtils.isEmpty(link) && !TextUtils.isEmpty(imageUrl)) {
                            shareUtil.shareQQ(title, content, link, imageUrl);
                        }
                    }
                });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's resources when the screen is destroyed.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share SDK, which needs them for share flows that
        // return from another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPullRefresh() {
        // Resetting both flags makes the next successful response replace shareList and refill the
        // totals and share settings.
        isFirst = true;
        isInit = false;
        page = 1;
        if (shareList != null) {
            // Cleared in place, so the same list object is reused by the next first page check.
            shareList.clear();
        }
        // Switches load-more back on, since the previous list may have reached its last page.
        myRefreshLayout.setIsBottom(false);
        doRequest(false);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; a failed request lowers it back in onFailure.
        page++;
        doRequest(false);
    }

    @Override
    public void onPullDistance(int i) {

    }
}
