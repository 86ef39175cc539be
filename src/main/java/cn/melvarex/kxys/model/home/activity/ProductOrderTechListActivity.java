/*
 * Shows a two-column, paged list of technicians who can take one service product, and hands the
 * one the user books back to the calling activity. initData builds both presenters, reads the
 * stored user and asks for page one. Pull-to-refresh and load-more change the shared page counter
 * and then ask again. Replies come back through onSuccess and onFailure, told apart by their
 * request tag. Tapping a card's booking control remembers that technician and asks the server
 * about booking them. A non-null reply is put into a RESULT_OK intent together with the
 * technician, and the activity finishes.
 */
package cn.melvarex.kxys.model.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.BaseListBean;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.home.HomeTeacherBean;
import cn.melvarex.kxys.bean.teacher.AppointBean;
import cn.melvarex.kxys.bean.teacher.ServiceProductBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.home.adapter.MoreTechGridAdapter;
import cn.melvarex.kxys.model.home.presenter.AppointPresenter;
import cn.melvarex.kxys.model.home.presenter.ProductListPresenter;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyRefreshLayout;
import cn.melvarex.kxys.widget.TitleBar;

import gorden.rxbus2.RxBus;

import java.util.HashMap;
import java.util.Map;

public class ProductOrderTechListActivity extends BaseActivity {
    /**
     * Extra keys: the service product is read from the launching intent under
     * ServiceProductBeanKey, while the teacher and appoint keys name the extras placed in the
     * result intent.
     */
    public static final String TeacherBeanKey = "TeacherBeanKey";
    public static final String ServiceProductBeanKey = "ServiceProductBeanKey";
    public static final String AppointBeanKey = "AppointBeanKey";

	private TitleBar titleBar;
    private MyRefreshLayout myRefreshLayout;
    private RecyclerView recyclerView;
    private MoreTechGridAdapter moreTechGridAdapter;
    private ProductListPresenter productListPresenter;
    private AppointPresenter appointPresenter;
    private HomeTeacherBean selectTeacherBean;
    private UserInfoBean userInfoBean;
    private AppointBean appointBean;
    /**
     * Page numbers start at 1. The counter is shared by the refresh callbacks, the reply handlers
     * and the request builder, and pageSize also decides when the list has ended.
     */
    int page = 1;
    int pageSize = 20;
    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_product_order_tech_list;
    }

    @Override
    public void onFailure(String tag, String errorCode, String message) {
        super.onFailure(tag, errorCode, message);
        ToastUtil.showToast(message);
        // A failed list request stops the spinner and steps page back by one, so the next
        // load-more asks for the same page again; for example, load-more raises page from 2 to 3,
        // the request fails, and page returns to 2.
        if(tag=="getTechListReq"){
            myRefreshLayout.setRefreshFinished();
            page--;
        }
    }

    @Override
    public void onSuccess(String tag, Object object) {
        super.onSuccess(tag, object);
        if(tag=="getTechListReq"){
            myRefreshLayout.setRefreshFinished();
            BaseListBean<HomeTeacherBean> bean= (BaseListBean<HomeTeacherBean>) object;
            // page!=1 makes the adapter append to the list; a refresh has reset page to 1, so its
            // result replaces the list instead.
            moreTechGridAdapter.setList(page!=1,bean.list);
            // A short page marks the bottom: 13 items against a pageSize of 20 stops further
            // loading, while exactly 20 allows another load-more.
            myRefreshLayout.setIsBottom(bean.list.size()<pageSize);
        }else if(tag=="appoint"){
            appointBean= (AppointBean) object;
            // The result is returned only when both a technician has been chosen and the reply
            // holds a booking; otherwise the activity stays open.
            if(selectTeacherBean!=null&& appointBean !=null){
                Intent intent=new Intent();
                intent.putExtra(AppointBeanKey, appointBean);
                intent.putExtra(TeacherBeanKey,selectTeacherBean);
                setResult(RESULT_OK,intent);
                finish();
            }
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar= (TitleBar) findViewById(R.id.title_bar);
        titleBar.init(this);
        titleBar.setTitle("心仪技师");
        myRefreshLayout= (MyRefreshLayout) findViewById(R.id.refresh_ly);
        recyclerView= (RecyclerView) findViewById(R.id.recycler_view);
        StaggeredGridLayoutManager staggeredGridLayoutManager=new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        moreTechGridAdapter=new MoreTechGridAdapter(this, new MyOnClickListener() {
            @Override
            public void onClick(int id, Object object) {
                // Every click stores its technician here, so requestAppoint and the later success
                // handler both use the technician tapped last.
                selectTeacherBean= (HomeTeacherBean) object;
                switch (id){
                    case R.id.item_hot:
                        // Besides opening the detail screen, this click updates the card's like
                        // state and posts the technician on RxBus with code 1018 for other
                        // subscribers.
                        ActivityUtil.startTeacherInfoActivity(mContext,selectTeacherBean.id);
                        moreTechGridAdapter.updateLike(selectTeacherBean);
                        RxBus.get().send(1018,selectTeacherBean);
                        break;
                    case R.id.item_master_appointment:
                    if(selectTeacherBean==null){
                        return;
                    }
                        requestAppoint();
                        break;
                }
            }
        });
        recyclerView.setAdapter(moreTechGridAdapter);
    }

    @Override
    public void initData() {
        productListPresenter=new ProductListPresenter(this);
        appointPresenter=new AppointPresenter(this);
        // The user is read once here and used for booking requests, while getTechListReq reads it
        // again each time it runs.
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        getTechListReq();
    }

    @Override
    public void initListener() {
        myRefreshLayout.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener() {
            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullRefresh() {
                // Resetting page to 1 makes onSuccess replace the list instead of appending to it.
                page=1;
                getTechListReq();
            }

            @Override
            public void onLoadMore() {
                page++;
                getTechListReq();
            }
        });
    }
    private void getTechListReq(){
        Map<String, Object> map = new HashMap<>();
        // The product is read from the launching intent on every request, so the caller must
        // supply it under ServiceProductBeanKey.
        ServiceProductBean serviceProductBean=getIntent().getParcelableExtra(ServiceProductBeanKey);
        map.put("product_id",serviceProductBean.product_id);
        // Coordinates are sent as strings, while page and pageSize are sent as integers.
        map.put("place_lng", AppConfig.lon +"");
        map.put("place_lat", AppConfig.lat +"");
        map.put("page", page);
        map.put("pageSize", pageSize);
        UserInfoBean currentUser = UserInfoDaoManager.getInstance().getUserInfo();
        if (currentUser != null) {// 未登录时用户信息为空
            map.put("auth_token", currentUser.auth_token);
        }
        // This tag is the string that onSuccess and onFailure compare against.
        productListPresenter.getCanOrderTechList(this, "getTechListReq", map);
    }
    /**
     *
     * 约技师
     */
    private void requestAppoint() {
        Map<String, Object> map = new HashMap<>();
        if (userInfoBean != null) {// 未登录时用户信息为空
            map.put("auth_token", userInfoBean.auth_token);
        }
        map.put("teacher_users_id", selectTeacherBean.id);
        // The "appoint" tag sends the reply to the onSuccess branch that returns the result and
        // closes the activity.
        appointPresenter.isAppoint("appoint", map);
    }
}
