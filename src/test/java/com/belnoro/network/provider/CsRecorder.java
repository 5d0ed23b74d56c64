package com.belnoro.network.provider;

import com.belnoro.global.entity.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Records every SDK listener event as "name" plus its argument, for the tests to wait on.
 */
class CsRecorder extends OnNetHttpListener implements OnNetworkEventListener, OnNetworkMsgListener, OnNetworkWsStateListener {
    static final class Event {
        final String name;
        final Object value;
        final Object extra;

        Event(String name, Object value, Object extra) {
            this.name = name;
            this.value = value;
            this.extra = extra;
        }
    }

    private final List<Event> events = new ArrayList<>();

    private synchronized void add(String name, Object value, Object extra) {
        events.add(new Event(name, value, extra));
        notifyAll();
    }

    private void add(String name, Object value) {
        add(name, value, null);
    }

    /** Takes the oldest not yet taken event of that name, waiting up to 10 s for it. */
    synchronized Event await(String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            for (Event e : events) {
                if (e.name.equals(name)) {
                    events.remove(e);
                    return e;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) throw new AssertionError("no " + name + " within 10 s");
            wait(left);
        }
    }

    synchronized boolean has(String name) {
        for (Event e : events) if (e.name.equals(name)) return true;
        return false;
    }

    @Override public void onWsOpen() { add("onWsOpen", null); }
    @Override public void onWsReconnecting() { add("onWsReconnecting", null); }
    @Override public void onWsClosed(int code, String reason) { add("onWsClosed", code, reason); }
    @Override public void onWsFail() { add("onWsFail", null); }
    @Override public void onWsMessage(Message msg) { add("onWsMessage", msg); }
    @Override public void onMessageSendStatusCallback(Message message) { add("onMessageSendStatusCallback", message); }
    @Override public void onWithdrawn(String msgId) { add("onWithdrawn", msgId); }
    @Override public void onChatEnd(Message message, boolean userEvaluation) { add("onChatEnd", message, userEvaluation); }
    @Override public void onChatQueueStart(Message message) { add("onChatQueueStart", message); }
    @Override public void onChatStart(Message message) { add("onChatStart", message); }
    @Override public void onVerifyResult(String msg) { add("onVerifyResult", msg); }
    @Override public void onRefuse() { add("onRefuse", null); }
    @Override public void onVideoStart(String json) { add("onVideoStart", json); }
    @Override public void onHangUp() { add("onHangUp", null); }
    @Override public void onFinishChat() { add("onFinishChat", null); }
    @Override public void onSignature() { add("onSignature", null); }
    @Override public void onScanBack(Message message) { add("onScanBack", message); }
    @Override public void onRiskShow(String riskJson) { add("onRiskShow", riskJson); }
    @Override public void onLoginElseWhere() { add("onLoginElseWhere", null); }
    @Override public void onRegisterSuccess(SessionState sessionState) { add("onRegisterSuccess", sessionState); }
    @Override public void onInputStatus(String msg, boolean isStart) { add("onInputStatus", msg, isStart); }
    @Override public void onStartWhiteBoard() { add("onStartWhiteBoard", null); }
    @Override public void onIMRemoved() { add("onIMRemoved", null); }
    @Override public void onPartyAdd(Message message) { add("onPartyAdd", message); }
    @Override public void onPartyLeft(Message message) { add("onPartyLeft", message); }
    @Override public void onInvalidRoome() { add("onInvalidRoome", null); }
    @Override public void onMembersLimitExceeded() { add("onMembersLimitExceeded", null); }
    @Override public void onCobrower(String url) { add("onCobrower", url); }
    @Override public void onRobot2Agent() { add("onRobot2Agent", null); }
    @Override public void onIMJoinRoom(String interactionId) { add("onIMJoinRoom", interactionId); }

    @Override public void onChatHistory(boolean success, java.util.ArrayList<Message> list) { add("onChatHistory", success, list); }
    @Override public void onFileDownloadEvent(boolean success, Message msg) { add("onFileDownloadEvent", success, msg); }
    @Override public void onTips(boolean success, com.belnoro.network.bean.BottomTipsResponse response) { add("onTips", success, response); }
    @Override public void onEvaluationResult(boolean success, String msg) { add("onEvaluationResult", success, msg); }
    @Override public void onHotKonwledge(Message message) { add("onHotKonwledge", message); }
    @Override public void onGreetingMsg(Message message) { add("onGreetingMsg", message); }
    @Override public void onQueueNum(int num) { add("onQueueNum", num); }
    @Override public void onSkillGroup(Message message) { add("onSkillGroup", message); }
    @Override public void onTopList(Message message) { add("onTopList", message); }
}
