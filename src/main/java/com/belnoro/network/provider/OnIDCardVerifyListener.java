package com.belnoro.network.provider;

import com.belnoro.global.entity.IDCardResponse;

/**
 * to inform the status of idCard verification
 */
public interface OnIDCardVerifyListener {

    /**
     * onSuccess passes the verification response; onFail carries no reason.
     */
    void onSuccess(IDCardResponse response);

    void onFail();

}
