/*
 * Wraps a NetHelper that the Builder assembles from four listeners. build() creates the helper and
 * a new NetManager. The helper lives in a static field, so every NetManager instance uses the one
 * built most recently, and release() clears it for all of them. connectWs, sendMessage and release
 * log an error and do nothing when no helper exists. finishChat, requestVideo, hangUpVideo and
 * queryNumInQueue call the helper directly, so they need build() to have run and no release()
 * since.
 */
package com.belnoro.video.network;

import android.content.Context;

import com.belnoro.global.devtools.tools.DevLoggerTool;
import com.belnoro.global.devtools.tools.DevObjectTool;
import com.belnoro.global.entity.Message;
import com.belnoro.network.provider.NetHelper;
import com.belnoro.network.provider.OnNetHttpListener;
import com.belnoro.network.provider.OnNetworkEventListener;
import com.belnoro.network.provider.OnNetworkMsgListener;
import com.belnoro.network.provider.OnNetworkWsStateListener;

public final class NetManager {
  /**
   * Static, so it is shared by every instance; build sets it and release clears it.
   */
  private static NetHelper helper;
  private static NetManager instance;

  private NetManager() {

  }

  public void connectWs(Context context) {
    if (DevObjectTool.isNotEmpty(helper))
      helper.startConnWs(context);
    else
      DevLoggerTool.eTag("NetManager", "NetHelper is null");
  }

  public void sendMessage(Message message) {
    if (DevObjectTool.isNotEmpty(helper))
      helper.sendWsMessage(message);
    else
      DevLoggerTool.eTag("NetManager", "NetHelper is null");
  }

  public void release() {
    if (DevObjectTool.isNotEmpty(helper)) {
      helper.release();
      helper = null;
    } else
      DevLoggerTool.eTag("NetManager", "NetHelper is null");

  }

  public void finishChat(){
    helper.finishChat();
  }

  public void requestVideo(){
    helper.sendVideoRequest();
  }

  public void hangUpVideo(){
    helper.hangUpVideo();
  }

  public void queryNumInQueue(String queueName){
    helper.getNumInQueue(queueName);
  }

  public static class Builder {
    /**
     * Each setter reassigns this field with the returned builder, so chaining works whether
     * NetHelper.Builder returns itself or a new object.
     */
    NetHelper.Builder builder = new NetHelper.Builder();

    public Builder setMsgListener(OnNetworkMsgListener msgListener) {
      builder = builder.onNetworkMsgListener(msgListener);
      return this;
    }

    public Builder setWsStateListener(OnNetworkWsStateListener wsStateListener) {
      builder = builder.onNetworkWsStateListener(wsStateListener);
      return this;
    }

    public Builder setEventListener(OnNetworkEventListener eventListener) {
      builder = builder.onNetworkSignalEventListener(eventListener);
      return this;
    }

    public Builder setHttpListener(OnNetHttpListener httpListener) {
      builder = builder.onNetHttpEventListener(httpListener);
      return this;
    }

    /**
     * Each call replaces the shared helper, so any earlier NetManager now forwards to the newly
     * built one.
     */
    public NetManager build() {
      helper = builder.build();
      instance = new NetManager();
      return instance;
    }
  }
}
