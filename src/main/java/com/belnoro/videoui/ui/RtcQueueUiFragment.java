/*
 * Shows the queue waiting screen. On first view creation it plays wait music and asks
 * RtcSignalManager for an agent. After the host calls onQueueStarted, it counts elapsed seconds
 * and polls the queue position every 10 seconds until the last known position is 1. Positions
 * pushed through updateQueueNum only change the display when they drop, and the cancel button
 * finishes the session.
 */
package com.belnoro.videoui.ui;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belnoro.global.devtools.media.RingPlayer;
import com.belnoro.global.devtools.tools.DevDateTool;
import com.belnoro.global.devtools.tools.DevLoggerTool;
import com.belnoro.global.devtools.tools.DevObjectTool;
import com.belnoro.global.devtools.tools.DevThreadTool;
import com.belnoro.video.provider.RtcSignalManager;
import com.belnoro.videoui.R;

import java.io.IOException;

public class RtcQueueUiFragment extends Fragment implements View.OnClickListener {

    private Button cancelButton;
    private AppCompatTextView waitTimeView, waitNumView;
    private View rootView;
    private Handler handler;
    private AssetFileDescriptor waitMusicFd;
    private Context context;

    /**
     * Used as the delay between queue-position polls, in milliseconds.
     */
    private final int maxWaitMs = 10000;
    private int elapsedSeconds = 0;
    /**
     * -1 means no position has been received yet, so the first value is always displayed.
     */
    private int lastQueueNum = -1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused, and initQueue runs with it, so recreating the
        // view neither restarts the music nor sends the agent request again.
        if (DevObjectTool.isEmpty(rootView)) {
            rootView = inflater.inflate(R.layout.videoui_rtcqueue_ui_activity, null, false);
            cancelButton = (Button) rootView.findViewById(R.id.cancelInQueueBtn);
            waitTimeView = (AppCompatTextView) rootView.findViewById(R.id.waitTime);
            waitNumView = (AppCompatTextView) rootView.findViewById(R.id.waitNum);
            initQueue();
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    protected void initQueue() {
        cancelButton.setOnClickListener(this);
        // The handler is bound to the looper of the thread running onCreateView, normally the main
        // thread, so the timer and polling runnables can update views.
        handler = new Handler(Looper.myLooper());

        try {
            waitMusicFd = getActivity().getAssets().openFd("waitmusic.m4a");
            Log.i("RtcQueueUiFragment", "init: " + waitMusicFd);
            RingPlayer.getRingPlayer().play(waitMusicFd);
        } catch (IOException e) {
            DevLoggerTool.eTag("RtcQueueUiFragment", e);
        }

        //请求排队action
        RtcSignalManager.getInstance().requestRtcAgent(getActivity());
    }

    /**
     * Requests the position once right away, then starts the seconds counter and the repeating
     * poll.
     */
    public void onQueueStarted(String chatroom) {
        //获取排队号码
        RtcSignalManager.getInstance().getNumInQueue(chatroom);

        //开始计时
        startWaitTimer();

        //定时更新队列并监听消息
        pollQueueNum(chatroom);
    }


    public void updateQueueNum(final int num) {
        // Only a first value or a drop is displayed, but lastQueueNum always takes the new value.
        // For example, with 5 shown, an incoming 7 is not displayed but is stored; a following 6
        // is then displayed because 6 < 7.
        if (num < lastQueueNum || lastQueueNum==-1) {
            DevThreadTool.executeOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The text is formatted with the context saved in onAttach, and the update is
                    // skipped if none was saved.
                    if (context != null) waitNumView.setText(String.format(context.getString(R.string.videoui_wait_num_data), num));
                }
            });
        }
        lastQueueNum = num;
    }

    public void pollQueueNum(final String chatroom) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RtcSignalManager.getInstance().getNumInQueue(chatroom);
                // Each tick asks for the position again, and replies reaching onQueueNum update
                // lastQueueNum through updateQueueNum. Polling stops once that value is 1.
                if (lastQueueNum != 1) {
                    pollQueueNum(chatroom);
                }
            }
        }, maxWaitMs);
    }


    private void startWaitTimer() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reschedules itself every second with no stop condition; the first three
                // characters of the formatted time are dropped before display.
                elapsedSeconds += 1;
                waitTimeView.setText(DevDateTool.secToTimeRetain(elapsedSeconds).substring(3));
                startWaitTimer();
            }
        }, 1000);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeMessages(0);
        // Stops the wait music started in initQueue.
        RingPlayer.getRingPlayer().release();
    }

    @Override
    public void onClick(View v) {
        // Cancelling asks the signal manager to finish the session.
        if (v.getId() == R.id.cancelInQueueBtn) {
            RtcSignalManager.getInstance().finishSession();
        }
    }
}
