/*
 * Declares a single callback that reports whether an operation succeeded.
 */
package com.belnoro.network.imp;

public interface InnerInterface
{
    void onResult(boolean success);
}
