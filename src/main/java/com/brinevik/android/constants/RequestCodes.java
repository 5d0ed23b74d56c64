package com.brinevik.android.constants;

public class RequestCodes {

    /**
     * Request code of the permission screen; the screens test it as AppConfig.eventCodeBase.
     */
    public static final int PERMISSION_REQUEST_CODE = 0x800;
}
