package com.belnoro.mobileagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.webkit.WebView;

import com.belnoro.mobileagent.netwssdk.view.listener.CallEventListener;
import com.belnoro.mobileagent.netwssdk.view.netwssdk.SocketManager;
import com.belnoro.mobileagent.rtcsdk.GlobalManager4Call;
import com.brinevik.mbank.psbc.management.utils.ChatAgent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.callcenter.CallCentre;
import stub.mgw.MediaGateway;

/** The agent softphone (ChatAgent) against the call-centre and media-gateway stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AgentSoftphoneTest {
    private static MediaGateway gateway;
    private static CallCentre centre;

    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;
    private ChatAgent agent;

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
        agent = new ChatAgent(activity, new WebView(activity), "8001", "tk-8001", new CallEventListener() {
            @Override public void onSocketOpen() {
                try {
                    agent.register();
                } catch (Exception e) {
                    events.add("registerFailed");
                }
            }
            @Override public void onLogin() { events.add("login"); }
            @Override public void onReady() { events.add("ready"); }
            @Override public void onNotReady() { }
            @Override public void onLogout() { }
            @Override public void onRinging(String content) { }
            @Override public void onAfterCallWork(String data) { events.add("afterCallWork " + data); }
            @Override public void onCallEstablish(String connid) { events.add("establish " + connid); }
            @Override public void onCallRelease() { events.add("release"); }
            @Override public void onDialing() { events.add("dialing"); }
            @Override public void onError(String msg, int code) { events.add("error " + msg); }
        });
        waitFor(() -> events.contains("login"));
    }

    @After
    public void stop() throws Exception {
        agent.destroy2();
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
        agent.makeCall("13800000000", "L1", "C1", "SYS", "95580");
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith("establish ")));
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

        agent.releaseCall();
        waitFor(() -> events.contains("release"));
        waitFor(() -> !gateway.members(conference).contains("8001_Agent"));
        assertTrue(events.stream().anyMatch(e -> e.startsWith("afterCallWork ") && e.contains("talk_time")));
    }

    @Test
    public void stopDuringACallLeavesEverything() throws Exception {
        agent.makeCall("13800000001", "L1", "C1", "SYS", "95580");
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith("establish ")));
        final String conference = centre.conferenceOf("8001");
        waitFor(() -> gateway.members(conference).contains("8001_Agent"));
        agent.destroy2();
        waitFor(() -> centre.callOf("8001") == null);
        waitFor(() -> !gateway.members(conference).contains("8001_Agent"));
    }

    @Test
    public void badNumberIsReportedAsError() throws Exception {
        agent.makeCall("abc", "L1", "C1", "SYS", "95580");
        waitFor(() -> events.contains("error invalid number abc"));
        agent.releaseCall();
        waitFor(() -> events.contains("error no call to release"));
    }

    @Test
    public void speakerAndMicToggles() {
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        GlobalManager4Call.getInstance().init("8001", activity, MediaGateway.URL, "roomx", "tk-8001");
        GlobalManager4Call.getInstance().loudspeaker(false);
        assertFalse(am.isSpeakerphoneOn());
        GlobalManager4Call.getInstance().loudspeaker(true);
        assertTrue(am.isSpeakerphoneOn());
        GlobalManager4Call.getInstance().muteMicphone(true);
        assertTrue(am.isMicrophoneMute());
        GlobalManager4Call.getInstance().muteMicphone(false);
        assertFalse(am.isMicrophoneMute());
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
