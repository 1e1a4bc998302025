/*
 * Plays the game's looping background music and its two sound effects through a lazily created
 * singleton. Each play call rechecks its setting, which defaults to on. A changed setting
 * therefore applies to the next play call, with no restart needed.
 */
package com.talvavia.snake.module.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.talvavia.snake.R;
import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.helper.pref.GamePrefUtil;

/**
 * 游戏声音：背景音乐（设置"game_bg_voc"）和音效（设置"game_voc"）
 */
public class VoiceUtil {
    private static VoiceUtil instance;

    private MediaPlayer bgPlayer;
    private SoundPool soundPool;
    private int endVoiceId;
    private int killVoiceId;

    public static VoiceUtil getInstance() {
        if (instance == null) {
            instance = new VoiceUtil();
        }
        return instance;
    }

    private VoiceUtil() {
        // Up to two effects can play at once. Loading is asynchronous, so an effect played before
        // its load finishes can be silent.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        endVoiceId = soundPool.load(SkApplication.getInstance(), R.raw.game_end, 1);
        killVoiceId = soundPool.load(SkApplication.getInstance(), R.raw.game_kill, 1);
    }

    // 循环播放背景音乐
    public void playBgVoice() {
        // Turning music off does not stop music that is already playing; only pauseBgVoic does
        // that.
        if (!GamePrefUtil.getInstance().getBoolean("game_bg_voc", true)) {
            return;
        }
        if (bgPlayer == null) {
            // The player is created once and reused. If creation fails nothing is kept, so the
            // next call tries again.
            bgPlayer = MediaPlayer.create(SkApplication.getInstance(), R.raw.game_bg);
            if (bgPlayer == null) {
                return;
            }
            bgPlayer.setLooping(true);
        }
        bgPlayer.start();
    }

    public void pauseBgVoic() {
        if (bgPlayer != null && bgPlayer.isPlaying()) {
            bgPlayer.pause();
        }
    }

    // 游戏结束音效
    public void startEndVoice() {
        playVoice(endVoiceId);
    }

    // 击杀音效
    public void startKillingVoice() {
        playVoice(killVoiceId);
    }

    private void playVoice(int soundId) {
        if (GamePrefUtil.getInstance().getBoolean("game_voc", true)) {
            // Full volume on both channels, priority 0, no repeat, normal rate.
            soundPool.play(soundId, 1, 1, 0, 0, 1);
        }
    }
}
