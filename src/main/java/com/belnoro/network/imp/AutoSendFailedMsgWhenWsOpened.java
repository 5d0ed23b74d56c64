/*
 * Holds messages that could not be sent while the WebSocket was not open, and resends them later
 * on a background thread. enqueue adds a message unless an equal one is already queued.
 * startSending launches a worker that polls and sends while the socket state is open, and the
 * worker stops by itself once the queue is empty or the socket is no longer open. stopSending
 * halts the worker but keeps the queue, while stopAndClear also empties it.
 */
package com.belnoro.network.imp;

import com.belnoro.basicsnet.annotation.NotNull;
import com.belnoro.global.devtools.tools.DevLoggerTool;
import com.belnoro.global.devtools.tools.DevObjectTool;
import com.belnoro.global.entity.Message;

import java.util.concurrent.LinkedBlockingQueue;

public final class AutoSendFailedMsgWhenWsOpened
{
    private MsgSendFromQueueThread msgSendThread;
    private LinkedBlockingQueue<Message> messageQueue;

    private AutoSendFailedMsgWhenWsOpened()
    {
        // This thread is created only so that msgSendThread is never null; startSending calls
        // isAlive on it before the first real start.
        msgSendThread = new MsgSendFromQueueThread();
        messageQueue = new LinkedBlockingQueue<>();
    }

    public void enqueue(@NotNull Message msg)
    {
        // The duplicate check relies on Message equality and scans the whole queue, so its cost
        // grows with the queue length.
        boolean whetherContains = messageQueue.contains(msg);

        if (!whetherContains)
        {
            boolean add_to_queue = messageQueue.offer(msg);
            // The queue is unbounded, so offer fails only at Integer.MAX_VALUE elements; in that
            // case the message is dropped after the failure is logged.
            if (!add_to_queue)
            {
                DevLoggerTool.eTag(AutoSendFailedMsgWhenWsOpened.class.getSimpleName(), "Add to queue failed:" + msg.getContent());
            }
        }
    }

    public void stopAndClear()
    {
        // requestStop only sets a flag, so a worker in the middle of a send finishes that message
        // before its loop sees the flag.
        if (DevObjectTool.isNotEmpty(msgSendThread) && !msgSendThread.stopRequested)
        {
            msgSendThread.requestStop();
        }

        if (DevObjectTool.isNotEmpty(messageQueue))
        {
            messageQueue.clear();
        }
    }

    public static AutoSendFailedMsgWhenWsOpened getInstance()
    {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder
    {
        private static AutoSendFailedMsgWhenWsOpened instance = new AutoSendFailedMsgWhenWsOpened();
    }

    /** Start send all messages which has been stored in the queue. */
    void startSending()
    {
        // a thread runs once, so each drain gets a new one
        if (!msgSendThread.isAlive())
        {
            msgSendThread = new MsgSendFromQueueThread();
            msgSendThread.start();
        }
    }

    /** Stop send but remain the element. */
    void stopSending()
    {
        msgSendThread.requestStop();
    }

    private class MsgSendFromQueueThread extends Thread
    {
        /**
         * volatile, so a stop requested from another thread is seen on the worker's next loop
         * pass.
         */
        private volatile boolean stopRequested;

        void requestStop()
        {
            stopRequested = true;
        }

        @Override
        public void run()
        {
            super.run();

            while (!stopRequested)
            {
                // 3: ws opened
                boolean wsAlive = InnerWs.getInstance().getWsState() == 3;
                if (wsAlive)
                {
                    Message poll = messageQueue.poll();
                    if (DevObjectTool.isNotEmpty(poll))
                    {
                        // If the socket closes between the state check and this call,
                        // InnerWs.sendMessage can put the message back in this queue when
                        // auto-resend is enabled.
                        InnerWs.getInstance().sendMessage(poll);
                    } else
                    {
                        // An empty queue ends the worker, and messages enqueued after that wait
                        // for the next startSending.
                        requestStop();
                    }
                } else
                {
                    requestStop();
                }
            }
        }
    }
}
