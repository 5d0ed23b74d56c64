package com.galberia.xchatkit;

/**
 * Looping wait for relay candidates in the local SDP, the maximum wait time is about 1 second,
 * then send the SDP.
 */
class CallOfferTask implements Runnable {
  final SDLActivity.PeerSession call;
  final int minCandidates;

  CallOfferTask(SDLActivity.PeerSession session, int min) {
    call = session;
    minCandidates = min;
  }

  @Override
  public void run() {
    try {
      // Polls up to 10 times at 100 ms, about 1 s in all. After that the SDP is sent with whatever
      // candidates it has.
      for (int i = 0; i < 10; i++) {
        String[] turn = call.peerConnection.getLocalDescription().description.split("typ relay raddr");
        // Splitting gives one more piece than there are matches, so a minCandidates of 2 waits for
        // at least one relay candidate.
        if (turn == null || turn.length < minCandidates) {
          Thread.sleep(100);
        } else {
          break;
        }
      }

      String sdp = call.peerConnection.getLocalDescription().description;

      // set max bitrate
      if (SDLActivity.maxBitrate != null) {
        // Adds a b=AS line after each a=sendrecv line. For example, maxBitrate "500" adds
        // b=AS:500.
        sdp = sdp.replace("a=sendrecv\r\n", String.format("a=sendrecv\r\nb=AS:%s\r\n", SDLActivity.maxBitrate));
      }

      if (call.sdpType == 0) { // as the caller and generate the offer
        // sdpType is set to -1 before sending, so a second run of this task sends nothing.
        call.sdpType = -1;
        // The shared config object is modified in place and sent whole.
        SDLActivity.config.put("msgtype", "RequestMakeCall");
        SDLActivity.config.put("touser", call.peerUser);
        SDLActivity.config.put("content", sdp);
        SDLActivity.SendMsg2Agent(SDLActivity.config.toString());
      } else if (call.sdpType == 1) { // as the callee and generate the answer
        call.sdpType = -1;
        SDLActivity.config.put("msgtype", "RequestAnswerCall");
        SDLActivity.config.put("touser", call.peerUser);
        SDLActivity.config.put("content", sdp);
        SDLActivity.SendMsg2Agent(SDLActivity.config.toString());
      }
    } catch (Exception ex) {
        Logger.logError(SDLActivity.logTag,ex.toString());
    }
  }
}
