package com.belnoro.network.provider;

import com.belnoro.network.bean.FaceFindResponse;

/**
 * to inform the status of face find result
 */
public interface FaceFindListener {
    /**
     * onSuccess passes the found faces response; onFail carries no reason.
     */
    void onSuccess(FaceFindResponse response);
    void onFail();

}
