/*
 * Declares one callback, over, which carries no result data.
 */
package com.belnoro.network.provider;

public interface OnGetHistoryBySessionIdListener {
    void over();
}
