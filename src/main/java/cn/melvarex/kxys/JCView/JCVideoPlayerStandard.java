/*
 * Plays one video url in place. A MediaPlayer draws onto an inner SurfaceView, and a cover image
 * sits over it until playback starts. A centred button steps a small state machine through normal,
 * preparing, playing, paused and completed. The static currentPlayer lets a player that starts
 * preparing release the one before it, and releaseAllVideos releases whichever is current. Surface
 * callbacks attach or detach the display as the surface comes and goes, and leaving the window
 * releases the player. Until setUp gives it a url, pressing the button does nothing.
 */
package cn.melvarex.kxys.JCView;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Video player view: a cover image (firstImageView) over a SurfaceView played by a MediaPlayer,
 * and a start button that starts, pauses and resumes. Only one player plays at a time. The player
 * always stays in its own layout, so there is no separate full-screen window.
 */
public class JCVideoPlayerStandard extends FrameLayout implements SurfaceHolder.Callback {
    /**
     * togglePlay handles PAUSE and AUTO_COMPLETE alike through its default branch.
     */
    private static final int CURRENT_STATE_NORMAL = 0;
    private static final int CURRENT_STATE_PREPARING = 1;
    private static final int CURRENT_STATE_PLAYING = 2;
    private static final int CURRENT_STATE_PAUSE = 3;
    private static final int CURRENT_STATE_AUTO_COMPLETE = 4;

    /**
     * Shared by every instance: the player that last began preparing. Starting another player
     * releases this one.
     */
    private static JCVideoPlayerStandard currentPlayer;

    public ImageView firstImageView;
    public ImageView startButton;
    /**
     * One of the CURRENT_STATE_* values; 0 until playback is first started.
     */
    public int currentState = CURRENT_STATE_NORMAL;

    private final SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    /**
     * Set in onPrepared and cleared by release. It tells a pause made before preparation finished
     * apart from a pause during playback.
     */
    private boolean prepared;
    private String url;

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        // The surface is added first, so the cover and the button, added after it, draw on top.
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        firstImageView = new ImageView(context);
        firstImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(firstImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        startButton = new ImageView(context);
        // 56dp converted to pixels; at density 3.0 that is 168 px square.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        addView(startButton, new LayoutParams(size, size, Gravity.CENTER));
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        // Shows the play icon, since the state starts as normal.
        updateButton();
    }

    /**
     * Sets the video to play; screenMode is not used, as the player always stays in its layout.
     */
    public void setUp(String url, int screenMode) {
        // Releases first, so a player already running the old url stops and returns to the normal
        // state.
        release();
        this.url = url;
    }

    private void togglePlay() {
        // A press while normal starts preparing. A press while preparing switches to pause, so
        // onPrepared will not auto-start. A press while playing pauses. A press while paused or
        // completed resumes if prepared.
        switch (currentState) {
            case CURRENT_STATE_NORMAL:
                startPrepare();
                break;
            case CURRENT_STATE_PREPARING:
                // Not ready yet: stay paused once it is.
                currentState = CURRENT_STATE_PAUSE;
                break;
            case CURRENT_STATE_PLAYING:
                mediaPlayer.pause();
                currentState = CURRENT_STATE_PAUSE;
                break;
            default:
                // After completion prepared is still true, so start plays again from the
                // beginning, as MediaPlayer does in its completed state.
                if (prepared) {
                    mediaPlayer.start();
                    firstImageView.setVisibility(GONE);
                    currentState = CURRENT_STATE_PLAYING;
                } else {
                    // Paused while still preparing: going back to preparing lets onPrepared start
                    // playback when it fires.
                    currentState = CURRENT_STATE_PREPARING;
                }
                break;
        }
        updateButton();
    }

    private void startPrepare() {
        if (url == null) {
            return;
        }
        // Releasing the previous current player also resets its cover and button to the idle look.
        if (currentPlayer != null && currentPlayer != this) {
            currentPlayer.release();
        }
        currentPlayer = this;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // Starts on its own only if the user has not paused during preparation; otherwise
                // it stays paused with prepared set, and the next press starts it.
                if (currentState == CURRENT_STATE_PREPARING) {
                    mp.start();
                    firstImageView.setVisibility(GONE);
                    currentState = CURRENT_STATE_PLAYING;
                    updateButton();
                }
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // Fits the video inside the view and keeps its aspect ratio. For example, a
                // 1920x1080 video in a 1080x1920 view gives scale = min(0.5625, 1.7778) = 0.5625,
                // so the surface becomes 1080x607.
                if (width > 0 && height > 0 && getWidth() > 0 && getHeight() > 0) {
                    float scale = Math.min(getWidth() / (float) width, getHeight() / (float) height);
                    surfaceView.setLayoutParams(new LayoutParams((int) (width * scale), (int) (height * scale), Gravity.CENTER));
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // prepared stays true, so the next press replays through togglePlay's default
                // branch.
                currentState = CURRENT_STATE_AUTO_COMPLETE;
                firstImageView.setVisibility(VISIBLE);
                updateButton();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                release();
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            // The surface may not exist yet; surfaceCreated attaches it once it does.
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            // The state is set before prepareAsync so that onPrepared sees PREPARING, unless a
            // press changes it in between.
            currentState = CURRENT_STATE_PREPARING;
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A data source that fails to set resets the player to normal rather than leaving it
            // half set up.
            release();
        }
    }

    private void updateButton() {
        startButton.setImageResource(currentState == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /**
     * Returns this player to its starting state. It clears the shared slot only if it holds it, so
     * releasing an old player leaves another player's claim alone.
     */
    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        currentState = CURRENT_STATE_NORMAL;
        firstImageView.setVisibility(VISIBLE);
        updateButton();
        if (currentPlayer == this) {
            currentPlayer = null;
        }
    }

    /**
     * Stops and releases whichever player is playing.
     */
    public static void releaseAllVideos() {
        if (currentPlayer != null) {
            currentPlayer.release();
        }
    }

    /**
     * Leaves full screen if a player is in it. Players here never leave their layout, so there is
     * nothing to leave and it returns false.
     */
    public static boolean backPress() {
        return false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Remembered so that a player created later can attach it in startPrepare.
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the display while the surface is gone; surfaceCreated attaches the new one.
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Frees the MediaPlayer and the shared slot when the view leaves its window.
        release();
        super.onDetachedFromWindow();
    }
}
