package com.belnoro.mobileagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.brinevik.mbank.psbc.management.utils.webview.PortalLogin.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.belnoro.mobileagent.netwssdk.view.netwssdk.SocketManager;
import com.belnoro.mobileagent.netwssdk.view.netwssdk.WatcherNetReceiver;
import com.brinevik.mbank.psbc.management.android.plugin.NativePlugin;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import stub.callcenter.CallCentre;
import stub.mgw.MediaGateway;

/** The agent softphone as the page drives it (SysClientJs: NativePlugin, ChatAgent) against the call-centre and media-gateway stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AgentSoftphoneTest {
    private static MediaGateway gateway;
    private static CallCentre centre;

    private Activity activity;
    private WebView webView;
    private NativePlugin sysClientJs;

    @AfterClass
    public static void stopStandIns() throws Exception {
        centre.stop(1000);
        gateway.stop(1000);
    }

    @Before
    public void connectAndLogIn() throws Exception {
        // started in the test environment, so that the TLS provider of the run serves the call centre
        if (centre == null) {
            gateway = MediaGateway.startNew();
            centre = CallCentre.startNew(gateway);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        sysClientJs = new NativePlugin(activity, webView, new Handler(Looper.getMainLooper()), null);
        sysClientJs.startConnectCall("{\"callback\":\"onLogin\",\"establishcall\":\"onEstablish\","
                + "\"shutDwonConnectCall\":\"onRelease\",\"cust_no\":\"8001\",\"token\":\"tk-8001\"}");
        waitForPage("javascript:onLogin(1)");
    }

    @After
    public void stop() throws Exception {
        sysClientJs.stopConnectCall();
        waitFor(() -> SocketManager.getCurrState() == SocketManager.WsState.FINISH);
    }

    @Test
    public void connectRegistersTheDnAndLogsIn() throws Exception {
        JSONObject register = centre.firstReceived("RequestRegisterDN");
        assertEquals("default_8001", register.getString("agentid"));
        assertEquals("tk-8001", register.getJSONObject("userdata").getString("token"));
        assertNotNull(centre.firstReceived("RequestAgentLogin"));
    }

    @Test
    public void makeCallJoinsTheConferenceWithAudio() throws Exception {
        sysClientJs.makeCall(call("13800000000"));
        waitForPage("javascript:onEstablish(1)");
        final String conference = centre.conferenceOf("8001");
        waitFor(() -> gateway.members(conference).contains("8001_Agent"));
        assertTrue(gateway.members(conference).contains("13800000000"));
        JSONObject register = gateway.firstReceived("RequestRegister");
        assertEquals("audio", register.getString("mediatype"));
        assertEquals("tk-8001", register.getString("token"));
        // the phone's offer came through the gateway, the kit answered with audio only
        waitFor(() -> gateway.firstReceived("RequestAnswerCall") != null);
        String answer = gateway.firstReceived("RequestAnswerCall").getString("content");
        assertTrue(answer.contains("m=audio") && !answer.contains("m=video"));

        sysClientJs.releaseCall();
        waitForPage("javascript:onRelease(1)");
        waitFor(() -> !gateway.members(conference).contains("8001_Agent"));
    }

    @Test
    public void stopDuringACallLeavesEverything() throws Exception {
        assertTrue(watchesTheNetwork());
        sysClientJs.makeCall(call("13800000001"));
        waitForPage("javascript:onEstablish(1)");
        final String conference = centre.conferenceOf("8001");
        waitFor(() -> gateway.members(conference).contains("8001_Agent"));
        sysClientJs.stopConnectCall();
        waitFor(() -> centre.callOf("8001") == null);
        waitFor(() -> !gateway.members(conference).contains("8001_Agent"));
        // the network watcher of the connection goes with it
        assertFalse(watchesTheNetwork());
    }

    private static boolean watchesTheNetwork() {
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof WatcherNetReceiver) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void badNumberIsReportedAsError() throws Exception {
        sysClientJs.makeCall(call("abc"));
        waitForPage("javascript:App.makeCallError('invalid number abc')");
        sysClientJs.releaseCall();
        waitForPage("javascript:App.makeCallError('no call to release')");
    }

    @Test
    public void speakerAndMicToggles() throws Exception {
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        sysClientJs.makeCall(call("13800000002"));
        waitForPage("javascript:onEstablish(1)");
        sysClientJs.disableSpeaker();
        idle();
        assertFalse(am.isSpeakerphoneOn());
        sysClientJs.enableSpeaker();
        idle();
        assertTrue(am.isSpeakerphoneOn());
        sysClientJs.muteMicphone();
        idle();
        assertTrue(am.isMicrophoneMute());
        sysClientJs.unmuteMicphone();
        idle();
        assertFalse(am.isMicrophoneMute());
        sysClientJs.releaseCall();
        waitForPage("javascript:onRelease(1)");
    }

    private static String call(String phone) {
        return "{\"phone\":\"" + phone + "\",\"telecomPhoListNO\":\"L1\",\"custNo\":\"C1\",\"syscode\":\"SYS\",\"displayNum\":\"95580\"}";
    }

    /** Waits until the page is told this (the last script the web view ran). */
    private void waitForPage(String script) throws Exception {
        waitFor(() -> script.equals(shadowOf(webView).getLastLoadedUrl()));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
