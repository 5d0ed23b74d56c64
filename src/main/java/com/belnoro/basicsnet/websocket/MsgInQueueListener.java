package com.belnoro.basicsnet.websocket;

/**
 * <p>描述：执行Msg压入Queue后的Callback。</p>
 */
public interface MsgInQueueListener {
}
