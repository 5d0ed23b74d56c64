/*
 * Wraps a single WsHelper to open the WebSocket and send chat orders, taking message fields from
 * the UserProfile and SettingProfile singletons. connect opens the socket once a helper is set and
 * a URL is configured. sendMessage is the common path for all Message traffic. It registers each
 * message with MsgMaintainer for timeout tracking, then sends it if the state is open, or
 * otherwise hands it to AutoSendFailedMsgWhenWsOpened for a later resend. Each public send method
 * builds one specific order and goes through sendMessage. Until setWsHelper is called, the send
 * methods and connect only log.
 */
package com.belnoro.network.imp;

import android.content.Context;

import com.belnoro.basicsnet.provider.WsHelper;
import com.belnoro.global.SettingProfile;
import com.belnoro.global.UserProfile;
import com.belnoro.global.devtools.DevToolsManager;
import com.belnoro.global.devtools.tools.DevDateTool;
import com.belnoro.global.devtools.tools.DevLoggerTool;
import com.belnoro.global.devtools.tools.DevObjectTool;
import com.belnoro.global.devtools.tools.DevStringTool;
import com.belnoro.global.entity.Message;
import com.belnoro.network.R;
import com.belnoro.network.maintain.MsgMaintainer;

public final class InnerWs
{
    private static final String TAG = "InnerWs";
    /**
     * Stays null until setWsHelper is called, and every method checks it before use.
     */
    private WsHelper wsHelper;

    private InnerWs() {}

    public static InnerWs getInstance()
    {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder
    {
        static InnerWs instance = new InnerWs();
    }

    /**
     * @param helper WsHelper
     */
    public void setWsHelper(WsHelper helper)
    {
        wsHelper = helper;
    }

    /**
     * Unlike sendMessage, raw text is neither tracked for timeout nor queued for resend; when the
     * socket is not open it is dropped after logging.
     */
    void sendText(String text)
    {
        // 3: ws opened
        boolean wsOpen = DevObjectTool.isNotEmpty(wsHelper)
                && wsHelper.getWsState() == 3;
        if (wsOpen)
        {
            wsHelper.sendMsg(text);
        } else
        {
            DevLoggerTool.eTag(TAG, "mWsHelper:" + wsHelper);
            if (wsHelper != null)
            {
                DevLoggerTool.eTag(TAG, "mWsHelper.getWsState() == 0x003:"
                        + (wsHelper.getWsState() == 3));
            }
        }
    }

    public void release()
    {
        if (DevObjectTool.isNotEmpty(wsHelper))
        {
            wsHelper.release();
        }
    }

    public void sendMessage(Message message)
    {
        // attach the client rules if set
        if (!DevStringTool.isEmpty(UserProfile.getInstance().getRules4client()))
        {
            message.setRules4client(UserProfile.getInstance().getRules4client());
        }
        if (DevObjectTool.isNotEmpty(wsHelper))
        {
            // Registration happens before the state check, so a message that is queued instead of
            // sent is still tracked for timeout.
            MsgMaintainer.getInstance().sendMessageWithTimeout(message);
            if (wsHelper.getWsState() == 3)
            {
                // When the content equals the request-agent resource string, a work-time query is
                // fired alongside the send. Its callback is empty, so the send neither waits for
                // nor depends on the result.
                if (DevStringTool.isNotEmpty(message.getContent())
                        && message.getContent()
                        .equals(DevToolsManager.getContext().getString(R.string.network_request_agent)))
                {
                    InnerHttp.getInstance().queryWorkTime(new InnerInterface()
                    {
                        @Override
                        public void onResult(boolean success)
                        {
                        }
                    });
                }
                wsHelper.sendMessage(message);
            } else
            {
                // With auto-resend off, a message sent while the socket is not open is neither
                // sent nor queued, though MsgMaintainer is still tracking it.
                if (SettingProfile.getInstance().isWsAutoSendFailedMsgWhenWsOpen())
                {
                    AutoSendFailedMsgWhenWsOpened.getInstance().enqueue(message);
                }
            }
        } else
        {
            DevLoggerTool.eTag(TAG, "WsHelper is null or ws is disconnected");
        }
    }

    public void connect(Context context)
    {
        // Connecting needs both a helper and a non-empty configured URL; the current socket state
        // is not checked here.
        boolean wsOpen = DevObjectTool.isNotEmpty(wsHelper)
                && DevStringTool.isNotEmpty(SettingProfile.getInstance().getWsUrl());
        if (wsOpen)
        {
            wsHelper.startWsConnect(context);
        } else
        {
            DevLoggerTool.eTag(TAG, "WsHelper is null or did you set SettingProfile?");
        }
    }

    /**
     * 正常结束会话 (指令—completechat)
     */
    public void sendCompleteChat()
    {
        Message msg = new Message();
        msg.setContent(DevToolsManager.getContext().getResources().getString(
                R.string.network_client_positive2end_chat));
        msg.setBizType(UserProfile.getInstance().getBizType());
        msg.setTenantId(UserProfile.getInstance().getTenantId());
        msg.setFromUserName(UserProfile.getInstance().getUserPhoneNum());
        msg.setUserName(UserProfile.getInstance().getUserName());
        // The same millisecond reading becomes both the msgid and the id recorded with
        // MsgValidator, so the two always match.
        long msgId = DevDateTool.CurrentTimeMillis.getInstance().now();
        msg.setChannelType(UserProfile.getInstance().getChannelType());
        msg.setMsgid(String.valueOf(msgId));
        msg.setMsgType("completechat");
        msg.setSkillGroup(UserProfile.getInstance().getSkillGroup());
        msg.setSilentGroup(UserProfile.getInstance().getSilentGroup());
        msg.setClientlevel(String.valueOf(UserProfile.getInstance().getClientLevel()));
        // The id is recorded before sending. Among the orders built in this class, only
        // completechat is registered with MsgValidator.
        MsgValidator.getInstance().recordMsgId(String.valueOf(msgId));
        sendMessage(msg);
    }


    /**
     * 离开房间
     */
    public void sendLeaveRoom()
    {
        Message msg = new Message();
        // Leave-room reuses the end-chat content string and is told apart by msgType leaveroom. It
        // carries the room id and user data instead of business type and skill groups.
        msg.setContent(DevToolsManager.getContext().getResources().getString(
                R.string.network_client_positive2end_chat));
        msg.setTenantId(UserProfile.getInstance().getTenantId());
        msg.setFromUserName(UserProfile.getInstance().getUserPhoneNum());
        msg.setUserName(UserProfile.getInstance().getUserName());
        long msgId = DevDateTool.CurrentTimeMillis.getInstance().now();
        msg.setChannelType(UserProfile.getInstance().getChannelType());
        msg.setMsgid(String.valueOf(msgId));
        msg.setInteractionid(UserProfile.getInstance().getRoomId());
        msg.setMsgType("leaveroom");
        msg.setUserData(UserProfile.getInstance().getChatUserData());
        sendMessage(msg);
    }

    /**
     * 获取网络状态
     *
     * @return int，未设置WsHelper时为-1
     */
    public int getWsState()
    {
        return DevObjectTool.isEmpty(wsHelper) ? -1 : wsHelper.getWsState();
    }

    /**
     * 请求开启视频（指令—text，内容为空）
     */
    public void sendVideoStart()
    {
        Message msg = new Message();
        msg.setContent("");
        msg.setBizType(UserProfile.getInstance().getBizType());
        msg.setTenantId((UserProfile.getInstance().getTenantId()));
        msg.setFromUserName(UserProfile.getInstance().getUserPhoneNum());
        msg.setUserName(UserProfile.getInstance().getUserName());
        long msgId = DevDateTool.CurrentTimeMillis.getInstance().now();
        msg.setChannelType(UserProfile.getInstance().getChannelType());
        msg.setMsgid(String.valueOf(msgId));
        msg.setMsgType("text");
        // Video actions go out as text orders with empty content. The action itself travels in
        // enableVideo: videostart here, and refuse and hangup in the two methods below.
        msg.setEnableVideo("videostart");
        msg.setSkillGroup(UserProfile.getInstance().getSkillGroup());
        msg.setSilentGroup(UserProfile.getInstance().getSilentGroup());
        msg.setClientlevel(String.valueOf(UserProfile.getInstance().getClientLevel()));
        sendMessage(msg);
    }

    /**
     * 拒绝开启视频（指令＝text，内容为空）
     */
    public void sendVideoRefuse()
    {
        Message msg = new Message();
        msg.setContent("");
        msg.setBizType(UserProfile.getInstance().getBizType());
        msg.setTenantId((UserProfile.getInstance().getTenantId()));
        msg.setFromUserName(UserProfile.getInstance().getUserPhoneNum());
        msg.setUserName(UserProfile.getInstance().getUserName());
        long msgId = DevDateTool.CurrentTimeMillis.getInstance().now();
        msg.setChannelType(UserProfile.getInstance().getChannelType());
        msg.setMsgid(String.valueOf(msgId));
        msg.setMsgType("text");
        msg.setEnableVideo("refuse");
        msg.setSkillGroup(UserProfile.getInstance().getSkillGroup());
        msg.setSilentGroup(UserProfile.getInstance().getSilentGroup());
        msg.setClientlevel(String.valueOf(UserProfile.getInstance().getClientLevel()));
        sendMessage(msg);
    }

    /**
     * 挂断视频（指令－text，内容为空）
     */
    public void sendHangup()
    {
        Message msg = new Message();
        msg.setContent("");
        msg.setBizType(UserProfile.getInstance().getBizType());
        msg.setTenantId((UserProfile.getInstance().getTenantId()));
        msg.setFromUserName(UserProfile.getInstance().getUserPhoneNum());
        msg.setUserName(UserProfile.getInstance().getUserName());
        long msgId = DevDateTool.CurrentTimeMillis.getInstance().now();
        msg.setChannelType(UserProfile.getInstance().getChannelType());
        msg.setMsgType("text");
        msg.setMsgid(String.valueOf(msgId));
        msg.setEnableVideo("hangup");
        msg.setSkillGroup(UserProfile.getInstance().getSkillGroup());
        msg.setSilentGroup(UserProfile.getInstance().getSilentGroup());
        msg.setClientlevel(String.valueOf(UserProfile.getInstance().getClientLevel()));
        sendMessage(msg);
    }
}
