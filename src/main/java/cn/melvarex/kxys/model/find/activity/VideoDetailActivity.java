/*
 * Shows one video passed in the intent extra "video" in a full-screen window, with the uploader's
 * avatar, name, age and ID around the player. initData fills the views and sets up the player, and
 * the lifecycle methods start, pause and resume playback by clicking the player's start button,
 * which toggles its state. isFirst and pausedOnLeave carry state between onPause and onResume so
 * each pause made on leaving is undone exactly once. The static players are released when the
 * activity is destroyed or closed with the delete button.
 */
package cn.melvarex.kxys.model.find.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.JCView.JCVideoPlayerStandard;
import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.find.VideoBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.GlideImageLoader;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class VideoDetailActivity extends BaseActivity {

    private JCVideoPlayerStandard videoPlayer;

    private ImageView deleteImg, headImg;
    private TextView nameTv, ageTv, idTv;

    private VideoBean videoBean;
    /**
     * True until the first onResume, which is the only resume that may start playback by itself.
     */
    private boolean isFirst = true;
    /**
     * Set only when onPause actually paused the player, so onResume toggles it back once and never
     * starts a video the user had stopped.
     */
    private boolean pausedOnLeave = false;

    @Override
    public void setNoAction() {
        // Hides the status bar so the player can use the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        videoPlayer = findViewById(R.id.detail_video);
        deleteImg = findViewById(R.id.detail_delete);
        headImg = findViewById(R.id.detail_head);
        nameTv = findViewById(R.id.detail_name);
        ageTv = findViewById(R.id.detail_age);
        idTv = findViewById(R.id.detail_id);
    }

    @Override
    public void initData() {

        // Without the extra, videoBean stays null: the views keep their layout defaults, the
        // player is never set up and the avatar gets no click handler.
        videoBean = getIntent().getParcelableExtra("video");
        if (videoBean != null) {
            GlideImageLoader.getInstance().loadImageOptions(videoBean.avatar, headImg);
            nameTv.setText(videoBean.nickname);
            ageTv.setText(videoBean.age + "岁");
            idTv.setText("ID:" + videoBean.user_id);
            // A sex of 1 picks the male icon; any other value, including 0, picks the female icon.
            if (videoBean.sex == 1) {
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.sex_man_icon);
                // setCompoundDrawables draws nothing for a drawable with empty bounds, so the
                // bounds are set to the icon's own size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                ageTv.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.sex_woman_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                ageTv.setCompoundDrawables(drawable, null, null, null);
            }
            // Loads the first frame into the player's cover image so something shows before
            // playback starts.
            GlideImageLoader.getInstance().loadImage(videoBean.first_frame, videoPlayer.firstImageView);
            videoPlayer.setUp(videoBean.media, 2);

            // throttleFirst passes only the first click in each one-second window, so a quick
            // double tap opens the profile once.
            RxView.clicks(headImg)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            ActivityUtil.startTeacherInfoActivity(mContext, videoBean.user_id);
                        }
                    });

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a preparing (1) or playing (2) player is paused here; the start button would start
        // a player that is not started (0), paused (3) or finished (4).
        if (videoPlayer.currentState != 1 && videoPlayer.currentState != 2) {
            return;
        }
        // The start button toggles playback, so clicking it on a preparing or playing player
        // pauses it.
        videoPlayer.startButton.performClick();
        pausedOnLeave = true;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume starts playback unless AppConfig.VIDEO_TYPE is 3; later resumes click
        // again only to undo a pause made by onPause.
        if (isFirst) {
            if (AppConfig.VIDEO_TYPE != 3) {
                videoPlayer.startButton.performClick();
            }
            isFirst = false;
        } else if (pausedOnLeave) {
            videoPlayer.startButton.performClick();
            pausedOnLeave = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the static player state so playback does not go on after the activity is gone.
        JCVideoPlayerStandard.releaseAllVideos();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void initListener() {

        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handles the player's back step first, then releases all players before the
                // activity finishes.
                JCVideoPlayerStandard.backPress();
                JCVideoPlayerStandard.releaseAllVideos();
                finish();
            }
        });

    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_video_detail;
    }

}
