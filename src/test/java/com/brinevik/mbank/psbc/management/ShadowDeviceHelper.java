package com.brinevik.mbank.psbc.management;

import com.brinevik.utils.DeviceHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The phone's root state, which a test sets: DeviceHelper.isRooted looks for su files that a phone has, not this machine. */
@Implements(DeviceHelper.class)
public class ShadowDeviceHelper {

    public static boolean rooted;

    @Implementation
    protected static boolean isRooted() {
        return rooted;
    }
}
