/*
 * Hosts a three-page order screen (all, reward, service) whose pages are AllOrderFragment
 * instances in a NoScrollViewPager, switched by three tab views rather than by swiping. orderType
 * records the chosen tab and decides which page is shown, which tab icon is highlighted and
 * whether the title bar's right text opens the status filter pop-up. The pop-up reports the picked
 * text back through search, which turns it into a numeric status code and pushes that code to the
 * all and service fragments; the reward page never receives it.
 */
package cn.melvarex.kxys.model.mine.activity.order;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.base.BaseFragment;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.home.adapter.MyFragmentAdapter;
import cn.melvarex.kxys.model.mine.adapter.OrderCenterAdapter;
import cn.melvarex.kxys.model.mine.fragment.AllOrderFragment;
import cn.melvarex.kxys.widget.NoScrollViewPager;
import cn.melvarex.kxys.widget.PopView.MyPopView;
import cn.melvarex.kxys.widget.PopView.PopDataAdapter;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OrderCenterActivity extends BaseActivity implements MyOnClickListener, MyPopView.OnPopListener {
    private TitleBar titleBar;
    private View allOrderLy, rewardOrderLy, serviceOrderLy, popLy;
    private NoScrollViewPager noScrollViewPager;
    /**
     * This is a tab number, not a page index: the page index is orderType minus one, so 1 shows
     * page 0 and 3 shows page 2. It starts at 1 to match the pager's default first page.
     */
    private int orderType = 1;//当前 1.所有 2.悬赏 3.服务
    private MyFragmentAdapter fragmentAdapter;
    private List<BaseFragment> listFragment;
    /**
     * These are kept as fields because search must reach these two pages. The reward page is
     * created inline and has no reference here.
     */
    private AllOrderFragment allOrderFragment, serviceOrderFragment;
    private MyPopView myPopView;
    /**
     * This is the title bar's right text, used both as the filter button and as the pop-up's
     * anchor. It is only assigned in initData.
     */
    private TextView rightTv;
    private List<String> stringList;
    private PopDataAdapter popDataAdapter;
    /**
     * order_status holds the code for the last picked filter text. select_status holds the code
     * last sent to the lists. Both start at 0, which is the "全部显示" code.
     */
    private int order_status = 0, select_status = 0;
    private ImageView allImg, rewardImg, serviceImg;

    private OrderCenterAdapter serviceOrderAdapter;

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_order_center;
    }

    /**
     * Each tab handler drops clicks that arrive within one second of the last accepted one. It
     * does nothing when its tab is already current. Every handler sets all three icons, so exactly
     * one shows the selected image.
     */
    @Override
    public void initListener() {
        //全部
        RxView.clicks(allOrderLy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (orderType != 1) {
                    orderType = 1;
                    rightTv.setVisibility(View.VISIBLE);
                    noScrollViewPager.setCurrentItem(0);
                    allImg.setBackgroundResource(R.mipmap.switch_yellow_pre);
                    rewardImg.setBackgroundResource(R.mipmap.switch_nor);
                    serviceImg.setBackgroundResource(R.mipmap.switch_nor);
                }
            }
        });

        //悬赏
        RxView.clicks(rewardOrderLy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (orderType != 2) {
                    orderType = 2;
                    // The filter is hidden on the reward tab because search never updates that
                    // page, and the click handler in initData also ignores orderType 2.
                    rightTv.setVisibility(View.GONE);
                    noScrollViewPager.setCurrentItem(1);
                    rewardImg.setBackgroundResource(R.mipmap.switch_yellow_pre);
                    allImg.setBackgroundResource(R.mipmap.switch_nor);
                    serviceImg.setBackgroundResource(R.mipmap.switch_nor);
                }
            }
        });

        //服务
        RxView.clicks(serviceOrderLy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (orderType != 3) {
                    orderType = 3;
                    rightTv.setVisibility(View.VISIBLE);
                    noScrollViewPager.setCurrentItem(2);
                    serviceImg.setBackgroundResource(R.mipmap.switch_yellow_pre);
                    allImg.setBackgroundResource(R.mipmap.switch_nor);
                    rewardImg.setBackgroundResource(R.mipmap.switch_nor);
                }
            }
        });
    }

    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        noScrollViewPager = findViewById(R.id.order_center_vp);
        allOrderLy = findViewById(R.id.order_center_all_ly);
        rewardOrderLy = findViewById(R.id.order_center_reward_ly);
        serviceOrderLy = findViewById(R.id.order_center_service_ly);
        allImg = findViewById(R.id.order_center_all);
        rewardImg = findViewById(R.id.order_center_reward);
        serviceImg = findViewById(R.id.order_center_service);
    }

    public void initData() {
        titleBar.init(this);
        titleBar.setTitle(getString(R.string.mine_order));
        rightTv = titleBar.getTvRight();
        rightTv.setText("筛选");

        // The order of these texts is the order shown in the pop-up. search matches these exact
        // strings, so a text changed here must also be changed there, or picking it will keep the
        // previous code.
        stringList = new ArrayList<>();
        stringList.add("全部显示");
        stringList.add("等待接单");
        stringList.add("等待服务");
        stringList.add("服务中");
        stringList.add("已完成");
        stringList.add("交易关闭");
        popDataAdapter = new PopDataAdapter(OrderCenterActivity.this, stringList, 1);

        // Bounds are set by hand because setCompoundDrawables, unlike its WithIntrinsicBounds
        // variant, draws nothing for a drawable whose bounds are empty.
        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.arrow_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rightTv.setCompoundDrawablePadding(5);
        rightTv.setCompoundDrawables(null, null, drawable, null);
        
        popLy = LayoutInflater.from(mContext).inflate(R.layout.pop_list, null, false);
        myPopView = new MyPopView(OrderCenterActivity.this, OrderCenterActivity.this, popLy);
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderType == 3 || orderType == 1) {
                    myPopView.showSelectList(popDataAdapter, rightTv, rightTv, "", true);
                }
            }
        });
        // The order of pages here fixes the index mapping the tab handlers rely on.
        listFragment = new ArrayList<>();
        allOrderFragment = new AllOrderFragment();
        serviceOrderFragment = AllOrderFragment.forType(3);
        listFragment.add(allOrderFragment);
        listFragment.add(AllOrderFragment.forType(2));
        listFragment.add(serviceOrderFragment);

        fragmentAdapter = new MyFragmentAdapter(mContext.getSupportFragmentManager(), listFragment, null);
        // A limit of 3 keeps both neighbours of any page alive, so all three fragments stay
        // attached. This lets the filter reach the service page while the all page is shown.
        noScrollViewPager.setOffscreenPageLimit(3);
        noScrollViewPager.setAdapter(fragmentAdapter);
    }

    @Override
    public void onClick(int position, Object data) {
    }

    /**
     * Maps the picked text to a status code. Text outside the six known entries leaves
     * order_status at its last value, which then equals select_status and returns early. For
     * example, picking 已完成 after 等待接单 moves the code from 10 to 50, and both fragments receive 50.
     * The cast assumes the pop-up passes a String, and type is not read.
     */
    @Override
    public void search(Object data, String type) {
        String status = (String) data;
        if (status.equals("全部显示")) {
            order_status = 0;
        } else if (status.equals("等待接单")) {
            order_status = 10;
        } else if (status.equals("等待服务")) {
            order_status = 30;
        } else if (status.equals("服务中")) {
            order_status = 40;
        } else if (status.equals("已完成")) {
            order_status = 50;
        } else if (status.equals("交易关闭")) {
            order_status = 60;
        }
        // Picking the same filter twice returns early, so the lists are not reloaded; for
        // example, 服务中 sends 40 only once.
        if (select_status == order_status) return;
        select_status = order_status;
        allOrderFragment.updateStatus(select_status);
        serviceOrderFragment.updateStatus(select_status);
    }
}
