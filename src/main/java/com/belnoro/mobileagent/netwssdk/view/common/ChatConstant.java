/*
 * Holds the string keys that server messages are matched against, the integer codes for message
 * kinds and delivery or download states, and endpoint settings shared across the SDK. The chat
 * receiver compares the string constants with the event, msgtype, videostart and enablevideo
 * fields, and it assigns the ACCEPT_ and DOWNLOAD_STATE_ codes. Endpoint fields are mutable
 * statics, so a value set at runtime is seen by every reader. setCallProxy and setChatProxy both
 * overwrite WEBSOCKET_URL.
 */
package com.belnoro.mobileagent.netwssdk.view.common;

import android.os.Environment;

import java.io.File;


public class ChatConstant {

    /**
     * A mutable process-wide flag that starts false and stays false until some code assigns it.
     */
    public static boolean sThisAgentHasVideoFunction = false;
    public static final String CHANNELTYPE = "appchat";

    public static final String JOINCONFERENCE = "joinconference";
    public static final String LEAVECONFERENCE = "leaveconference";
    public static final String COMPLETECHAT = "completechat";
    public static final String SATISFACTON = "satisfaction";
    public static final String SYSTEMMSG = "systemmsg";
    public static final String REQUESTCHAT = "requestchat";
    public static final String RECONNECT = "reconnect";
    public static final String COBROWSE = "cobrowsesessionid";
    public static final String TEXT = "text";
    public static final String IMAGE = "image";
    public static final String VIDEO = "video";
    public static final String VOICE = "voice";
    public static final String LINK = "link";
    public static final String LOCATION = "location";
    /**
     * Matched against the videostart field of a ring's extension and the enablevideo field of chat
     * messages.
     */
    public static final String VIDYO_START = "videostart";
    public static final String VIDYO_REFUSE = "refuse";
    public static final String VIDYO_END = "hangup";
    public static final String VOICE_START = "voicestart";
    /**
     * Compared with an incoming msgtype and mapped to ACCEPT_INPUT_START and ACCEPT_INPUT_END
     * respectively.
     */
    public static final String INPUT_START = "EventInputStart";
    public static final String INPUT_END = "EventInputEnd";

    /**
     * These five file-type names are the ones the chat receiver maps to ACCEPT_FILE.
     */
    public static final String SERVER_FILE_WORD = "word";
    public static final String SERVER_FILE_PPT = "ppt";
    public static final String SERVER_FILE_EXCEL = "excel";
    public static final String SERVER_FILE_PDF = "pdf";
    public static final String SERVER_FILE_TEXT = "txt";

    /**
     * Sending codes run 3 to 5 and download codes run 6 to 8. The chat receiver stores
     * DOWNLOAD_STATE_LOADING through setMessageState for incoming voice, video and files.
     */
    public static final int CHAT_ITEM_SENDING = 3;
    public static final int CHAT_ITEM_SEND_ERROR = 4;
    public static final int CHAT_ITEM_SEND_SUCCESS = 5;
    public static final int DOWNLOAD_STATE_LOADING = 6;
    public static final int DOWNLOAD_STATE_ERROR = 7;
    public static final int DOWNLOAD_STATE_SUCCESS = 8;

    /**
     * Outgoing kinds use 172 to 177 and incoming kinds use 178 to 187. Because the values are
     * distinct, a single type value identifies both direction and kind.
     */
    public static final int SEND_FILE = 172;
    public static final int SEND_VIDEO = 173;
    public static final int SEND_LOCATION = 174;
    public static final int SEND_TEXT = 175;
    public static final int SEND_IMG = 176;
    public static final int SEND_VOICE = 177;
    public static final int ACCEPT_TEXT = 178;
    public static final int ACCEPT_IMG = 179;
    public static final int ACCEPT_VOICE = 180;
    public static final int ACCEPT_VIDEO = 181;
    public static final int ACCEPT_LINK = 182;
    public static final int ACCEPT_SATISFACTON = 183;
    public static final int ACCEPT_TEXT_ANSWER = 184;
    public static final int ACCEPT_FILE = 185;
    public static final int ACCEPT_INPUT_START = 186;
    public static final int ACCEPT_INPUT_END = 187;

    public static final String TEXT_ANSWER = "text_answer";

    /**
     * Evaluated once at class load from the external storage root, so a later change of that root
     * is not reflected here.
     */
    public static final String EGOO_DIR = Environment.getExternalStorageDirectory() + File.separator + "agentdata";
    public static boolean canAcceptRequeest = true;

    /**
     * Empty until setCallProxy or setChatProxy runs; whichever of the two ran last decides its
     * value.
     */
    public static String WEBSOCKET_URL = "";

    public static String FILE_UPLOAD_BASE_URL = "http://203.0.113.46:10002/mmg-fileserver/";

    public static String CALL_PROXY = "";

    public static String CHAT_PROXY = "";

    /**
     * Not final, so these endpoints can be reassigned at runtime and every later reader sees the
     * new value.
     */
    public static String BASE_URL = "https://devcc.example/dbsrv/";

    public static String OUTBOUND_URL = "http://203.0.113.126:9081/";

    public static String OMP_URL = "http://203.0.113.43:8500/";

    public static String SENSITIVE_URL = "http://203.0.113.51:18884/cgi-bin/sensitivityAnalyze";

    public static String INSPECTION_URL = "http://203.0.113.239:8082/textSessionId";

    public static String PHONE_PREFIX = "981";

    public static String SATISFACTION_URL = "https://shdemo.example:8081/SatisfactionWeb/html/satisfactionSurvey.html";

    /**
     * Also points WEBSOCKET_URL at the call proxy. For example, setCallProxy(a) then
     * setChatProxy(b) leaves CALL_PROXY a, CHAT_PROXY b and WEBSOCKET_URL b.
     */
    public static void setCallProxy(String callProxy) {
        CALL_PROXY = callProxy;
        WEBSOCKET_URL = CALL_PROXY;
    }

    /**
     * Likewise redirects WEBSOCKET_URL, replacing any value an earlier setCallProxy put there.
     */
    public static void setChatProxy(String chatProxy) {
        CHAT_PROXY = chatProxy;
        WEBSOCKET_URL = CHAT_PROXY;
    }

    public static int WEB_DEBUG = 1;
}
