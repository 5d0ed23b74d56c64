package com.belnoro.network.bean;

import com.belnoro.global.UserProfile;

/**
 * Query of the current customer's info.
 */
public class CustomerInfoRequest {
    private String tenantId = UserProfile.getInstance().getTenantId();
    private String userId = UserProfile.getInstance().getUserPhoneNum();
}
