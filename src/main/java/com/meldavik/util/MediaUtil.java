package com.meldavik.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.meldavik.live.R;

/**
 * 播放活体检测的提示音
 */
public class MediaUtil {

    private static final MediaUtil INSTANCE = new MediaUtil();

    private MediaPlayer player;

    public static MediaUtil getInstance() {
        return INSTANCE;
    }

    /** 按检测状态播放对应提示音，没有提示音的状态不播放 */
    public void playNotice(Context context, int state) {
        int resId;
        switch (state) {
            case 1: resId = R.raw.tc_blink; break;
            case 2: resId = R.raw.tc_open_mouth; break;
            case 3: resId = R.raw.tc_shake_head; break;
            case 4: resId = R.raw.tc_nod; break;
            case 9: resId = R.raw.tc_closer; break;
            case 10: resId = R.raw.tc_further; break;
            case 11: resId = R.raw.tc_move_face_into_box; break;
            case 12:
            case 21: resId = R.raw.tc_face_the_camera; break;
            case 13: resId = R.raw.tc_dont_cover_face; break;
            default: return;
        }
        play(context, resId);
    }

    public synchronized void play(Context context, int rawResId) {
        if (player != null) {
            player.release();
            player = null;
        }
        MediaPlayer mp = MediaPlayer.create(context.getApplicationContext(), rawResId);
        if (mp == null) {
            return;
        }
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer m) {
                synchronized (MediaUtil.this) {
                    m.release();
                    if (player == m) {
                        player = null;
                    }
                }
            }
        });
        player = mp;
        mp.start();
    }
}
