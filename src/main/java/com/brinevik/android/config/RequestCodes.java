package com.brinevik.android.config;

public class RequestCodes {

    /**
     * Same code as com.brinevik.android.constants.RequestCodes, which the callers read back.
     */
    public static final int PERMISSION_REQUEST_CODE = com.brinevik.android.constants.RequestCodes.PERMISSION_REQUEST_CODE;
}
