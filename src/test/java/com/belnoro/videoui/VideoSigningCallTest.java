package com.belnoro.videoui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.brinevik.mbank.psbc.management.utils.webview.PortalLogin.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belnoro.global.SettingProfile;
import com.belnoro.global.devtools.DevToolsManager;
import com.belnoro.video.provider.RtcSignalManager;
import com.belnoro.videoui.provider.RtcUiManager;
import com.belnoro.videoui.ui.OnResultCallBackListener;
import com.belnoro.videoui.ui.RtcActivity;
import com.belnoro.videoui.ui.ScaleRtcServices;
import com.belnoro.videoui.ui.SignWebviewActivity;
import com.brinevik.mbank.psbc.management.android.plugin.NativePlugin;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import stub.cs.CsServer;
import stub.mgw.MediaGateway;

/** The customer's video-signing call as the page asks for it (SysClientJs.videoSigning): queue on the customer-service stand-in, then the conference on the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoSigningCallTest {
    private static final String CUSTOMER = "1234567890123456";
    private static CsServer cs;
    private static MediaGateway gateway;

    private RtcActivity rtc;
    private NativePlugin sysClientJs;

    @AfterClass
    public static void stopStandIns() throws Exception {
        cs.stop();
        gateway.stop(1000);
    }

    @Before
    public void startQueue() throws Exception {
        if (gateway == null) {
            gateway = MediaGateway.startNew();
            cs = new CsServer().start();
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // the phone has OpenGL ES 2 (GPUImageView needs it)
        android.content.pm.ConfigurationInfo gl = new android.content.pm.ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        DevToolsManager.init(app);
        if (SettingProfile.getInstance().getWebrtcUrl().isEmpty()) {
            SettingProfile.getInstance().init(app);
            waitFor(() -> !SettingProfile.getInstance().getWebrtcUrl().isEmpty());
        }
        assertEquals(MediaGateway.URL, SettingProfile.getInstance().getWebrtcUrl());
        // the phone plays the wait music
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        // the page asks for the video signing
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        sysClientJs = new NativePlugin(page, new WebView(page), new Handler(Looper.getMainLooper()), null);
        sysClientJs.videoSigning();
        idle();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(RtcActivity.class.getName(), started.getComponent().getClassName());
        rtc = Robolectric.buildActivity(RtcActivity.class, started).setup().get();
    }

    @After
    public void endSession() throws Exception {
        // the agent ends the chat: the call screen ends the session and closes
        cs.agentEnd("agent01");
        waitFor(() -> rtc.isFinishing());
        waitFor(() -> !RtcSignalManager.getInstance().isInConference());
        // the network and the kit are released 500 ms later
        final long released = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > released);
    }

    /** Queue count, then the agent takes the session: the call joins the conference and shows the agent. */
    private String startCall() throws Exception {
        if (!agentReady) {
            // the first call waits in the queue until the agent is ready; later ones start at once
            final TextView waitNum = (TextView) rtc.findViewById(R.id.waitNum);
            waitFor(() -> waitNum.getText().length() > 0);
            assertEquals("前面还有 1 人排队", waitNum.getText().toString());
            agentReady = true;
        }
        joinsBefore = gateway.received.size();
        cs.agentReady("agent01");
        waitFor(() -> lastReceived("RequestJoinConference") != null);
        JSONObject join = lastReceived("RequestJoinConference");
        final String room = join.getString("chatroom");
        assertTrue(room.startsWith("IA"));
        assertEquals("video", join.getString("mediatype"));
        waitFor(() -> gateway.members(room).contains(CUSTOMER));
        gateway.addParty(room, "agent01");
        waitFor(() -> RtcSignalManager.getInstance().getMembers().contains("agent01"));
        final View main = rtc.findViewById(R.id.main_video_vrv);
        waitFor(() -> "agent01".equals(main.getTag()));
        return room;
    }

    @Test
    public void queueThenCallJoinsTheConference() throws Exception {
        startCall();
        // the video start order went to the agent
        assertTrue(inboxHas("text", "videostart"));
    }

    @Test
    public void agentHoldRetrieveAndVoice() throws Exception {
        String room = startCall();
        final View hold = rtc.findViewById(R.id.videoui_hold_view);
        gateway.agentEvent(room, "agent01", "RequestHoldCall", null);
        waitFor(() -> hold.getVisibility() == View.VISIBLE);
        gateway.agentEvent(room, "agent01", "RequestRetrieveCall", null);
        waitFor(() -> hold.getVisibility() == View.GONE);
        gateway.agentEvent(room, "agent01", "EventChangeToVoice", null);
        waitFor(() -> rtc.findViewById(R.id.audio_peer_rv) != null);
    }

    @Test
    public void agentTakesPhotoItIsUploaded() throws Exception {
        String room = startCall();
        gateway.agentEvent(room, "agent01", "EventClientTakePhoto", null);
        waitFor(() -> inboxHas("image", null));
        String name = null;
        for (JsonObject m : cs.inbox("agent01")) {
            if ("image".equals(m.get("MsgType").getAsString())) {
                name = m.get("Content").getAsString();
            }
        }
        assertTrue(cs.file(name.substring(name.lastIndexOf('=') + 1)).length > 0);
    }

    @Test
    public void signatureWhiteboardAndVerifyResult() throws Exception {
        final String[] verified = new String[1];
        RtcUiManager.getInstance().setOnResultCallBackListener(new OnResultCallBackListener() {
            @Override
            public void onVerifyCallBack(String result) {
                verified[0] = result;
            }

            @Override
            public boolean onSignatureCallBack() {
                return false;
            }
        });
        startCall();
        cs.agentSend("agent01", "signature", "", null);
        waitFor(() -> {
            Intent next = shadowOf(rtc).peekNextStartedActivity();
            return next != null && SignWebviewActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // the signature page shares the screen until the page's AndroidJS.overSign hands back the picture
        SignWebviewActivity sign = Robolectric.buildActivity(SignWebviewActivity.class, shadowOf(rtc).getNextStartedActivity()).setup().get();
        assertTrue(RtcSignalManager.getInstance().isShareScreen());
        Object js = shadowOf((WebView) sign.findViewById(R.id.webview)).getJavascriptInterface("AndroidJS");
        java.lang.reflect.Method overSign = js.getClass().getMethod("overSign", String.class);
        overSign.setAccessible(true);
        overSign.invoke(js, "sign_1.png");
        assertTrue(sign.isFinishing());
        assertEquals("sign_1.png", shadowOf(sign).getResultIntent().getStringExtra("imageurl"));
        assertFalse(RtcSignalManager.getInstance().isShareScreen());
        cs.agentSend("agent01", "startwhiteboard", "", null);
        waitFor(() -> {
            Intent next = shadowOf(rtc).peekNextStartedActivity();
            return next != null && next.getStringExtra(SignWebviewActivity.EXTRA_URL).endsWith("/whiteboard.html");
        });
        sysClientJs.finishSignatureSendResultToSeat("signed ok");
        waitFor(() -> inboxHas("signatureover", null));
        cs.agentSend("agent01", "verify", "PASS", null);
        waitFor(() -> "PASS".equals(verified[0]));
    }

    @Test
    public void callTools() throws Exception {
        final String room = startCall();
        AudioManager am = (AudioManager) rtc.getSystemService(Context.AUDIO_SERVICE);
        rtc.findViewById(R.id.tool_voice).performClick();
        idle();
        assertTrue(am.isMicrophoneMute());
        rtc.findViewById(R.id.tool_louder).performClick();
        idle();
        assertFalse(am.isSpeakerphoneOn());
        rtc.findViewById(R.id.tool_camera).performClick();
        waitFor(() -> lastReceived("EventCameraDisabled") != null);
        rtc.findViewById(R.id.tool_share).performClick();
        idle();
        assertTrue(RtcSignalManager.getInstance().isShareScreen());
    }

    @Test
    public void floatingWindowKeepsTheCallOnHold() throws Exception {
        final String room = startCall();
        // with the overlay permission the call goes on in the floating window
        ShadowSettings.setCanDrawOverlays(true);
        rtc.findViewById(R.id.tool_scale_iv).performClick();
        idle();
        assertTrue(rtc.isFinishing());
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ScaleRtcServices.class.getName(), start.getComponent().getClassName());
        ScaleRtcServices service = Robolectric.buildService(ScaleRtcServices.class, start).create().startCommand(0, 1).get();
        assertTrue(gateway.members(room).contains(CUSTOMER));
        gateway.agentEvent(room, "agent01", "RequestHoldCall", null);
        waitFor(() -> RtcSignalManager.getInstance().isHold());
        // a tap on the floating window opens the call screen again, still on hold
        View window = ((View) ReflectionHelpers.getField(service, "videoView")).getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 12, 12, 0));
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RtcActivity.class.getName(), back.getComponent().getClassName());
        rtc = Robolectric.buildActivity(RtcActivity.class, back).setup().get();
        assertEquals(View.VISIBLE, rtc.findViewById(R.id.videoui_hold_view).getVisibility());
    }

    @Test
    public void hangupEndsTheCall() throws Exception {
        final String room = startCall();
        rtc.findViewById(R.id.video_tool_hangup).performClick();
        waitFor(() -> inboxHas("text", "hangup"));
        // the agent confirms the hang-up
        cs.agentSend("agent01", "text", "", "hangup");
        waitFor(() -> rtc.isFinishing());
        waitFor(() -> !gateway.members(room).contains(CUSTOMER));
    }

    private int joinsBefore;
    private static boolean agentReady;

    private JSONObject lastReceived(String msgtype) {
        JSONObject found = null;
        for (int i = joinsBefore; i < gateway.received.size(); i++) {
            if (msgtype.equals(gateway.received.get(i).optString("msgtype"))) {
                found = gateway.received.get(i);
            }
        }
        return found;
    }

    private static boolean inboxHas(String msgType, String enableVideo) {
        for (JsonObject m : cs.inbox("agent01")) {
            boolean type = m.has("MsgType") && msgType.equals(m.get("MsgType").getAsString());
            boolean order = enableVideo == null || (m.has("EnableVideo") && enableVideo.equals(m.get("EnableVideo").getAsString()));
            if (type && order) {
                return true;
            }
        }
        return false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
