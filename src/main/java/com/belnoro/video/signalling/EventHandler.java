package com.belnoro.video.signalling;

import com.belnoro.global.UserProfile;
import com.belnoro.global.devtools.tools.DevStringTool;
import com.belnoro.video.listener.WebRtcCallback;
import com.belnoro.video.provider.RtcSignalManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebRTC 事件处理器
 */
public class EventHandler {


    public static void dispatchEvent(String msgType, String body, WebRtcCallback eventListener) {
        String fromUser = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(body);
            fromUser = jsonObject.optString("fromuser");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        switch (msgType) {
            case "EventWindowOpened":   //窗口打开
                if (eventListener != null) {
                    eventListener.onWindowOpen();
                } else {
                    RtcSignalManager.getInstance().addEventToMethodList("onWindowOpen", null);
                }
                break;
            case "EventRegistered":
                if (!RtcSignalManager.getInstance().isInConference()) {
                    if (eventListener != null) {
                        eventListener.onRegistered();
                    } else {
                        RtcSignalManager.getInstance().addEventToMethodList("onRegistered", null);
                    }
                }
                break;
            case "EventMembersChanged":    //会议成员改变
                JSONArray userList = jsonObject.optJSONArray("content");
                if (eventListener != null) {
                    eventListener.onMemberChanged(userList.toString());
                } else {
                    RtcSignalManager.getInstance().addEventToMethodList("onMemberChanged", userList.toString());
                }
                break;
            case "EventReleased":   //会议结束
                if (eventListener != null) {
                    eventListener.onRelease();
                } else {
                    RtcSignalManager.getInstance().addEventToMethodList("onRelease", null);
                }
                break;
            case "EventPartyRemoved":    //会议用户退出
                if (eventListener != null) {
                    eventListener.onEventPartyRemove(fromUser);
                } else {
                    RtcSignalManager.getInstance().addEventToMethodList("onEventPartyRemove", fromUser);
                }
                break;
            case "EventJoinSucc":   //加入会议成功 如果不是视频通话, 则需要手动通知用户加入会议
                if (eventListener != null) {
                    eventListener.onEstablish();
                } else {
                    RtcSignalManager.getInstance().addEventToMethodList("onEstablish", null);
                }
                if (!DevStringTool.equals(RtcSignalManager.getInstance().getMediaType(), "video")) {
                    if (eventListener != null) {
                        eventListener.onEventPartyAdd(fromUser);
                    } else {
                        RtcSignalManager.getInstance().addEventToMethodList("onEventPartyAdd", fromUser);
                    }
                }
                break;
            case "EventPartyAdded":  //会议用户加入
                if (!fromUser.equals(jsonObject.optString("recorder", ""))) {
                    if (eventListener != null) {
                        eventListener.onEventPartyAdd(fromUser);
                    } else {
                        RtcSignalManager.getInstance().addEventToMethodList("onEventPartyAdd", fromUser);
                    }
                }
                break;
            case "EventFrameAdd":   //视频帧
                if (eventListener != null) {
                    eventListener.onVideoFrameAdd(body);
                } else {
                    RtcSignalManager.getInstance().addEventToMethodList("onVideoFrameAdd", body);
                }
                break;
            case "EventChangeToVideo":  //转换为视屏通话
                if (eventListener != null) {
                    eventListener.onEventChangeAOV(false);
                } else {
                    RtcSignalManager.getInstance().addEventToMethodList("onEventChangeAOV", "false");
                }
                break;
            case "EventChangeToVoice":  //转换为音频通话
                if (eventListener != null) {
                    eventListener.onEventChangeAOV(true);
                } else {
                    RtcSignalManager.getInstance().addEventToMethodList("onEventChangeAOV", "true");
                }
                break;
            case "EventCameraEnabled":  //摄像头开启
                break;
            case "EventCameraDisabled":  //摄像头关闭, 通知视频窗口
                if (RtcSignalManager.getInstance().getVideoMembers() != null && RtcSignalManager.getInstance().getVideoMembers().contains(fromUser)) {
                    if (eventListener != null) {
                        eventListener.onCameraDisable(fromUser);
                    } else {
                        RtcSignalManager.getInstance().addEventToMethodList("onCameraDisable", fromUser);
                    }
                    RtcSignalManager.getInstance().getVideoMembers().remove(fromUser);
                }
                break;
            case "RequestHoldCall":     //保持
                if (RtcSignalManager.getInstance().getVideoMembers() != null) {
                    RtcSignalManager.getInstance().getVideoMembers().remove(UserProfile.getInstance().getUserPhoneNum());
                }
                if (eventListener != null) {
                    eventListener.onCameraDisable(UserProfile.getInstance().getUserPhoneNum());
                    eventListener.onHoldCall();
                } else {
                    RtcSignalManager.getInstance().addEventToMethodList("onCameraDisable", UserProfile.getInstance().getUserPhoneNum());
                    RtcSignalManager.getInstance().addEventToMethodList("onHoldCall", null);
                }
                break;
            case "RequestRetrieveCall":     //恢复
                if (eventListener != null) {
                    eventListener.onRetrieveCall();
                } else {
                    RtcSignalManager.getInstance().addEventToMethodList("onRetrieveCall", null);
                }
                break;
            case "EventStatInfo":
                if (eventListener != null) {
                    eventListener.onFacesChanged(Integer.parseInt(jsonObject.optString("faces", "0")));
                }
                break;
            default:
                if (eventListener != null) {
                    eventListener.onOtherEvent(body);
                } else {
                    RtcSignalManager.getInstance().addEventToMethodList("onOtherEvent", body);
                }
                break;
        }
    }

}
