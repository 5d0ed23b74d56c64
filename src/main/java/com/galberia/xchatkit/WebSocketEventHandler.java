/*
 * Receives callbacks from the WebSocket client and turns a few of them into SDK actions, logging
 * most others under HeartbeatThread.logTag. A successful connection registers with the agent and
 * refreshes the UI, and an error raises EventWssError. Transitions to OPEN or CLOSED are reported
 * to callEventListenerField as small JSON messages. Each incoming text frame's payload goes to
 * SDLActivity.showMessage, and callbacks with empty bodies ignore their events.
 */
package com.galberia.xchatkit;

import com.neovisionaries.ws.client.ThreadType;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketListener;
import com.neovisionaries.ws.client.WebSocketState;

import java.util.List;
import java.util.Map;

class WebSocketEventHandler implements WebSocketListener
{
  final HeartbeatThread context;
  WebSocketEventHandler(HeartbeatThread heartbeatThread) {
    context = heartbeatThread;
  }

  @Override
  public void handleCallbackError(WebSocket websocket, Throwable cause)
  {
    // Only the callback name is logged; the Throwable is discarded.
    Logger.logError(HeartbeatThread.logTag,"handleCallbackError");
  }

  @Override
  public void onBinaryFrame(WebSocket websocket, WebSocketFrame frame)
  {
    // Only the payload length of a binary frame is logged; its bytes are not used.
    Logger.logError(HeartbeatThread.logTag,"onBinaryFrame " + frame.getPayload().length);
  }

  @Override
  public void onBinaryMessage(WebSocket websocket, byte[] binary)
  {
  }

  @Override
  public void onCloseFrame(WebSocket websocket, WebSocketFrame frame)
  {
  }

  @Override
  public void onConnectError(WebSocket websocket, WebSocketException exception)
  {
    // A failed connect is only logged; nothing here retries.
    Logger.logError(HeartbeatThread.logTag,"onConnectError");
  }

  @Override
  public void onConnected(
      WebSocket websocket, Map<String, List<String>> headers)
  {
    Logger.logError(HeartbeatThread.logTag,"onConnected");
    // Registration with the agent is sent as soon as the socket connects, before refreshOnUiThread
    // runs.
    SDLActivity.registerAgent();
    SDLActivity.refreshOnUiThread();
  }

  @Override
  public void onContinuationFrame(WebSocket websocket, WebSocketFrame frame)
  {
  }

  @Override
  public void onDisconnected(
      WebSocket websocket,
      WebSocketFrame serverCloseFrame,
      WebSocketFrame clientCloseFrame,
      boolean closedByServer)
  {
    // Disconnection, whether started by the server or the client, is only logged.
    Logger.logError(HeartbeatThread.logTag,"onDisconnected");
  }

  @Override
  public void onError(WebSocket websocket, WebSocketException cause)
  {
    Logger.logError(HeartbeatThread.logTag,"onError");
    // Unlike the other error callbacks, this one also raises EventWssError through
    // SDLActivity.sendEvent.
    SDLActivity.sendEvent("EventWssError");
  }

  @Override
  public void onFrame(WebSocket websocket, WebSocketFrame frame)
  {
  }

  @Override
  public void onFrameError(
      WebSocket websocket,
      WebSocketException cause,
      WebSocketFrame frame)
  {
    Logger.logError(HeartbeatThread.logTag,"onFrameError");
  }

  @Override
  public void onFrameSent(WebSocket websocket, WebSocketFrame frame)
  {
  }

  @Override
  public void onFrameUnsent(WebSocket websocket, WebSocketFrame frame)
  {
  }

  @Override
  public void onMessageDecompressionError(
      WebSocket websocket, WebSocketException cause, byte[] compressed)
  {
    // Decompression and message-assembly errors are only logged, and the affected data is dropped.
    Logger.logError(HeartbeatThread.logTag,"onMessageDecompressionError");
  }

  @Override
  public void onMessageError(
      WebSocket websocket, WebSocketException cause, List<WebSocketFrame> frames)
  {
    Logger.logError(HeartbeatThread.logTag,"onMessageError");
  }

  @Override
  public void onPingFrame(WebSocket websocket, WebSocketFrame frame)
  {
  }

  @Override
  public void onPongFrame(WebSocket websocket, WebSocketFrame frame)
  {
  }

  @Override
  public void onSendError(
      WebSocket websocket, WebSocketException cause, WebSocketFrame frame)
  {
    // A failed send is only logged; the frame is not resent here.
    Logger.logError(HeartbeatThread.logTag,"onSendError");
  }

  @Override
  public void onSendingFrame(WebSocket websocket, WebSocketFrame frame)
  {
  }

  @Override
  public void onSendingHandshake(
      WebSocket websocket, String requestLine, List<String[]> headers)
  {
  }

  @Override
  public void onStateChanged(WebSocket websocket, WebSocketState newState)
  {
    Logger.logError(HeartbeatThread.logTag,"onStateChanged " + newState);
    // Only CLOSED and OPEN are forwarded, and only when a listener is set; other states, such as
    // CONNECTING and CLOSING, are just logged.
    if (newState == WebSocketState.CLOSED && SDLActivity.callEventListenerField != null)
      SDLActivity.callEventListenerField.onMessage("{\"msgtype\":\"EventSocketClosed\"}");
    else if (newState == WebSocketState.OPEN && SDLActivity.callEventListenerField != null)
      SDLActivity.callEventListenerField.onMessage("{\"msgtype\":\"EventSocketOpened\"}");
  }

  @Override
  public void onTextFrame(WebSocket websocket, WebSocketFrame frame)
  {
    // Each text frame's payload goes to showMessage; onTextMessage and onContinuationFrame do
    // nothing, so this is the only path for incoming text.
    SDLActivity.showMessage(frame.getPayloadText());
  }

  @Override
  public void onTextMessage(WebSocket websocket, String text)
  {
  }

  @Override
  public void onTextMessageError(
      WebSocket websocket, WebSocketException cause, byte[] data)
  {
    Logger.logError(HeartbeatThread.logTag,"onTextMessageError");
  }

  @Override
  public void onThreadCreated(
      WebSocket websocket, ThreadType threadType, Thread thread)
  {
  }

  @Override
  public void onThreadStarted(
      WebSocket websocket, ThreadType threadType, Thread thread)
  {
  }

  @Override
  public void onThreadStopping(
      WebSocket websocket, ThreadType threadType, Thread thread)
  {
  }

  @Override
  public void onUnexpectedError(
      WebSocket websocket, WebSocketException cause)
  {
    // Unexpected errors are logged and otherwise ignored.
    Logger.logError(HeartbeatThread.logTag,"onUnexpectedError");
  }

}
