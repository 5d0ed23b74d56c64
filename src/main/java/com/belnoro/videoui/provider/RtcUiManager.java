/*
 * Provides one shared entry point for the video UI: a lazily created singleton that forwards most
 * calls to the RtcSignalManager singleton and launches RtcActivity. init starts the signal layer,
 * and a per-instance flag keeps later calls on the same instance from repeating that. Two listener
 * slots hold callbacks set by the host. Risk descriptions go to the chat event listener, while the
 * result listener is only stored and handed back. Starting a queue session first asks for storage,
 * camera and audio permissions. Leaving a conference stops the signal layer, releases the ring
 * player and then drops this instance, so the next getInstance builds a fresh one.
 */
package com.belnoro.videoui.provider;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.belnoro.global.UserProfile;
import com.belnoro.global.devtools.DevToolsManager;
import com.belnoro.global.devtools.media.RingPlayer;
import com.belnoro.global.devtools.permission.MultiplePermissionsReport;
import com.belnoro.global.devtools.permission.PermissionToken;
import com.belnoro.global.devtools.permission.listener.PermissionDeniedResponse;
import com.belnoro.global.devtools.permission.listener.PermissionRequest;
import com.belnoro.global.devtools.permission.listener.multi.MultiplePermissionsListener;
import com.belnoro.global.devtools.tools.DevObjectTool;
import com.belnoro.global.devtools.tools.DevPermissionTool;
import com.belnoro.global.devtools.tools.DevToastTool;
import com.belnoro.global.entity.ChatUserData;
import com.belnoro.global.entity.Message;
import com.belnoro.global.entity.MessageStatus;
import com.belnoro.video.provider.RtcSignalManager;
import com.belnoro.videoui.R;
import com.belnoro.videoui.ui.OnChatEventListener;
import com.belnoro.videoui.ui.OnResultCallBackListener;
import com.belnoro.videoui.ui.RtcActivity;

import java.util.List;

/**
 * RTC视频的界面单例类：对外提供界面的启动及功能管理
 * 属性UI回调通知
 */
public final class RtcUiManager {
    /**
     * Receives risk notices from showRisk; removeOnChatEventListener and release both set it back
     * to null.
     */
    private OnChatEventListener onChatEventListener;
    /**
     * Created on the first getInstance and set back to null by release, so a later getInstance
     * returns a new object with empty listeners and isInit false.
     */
    private static RtcUiManager instance;
    /**
     * Only stored and returned here; release does not clear it, but it is lost with the old
     * instance once getInstance builds a new one.
     */
    private OnResultCallBackListener onResultCallBackListener;
    /**
     * Private so that instances come only from getInstance.
     */
    private RtcUiManager(){}

    public void removeOnChatEventListener() {
        this.onChatEventListener = null;
    }

    public void setOnChatEventListener(OnChatEventListener onChatEventListener) {
        this.onChatEventListener = onChatEventListener;
    }

    public void setOnResultCallBackListener(OnResultCallBackListener onResultCallBackListener) {
        this.onResultCallBackListener = onResultCallBackListener;
    }

    public OnResultCallBackListener getOnResultCallBackListener() {
        return onResultCallBackListener;
    }

    public void removeOnResultCallBackListener() {
        this.onResultCallBackListener = null;
    }



    /**
     * Forwards the description only when a chat listener is set; with no listener the notice is
     * dropped.
     */
    public void showRisk(String riskdesc){
        if(DevObjectTool.isNotEmpty(onChatEventListener)){
            onChatEventListener.onRisk(riskdesc);
        }
    }
    public static RtcUiManager getInstance(){
        if(DevObjectTool.isEmpty(RtcUiManager.instance)){
            RtcUiManager.instance = new RtcUiManager();
        }
        return RtcUiManager.instance;
    }
    /**
     * Belongs to the instance, so after release discards the instance the next one starts with
     * false, and its init calls initRtcSignal again.
     */
    private boolean isInit = false;
    /**
     * 初始化业务模块，确保只初始化一次
     */
    public void init(){
        if(!this.isInit){
            RtcSignalManager.getInstance().initRtcSignal();
            this.isInit = true;
        }
    }

    public void register(Activity activity){
        RtcSignalManager.getInstance().register(activity);
    }

    /**
     * 设置是否需要客户端录制
     * @param needClientRecord 客户端录制标志
     */
    public void setNeedClientRecord(boolean needClientRecord){
        RtcSignalManager.getInstance().setNeedClientRecord(needClientRecord);
    }

    /**
     * 启动RTC界面
     * @param context 上下文
     * @param mediaType 音视频模式
     * @param agentName 坐席名称
     */
    public void startRtcVideo(Context context,String mediaType,@NonNull String agentName){
        // Passes the current conference state so RtcActivity can tell a running conference from a
        // new one; unlike the four-argument overload, this one launches even while a conference is
        // running.
        RtcActivity.start(context,mediaType,RtcSignalManager.getInstance().isInConference(),agentName);
    }
    /**
     * 启动RTC界面，已在会议中时只提示
     * @param context 上下文
     * @param mediaType 音视频模式
     * @param agentName 坐席名称
     * @param enableQue 是否排队
     */
    public void startRtcVideo(Context context,String mediaType,@NonNull String agentName,boolean enableQue){
        // While a conference is running, only a toast is shown and no activity starts.
        if(RtcSignalManager.getInstance().isInConference()){
            DevToastTool.show("正在录制中...");
        }else {
            RtcActivity.start(context,mediaType,RtcSignalManager.getInstance().isInConference(),agentName,enableQue);
        }
    }
    public void startRtcQueue(final Activity activity, final String mediatype) {

        // Checks all three permissions in one request; the outcome arrives later in
        // onPermissionsChecked, not in this method.
        DevPermissionTool.withActivity(activity)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Launches only if every permission was granted and no conference is
                        // running; the activity gets false for the conference flag, a null agent
                        // name, then true and false for its last two flags.
                        if(report.areAllPermissionsGranted()){
                            if(!RtcSignalManager.getInstance().isInConference()){
                                RtcActivity.start(activity,mediatype,false,null,true,false);
                            }else{
                                DevToastTool.show("正在视频中...");
                            }

                        }else {
                            // Shows one toast per denied permission, mapping each name to a
                            // display label; a permission outside the three leaves the label
                            // empty.
                            for(PermissionDeniedResponse response:report.getDeniedPermissionResponses()){
                                String permission = "";
                                if(response.getPermissionName().equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                                    permission = "读写内存";
                                }else if(response.getPermissionName().equals(Manifest.permission.CAMERA)){
                                    permission = "相机";
                                }else if(response.getPermissionName().equals(Manifest.permission.RECORD_AUDIO)){
                                    permission = "录音";
                                }
                                DevToastTool.show(activity.getString(R.string.video_permission_denied),permission);
                            }
                        }
                    }
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues the request straight away instead of showing an explanation
                        // first.
                        token.continuePermissionRequest();
                    }
                }).check();

    }

    public void getQueueNum(){



    }
    /**
     *
     * @param remark 电子签名中的备注
     */
    public void sendSignatureResult(String remark){
        // The send time in milliseconds becomes both the message id and the read id, so two sends
        // within the same millisecond get the same id.
        long sendTime = System.currentTimeMillis();
        Message message = new Message();
        message.setFromUserName(UserProfile.getInstance().getUserPhoneNum());
        // Uses the first key of the recipient map as the recipient, in the map's own iteration
        // order; with an empty map the recipient stays unset.
        if(UserProfile.getInstance().getToUserName().keySet().iterator().hasNext()){
            message.setTouser((String) UserProfile.getInstance().getToUserName().keySet().iterator().next());
        }
        message.setUserName(UserProfile.getInstance().getUserName());
        message.setMsgid(String.valueOf(sendTime));
        message.setMsgreaded(false);
        ChatUserData chatUserData = UserProfile.getInstance().getChatUserData();
        // The read id is set to the same send time as the message id before the user data is
        // attached.
        chatUserData.setReadid(String.valueOf(sendTime));
        message.setUserData(chatUserData);
        message.setMessageStatus(MessageStatus.SENDING);
        message.setChannelType(UserProfile.getInstance().getChannelType());
        message.setBizType(UserProfile.getInstance().getBizType());
        message.setClientlevel(String.valueOf(UserProfile.getInstance().getClientLevel()));
        message.setSkillGroup(UserProfile.getInstance().getSkillGroup());
        message.setSilentGroup(UserProfile.getInstance().getSilentGroup());
        message.setTenantId(UserProfile.getInstance().getTenantId());
        // 消息类型
        message.setMsgType("signatureover");
        message.setContent(remark);
        // The message leaves here with status SENDING; the signal layer does the actual sending.
        RtcSignalManager.getInstance().sendMessage(message);
    }
    /**
     * 会议中时发送释放视频的本地广播
     */
    public void releaseVideo(){
        // Broadcasts only during a conference; the action is the process name plus .video with
        // extra TAG=RELEASE, kept inside the app by LocalBroadcastManager, so receivers must
        // register for that exact action.
        if(RtcSignalManager.getInstance().isInConference()){
            Intent intent = new Intent();
            intent.setAction(DevToolsManager.getContext().getApplicationInfo().processName + ".video");
            intent.putExtra("TAG", "RELEASE");
            LocalBroadcastManager.getInstance(DevToolsManager.getContext()).sendBroadcast(intent);
        }
    }

    /**
     * 屏幕快照
     */
    public Bitmap takePhoto(){
        return RtcSignalManager.getInstance().takePhoto();
    }

    /**
     * 离开会议，结束处理
     */
    public void leaveConference(){
        // Order: leave the conference in the signal layer, release the ring player, then drop this
        // manager's instance and chat listener.
        RtcSignalManager.getInstance().leaveConference();
        RingPlayer.getRingPlayer().release();
        release();
    }
    /**
     *是否处于会议场景
     *
     */
    public boolean isInConference(){
        return RtcSignalManager.getInstance().isInConference();
    }

    /**
     * 打开摄像机
     */
    public void enableCamera(){RtcSignalManager.getInstance().enableCamera();}
    /**
     * 关闭摄像机
     */
    public void disableCamera(){
        RtcSignalManager.getInstance().disableCamera();
    }
    public void release(){
        // Clears the static singleton through the instance reference; callers still holding this
        // object keep it, but getInstance will build a new one.
        this.instance = null;
        this.onChatEventListener = null;
    }
}
