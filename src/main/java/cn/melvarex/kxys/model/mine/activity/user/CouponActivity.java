/*
 * Shows the user's coupons in three tabs, not used, used and expired, each a fragment paged by a
 * ViewPager that is linked to a TabLayout. initData builds the title array and the fragment list
 * in the same order, so the tab at a given position gets the title listed at that position. The
 * title bar's right icon opens a web page of coupon rules.
 */
package cn.melvarex.kxys.model.mine.activity.user;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.base.BaseFragment;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.home.adapter.MyFragmentAdapter;
import cn.melvarex.kxys.model.mine.fragment.CouponExpiredFragment;
import cn.melvarex.kxys.model.mine.fragment.CouponNoUsedFragment;
import cn.melvarex.kxys.model.mine.fragment.CouponUsedFragment;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.ScreenUtil;
import cn.melvarex.kxys.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc：优惠券
 */

public class CouponActivity extends BaseActivity implements MyOnClickListener {
    private TitleBar mTitleBar;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<BaseFragment> listFragment;
    private MyFragmentAdapter fragmentAdapter;

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_mine_coupon;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTitleBar = findViewById(R.id.title_bar);
        mTabLayout = findViewById(R.id.coupon_tab);
        mViewPager = findViewById(R.id.coupon_vp);
        // Deferred with post so that ScreenUtil.setIndicator runs after initView has returned and
        // the TabLayout is attached, rather than during view setup.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                ScreenUtil.setIndicator(mTabLayout, 30, 30);
            }
        });
    }

    @Override
    public void initData() {
        mTitleBar.init(this);
        mTitleBar.setTitle(getString(R.string.mine_coupon));
        String[ ] titleList = new String[ ]{
                getString(R.string.coupon_no_use),
                getString(R.string.coupon_used),
                getString(R.string.coupon_expired)};
        mTitleBar.setRightImg(R.mipmap.order_service, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the rules page in the app's web view on every tap; this click is not
                // throttled.
                ActivityUtil.startWebViewActivity(mContext, "https://api.shop.example/index.php/user/discountRule", "优惠劵说明");
            }
        });
        listFragment = new ArrayList<>();
        listFragment.add(new CouponNoUsedFragment());
        listFragment.add(new CouponUsedFragment());
        listFragment.add(new CouponExpiredFragment());

        fragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(), listFragment, titleList);
        mViewPager.setAdapter(fragmentAdapter);
        // setupWithViewPager builds the tabs from the pager's adapter, so it must come after
        // setAdapter.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void initListener() {

    }

    /**
     * Required by MyOnClickListener but empty; no item clicks are handled on this screen.
     */
    @Override
    public void onClick(int viewId, Object item) {

    }
}
