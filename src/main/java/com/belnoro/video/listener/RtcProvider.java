package com.belnoro.video.listener;

import android.graphics.Bitmap;

/**
 * Receives video-added ids, Bitmap frames and raw signal message strings.
 */
public interface RtcProvider {

  /**
   * 视频添加事件
   *
   * @param videoId 视频ID
   */
  void onVideoAdd(String videoId);

  /**
   * 视频流
   */
  void onVideoFrame(String id, Bitmap bitmap, boolean isLocal, boolean isAudioOnly, int degrees);

  /**
   * 处理SDL返回的信令
   *
   * @param message 信令消息
   */
  void handleSignal(String message);
}
