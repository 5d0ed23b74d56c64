package com.belnoro.video.signalling;

import android.app.Activity;
import android.graphics.Bitmap;

import com.belnoro.video.entry.RTCType;
import com.galberia.xchatkit.SDLActivity;
import com.belnoro.global.FunctionSwitch;
import com.belnoro.global.SettingProfile;
import com.belnoro.global.UserProfile;
import com.belnoro.global.devtools.json.Gson;
import com.belnoro.global.devtools.tools.DevBitmapTool;
import com.belnoro.global.devtools.tools.DevDateTool;
import com.belnoro.global.devtools.tools.DevLoggerTool;
import com.belnoro.global.devtools.tools.DevObjectTool;
import com.belnoro.global.devtools.tools.DevStringTool;
import com.belnoro.global.devtools.tools.DevThreadTool;
import com.belnoro.global.entity.ChannelParams;
import com.belnoro.global.entity.ChatUserData;
import com.belnoro.global.entity.Message;
import com.belnoro.global.entity.RtcUserData;
import com.belnoro.network.imp.InnerHttp;
import com.belnoro.video.widget.VideoRender;
import com.belnoro.video.widget.gpuimage.GPUImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class WebRtcImp extends WebRtc{
    public static class Status {
        static List<String> renderedMembers = new ArrayList<>();
        public static List<String> cameraMembers = new ArrayList<>();
        static List<String> members = new ArrayList<>();
        static String chatRoom = "";
        static String mediaType = "";
        static boolean joined = false;
        static boolean autoLeave = false;
        static int isAgent = 0;
        static boolean autoRecording = false;
        static int sharingMode = 1;
        static boolean speakerOn = true;
        static boolean sharing = false;
        static int micMode = 0;
        static int cameraMode = 0;
        static boolean onHold = false;
        static boolean recording = false;
        static int viewIndex = -1;
        public static int serverType;
    }

    private int lastFaces = -1;
    private EventCallback eventCallback;
    private final ExecutorService executor;


    public WebRtcImp() {
        videoRender = new VideoRender();
        executor = Executors.newSingleThreadExecutor();
    }

    public void setEventCallback(EventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    @Override
    public void attach(Activity activity) {
        super.attach(activity);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mgw", SettingProfile.getInstance().getWebrtcUrl());
            jsonObject.put("fromuser", UserProfile.getInstance().getUserPhoneNum());
            jsonObject.put("touser", UserProfile.getInstance().getToUserName());
            jsonObject.put("msgtype", "RequestRegister");
            jsonObject.put("mediatype", "video");
            jsonObject.put("autorecording", "false");
            RtcUserData rtcUserData = UserProfile.getInstance().getRtcUserData();
            if (DevObjectTool.isNotEmpty(rtcUserData)) {
                jsonObject.put("userdata", new JSONObject(new Gson().toJson(rtcUserData)));
            }
            SDLActivity.initXChatKit(activity, jsonObject.toString());
            SDLActivity.SendMsg2Agent(jsonObject.toString());
            DevLoggerTool.iTag("WebRtcImp", "WebRtc Register:" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void joinConference(String mediaType, String chatRoom) {
        try {
            if (!DevObjectTool.isEmpty(activityRef) && !DevObjectTool.isEmpty(activityRef.get())) {
                Status.chatRoom = chatRoom;
                Status.mediaType = mediaType;
                if (!Status.joined) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("mgw", SettingProfile.getInstance().getWebrtcUrl());
                    jsonObject.put("fromuser", UserProfile.getInstance().getUserPhoneNum());
                    jsonObject.put("chatroom", Status.chatRoom);
                    jsonObject.put("touser", UserProfile.getInstance().getToUserName());
                    jsonObject.put("msgtype", "RequestJoinConference");
                    jsonObject.put("mediatype", Status.mediaType);
                    jsonObject.put("autoleave", Status.autoLeave);
                    jsonObject.put("isagent", Status.isAgent);
                    jsonObject.put("autorecording", Status.autoRecording);
                    jsonObject.put("sharingmode", Status.sharingMode);
                    jsonObject.put("framerate", 15);
                    jsonObject.put("width", 320);
                    jsonObject.put("height", 240);
                    jsonObject.put("facedetect", FunctionSwitch.IS_FACEDETECT_ENABLE);
                    jsonObject.put("statreport", 10000);
                    RtcUserData rtcUserData = UserProfile.getInstance().getRtcUserData();
                    if(DevObjectTool.isNotEmpty(rtcUserData)) {
                        jsonObject.put("userdata",new JSONObject(new Gson().toJson(rtcUserData)));
                    }
                    SDLActivity.SetUserData(jsonObject.toString());
                    SDLActivity.initXChatKit(activityRef.get(), jsonObject.toString());
                    SDLActivity.JoinConference();
                    DevLoggerTool.iTag("WebRtcImp", "WebRtc StartVideo:" + jsonObject.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @Override
    public void handleSignal(String body) {
        DevLoggerTool.iTag("WebRtcImp", body);
        JSONObject jsonObject = null;
        String fromUser = "";
        String msgType = "";
        try {
            jsonObject = new JSONObject(body);
            msgType = jsonObject.optString("msgtype");
            fromUser = jsonObject.optString("fromuser");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (msgType) {
            case "EventRegistered":
                String turntType = jsonObject.optString("turnt", "coturn");
                if (turntType.equals("fs")) {
                    Status.serverType = RTCType.fs;
                } else if (turntType.equals("SBC")) {
                    Status.serverType = RTCType.sbc;
                } else {
                    Status.serverType = RTCType.coturn;
                }
                break;
            case "EventPartyClosed":
                break;
            case "EventWindowOpened":
                break;
            case "EventPartyAdded": {
                final String user = fromUser;
                final JSONObject event = jsonObject;
                DevThreadTool.executeOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!Status.members.contains(user)) {
                            if (!user.equals(event.optString("recorder", ""))) {
                                Status.members.add(user);
                            }
                        }
                    }
                });
                break;
            }
            case "EventEstablished":
                break;
            case "EventPartyConnected":
                break;
            case "EventJoinSucc":
                Status.joined = true;
                if (!Status.members.contains(fromUser)) {
                    Status.members.add(fromUser);
                }
                if (DevStringTool.equals(Status.mediaType, "desktop")) {
                    Status.sharing = true;
                }
                if (Status.recording) {
                    startRecording();
                }
                break;
            case "EventWindowMinimized":
                break;
            case "EventWindowMaximized":
                break;
            case "EventWindowClosed":
                break;
            case "EventCameraEnabled":
                break;
            case "EventCameraDisabled":
                Status.cameraMembers.remove(fromUser);
                break;
            case "EventChangeToVideo":
                setMediaType("video");
                enableCamera();
                break;
            case "EventChangeToVoice":
                setMediaType("audio");
                Status.cameraMembers.clear();
                Status.renderedMembers.clear();
                videoRender.clear();
                disableCamera();
                break;
            case "EventRinging":
                break;
            case "EventSocketClosed":
                break;
            case "EventReleased":
                reset();
                break;
            case "EventMembersChanged":
                jsonObject.optJSONArray("content");
                break;
            case "EventStatInfo":
                // only changes of the own face count are passed on
                if (fromUser.equals(UserProfile.getInstance().getUserPhoneNum())) {
                    int faces = Integer.parseInt(jsonObject.optString("faces", "0"));
                    if (faces > -1 && faces != lastFaces) {
                        lastFaces = faces;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
                break;
            case "EventPartyRemoved": {
                Status.cameraMembers.remove(fromUser);
                final String user = fromUser;
                DevThreadTool.executeOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Status.renderedMembers.remove(user);
                        Status.members.remove(user);
                    }
                });
                break;
            }
            case "RequestHoldCall":
                Status.onHold = true;
                break;
            case "RequestRetrieveCall":
                Status.onHold = false;
                break;
            case "ChangeLayout":
                String content = jsonObject.optString("content", "");
                if (SettingProfile.getInstance().getVideoViewMode() == 2) {//设置为占屏
                    videoRender.setShareMode(DevStringTool.equals(content, "1"), fromUser);
                } else {//其他视图方式,默认占屏
                    videoRender.setShareMode(true, fromUser);
                }
                break;
            case "EventClientTakePhoto":
                //需要上传图片
                Bitmap bitmap = takePhoto();
                if (bitmap != null) {
                    Message message = new Message();
                    message.setFromUserName(UserProfile.getInstance().getUserPhoneNum());
                    message.setUserName(UserProfile.getInstance().getUserName());
                    message.setMsgreaded(false);
                    ChatUserData chatUserData = UserProfile.getInstance().getChatUserData();
                    chatUserData.setDept(UserProfile.getInstance().getDept());
                    chatUserData.setRobot(ChannelParams.robotUrl);
                    message.setUserData(chatUserData);
                    message.setChannelType(UserProfile.getInstance().getChannelType());
                    message.setBizType(UserProfile.getInstance().getBizType());
                    message.setClientlevel(String.valueOf(UserProfile.getInstance().getClientLevel()));
                    message.setSkillGroup(UserProfile.getInstance().getSkillGroup());
                    message.setSilentGroup(UserProfile.getInstance().getSilentGroup());
                    message.setTenantId(UserProfile.getInstance().getTenantId());

                    message.setMsgType("image");

                    String dirPath = SettingProfile.getInstance().getFilePath();
                    String fileName = DevDateTool.CurrentTimeMillis.getInstance().now() + ".jpg";
                    DevBitmapTool.savaBitmap(bitmap, dirPath, fileName);
                    message.setFileLocation(dirPath + File.separator + fileName);
                    InnerHttp.getInstance().uploadMessageFile(message);
                }
                return;
        }

        if (DevObjectTool.isNotEmpty(eventCallback)) {
            eventCallback.onEvent(msgType, body);
        }
    }

    public void stopCall() {
        if (Status.recording) {
            stopRecording();
        }
        SDLActivity.LeaveConference();
        reset();
        DevThreadTool.executeByCachedWithDelay(new DevThreadTool.SimpleTask<Object>() {
            @Override
            public Object doInBackground() {
                SDLActivity.destroyXChatKit();
                return null;
            }

            @Override
            public void onSuccess(Object result) {

            }
        }, 500, TimeUnit.MILLISECONDS);

    }

    @Override
    public void onVideoFrame(final String videoId, final Bitmap bitmap, final boolean isLocal, final boolean isShareScreen, final int degree) {
        if (DevThreadTool.isMainThread()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    renderFrame(videoId, bitmap, isLocal, isShareScreen, degree);
                }
            });
        } else {
            renderFrame(videoId, bitmap, isLocal, isShareScreen, degree);
        }
    }

    private void renderFrame(String videoId, Bitmap bitmap, boolean isLocal, boolean isShareScreen, int degree) {
        if (Status.serverType == RTCType.fs) {
            if (!UserProfile.getInstance().getUserPhoneNum().equals(videoId)) {
                videoRender.setImage(videoId, bitmap, isLocal, isShareScreen, degree);
            }
        } else {
            videoRender.setImage(videoId, bitmap, isLocal, isShareScreen, degree);
        }
    }

    @Override
    public void onVideoAdd(final String videoId) {
        if (Status.joined && !Status.renderedMembers.contains(videoId) && !videoRender.containsVideo(videoId)) {
            if (Status.members.contains(videoId)) {
                Status.renderedMembers.add(videoId);
                if (DevObjectTool.isNotEmpty(eventCallback)) {
                    if (SettingProfile.getInstance().getVideoViewMode() == 1) {
                        if (!videoId.equals(UserProfile.getInstance().getUserPhoneNum())) {
                            Status.cameraMembers.add(videoId);
                        }
                    }
                    eventCallback.onEvent("EventFrameAdd", videoId);
                }
            }
        }
    }

    public void setVideoOverlay(String main, String overlay) {
        videoRender.swapVideos(main, overlay);
    }

    public void attachGpuView(String videoId, GPUImageView imageView) {
        videoRender.addVideo(videoId, imageView);
    }

    public GPUImageView getGpuView(String videoId) {
        return videoRender.getView(videoId);
    }

    public void removeVideo(String videoId) {
        videoRender.removeVideo(videoId);
    }

    public void clearRenders() {
        if (DevObjectTool.isNotEmpty(videoRender)) {
            videoRender.clear();
        }
    }

    public void openSpeaker() {
        if (DevThreadTool.isMainThread()) {
            SDLActivity.MuteSpeaker(true);
            Status.speakerOn = true;
        } else {
            DevThreadTool.executeOnMainThread(new Runnable() {
                @Override
                public void run() {
                    SDLActivity.MuteSpeaker(true);
                    Status.speakerOn = true;
                }
            });
        }
    }

    public void closeSpeaker() {
        if (DevThreadTool.isMainThread()) {
            SDLActivity.MuteSpeaker(false);
            Status.speakerOn = false;
        } else {
            DevThreadTool.executeOnMainThread(new Runnable() {
                @Override
                public void run() {
                    SDLActivity.MuteSpeaker(false);
                    Status.speakerOn = false;
                }
            });
        }
    }

    public void startSharing() {
        if (DevThreadTool.isMainThread()) {
            SDLActivity.StartSharing();
            Status.sharing = true;
        } else {
            DevThreadTool.executeOnMainThread(new Runnable() {
                @Override
                public void run() {
                    SDLActivity.StartSharing();
                    Status.sharing = true;
                }
            });
        }
    }

    public void stopSharing() {
        if (DevThreadTool.isMainThread()) {
            SDLActivity.StopSharing();
            Status.sharing = false;
        } else {
            DevThreadTool.executeOnMainThread(new Runnable() {
                @Override
                public void run() {
                    SDLActivity.StopSharing();
                    Status.sharing = false;
                }
            });
        }
    }

    public void unmuteMicrophone() {
        if (DevThreadTool.isMainThread()) {
            SDLActivity.MuteMicphone(0);
            Status.micMode = 0;
        } else {
            DevThreadTool.executeOnMainThread(new Runnable() {
                @Override
                public void run() {
                    SDLActivity.MuteMicphone(0);
                    Status.micMode = 0;
                }
            });
        }
    }

    public void muteMicrophone() {
        if (DevThreadTool.isMainThread()) {
            SDLActivity.MuteMicphone(1);
            Status.micMode = 1;
        } else {
            DevThreadTool.executeOnMainThread(new Runnable() {
                @Override
                public void run() {
                    SDLActivity.MuteMicphone(1);
                    Status.micMode = 1;
                }
            });
        }
    }

    public boolean isJoined() {
        return Status.joined;
    }

    public List<String> getMembers() {
        return Status.members;
    }

    public List<String> getVideoMembers() {
        return Status.renderedMembers;
    }

    public String getMediaType() {
        return Status.mediaType;
    }

    public void setMediaType(String mediaType) {
        Status.mediaType = mediaType;
    }

    public String getChatRoom() {
        return Status.chatRoom;
    }

    public boolean isSpeakerOn() {
        return Status.speakerOn;
    }

    public boolean isMicMuted() {
        return Status.micMode == 1;
    }

    public boolean isCameraOn() {
        return Status.cameraMode == 0;
    }

    public void enableCamera() {
        if (DevThreadTool.isMainThread()) {
            SDLActivity.MuteCamera(0);
            Status.cameraMode = 0;
        } else {
            DevThreadTool.executeOnMainThread(new Runnable() {
                @Override
                public void run() {
                    SDLActivity.MuteCamera(0);
                    Status.cameraMode = 0;
                }
            });
        }
    }

    public void disableCamera() {
        if (DevThreadTool.isMainThread()) {
            SDLActivity.MuteCamera(1);
            Status.cameraMode = 1;
        } else {
            DevThreadTool.executeOnMainThread(new Runnable() {
                @Override
                public void run() {
                    SDLActivity.MuteCamera(1);
                    Status.cameraMode = 1;
                }
            });
        }
    }

    public boolean isSharing() {
        return Status.sharing;
    }

    public void switchCamera() {
        if (DevThreadTool.isMainThread()) {
            SDLActivity.SwitchCamera();
        } else {
            DevThreadTool.executeOnMainThread(new Runnable() {
                @Override
                public void run() {
                    SDLActivity.SwitchCamera();
                }
            });
        }
    }

    public void startRecording() {
        SDLActivity.StartVideoRecording();
    }

    public void stopRecording() {
        SDLActivity.StopVideoRecording();
    }

    public boolean isRecording() {
        return Status.recording;
    }

    public void setRecording(boolean recording) {
        Status.recording = recording;
    }

    public boolean isOnHold() {
        return Status.onHold;
    }

    public Bitmap takePhoto() {
        return SDLActivity.TakePhoto();
    }

    /**
     * 状态重置
     */
    public void reset() {
        Status.viewIndex = -1;
        Status.mediaType = "";
        Status.chatRoom = "";
        Status.joined = false;
        Status.speakerOn = true;
        Status.sharing = false;
        Status.micMode = 0;
        Status.cameraMode = 0;
        Status.recording = false;
        Status.onHold = false;
        Status.members.clear();
        Status.renderedMembers.clear();
        videoRender.clear();
    }

    public interface EventCallback {
        void onEvent(String type, String event);
    }
}
