package cn.melvarex.kxys.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.model.find.fragment.FindFragment;
import cn.melvarex.kxys.model.home.fragment.HomeFragment;
import cn.melvarex.kxys.model.message.fragment.MessageFragment;
import cn.melvarex.kxys.model.mine.fragment.MineFragment;
import cn.melvarex.kxys.util.ActivityUtil;

/**
 * 主页面：首页、发现、消息、我的四个标签
 * <p>
 * Tabs are shown and hidden, never replaced, so HomeFragment keeps its view (its onDestroyView
 * clears the stored location).
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private final Fragment[] fragments = new Fragment[4];
    private TextView[] tabs;
    private int current = -1;

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tabs = new TextView[]{findViewById(R.id.main_home), findViewById(R.id.main_find),
                findViewById(R.id.main_msg), findViewById(R.id.main_mine)};
        fragments[0] = new HomeFragment();
        fragments[1] = new FindFragment();
        fragments[2] = new MessageFragment();
        fragments[3] = new MineFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment f : fragments) {
            ft.add(R.id.main_content, f).hide(f);
        }
        ft.commitNow();
        showTab(0);
    }

    @Override
    public void initData() {
        readMainExtra(getIntent());
    }

    @Override
    public void initListener() {
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readMainExtra(intent);
    }

    /**
     * "main" = 11 (再来一单、使用优惠券) returns to the home tab to order.
     */
    private void readMainExtra(Intent intent) {
        if (intent.getIntExtra(ActivityUtil.EXTRA_MAIN, 0) == 11) {
            showTab(0);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }

    public void showTab(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            ft.hide(fragments[current]);
        }
        ft.show(fragments[index]).commitAllowingStateLoss();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.color_main : R.color.color_666666));
        }
        current = index;
    }
}
