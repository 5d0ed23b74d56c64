/*
 * Turns call-server messages into listener callbacks and follow-up login requests. receiverMessage
 * accepts only text wrapped in braces, parses it, and handles the stateid and responseid fields
 * independently, so one message can trigger both a state callback and onError. Callbacks go
 * through the static SocketManager.mEventListener and are skipped when it is null. Call-specific
 * events cast it to CallEventListener, so the registered listener must implement that interface.
 * The static startTime links EventEstablished to the later EventReleased, which reports the talk
 * time in seconds.
 */
package com.belnoro.mobileagent.netwssdk.view.netwssdk;

import com.belnoro.mobileagent.netwssdk.view.StaticAgent;
import com.belnoro.mobileagent.netwssdk.view.listener.CallEventListener;
import com.belnoro.mobileagent.rtcsdk.GlobalManager4Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class ReceiverCallMsgProxy {

    /**
     * Wall-clock millis of the last EventEstablished that found a listener. It stays 0 until then,
     * and being static, it tracks only one call's start at a time.
     */
    private static long startTime;

    /**
     * Throws JSONException in two cases: the braces check passes but the text is not valid JSON,
     * or EventDialing userdata is not a JSON array holding an object at index 0. Text that fails
     * the braces check is dropped silently.
     */
    public static void receiverMessage(String msg) throws JSONException {

        if (msgStrIsJsonStr(msg)) {
            JSONObject resJson = new JSONObject(msg);
            String stateid = resJson.optString("stateid");
            String agentStatus = resJson.optString("agentstatus");
            // optString turns an absent stateid into an empty string, so the state switch is
            // skipped and only responseid is checked.
            if (stateid.length() > 0) {
                switch (stateid) {
                    case "EventRegistered":

                        // NotReady with a non-empty reason maps to onNotReady, and NotReady
                        // without a reason maps to onLogin. AfterCallWork maps to onAfterCallWork
                        // with an empty payload, and any other status gives no callback.
                        if (agentStatus.equals("NotReady")) {
                            String reason = resJson.optString("reason");
                            if (reason.length() > 0) {
                                if (SocketManager.mEventListener != null)
                                    SocketManager.mEventListener.onNotReady();
                            } else {
                                if (SocketManager.mEventListener != null)
                                    SocketManager.mEventListener.onLogin();
                            }
                        } else if (agentStatus.equals("AfterCallWork")) {
                            if (SocketManager.mEventListener != null)
                                ((CallEventListener) SocketManager.mEventListener).onAfterCallWork("");
                        }

                        // Runs after the callback whatever the agentstatus, so every
                        // EventRegistered leads to a login request.
                        SendCallMsgProxy.login();


                        break;
                    case "RequestRegisterDN":

                        // An absent errmsg becomes the default text, so only an exact Success
                        // reply sends the login request.
                        String errMsg = resJson.optString("errmsg", "no error info");
                        if (errMsg.equals("Success")) {
                            SendCallMsgProxy.login();
                        }
                        break;
                    case "EventAgentLogin":
                        if (SocketManager.mEventListener != null) {
                            SocketManager.mEventListener.onLogin();
                        }
                        break;
                    case "EventAgentNotReady":
                        String reason = resJson.optString("reason");
                        if (SocketManager.mEventListener != null) {
                            SocketManager.mEventListener.onNotReady();
                        }
                        break;
                    case "EventAgentReady":
                        if (SocketManager.mEventListener != null) {
                            SocketManager.mEventListener.onReady();
                        }
                        break;
                    case "EventAgentLogout":
                        if (SocketManager.mEventListener != null) {
                            SocketManager.mEventListener.onLogout();
                        }
                        break;

                    case "EventEstablished":
                        String connid = resJson.optString("connid");
                        if (SocketManager.mEventListener != null) {
                            // The timestamp is recorded only when a listener exists. Without one,
                            // a later talk_time is measured from an older start.
                            startTime = System.currentTimeMillis();
                            ((CallEventListener) SocketManager.mEventListener).onCallEstablish(connid);
                        }
                        break;
                    case "EventReleased":
                        // The video session is stopped before onCallRelease runs, even when no
                        // listener is registered.
                        GlobalManager4Call.getInstance().stopVidyo();

                        if (SocketManager.mEventListener != null) {
                            ((CallEventListener) SocketManager.mEventListener).onCallRelease();
                        }
                        if (agentStatus.equals("AfterCallWork")) {
                            if (SocketManager.mEventListener != null) {
                                // Adds talk_time in whole seconds to the received JSON before
                                // passing it on. For example, established at 1,000,000 ms and
                                // released at 1,095,500 ms gives 95500 / 1000 = 95, because
                                // integer division drops the fraction.
                                resJson.put("talk_time", (int) ((System.currentTimeMillis() - startTime) / 1000));
                                ((CallEventListener) SocketManager.mEventListener).onAfterCallWork(resJson.toString());
                            }
                        }
                        break;
                    case "EventRinging":
                        if (SocketManager.mEventListener != null) {
                            // Passes the raw message text, not the parsed object.
                            SocketManager.mEventListener.onRinging(msg);
                        }
                        break;
                    case "EventDialing":
                        if (SocketManager.mEventListener != null) {
                            ((CallEventListener) SocketManager.mEventListener).onDialing();
                        }

                        // userdata must be JSON array text whose first element is an object. A
                        // missing field gives an empty string, which JSONArray rejects with
                        // JSONException after onDialing has already run.
                        String userdata = resJson.optString("userdata");
                        JSONArray array = new JSONArray(userdata);
                        JSONObject jsonObject = array.getJSONObject(0);
                        String mgwUrl = jsonObject.optString("mgwUrl");
                        String conferenceName = jsonObject.optString("conferenceName");
                        String token = StaticAgent.ZX_token;
                        // Starts the video client with ZX_placeId, the activity held by
                        // SocketManager, mgwUrl and conferenceName from that first element, and
                        // ZX_token. Keys missing from the element are passed as empty strings.
                        GlobalManager4Call.getInstance().init(
                                StaticAgent.ZX_placeId,
                                SocketManager.mActivity,
                                mgwUrl,
                                conferenceName,
                                token
                        );
                        break;
                    default:

                        break;
                }
            }

            String responseid = resJson.optString("responseid");
            if (responseid.length() > 0) {
                switch (responseid) {

                    // Only EventError is handled. errmsg and ret fall back to an empty string and
                    // 0 when absent.
                    case "EventError":

                        if (SocketManager.mEventListener != null) {

                            SocketManager.mEventListener.onError(resJson.optString("errmsg"), resJson.optInt("ret"));
                        }
                        break;

                }

            }

        }

    }


    /**
     * Checks only the first and last characters. "{x}" passes and then fails in the JSONObject
     * constructor, while array text or text with trailing whitespace is rejected. A null msg
     * throws NullPointerException.
     */
    public static boolean msgStrIsJsonStr(String msg) {
        boolean isJsonString = false;
        boolean prefix = msg.startsWith("{");
        boolean suffix = msg.endsWith("}");
        if (prefix && suffix) {
            isJsonString = true;
        }
        return isJsonString;
    }
}
