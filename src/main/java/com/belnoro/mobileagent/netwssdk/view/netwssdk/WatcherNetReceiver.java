package com.belnoro.mobileagent.netwssdk.view.netwssdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Connects the call-centre socket again when the network comes back.
 */
public class WatcherNetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (SocketManager.isNatworkAvaiable() && SocketManager.getCurrState() != SocketManager.WsState.OPEN) {
            SocketManager.startConnect(SocketManager.mActivity);
        }
    }
}
