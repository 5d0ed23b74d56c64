/*
 * Samples this app's sent and received byte totals on each timer tick and turns the change since
 * the last sample into upload and download rates in KB/s, stored in SDLActivity. It samples only
 * while instance, activity and callEventListenerField are all set, and the first sample only
 * records a baseline. Each later sample also runs detectFaces and builds an EventStatInfo report
 * for the listener and, under the conditions below, for the agent.
 */
package com.galberia.xchatkit;

import android.net.TrafficStats;

import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Task for measuring upload and download rates.
 */
final class TrafficStatsTask extends TimerTask {
  /**
   * Byte totals and time of the previous sample, carried between ticks.
   */
  long lastTxBytes = 0;
  long lastRxBytes = 0;
  long lastSampleTime = 0;

  @Override
  public void run() {
    try {
      if (SDLActivity.instance != null && SDLActivity.activity != null) {
        if (SDLActivity.callEventListenerField != null) {
          long txBytes = TrafficStats.getUidTxBytes(SDLActivity.activity.getApplicationInfo().uid);
          // An unsupported counter counts as 0; if rx is unsupported, lastRxBytes stays 0 and
          // every tick only re-records the baseline.
          if (txBytes == TrafficStats.UNSUPPORTED) {
            txBytes = 0;
          }
          long rxBytes = TrafficStats.getUidRxBytes(SDLActivity.activity.getApplicationInfo().uid);
          if (rxBytes == TrafficStats.UNSUPPORTED) {
            rxBytes = 0;
          }

          if (lastRxBytes == 0) {
            lastTxBytes = txBytes;
            lastRxBytes = rxBytes;
            lastSampleTime = System.currentTimeMillis();
          } else {
            // Kilo-Bytes per second
            double delta = 1024 * (System.currentTimeMillis() - lastSampleTime) / (1.0 * 1000);

            // The divisor is elapsed milliseconds scaled to KB per second: 2000 ms gives 2048, so
            // 204800 more bytes sent yields an upload rate of 100.
            SDLActivity.uploadRate = (txBytes - lastTxBytes) / delta;
            SDLActivity.downloadRate = (rxBytes - lastRxBytes) / delta;
            lastSampleTime = System.currentTimeMillis();
            lastTxBytes = txBytes;
            lastRxBytes = rxBytes;

            SDLActivity.detectFaces();

            // report stat information
            JSONObject camData = new JSONObject("{}");
            camData.put("msgtype", "EventStatInfo");
            // Rates are formatted with no decimals, so 12.6 is sent as "13".
            camData.put("up", String.format("%.0f", SDLActivity.uploadRate));
            camData.put("down", String.format("%.0f", SDLActivity.downloadRate));
            camData.put("faces", String.format("%d", SDLActivity.faceCount));
            camData.put("fromuser", SDLActivity.userId);
            camData.put("chatroom", SDLActivity.chatroom);

            long t = System.currentTimeMillis();
            // statreport is an interval in milliseconds; 0 or a missing key turns off both the
            // listener report and the agent report.
            int reportInterval = SDLActivity.config.optInt("statreport", 0);
            if (reportInterval > 0) {
              SDLActivity.callEventListenerField.onMessage(camData.toString());
            }

            // send stat information to the agent
            if (SDLActivity.connected && reportInterval > 0 && SDLActivity.uploadRate > 0 && SDLActivity.uploadRate < 50 && SDLActivity.downloadRate > 0 && SDLActivity.downloadRate < 50 && t - SDLActivity.lastStatReportTime > reportInterval) {
              // The agent gets the report only while connected, with both estimates strictly
              // between 0 and 50, and more than reportInterval ms after the last send.
              // lastStatReportTime holds that send time.
              SDLActivity.lastStatReportTime = t;
              SDLActivity.SendMsg2Agent(camData.toString());
            }
          }
        }
      }
    } catch (Exception ex) {
        Logger.logError(SDLActivity.logTag,ex.toString());
    }
  }
}
