package com.belnoro.video.network;

/**
 * @FileDescription : 网络事件关联Event
 */
public interface NetEventListener {

    /**
     * 会话开始
     */
    void onSessionStart();


    /**
     * 对话关闭
     */
    void onSessionEnd();

    /**
     * 排队成功
     */
    void onQueueStart(String interactionId);

    /**
     * 验证结果
     *
     * @param verifyResult 验证结果
     */
    void onVerifyResult(String verifyResult);

    /**
     * 签字开始
     */
    void onSignature();

    /**
     * 白板开始
     */
    void onStartWhiteBoard();

    /**
     * 收到挂断事件
     */
    void onHangUp();

    /**
     * 排队标识
     *
     * @param num 排名
     */
    void onQueueNum(int num);

    /**
     * Raised from NetEventHandler's onLoginElseWhere. With no listener set, the event is recorded
     * under this method name.
     */
    void onLoginElseWhere();
}
