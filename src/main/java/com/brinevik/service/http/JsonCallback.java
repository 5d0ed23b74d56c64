/*
 * Handles a JSON API response. The body is optionally decrypted, then parsed as a JSON object. The
 * handler reads the status, message and payload fields named by the static ResponseKeys, stores
 * them in a ResponseData, and then calls onSuccess with the payload deserialized by Gson. Failures
 * reach onFailure with a code: -700 when the server reports failure, -800 when the payload does
 * not fit the target type, -801 when the body cannot be parsed, -901 for an unverified
 * certificate, -900 for other transport errors, or the HTTP status itself. keys and decryptor are
 * static and shared by every callback.
 */
package com.brinevik.service.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.brinevik.net.AsyncResponseHandler;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.apache.http.protocol.HTTP;

/**
 * Api调用返回的回调
 */
public abstract class JsonCallback<T> extends AsyncResponseHandler {

    /**
     * Set once the body parses as a JSON object; it stays null if parsing failed before that
     * point.
     */
    private ResponseData response;

    private String decryptKey = null;

    /**
     * Shared by all instances.
     */
    private static ResponseKeys keys = new DefaultResponseKeys();

    /**
     * Null when built with JsonCallback(String); resultType then reads the type argument from the
     * subclass.
     */
    private Class<T> responseClass;

    /**
     * Set for all instances by setDecryptor; while it is null, no body is decrypted.
     */
    private static Decryptor decryptor = null;

    /**
     * 构建对象
     *
     * @param clsz
     * @param charset
     * @param key     解密的密钥为空时，表示不传解密密钥，因此不做解密处理
     */
    public JsonCallback(Class<T> clsz, String charset, String key) {
        super(charset);
        decryptKey = key;
        responseClass = clsz;
    }

    /**
     * 构建一个回调对象
     *
     * @param key
     */
    public JsonCallback(String key) {
        // Uses the superclass's default charset and no response class.
        decryptKey = key;
    }

    /**
     * 构建一个回调对象
     *
     * @param clsz
     * @param key
     */
    public JsonCallback(Class<T> clsz, String key) {
        this(clsz, HTTP.UTF_8, key);
    }

    @Override
    public void onHttpSuccess(int httpStatusCode, Header[] headers, String content) {
        // Decrypts only when a key was given, a decryptor is set and the body does not start with
        // '{'. A plain JSON body therefore passes through even when a key is present.
        if (decryptKey != null && decryptor != null
                && !content.startsWith("{"))    // 如果内容不是以{开头，则需要解密
            content = decryptor.decrypt(content, decryptKey);

        boolean isSucceeded = false;
        try {
            // parse message
            JsonParser jsonParser = new JsonParser();
            Gson gson = new Gson();
            String msg = "";
            // A body that is valid JSON but not an object, such as an array, throws
            // IllegalStateException here and is reported as -801.
            JsonObject jsonObject = jsonParser.parse(content)
                    .getAsJsonObject();

            String successKey = keys.successKey();
            // A missing success field leaves isSucceeded false, so the response ends in
            // onFailure(-700).
            if (jsonObject.has(successKey)) {
                JsonElement je = jsonObject.get(successKey);
                isSucceeded = je.getAsBoolean();
            }

            // 解析消息文本
            String messageKey = keys.messageKey();
            if (jsonObject.has(messageKey)) {
                JsonElement je = jsonObject.get(messageKey);
                // A JSON null message becomes "". An object or array in this field throws, and the
                // response ends as -801.
                if (je.isJsonNull()) {
                    msg = "";
                } else {
                    msg = je.getAsString();
                }
            }

            // code holds the HTTP status as text; extra is always "".
            this.response = new ResponseData(String.valueOf(httpStatusCode), "", msg);
            this.response.setJson(jsonObject);
            this.response.setRawBody(content);

            /*
             * parse data start
			 */
            String resultKey = keys.resultKey();
            if (jsonObject.has(resultKey)) { // if exist "result" element
                // If success is true and result is present, the parsed result goes to onSuccess.
                // If success is true and result is absent, onSuccess gets null. If success is
                // false, the call is onFailure(-700, msg) either way.
                if (isSucceeded) { // if succeeded parse the object
                    JsonElement element = jsonObject.get(resultKey);
                    try {
                        T obj = gson.fromJson(element, resultType());
                        // handleData swallows exceptions thrown by onSuccess, here and for
                        // onSuccess(null) below.
                        handleData(obj);
                    } catch (JsonSyntaxException e) {
                        // -800 is used only when the result element cannot be read as the target
                        // type.
                        reportError(-800);
                    }
                } else {
                    onFailure(-700, msg);
                }
            } else { // if not exist "result"
                if (isSucceeded) {
                    handleData(null);
                } else {
                    onFailure(-700, msg);
                }
            }
        } catch (ApiException ex) {
            // Rethrown wrapped, so it escapes this handler instead of becoming a failure callback.
            throw new IllegalArgumentException(ex);
        } catch (JsonSyntaxException | IllegalStateException ex) {
            // 服务器数据异常则解析出错
            reportError(-801);
        } catch (Exception ex) {
            // Any other exception during parsing, including one thrown from onFailure(-700), is
            // reported as -801.
            reportError(-801);
        }
    }

    @Override
    public void onHttpFailure(int statusCode, Header[] headers,
                                       String content, Throwable error) {
        error.printStackTrace();
        if (error instanceof HttpResponseException) {//如果错误是通信错误，则提示通信异常并显示服务器原来的消息
            HttpResponseException httpError = (HttpResponseException) error;
            // An HTTP error passes its own status code and message to onFailure.
            this.onFailure(httpError.getStatusCode(), httpError.getMessage());
        } else if (error instanceof javax.net.ssl.SSLPeerUnverifiedException) {//如果是证书验证异常，则显示证书异常消息
            reportError(-901);
        } else {//其他通信异常
            reportError(-900);
        }
    }

    /**
     * For class UserCallback extends JsonCallback<User>, this resolves to User. An anonymous new
     * JsonCallback<List<User>>(key){} keeps List<User>. When the direct superclass is not
     * parameterized, Object is used, and Gson then yields generic maps and lists.
     */
    private Type resultType() {
        if (responseClass != null) {
            return responseClass;
        }
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    /**
     * 解析数据后的处理
     */
    private void handleData(T data) {
        // Exceptions thrown by onSuccess are discarded, so they never reach onFailure.
        try {
            onSuccess(data);
        } catch (Exception ex) {
            // just ignore
        }
    }

    /**
     * 报告错误
     *
     * @param errorCode
     */
    private void reportError(int errorCode) {
        // The message text for the code comes from ErrorCodes.
        String msg = com.brinevik.service.http.ErrorCodes.getMessage(errorCode);
        onFailure(errorCode, msg);
    }

    /**
     * 抽象方法成功的时候
     */
    public abstract void onSuccess(T data);

    /**
     * 失败时的处理抽象方法
     */
    public abstract void onFailure(int statusCode, String message);

    /**
     * 设置解密处理类
     *
     * @param decryptor
     */
    public static void setDecryptor(Decryptor decryptor) {
        JsonCallback.decryptor = decryptor;
    }

    /**
     * 返回回调中的服务器数据
     *
     * @return
     */
    public ResponseData getResponse() {
        return response;
    }

    /**
     * 解析数据对象
     *
     */
    public static class ResponseData {
        /**
         * These are fixed at construction; json and rawBody are filled in afterwards through
         * package-private setters.
         */
        private final String code;

        private final String extra;

        private final String message;

        private JsonObject json;

        private String rawBody;

        public ResponseData(String code, String extra, String message) {
            this.code = code;
            this.message = message;
            this.extra = extra;
        }

        public String getMessage() {
            return message;
        }

        void setJson(JsonObject json) {
            this.json = json;
        }

        void setRawBody(String body) {
            this.rawBody = body;
        }
    }

    /**
     * 解析用的基本StringKey信息
     */
    public interface ResponseKeys {

        /**
         * 定义返回的返回状态的字段
         *
         * @return
         */
        String successKey();

        /**
         * 定义返回的消息的字段
         *
         * @return
         */
        String messageKey();

        /**
         * 定义返回的具体数据的字段
         *
         * @return
         */
        String resultKey();
    }
}
