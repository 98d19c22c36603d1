package com.welvavik.samrtlockb.utils;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundUtils {

    /**
     * Plays a raw sound once; a sound that cannot be played is skipped.
     */
    public static void play(Context context, int rawRes) {
        try {
            MediaPlayer player = MediaPlayer.create(context, rawRes);
            if (player == null) {
                return;
            }
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        } catch (Exception ignored) {
        }
    }
}
