/*
 * Shows a titled screen whose only action opens an in-app web page with the recording-protection
 * agreement. initData and initListener both use the views that initView looks up, so they depend
 * on it having run first.
 */
package cn.melvarex.kxys.model.mine.activity.order;

import android.os.Bundle;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class VideoSayActivity extends BaseActivity {

    private TitleBar titleBar;
    private TextView videoSayTv;

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        videoSayTv = findViewById(R.id.video_say);
    }

    @Override
    public void initData() {
        titleBar.init(this);
        titleBar.setTitle("服务录音保护");
    }

    @Override
    public void initListener() {
        // throttleFirst passes the first tap and drops any further taps for one second, so a quick
        // double tap opens one web page, not two.
        RxView.clicks(videoSayTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ActivityUtil.startWebViewActivity(mContext, "https://api.app.example/index.php/public/recordSoundProtocol", "录音保护协议");
            }
        });
    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_video_say;
    }
}
