/*
 * Shows a non-cancelable dialog with an animated frame sequence, a progress number, a title and an
 * underlined link that opens a web page. showLoading inflates the layout and stores the view
 * references and the activity in static fields, so setProgress and setTitleText always act on the
 * views from the most recent showLoading call. The animation is started by running the dialog
 * itself as a Runnable on a new thread.
 */
package com.brinevik.utils.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevik.basic.R;
import com.brinevik.utils.StringUtils;

/**
 * 加载进度条
 */
public class LoadingDialog extends Dialog implements Runnable {
    /**
     * Static, so each showLoading call overwrites these for every existing dialog.
     */
    public static LoadingDialog instance = null;
    public static DownloadLoadingView loadingView;
    private static TextView progressText;
    private static TextView tipsText;
    private static TextView titleText;
    private static TextView marketText;

    private static Activity activity;
    private static String message = "";

    public LoadingDialog(Context context, int themeResId, String value) {
        super(context, themeResId);
        // The context must be an Activity; any other Context fails this cast.
        activity = (Activity) context;
        message = value;
    }

    /**
     * Builds a fresh dialog on each call and returns it unshown; the caller must call show().
     */
    public static LoadingDialog showLoading(Activity context, String value) {

        View view = LayoutInflater.from(context).inflate(R.layout.download_progress_dialog, null);
        instance = new LoadingDialog(context, R.style.MyDialog, value);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // Back presses cannot dismiss it; it stays up until the code closes it.
        instance.setCancelable(false);
        loadingView = (DownloadLoadingView) view.findViewById(R.id.dlvDownload);
        progressText = (TextView) view.findViewById(R.id.tvDownloadProgress);
        tipsText = (TextView) view.findViewById(R.id.tvDownloadProgressTips);
        titleText = (TextView) view.findViewById(R.id.tvDownloadTitle);
        marketText = (TextView) view.findViewById(R.id.tvDownloadMarket);
        // Underlines the link text so it reads as a link.
        marketText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        setLoadingImages(loadingView);
        marketText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarket();
                marketText.setTextColor(Color.BLACK);
            }
        });
        instance.addContentView(view, params);
        // run() on this new thread only calls startAnim on the loading view.
        new Thread(instance).start();
        return instance;
    }

    public void setProgress(int progress) {
        // Sets the bare number with no percent sign; for example, 42 shows as "42".
        progressText.setText(progress + "");
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    /**
     * Gives the twelve frames to the view in order, from 000 to 011.
     */
    private static void setLoadingImages(DownloadLoadingView loadingView) {
        int[] imageIds = new int[]{R.drawable.download_loading_000, R.drawable.download_loading_001,
                R.drawable.download_loading_002, R.drawable.download_loading_003,
                R.drawable.download_loading_004, R.drawable.download_loading_005,
                R.drawable.download_loading_006, R.drawable.download_loading_007,
                R.drawable.download_loading_008, R.drawable.download_loading_009,
                R.drawable.download_loading_010, R.drawable.download_loading_011};
        loadingView.setImageIds(imageIds);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void run() {
        loadingView.startAnim();
    }

    private static void openMarket() {
        String uri = "https://download.example/app";
        if (!StringUtils.isBlank(uri)) {
            String url = uri.startsWith("http") ? uri : "http://" + uri;
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            activity.startActivity(intent);
        }
    }
}
