/*
 * Lets the user pick one of three video playback options, each shown as a row with a switch image.
 * The choice is kept in type as 1, 2 or 3 (the all, wifi and network rows) and mirrored in the
 * static AppConfig.VIDEO_TYPE, which initView reads to set the starting images. Each row click
 * swaps the images so that only the tapped row shows the selected switch, then writes the new
 * value back to AppConfig.
 */
package cn.melvarex.kxys.model.mine.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * @ClassName: VideoSettingActivity
 * @Description: 视频播放设置
 */
public class VideoSettingActivity extends BaseActivity {

    private TitleBar titleBar;
    private View allLy;
    private View wifiLy;
    private View networkLy;
    private ImageView allImg;
    private ImageView wifiImg;
    private ImageView networkImg;
    /**
     * Defaults to 2. If AppConfig.VIDEO_TYPE is not 1, 2 or 3, the field stays 2 but no image is
     * changed, so the layout's own images remain.
     */
    private int type = 2;

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_video_setting;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        allLy = findViewById(R.id.video_setting_all_ly);
        wifiLy = findViewById(R.id.video_setting_wifi_ly);
        networkLy = findViewById(R.id.video_setting_network_ly);
        allImg = findViewById(R.id.video_setting_all);
        wifiImg = findViewById(R.id.video_setting_wifi);
        networkImg = findViewById(R.id.video_setting_network);

        // Reading the shared value here keeps the images in step with a choice made on an earlier
        // visit, for as long as AppConfig still holds it.
        if (AppConfig.VIDEO_TYPE == 1) {
            type = 1;
            allImg.setBackgroundResource(R.mipmap.switch_yellow_pre);
            wifiImg.setBackgroundResource(R.mipmap.switch_nor);
            networkImg.setBackgroundResource(R.mipmap.switch_nor);
        } else if (AppConfig.VIDEO_TYPE == 2) {
            type = 2;
            allImg.setBackgroundResource(R.mipmap.switch_nor);
            wifiImg.setBackgroundResource(R.mipmap.switch_yellow_pre);
            networkImg.setBackgroundResource(R.mipmap.switch_nor);
        } else if (AppConfig.VIDEO_TYPE == 3) {
            type = 3;
            allImg.setBackgroundResource(R.mipmap.switch_nor);
            wifiImg.setBackgroundResource(R.mipmap.switch_nor);
            networkImg.setBackgroundResource(R.mipmap.switch_yellow_pre);
        }
    }

    @Override
    public void initData() {
        titleBar.init(this);
        titleBar.setTitle(getString(R.string.setting_video_play));
    }

    @Override
    public void initListener() {
        // The early return skips redrawing and rewriting when the tapped row is already selected;
        // throttleFirst drops repeat taps within one second.
        RxView.clicks(allLy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (type == 1) {
                    return;
                }
                type = 1;
                allImg.setBackgroundResource(R.mipmap.switch_yellow_pre);
                wifiImg.setBackgroundResource(R.mipmap.switch_nor);
                networkImg.setBackgroundResource(R.mipmap.switch_nor);
                // Written to the shared static, so other code that reads AppConfig.VIDEO_TYPE sees
                // the choice at once; nothing here stores it anywhere else.
                AppConfig.VIDEO_TYPE = type;
            }
        });

        RxView.clicks(wifiLy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (type == 2) {
                    return;
                }
                type = 2;
                allImg.setBackgroundResource(R.mipmap.switch_nor);
                wifiImg.setBackgroundResource(R.mipmap.switch_yellow_pre);
                networkImg.setBackgroundResource(R.mipmap.switch_nor);
                AppConfig.VIDEO_TYPE = type;
            }
        });

        // Example: with type 1, tapping this row sets type to 3, shows the selected image only on
        // networkImg and sets AppConfig.VIDEO_TYPE to 3.
        RxView.clicks(networkLy).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (type == 3) {
                    return;
                }
                type = 3;
                allImg.setBackgroundResource(R.mipmap.switch_nor);
                wifiImg.setBackgroundResource(R.mipmap.switch_nor);
                networkImg.setBackgroundResource(R.mipmap.switch_yellow_pre);
                AppConfig.VIDEO_TYPE = type;
            }
        });

    }

}
