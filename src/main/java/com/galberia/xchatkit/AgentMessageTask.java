/*
 * Parses one JSON message from the agent and routes it by its msgtype field. The raw text goes to
 * callEventListenerField first. Registration results then go to SDLActivity.applyServerConfig, and
 * a ringing event that arrives before turnServer is known is held in pendingCall. Other types go
 * to the matching SDLActivity.instance handler, and unrecognised types go to dispatchDrawEvent.
 */
package com.galberia.xchatkit;

import org.json.JSONObject;

/**
 * Task to parse agent's message
 */
final class AgentMessageTask implements Runnable {
  /**
   * Raw message text, kept unparsed so the listener receives it exactly as it arrived.
   */
  final String message;

  AgentMessageTask(String msg) {
    message = msg;
  }
  @Override
  public void run() {
    try {
      Logger.logError(SDLActivity.logTag, "OnMsgFromAgent " + message);
      // Malformed JSON throws here, before the listener is told, and ends in the catch below.
      JSONObject json = new JSONObject(message);
      // A missing msgtype yields an empty string, which matches no case and falls through to
      // dispatchDrawEvent.
      String msgType = json.optString("msgtype");

      if (SDLActivity.callEventListenerField != null) {
        SDLActivity.callEventListenerField.onMessage(message);
      }

      if ("EventRegistered".equals(msgType) || "EventRegisterFailed".equals(msgType)) {
        SDLActivity.applyServerConfig(json);
      } else if ("EventRinging".equals(msgType) && SDLActivity.turnServer == null) {
        // The copy is stored instead of being passed to onRinging, so this ringing event never
        // reaches the instance.
        SDLActivity.pendingCall = new JSONObject(json.toString());
      } else {
        if ("EventReleased".equals(msgType) && SDLActivity.turnServer == null) {
          // A release clears the held call and, unlike ringing, still continues on to onCallEnded
          // below.
          SDLActivity.pendingCall = null;
        }

        // Without a live instance, every event in this branch is dropped after the listener has
        // seen it.
        if (SDLActivity.instance != null) {
          if ("EventJoinSucc".equals(msgType)) {
            SDLActivity.instance.onJoined(json);
          } else if ("EventPartyAdded".equals(msgType)) {
            SDLActivity.instance.onPartyAdded(json);
          } else if ("EventPartyRemoved".equals(msgType)) {
            SDLActivity.instance.onPartyLeft(json);
          } else if ("EventMembersChanged".equals(msgType)) {
            SDLActivity.instance.onMembersChanged(json);
          } else if ("EventRinging".equals(msgType)) {
            SDLActivity.instance.onRinging(json);
          } else if ("EventEstablished".equals(msgType)) {
            SDLActivity.instance.onEstablished(json);
          } else if ("EventReleased".equals(msgType)) {
            SDLActivity.instance.onCallEnded(json);
          } else if ("EventStartAssistance".equals(msgType)) {
            SDLActivity.instance.onStartSharing(json);
          } else if ("EventStopAssistance".equals(msgType)) {
            SDLActivity.instance.onStopSharing(json);
          } else if ("RequestHoldCall".equals(msgType)) {
            SDLActivity.instance.disableRemoteVideo(json);
          } else if ("EventCameraDisabled".equals(msgType)) {
            SDLActivity.instance.hidePartyVideo(json);
          } else if ("EventCameraEnabled".equals(msgType)) {
            SDLActivity.instance.showPartyVideo(json);
          } else if ("RequestRetrieveCall".equals(msgType)) {
            SDLActivity.instance.enableRemoteVideo(json);
          } else if ("RequestStartVideoRecording".equals(msgType)) {
            SDLActivity.instance.onStartRecording();
          } else if ("RequestStopVideoRecording".equals(msgType)) {
            SDLActivity.instance.onStopRecording();
          } else if ("RequestTakePhotoEx".equals(msgType)) {
            SDLActivity.instance.onTakePhotoRequest(json);
          } else {
            SDLActivity.dispatchDrawEvent(json);
          }
        }
      }
    } catch (Exception ex) {
        Logger.logError(SDLActivity.logTag, ex.toString());
    }
  }

}
