/*
 * Holds mutable static settings: the app code, server URLs, preference key names, request and
 * permission codes, and event codes. applyUrls overwrites the URL fields, and initUrls passes them
 * on to StoragePaths, one URL per directory setting.
 */
package com.brinevik.mbank.psbc.management.config;

import com.brinevik.service.StoragePaths;

/**
 * 应用配置
 */
public class AppConfig {
    /**
     * The URL defaults below stay in effect until applyUrls replaces them.
     */
    public static String appCode               = "001";
    public static String baseUrl               = "https://portal.example:8443/mdc";
    public static String imageUrl              = "https://portal.example:8443/mdc/images";
    public static String defaultImageUrl       = "https://portal.example:8443/mdc/images/default";

    //访问服务器根地址
    public static String portalUrl              = "https://portal.example:8443/mdc";
    public static String fingerStatusKey       = "FINGER_STATUS";
    public static String lastRememberAccountKey = "LAST_REMEMBER_ACCOUNT";
    public static String firstPwdLoginKey       = "FIRST_PWD_LOGIN";

    public static int takePhotoRequestCode            = 0x111;
    public static int pickPhotoRequestCode            = 0x112;
    public static int fileChooserRequestCode          = 0x211;
    public static int scanRequestCode                 = 0x113;
    public static int fileChooserCameraPermissionCode = 0x114;
    public static int liveCheckRequestCode            = 0x115;
    public static int pickImagesRequestCode           = 0x116;
    public static int recordAudioPermissionCode       = 0x117;

    /**
     * The event codes count up from eventCodeBase, with the two permission codes placed among them
     * at 0x803 and 0x808.
     */
    public static int eventCodeBase                 = 0x800;
    public static int eventCodeOpen                 = 0x801;
    public static int eventCodeClose                = 0x802;
    public static int callPhonePermissionCode       = 0x803;
    public static int eventCodeSync                 = 0x804;
    public static int eventCodeReset                = 0x805;
    public static int eventCodeLogin                = 0x806;
    public static int eventCodeLogout               = 0x807;
    public static int liveCheckCameraPermissionCode = 0x808;
    public static int eventCodeLoad                 = 0x809;

    public static int pdfRequestCode                = 0x1011;
    public static int pdfClosedCode                 = 0x1001;

    /**
     * 设置页保存的服务、资源、菜单地址（依次）生效
     */
    public static void applyUrls(String serviceUrl, String resourceUrl, String menuUrl)
    {
        // The service URL feeds both baseUrl and portalUrl.
        baseUrl = serviceUrl;
        portalUrl = serviceUrl;
        imageUrl = resourceUrl;
        defaultImageUrl = menuUrl;
        // Without this call, StoragePaths would keep the old URLs.
        initUrls();
    }

    public static void initUrls()
    {
        // The root dir comes from baseUrl, the log dir from imageUrl and the temp dir from
        // defaultImageUrl.
        StoragePaths.setRootDir(baseUrl);
        StoragePaths.setLogDir(imageUrl);
        StoragePaths.setTempDir(defaultImageUrl);

        // These three are derived from portalUrl. With the default values, the download dir equals
        // the default imageUrl and the image dir equals defaultImageUrl.
        StoragePaths.setCacheDir(portalUrl);
        StoragePaths.setDownloadDir(portalUrl + "/images");
        StoragePaths.setImageDir(portalUrl + "/images/default");
    }
}
