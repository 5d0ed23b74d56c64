package com.brinevik.mbank.psbc.management.android.widget.datepicker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.brinevik.mbank.psbc.management.R;
import com.brinevik.mbank.psbc.management.android.widget.datepicker.adapter.NumericWheelAdapter;

import java.util.Calendar;

/**
 * 时间(HH:mm)选择框，与DatePickerDialog相同的底部面板，时、分两个滚轮
 */
public class TimePickerDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private WebView webView;
    private String elementId;
    private String callback;

    private WheelView hourWheel;
    private WheelView minuteWheel;

    /**
     * @param activity 上下文
     * @param webView 接收js回调的WebView
     * @param elementId 页面元素id，隐藏时回传
     * @param callback 确定回调
     * @param text 初始时间 HH:mm
     */
    public TimePickerDialog(Activity activity, WebView webView, String elementId, String callback, String text) {
        super(activity, R.style.TranslucentNoFrameDialogStyle);
        this.activity = activity;
        initViews();
        setValues(webView, elementId, callback, text);
    }

    private void initViews() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.datepicker_panel, null);
        FrameLayout titleLayout = (FrameLayout) contentView.findViewById(R.id.flayout_datepicker_title);
        FrameLayout contentLayout = (FrameLayout) contentView.findViewById(R.id.flayout_datepicker_content);
        titleLayout.findViewById(R.id.btnPickerCancel).setOnClickListener(this);
        titleLayout.findViewById(R.id.btnPickerOK).setOnClickListener(this);
        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View timeView = LayoutInflater.from(activity).inflate(R.layout.datepicker_time, null);
        hourWheel = (WheelView) timeView.findViewById(R.id.wlvTimePickerHour);
        minuteWheel = (WheelView) timeView.findViewById(R.id.wlvTimePickerMinute);
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(activity, 0, 23, "%02d");
        hourAdapter.setLabel("时");
        NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(activity, 0, 59, "%02d");
        minuteAdapter.setLabel("分");
        hourWheel.setVisibleItems(7);
        hourWheel.setViewAdapter(hourAdapter);
        hourWheel.setCyclic(true);
        minuteWheel.setVisibleItems(7);
        minuteWheel.setViewAdapter(minuteAdapter);
        minuteWheel.setCyclic(true);
        contentLayout.addView(timeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        getWindow().setWindowAnimations(R.style.bottom_show_dialog_anim_style);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(true);
    }

    private void setValues(WebView webView, String elementId, String callback, String text) {
        this.webView = webView;
        this.elementId = elementId;
        this.callback = callback;
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        String[] parts = String.valueOf(text).split(":");
        if (parts.length == 2) {
            try {
                hour = Integer.parseInt(parts[0].trim());
                minute = Integer.parseInt(parts[1].trim());
            } catch (NumberFormatException e) {
            }
        }
        hourWheel.setCurrentItem(hour);
        minuteWheel.setCurrentItem(minute);
    }

    public void reshow() {
        super.show();
        if (webView != null) {
            webView.loadUrl("javascript:Fw.Calendar.onShow()");
        }
    }

    public void reshowWith(Activity activity, WebView webView, String elementId, String callback, String text) {
        setValues(webView, elementId, callback, text);
        reshow();
    }

    @Override
    public void cancel() {
        hide(false);
    }

    @Override
    public void onClick(View view) {
        hide(view.getId() == R.id.btnPickerOK);
    }

    private void hide(boolean confirmed) {
        super.dismiss();
        if (webView == null) {
            return;
        }
        webView.loadUrl("javascript:Fw.Calendar.onHidden('" + toJsStringContent(elementId) + "')");
        if (confirmed) {
            String time = String.format("%02d:%02d", hourWheel.getCurrentItem(), minuteWheel.getCurrentItem());
            webView.loadUrl("javascript:" + callback + "('" + time + "')");
        }
    }

    private static String toJsStringContent(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isLetterOrDigit(c) || c == '.' || c == '_' || c == '-' || c == '/' || c == ' ' || c == ':') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
