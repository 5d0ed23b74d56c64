package com.belnoro.network.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belnoro.global.SettingProfile;
import com.belnoro.global.UserProfile;
import com.belnoro.global.devtools.DevToolsManager;
import com.belnoro.global.entity.FaceDetectionResponse;
import com.belnoro.global.entity.IDCardResponse;
import com.belnoro.global.entity.Message;
import com.belnoro.global.entity.TenantHints;
import com.belnoro.network.bean.BottomTipsResponse;
import com.belnoro.network.bean.FaceFindResponse;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.ws.WebSocket;
import okhttp3.ws.WebSocketCall;
import okhttp3.ws.WebSocketListener;
import okio.Buffer;
import stub.cs.CsServer;

/**
 * The public NetHelper calls against the customer-service stand-in (stub.cs.CsServer), with the
 * settings of the app's egoo_profile.properties asset.
 */
@RunWith(RobolectricTestRunner.class)
public class NetHelperTest {
    private static final String USER = "13800000001";
    private Application app;
    private CsServer server;
    private CsRecorder rec;
    private NetHelper net;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DevToolsManager.init(app);
        SettingProfile.getInstance().init(app);
        long end = System.currentTimeMillis() + 5000;
        while (!SettingProfile.getInstance().getBusinessServer().startsWith("http://business.example")
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("egoo_profile.properties not loaded", SettingProfile.getInstance().getWsUrl().startsWith("ws://"));
        server = new CsServer().start();
        UserProfile.getInstance().setUserPhoneNum(USER);
        UserProfile.getInstance().setUserName("张三");
        UserProfile.getInstance().setTenantId("boc");
        UserProfile.getInstance().setSkillGroup("8000");
        rec = new CsRecorder();
        net = new NetHelper.Builder().onNetworkMsgListener(rec).onNetworkSignalEventListener(rec)
                .onNetworkWsStateListener(rec).onNetHttpEventListener(rec).build();
    }

    @After
    public void tearDown() throws Exception {
        net.release();
        long end = System.currentTimeMillis() + 5000;
        while (!UserProfile.getInstance().getTenantId().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        server.stop();
    }

    private void connect() throws InterruptedException {
        net.startConnWs(app);
        rec.await("onWsOpen");
        assertEquals(SessionState.NORMAL, rec.await("onRegisterSuccess").value);
    }

    private String startSession() throws InterruptedException {
        connect();
        net.transferAgent("site", null);
        String room = ((Message) rec.await("onChatQueueStart").value).getInteractionid();
        server.agentReady("agent01");
        rec.await("onChatStart");
        return room;
    }

    @Test
    public void connectRegistersAndTextIsAcknowledged() throws Exception {
        connect();
        assertEquals(3, net.getWsStatus());
        Message sent = net.sendMessage("你好", "text");
        Message acked = (Message) rec.await("onMessageSendStatusCallback").value;
        assertEquals(sent.getMsgid(), acked.getMsgid());
        assertEquals(2, acked.getMessageStatus());
    }

    @Test
    public void transferQueuesUntilAnAgentIsReadyAndUserEndsChat() throws Exception {
        connect();
        net.transferAgent("site", null);
        Message queued = (Message) rec.await("onChatQueueStart").value;
        assertEquals(queued.getInteractionid(), UserProfile.getInstance().getRoomId());
        net.getNumInQueue(queued.getInteractionid());
        assertEquals(1, rec.await("onQueueNum").value);

        server.agentReady("agent01");
        rec.await("onChatStart");
        assertEquals("王坐席", UserProfile.getInstance().getToUserName().get("agent01"));
        server.agentSend("agent01", "text", "请出示身份证", null);
        Message got = (Message) rec.await("onWsMessage").value;
        assertEquals("请出示身份证", got.getContent());
        assertEquals(-1, got.getMsgLayoutType());
        net.sendMessage("好的", "text");
        rec.await("onMessageSendStatusCallback");
        assertEquals("好的", server.inbox("agent01").get(0).get("Content").getAsString());
        assertEquals("agent01", server.inbox("agent01").get(0).get("ToUserName").getAsString());

        net.finishChat();
        assertEquals(true, rec.await("onChatEnd").extra);
        rec.await("onFinishChat");
        assertTrue(UserProfile.getInstance().getToUserName().isEmpty());
    }

    @Test
    public void agentEndedChatCanBeEvaluatedOnce() throws Exception {
        String room = startSession();
        server.agentEnd("agent01");
        assertEquals(false, rec.await("onChatEnd").extra);
        assertEquals(room, UserProfile.getInstance().getRoomId());
        assertEquals("agent01", UserProfile.getInstance().getAgentIdForEvaluation());

        net.submitEvalution(6, "很好");
        CsRecorder.Event bad = rec.await("onEvaluationResult");
        assertEquals(false, bad.value);
        net.submitEvalution(5, "很好");
        CsRecorder.Event good = rec.await("onEvaluationResult");
        assertEquals(true, good.value);
        JsonObject stored = server.evaluations().get(0);
        assertEquals(room, stored.get("sessionId").getAsString());
        assertEquals("agent01", stored.get("agentId").getAsString());
    }

    @Test
    public void videoOrdersGoToTheAgentAndAgentOrdersReachTheListener() throws Exception {
        startSession();
        net.sendVideoRequest();
        net.sendRtcRefuseRequest();
        net.hangUpVideo();
        long end = System.currentTimeMillis() + 5000;
        while (server.inbox("agent01").size() < 3 && System.currentTimeMillis() < end) Thread.sleep(20);
        List<String> orders = new ArrayList<>();
        for (JsonObject o : server.inbox("agent01")) orders.add(o.get("EnableVideo").getAsString());
        assertEquals(java.util.Arrays.asList("videostart", "refuse", "hangup"), orders);

        server.agentSend("agent01", "text", "", "videostart");
        assertTrue(((String) rec.await("onVideoStart").value).contains("videostart"));
        server.agentSend("agent01", "verify", "身份核验通过", null);
        assertEquals("身份核验通过", rec.await("onVerifyResult").value);
        server.agentSend("agent01", "signature", "", null);
        rec.await("onSignature");
        server.agentSend("agent01", "text", "", "hangup");
        rec.await("onHangUp");
        assertFalse(rec.has("onWsMessage"));
    }

    @Test
    public void historyUpToTheServerTimeListsOwnAndAgentMessagesOldestFirst() throws Exception {
        startSession();
        net.sendMessage("第一句", "text");
        rec.await("onMessageSendStatusCallback");
        server.agentSend("agent01", "text", "第二句", null);
        rec.await("onWsMessage");
        Thread.sleep(1100); // the server time has whole seconds
        net.getSrvTime();
        Thread.sleep(1100);
        net.sendMessage("第三句", "text"); // after the server time: not in this history
        rec.await("onMessageSendStatusCallback");
        net.getHistory(1);
        CsRecorder.Event e = rec.await("onChatHistory");
        assertEquals(true, e.value);
        @SuppressWarnings("unchecked")
        List<Message> list = (List<Message>) e.extra;
        assertEquals(2, list.size());
        assertEquals("第一句", list.get(0).getContent());
        assertEquals(1, list.get(0).getMsgLayoutType());
        assertEquals("第二句", list.get(1).getContent());
        assertEquals(-1, list.get(1).getMsgLayoutType());
    }

    @Test
    public void imModeJoinsTheRoomAndScansAfterRegistering() throws Exception {
        SettingProfile.getInstance().setImMode(true);
        try {
            UserProfile.getInstance().setRoomId("room-7");
            UserProfile.getInstance().setScan(true);
            connect();
            assertEquals("room-7", rec.await("onIMJoinRoom").value);
            assertEquals("room-7", ((Message) rec.await("onScanBack").value).getInteractionid());
            Message sent = net.sendMessage("你好", "text");
            assertEquals("room-7", sent.getInteractionid());
            assertEquals(1, sent.getChatMode());
        } finally {
            UserProfile.getInstance().setScan(false);
            SettingProfile.getInstance().setImMode(false);
        }
    }

    @Test
    public void tenantTipsTopBusinessAndHints() throws Exception {
        connect(); // registering loads the channel parameters, hints, greeting and skill groups
        Message greeting = (Message) rec.await("onGreetingMsg").value;
        assertEquals("我是智能助手，请问有什么可以帮您", greeting.getContent());
        assertNotNull(((Message) rec.await("onHotKonwledge").value).getHotKnowledge());
        assertEquals(2, ((Message) rec.await("onSkillGroup").value).getSkillGroupList().size());

        net.getTips();
        BottomTipsResponse tips = (BottomTipsResponse) rec.await("onTips").extra;
        assertEquals("请勿向任何人透露验证码", tips.getData().getListData().get(0).getContent());

        net.transferAgent("site", null);
        rec.await("onChatQueueStart");
        net.getTopList();
        Message top = (Message) rec.await("onTopList").value;
        assertEquals("视频面签", top.getTopList().get(0).getName());
        assertEquals(1, top.getTopList().get(0).getCount());

        TenantHints.Queue = null;
        net.getTenantHins();
        rec.await("onSkillGroup");
        assertEquals("正在排队，请稍候", TenantHints.Queue);
        assertEquals("现在是非工作时间", TenantHints.NonWorkingTime);
    }

    @Test
    public void fileIsUploadedSentAndDownloaded() throws Exception {
        startSession();
        File photo = new File(app.getCacheDir(), "photo.jpg");
        byte[] bytes = "jpeg-bytes-0123456789".getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(bytes);
        }
        net.sendMessage(photo.getAbsolutePath(), "image");
        Message sent = (Message) rec.await("onMessageSendStatusCallback").value;
        assertEquals("image", sent.getMsgtype());
        assertArrayEquals(bytes, server.file(sent.getContent()));
        assertEquals(sent.getContent(), server.inbox("agent01").get(0).get("Content").getAsString());

        net.downloadFile(sent, rec);
        CsRecorder.Event e = rec.await("onFileDownloadEvent");
        assertEquals(true, e.value);
        assertArrayEquals(bytes, Files.readAllBytes(new File(sent.getFileLocation()).toPath()));
        Message missing = new Message();
        missing.setContent("appchat_missing.jpg");
        net.downloadFile(missing, rec);
        assertEquals(false, rec.await("onFileDownloadEvent").value);

        final AtomicReference<String> url = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        net.uploadFile(photo.getAbsolutePath(), new OnFileUploadListener() {
            @Override public void onSuccess(String u) { url.set(u); done.countDown(); }
            @Override public void onFail() { done.countDown(); }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(url.get(), url.get().startsWith("http://files.example:8280/filesrv//get?filename=appchat_"));

        net.downloadOnlyUrl(url.get(), "copy.jpg");
        File copy = new File(SettingProfile.getInstance().getFilePath(), "copy.jpg");
        long end = System.currentTimeMillis() + 5000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(copy.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void idCardAndFaceCallsUseTheBusinessServerSetting() throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        final CountDownLatch[] done = {new CountDownLatch(1)};
        OnIDCardVerifyListener idListener = new OnIDCardVerifyListener() {
            @Override public void onSuccess(IDCardResponse r) { result.set(r); done[0].countDown(); }
            @Override public void onFail() { done[0].countDown(); }
        };
        net.idCardVerify("张三", "110105194912310021", idListener); // wrong check character
        assertTrue(done[0].await(10, TimeUnit.SECONDS));
        assertNull(result.get());
        done[0] = new CountDownLatch(1);
        net.idCardVerify("张三", "11010519491231002X", idListener);
        assertTrue(done[0].await(10, TimeUnit.SECONDS));
        assertEquals("11010519491231002X", ((IDCardResponse) result.get()).getIdnum());

        done[0] = new CountDownLatch(1);
        net.compareFace("AAECAwQ=", "AAECAwU=", new FaceCompareListener() {
            @Override public void onSuccess(float score) { result.set(score); done[0].countDown(); }
            @Override public void onFail() { done[0].countDown(); }
        });
        assertTrue(done[0].await(10, TimeUnit.SECONDS));
        assertEquals(80f, (Float) result.get(), 0.01f);
    }

    @Test
    public void faceDetectionAndSearchReadTheUploadedFiles() throws Exception {
        File video = new File(app.getCacheDir(), "live.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write("video-frames".getBytes("UTF-8"));
        }
        final AtomicReference<Object> result = new AtomicReference<>();
        final CountDownLatch[] done = {new CountDownLatch(1)};
        net.faceDetection(video.getAbsolutePath(), "1234", "11010519491231002X", "张三", new FaceDetectionListener() {
            @Override public void onSuccess(FaceDetectionResponse r) { result.set(r); done[0].countDown(); }
            @Override public void onFail() { done[0].countDown(); }
        });
        assertTrue(done[0].await(10, TimeUnit.SECONDS));
        assertEquals("Success", ((FaceDetectionResponse) result.get()).getResult());

        final List<String> urls = new ArrayList<>();
        for (String face : new String[]{"face-of-zhangsan-1", "face-of-zhangsan-2", "another-person-xx"}) {
            File f = new File(app.getCacheDir(), face + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(face.getBytes("UTF-8"));
            }
            final CountDownLatch up = new CountDownLatch(1);
            net.uploadFile(f.getAbsolutePath(), new OnFileUploadListener() {
                @Override public void onSuccess(String u) { urls.add(u); up.countDown(); }
                @Override public void onFail() { up.countDown(); }
            });
            assertTrue(up.await(10, TimeUnit.SECONDS));
        }
        done[0] = new CountDownLatch(1);
        net.faceFind(urls.get(0), new FaceFindListener() {
            @Override public void onSuccess(FaceFindResponse r) { result.set(r); done[0].countDown(); }
            @Override public void onFail() { done[0].countDown(); }
        });
        assertTrue(done[0].await(10, TimeUnit.SECONDS));
        List<FaceFindResponse.Candidate> found = ((FaceFindResponse) result.get()).getCandidates();
        assertEquals(1, found.size());
        assertTrue(urls.get(1).endsWith(found.get(0).getPersonId()));
    }

    @Test
    public void robotFeedbackIsStoredForTheSession() throws Exception {
        String room = startSession();
        Message.RobotUserData data = new Message.RobotUserData();
        data.setSearch_id("s1");
        data.setRaw_query("如何办理贷款");
        net.robotEvaluate(data, "1");
        long end = System.currentTimeMillis() + 5000;
        while (server.robotFeedback().isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals(room, server.robotFeedback().get(0).get("session_id"));
        assertEquals("如何办理贷款", server.robotFeedback().get(0).get("question"));
    }

    @Test
    public void lostConnectionIsReopenedAndRegisteredAgain() throws Exception {
        connect();
        server.stop();
        rec.await("onWsFail");
        server = new CsServer().start();
        rec.await("onWsReconnecting");
        rec.await("onWsOpen");
        assertEquals(SessionState.NORMAL, rec.await("onRegisterSuccess").value);
    }

    @Test
    public void signingInElsewhereClosesThisChat() throws Exception {
        connect();
        final WebSocket[] other = new WebSocket[1];
        Request request = new Request.Builder().url(SettingProfile.getInstance().getWsUrl()).build();
        WebSocketCall.create(new OkHttpClient(), request).enqueue(new WebSocketListener() {
            @Override public void onOpen(WebSocket webSocket, Response response) {
                other[0] = webSocket;
                try {
                    webSocket.sendMessage(RequestBody.create(WebSocket.TEXT,
                            "{\"MsgType\":\"requestchat\",\"FromUserName\":\"" + USER + "\"}"));
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
            }
            @Override public void onFailure(IOException e, Response response) { }
            @Override public void onMessage(ResponseBody message) throws IOException { message.close(); }
            @Override public void onPong(Buffer payload) { }
            @Override public void onClose(int code, String reason) { }
        });
        rec.await("onLoginElseWhere");
        assertEquals(4001, rec.await("onWsClosed").value);
        assertEquals(1, net.getWsStatus());
        other[0].close(1000, "done");
    }

    @Test
    public void unsentMessagesAreReportedFailed() throws Exception {
        connect();
        net.sendMessage(new File(app.getCacheDir(), "missing.jpg").getAbsolutePath(), "image");
        assertEquals(3, ((Message) rec.await("onWsMessage").value).getMessageStatus()); // the upload failed

        server.stop();
        rec.await("onWsFail");
        Message text = net.sendMessage("有人吗", "text");
        ShadowSystemClock.advanceBy(Duration.ofMillis(SettingProfile.getInstance().getWsSendTimeOut() + 1));
        Message failed = (Message) rec.await("onWsMessage").value; // no ack within the send timeout
        assertEquals(text.getMsgid(), failed.getMsgid());
        assertEquals(3, failed.getMessageStatus());
        server = new CsServer().start();
    }

    @Test
    public void messageSentBeforeConnectingGoesOutAfterRegistration() throws Exception {
        Message early = net.sendMessage("在吗", "text");
        connect();
        Message acked = (Message) rec.await("onMessageSendStatusCallback").value;
        assertEquals(early.getMsgid(), acked.getMsgid());
    }

    @Test
    public void releaseClosesTheChatAndClearsTheUser() throws Exception {
        connect();
        net.release();
        long end = System.currentTimeMillis() + 5000;
        while (!UserProfile.getInstance().getTenantId().isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals(1, net.getWsStatus());
        assertEquals("", UserProfile.getInstance().getTenantId());
    }
}
