/*
 * Wraps one shared HTTP client for the app and offers blocking GET calls, callback-based GET and
 * POST calls, multipart file uploads and a file download on top of it. init builds the static
 * client once from the timeout and TLS settings in SettingProfile. Every request method first
 * checks that the URL is non-empty and that this client exists, and otherwise logs an error and
 * does nothing or returns null. The asynchronous methods build a Request, pass it to
 * DataCallBack.onBefore, enqueue it, then call onAfter, and later report the body or the failure
 * through requestSuccess or requestFailure. release drops the client, so init must run again
 * before any further request.
 */
package com.belnoro.basicsnet.provider;

import com.belnoro.basicsnet.annotation.NotNull;
import com.belnoro.basicsnet.network.internet.Call;
import com.belnoro.basicsnet.network.internet.Callback;
import com.belnoro.basicsnet.network.internet.FormBody;
import com.belnoro.basicsnet.network.internet.Headers;
import com.belnoro.basicsnet.network.internet.MediaType;
import com.belnoro.basicsnet.network.internet.MultipartBody;
import com.belnoro.basicsnet.network.internet.OkHttpClient;
import com.belnoro.basicsnet.network.internet.Request;
import com.belnoro.basicsnet.network.internet.RequestBody;
import com.belnoro.basicsnet.network.internet.Response;
import com.belnoro.global.SettingProfile;
import com.belnoro.global.UserProfile;
import com.belnoro.global.devtools.tools.DevFileTool;
import com.belnoro.global.devtools.tools.DevGsonTool;
import com.belnoro.global.devtools.tools.DevLoggerTool;
import com.belnoro.global.devtools.tools.DevObjectTool;
import com.belnoro.global.devtools.tools.DevStringTool;
import com.belnoro.global.devtools.tools.DevThreadTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class HttpHelper {

    private static final String TAG = "HttpHelper";
    /**
     * Shared by every method and outlives any one request; it is null until init runs and null
     * again after release, which is what each "Did you call init" check tests for.
     */
    private static OkHttpClient sHttpClient;
    /**
     * Media type for the bodies built in buildJsonPostRequest.
     */
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    /**
     * Media type for the plain-text bodies built in buildStringPostRequest.
     */
    private static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown;charset=utf-8");

    /**
     * Private so that the only instance is the one held by Singleton.INSTANCE.
     */
    private HttpHelper() {
    }
    /**
     * Enum holder: the JVM creates INSTANCE once, on first use, so getInstance returns the same
     * HttpHelper every time without explicit locking.
     */
    private enum Singleton {
        INSTANCE;

        private final HttpHelper instance;

        Singleton() {
            instance = new HttpHelper();
        }

        public HttpHelper getInstance() {
            return instance;
        }
    }
    //调用类
    public static HttpHelper getInstance() {
        // Only hands back the holder object; the client is not created here, so callers still need
        // init before making requests.
        return HttpHelper.Singleton.INSTANCE.getInstance();
    }

    /**
     * 释放资源
     */
    public void release() {
        // Drops the shared client; after this, each request method logs the init error and sends
        // nothing until init builds a new client.
        if (DevObjectTool.isNotEmpty(sHttpClient)) {
            sHttpClient = null;
        }
    }

    /**
     * 设置同步访问网络 & 异步访问网络
     *
     * @return
     */
    public HttpHelper init() {
        // A second init is ignored, so changed timeouts or TLS settings in SettingProfile take
        // effect only after release followed by init.
        if (DevObjectTool.isNotEmpty(sHttpClient)) {
            DevLoggerTool.dTag(TAG, "HTTPManager was already initialized,do not initialize again until the release method is called." +
                    "The previously initialized object will be used");
        } else {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            // All three timeouts are read from SettingProfile as milliseconds, so a setting of
            // 15000 gives a 15 second connect timeout.
            clientBuilder.connectTimeout(SettingProfile.getInstance().getHttpConnectTimeOut(), TimeUnit.MILLISECONDS);
            clientBuilder.readTimeout(SettingProfile.getInstance().getHttpReadTimeOut(), TimeUnit.MILLISECONDS);
            clientBuilder.writeTimeout(SettingProfile.getInstance().getHttpWriteTimeOut(), TimeUnit.MILLISECONDS);
            // The custom socket factory is installed only when both it and the trust manager are
            // set, because the builder takes them as a pair; if either is missing, this step is
            // skipped.
            if (DevObjectTool.isNotEmpty(SettingProfile.getInstance().getHttpX509TrustManager())
                    && DevObjectTool.isNotEmpty(SettingProfile.getInstance().getHttpSslSocketFactory())) {
                clientBuilder.sslSocketFactory(SettingProfile.getInstance().getHttpSslSocketFactory(), SettingProfile.getInstance().getHttpX509TrustManager());
            }
            // The hostname verifier is optional and is checked on its own, apart from the socket
            // factory pair above.
            if (DevObjectTool.isNotEmpty(SettingProfile.getInstance().getHttpHostnameVerifier())) {
                clientBuilder.hostnameVerifier(SettingProfile.getInstance().getHttpHostnameVerifier());
            }
            sHttpClient = clientBuilder.build();
        }
        // Returns the singleton so calls can be chained, for example
        // HttpHelper.getInstance().init().getSyncBackString(url).
        return Singleton.INSTANCE.getInstance();
    }


    //======================================================OK同步的方式访问网路 start===================================================================================


    /**
     * http 请求同步访问返回结果json字符串
     *
     * @param myUrl （必须）
     * @return
     */
    public String getSyncBackString(String myUrl) {
        // Stays null when the URL is empty or init was not called, so a null result means the
        // request never ran.
        String result = null;
        if (DevStringTool.isEmpty(myUrl)) {
            DevLoggerTool.eTag(TAG, "getSyncBackString() -> url is empty");
        } else if (DevObjectTool.isEmpty(sHttpClient)) {
            DevLoggerTool.eTag(TAG, "getSyncBackString() -> Did you call init method in HttpManager?");
        } else {
            Request request = new Request.Builder().url(myUrl).build();
            // Blocks the calling thread until the response arrives; the body is then read fully
            // into a string, whatever the HTTP status code is.
            Response response = sHttpClient.newCall(request).execute();
            result = response.body().string();
        }
        return result;
    }

    /**
     * 返回结果是其它二进制文件
     *
     * @param myUrl （必须）
     * @return
     */
    public byte[] getSyncBackByteArray(String myUrl) {
        // Null here means that one of the two checks below skipped the request.
        byte[] byteArray = null;
        if (DevStringTool.isEmpty(myUrl)) {
            DevLoggerTool.eTag(TAG, "getSyncBackByteArray() -> url is empty");
        } else if (DevObjectTool.isEmpty(sHttpClient))
            DevLoggerTool.eTag(TAG, "getSyncBackByteArray() -> Did you call init method in HttpManager?");
        else {
            Request request = new Request.Builder().url(myUrl).build();
            Response response = sHttpClient.newCall(request).execute();
            // Reads the whole body into memory as one array.
            byteArray = response.body().bytes();
        }
        return byteArray;
    }

    /**
     * 返回结果是流
     *
     * @param myUrl （必须）
     * @return
     */
    public InputStream getSyncBackByteStream(String myUrl) {
        InputStream inputStream = null;
        if (DevStringTool.isEmpty(myUrl)) {
            DevLoggerTool.eTag(TAG, "getSyncBackByteStream() -> url is empty");
        } else if (DevObjectTool.isEmpty(sHttpClient))
            DevLoggerTool.eTag(TAG, "getSyncBackByteStream() -> Did you call init method in HttpManager?");
        else {
            Request request = new Request.Builder().url(myUrl).build();
            Response response = sHttpClient.newCall(request).execute();
            // The stream reads from the open response body, so the caller must consume and close
            // it; nothing in this method closes the response.
            inputStream = response.body().byteStream();
        }
        return inputStream;
    }

    /**
     * 返回结果是输入流读取器
     *
     * @param myUrl （必须）
     * @return
     */
    public Reader getSyncBackCharReader(String myUrl) {
        Reader charReader = null;
        if (DevStringTool.isEmpty(myUrl)) {
            DevLoggerTool.eTag(TAG, "getSyncBackCharReader() -> url is empty");
        } else if (DevObjectTool.isEmpty(sHttpClient))
            DevLoggerTool.eTag(TAG, "getSyncBackCharReader() -> Did you call init method in HttpManager?");
        else {
            Request request = new Request.Builder().url(myUrl).build();
            Response response = sHttpClient.newCall(request).execute();
            // Like the byte stream, the reader is backed by the live response body and is left for
            // the caller to close.
            charReader = response.body().charStream();
        }

        return charReader;
    }

    //======================================================OK同步的方式访问网路 end===================================================================================

    //======================================================OK异步的方式访问网路 start===================================================================================

    /**
     * get请求异步不传递参数数
     *
     * @param url            必须
     * @param myDataCallBack 必须
     */
    public void getAsynBackStringWithoutParms(String url, final DataCallBack myDataCallBack) {
        if (DevStringTool.isEmpty(url)) {
            DevLoggerTool.eTag(TAG, "getAsynBackStringWithoutParms() -> url is empty");
        } else if (DevObjectTool.isEmpty(sHttpClient)) {
            DevLoggerTool.eTag(TAG, "getAsynBackStringWithoutParms() -> Did you call init method in HttpManager?");
        } else {
            final Request request = new Request.Builder().url(url).build();
            Call call = sHttpClient.newCall(request);
            // onBefore receives the built request before it is queued.
            myDataCallBack.onBefore(request);
            // The call runs asynchronously; onFailure or onResponse fires when it completes,
            // typically after this method has returned.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    DevLoggerTool.eTag(TAG, e, "getAsynBackStringWithoutParms()" + "->GET异步请求不传参数失败");
                    myDataCallBack.requestFailure(request, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The body is read fully and passed to requestSuccess whatever the HTTP status
                    // code is; only errors that keep a response from arriving reach onFailure.
                    myDataCallBack.requestSuccess(response.body().string());
                }
            });
            // onAfter is called as soon as enqueue returns, not when the response arrives, so it
            // marks the end of submission rather than the end of the request.
            myDataCallBack.onAfter();
        }
    }


    /**
     * get异步请求传递map参数
     *
     * @param url            （必须）
     * @param params         （可以为null）
     * @param myDataCallBack （必须）
     */
    public void getAsynBackStringWithParms(String url, Map<String, String> params, final DataCallBack myDataCallBack) {
        if (DevStringTool.isEmpty(url)) {
            DevLoggerTool.eTag(TAG, "getAsynBackStringWithParms() -> url is empty");
        } else if (DevObjectTool.isEmpty(sHttpClient)) {
            DevLoggerTool.eTag(TAG, "getAsynBackStringWithParms() -> Did you call init method in HttpManager?");
        } else {
            // A null map becomes an empty one, so urlJoint appends nothing and the URL is used as
            // given.
            if (params == null) {
                params = new HashMap<>();
            }
            // The parameters go into the query string; urlJoint shows how "?" and "&" are chosen.
            String urlQuerry = urlJoint(url, params);
            DevLoggerTool.iTag(TAG, urlQuerry);
            final Request request = new Request.Builder().url(urlQuerry).build();
            Call call = sHttpClient.newCall(request);
            myDataCallBack.onBefore(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    myDataCallBack.requestFailure(request, e);
                    DevLoggerTool.eTag(TAG, e, "getAsynBackStringWithParms()" + "->GET异步请求传参数失败");
                }

                @Override
                public void onResponse(Call call, final Response response) {
                    String string = response.body().string();
                    myDataCallBack.requestSuccess(string);
                }
            });
            // As in the other async methods, this runs right after submission, before either
            // response callback.
            myDataCallBack.onAfter();
        }
    }

    /**
     * post请求map参数，异步
     *
     * @param url            （必须）
     * @param myParams       （可以为null）
     * @param myDataCallBack （必须）
     */
    public void postAsynBackString(String url, Map<String, String> myParams, final DataCallBack myDataCallBack) {
        if (DevStringTool.isEmpty(url)) {
            DevLoggerTool.eTag(TAG, "postAsynBackString() -> url is empty");
        } else if (DevObjectTool.isEmpty(sHttpClient)) {
            DevLoggerTool.eTag(TAG, "postAsynBackString() -> Did you call init method in HttpManager?");
        } else {
            if (myParams == null) {
                // A null map is sent as an empty form body.
                myParams = new HashMap<>();
            }
            FormBody.Builder builder = new FormBody.Builder();
            // Each entry becomes a form field, and null values are sent as empty fields.
            addMapParmsToFromBody(myParams, builder);
            FormBody body = builder.build();
            // With null params urlJoint only copies the URL; in this method the parameters travel
            // in the form body, not in the query string.
            url = urlJoint(url, null);
            final Request request = new Request.Builder().url(url).post(body).build();
            Call call = sHttpClient.newCall(request);
            myDataCallBack.onBefore(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    DevLoggerTool.eTag(TAG, e, "postAsynBackString() -> POST异步请求map传参失败");
                    myDataCallBack.requestFailure(request, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    String resultStr = response.body().string();
                    myDataCallBack.requestSuccess(resultStr);
                }
            });
            myDataCallBack.onAfter();
        }
    }

    /**
     * 创建一个全是string的fromBody
     *
     * @param params
     * @param builder
     */
    private void addMapParmsToFromBody(Map<String, String> params, FormBody.Builder builder) {
        // Fields are added in the map's own iteration order, so a HashMap gives no fixed field
        // order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Null values become empty strings, so {a=null, b=2} is sent as the fields a= and b=2.
            if (value == null) {
                value = "";
            }
            builder.add(key, value);
        }
    }

    /**
     * post请求map传递json，异步
     *
     * @param url            （必须）
     * @param myParams       （可为null）
     * @param myDataCallBack （必须）
     */
    public void postAsynRequireJson(String url, Map<String, String> myParams, final DataCallBack myDataCallBack) {
        if (DevStringTool.isEmpty(url)) {
            DevLoggerTool.eTag(TAG, "postAsynRequireJson() -> url is empty");
        } else if (DevObjectTool.isEmpty(sHttpClient)) {
            DevLoggerTool.eTag(TAG, "postAsynRequireJson() -> Did you call init method in HttpManager?");
        } else {
            if (myParams == null) {
                myParams = new HashMap<>();
            }
            //此处传递json
            String json = DevGsonTool.toJson(myParams);

            url = urlJoint(url, null);
            // buildJsonPostRequest also sets the JSON media type and the tenantId header.
            final Request request = buildJsonPostRequest(url, json);
            Call call = sHttpClient.newCall(request);
            myDataCallBack.onBefore(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    myDataCallBack.requestFailure(request, e);
                    DevLoggerTool.eTag(TAG, e, "postAsynRequireJson() -> POST异步请求JSON传参失败");
                }

                @Override
                public void onResponse(Call call, Response response) {
                    String resultStr = response.body().string();
                    myDataCallBack.requestSuccess(resultStr);
                }
            });
            myDataCallBack.onAfter();
        }
    }

    /**
     * post请求JSON，异步
     *
     * @param url            （必须）
     * @param json           （必须）
     * @param myDataCallBack （必须）
     */
    public void postAsynRequireJson(String url, @NotNull String json, final DataCallBack myDataCallBack) {
        if (DevStringTool.isEmpty(url)) {
            DevLoggerTool.eTag(TAG, "postAsynRequireJson() -> url is empty");
        } else if (DevObjectTool.isEmpty(sHttpClient)) {
            DevLoggerTool.eTag(TAG, "postAsynRequireJson() -> Did you call init method in HttpManager?");
        } else {
            // The caller's JSON string is sent as it is, with no parsing or checking here.
            final Request request = buildJsonPostRequest(urlJoint(url, null), json);
            Call call = sHttpClient.newCall(request);
            myDataCallBack.onBefore(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    myDataCallBack.requestFailure(request, e);
                    DevLoggerTool.eTag(TAG, e, "postAsynRequireJson() -> POST异步请求JSON传参失败");
                }

                @Override
                public void onResponse(Call call, Response response) {
                    String resultStr = response.body().string();
                    myDataCallBack.requestSuccess(resultStr);
                }
            });
            myDataCallBack.onAfter();
        }
    }

    /**
     * post请求，参数json
     * <p>
     * application/json;charset=utf-8
     *
     * @param url  （必须）
     * @param json （必须）
     * @return
     */
    private Request buildJsonPostRequest(String url, String json) {
        // Repeats the URL and client checks and returns null when they fail; the public callers
        // have already passed the same checks before they get here.
        Request request = null;
        if (DevStringTool.isEmpty(url)) {
            DevLoggerTool.eTag(TAG, "buildJsonPostRequest() -> url is empty");
        } else if (DevObjectTool.isEmpty(sHttpClient)) {
            DevLoggerTool.eTag(TAG, "buildJsonPostRequest() -> Did you call init method in HttpManager?");
        } else {
            DevLoggerTool.dTag(TAG, "buildJsonPostRequest() -> json : " + json);
            RequestBody requestBody = RequestBody.create(JSON, json);
            // Every JSON POST carries the tenant id from UserProfile as a tenantId header, read
            // when the request is built, so a change of tenant affects only later requests.
            request = new Request.Builder().url(url).addHeader("tenantId", UserProfile.getInstance().getTenantId()).post(requestBody).build();
        }

        return request;
    }

    /**
     * post传递字符串
     * <p>
     * text/x-markdown; charset=utf-8
     *
     * @param url     （必须） url
     * @param content （必须） 内容
     * @return
     */
    private Request buildStringPostRequest(String url, String content) {
        Request request = null;
        if (DevStringTool.isEmpty(url)) {
            DevLoggerTool.eTag(TAG, "buildStringPostRequest() -> url is empty");
        } else if (DevObjectTool.isEmpty(sHttpClient)) {
            DevLoggerTool.eTag(TAG, "buildStringPostRequest() -> Did you call init method in HttpManager?");
        } else {
            // Sends the content as text/x-markdown in UTF-8; unlike the JSON builder, it adds no
            // tenantId header.
            RequestBody requestBody = RequestBody.create(MEDIA_TYPE_MARKDOWN, content);
            request = new Request.Builder().url(url).post(requestBody).build();
        }

        return request;
    }

    /**
     * 拼装Url参数
     * <p>
     * 属于高频操作（使用StringBuilder）
     *
     * @param url
     * @return
     */
    private static String urlJoint(String url, Map<String, String> params) {
        // Null means the URL was empty or the client was not initialized.
        String result = null;
        if (DevStringTool.isEmpty(url)) {
            DevLoggerTool.eTag(TAG, "urlJoint() -> url is empty");
        } else if (DevObjectTool.isEmpty(sHttpClient)) {
            DevLoggerTool.eTag(TAG, "urlJoint() -> Did you call init method in HttpManager?");
        } else {
            StringBuilder builder = new StringBuilder("");
            builder.append(url);
            // With null params the loop is skipped and the URL comes back unchanged.
            if (params == null) {
                params = new HashMap<>();
            } else {
                boolean isFirstAppend = true;
                Set<Map.Entry<String, String>> entryset = params.entrySet();
                for (Map.Entry<String, String> entry : entryset) {
                    if (isFirstAppend && !url.contains("?")) {
                        builder.append("?");
                        isFirstAppend = false;
                    } else {
                        builder.append("&");
                    }
                    builder.append(entry.getKey());
                    builder.append("=");
                    // A null value is written as a single space, so {b=null} appends b= followed
                    // by a space.
                    if (entry.getValue() == null) {
                        builder.append(" ");
                    } else {
                        // Keys and values are appended exactly as given; no encoding is applied
                        // here.
                        builder.append(entry.getValue());
                    }
                }
            }
            result = builder.toString();
        }
        return result;
    }


    //======================================================OK异步的方式访问网路 end===================================================================================


    //======================================================OK文件上传下载 start===================================================================================

    /**
     * 用于没有服务器端约束的文件上传(向前台开放)
     *
     * @param url            （必须）
     * @param filePath       （必须）
     * @param fileName       （必须）
     * @param fileKey        （必须）
     * @param myDataCallBack （必须）
     */
    public void upLoadMultiFileSimple(String url, String filePath, String fileName, String fileKey, final DataCallBack myDataCallBack) {
        // Logs the inputs before any check, so this line appears even when the URL is empty.
        DevLoggerTool.iTag(TAG, url + "---" + fileName + "---" + fileKey);
        if (DevStringTool.isEmpty(url)) {
            DevLoggerTool.eTag(TAG, "upLoadMultiFileSimple() -> url is empty");
        } else if (DevObjectTool.isEmpty(sHttpClient)) {
            DevLoggerTool.eTag(TAG, "upLoadMultiFileSimple() -> Did you call init method in HttpManager?");
        } else {
            // The file at filePath is sent as application/octet-stream; fileName is only the name
            // given in the part header and is not used to find the file.
            File file = new File(filePath);
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            // A multipart/form-data body with exactly one part, named fileKey, and no other form
            // fields.
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart(fileKey, fileName, fileBody)
                    .build();
            // Null params leave the URL unchanged; it goes through urlJoint only for its URL and
            // init checks.
            url = urlJoint(url, null);
            final Request request = new Request.Builder().url(url).post(requestBody).build();
            Call call = sHttpClient.newCall(request);
            myDataCallBack.onBefore(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    DevLoggerTool.eTag(TAG, e, "upLoadMultiFileSimple() -> 基于http的文件上传失败");
                    myDataCallBack.requestFailure(request, e);
                }

                @Override
                public void onResponse(Call call, final Response response) {
                    String resultStr = response.body().string();
                    myDataCallBack.requestSuccess(resultStr);
                }
            });
            myDataCallBack.onAfter();
        }
    }

    /**
     * 异步基于post的文件上传（向前台开放）
     *
     * @param url
     * @param files
     * @param fileKeys
     * @param myParams
     * @param myDataCallBack
     */
    public void upLoadMultiFile(String url, File[] files, String[] fileKeys, Map<String, String> myParams, final DataCallBack myDataCallBack) {
        if (DevStringTool.isEmpty(url)) {
            DevLoggerTool.eTag(TAG, "upLoadMultiFile() -> url is empty");
        } else if (DevObjectTool.isEmpty(sHttpClient)) {
            DevLoggerTool.eTag(TAG, "upLoadMultiFile() -> Did you call init method in HttpManager?");
        } else {
            if (myParams == null) {
                myParams = new HashMap<>();
            }
            // Here too the URL gets no query parameters; myParams is sent inside the body instead.
            url = urlJoint(url, null);
            FormBody.Builder builder = new FormBody.Builder();
            addMapParmsToFromBody(myParams, builder);
            FormBody formBody = builder.build();
            MultipartBody.Builder builder2 = new MultipartBody.Builder();
            // The text parameters are built as a url-encoded form body and added as the first
            // multipart part, ahead of all the files.
            builder2.setType(MultipartBody.FORM).addPart(formBody);
            // With a null files array, only the parameter part is sent.
            if (files != null) {
                int index = 0;
                for (File file : files) {
                    String fileName = file.getName();
                    // Each part's content type is guessed from the file name, and names the
                    // platform table does not know get application/octet-stream.
                    RequestBody fileBody = RequestBody.create(MediaType.parse(guessMimeType(fileName)), file);
                    // fileKeys[index] names the field for files[index], so fileKeys needs at least
                    // as many entries as files; the Content-Disposition header is written by hand
                    // with the file's own name.
                    builder2.addPart(Headers.of("Content-Disposition",
                            "form-data; name=\"" + fileKeys[index] + "\"; filename=\""
                                    + fileName + "\""), fileBody);
                    index++;
                }
            }
            final Request request = new Request.Builder().url(url).post(builder2.build()).build();
            Call call = sHttpClient.newCall(request);
            myDataCallBack.onBefore(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    DevLoggerTool.eTag(TAG, e, "upLoadMultiFile() -> 基于http的文件上传失败");
                    // call.request() is the same request that was built above and passed to
                    // onBefore.
                    myDataCallBack.requestFailure(call.request(), e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    String resultStr = response.body().string();
                    myDataCallBack.requestSuccess(resultStr);
                }
            });
            myDataCallBack.onAfter();
        }
    }

    /**
     * 确定媒体文件的类型
     *
     * @param path （需要是带文件名称的）
     * @return
     */
    private String guessMimeType(String path) {
        // Looks the name up in the JDK's file-name content-type table; names it does not recognise
        // fall back to application/octet-stream below.
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(path);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    /**
     * 异步下载文件
     *
     * @param url
     * @param destFileDir    到底存到哪
     * @param myDataCallBack
     */
    public void downLoadFileAsyn(final String url, final String fileName, final String destFileDir, final DataCallBack myDataCallBack) {
        // Unlike the other async methods, a download never calls onBefore or onAfter; its only
        // signals are requestFailure and the path passed to requestSuccess.
        if (DevStringTool.isEmpty(url)) {
            DevLoggerTool.eTag(TAG, "downLoadFileAsyn() -> url is empty");
        } else {
            DevLoggerTool.iTag(TAG, "url:" + url);
            if (DevObjectTool.isEmpty(sHttpClient)) {
                DevLoggerTool.eTag(TAG, "downLoadFileAsyn() -> Did you call init method in HttpManager?");
            } else {
                //不需要onBefore方法
                DevFileTool.createFolder(destFileDir);
                // destFileDir was created just above, before the request is sent, so the folder
                // exists even if the download fails.
                String joinedUrl = urlJoint(url, null);
                final Request request = new Request.Builder().url(joinedUrl).build();
                sHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        DevLoggerTool.eTag(TAG, e, "downLoadFileAsyn() -> 文件下载失败");
                        myDataCallBack.requestFailure(call.request(), e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // Unlike the string methods, a response with an unsuccessful status counts
                        // as a failure here: the body is closed and requestFailure gets an
                        // IOException such as "Unexpected code 404".
                        if (!response.isSuccessful()) {
                            response.body().close();
                            myDataCallBack.requestFailure(call.request(), new IOException("Unexpected code " + response.code()));
                            return;
                        }
                        InputStream is = null;
                        // The body is copied up to 2048 bytes per read, so a 5000-byte file needs
                        // at least three reads before read returns -1.
                        byte[] buf = new byte[2048];
                        int len;
                        FileOutputStream fos = null;
                        //拿到字节流
                        is = response.body().byteStream();

                        //将文件下载保存到一个文件中
                        File file;
                        //未指定文件名时从下载链接中取名字
                        String mFileName = null;
                        // With no name given, the last URL segment is used and an existing file of
                        // that name is overwritten; with a name given, generateFileName picks one
                        // that is not yet taken.
                        if (DevStringTool.isEmpty(fileName)) {
                            mFileName = getFileName(url);
                            file = new File(destFileDir, mFileName);
                        } else {
                            file = generateFileName(destFileDir, fileName);
                        }
                        try {
                            fos = new FileOutputStream(file);
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                            fos.flush();

                        } catch (IOException e) {
                            // On a read or write error, requestFailure is called and the success
                            // callback is skipped; the finally block still closes both streams.
                            DevLoggerTool.eTag(TAG, e, "downLoadFileAsyn() -> 文件下载异常");
                            myDataCallBack.requestFailure(call.request(), e);
                            return;
                        } finally {
                            // Each stream is closed in its own try, so a failure closing one does
                            // not stop the other from closing.
                            try {
                                if (is != null)
                                    is.close();
                            } catch (IOException e) {
                                DevLoggerTool.eTag(TAG, e, "downLoadFileAsyn() -> 文件流关闭异常");
                            }
                            try {
                                if (fos != null)
                                    fos.close();
                            } catch (IOException e) {
                                DevLoggerTool.eTag(TAG, e, "downLoadFileAsyn() -> 文件流关闭异常");
                            }
                        }
                        //第一个参数为文件的绝对路径
                        sendSuccessResultCallback(file.getAbsolutePath(), myDataCallBack);
                    }
                });
            }
        }
    }

    /**
     * 获取一个基础文件的有效地址名字
     *
     * @param destDir
     * @param fileName
     * @return
     */
    public File generateFileName(String destDir, String fileName) {
        // Tries fileName, then 1_fileName, 2_fileName and so on until a name is free in destDir;
        // with report.pdf and 1_report.pdf present it returns 2_report.pdf. It only picks the name
        // and creates no file.
        File file = null;
        boolean checkNum = true;
        int i = 0;
        while (checkNum) {
            if (i == 0) {
                file = new File(destDir, fileName);
            } else {
                file = new File(destDir, i + "_" + fileName);
            }
            if (file.exists()) {
                i++;
            } else {
                checkNum = false;
            }
        }
        return file;
    }

    /**
     * 从下载链接中拿到保存名字
     *
     * @param url             这个下载连接最好是短连接
     * @return
     */
    public String getFileName(String url) {
        // Unlike generateFileName, this needs the client to be initialized and returns null when
        // it is not.
        String name = null;
        if (DevStringTool.isEmpty(url)) {
            DevLoggerTool.eTag(TAG, "getFileName() -> url is empty");
        } else if (DevObjectTool.isEmpty(sHttpClient)) {
            DevLoggerTool.eTag(TAG, "getFileName() -> Did you call init method in HttpManager?");
        } else {
            int index = url.lastIndexOf("/");
            if (index < 0) {
                name = url;
            } else {
                name = url.substring(index + 1, url.length());
            }
        }
        return name;
    }


    /**
     * 发送成功的回调
     *
     * @param myDataCallBack
     */
    private void sendSuccessResultCallback(final String absolutePathName, final DataCallBack myDataCallBack) {
        //利用缓存线程池执行
        DevThreadTool.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a DevThreadTool cached-pool thread, not the thread that ran the HTTP
                // callback; the string passed on is the saved file's absolute path, not a response
                // body.
                if (myDataCallBack != null) {
                    myDataCallBack.requestSuccess(absolutePathName);
                }
            }
        });
    }

    //======================================================OK文件上传下载 end===================================================================================

}
