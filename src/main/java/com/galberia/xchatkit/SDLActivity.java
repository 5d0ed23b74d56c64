package com.galberia.xchatkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.FaceDetector;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.BitmapCapturer;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The call engine of the kit. It speaks the JSON signalling with the media gateway ("mgw") over
 * the heartbeat websocket, keeps one peer session per party and hands the gateway's messages,
 * the media events and the video frames to the listeners.
 */
public class SDLActivity {
  public interface CallEventListener {
    void onMessage(String message);
  }

  public interface VideoFrameListener {
    void onFrame(String id, byte[] data, int width, int height, boolean isLocal, boolean isAudioOnly, int degrees);

    void onFrame(String id, Bitmap bitmap, boolean isLocal, boolean isAudioOnly, int degrees);
  }

  /** One media session with another party; sdpType 0 = we offer, 1 = we answer, -1 = sent. */
  static class PeerSession {
    PeerConnection peerConnection;
    int sdpType;
    String peerUser;
    boolean videoHidden;
  }

  static String logTag = "XChatKit";
  static String userId = "";
  static String chatroom = "";
  static Activity sharingActivity;
  static Activity activity;
  static SDLActivity instance;
  static JSONObject config;
  static JSONObject pendingCall;
  static boolean videoOff;
  static boolean sharing;
  static boolean connected;
  static int defaultWidth = 320;
  static int defaultHeight = 240;
  static int faceCount;
  static CallEventListener callEventListenerField;
  static VideoFrameListener videoFrameListener;
  static String turnServer;
  static String maxBitrate;
  static View sharingView;
  static Bitmap sharingImage;
  static double uploadRate;
  static double downloadRate;
  static long lastStatReportTime;
  static BitmapCapturer cameraCapturer;
  static BitmapCapturer screenCapturer;

  static HeartbeatThread heartbeat;
  static Timer timer;
  static Timer recordingTimer;
  static int recordedFrames;
  static String registerMessage;
  static final List<String> outbox = new ArrayList<>();
  static final ExecutorService messageExecutor = Executors.newSingleThreadExecutor();
  static boolean lifecycleRegistered;

  final Map<String, PeerSession> peers = new ConcurrentHashMap<>();
  boolean joined;
  boolean held;

  public static void SetCallEventListener(CallEventListener listener) {
    callEventListenerField = listener;
  }

  public static void SetVideoFrameListener(VideoFrameListener listener) {
    videoFrameListener = listener;
  }

  /** Keeps the user's data (register or join message) as the kit's config. */
  public static void SetUserData(String json) {
    try {
      config = new JSONObject(json);
      userId = config.optString("fromuser", userId);
      chatroom = config.optString("chatroom", chatroom);
      defaultWidth = config.optInt("width", defaultWidth);
      defaultHeight = config.optInt("height", defaultHeight);
    } catch (Exception ex) {
      Logger.logError(logTag, ex.toString());
    }
  }

  /** Takes the config, and on first use starts the engine and the link to the gateway. */
  public static synchronized void initXChatKit(Activity act, String json) {
    activity = act;
    if (sharingActivity == null) {
      sharingActivity = act;
    }
    SetUserData(json);
    if (!lifecycleRegistered && act != null) {
      act.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleLogger());
      lifecycleRegistered = true;
    }
    if (instance == null) {
      instance = new SDLActivity();
      cameraCapturer = new BitmapCapturer();
      screenCapturer = new BitmapCapturer();
      timer = new Timer("XChatKit-Timer", true);
      timer.schedule(new TrafficStatsTask(), 1000, 1000);
      timer.schedule(new ScreenCaptureTask(), 200, 1000 / Math.max(1, config.optInt("framerate", 15)));
    }
    if (heartbeat == null) {
      heartbeat = new HeartbeatThread(config.optString("mgw"));
      heartbeat.start();
    }
  }

  /** Sends a message to the gateway; before the link is up it waits in the outbox. */
  public static synchronized void SendMsg2Agent(String msg) {
    if ("RequestRegister".equals(msgType(msg))) {
      registerMessage = msg;
      if (!connected) {
        return;
      }
    }
    if (connected && heartbeat != null) {
      heartbeat.send(msg);
    } else {
      outbox.add(msg);
    }
  }

  /** On each connect: register again, then send what waited. */
  static synchronized void registerAgent() {
    connected = true;
    if (registerMessage != null) {
      heartbeat.send(registerMessage);
    }
    for (String msg : outbox) {
      heartbeat.send(msg);
    }
    outbox.clear();
  }

  public static void JoinConference() {
    try {
      config.put("msgtype", "RequestJoinConference");
      if (!"audio".equals(config.optString("mediatype")) && !cameraCapturer.isCapturing()) {
        cameraCapturer.startCapture(defaultWidth, defaultHeight, config.optInt("framerate", 15));
      }
      SendMsg2Agent(config.toString());
    } catch (Exception ex) {
      Logger.logError(logTag, ex.toString());
    }
  }

  public static void LeaveConference() {
    try {
      JSONObject leave = new JSONObject();
      leave.put("mgw", config == null ? "" : config.optString("mgw"));
      leave.put("msgtype", "RequestLeaveConference");
      leave.put("fromuser", userId);
      leave.put("chatroom", chatroom);
      SendMsg2Agent(leave.toString());
      if (instance != null) {
        instance.closePeers();
      }
      StopSharing();
    } catch (Exception ex) {
      Logger.logError(logTag, ex.toString());
    }
  }

  /** Closes the link and stops the engine. */
  public static synchronized void destroyXChatKit() {
    if (heartbeat != null) {
      heartbeat.shutdown();
      heartbeat = null;
    }
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    StopVideoRecording();
    if (cameraCapturer != null) {
      cameraCapturer.stopCapture();
    }
    if (instance != null) {
      instance.closePeers();
      instance = null;
    }
    connected = false;
    registerMessage = null;
    outbox.clear();
    pendingCall = null;
  }

  /** true routes the sound to the loudspeaker. */
  public static void MuteSpeaker(boolean loudspeaker) {
    AudioManager am = audioManager();
    if (am != null) {
      am.setSpeakerphoneOn(loudspeaker);
    }
  }

  /** 1 mutes the microphone, 0 opens it. */
  public static void MuteMicphone(int mute) {
    AudioManager am = audioManager();
    if (am != null) {
      am.setMicrophoneMute(mute == 1);
    }
  }

  /** 1 turns the camera off, 0 on; the others in the room are told. */
  public static void MuteCamera(int mute) {
    if (cameraCapturer == null) {
      return;
    }
    if (mute == 1) {
      cameraCapturer.stopCapture();
    } else if (!cameraCapturer.isCapturing()) {
      cameraCapturer.startCapture(defaultWidth, defaultHeight, config == null ? 15 : config.optInt("framerate", 15));
    }
    sendToRoom(mute == 1 ? "EventCameraDisabled" : "EventCameraEnabled");
  }

  public static void StartSharing() {
    sharing = true;
    if (sharingActivity != null) {
      sharingView = sharingActivity.getWindow().getDecorView();
    }
  }

  public static void StopSharing() {
    sharing = false;
    sharingView = null;
  }

  public static void SwitchCamera() {
    if (cameraCapturer != null) {
      cameraCapturer.switchCamera();
    }
  }

  public static synchronized void StartVideoRecording() {
    if (recordingTimer == null) {
      recordingTimer = new Timer("XChatKit-Recording", true);
      recordingTimer.schedule(new SdlPollTask(), 0, 1000 / 15);
    }
  }

  public static synchronized void StopVideoRecording() {
    if (recordingTimer != null) {
      recordingTimer.cancel();
      recordingTimer = null;
    }
  }

  /** A copy of the current camera picture, or null while the camera is off. */
  public static Bitmap TakePhoto() {
    Bitmap frame = cameraCapturer == null ? null : cameraCapturer.getFrame();
    return frame == null ? null : frame.copy(Bitmap.Config.ARGB_8888, false);
  }

  /** Registration answer: the relay server and bitrate cap the gateway gives. */
  static void applyServerConfig(JSONObject json) {
    if ("EventRegistered".equals(json.optString("msgtype"))) {
      turnServer = json.has("turnserver") ? json.optString("turnserver") : null;
      maxBitrate = json.has("maxbitrate") ? json.optString("maxbitrate") : null;
      if (pendingCall != null && turnServer != null && instance != null) {
        JSONObject call = pendingCall;
        pendingCall = null;
        instance.onRinging(call);
      }
    }
  }

  /** An agent annotation: two points, width, shape, colour; shown in the tips overlay. */
  static void dispatchDrawEvent(JSONObject json) {
    if (!json.has("x1")) {
      return;
    }
    TipsActivity.drawQueue.add(new TipsShape(json.optInt("x1"), json.optInt("y1"), json.optInt("x2"), json.optInt("y2"),
        json.optInt("width", 4), json.optInt("shape"), json.optInt("r"), json.optInt("g"), json.optInt("b")));
    if (TipsActivity.instance != null) {
      TipsActivity.instance.getWindow().getDecorView().postInvalidate();
    } else if (sharingActivity != null) {
      sharingActivity.startActivity(new Intent(sharingActivity, TipsActivity.class));
    }
  }

  static void testNetwork() {
    Logger.logError(logTag, "network " + (connected ? "connected" : "down"));
  }

  /** Hands the local picture and each connected party's picture to the frame listener. */
  static void captureImageFrame() {
    VideoFrameListener listener = videoFrameListener;
    if (listener == null || instance == null || !instance.joined) {
      return;
    }
    boolean audioOnly = "audio".equals(config.optString("mediatype"));
    Bitmap local = cameraCapturer.getFrame();
    if (local != null) {
      listener.onFrame(userId, local, true, audioOnly, 0);
    }
    if (instance.held) {
      return;
    }
    for (PeerSession peer : instance.peers.values()) {
      Bitmap remote = peer.videoHidden ? null : peer.peerConnection.getRemoteFrame(defaultWidth, defaultHeight);
      if (remote != null) {
        listener.onFrame(peer.peerUser, remote, false, audioOnly, 0);
      }
    }
  }

  static void composeRecordingFrame() {
    if (cameraCapturer != null && cameraCapturer.getFrame() != null) {
      recordedFrames++;
    }
  }

  /** Counts the faces in the current camera picture. */
  static void detectFaces() {
    Bitmap frame = cameraCapturer == null ? null : cameraCapturer.getFrame();
    if (frame == null || config.optInt("facedetect", 0) == 0) {
      faceCount = 0;
      return;
    }
    try {
      Bitmap even = Bitmap.createScaledBitmap(frame, frame.getWidth() & ~1, frame.getHeight(), false)
          .copy(Bitmap.Config.RGB_565, false);
      FaceDetector.Face[] faces = new FaceDetector.Face[4];
      faceCount = new FaceDetector(even.getWidth(), even.getHeight(), faces.length).findFaces(even, faces);
    } catch (Throwable ex) {
      faceCount = 0;
    }
  }

  static void refreshOnUiThread() {
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Logger.logError(logTag, "connected to " + (config == null ? "" : config.optString("mgw")));
        }
      });
    }
  }

  /** A local event for the listener. */
  static void sendEvent(String msgtype) {
    if (callEventListenerField != null) {
      callEventListenerField.onMessage("{\"msgtype\":\"" + msgtype + "\"}");
    }
  }

  /** A text frame from the gateway. */
  static void showMessage(String message) {
    messageExecutor.execute(new AgentMessageTask(message));
  }

  // EventJoinSucc
  void onJoined(JSONObject json) {
    joined = true;
  }

  // EventPartyAdded: a party in the room gets our offer
  void onPartyAdded(JSONObject json) {
    String party = json.optString("fromuser");
    // of two parties only the one with the smaller id offers
    if (!joined || userId.compareTo(party) >= 0 || party.equals(json.optString("recorder")) || peers.containsKey(party)) {
      return;
    }
    PeerSession session = newSession(party, 0);
    session.peerConnection.setLocalDescription(session.peerConnection.createOffer());
    messageExecutor.execute(new CallOfferTask(session, turnServer == null ? 1 : 2));
  }

  // EventPartyRemoved
  void onPartyLeft(JSONObject json) {
    PeerSession session = peers.remove(json.optString("fromuser"));
    if (session != null) {
      session.peerConnection.close();
    }
  }

  // EventMembersChanged: with autoleave, leave when alone
  void onMembersChanged(JSONObject json) {
    JSONArray members = json.optJSONArray("content");
    if (config.optBoolean("autoleave", false) && members != null && members.length() <= 1 && joined) {
      LeaveConference();
    }
  }

  // EventRinging: an offer from a party; we answer
  void onRinging(JSONObject json) {
    String party = json.optString("fromuser");
    PeerSession session = newSession(party, 1);
    session.peerConnection.setRemoteDescription(new SessionDescription(SessionDescription.Type.OFFER, json.optString("content")));
    session.peerConnection.setLocalDescription(session.peerConnection.createAnswer());
    messageExecutor.execute(new CallOfferTask(session, turnServer == null ? 1 : 2));
  }

  // EventEstablished: the party's answer
  void onEstablished(JSONObject json) {
    PeerSession session = peers.get(json.optString("fromuser"));
    if (session != null && json.has("content")) {
      session.peerConnection.setRemoteDescription(new SessionDescription(SessionDescription.Type.ANSWER, json.optString("content")));
    }
  }

  // EventReleased
  void onCallEnded(JSONObject json) {
    closePeers();
    StopSharing();
    StopVideoRecording();
    if (cameraCapturer != null) {
      cameraCapturer.stopCapture();
    }
  }

  // EventStartAssistance
  void onStartSharing(JSONObject json) {
    StartSharing();
  }

  // EventStopAssistance
  void onStopSharing(JSONObject json) {
    StopSharing();
  }

  // RequestHoldCall
  void disableRemoteVideo(JSONObject json) {
    held = true;
  }

  // RequestRetrieveCall
  void enableRemoteVideo(JSONObject json) {
    held = false;
  }

  // EventCameraDisabled
  void hidePartyVideo(JSONObject json) {
    PeerSession session = peers.get(json.optString("fromuser"));
    if (session != null) {
      session.videoHidden = true;
    }
  }

  // EventCameraEnabled
  void showPartyVideo(JSONObject json) {
    PeerSession session = peers.get(json.optString("fromuser"));
    if (session != null) {
      session.videoHidden = false;
    }
  }

  // RequestStartVideoRecording
  void onStartRecording() {
    StartVideoRecording();
  }

  // RequestStopVideoRecording
  void onStopRecording() {
    StopVideoRecording();
  }

  // RequestTakePhotoEx: the app takes and uploads the photo
  void onTakePhotoRequest(JSONObject json) {
    sendEvent("EventClientTakePhoto");
  }

  private PeerSession newSession(String party, int sdpType) {
    PeerSession old = peers.remove(party);
    if (old != null) {
      old.peerConnection.close();
    }
    PeerSession session = new PeerSession();
    session.peerUser = party;
    session.sdpType = sdpType;
    session.peerConnection = new PeerConnection(turnServer, !"audio".equals(config.optString("mediatype")));
    peers.put(party, session);
    return session;
  }

  void closePeers() {
    for (PeerSession session : peers.values()) {
      session.peerConnection.close();
    }
    peers.clear();
    joined = false;
    held = false;
  }

  private static void sendToRoom(String msgtype) {
    try {
      JSONObject event = new JSONObject();
      event.put("mgw", config == null ? "" : config.optString("mgw"));
      event.put("msgtype", msgtype);
      event.put("fromuser", userId);
      event.put("chatroom", chatroom);
      SendMsg2Agent(event.toString());
    } catch (Exception ex) {
      Logger.logError(logTag, ex.toString());
    }
  }

  private static AudioManager audioManager() {
    return activity == null ? null : (AudioManager) activity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
  }

  private static String msgType(String msg) {
    try {
      return new JSONObject(msg).optString("msgtype");
    } catch (Exception ex) {
      return "";
    }
  }
}
