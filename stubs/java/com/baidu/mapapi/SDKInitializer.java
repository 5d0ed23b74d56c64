// Stand-in for the Baidu map SDK's initializer (not served): nothing to set up for the location stand-in.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
