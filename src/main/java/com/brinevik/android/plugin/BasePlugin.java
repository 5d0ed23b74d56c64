package com.brinevik.android.plugin;

/**
 * Base of the objects that the web pages call through addJavascriptInterface.
 */
public class BasePlugin {

    /**
     * Turns a handler that a page hands over into a statement for "javascript:": a bare function
     * name gets "()".
     */
    public String handleJsFunc(String func) {
        if (func == null) {
            return "";
        }
        func = func.trim();
        // "" (no handler) and the hosts' own actions native_func / native_func_back pass unchanged
        if (func.isEmpty() || func.startsWith("native_func") || func.endsWith(")") || func.endsWith(";")) {
            return func;
        }
        return func + "()";
    }
}
