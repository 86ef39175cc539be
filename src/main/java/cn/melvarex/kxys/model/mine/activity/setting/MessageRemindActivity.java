/*
 * Shows three on/off switches for message notification, sound and vibration. Each switch takes its
 * starting image from a static flag in AppConfig, and a tap flips that flag. The views are looked
 * up in initView and then used by initData and initListener, so those two need initView to have
 * run first. Every tap also hands EaseUI a new settings provider whose methods read the AppConfig
 * flags when EaseUI calls them, so EaseUI always sees the latest values. Turning notification off
 * hides the sound and vibration rows, and turning it back on shows them again. The two speaker
 * helpers save the voice-call volume into currVolume and later put it back.
 */
package cn.melvarex.kxys.model.mine.activity.setting;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.widget.TitleBar;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * <pre>
 *     desc   : 消息提醒界面
 * </pre>
 */
public class MessageRemindActivity extends BaseActivity {

    private TitleBar titleBar;
    private ImageView notifyImg;
    private ImageView voiceImg;
    private ImageView vibratorImg;
    private View voiceLy;
    private View vibratorLy;
    /**
     * Voice-call stream volume that openSpeaker saves and closeSpeaker restores; if closeSpeaker
     * runs before any openSpeaker, it restores 0.
     */
    private int currVolume = 0;// 当前音量
    /**
     * EaseUI singleton fetched in initData; every click handler below uses it, so they rely on
     * initData having run before the first click.
     */
    private EaseUI easeUI;

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_message_remind;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        notifyImg = findViewById(R.id.message_notify);
        voiceImg = findViewById(R.id.message_voice);
        vibratorImg = findViewById(R.id.message_vibrator);
        voiceLy = findViewById(R.id.message_voice_ly);
        vibratorLy = findViewById(R.id.message_vibrator_ly);
    }

    @Override
    public void initData() {
        titleBar.init(this);
        titleBar.setTitle(getString(R.string.setting_message_tip));
        easeUI = EaseUI.getInstance();
        // With notification off, the sound and vibration rows are hidden. Their own switch images
        // are still set below from their own flags, so those settings keep their values and show
        // unchanged once notification is turned back on.
        if (AppConfig.NOTIFY) {
            notifyImg.setBackgroundResource(R.mipmap.switch_btn_pre);
        } else {
            notifyImg.setBackgroundResource(R.mipmap.switch_btn_nor);
            vibratorLy.setVisibility(View.GONE);
            voiceLy.setVisibility(View.GONE);
        }
        if (AppConfig.VOICE) {
            voiceImg.setBackgroundResource(R.mipmap.switch_btn_pre);
        } else {
            voiceImg.setBackgroundResource(R.mipmap.switch_btn_nor);
        }
        if (AppConfig.VIBRATOR) {
            vibratorImg.setBackgroundResource(R.mipmap.switch_btn_pre);
        } else {
            vibratorImg.setBackgroundResource(R.mipmap.switch_btn_nor);
        }
    }

    @Override
    public void initListener() {
        // throttleFirst passes the first click and drops further clicks for one second, so a quick
        // double tap flips the switch only once.
        RxView.clicks(notifyImg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Toggle pattern shared by all three switches: read the flag, write its
                        // opposite, then bring the rows and switch image in line with the new
                        // value.
                        if (AppConfig.NOTIFY) {
                            AppConfig.NOTIFY = false;
                            vibratorLy.setVisibility(View.GONE);
                            voiceLy.setVisibility(View.GONE);
                            notifyImg.setBackgroundResource(R.mipmap.switch_btn_nor);
                            // The provider returns the live AppConfig fields rather than values
                            // captured now, so its answers follow later flag changes too; the
                            // speaker is always reported as off.
                            easeUI.setSettingsProvider(new EaseUI.EaseSettingsProvider() {
                                @Override
                                public boolean isSpeakerOpened() {
                                    return false;
                                }

                                @Override
                                public boolean isMsgNotifyAllowed(EMMessage message) {
                                    // Read when EaseUI asks, so after this branch has set NOTIFY
                                    // to false it answers false.
                                    return AppConfig.NOTIFY;
                                }

                                @Override
                                public boolean isMsgSoundAllowed(EMMessage message) {
                                    return AppConfig.VOICE;
                                }

                                @Override
                                public boolean isMsgVibrateAllowed(EMMessage message) {
                                    return AppConfig.VIBRATOR;
                                }
                            });
                        } else {
                            // Re-enabling shows both rows again, with their switch images as they
                            // were last set.
                            AppConfig.NOTIFY = true;
                            vibratorLy.setVisibility(View.VISIBLE);
                            voiceLy.setVisibility(View.VISIBLE);
                            notifyImg.setBackgroundResource(R.mipmap.switch_btn_pre);
                            // Same provider as in the off branch; both answer from the flags at
                            // the time EaseUI calls them.
                            easeUI.setSettingsProvider(new EaseUI.EaseSettingsProvider() {
                                @Override
                                public boolean isSpeakerOpened() {
                                    return false;
                                }

                                @Override
                                public boolean isMsgNotifyAllowed(EMMessage message) {
                                    return AppConfig.NOTIFY;
                                }

                                @Override
                                public boolean isMsgSoundAllowed(EMMessage message) {
                                    return AppConfig.VOICE;
                                }

                                @Override
                                public boolean isMsgVibrateAllowed(EMMessage message) {
                                    return AppConfig.VIBRATOR;
                                }
                            });
                        }
                    }
                });

        // Sound switch: flips only VOICE and its own image, leaving row visibility and the other
        // flags alone.
        RxView.clicks(voiceImg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // If VOICE is true, it becomes false and the switch shows the off image;
                        // otherwise the reverse.
                        if (AppConfig.VOICE) {
                            AppConfig.VOICE = false;
                            voiceImg.setBackgroundResource(R.mipmap.switch_btn_nor);
                            // A new provider is installed on every toggle, replacing the one set
                            // by any earlier tap on any switch.
                            easeUI.setSettingsProvider(new EaseUI.EaseSettingsProvider() {
                                @Override
                                public boolean isSpeakerOpened() {
                                    return false;
                                }

                                @Override
                                public boolean isMsgNotifyAllowed(EMMessage message) {
                                    return AppConfig.NOTIFY;
                                }

                                @Override
                                public boolean isMsgSoundAllowed(EMMessage message) {
                                    return AppConfig.VOICE;
                                }

                                @Override
                                public boolean isMsgVibrateAllowed(EMMessage message) {
                                    return AppConfig.VIBRATOR;
                                }
                            });
                        } else {
                            AppConfig.VOICE = true;
                            voiceImg.setBackgroundResource(R.mipmap.switch_btn_pre);
                            easeUI.setSettingsProvider(new EaseUI.EaseSettingsProvider() {
                                @Override
                                public boolean isSpeakerOpened() {
                                    return false;
                                }

                                @Override
                                public boolean isMsgNotifyAllowed(EMMessage message) {
                                    return AppConfig.NOTIFY;
                                }

                                @Override
                                public boolean isMsgSoundAllowed(EMMessage message) {
                                    return AppConfig.VOICE;
                                }

                                @Override
                                public boolean isMsgVibrateAllowed(EMMessage message) {
                                    return AppConfig.VIBRATOR;
                                }
                            });
                        }
                    }
                });

        // Vibration switch: same pattern as the sound switch, but for AppConfig.VIBRATOR and its
        // image.
        RxView.clicks(vibratorImg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // If VIBRATOR is true, it becomes false and the switch shows the off
                        // image; otherwise the reverse.
                        if (AppConfig.VIBRATOR) {
                            AppConfig.VIBRATOR = false;
                            vibratorImg.setBackgroundResource(R.mipmap.switch_btn_nor);
                            // Installing the provider again keeps EaseUI pointed at a provider
                            // that reads all three flags live.
                            easeUI.setSettingsProvider(new EaseUI.EaseSettingsProvider() {
                                @Override
                                public boolean isSpeakerOpened() {
                                    return false;
                                }

                                @Override
                                public boolean isMsgNotifyAllowed(EMMessage message) {
                                    return AppConfig.NOTIFY;
                                }

                                @Override
                                public boolean isMsgSoundAllowed(EMMessage message) {
                                    return AppConfig.VOICE;
                                }

                                @Override
                                public boolean isMsgVibrateAllowed(EMMessage message) {
                                    return AppConfig.VIBRATOR;
                                }
                            });
                        } else {
                            AppConfig.VIBRATOR = true;
                            vibratorImg.setBackgroundResource(R.mipmap.switch_btn_pre);
                            easeUI.setSettingsProvider(new EaseUI.EaseSettingsProvider() {
                                @Override
                                public boolean isSpeakerOpened() {
                                    return false;
                                }

                                @Override
                                public boolean isMsgNotifyAllowed(EMMessage message) {
                                    return AppConfig.NOTIFY;
                                }

                                @Override
                                public boolean isMsgSoundAllowed(EMMessage message) {
                                    return AppConfig.VOICE;
                                }

                                @Override
                                public boolean isMsgVibrateAllowed(EMMessage message) {
                                    return AppConfig.VIBRATOR;
                                }
                            });
                        }
                    }
                });
    }


    /**
     * 开启扬声器
     */
    @SuppressWarnings("deprecation")
    private void openSpeaker() {
        // Puts audio into in-call mode and saves the current voice-call volume. If the
        // speakerphone is off, it then turns it on and raises the voice-call stream to its
        // maximum. Any exception is printed and swallowed, so a failure partway leaves the steps
        // already done in place.
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_IN_CALL);

            // Saved before any volume change so closeSpeaker can put it back; this happens even
            // when the speakerphone is already on.
            currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setSpeakerphoneOn(true);
                // The final 0 passes no AudioManager flags, so no volume UI or sound accompanies
                // the change.
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                        0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭扬声器
     */
    public void closeSpeaker() {

        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            // Acts only when the speakerphone is on: it turns the speaker off and restores the
            // saved volume. It does not change the audio mode that openSpeaker set.
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                            currVolume, 0);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
