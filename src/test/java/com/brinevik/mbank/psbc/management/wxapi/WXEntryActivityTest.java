package com.brinevik.mbank.psbc.management.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.brinevik.mbank.psbc.management.R;
import com.brinevik.mbank.psbc.management.wxshare.WeChatShare;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** WeChat's answer, sent the way the open SDK sends it, reaches WXEntryActivity: result dialog, and on success the page callback. */
    private WebView deliver(int errCode) {
        Application app = RuntimeEnvironment.getApplication();
        WebView webView = new WebView(app);
        new WeChatShare(app, webView, "shareDone");
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.token = "com.tencent.mm.openapi.token";
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token"); // WeChat marks its messages so
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return webView;
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.sc_dialog_msg_txt)).getText().toString();
    }

    @Test
    public void successShowsResultAndCallsPage() {
        WebView webView = deliver(BaseResp.ErrCode.ERR_OK);
        assertEquals("分享成功", dialogMessage());
        assertEquals("javascript:shareDone()", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void cancelShowsResultWithoutCallback() {
        WebView webView = deliver(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("分享取消", dialogMessage());
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }
}
