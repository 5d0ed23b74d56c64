/*
 * Shows a signing page or a whiteboard in a WebView, loaded from the URL passed in the EXTRA_URL
 * extra, with a back button and a title copied from the page. When the URL contains "sign.html",
 * screen sharing starts on open and is stopped by the back button, the back key or a completed
 * signature. The page calls back through a JavaScript bridge named AndroidJS, whose methods close
 * the activity and, for a signature image URL or a user id, return the value as an OK activity
 * result.
 */
package com.belnoro.videoui.ui;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnoro.video.provider.RtcSignalManager;
import com.belnoro.videoui.R;

import java.lang.ref.WeakReference;

public class SignWebviewActivity extends AppCompatActivity implements View.OnClickListener {

    private WebView webView;
    private AppCompatImageView backButton;
    private AppCompatTextView titleView;
    /**
     * Intent extra key under which callers pass the page URL.
     */
    public static String EXTRA_URL = "URL";
    /**
     * Read once in initWebView and checked again by the back handlers to decide whether screen
     * sharing must stop.
     */
    private String url;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.videoui_sign_webview_fragment);
        initWebView();
    }

    protected void initWebView() {
        webView = (WebView) findViewById(R.id.webview);
        backButton = (AppCompatImageView) findViewById(R.id.back);
        titleView = (AppCompatTextView) findViewById(R.id.title);
        backButton.setOnClickListener(this);

        url = getIntent().getStringExtra(EXTRA_URL);
        // Screen sharing is tied to the signing page only and is not started for the whiteboard
        // page.
        if (url.contains("sign.html")) RtcSignalManager.getInstance().startShareScreen();
        webView.loadUrl(url);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                // http and https links stay in this WebView, and other schemes go to an
                // ACTION_VIEW intent. If starting that intent throws, false is returned so the
                // WebView handles the link itself.
                boolean ret = false;
                try {
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        view.loadUrl(url);
                        ret = true;
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                                   Uri.parse(url));
                        startActivity(intent);
                        ret = true;
                    }
                } catch (Exception e) {
                    ret = false;
                }
                return ret;
            }


            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler,
                                           SslError error) {
                // Any certificate error cancels the load instead of continuing.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view,
                                        int errorCode,
                                        String description,
                                        String failingUrl) {
                super.onReceivedError(view,
                                      errorCode,
                                      description,
                                      failingUrl);
            }

            @Override
            public void onPageFinished(WebView view,
                                       String url) {

            }
        });
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view,
                                        String title) {
                super.onReceivedTitle(view,
                                      title);
                // The page title reported by the WebView becomes the toolbar title.
                titleView.setText(title);
            }
        });
        // Page scripts reach the bridge under the global name AndroidJS.
        webView.addJavascriptInterface(new AndroidJS(this),
                                       "AndroidJS");
    }

    @Override
    public void onBackPressed() {
        if (url.contains("sign.html")) RtcSignalManager.getInstance()
                .stopShareScreen();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }


    /**
     * Ends a signing session by stopping screen sharing and returning the image URL under the
     * "imageurl" extra.
     */
    public void finishWithImageUrl(String imageUrl) {
        RtcSignalManager.getInstance()
                .stopShareScreen(); // 停止共享屏幕
        Intent data = new Intent();
        data.putExtra("imageurl",
                      imageUrl);
        setResult(RESULT_OK,
                  data);
        finish(); // 关闭页面
    }

    /**
     * Returns the user id under the "userid" extra without touching screen sharing.
     */
    public void finishWithUserId(String userid) {
        Intent data = new Intent();
        data.putExtra("userid",
                      userid);
        setResult(RESULT_OK,
                  data);
        finish(); // 关闭页面
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            if (url.contains("sign.html")) RtcSignalManager.getInstance()
                    .stopShareScreen();
            finish();
        }
    }

    /**
     * Holds the activity only weakly, so the bridge kept by the WebView does not keep a finished
     * activity alive.
     */
    private static class AndroidJS {

        private WeakReference<SignWebviewActivity> activityRef;

        public AndroidJS(SignWebviewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @JavascriptInterface
        public void overSign(String s) {
            SignWebviewActivity activity = activityRef.get();
            if (activity != null) activity.finishWithImageUrl(s);
            // Clearing the reference means only the first signature is delivered, and later calls
            // find no activity.
            activityRef.clear();
        }

        @JavascriptInterface
        public void overWhiteBoard() {
            SignWebviewActivity activity = activityRef.get();
            // The whiteboard closes without setting a result.
            if (activity != null) activity.finish();
        }

        @JavascriptInterface
        public void setUserId(String userid) {
            SignWebviewActivity activity = activityRef.get();
            if (activity != null) activity.finishWithUserId(userid);
        }
    }
}
