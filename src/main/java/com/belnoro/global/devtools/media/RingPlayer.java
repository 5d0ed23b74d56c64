package com.belnoro.global.devtools.media;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.belnoro.global.devtools.tools.DevLoggerTool;

import java.io.IOException;

/**
 * Plays one ring or waiting tune in a loop; a new play replaces the last one.
 */
public final class RingPlayer {
    private static final RingPlayer INSTANCE = new RingPlayer();
    private MediaPlayer mediaPlayer;

    private RingPlayer() {
    }

    public static RingPlayer getRingPlayer() {
        return INSTANCE;
    }

    public synchronized void play(AssetFileDescriptor fd) {
        release();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            player.setLooping(true);
            player.prepare();
            player.start();
            mediaPlayer = player;
        } catch (IOException | RuntimeException e) {
            DevLoggerTool.eTag("RingPlayer", e);
            player.release();
        }
    }

    public synchronized void release() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                DevLoggerTool.eTag("RingPlayer", e);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
