package com.belnoro.network.bean;

import com.belnoro.global.UserProfile;

/**
 * Query of the TopBusiness list for the user's tenant on the app chat channel.
 */
public class TopBusinessRequest {
    private String tenantId = UserProfile.getInstance().getTenantId();
    private String channel = "appchat";
}
