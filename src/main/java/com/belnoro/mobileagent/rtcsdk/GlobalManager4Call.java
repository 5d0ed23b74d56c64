/*
 * Drives a single audio conference through the SDLActivity chat kit from one shared instance. Each
 * init overload stores the local id, activity and, depending on the overload, gateway URL, room
 * and token, registers with the kit, then installs the event listener. Incoming kit events are
 * parsed on the main executor: EventRegistered triggers startCall to join the stored room, and
 * EventReleased destroys the kit. The mute and speaker flags hold the last values pushed through
 * this class and are reset by stopVidyo.
 */
package com.belnoro.mobileagent.rtcsdk;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.galberia.xchatkit.SDLActivity;
import com.belnoro.mobileagent.rtcsdk.utils.ThreadPoolProxyFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalManager4Call {
    private static GlobalManager4Call INSTANCE;
    private final static String TAG = "GlobalManager4Call";
    /**
     * These persist across init calls, and org.json drops a key whose value is put as null, so a
     * field never set leaves its key out of the JSON.
     */
    private String mgwUrl;
    private String roomId;
    private String thisdn;
    private String token;

    private boolean isMuteMicphone = false;
    private boolean isLouderSpeaker = true;
    private Activity activity;

    private GlobalManager4Call() {

    }

    /**
     * Creates the instance on first call; later calls return the same object with whatever
     * settings earlier init calls stored.
     */
    public static GlobalManager4Call getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GlobalManager4Call();
        }
        return INSTANCE;
    }

    /**
     * Sets only the id and activity; the gateway URL, room and token keep values from an earlier
     * init, or stay null.
     */
    public void init(String dn, Activity activity) {
        this.activity = activity;
        this.thisdn = dn;
        register(dn, activity);
        SDLActivity.SetCallEventListener(mListener);
    }

    /**
     * Also records the gateway URL and the room that is joined once registration succeeds; the
     * token is left unchanged.
     */
    public void init(String dn, Activity activity, String mgwUrl, String roomId) {
        this.activity = activity;
        this.thisdn = dn;
        this.mgwUrl = mgwUrl;
        this.roomId = roomId;
        register(dn, activity);
        SDLActivity.SetCallEventListener(mListener);
    }

    public void init(String dn, Activity activity, String mgwUrl, String roomId, String token) {
        this.activity = activity;
        this.thisdn = dn;
        this.mgwUrl = mgwUrl;
        this.roomId = roomId;
        this.token = token;
        register(dn, activity);
        SDLActivity.SetCallEventListener(mListener);
    }

    /**
     * The same JSON string is used, in order, to set user data, initialise the kit and send the
     * register request; fromuser is the id with "_Agent" appended. A failure is only printed and
     * is not retried.
     */
    private void register(final String dn, Activity activity) {
        try {
            JSONObject object = new JSONObject();
            object.put("mgw", mgwUrl);
            object.put("fromuser", dn + "_Agent");
            object.put("msgtype", "RequestRegister");
            object.put("token", token);
            //音频通话,语音消息数组中，mediatype需为audio
            object.put("mediatype", "audio");
            //   设置本地用户信息
            SDLActivity.SetUserData(object.toString());
            //  初始化聊天模块
            SDLActivity.initXChatKit(activity, object.toString());
            SDLActivity.SendMsg2Agent(object.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发起音频通话
     */
    public void startCall(String thisdn, String roomId, String adn) {
        try {
            JSONObject object = new JSONObject();
            object.put("mgw", mgwUrl);
            object.put("fromuser", thisdn + "_Agent");
            object.put("chatroom", roomId);
            object.put("touser", adn);
            //音频通话,语音消息数组中，mediatype需为audio
            object.put("mediatype", "audio");
            // The message type becomes a join request naming the room and target, and is stored as
            // user data right before JoinConference, which takes no arguments.
            object.put("msgtype", "RequestJoinConference");
            object.put("token", token);
            //   设置本地用户信息
            SDLActivity.SetUserData(object.toString());
            SDLActivity.JoinConference();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the flags are reset to unmuted mic and speaker on; no mute or speaker call is sent to
     * the kit here.
     */
    public void stopVidyo() {
        //恢复默认设置
        isLouderSpeaker = true;
        isMuteMicphone = false;
        SDLActivity.LeaveConference();
    }

    public void destroy() {
        // Also run automatically when EventReleased arrives.
        SDLActivity.destroyXChatKit();
    }

    /**
     * 是否静音麦克风
     *
     * @param isMuteMicphone true:静音；false:取消静音
     */
    public void muteMicphone(boolean isMuteMicphone) {
        this.isMuteMicphone = isMuteMicphone;
        // true is sent to the kit as 1 and false as 0.
        if (isMuteMicphone) {
            SDLActivity.MuteMicphone(1);
        } else {
            SDLActivity.MuteMicphone(0);
        }
    }

    /**
     * 是否开启扬声器
     *
     * @param isLouderSpeaker true：打开；false：关闭
     */
    public void loudspeaker(boolean isLouderSpeaker) {
        this.isLouderSpeaker = isLouderSpeaker;
        // The boolean is passed to MuteSpeaker unchanged.
        SDLActivity.MuteSpeaker(isLouderSpeaker);
    }

    /**
     * Installed by each init overload after registration; every incoming message is parsed and
     * dispatched on the main executor.
     */
    private SDLActivity.CallEventListener mListener = new SDLActivity.CallEventListener() {
        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void onMessage(String message) {
            //回调会有子线程，如果需要用到UI进行操作请加到 runOnUiThread 里面
            ThreadPoolProxyFactory.getMainExecutor().execute(new Runnable() {
                // msgtype starts empty, and optString returns empty for a missing key, so an
                // unparseable message or one without msgtype falls to the default branch.
                String msgtype = "";
                String fromuser = "";

                @Override
                public void run() {
                    Log.d(TAG, "ONMESSAGE=====:" + message);

                    try {
                        JSONObject object = new JSONObject(message);
                        msgtype = object.optString("msgtype");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    switch (msgtype) {
                        case "EventRegistered":
                            // Registration done: join the room stored by init, passing the local
                            // id as both caller and target.
                            startCall(thisdn, roomId, thisdn);
                            break;
                        case "EventReleased":
                            // On release the whole chat kit is torn down, not just the conference.
                            destroy();
                            break;
                        case "EventWindowOpened":
                            // This and the remaining listed events, and unknown types, are
                            // accepted with no action.
                            break;
                        case "EventEstablished":
                            break;
                        case "EventWindowMinimized":
                            break;
                        case "EventWindowMaximized":
                            break;
                        case "EventWindowClosed":
                            break;
                        case "EventCameraDisabled":
                            break;
                        case "EventStatInfo":
                            break;
                        case "EventCameraEnabled":

                            break;
                        case "EventPartyRemoved":
                            break;
                        case "EventPartyAdded":
                            break;
                        case "RequestHoldCall":
                            break;
                        case "RequestRetrieveCall":
                            break;
                        case "EventRinging":
                            break;
                        case "EventJoinSucc":
                            break;
                        case "EventInvite":
                            break;
                        case "EventSocketError":
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    };

    /**
     * Both getters return the last value set through this class, not state read back from the kit.
     */
    public boolean isMuteMicphone() {
        return isMuteMicphone;
    }

    public boolean isLouderSpeaker() {
        return isLouderSpeaker;
    }
}
