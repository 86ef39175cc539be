/*
 * Help and feedback screen with two entries: one opens IdeaActivity, the other opens the page at
 * problemUrl in the app's web view under the R.string.mine_nor_problem title. Both taps are
 * throttled so that a quick double tap opens only one screen.
 */
package cn.melvarex.kxys.model.mine.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * @desc：帮助与反馈
 */

public class HelpActivity extends BaseActivity {
    private TitleBar titleBar;
    /**
     * Kept as a plain View because only its clicks are observed.
     */
    private View ideaTv;
    private TextView problemTv;
    private String problemUrl = "http://wap.shop.example/my/faq.html";

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        ideaTv = findViewById(R.id.help_idea);
        problemTv = findViewById(R.id.help_problem);
    }

    @Override
    public void initData() {
        titleBar.init(this);
        titleBar.setTitle(getString(R.string.mine_help));
    }

    @Override
    public void initListener() {
        RxView.clicks(ideaTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ActivityUtil.startActivity(mContext, IdeaActivity.class);
            }
        });
        RxView.clicks(problemTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ActivityUtil.startWebViewActivity(mContext, problemUrl, getString(R.string.mine_nor_problem));
            }
        });
    }
}
