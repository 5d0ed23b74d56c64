/*
 * Contract an implementer supplies to hear about call state: registration, parties joining or
 * leaving, establishment, member changes, hold and retrieve, hang-up, camera and frame events,
 * face counts, release and AOV switches.
 */
package com.belnoro.video.listener;

public interface WebRtcCallback {
  void onRegistered();

  void onWindowOpen();

  void onEventPartyAdd(String partId);

  void onEventPartyRemove(String partId);

  void onEstablish();

  void onMemberChanged(String message);

  void onHoldCall();

  void onRetrieveCall();

  void onHangUpOrEnd();

  void onVideoFrameAdd(String id);

  void onCameraOpen(String id);

  void onCameraDisable(String id);

  void onFacesChanged(int count);

  void onRelease();
  // 是 AOV 类型时，回调
  void onEventChangeAOV(boolean aov);

  void onOtherEvent(String event);
}
