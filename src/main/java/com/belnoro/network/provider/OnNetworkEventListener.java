package com.belnoro.network.provider;

import com.belnoro.global.entity.Message;

/**
 * to inform the message chat events to activity
 */
public interface OnNetworkEventListener {
    /**
     * when msg is sending done
     *
     * @param message the sent message
     */
    void onMessageSendStatusCallback(Message message);

    /**
     * on one of the msg has already been withdrawn
     *
     * @param msgId the id of the withdrawn message
     */
    void onWithdrawn(String msgId);

    /**
     * when the worker ends up chatting with the customer
     *
     * @param message        the message ending the chat
     * @param userEvaluation indicate if this evaluate finished by user or by agent
     */
    void onChatEnd(Message message, boolean userEvaluation);

    /**
     * when the customer start its queue asking for worker
     *
     * @param message the queue message
     */
    void onChatQueueStart(Message message);

    /**
     * when the customer start its chat to worker
     *
     * @param message the start message
     */
    void onChatStart(Message message);


    /**
     * when a verify result arrives
     *
     * @param msg the result
     */
    void onVerifyResult(String msg);

    /**
     * to indicate agent's refuse in video
     */
    void onRefuse();

    /**
     * to indicate agent video start
     */
    void onVideoStart(String strJsonMessage);

    /**
     * agent has hung up
     */
    void onHangUp();

    /**
     * to indicate finishing chat
     */
    void onFinishChat();

    /**
     * to indicate agent has started a signature
     */
    void onSignature();

    /**
     * to inform the scanning result
     *
     * @param message the scan message
     */
    void onScanBack(Message message);

    /**
     * to indicate the risk show
     */
    void onRiskShow(String riskJson);

    /**
     * the callback when this account is logged on an elsewhere
     */
    void onLoginElseWhere();


    /**
     * when websocket is validated,app can start chatting
     */
    void onRegisterSuccess(SessionState sessionState);

    /**
     * to inform the input status of the other party
     */
    void onInputStatus(final String msg, final boolean isStart);

    /**
     * to start a white board
     */
    void onStartWhiteBoard();

    /**
     * the callback for user when im has removed
     */
    void onIMRemoved();

    /**
     * to inform agents status when you are in IM-SDK
     * means others have joined in the room
     */
    void onPartyAdd(final Message message);

    /**
     * to inform agents status when you are in IM-SDK
     * means others have left the room
     */
    void onPartyLeft(final Message message);

    /**
     * to inform you the room is invalid to enter
     */
    void onInvalidRoome();

    /**
     * to inform you that this room has full to enter
     */
    void onMembersLimitExceeded();

    /**
     * to inform cobrowser callback when cobrowser is started
     *
     * @param url the cobrowser url
     */
    void onCobrower(final String url);

    /**
     * to robot to agent
     */
    void onRobot2Agent();

    /**
     * IM has join in a room actually
     *
     * @param interactionId the id of the joined room
     */
    void onIMJoinRoom(String interactionId);
}
