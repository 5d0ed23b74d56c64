/*
 * Collects signal event names as string constants, each equal to its own identifier, so callers
 * can refer to event names by constant. Because the annotation has source retention it leaves
 * nothing at runtime, but the constants are still compile-time strings and are inlined wherever
 * they are used.
 */
package com.belnoro.video.entry;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SignalEvent {
  String EventPartyAdded = "EventPartyAdded";
  String EventPartyRemoved = "EventPartyRemoved";

  String EventPartyConnected = "EventPartyConnected";
  String EventEstablished = "EventEstablished";
  String EventPartyClosed = "EventPartyClosed";

  String EventRegistered = "EventRegistered";
  String EventReleased = "EventReleased";
  String EventSocketClosed = "EventSocketClosed";
  String EventRinging = "EventRinging";
  String EventMembersChanged = "EventMembersChanged";

  String EventStartAssistance = "EventStartAssistance";
  String EventStopAssistance = "EventStopAssistance";

  String EventChangeToVideo = "EventChangeToVideo";
  String EventChangeToVoice = "EventChangeToVoice";

  String EventStatInfo = "EventStatInfo";

  String EventWindowOpened = "EventWindowOpened";
  String EventWindowClosed = "EventWindowClosed";
  String EventWindowMaximized = "EventWindowMaximized";
  String EventWindowMinimized = "EventWindowMinimized";

  String EventFrameAdd = "EventFrameAdd";
  String EventClientTakePhoto = "EventClientTakePhoto";

  String EventCameraEnabled = "EventCameraEnabled";
  String EventCameraDisabled = "EventCameraDisabled";

  /**
   * These three names have no Event prefix, and each value still matches its identifier, e.g.
   * ChangeLayout is "ChangeLayout".
   */
  String ChangeLayout = "ChangeLayout";
  String RequestHoldCall = "RequestHoldCall";
  String RequestRetrieveCall = "RequestRetrieveCall";

  String EventJoinSucc = "EventJoinSucc";
}
