package com.galberia.xchatkit;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketFactory;

/**
 * Owns the kit's websocket to the media gateway: connects, pings every few seconds and connects
 * again after a drop, until shut down.
 */
final class HeartbeatThread extends Thread {
  static String logTag = "XChatKit";
  final String url;
  volatile boolean running = true;
  volatile WebSocket socket;

  HeartbeatThread(String url) {
    super("XChatKit-Heartbeat");
    this.url = url;
  }

  @Override
  public void run() {
    while (running) {
      try {
        socket = new WebSocketFactory().setConnectionTimeout(5000).createSocket(url);
        socket.addListener(new WebSocketEventHandler(this));
        socket.setPingInterval(5000);
        socket.connect();
        while (running && socket.isOpen()) {
          Thread.sleep(200);
        }
      } catch (InterruptedException ex) {
        break;
      } catch (Exception ex) {
        Logger.logError(logTag, ex.toString());
      }
      SDLActivity.connected = false;
      try {
        if (running) {
          Thread.sleep(2000);
        }
      } catch (InterruptedException ex) {
        break;
      }
    }
    if (socket != null) {
      socket.disconnect();
    }
  }

  void send(String text) {
    WebSocket ws = socket;
    if (ws != null && ws.isOpen()) {
      ws.sendText(text);
    }
  }

  void shutdown() {
    running = false;
    interrupt();
  }
}
