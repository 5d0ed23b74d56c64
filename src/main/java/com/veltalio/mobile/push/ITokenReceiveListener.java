package com.veltalio.mobile.push;

/**
 * Gets the push token, with its vendor prefix ("2_" Huawei, "3_" Xiaomi, "4_" OPPO).
 */
public interface ITokenReceiveListener {
    void onTokenReceive(String token);
}
