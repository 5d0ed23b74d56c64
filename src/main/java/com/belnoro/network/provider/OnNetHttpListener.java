package com.belnoro.network.provider;

import com.belnoro.global.entity.Message;
import com.belnoro.network.bean.BottomTipsResponse;

import java.util.ArrayList;

/**
 * to inform the message chat events which is from http
 */
public abstract class OnNetHttpListener {
    /**
     * when load chat history done
     *
     * @param success if load history success it will run into true or false
     * @param list    all chat history will be stored here
     */
    public void onChatHistory(boolean success, ArrayList<Message> list) {

    }

    /**
     * when load chat history by session id done
     *
     * @param success indicate the loading history are successful or failed
     * @param list    the loaded history
     */
    public void onChatHistoryBySessionId(boolean success, ArrayList<Message> list) {

    }

    /**
     * get the total history num
     *
     * @param total how many chat history are provided
     */
    public void onTotalHistory(int total) {

    }


    /**
     * download file result
     *
     * @param success indicate if it;s been done
     * @param msg     the message of the downloaded file
     */
    public void onFileDownloadEvent(boolean success, Message msg) {

    }

    /**
     * get bottom tips
     *
     * @param success indicate if the tips were loaded
     * @param response the loaded tips
     */
    public void onTips(boolean success, BottomTipsResponse response) {

    }

    /**
     * the result of submitting an evaluation
     *
     * @param success indicate if you have done the evaluation
     * @param msg     the result info
     */
    public void onEvaluationResult(final boolean success, final String msg) {

    }

    /**
     * to inform app this msg is about hot konwledge when queuing
     *
     * @param message the message you'll get in this callback when you're queued to wait for agent
     */
    public void onHotKonwledge(final Message message) {

    }

    /**
     * to inform app that this mrssage is greeting msg
     *
     * @param message the greeting message
     */
    public void onGreetingMsg(final Message message) {

    }

    /**
     * to inform app how many customers are waiting before the front of this line
     *
     * @param num the number in queue
     */
    public void onQueueNum(final int num) {

    }

    /**
     * to inform app you currently have chosen a skill group
     *
     * @param message the skill group message
     */
    public void onSkillGroup(final Message message) {

    }

    /**
     * to inform app of the top list
     *
     * @param message the top list message
     */
    public void onTopList(final Message message) {

    }


}
