// Stand-in for the obfuscated Ion FutureCallback (Ion is not served): a(error, result) ends a request.
package com.a.a.b;

public interface f<T> {
    void a(Exception error, T result);
}
