/*
 * Hosts three swipeable pages (the moving, video and health fragments at positions 0, 1 and 2)
 * under a row of three tabs. initView binds the views, init builds the pager, and initListener
 * links the two both ways: a tab click moves the pager, and each page change calls select to
 * restyle the tabs. The page index is the only shared key. The order in which init adds the
 * fragments must therefore match the positions used by the click handlers and by the branches in
 * select.
 */
package cn.melvarex.kxys.model.find.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseFragment;
import cn.melvarex.kxys.model.home.adapter.MyFragmentAdapter;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FindFragment extends BaseFragment {

    private ViewPager mViewPager;

    private View movingLy;
    private View videoLy;
    private View healthLy;

    private TextView movingTv;
    private TextView videoTv;
    private TextView healthTv;

    private View movingLine;
    private View videoLine;
    private View healthLine;


    private MyFragmentAdapter fragmentAdapter;
    /**
     * Pages in pager order; index 0, 1 and 2 must line up with the tab click handlers and the
     * branches in select.
     */
    private List<BaseFragment> listFragment;

    @Override
    protected int createViewLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        mViewPager = (ViewPager) view.findViewById(R.id.find_vp);
        movingLy = (View) view.findViewById(R.id.find_moving_ly);
        videoLy = (View) view.findViewById(R.id.find_video_ly);
        healthLy = (View) view.findViewById(R.id.find_health_ly);


        movingTv = (TextView) view.findViewById(R.id.find_moving);
        videoTv = (TextView) view.findViewById(R.id.find_video);
        healthTv = (TextView) view.findViewById(R.id.find_health);

        movingLine = (View) view.findViewById(R.id.find_moving_line);
        videoLine = (View) view.findViewById(R.id.find_video_line);
        healthLine = (View) view.findViewById(R.id.find_health_line);

        // Both helpers use the views looked up above, so they must run after the findViewById
        // calls; init also has to set the adapter before any tab click can move the pager.
        init();
        initListener();
    }

    private void init() {

        listFragment = new ArrayList<>();
        listFragment.add(new MovingFragment());
        listFragment.add(new VideoFragment());
        listFragment.add(new HealthFragment());

        // With three pages, a limit of 2 keeps both other pages alive from whichever page is
        // shown, so switching tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(2);
        fragmentAdapter = new MyFragmentAdapter(mContext.getSupportFragmentManager(), listFragment, null);
        mViewPager.setAdapter(fragmentAdapter);
    }

    private void initListener() {

        // throttleFirst lets only the first click in each one-second window through, so rapid taps
        // cause a single page switch.
        RxView.clicks(movingLy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                mViewPager.setCurrentItem(0);
            }
        });

        RxView.clicks(videoLy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                mViewPager.setCurrentItem(1);
            }
        });

        RxView.clicks(healthLy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                mViewPager.setCurrentItem(2);
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The tab style changes only here. select is not called during setup, so the tabs
                // start as the layout styles them, and tapping the tab of the page already shown
                // changes nothing because no page change fires.
                select(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void select(int position) {

        // Resets all three tabs to the unselected style (grey text, 15sp, underline hidden) before
        // styling the one at position; a position outside 0 to 2 leaves every tab unselected.
        movingTv.setTextColor(getResources().getColor(R.color.color_999999));
        videoTv.setTextColor(getResources().getColor(R.color.color_999999));
        healthTv.setTextColor(getResources().getColor(R.color.color_999999));

        movingTv.setTextSize(15);
        videoTv.setTextSize(15);
        healthTv.setTextSize(15);

        movingLine.setVisibility(View.GONE);
        videoLine.setVisibility(View.GONE);
        healthLine.setVisibility(View.GONE);


        // The selected tab gets 17sp text, the darker colour and a visible underline; for example,
        // position 1 highlights the video tab.
        if (position == 0) {

            movingTv.setTextSize(17);
            movingTv.setTextColor(getResources().getColor(R.color.color_333333));
            movingLine.setVisibility(View.VISIBLE);

        } else if (position == 1) {

            videoTv.setTextSize(17);
            videoTv.setTextColor(getResources().getColor(R.color.color_333333));
            videoLine.setVisibility(View.VISIBLE);

        } else if (position == 2) {

            healthTv.setTextSize(17);
            healthTv.setTextColor(getResources().getColor(R.color.color_333333));
            healthLine.setVisibility(View.VISIBLE);
        }
    }
}
