package com.belnoro.basicsnet.network.internet;

import java.io.IOException;

/**
 * The result of an enqueued call.
 */
public interface Callback {
    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response);
}
