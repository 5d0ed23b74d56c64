/*
 * Drives one WebRtcImp conference engine through a lazily created singleton. Call, media and
 * render commands are forwarded to the engine, and are posted to the main thread when called from
 * another thread. Engine events are posted to the main thread and passed through EventHandler to
 * the current WebRtcSignalCallback. Events raised here while no callback is set are stored as JSON
 * strings and replayed by executeMethod, together with NetEventListener events, when a callback is
 * set. initRtcSignal must run first, and leaveConference tears everything down, including the
 * singleton, so the next getInstance returns a fresh, uninitialised manager.
 */
package com.belnoro.video.provider;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.belnoro.global.UserProfile;
import com.belnoro.global.devtools.DevToolsManager;
import com.belnoro.global.devtools.tools.DevLoggerTool;
import com.belnoro.global.devtools.tools.DevObjectTool;
import com.belnoro.global.devtools.tools.DevStringTool;
import com.belnoro.global.devtools.tools.DevThreadTool;
import com.belnoro.global.entity.Message;
import com.belnoro.video.network.NetEventHandler;
import com.belnoro.video.network.NetEventListener;
import com.belnoro.video.signalling.EventHandler;
import com.belnoro.video.signalling.WebRtcImp;
import com.belnoro.video.widget.gpuimage.GPUImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class RtcSignalManager extends SignalProvider {

    /**
     * Engine instance, created only in initRtcSignal and set to null in release; while it is
     * non-null, initRtcSignal does nothing.
     */
    private WebRtcImp mRtc;

    /**
     * Set back to null by release, so after leaveConference getInstance builds a new manager whose
     * fields all start unset.
     */
    private static RtcSignalManager INSTANCE;

    /**
     * UI callback for call events; while it is null, the broadcast receiver and the camera methods
     * queue their event with addEventToMethodList instead of delivering it.
     */
    private WebRtcSignalCallback mSignalCallback;

    /**
     * True from initRtcSignal until release; most engine calls and getters are skipped or return
     * null/false while it is false.
     */
    private boolean isInit=false;

    /**
     * Set only by requestRtcAgent; only when it is true do removeNetEventListener and
     * releaseNetwork clear the NetEventHandler listener.
     */
    private boolean mIsQueueMode=false;

    private boolean verifyHasReceiver=false;

    private BroadcastReceiver broadcastReceiver;

    /**
     * Pending events as JSON strings with a "method" key and an optional "parameter" key; null
     * until initRtcSignal, so events added before that are dropped.
     */
    private ArrayList<String> methodList;

    public boolean verifyHasReceivered(){
        return verifyHasReceiver;
    }
    public void changeVerify(boolean isVerify){
        verifyHasReceiver=isVerify;
    }
    /**
     * The second null check inside the class lock stops two threads that both pass the first check
     * from each creating an instance.
     */
    public static RtcSignalManager getInstance() {
        if (DevObjectTool.isEmpty(INSTANCE)) {
            synchronized (RtcSignalManager.class) {
                if (DevObjectTool.isEmpty(INSTANCE)) {
                    INSTANCE = new RtcSignalManager();
                }
            }
        }
        return INSTANCE;
    }

    private RtcSignalManager() {

    }

    /**
     * The engine callback is attached before isInit is set and before the receiver is registered,
     * so engine events can be dispatched from the start.
     */
    public void initRtcSignal(){
        if(mRtc==null) {
            mRtc = new WebRtcImp();
            mRtc.setEventCallback(mEvenCallback);
            isInit=true;
            registerReceiver();
            methodList = new ArrayList<>();
        }
    }

    public ArrayList<String> getMethodList(){
        return methodList;
    }
    /**
     * For example, ("onMemberChanged", "alice") stores
     * {"method":"onMemberChanged","parameter":"alice"}; with a null message the key is left out,
     * and executeMethod then reads "" for strings and false for booleans. Appends to the list held
     * by the current singleton, which can differ from this instance after release.
     */
    public void addEventToMethodList(@NonNull String event, @Nullable String message){
        DevLoggerTool.dTag("addEventToMethodList", event+"-----"+message);
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("method",event);
            if(message!=null)
                jsonObject.put("parameter",message);

           if (RtcSignalManager.getInstance().getMethodList() != null)
               RtcSignalManager.getInstance().getMethodList().add(jsonObject.toString());
        } catch (JSONException e) {
            // On a JSON error the trace is printed and the event is not queued.
            e.printStackTrace();
        }
    }

    /**
     * An intent carrying the "TAG" extra "RELEASE" ends the call through the callback, or queues
     * onHangUpOrEnd while no callback is set; other tags are ignored.
     */
    public void registerReceiver(){
            broadcastReceiver=new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String tag = intent.getStringExtra("TAG");
                    if (DevStringTool.equals(tag, "RELEASE")) {
                        if (mSignalCallback != null)
                            mSignalCallback.onHangUpOrEnd();
                        else {
                            addEventToMethodList("onHangUpOrEnd", null);
                        }
                    }
                }
            };
            // The action is the process name with ".video" appended, so process "app.demo" listens
            // for "app.demo.video"; senders must use the same action on the local broadcast
            // manager.
            String packgeName=DevToolsManager.getContext().getApplicationInfo().processName+".video";
            IntentFilter filter=new IntentFilter(packgeName);
            LocalBroadcastManager.getInstance(DevToolsManager.getContext()).registerReceiver(broadcastReceiver, filter);

    }


    /**
     * mSignalCallback is read when the runnable runs, not when the event arrives, so a callback
     * set or removed in between decides who receives it.
     */
    private WebRtcImp.EventCallback mEvenCallback=new WebRtcImp.EventCallback() {
        @Override
        public void onEvent(final String event, final String arg) {
            DevThreadTool.executeOnMainThread(new Runnable() {
                @Override
                public void run() {
                    EventHandler.dispatchEvent(event,arg,mSignalCallback);
                }
            });
        }
    };



    @Override
    public void register(Activity activity) {
        if (isInit) {
            Activity registerActivity=DevToolsManager.getMainActivity();
            if(registerActivity==null)
                registerActivity=activity;
            if(DevThreadTool.isMainThread())
                mRtc.attach(registerActivity);
            else {
                final Activity acti=registerActivity;
                DevThreadTool.executeOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mRtc.attach(acti);
                    }
                });
            }
        }
    }

    @Override
    public void joinConference(final String mediatype, final String chatroom) {
        mRtc.setMediaType(mediatype);
        if (isInit) {
            if(DevThreadTool.isMainThread())
                mRtc.joinConference(mediatype, chatroom);
            else{
                DevThreadTool.executeOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mRtc.joinConference(mediatype,chatroom);
                    }
                });
            }
        }
    }

    public void setNetEventListener(NetEventListener netListener) {
        NetEventHandler.getInstance().setListener(netListener);
    }

    /**
     * Marks queue mode and opens the websocket through the network manager; results reach the
     * listener installed with setNetEventListener.
     */
    public void requestRtcAgent(Context context) {
       this.mIsQueueMode=true;
       NetEventHandler.getInstance().getNetManager().connectWs(context);
    }

    public void getNumInQueue(String ivrKey){
        NetEventHandler.getInstance().getNetManager().queryNumInQueue(ivrKey);
    }

    public void removeNetEventListener() {
        if(mIsQueueMode)
             NetEventHandler.getInstance().setListener(null);
    }
    public void sendVideoRequest(){
        NetEventHandler.getInstance().getNetManager().requestVideo();
    }
    public void finishSession() {
        NetEventHandler.getInstance().getNetManager().finishChat();
    }

    public void hangupVideo() {
        NetEventHandler.getInstance().getNetManager().hangUpVideo();
    }

    public void sendMessage(Message message) {
        NetEventHandler.getInstance().getNetManager().sendMessage(message);
    }


    /**
     * Destroys NetEventHandler on a cached background thread 500 ms later rather than immediately;
     * the task's result, cancel and failure callbacks are empty, so errors there are dropped.
     */
    public void releaseNetwork() {
        if(mIsQueueMode)
            NetEventHandler.getInstance().setListener(null);
         DevThreadTool.executeByCachedWithDelay(new DevThreadTool.Task<Object>() {
             @Override
             public Object doInBackground() {
                 NetEventHandler.getInstance().destroy();
                 return null;
             }

             @Override
             public void onSuccess(Object result) {

             }

             @Override
             public void onCancel() {

             }

             @Override
             public void onFail(Throwable t) {

             }
         }, 500, TimeUnit.MILLISECONDS);
    }

    @Override
    public void leaveConference() {
        if (isInit) {
            mRtc.stopCall();
        }
        release();
    }


    /**
     * Any events queued while no callback was set are replayed to the new callback at once.
     */
    public void setRtcSignalListener(WebRtcSignalCallback signalCallback) {
        this.mSignalCallback = signalCallback;
        executeMethod();
    }
    public void removeRtcSignalListener() {
        mSignalCallback = null;

    }

    /**
     * Walks the queue in insertion order. Each entry goes to the callback if its name matches a
     * call event and the callback is set, and to the NetEventListener if it matches a network
     * event and that listener is set. Unmatched or undeliverable entries are lost because the list
     * is cleared afterwards. For example, a queued {"method":"onQueueNum","parameter":"3"} calls
     * onQueueNum(3) only when a net listener exists.
     */
    public void executeMethod() {
        if(methodList!=null && methodList.size()>0){
            // The network listener is read once before the loop, so a change during replay has no
            // effect on this pass.
            NetEventListener netEventListener=NetEventHandler.getInstance().getListener();
            for(String jsonStr: methodList){
                try {
                    JSONObject jsonObject=new JSONObject(jsonStr);
                    String methodName=jsonObject.optString("method");
                    if(mSignalCallback!=null) {
                        if(methodName.equals("onRegistered")){
                            mSignalCallback.onRegistered();
                        }
                        else if(methodName.equals("onWindowOpen")){
                            mSignalCallback.onWindowOpen();
                        }
                        else if(methodName.equals("onMemberChanged")){
                            String name= jsonObject.optString("parameter");
                            mSignalCallback.onMemberChanged(name);
                        }
                        else if(methodName.equals("onEventPartyRemove")){
                            String member= jsonObject.optString("parameter");
                            mSignalCallback.onEventPartyRemove(member);
                        }
                        else if(methodName.equals("onEventPartyAdd")){
                            String member= jsonObject.optString("parameter");
                            mSignalCallback.onEventPartyAdd(member);
                        }
                        else if(methodName.equals("onRelease")){
                            mSignalCallback.onRelease();
                        }
                        else if(methodName.equals("onEstablish")){
                            mSignalCallback.onEstablish();
                        }
                        else if(methodName.equals("onVideoFrameAdd")){
                            String member= jsonObject.optString("parameter");
                            mSignalCallback.onVideoFrameAdd(member);
                        }
                        else if(methodName.equals("onEventChangeAOV")){
                            // optBoolean reads the stored string, so "true" gives true, and a
                            // missing or other value gives false.
                            boolean isChanger= jsonObject.optBoolean("parameter");
                            mSignalCallback.onEventChangeAOV(isChanger);
                        }
                        else if(methodName.equals("onCameraDisable")){
                            String member= jsonObject.optString("parameter");
                            mSignalCallback.onCameraDisable(member);
                        }
                        else if(methodName.equals("onOtherEvent")){
                            String message= jsonObject.optString("parameter");
                            mSignalCallback.onOtherEvent(message);
                        }
                        else if(methodName.equals("onCameraOpen")){
                            String member= jsonObject.optString("parameter");
                            mSignalCallback.onCameraOpen(member);
                        }
                        else if(methodName.equals("onHangUpOrEnd")){
                            mSignalCallback.onHangUpOrEnd();
                        }
                        else if(methodName.equals("onHoldCall")){
                            mSignalCallback.onHoldCall();
                        }
                        else if(methodName.equals("onRetrieveCall")){
                            mSignalCallback.onRetrieveCall();
                        }
                    }
                    if(netEventListener!=null){
                        if(methodName.equals("onSessionStart")){
                            netEventListener.onSessionStart();
                        }
                        else if(methodName.equals("onSessionEnd")){
                            netEventListener.onSessionEnd();
                        }
                        else if(methodName.equals("onQueueStart")){
                            netEventListener.onQueueStart(jsonObject.optString("parameter"));
                        }
                        else if(methodName.equals("onHangUp")){
                            netEventListener.onHangUp();
                        }
                        else if(methodName.equals("onVerifyResult")){
                            netEventListener.onVerifyResult(jsonObject.optString("parameter"));
                        }
                        else if(methodName.equals("onSignature")){
                            netEventListener.onSignature();
                        }
                        else if(methodName.equals("onQueueNum")){
                            // The parameter was stored as a string; optInt parses "3" to 3 and
                            // returns 0 when it is missing or not numeric.
                            netEventListener.onQueueNum(jsonObject.optInt("parameter"));
                        }
                        else if(methodName.equals("onStartWhiteBoard")){
                            netEventListener.onStartWhiteBoard();
                        }
                        else if(methodName.equals("onLoginElseWhere")){
                            netEventListener.onLoginElseWhere();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // The whole queue is cleared, including entries that had no receiver.
            methodList.clear();
        }
    }



    /**
     * Unregisters the broadcast receiver, empties the queue, resets the flags and nulls the
     * singleton and engine; after this, isInit-guarded methods do nothing, and the network side is
     * left to releaseNetwork.
     */
    private void release(){
        if(DevObjectTool.isNotEmpty(broadcastReceiver))
            LocalBroadcastManager.getInstance(DevToolsManager.getContext()).unregisterReceiver(broadcastReceiver);

        if(methodList!=null)
            methodList.clear();
        isInit=false;
        INSTANCE=null;
        mSignalCallback=null;
        mRtc=null;

    }


    @Override
    public void switchRender(final String largeScreenPeer,final String littleScreenPeer) {
        if (isInit) {
            if(DevThreadTool.isMainThread())
                mRtc.setVideoOverlay(largeScreenPeer, littleScreenPeer);
            else
                DevThreadTool.executeOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mRtc.setVideoOverlay(largeScreenPeer,littleScreenPeer);
                    }
                });
        }
    }
    /**
     * Returns the render view the engine holds for the key, or null before initRtcSignal.
     */
    public GPUImageView getValue(String key){
        if(isInit){
            return mRtc.getGpuView(key);
        }else
            return null;
    }

    @Override
    public void bindImp(final String fromuser,final GPUImageView videoRenderView) {
        if(isInit){
            if(DevThreadTool.isMainThread())
                mRtc.attachGpuView(fromuser,videoRenderView);
            else
                DevThreadTool.executeOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mRtc.attachGpuView(fromuser,videoRenderView);
                    }
                });
        }
    }

    @Override
    public void unBindImp(final String fromuser) {
        if(isInit){
            if(DevThreadTool.isMainThread())
                   mRtc.removeVideo(fromuser);
            else {
                DevThreadTool.executeOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mRtc.removeVideo(fromuser);
                    }
                });

            }
        }
    }

    /**
     * Detaches every render view from the engine on the main thread; skipped before initRtcSignal.
     */
    public void unBindAll() {
        if(isInit){
            if(DevThreadTool.isMainThread())
                mRtc.clearRenders();
            else{
                DevThreadTool.executeOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mRtc.clearRenders();
                    }
                });
            }
        }
    }

    /**
     * Has no isInit check, so it must only be called between initRtcSignal and release.
     */
    public String getMediaType(){
        return mRtc.getMediaType();
    }
    public void setMediaType(String mediaType){
        mRtc.setMediaType(mediaType);
    }

    @Override
    public void openSpeaker() {
        if (isInit)
            mRtc.openSpeaker();
    }

    @Override
    public void closeSpeaker() {
        if (isInit)
            mRtc.closeSpeaker();
    }

    @Override
    public void startShareScreen() {
        if (isInit)
            mRtc.startSharing();
    }

    @Override
    public void stopShareScreen() {
        if (isInit)
            mRtc.stopSharing();
    }

    @Override
    public void enableMicphone() {
        if (isInit)
            mRtc.unmuteMicrophone();
    }

    @Override
    public void disableMicphone() {
        if (isInit)
            mRtc.muteMicrophone();
    }

    /**
     * After turning the camera on, reports the local user's phone number through onCameraOpen, or
     * queues that event while no callback is set.
     */
    public void enableCamera() {
        if (isInit) {
            mRtc.enableCamera();
            if(mSignalCallback!=null)
                mSignalCallback.onCameraOpen(UserProfile.getInstance().getUserPhoneNum());
            else
                addEventToMethodList("onCameraOpen",UserProfile.getInstance().getUserPhoneNum());
        }
    }

    public void disableCamera() {
        if (isInit) {
            // Removes the local user's phone number from the engine's video-member list before the
            // camera is turned off.
            if(RtcSignalManager.getInstance().getVideoMembers()!=null)
                RtcSignalManager.getInstance().getVideoMembers().remove(UserProfile.getInstance().getUserPhoneNum());
            mRtc.disableCamera();
            if(mSignalCallback!=null)
                mSignalCallback.onCameraDisable(UserProfile.getInstance().getUserPhoneNum());
            else
                addEventToMethodList("onCameraDisable",UserProfile.getInstance().getUserPhoneNum());
        }
    }
    @Override
    public boolean isInConference() {
        // False whenever there is no engine, that is, before initRtcSignal or after release.
        return DevObjectTool.isEmpty(mRtc)?false:mRtc.isJoined();
    }
    /**
     * Has no isInit check, so it must only be called while the engine exists.
     */
    public List<String> getMembers(){
        return mRtc.getMembers();
    }
    public List<String> getVideoMembers(){
        if(isInit) {
            return mRtc.getVideoMembers();
        }else
            return null;
    }
    public String getChatRoom(){
        return isInit?mRtc.getChatRoom():null;
    }
    public boolean isSpeaker() {
        return isInit ? mRtc.isSpeakerOn() : false;
    }

    public boolean isMuteMicphone(){
        return isInit ? mRtc.isMicMuted() : false;
    }
    public boolean isEnableCamera(){
        return isInit ? mRtc.isCameraOn() : false;
    }
    public boolean isShareScreen(){
        return isInit ? mRtc.isSharing() : false;
    }
    public void switchCamera(){
        if(isInit)
            mRtc.switchCamera();
    }

    public void startRecord(){
        if(isInit)
            mRtc.startRecording();
    }
    public void stopRecord(){
        if(isInit)
            mRtc.stopRecording();
    }
    /**
     * Stays true for the life of this instance once requestRtcAgent has run.
     */
    public boolean isQueueMode(){
        return mIsQueueMode;
    }
    /**
     * Reports the engine's recording flag, or false before initRtcSignal.
     */
    public boolean isNeedClientRecord(){
        return isInit?mRtc.isRecording():false;
    }
    public void setNeedClientRecord(boolean needClientRecord){
        if(isInit)
            mRtc.setRecording(needClientRecord);
    }

    public boolean isHold(){
        if(isInit)
            return mRtc.isOnHold();
        return false;
    }

    /**
     * Returns a snapshot from the engine, or null before initRtcSignal.
     */
    public Bitmap takePhoto(){
      return   isInit?mRtc.takePhoto():null;
    }

}
