package com.belnoro.network.imp;

import com.belnoro.basicsnet.annotation.NotNull;
import com.belnoro.basicsnet.network.internet.Request;
import com.belnoro.basicsnet.provider.DataCallBack;
import com.belnoro.basicsnet.provider.HttpHelper;
import com.belnoro.global.SettingProfile;
import com.belnoro.global.UserProfile;
import com.belnoro.global.devtools.DevToolsManager;
import com.belnoro.global.devtools.json.Gson;
import com.belnoro.global.devtools.tools.DevDateTool;
import com.belnoro.global.devtools.tools.DevFileTool;
import com.belnoro.global.devtools.tools.DevGsonTool;
import com.belnoro.global.devtools.tools.DevLoggerTool;
import com.belnoro.global.devtools.tools.DevObjectTool;
import com.belnoro.global.devtools.tools.DevSDCardTool;
import com.belnoro.global.devtools.tools.DevSignaturesTool;
import com.belnoro.global.devtools.tools.DevStringTool;
import com.belnoro.global.devtools.tools.DevToastTool;
import com.belnoro.global.entity.ChannelParams;
import com.belnoro.global.entity.FaceDetectionRequest;
import com.belnoro.global.entity.FaceDetectionResponse;
import com.belnoro.global.entity.HotKnowledge;
import com.belnoro.global.entity.IDCardRequest;
import com.belnoro.global.entity.IDCardResponse;
import com.belnoro.global.entity.Message;
import com.belnoro.global.entity.MsgLayoutType;
import com.belnoro.global.entity.SkillGroupResponse;
import com.belnoro.global.entity.TenantHints;
import com.belnoro.global.entity.TopBusinessResponse;
import com.belnoro.network.R;
import com.belnoro.network.bean.BottomTipsRequest;
import com.belnoro.network.bean.BottomTipsResponse;
import com.belnoro.network.bean.ChannelParamsRequest;
import com.belnoro.network.bean.ChannelParamsResponse;
import com.belnoro.network.bean.CustomerInfoRequest;
import com.belnoro.network.bean.CustomerInfoResponse;
import com.belnoro.network.bean.Evaluation;
import com.belnoro.network.bean.FaceCompareRequest;
import com.belnoro.network.bean.FaceCompareResponse;
import com.belnoro.network.bean.FaceFindRequest;
import com.belnoro.network.bean.FaceFindResponse;
import com.belnoro.network.bean.HistoryBean;
import com.belnoro.network.bean.HistoryBySessionIdBean;
import com.belnoro.network.bean.HotKnowledgeRequest;
import com.belnoro.network.bean.QueueInfo;
import com.belnoro.network.bean.TenantHintsRequest;
import com.belnoro.network.bean.TenantHintsResponse;
import com.belnoro.network.bean.TopBusinessRequest;
import com.belnoro.network.imp.diskcache.DiskLruCache;
import com.belnoro.network.imp.diskcache.DiskLruCacheUtil;
import com.belnoro.network.provider.FaceCompareListener;
import com.belnoro.network.provider.FaceDetectionListener;
import com.belnoro.network.provider.FaceFindListener;
import com.belnoro.network.provider.OnFileUploadListener;
import com.belnoro.network.provider.OnGetHistoryBySessionIdListener;
import com.belnoro.network.provider.OnIDCardVerifyListener;
import com.belnoro.network.provider.OnNetHttpListener;
import com.belnoro.network.provider.SessionState;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class InnerHttp {
    private static final String externalFilesDir = DevSDCardTool.getExternalFilesDir();
    private OnNetHttpListener mOnNetHttpListener;
    private HttpHelper mHttpHelper;
    private String serverTime;

    private static class InstanceHolder{
        static InnerHttp INSTANCE = new InnerHttp();
    }

    private InnerHttp() {
    }

    public static InnerHttp getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setOnNetHttpListener(OnNetHttpListener onNetHttpListener) {
        mOnNetHttpListener = onNetHttpListener;
    }

    public void setHttpHelper(HttpHelper httpHelper) {
        mHttpHelper = httpHelper;
    }

    public void release() {
        if (DevObjectTool.isNotEmpty(mHttpHelper)) {
            mHttpHelper.release();
        }

        if (DevObjectTool.isNotEmpty(mOnNetHttpListener)) {
            mOnNetHttpListener = null;
        }
    }

    public void requestServerTime(){
        if(DevStringTool.isEmpty(SettingProfile.getInstance().getHttpBaseUrl())) {
            throw new NullPointerException("SettingProfile.getInstance().getHttpBaseUrl() is empty");
        }

        if(DevObjectTool.isEmpty(mHttpHelper)||DevObjectTool.isEmpty(mOnNetHttpListener)) {
            DevLoggerTool.eTag("InnerHttp", "mHttpHelper or mOnNetHttpListener is null");
            return ;
        }

        mHttpHelper.getAsynBackStringWithoutParms(SettingProfile.getInstance().getHttpBaseUrl()+"/dbsrv/v1/tenant/sysdate", new DataCallBack() {
            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void requestSuccess(Object result) {
                try{
                    String json = DevObjectTool.converObj(result);
                    JSONObject jsonObject = new JSONObject(json);
                    serverTime = jsonObject.optString("data");
                }catch(JSONException e){
                    DevLoggerTool.eTag("InnerHttp", e);
                    serverTime = DevDateTool.getDateNow("yyyy-MM-dd HH:mm:ss");
                }
            }

            @Override
            public void requestFailure(Request request, Exception e) {
                serverTime = DevDateTool.getDateNow("yyyy-MM-dd HH:mm:ss");
            }

            @Override
            public void onAfter() {

            }
        });
    }

    void queryWorkTime(final InnerInterface callback){
        if(DevStringTool.isEmpty(SettingProfile.getInstance().getHttpBaseUrl())) {
            throw new NullPointerException("SettingProfile.getInstance().getHttpBaseUrl() is empty");
        }

        if(DevObjectTool.isEmpty(mHttpHelper)||DevObjectTool.isEmpty(mOnNetHttpListener)) {
            DevLoggerTool.eTag("InnerHttp", "mHttpHelper or mOnNetHttpListener is null");
            return ;
        }

        mHttpHelper.getAsynBackStringWithoutParms(SettingProfile.getInstance().getHttpBaseUrl()+"/dbsrv/v1/customer/workTime", new DataCallBack() {
            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void requestSuccess(Object result) {
                String json = DevObjectTool.converObj(result);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    boolean isWorkTime = jsonObject.optBoolean("data");
                    if(DevObjectTool.isNotEmpty(callback))
                        callback.onResult(isWorkTime);
                } catch (JSONException e) {
                    if(DevObjectTool.isNotEmpty(callback))
                        callback.onResult(false);
                    DevLoggerTool.eTag("InnerHttp", e);
                }

            }

            @Override
            public void requestFailure(Request request, Exception e) {
                if(DevObjectTool.isNotEmpty(callback))
                    callback.onResult(false);
                DevLoggerTool.eTag("InnerHttp", e);
            }

            @Override
            public void onAfter() {

            }
        });
    }

    //获取历史记录
    public void loadChatHistory(int num){
        if(DevStringTool.isEmpty(SettingProfile.getInstance().getHttpBaseUrl())) {
            throw new NullPointerException("SettingProfile.getInstance().getHttpBaseUrl() is empty");
        }

        if (DevObjectTool.isEmpty(mHttpHelper) || DevObjectTool.isEmpty(mOnNetHttpListener)) {
            DevLoggerTool.eTag("InnerHttp","mHttpHelper or mOnNetHttpListener is null");
            return;
        }
        DevLoggerTool.iTag("InnerHttp", "getHistory:"+num);

        String url = SettingProfile.getInstance().getHttpBaseUrl()+"/dbsrv/v1/history/customerchat/"+UserProfile.getInstance().getTenantId();

        HashMap<String, String> params = new HashMap<>();
        params.put("userid",UserProfile.getInstance().getUserPhoneNum());
        params.put("channelType",UserProfile.getInstance().getChannelType());
        params.put("page",String.valueOf(num));
        params.put("endtimestamp",serverTime);
        params.put("pagesize","10");

        mHttpHelper.getAsynBackStringWithParms(url, params,new DataCallBack() {
            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void requestSuccess(Object result) {
                handleResponse((String) result);
            }

            @Override
            public void requestFailure(Request request, Exception error) {
                if(mOnNetHttpListener != null)
                    mOnNetHttpListener.onChatHistory(false, null);
                DevLoggerTool.eTag("InnerHttp", error);
            }

            @Override
            public void onAfter() {

            }

            void handleResponse(String s) {
                try {
                    String responss = (String) DevObjectTool.converObj(s);
                    DevLoggerTool.iTag("InnerHttp","getHistoryBySessionId result:"+s);
                    HistoryBean historyBean = DevGsonTool.fromJson(responss, HistoryBean.class);
                    if (historyBean.getRetCode() == 1) {
                        HistoryBean.DataBean data = historyBean.getData();
                        if(data != null){
                            List<HistoryBean.DataBean.ChatHistoriesBean> array = data.getChatHistories();
                            if (DevObjectTool.isNotEmpty(array)) {
                                int size = array.size();
                                ArrayList<Message> historys = new ArrayList<>(size);
                                for (int i = size-1; i >=0; i--) {
                                    HistoryBean.DataBean.ChatHistoriesBean history = array.get(i);
                                    if (history.getContent().startsWith("\u0004")) {
                                        continue;
                                    }

                                    Message item = new Message();
                                    item.setMsgId(UUID.randomUUID().toString());
                                    item.setFromUserName(history.getFromuser());
                                    item.setTouser(history.getTouser());
                                    item.setCreateTime(history.getCreatetime());
                                    item.setChannelType(UserProfile.getInstance().getChannelType());
                                    item.setBizType(UserProfile.getInstance().getBizType());
                                    item.setClientlevel(String.valueOf(UserProfile.getInstance().getClientLevel()));
                                    item.setSkillGroup(UserProfile.getInstance().getSkillGroup());
                                    item.setSilentGroup(UserProfile.getInstance().getSilentGroup());
                                    item.setTenantId(UserProfile.getInstance().getTenantId());
                                    item.setContent(history.getContent());
                                    switch (history.getMsgtype()) {
                                        case "text":
                                            if (DevStringTool.equals(UserProfile.getInstance().getUserPhoneNum(),history.getFromuser()))
                                                item.setMsgLayoutType(MsgLayoutType.SEND_TEXT);
                                            else item.setMsgLayoutType(MsgLayoutType.RECEIVER_TEXT);
                                            break;
                                        case "systemmsg":
                                            if (DevStringTool.equals(history.getPublisher(),"robot")) {
                                                item.setFromUserName(ChannelParams.robotName);
                                            } else {
                                                item.setFromUserName(DevToolsManager.getContext().getResources().getString(R.string.network_system));
                                            }
                                            item.setMsgLayoutType(MsgLayoutType.RECEIVER_TEXT);
                                            break;
                                        case "image":
                                            if (DevStringTool.equals(UserProfile.getInstance().getUserPhoneNum(),history.getFromuser()))
                                                item.setMsgLayoutType(MsgLayoutType.SEND_IMG);
                                            else item.setMsgLayoutType(MsgLayoutType.RECEIVER_IMG);
                                            if (DevStringTool.equals(history.getPublisher(),"robot")) {
                                                item.setFromUserName(ChannelParams.robotName);
                                            }
                                            break;
                                        case "voice":
                                            if (DevStringTool.equals(UserProfile.getInstance().getUserPhoneNum(),history.getFromuser()))
                                                item.setMsgLayoutType(MsgLayoutType.SEND_VOICE);
                                            else item.setMsgLayoutType(MsgLayoutType.RECEIVER_VOICE);
                                            if (DevStringTool.equals(history.getPublisher(),"robot"))
                                                item.setFromUserName(ChannelParams.robotName);
                                            break;
                                        default:
                                            break;
                                    }
                                    historys.add(item);
                                }

                                if (mOnNetHttpListener != null)
                                    mOnNetHttpListener.onChatHistory(true, historys);

                            } else {
                                if (mOnNetHttpListener != null)
                                    mOnNetHttpListener.onChatHistory(false, null);
                            }
                        }
                    }else {
                        if(mOnNetHttpListener != null)
                        mOnNetHttpListener.onChatHistory(false, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(mOnNetHttpListener != null)
                        mOnNetHttpListener.onChatHistory(false, null);
                }
            }
        });
    }

    //获取历史记录
    public void loadHistoryBySessionId(String sessionId, final OnGetHistoryBySessionIdListener onGetHistoryBySessionIdListener){
        if(DevStringTool.isEmpty(SettingProfile.getInstance().getHttpBaseUrl())) {
            throw new NullPointerException("SettingProfile.getInstance().getHttpBaseUrl() is empty");
        }

        if (DevObjectTool.isEmpty(mHttpHelper) || DevObjectTool.isEmpty(mOnNetHttpListener)) {
            DevLoggerTool.eTag("InnerHttp","mHttpHelper or mOnNetHttpListener is null");
            return;
        }

        if (DevStringTool.isEmpty(sessionId)) {
            DevLoggerTool.eTag("InnerHttp","sessionId is null");
            onGetHistoryBySessionIdListener.over();
            return;
        }

        String url = SettingProfile.getInstance().getHttpBaseUrl()+"/dbsrv/v1/history/chat/"+UserProfile.getInstance().getTenantId()+"/"+sessionId+"/"+UserProfile.getInstance().getUserPhoneNum();
        mHttpHelper.getAsynBackStringWithoutParms(url,new DataCallBack() {
            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void requestSuccess(Object result) {
            	try {
            	    String responss = (String) DevObjectTool.converObj(result);
                    DevLoggerTool.iTag("InnerHttp","getHistoryBySessionId result:"+result);
                    HistoryBySessionIdBean historyBean = DevGsonTool.fromJson(responss, HistoryBySessionIdBean.class);
                    if (historyBean.getRetCode() == 200) {
                        HistoryBySessionIdBean.DataBean data = historyBean.getData();
                        if(data != null){
                            List<HistoryBySessionIdBean.DataBean.ChatContentListBean> array = data.getChatContentList();
                            if (DevObjectTool.isNotEmpty(array)) {
                                int size = array.size();
                                ArrayList<Message> historys = new ArrayList<>(size);
                                for (int i = 0; i < size; i++) {
                                    HistoryBySessionIdBean.DataBean.ChatContentListBean history = array.get(i);
                                    if (history.getContent().startsWith("\u0004")) {
                                        continue;
                                    }

                                    Message item = new Message();
                                    item.setMsgId(UUID.randomUUID().toString());
                                    item.setFromUserName(history.getFromuser());
                                    item.setTouser(history.getTouser());
                                    item.setCreateTime(history.getCreatetime());
                                    item.setChannelType(UserProfile.getInstance().getChannelType());
                                    item.setBizType(UserProfile.getInstance().getBizType());
                                    item.setClientlevel(String.valueOf(UserProfile.getInstance().getClientLevel()));
                                    item.setSkillGroup(UserProfile.getInstance().getSkillGroup());
                                    item.setSilentGroup(UserProfile.getInstance().getSilentGroup());
                                    item.setTenantId(UserProfile.getInstance().getTenantId());
                                    item.setContent(history.getContent());
                                    switch (history.getMsgtype()) {
                                        case "text":
                                            if (DevStringTool.equals(UserProfile.getInstance().getUserPhoneNum(),history.getFromuser()))
                                                item.setMsgLayoutType(MsgLayoutType.SEND_TEXT);
                                            else item.setMsgLayoutType(MsgLayoutType.RECEIVER_TEXT);
                                            break;
                                        case "systemmsg":
                                            if (DevStringTool.equals(history.getPublisher(),"robot")) {
                                                item.setFromUserName(ChannelParams.robotName);
                                            } else {
                                                item.setFromUserName(DevToolsManager.getContext().getResources().getString(R.string.network_system));
                                            }
                                            item.setMsgLayoutType(MsgLayoutType.RECEIVER_TEXT);
                                            break;
                                        case "image":
                                            if (DevStringTool.equals(UserProfile.getInstance().getUserPhoneNum(),history.getFromuser()))
                                                item.setMsgLayoutType(MsgLayoutType.SEND_IMG);
                                            else item.setMsgLayoutType(MsgLayoutType.RECEIVER_IMG);
                                            if (DevStringTool.equals(history.getPublisher(),"robot")) {
                                                item.setFromUserName(ChannelParams.robotName);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    historys.add(item);
                                }

                                if (mOnNetHttpListener != null)
                                    mOnNetHttpListener.onChatHistoryBySessionId(true, historys);
                                if (onGetHistoryBySessionIdListener != null) {
                                    onGetHistoryBySessionIdListener.over();
                                }

                            } else {
                                if (mOnNetHttpListener != null)
                                    mOnNetHttpListener.onChatHistoryBySessionId(true, null);
                                if (onGetHistoryBySessionIdListener != null) {
                                    onGetHistoryBySessionIdListener.over();
                                }
                            }
                        } else {
                            if (mOnNetHttpListener != null)
                                mOnNetHttpListener.onChatHistoryBySessionId(true, null);
                            if (onGetHistoryBySessionIdListener != null) {
                                onGetHistoryBySessionIdListener.over();
                            }
                        }
                    }else {
                        if(mOnNetHttpListener != null)
                            mOnNetHttpListener.onChatHistoryBySessionId(false, null);
                        if (onGetHistoryBySessionIdListener != null) {
                            onGetHistoryBySessionIdListener.over();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(mOnNetHttpListener != null)
                        mOnNetHttpListener.onChatHistoryBySessionId(false, null);
                    if (onGetHistoryBySessionIdListener != null) {
                        onGetHistoryBySessionIdListener.over();
                    }
                }
            }

            @Override
            public void requestFailure(Request request, Exception error) {
                DevLoggerTool.eTag("InnerHttp", error);
                if(mOnNetHttpListener != null)
                    mOnNetHttpListener.onChatHistoryBySessionId(false, null);
                if (onGetHistoryBySessionIdListener != null) {
                    onGetHistoryBySessionIdListener.over();
                }
            }

            @Override
            public void onAfter() {

            }
        });
    }

    //自动下载文件
    public void downloadFile(final String url, String fileName){
        String destFileName = fileName;
        if (DevStringTool.isEmpty(fileName)) {
            destFileName = DevFileTool.getFileName(url);
        }

        String filePath = SettingProfile.getInstance().getFilePath();
        HttpHelper.getInstance().downLoadFileAsyn(url, destFileName, filePath, new DataCallBack() {
            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void requestSuccess(Object result) {
                String file = DevObjectTool.converObj(result);
                DevToastTool.show(file);
            }

            @Override
            public void requestFailure(Request request, Exception error) {
                DevToastTool.show(error.getMessage());
                DevLoggerTool.eTag("InnerHttp", error);
            }

            @Override
            public void onAfter() {

            }
        });
    }

    public void downloadMessageFile(final Message message, final OnNetHttpListener onNetHttpListener) {
        if(DevObjectTool.isEmpty(onNetHttpListener)) {
            DevLoggerTool.eTag("InnerHttp", "OnNetHttpListener is null");
            return ;
        }

        if(DevStringTool.isEmpty(SettingProfile.getInstance().getFileServer())) {
            DevLoggerTool.eTag("InnerHttp", "SettingProfile.getInstance().getFileServer() is empty");
            return ;
        }

        String filePath = SettingProfile.getInstance().getFilePath();

        String fileName;
        if (DevStringTool.isEmpty(message.getFilename())) {
            fileName = DevFileTool.getFileName(message.getContent());
        } else {
            fileName = message.getFilename();
        }
        String url = SettingProfile.getInstance().getFileServer() + File.separator + "get?" + "filename=" + message.getContent();

        HttpHelper.getInstance().downLoadFileAsyn(url, fileName, filePath, new DataCallBack() {
            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void requestSuccess(Object result) {
                String path = DevObjectTool.converObj(result);

                message.setFileLocation(path);
                onNetHttpListener.onFileDownloadEvent(true, message);

                try {
                    //设置缓存大小
                    final long cacheSize = 1024 * 1024 * 50;
                    DiskLruCache mDiskLruCache = DiskLruCache.open(new File(externalFilesDir), 1, 1, cacheSize);
                    try {
                        DiskLruCache.Editor editor = mDiskLruCache.edit(DevSignaturesTool.md5(message.getContent()));
                        OutputStream outputStream = editor.newOutputStream(0);
                        try {
                            outputStream.write(path.getBytes());
                        } finally {
                            outputStream.close();
                        }
                        editor.commit();
                        mDiskLruCache.flush();
                    } finally {
                        mDiskLruCache.close();
                    }
                } catch (Exception e) {
                    DevLoggerTool.eTag("InnerHttp", e);
                }
            }

            @Override
            public void requestFailure(Request request, Exception error) {
                DevLoggerTool.eTag("InnerHttp", error);
                onNetHttpListener.onFileDownloadEvent(false, null);
            }

            @Override
            public void onAfter() {

            }
        });
    }

    /**
     * 上传文件到远端服务器，并以该文件在远端服务器的地址作为消息内容发送
     * @param message Message:afterMessage对象
     */
    public void uploadMessageFile(@NotNull final Message message) {
        if(DevStringTool.isEmpty(SettingProfile.getInstance().getFileServer())) {
            DevLoggerTool.eTag("InnerHttp", "SettingProfile.getInstance().getFileServer() is empty");
            return ;
        }

        // 获取文件后缀名
        String pathSuffix = DevFileTool.getFileSuffix(message.getFileLocation()).toLowerCase();
        String url = SettingProfile.getInstance().getFileServer() + File.separator + "put?" + "filechannel=appchat&" + "filetype=" + pathSuffix;
        HttpHelper.getInstance().upLoadMultiFileSimple(url, message.getFileLocation(), DevFileTool.getFileName(message.getFileLocation()),
                "file", new DataCallBack() {
                    void handleResponse(String result) {
                        DevLoggerTool.iTag("InnerHttp","result:"+result);
                        message.setContent(result);

                        String s = DevFileTool.getFileSuffix(message.getFileLocation()).toLowerCase();
                        if(s.equals("doc") || s.equals("docx")){
                            message.setMsgType("word");
                        } else if(s.equals("pdf")){
                            message.setMsgType("pdf");
                        } else if(s.equals("ppt") || s.equals("pptx")){
                            message.setMsgType("ppt");
                        } else if(s.equals("xls") || s.equals("xlsx")){
                            message.setMsgType("excel");
                        } else if(s.equals("txt")){
                            message.setMsgType("txt");
                        }

                        InnerWs.getInstance().sendMessage(message);

                        // 将文件存入disklrucache
                        DiskLruCacheUtil.put(result,message.getFileLocation());
                    }

                    @Override
                    public void requestSuccess(Object result) {
                        handleResponse((String) result);
                    }

                    @Override
                    public void onBefore(Request request) {

                    }

                    @Override
                    public void requestFailure(Request request, Exception error) {
                        if (SettingProfile.getInstance().isWsAutoSendFailedMsgWhenWsOpen()) {
                            // 开启了恢复网络自动发送消息的功能
                            AutoSendFailedMsgWhenWsOpened.getInstance().enqueue(message);
                        }
                        DevLoggerTool.eTag("InnerHttp", error.getMessage());
                        // 修改该消息错误状态
                        MsgValidator.getInstance().markFailed(message);
                    }

                    @Override
                    public void onAfter() {

                    }
                });
    }

    /**
     * The name the video snapshot upload calls uploadMessageFile by.
     */
    public void uploadFile(@NotNull final Message message) {
        uploadMessageFile(message);
    }

    /**
     * 上传文件到远端服务器，返回该文件在远端服务器网络地址
     * @param filePath String:源文件地址
     */
    public void uploadFile(@NotNull final String filePath, final OnFileUploadListener onFileUploadListener) {
        if(DevStringTool.isEmpty(SettingProfile.getInstance().getFileServer())) {
            DevLoggerTool.eTag("InnerHttp", "SettingProfile.getInstance().getFileServer() is empty");
            return ;
        }

        // 获取文件后缀名
        String pathSuffix = DevFileTool.getFileSuffix(filePath).toLowerCase();
        String url = SettingProfile.getInstance().getFileServer() + File.separator + "put?" + "filechannel=appchat&" + "filetype=" + pathSuffix;
        HttpHelper.getInstance().upLoadMultiFileSimple(url, filePath, DevFileTool.getFileName(filePath),
                "file", new DataCallBack() {
                    void handleResponse(String result) {
                        DevLoggerTool.iTag("InnerHttp","result:"+result);
                        onFileUploadListener.onSuccess(SettingProfile.getInstance().getFileServer() + File.separator + "get?" + "filename=" + result);
                    }

                    @Override
                    public void requestSuccess(Object result) {
                        handleResponse((String) result);
                    }

                    @Override
                    public void onBefore(Request request) {

                    }

                    @Override
                    public void requestFailure(Request request, Exception error) {
                        error.printStackTrace();
                        onFileUploadListener.onFail();
                    }

                    @Override
                    public void onAfter() {

                    }
                });
    }

    /**
     * 获取跑马灯文字
     */
    public void loadBottomTips() {
        if(DevStringTool.isEmpty(SettingProfile.getInstance().getHttpBaseUrl())) {
            throw new NullPointerException("SettingProfile.getInstance().getHttpBaseUrl() is empty");
        }

        if(DevObjectTool.isEmpty(mHttpHelper)||DevObjectTool.isEmpty(mOnNetHttpListener)) {
            DevLoggerTool.eTag("InnerHttp", "mHttpHelper or mOnNetHttpListener is null");
            return ;
        }

        String url = SettingProfile.getInstance().getHttpBaseUrl() + "/v1/console/data/list/PromoteInfoMapper/list";

        BottomTipsRequest bottomTipsRequest = new BottomTipsRequest();

        mHttpHelper.postAsynRequireJson(url, new Gson().toJson(bottomTipsRequest), new DataCallBack() {
            void handleResponse(String result) {
                DevLoggerTool.iTag("InnerHttp",result);
                BottomTipsResponse response = DevGsonTool.fromJson(result, BottomTipsResponse.class);
                BottomTipsResponse.DataBean data = response.getData();
                if(data != null && DevObjectTool.isNotEmpty(data.getListData()) && DevObjectTool.isNotEmpty(mOnNetHttpListener))
                    mOnNetHttpListener.onTips(true, response);
                else if(DevObjectTool.isNotEmpty(mOnNetHttpListener))
                    mOnNetHttpListener.onTips(true, null);
            }

            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void requestSuccess(Object result) {
                try {
                    handleResponse(DevObjectTool.converObj(result));
                } catch (Exception e) {
                    e.printStackTrace();
                    if(DevObjectTool.isNotEmpty(mOnNetHttpListener))
                        mOnNetHttpListener.onTips(false, null);
                }
            }

            @Override
            public void requestFailure(Request request, Exception error) {
                DevLoggerTool.eTag("InnerHttp", error);
                if(DevObjectTool.isNotEmpty(mOnNetHttpListener))
                    mOnNetHttpListener.onTips(false, null);
            }

            @Override
            public void onAfter() {

            }

        });
    }

    //获取当前排队人数
    public void loadQueueNum(String line) {
        if(DevStringTool.isEmpty(SettingProfile.getInstance().getHttpBaseUrl())) {
            throw new NullPointerException("SettingProfile.getInstance().getHttpBaseUrl() is empty");
        }

        if(DevObjectTool.isEmpty(mHttpHelper)||DevObjectTool.isEmpty(mOnNetHttpListener)) {
            DevLoggerTool.eTag("InnerHttp", "mHttpHelper or mOnNetHttpListener is null");
            return ;
        }

        String httpBaseUrl = SettingProfile.getInstance().getHttpBaseUrl();
        String url = (1 == UserProfile.getInstance().getPlatformType())
                ? httpBaseUrl +"/config-api/dbsrv/v1/agent/customerline/" + line
                : httpBaseUrl +"/dbsrv/v1/agent/customerline/" + line;
        HashMap<String,String> params = new HashMap<>(2);
        params.put("tenantId", UserProfile.getInstance().getTenantId());
        params.put("target", UserProfile.getInstance().getSkillGroup());

        mHttpHelper.getAsynBackStringWithParms(url, params,new DataCallBack() {
            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void requestSuccess(Object result) {
                DevLoggerTool.dTag("InnerHttp", result.toString());
                String json = DevObjectTool.converObj(result);

                QueueInfo queueInfo = DevGsonTool.fromJson(json, QueueInfo.class);
                if(DevObjectTool.isNotEmpty(queueInfo) && queueInfo.getRetCode() == 1){
                    int queueCount = queueInfo.getData().getQueueCount();
                    if(mOnNetHttpListener != null)
                        mOnNetHttpListener.onQueueNum(queueCount);
                }
            }

            @Override
            public void requestFailure(Request request, Exception error) {

            }

            @Override
            public void onAfter() {

            }
        });
    }

    //提交本次服务评价信息
    public void submitEvaluation(int setp,String inviteContent){
        if(DevStringTool.isEmpty(SettingProfile.getInstance().getHttpBaseUrl())) {
            throw new NullPointerException("SettingProfile.getInstance().getHttpBaseUrl() is empty");
        }
        if(DevObjectTool.isEmpty(mHttpHelper)||DevObjectTool.isEmpty(mOnNetHttpListener)) {
            DevLoggerTool.eTag("InnerHttp", "mHttpHelper or mOnNetHttpListener is null");
            return ;
        }

        final Evaluation evaluation = new Evaluation();
        evaluation.setStar(setp);
        evaluation.setEvaluate(inviteContent);
        evaluation.setTenantId(UserProfile.getInstance().getTenantId());
        evaluation.setAgentId(UserProfile.getInstance().getAgentIdForEvaluation());
        evaluation.setSessionId(UserProfile.getInstance().getRoomId());
        evaluation.setUserId(UserProfile.getInstance().getUserPhoneNum());
        evaluation.setUserName(UserProfile.getInstance().getUserName());

        String url = SettingProfile.getInstance().getHttpBaseUrl() + "/v1/evaluation/customerevaluation";

        mHttpHelper.postAsynRequireJson(url, new Gson().toJson(evaluation), new DataCallBack() {
            void handleResponse(String result) {
                DevLoggerTool.dTag("InnerHttp",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int retCode = jsonObject.optInt("retCode");
                    String msg = jsonObject.optString("msg", "未知错误");

                    if (mOnNetHttpListener == null) {
                        return;
                    }
                    if (retCode == 1) {
                        mOnNetHttpListener.onEvaluationResult(true, msg);
                    } else {
                        mOnNetHttpListener.onEvaluationResult(false, msg);
                    }
                } catch (JSONException e) {
                    if (mOnNetHttpListener != null)
                        mOnNetHttpListener.onEvaluationResult(false, e.toString());
                }
            }

            @Override
            public void requestSuccess(Object result) {
                handleResponse(DevObjectTool.converObj(result));
            }

            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void requestFailure(Request request, Exception error) {
                DevLoggerTool.dTag("InnerHttp", error.toString());
                if (mOnNetHttpListener != null)
                    mOnNetHttpListener.onEvaluationResult(false, error.toString());
            }

            @Override
            public void onAfter() {

            }
        });
    }

    /**
     * 获取通道参数中是否开启机器人、热点问题推荐，机器人的名字和地址，之后加载租户提示语
     */
    public void loadChannelParams() {
        if(DevStringTool.isEmpty(SettingProfile.getInstance().getHttpBaseUrl())) {
            throw new NullPointerException("SettingProfile.getInstance().getHttpBaseUrl() is empty");
        }

        if(DevObjectTool.isEmpty(mHttpHelper)||DevObjectTool.isEmpty(mOnNetHttpListener)) {
            DevLoggerTool.eTag("InnerHttp", "mHttpHelper or mOnNetHttpListener is null");
            return ;
        }

        String url = SettingProfile.getInstance().getHttpBaseUrl()+"/v1/console/view/master_sub/channel_parameter/worktime/list";

        ChannelParamsRequest channelParamsRequest = new ChannelParamsRequest();

        mHttpHelper.postAsynRequireJson(url, new Gson().toJson(channelParamsRequest), new DataCallBack() {
            void handleResponse(String result) {
                DevLoggerTool.dTag("InnerHttp",result);
                try {
                    Gson gson = new Gson();
                    ChannelParamsResponse response = gson.fromJson(result, ChannelParamsResponse.class);
                    if (response.getCode() != 200)
                        return;
                    List<ChannelParamsResponse.DataBean> data = response.getData();
                    if (DevObjectTool.isNotEmpty(data)) {
                        for (ChannelParamsResponse.DataBean dataBean : data) {
                            if (DevStringTool.equals(dataBean.getChannelType(), "appchat")) {
                                // 机器人名称
                                ChannelParams.robotName = dataBean.getRobotName();
                                // 机器人接入开关
                                ChannelParams.enableRobot = Boolean.parseBoolean(dataBean.getEnableRobot());
                                // 机器人URL
                                ChannelParams.robotUrl = dataBean.getRobotUrl();
                                // 热点问题推荐开关
                                ChannelParams.enableHotques = Boolean.parseBoolean(dataBean.getEnableHotques());
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void requestSuccess(Object result) {
                try {
                    handleResponse(DevObjectTool.converObj(result));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadTenantHintsAfterParams();
            }

            @Override
            public void requestFailure(Request request, Exception error) {
                DevLoggerTool.dTag("InnerHttp", error.toString());
                loadTenantHintsAfterParams();
            }

            @Override
            public void onAfter() {

            }
        });
    }

    private void loadTenantHintsAfterParams() {
        loadTenantHints();
    }

    public void loadTenantHints() {
        if(DevStringTool.isEmpty(SettingProfile.getInstance().getHttpBaseUrl())) {
            throw new NullPointerException("SettingProfile.getInstance().getHttpBaseUrl() is empty");
        }

        if(DevObjectTool.isEmpty(mHttpHelper)||DevObjectTool.isEmpty(mOnNetHttpListener)) {
            DevLoggerTool.eTag("InnerHttp", "mHttpHelper or mOnNetHttpListener is null");
            return ;
        }
        String url = SettingProfile.getInstance().getHttpBaseUrl()+"/v1/console/base/data/tenant_hints/list";
        TenantHintsRequest tenantHintsRequest = new TenantHintsRequest();

        mHttpHelper.postAsynRequireJson(url, new Gson().toJson(tenantHintsRequest), new DataCallBack() {
            void handleResponse(String result) {
                DevLoggerTool.dTag("InnerHttp",result);
                try {
                    Gson gson = new Gson();
                    TenantHintsResponse response = gson.fromJson(result, TenantHintsResponse.class);
                    if (response.getCode() != 200)
                        return;
                    TenantHintsResponse.DataBean data = response.getData();
                    if (DevObjectTool.isNotEmpty(data)) {
                        List<TenantHintsResponse.DataBean.ListDataBean> listData = data.getListData();
                        if (DevObjectTool.isNotEmpty(listData)) {
                            for (int i = 0, size = listData.size(); i < size; i++) {
                                TenantHintsResponse.DataBean.ListDataBean listDataBean = listData.get(i);
                                switch (listDataBean.getTypeEng()) {
                                    case "AgentEndForClient":
                                        TenantHints.AgentEndForClient = listDataBean.getWords();
                                        break;
                                    case "AppChatCrossChannelSwitch":
                                        TenantHints.AppChatCrossChannelSwitch = listDataBean.getWords();
                                        break;
                                    case "CancelQueue":
                                        TenantHints.CancelQueue = listDataBean.getWords();
                                        break;
                                    case "ClientEndForClient":
                                        TenantHints.ClientEndForClient = listDataBean.getWords();
                                        break;
                                    case "Greeting":
                                        TenantHints.Greeting = listDataBean.getWords();
                                        break;
                                    case "JoinThreeParty":
                                        TenantHints.JoinThreeParty = listDataBean.getWords();
                                        break;
                                    case "LeaveThreeParty":
                                        TenantHints.LeaveThreeParty = listDataBean.getWords();
                                        break;
                                    case "Non-Working Time":
                                        TenantHints.NonWorkingTime = listDataBean.getWords();
                                        break;
                                    case "Queue":
                                        TenantHints.Queue = listDataBean.getWords();
                                        break;
                                    case "QueueTimeout":
                                        TenantHints.QueueTimeout = listDataBean.getWords();
                                        break;
                                    case "RobotWelcomeTips":
                                        TenantHints.RobotWelcomeTips = listDataBean.getWords();
                                        break;
                                    case "TransferAgent":
                                        TenantHints.TransferAgent = listDataBean.getWords();
                                        break;
                                    case "WelcomeTips":
                                        TenantHints.WelcomeTips = listDataBean.getWords();
                                        break;
                                    case "Robot2SilentTips":
                                        TenantHints.Robot2SilentTips = listDataBean.getWords();
                                        break;
                                    case "SilentQueueTimeoutTips":
                                        TenantHints.SilentQueueTimeoutTips = listDataBean.getWords();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void requestSuccess(Object result) {
                try {
                    handleResponse(DevObjectTool.converObj(result));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sendGreetings();
            }

            @Override
            public void requestFailure(Request request, Exception error) {
                DevLoggerTool.dTag("InnerHttp", error.toString());
                sendGreetings();
            }

            @Override
            public void onAfter() {

            }
        });
    }

    /**
     * 发送迎宾语、热点问题推荐，并拉取快捷分组
     */
    private void sendGreetings() {
        Message message;
        if (null != mOnNetHttpListener) {
            if (MsgValidator.getInstance().getSessionState() == SessionState.NORMAL) {
                // 迎宾语
                message = new Message();
                message.setPublisher("robot");
                message.setFromUserName(ChannelParams.robotName);
                message.setContent(TenantHints.RobotWelcomeTips);
                message.setMsgLayoutType(MsgLayoutType.RECEIVER_TEXT);
                message.setCreateTime(DevDateTool.getDateNow("yyyy.MM.dd HH:mm"));
                if (ChannelParams.enableRobot) {
                    message.setContent(TenantHints.RobotWelcomeTips);
                } else {
                    message.setContent(TenantHints.WelcomeTips);
                }
                mOnNetHttpListener.onGreetingMsg(message);
            }
        }

        if (ChannelParams.enableHotques) {
            // 已开启  拉取热点问题消息
            if (MsgValidator.getInstance().getSessionState() == SessionState.NORMAL) {
                loadHotKnowledge();
            }
        }

        if (ChannelParams.enableRobot && !ChannelParams.enableHotques) {
            // 已开启机器人但未开启热点问题推荐
            if (MsgValidator.getInstance().getSessionState() == SessionState.NORMAL) {
                if (null != mOnNetHttpListener) {
                    mOnNetHttpListener.onHotKonwledge(null);
                }
            }
        }
        // 拉取快捷菜单消息
        loadSkillGroups();
    }

    /**
     * 获取热点问题等
     */
    public void loadHotKnowledge() {
        if(DevStringTool.isEmpty(SettingProfile.getInstance().getHttpBaseUrl())) {
            throw new NullPointerException("SettingProfile.getInstance().getHttpBaseUrl() is empty");
        }

        if(DevObjectTool.isEmpty(mHttpHelper)||DevObjectTool.isEmpty(mOnNetHttpListener)) {
            DevLoggerTool.eTag("InnerHttp", "mHttpHelper or mOnNetHttpListener is null");
            return ;
        }
        String url = SettingProfile.getInstance().getHttpBaseUrl()+"/v1/console/data/list/RecommendInfoMapper/list";
        HotKnowledgeRequest hotKnowledgeRequest = new HotKnowledgeRequest();

        mHttpHelper.postAsynRequireJson(url, new Gson().toJson(hotKnowledgeRequest), new DataCallBack() {
            void handleResponse(String result) {
                DevLoggerTool.dTag("InnerHttp",result);
                try {
                    Gson gson = new Gson();
                    HotKnowledge hotKnowledge = gson.fromJson(result, HotKnowledge.class);
                    if (hotKnowledge.getCode() != 200)
                        return;
                    List<HotKnowledge.DataBean.ListDataBean> listData = hotKnowledge.getData().getListData();
                    if (DevObjectTool.isNotEmpty(listData) && DevObjectTool.isNotEmpty(mOnNetHttpListener)) {
                        Message message = new Message();
                        message.setPublisher("robot");
                        message.setFromUserName(ChannelParams.robotName);
                        message.setHotKnowledge(listData);
                        message.setMsgLayoutType(MsgLayoutType.RECEIVER_HOTKNOWLEDGE);
                        message.setCreateTime(DevDateTool.getDateNow("yyyy.MM.dd HH:mm"));
                        mOnNetHttpListener.onHotKonwledge(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void requestSuccess(Object result) {
                try {
                    handleResponse(DevObjectTool.converObj(result));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(Request request, Exception error) {
            }

            @Override
            public void onAfter() {

            }
        });
    }

    /**
     * 获取快捷分组
     */
    public void loadSkillGroups() {
        if(DevStringTool.isEmpty(SettingProfile.getInstance().getHttpBaseUrl())) {
            throw new NullPointerException("SettingProfile.getInstance().getHttpBaseUrl() is empty");
        }

        if(DevObjectTool.isEmpty(mHttpHelper)||DevObjectTool.isEmpty(mOnNetHttpListener)) {
            DevLoggerTool.eTag("InnerHttp", "mHttpHelper or mOnNetHttpListener is null");
            return ;
        }

        String url = SettingProfile.getInstance().getHttpBaseUrl()+"/v1/console/accessConfig";
        HashMap<String,String> params = new HashMap<>(2);
        params.put("tenantId", UserProfile.getInstance().getTenantId());
        params.put("channel", "appchat");

        mHttpHelper.getAsynBackStringWithParms(url, params,new DataCallBack() {
            void handleResponse(String result) {
                DevLoggerTool.dTag("InnerHttp",result);
                SkillGroupResponse response = DevGsonTool.fromJson((String) DevObjectTool.converObj(result), SkillGroupResponse.class);
                if (response.getCode() != 200)
                    return;
                List<SkillGroupResponse.DataBean> data = response.getData();
                if (DevObjectTool.isNotEmpty(data) && mOnNetHttpListener != null) {
                    Message message = new Message();
                    message.setPublisher("robot");
                    message.setFromUserName(ChannelParams.robotName);
                    message.setSkillGroupList(data);
                    message.setMsgLayoutType(MsgLayoutType.RECEIVER_SKILLGROUP);
                    message.setCreateTime(DevDateTool.getDateNow("yyyy.MM.dd HH:mm"));
                    mOnNetHttpListener.onSkillGroup(message);
                }
            }

            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void requestSuccess(Object result) {
                try {
                    handleResponse(DevObjectTool.converObj(result));
                } catch (Exception e) {
                    e.printStackTrace();
                    if (null != mOnNetHttpListener)
                        mOnNetHttpListener.onSkillGroup(null);
                }
            }

            @Override
            public void requestFailure(Request request, Exception error) {
                if (mOnNetHttpListener != null)
                    mOnNetHttpListener.onSkillGroup(null);
            }

            @Override
            public void onAfter() {

            }
        });
    }

    /**
     * 获取个人资料
     */
    public void loadCustomerInfo() {
        if(DevStringTool.isEmpty(SettingProfile.getInstance().getHttpBaseUrl())) {
            throw new NullPointerException("SettingProfile.getInstance().getHttpBaseUrl() is empty");
        }

        if(DevObjectTool.isEmpty(mHttpHelper)||DevObjectTool.isEmpty(mOnNetHttpListener)) {
            DevLoggerTool.eTag("InnerHttp", "mHttpHelper or mOnNetHttpListener is null");
            return ;
        }

        String url = SettingProfile.getInstance().getHttpBaseUrl()+"/v1/console/data/list/CustomerInfoMapper/listForUnion";
        CustomerInfoRequest customerInfoRequest = new CustomerInfoRequest();

        mHttpHelper.postAsynRequireJson(url, new Gson().toJson(customerInfoRequest), new DataCallBack() {
            void handleResponse(String result) {
                DevLoggerTool.dTag("InnerHttp", result);
                try {
                    CustomerInfoResponse response = DevGsonTool.fromJson((String) DevObjectTool.converObj(result), CustomerInfoResponse.class);
                    if (response.getCode() != 200)
                        return;
                    CustomerInfoResponse.DataBean.ListDataBean listDataBean = response.getData().getListData().get(0);
                    if (DevObjectTool.isNotEmpty(listDataBean)) {
                        if (DevObjectTool.isNotEmpty(listDataBean.getClientLevel())) {
                            // 用户等级
                            UserProfile.getInstance().setClientLevel(Integer.parseInt((String) listDataBean.getClientLevel()));
                        }
                        if (DevObjectTool.isNotEmpty(listDataBean.getContent())) {
                            // 专属客服
                            String personalAgent = DevStringTool.getParam(listDataBean.getContent(), "Personal_Agent");
                            if (DevStringTool.isNotEmpty(personalAgent)) {
                                UserProfile.getInstance().setPersonalAgent(personalAgent);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void requestSuccess(Object result) {
                try {
                    handleResponse(DevObjectTool.converObj(result));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(Request request, Exception error) {
            }

            @Override
            public void onAfter() {

            }
        });
    }

    /**
     * 查询热门业务
     */
    public void loadTopBusiness() {
        if(DevStringTool.isEmpty(SettingProfile.getInstance().getHttpBaseUrl())) {
            throw new NullPointerException("SettingProfile.getInstance().getHttpBaseUrl() is empty");
        }

        if(DevObjectTool.isEmpty(mHttpHelper)||DevObjectTool.isEmpty(mOnNetHttpListener)) {
            DevLoggerTool.eTag("InnerHttp", "mHttpHelper or mOnNetHttpListener is null");
            return ;
        }

        String url = SettingProfile.getInstance().getHttpBaseUrl() + "/v1/console/base/data/v_workbench_marketing_business/list";
        TopBusinessRequest topBusinessRequest = new TopBusinessRequest();

        mHttpHelper.postAsynRequireJson(url, new Gson().toJson(topBusinessRequest), new DataCallBack() {
            void handleResponse(String result) {
                DevLoggerTool.dTag("InnerHttp", result);
                try {
                    TopBusinessResponse response = DevGsonTool.fromJson((String) DevObjectTool.converObj(result), TopBusinessResponse.class);
                    if (response.getCode() != 200)
                        return;
                    List<TopBusinessResponse.DataBean.ListDataBean> listData = response.getData().getListData();
                    if (DevObjectTool.isNotEmpty(listData) && mOnNetHttpListener != null) {
                        Message message = new Message();
                        message.setMsgLayoutType(MsgLayoutType.RECEIVER_TOP_BUSINESS);
                        message.setTopList((ArrayList<TopBusinessResponse.DataBean.ListDataBean>) listData);
                        mOnNetHttpListener.onTopList(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void requestSuccess(Object result) {
                try {
                    handleResponse(DevObjectTool.converObj(result));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(Request request, Exception error) {
            }

            @Override
            public void onAfter() {

            }
        });
    }

    public void submitRobotFeedback(Message.RobotUserData robotUserData, String type) {
        if(DevStringTool.isEmpty(SettingProfile.getInstance().getHttpBaseUrl())) {
            throw new NullPointerException("SettingProfile.getInstance().getHttpBaseUrl() is empty");
        }

        if(DevObjectTool.isEmpty(mHttpHelper)||DevObjectTool.isEmpty(mOnNetHttpListener)) {
            DevLoggerTool.eTag("InnerHttp", "mHttpHelper or mOnNetHttpListener is null");
            return ;
        }

        String url = SettingProfile.getInstance().getHttpBaseUrl().replace("server", "") + "/dbsrv/v1/robot/zhuiyi/putBot";
        HashMap<String, String> params = new HashMap<>(10);
        params.put("docid", "" + robotUserData.getDocid());
        params.put("type", type);
        params.put("search_id", robotUserData.getSearch_id());
        // 点踩原因
        params.put("reason", "");
        params.put("account", UserProfile.getInstance().getUserPhoneNum());
        params.put("product", "");
        params.put("question", robotUserData.getRaw_query());
        params.put("faq", robotUserData.getFaq());
        params.put("corre_water_feedback", robotUserData.getCorre_water_feedback());
        // 会话ID
        params.put("session_id", UserProfile.getInstance().getRoomId());

        mHttpHelper.getAsynBackStringWithParms(url, params, new DataCallBack() {
            @Override
            public void requestSuccess(Object result) {
                String string = DevObjectTool.converObj(result);
                DevLoggerTool.dTag("InnerHttp", string);
            }

            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void requestFailure(Request request, Exception e) {
            }

            @Override
            public void onAfter() {
            }
        });
    }

    //自助申请-检测身份证号是否正确
    public void verifyIdCard(String userName,String idCard,final OnIDCardVerifyListener onIDCardVerifyListener) {
        if(DevStringTool.isEmpty(SettingProfile.getInstance().getBusinessServer())) {
            DevLoggerTool.eTag("InnerHttp", "SettingProfile.getInstance().getBusinessServer() is empty");
            return ;
        }
        String url = SettingProfile.getInstance().getBusinessServer() + "/business-server/app/Idnumber/getIdnumber";
        IDCardRequest IDCardRequest = new IDCardRequest(userName,idCard);

        HttpHelper.getInstance().postAsynRequireJson(url, new Gson().toJson(IDCardRequest), new DataCallBack() {
            void handleResponse(String result) {
                DevLoggerTool.iTag("InnerHttp","result:"+result);
                try {
                    IDCardResponse response = DevGsonTool.fromJson((String) DevObjectTool.converObj(result), IDCardResponse.class);
                    if (null != response.getName() && null != response.getIdnum()) {
                        onIDCardVerifyListener.onSuccess(response);
                    } else {
                        onIDCardVerifyListener.onFail();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onIDCardVerifyListener.onFail();
                }
            }

            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void requestSuccess(Object result) {
                handleResponse((String) result);
            }

            @Override
            public void requestFailure(Request request, Exception error) {
                error.printStackTrace();
                onIDCardVerifyListener.onFail();
            }

            @Override
            public void onAfter() {

            }
        });
    }

    //人脸检测
    public void detectFace(String videoLocation, String operation, String idCardNo, String personName, final FaceDetectionListener faceDetectionListener) {
        if(DevStringTool.isEmpty(SettingProfile.getInstance().getBusinessServer())) {
            DevLoggerTool.eTag("InnerHttp", "SettingProfile.getInstance().getBusinessServer() is empty");
            return ;
        }
        String url = SettingProfile.getInstance().getBusinessServer() + "/business-server/app/FaceDetection/getFaceDetection";
        FaceDetectionRequest request = new FaceDetectionRequest();
        request.setIdCard(idCardNo);
        request.setName(personName);
        request.setValidateData(operation);
        request.setVideoBase64(DevFileTool.fileToBase64(videoLocation));

        HttpHelper.getInstance().postAsynRequireJson(url, new Gson().toJson(request), new DataCallBack() {
            void handleResponse(String result) {
                DevLoggerTool.iTag("InnerHttp","result:"+result);
                try {
                    FaceDetectionResponse response = DevGsonTool.fromJson((String) DevObjectTool.converObj(result), FaceDetectionResponse.class);
                    faceDetectionListener.onSuccess(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    faceDetectionListener.onFail();
                }
            }

            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void requestSuccess(Object result) {
                handleResponse((String) result);
            }

            @Override
            public void requestFailure(Request request, Exception error) {
                error.printStackTrace();
                faceDetectionListener.onFail();
            }

            @Override
            public void onAfter() {

            }
        });

    }

    //人脸比对
    public void compareFace(String faceOne, String faceTwo, final FaceCompareListener faceCompareListener) {
        if(DevStringTool.isEmpty(SettingProfile.getInstance().getBusinessServer())) {
            DevLoggerTool.eTag("InnerHttp", "SettingProfile.getInstance().getBusinessServer() is empty");
            return ;
        }
        String url = SettingProfile.getInstance().getBusinessServer() + "/business-server/app/FaceDetection/compareFace";
        FaceCompareRequest faceCompareRequest = new FaceCompareRequest(faceOne, faceTwo);

        HttpHelper.getInstance().postAsynRequireJson(url, new Gson().toJson(faceCompareRequest), new DataCallBack() {
            void handleResponse(String result) {
                DevLoggerTool.iTag("InnerHttp","result:"+result);
                try {
                    FaceCompareResponse response = DevGsonTool.fromJson((String) DevObjectTool.converObj(result), FaceCompareResponse.class);
                    faceCompareListener.onSuccess(response.getScore());
                } catch (Exception e) {
                    e.printStackTrace();
                    faceCompareListener.onFail();
                }
            }

            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void requestSuccess(Object result) {
                handleResponse((String) result);
            }

            @Override
            public void requestFailure(Request request, Exception error) {
                error.printStackTrace();
                faceCompareListener.onFail();
            }

            @Override
            public void onAfter() {

            }
        });
    }

    //人脸查找
    public void findFaces(String selfPic, final FaceFindListener faceFindListener) {
        if(DevStringTool.isEmpty(SettingProfile.getInstance().getBusinessServer())) {
            DevLoggerTool.eTag("InnerHttp", "SettingProfile.getInstance().getBusinessServer() is empty");
            return ;
        }
        String url = SettingProfile.getInstance().getBusinessServer() + "/business-server/app/FaceDetection/searchFaces";
        FaceFindRequest faceFindRequest = new FaceFindRequest(selfPic);

        HttpHelper.getInstance().postAsynRequireJson(url, new Gson().toJson(faceFindRequest), new DataCallBack() {
            void handleResponse(String result) {
                DevLoggerTool.iTag("InnerHttp","result:"+result);
                try {
                    FaceFindResponse response = DevGsonTool.fromJson((String) DevObjectTool.converObj(result), FaceFindResponse.class);
                    faceFindListener.onSuccess(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    faceFindListener.onFail();
                }
            }

            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void requestSuccess(Object result) {
                handleResponse((String) result);
            }

            @Override
            public void requestFailure(Request request, Exception error) {
                error.printStackTrace();
                faceFindListener.onFail();
            }

            @Override
            public void onAfter() {

            }
        });
    }

}
