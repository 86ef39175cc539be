/*
 * Lets the user pick a coupon for an order and hands it back to the calling screen through
 * setResult. initData reads the intent extras (type, continue, money, coupon, teacher_product)
 * and, for a nonzero type, asks CouponPresenter for the coupons usable on that order. The
 * presenter answers through onSuccess or onFailure; onSuccess stores the BaseListBean and setData
 * pushes its list into CouponAdapter. Tapping an item returns that CouponBean, while tapping the
 * top row returns an empty string under "coupon". isFirst and the refresh layout's bottom flag are
 * shared between setData and the refresh callbacks.
 */
package cn.melvarex.kxys.model.mine.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.BaseListBean;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.mine.CouponBean;
import cn.melvarex.kxys.bean.teacher.ServiceProductBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.mine.adapter.CouponAdapter;
import cn.melvarex.kxys.model.mine.presenter.CouponPresenter;
import cn.melvarex.kxys.util.EmptyViewUtil;
import cn.melvarex.kxys.util.SharedPreferencesUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyRefreshLayout;
import cn.melvarex.kxys.widget.TitleBar;

import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/***********
 * 选择优惠券
 */
public class SelectCouponActivity extends BaseActivity implements MyOnClickListener, MyRefreshLayout.OnRefreshListener
{
    private RecyclerView mRecyclerView;//列表
    private CouponAdapter couponAdapter;//适配器
    protected MyRefreshLayout myRefreshLayout;
    private EmptyViewUtil emptyViewUtil;
    private TitleBar titleBar;
    private BaseListBean baseListBean;
    private List<CouponBean> couponList;//数据
    private CouponPresenter couponPresenter;
    private String money;
    private CouponBean selectCoupon;
    private String selectCity;
    private UserInfoBean userInfoBean;
    private Gson gson;
    private boolean isContinue;
    /**
     * True for the first response after opening or after a pull refresh. setData then calls
     * setList with false and clears the flag, and later responses pass true.
     */
    private boolean isFirst = true;
    /**
     * Stays 0 when the intent has no "type" extra, and in that case no request is sent at startup.
     */
    private int couponType = 0;//优惠券类型  20打赏  10服务
    private ArrayList<ServiceProductBean> selectProjectList;

    private View topLy;
    private TextView topTv;
    private ImageView topImg;
    /**
     * A response with fewer rows than this marks the list as fully loaded.
     */
    private int pageSize = 20;//页面显示条数

    /**
     * Stops the refresh spinner even when the request fails. The server message is toasted only
     * while AppConfig.isToken is false.
     */
    @Override
    public void onFailure(String type, String result, String message)
    {
        super.onFailure(type, result, message);
        myRefreshLayout.setRefreshFinished();
        if (!AppConfig.isToken)
        {
            ToastUtil.showToast(message);
        }
    }

    @Override
    public void onSuccess(String type, Object result)
    {
        myRefreshLayout.setRefreshFinished();
        // teacherCanUserCoupon is the only request this screen sends, so the result is cast to
        // BaseListBean without checking the type string.
        baseListBean = (BaseListBean) result;
        setData();
    }

    @Override
    public void initView(Bundle savedInstanceState)
    {
        titleBar = findViewById(R.id.title_bar);
        mRecyclerView = findViewById(R.id.public_rv);
        myRefreshLayout = findViewById(R.id.public_refresh_view);
        topLy = findViewById(R.id.order_coupon_top_ly);
        topTv = findViewById(R.id.order_coupon_top_tv);
        topImg = findViewById(R.id.order_coupon_top_img);
    }

    @Override
    public void initData()
    {
        titleBar.init(this);
        titleBar.setTitle(getString(R.string.mine_coupon));
        gson= new Gson();
        emptyViewUtil = new EmptyViewUtil(mContext);
        emptyViewUtil.initEmptyView(myRefreshLayout, R.mipmap.no_coupon, R.string.no_coupon_content);
        selectCity = (String) SharedPreferencesUtil.getInstance().get("select_city", "");
        couponPresenter = new CouponPresenter(this);
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
        myRefreshLayout.setOnRefreshListener(this);
        couponAdapter = new CouponAdapter(mContext, this,4);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(couponAdapter);
        Intent intent = getIntent();
        if(intent!=null){
            couponType= intent.getIntExtra("type",0);
            isContinue= intent.getBooleanExtra("continue",false);
            money= intent.getStringExtra("money");
            // The coupon already chosen on the order screen, or null if none was passed.
            selectCoupon= intent.getParcelableExtra("coupon");//已选的优惠券
            selectProjectList= intent.getParcelableArrayListExtra("teacher_product");
            if(couponType!=0){//优惠券使用类型  20打赏  10服务
                requestCanUserList(true);
            }
        }
    }

    @Override
    public void initListener()
    {
        // throttleFirst drops further taps within one second, so one burst of taps sets a result
        // and finishes only once.
        RxView.clicks(topLy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception
            {
                Intent intent = new Intent(mContext, RewardOrderActivity.class);
                // An empty string goes back in place of a CouponBean.
                intent.putExtra("coupon","");
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    /**
     * A null baseListBean leaves the screen unchanged. For a non-empty list, a preselected coupon
     * is marked in the adapter and the top row switches to grey text with the unchecked icon. A
     * null or empty list shows the empty view. Example: 15 coupons is fewer than 20, so
     * setIsBottom(true); 20 coupons leaves the bottom flag as it was.
     */
    private void setData()
    {
        if(baseListBean!=null)
        {
            couponList = baseListBean.list;
            if (couponList != null && couponList.size() > 0)
            {
                if(selectCoupon!=null)
                {
                    couponAdapter.selectBean(selectCoupon);
                    topTv.setTextColor(getResources().getColor(R.color.color_999999));
                    topImg.setImageResource(R.mipmap.icon_gou_nor);
                }

                if(isFirst)
                {
                    isFirst = false;
                    couponAdapter.setList(false,couponList);
                }else{
                    couponAdapter.setList(true,couponList);
                }

                if (couponList.size() < pageSize)
                {
                    myRefreshLayout.setIsBottom(true);
                }
            }
            else
            {
                couponAdapter.setEmptyView(emptyViewUtil.getEmptyView());
            }
        }
    }
    /**
     * Builds the request parameters. auth_token is left out when no user is stored, and money or
     * selectCity may be null if they were never provided. Type 20 sends order_type "20". Type 10
     * sends order_type "10" plus selectProjectList serialized to JSON by Gson. Any other type
     * sends no order_type. isShow is true at startup and false on refresh.
     */
    private void requestCanUserList(boolean isShow)
    {
        Map<String, String> map = new HashMap<>();
        if (userInfoBean != null)
            map.put("auth_token", userInfoBean.getAuth_token());
        map.put("order_amount", money);
        map.put("city_name", selectCity);
        if(couponType ==20){
            map.put("order_type", "20");
        }else if(couponType ==10){
            String product = gson.toJson(selectProjectList);
            map.put("order_type", "10");
            map.put("service_product", product);
        }
        map.put("entry", "1");
        couponPresenter.teacherCanUserCoupon(isShow, mContext, "", map);
    }

    @Override
    public void onClick(int type, Object data)
    {
        switch (type)
        {
            case R.id.item_coupon_use://选择
                // The field is overwritten even when data is null, and a null coupon leaves the
                // screen open.
                selectCoupon = (CouponBean) data;
                if(couponType ==20){//打赏
                    if(selectCoupon!=null){
                        Intent intent = new Intent(mContext, RewardOrderActivity.class);
                        intent.putExtra("coupon",selectCoupon);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                }else if(couponType ==10){//服务
                    if(selectCoupon!=null){
                        Intent intent;
                        // The class only labels the result Intent. setResult hands the extras back
                        // to the caller and does not start that activity.
                        if(isContinue){//续单
                            intent= new Intent(mContext,ContinueOrderActivity.class);
                        }else{
                            intent= new Intent(mContext,ServiceOrderActivity.class);
                        }
                        intent.putExtra("coupon",selectCoupon);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                }
                break;
        }
    }
    @Override
    public void onPullDistance(int distance)
    {

    }
    /**
     * Both branches reset isFirst so the next response goes to setList with false. Only type 0
     * also clears the bottom flag.
     */
    @Override
    public void onPullRefresh()
    {
        if(couponType==0){
            isFirst=true;
            myRefreshLayout.setIsBottom(false);
            requestCanUserList((false));
        }else{
            isFirst=true;
            requestCanUserList((false));
        }
    }
    @Override
    public void onLoadMore()
    {
        // Load-more sends a request only for type 0. For other types it does nothing.
        if(couponType==0){
            requestCanUserList((false));
        }
    }
    @Override
    protected int createViewLayoutId()
    {
        return R.layout.activity_order_coupon;
    }
}
