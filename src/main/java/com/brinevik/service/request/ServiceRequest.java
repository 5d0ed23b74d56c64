package com.brinevik.service.request;

import com.brinevik.service.params.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * One call of a server service ("service/method"). The body is a JSON object holding the
 * transaction code under "txcode" and each parameter under its own name.
 */
public class ServiceRequest extends RequestParams {

    private final String txcode;

    public ServiceRequest(String txcode) {
        this.txcode = txcode;
    }

    /**
     * Same as put.
     */
    public void addParam(String key, String value) {
        put(key, value);
    }

    @Override
    public String getParamString() {
        JSONObject json = new JSONObject();
        try {
            json.put("txcode", txcode);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    @Override
    public String getContentType() {
        return "application/json; charset=UTF-8";
    }
}
