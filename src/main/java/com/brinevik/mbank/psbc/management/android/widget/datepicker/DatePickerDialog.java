/*
 * Shows a bottom-anchored dialog with year, month and day wheels whose year range comes from start
 * and end dates parsed with a caller-supplied format, and whose initial position comes from
 * dateValue. When any wheel stops scrolling, the day wheel is rebuilt for the chosen year and
 * month, and the wheels are pulled back if the date falls before minDate or after maxDate. OK
 * applies the same range check and closes the dialog only when the date is in range. Every close
 * goes through dismissWithResult, which notifies the listeners and reports to the WebView through
 * javascript: URLs. The constructor must parse the dates before building the wheels, because the
 * year adapter uses startYear and endYear.
 */
package com.brinevik.mbank.psbc.management.android.widget.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.brinevik.mbank.psbc.management.R;
import com.brinevik.mbank.psbc.management.android.widget.datepicker.adapter.NumericWheelAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as the click listener for both title-bar buttons and routes them by view id in onClick.
 */
public class DatePickerDialog extends Dialog implements View.OnClickListener{
    private Button okButton;
    private Button cancelButton;
    
    private FrameLayout titleLayout;
    private FrameLayout contentLayout;
    
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    
    /**
     * Nothing in this class assigns these listeners, and every use checks them for null first.
     */
    protected DateSetListener dateSetListener;
    protected DialogStateListener stateListener;
    
    /**
     * Read only by setWindowLayout during construction, so changing it later does not change the
     * window flags.
     */
    protected boolean cancelable = true;
    
    // 包含父容器
    private View contentView;
    
    // 当前窗口上下文
    private Context context;
    
    public enum DialogResult {
        OK,
        CANCEL
    }
    
    public interface DialogStateListener {
        void onDialogShow(DatePickerDialog dialog);
        void onDialogDismiss(DatePickerDialog dialog, DialogResult result);
    }
    
    public interface DateSetListener {
        void onDateSet(DatePickerDialog dialog, String dateTime);
    }
    
    
    /**
     * These defaults stay in place when the start or end date fails to parse; a year wheel index
     * is always year minus startYear.
     */
    private int startYear = 1970;
    private int endYear = 2050;
    private String cancelCallback = "";
    private String okCallback = "";
    private String dateValue = "";
    private String dateFormat = "yyyy-MM-dd";
    
    /**
     * Set to the current time first and then replaced by the parsed start and end dates, so they
     * are not null after construction.
     */
    private Date minDate;
    private Date maxDate;
    
    private WebView webView;
    /**
     * @param context 上下文
     * @param startDate 开始日期
     * @param endDate 结束日期
     * @param dateFormat 日期格式
     * @param webView 接收js回调的WebView
     * @param cancelCallback 取消回调
     * @param okCallback 确定回调
     * @param dateValue 初始日期
     */
    public DatePickerDialog(Context context, String startDate, String endDate,String dateFormat, WebView webView, String cancelCallback, String okCallback, String dateValue) {
        // The constructor stores the callback data before parseDates and initViews, because
        // initWheels reads dateFormat and dateValue.
        super(context, R.style.TranslucentNoFrameDialogStyle);
        this.context = context;
        this.webView = webView;
        this.okCallback = okCallback;
        this.dateValue = dateValue;
        this.cancelCallback = cancelCallback;
        this.dateFormat = dateFormat;
        parseDates(startDate, endDate, dateFormat);
        this.initViews();
        this.setListeners();
    }
    
    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.datepicker_panel, null);
        
        titleLayout = (FrameLayout) contentView.findViewById(R.id.flayout_datepicker_title);
        contentLayout = (FrameLayout) contentView.findViewById(R.id.flayout_datepicker_content);
        
        cancelButton = (Button) titleLayout.findViewById(R.id.btnPickerCancel);
        okButton = (Button) titleLayout.findViewById(R.id.btnPickerOK);
        
        // The panel is attached to the dialog before the wheels are inserted into its content
        // frame.
        this.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        contentLayout.addView(createDateView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        // The window attributes are set after setContentView, once the dialog window holds the
        // inflated panel.
        this.getWindow().setWindowAnimations(R.style.bottom_show_dialog_anim_style);
        
        setWindowLayout();
    }
    
    /**
     * @param startDate 开始日期
     * @param endDate 结束日期
     */
    private void parseDates(String startDate, String endDate, String dateFormat) {
        // With "yyyy-MM-dd", a start of "2020-03-15" gives minDate 15 March 2020 and startYear
        // 2020.
        SimpleDateFormat df = new SimpleDateFormat(dateFormat);
        minDate = new Date();
        maxDate = new Date();
        // If endDate fails to parse after startDate succeeds, minDate keeps the parsed value,
        // while maxDate stays at the current time and endYear keeps its earlier value.
        try {
            minDate = df.parse(startDate);
            maxDate = df.parse(endDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(minDate);
            startYear = calendar.get(Calendar.YEAR);
            calendar.setTime(maxDate);
            endYear = calendar.get(Calendar.YEAR);
        } catch (ParseException e) {
            
        }
    }
    
    // 绑定监听事件
    private void setListeners() {
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }
    
    private void setWindowLayout() {
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        
        if (!cancelable) {
            // In non-cancelable mode, FLAG_NOT_TOUCH_MODAL passes touches outside the dialog to
            // the windows behind it, and FLAG_WATCH_OUTSIDE_TOUCH still delivers ACTION_OUTSIDE to
            // the dialog.
            params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        } else {
            params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            // A touch outside the dialog cancels it, which reaches the overridden dismiss and is
            // reported as CANCEL.
            setCanceledOnTouchOutside(true);
        }
        this.getWindow().setAttributes(params);
    }
    
    private View createDateView() {
        View view = LayoutInflater.from(context).inflate(R.layout.datepicker_date, null);
        yearWheel = (WheelView) view.findViewById(R.id.wlvDatePickerYear);
        // Each wheel shows seven rows, with the selected value in the middle.
        yearWheel.setVisibleItems(7);
        
        monthWheel = (WheelView) view.findViewById(R.id.wlvDatePickerMonth);
        monthWheel.setVisibleItems(7);
        
        dayWheel = (WheelView) view.findViewById(R.id.wlvDatePickerDay);
        dayWheel.setVisibleItems(7);
        
        // 初始化年、月、日
        initWheels();
        
        return view;
    }
    
    private NumericWheelAdapter yearAdapter;
    private NumericWheelAdapter monthAdapter;
    private NumericWheelAdapter dayAdapter;
    
    /**
     * 初始化日期选择控件
     */
    private void initWheels() {
        // Today's date is the fallback when dateValue is empty or does not match dateFormat.
        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH) + 1;
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        
        // The adapter covers startYear to endYear inclusive, so item 0 is startYear.
        yearAdapter = new NumericWheelAdapter(context, startYear, endYear);
        
        /*
         * 设置年、月、日WheelView的初始值
         */
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        try {
            Date date = sdf.parse(dateValue);
            calendar = Calendar.getInstance();
            calendar.setTime(date);
            curYear = calendar.get(Calendar.YEAR);
            curMonth = calendar.get(Calendar.MONTH) + 1;
            curDay = calendar.get(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
            
        }
        yearAdapter.setLabel("年");
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.addScrollingListener(scrollListener);
        yearWheel.addChangingListener(changeListener);
        // For example, startYear 2000 and curYear 2024 select item 24.
        yearWheel.setCurrentItem(curYear - startYear);
        yearWheel.setCyclic(false);
        
        monthAdapter = new NumericWheelAdapter(context,1,12);
        monthAdapter.setLabel("月");
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setCyclic(true);
        monthWheel.addScrollingListener(scrollListener);
        monthWheel.addChangingListener(changeListener);
        // Month items are 0-based, so March (3) is item 2.
        monthWheel.setCurrentItem(curMonth - 1);
        
        //设置及编辑日期选择控件
        initDayWheel(curYear, curMonth, curDay);
        dayWheel.setCyclic(true);
        // The day wheel gets the scroll listener but not the change listener.
        dayWheel.addScrollingListener(scrollListener);
    }
    
    /**
     * 依据月份更新日期的显示
     * 
     * @param year
     * @param month
     * @param currentDay
     */
    private void initDayWheel(int year, int month, int currentDay) {
        // The "%02d" format shows day 5 as "05"; the item count comes from getDaysInMonth, e.g. 30
        // for April.
        dayAdapter = new NumericWheelAdapter(context, 1, getDaysInMonth(year, month), "%02d");
        dayAdapter.setLabel("日");
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.setCyclic(true);
        dayWheel.setCurrentItem(currentDay - 1);
    }
    
    /**
     * 依据年份和月份来更新每个月的天数，闰年、平年2月份的天数不一样
     * 
     * @param year
     * @param month
     */
    private void updateDayAdapter(int year, int month) {
        // Unlike initDayWheel, this keeps the day wheel's current item and cyclic setting and only
        // replaces the adapter.
        dayAdapter = new NumericWheelAdapter(context, 1, getDaysInMonth(year, month), "%02d");
        dayAdapter.setLabel("日");
        dayWheel.setViewAdapter(dayAdapter);
    }
    
    /**
     * 日期选择监听事件
     */
    WheelScrollListener scrollListener = new WheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }
        
        @Override
        public void onScrollingFinished(WheelView wheel) {
            // 联动修改日期
            int nCurrentYear = yearWheel.getCurrentItem() + startYear;
            int nCurrentMonth = monthWheel.getCurrentItem()+1;
            
            // The adapter is rebuilt on every scroll stop, so moving to February 2024 leaves 29
            // day items.
            updateDayAdapter(nCurrentYear, nCurrentMonth);
            
            Date currentDate = getSelectedDate();
            if(minDate != null){
                // Calendar.MONTH is 0-based like the month wheel index, so it is passed through
                // unchanged, while the 1-based day of month drops by one. The year wheel goes to
                // index 0, which is minDate's own year because startYear was taken from it.
                if(minDate.after(currentDate) && minDate.compareTo(currentDate) != 0){
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(minDate);
                    yearWheel.setCurrentItem(0,true);
                    monthWheel.setCurrentItem(calendar.get(Calendar.MONTH),true);
                    dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH)-1,true);
                }else if(maxDate != null){
                    if(maxDate.before(currentDate) && maxDate.compareTo(currentDate) != 0){
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(maxDate);
                        monthWheel.setCurrentItem(calendar.get(Calendar.MONTH),true);
                        dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH)-1,true);
                    }
                }
            }
        }
    };
    
    
    /**
     * The change listener does nothing, although it is registered on the year and month wheels.
     */
    WheelChangedListener changeListener = new WheelChangedListener() {

        @Override
        public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
            
        }

        
    };
    
    /**
     * 根据年份和月份来计算确认当月天数，主要是处理平月份和闰月份天数
     * 
     * @param year
     * @param month
     * @return
     */
    private int getDaysInMonth(int year, int month) {
        // A year counts as leap when it divides by 4, so February has 29 days in 2024 and 28 in
        // 2023.
        boolean isLeapYear = year % 4 == 0;
        
        switch(month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 2:
                return isLeapYear ? 29 : 28;
            // Months 4, 6, 9 and 11, and any other value, fall through to 30.
            default:
                return 30;
        }
    }
    
    private String getFormattedDate() {
        // The wheels first give "2024/03/05", which is then re-rendered in dateFormat; if the
        // parse fails, the slash form is returned as it is.
        String strDate = String.format("%02d/%02d/%02d",
                startYear + yearWheel.getCurrentItem(),
                monthWheel.getCurrentItem()+1,
                dayWheel.getCurrentItem()+1);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat(this.dateFormat);
        try {
            Date date = sdf1.parse(strDate);
            strDate = sdf2.format(date);
        } catch (Exception e) {
            
        }
        return strDate;
    }
    
    
    @Override
    public void onClick(View view) {
        // Only the two title buttons have this listener, so any other id is ignored.
        int id = view.getId();
        if(id == R.id.btnPickerCancel) {
            this.dismissAsCancelled();
        } else if(id == R.id.btnPickerOK) {
            this.confirm();
        }
    }
    
    
    /**
     * 获取当前选择的时间
     * 
     * @return
     */
    private Date getSelectedDate() {
        int nCurYear = startYear + yearWheel.getCurrentItem();
        int nCurMonth = monthWheel.getCurrentItem()+1;
        int nCurDay = dayWheel.getCurrentItem()+1;
        
        // The current time is returned if the composed string does not parse.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Parts are not zero-padded, e.g. "2024-3-5", and the "yyyy-MM-dd" pattern still
            // accepts them when parsing.
            String strCurDate = String.valueOf(nCurYear)+"-"+String.valueOf(nCurMonth)+"-"+String.valueOf(nCurDay);
            date = sdf.parse(strCurDate);
        } catch (ParseException e) {
            
        }
        return date;
    }
    
    /**
     * 确定日期
     */
    private void confirm() {
        Date currentDate = getSelectedDate();
        if(minDate != null){
            // An out-of-range date moves the wheels and leaves the dialog open, so the user has to
            // press OK again.
            if(minDate.after(currentDate) && minDate.compareTo(currentDate) != 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(minDate);
                yearWheel.setCurrentItem(0, true);
                monthWheel.setCurrentItem(calendar.get(Calendar.MONTH), true);
                dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1, true);
            } else if(maxDate != null) {
                if(maxDate.before(currentDate) && maxDate.compareTo(currentDate) != 0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(maxDate);
                    monthWheel.setCurrentItem(calendar.get(Calendar.MONTH), true);
                    dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1, true);
                } else {
                    // The dialog is dismissed before the OK script is loaded, so the WebView
                    // receives Fw.Calendar.onHidden before okCallback.
                    this.dismissWithResult(DialogResult.OK);
                    if(webView != null) {
                        // 通过loadUrl执行js回调
                        String url = "javascript:" + this.okCallback + "('" + toJsStringContent(this.getFormattedDate()) + "')";
                        webView.loadUrl(url);
                    }
                }
            }
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return super.onTouchEvent(motionEvent);
    }
    
    @Override
    public void show() {
        // Routing show through reshow fires the state listener and the page's onShow hook on every
        // display.
        reshow();
    }
    
    public void reshow() {
        super.show();
        
        if(stateListener != null) {
            stateListener.onDialogShow(this);
        }
        
        if(webView != null) {
            webView.loadUrl("javascript:Fw.Calendar.onShow()");
        }
    }
    
    /**
     * Reuses the dialog without inflating new views: it replaces the stored state, parses the
     * range again and rebuilds the wheel adapters before showing. The stored context is only used
     * by later inflation and adapter creation.
     */
    public void reshowWith(Context context, String startDate, String endDate,String dateFormat, WebView webView, String cancelCallback, String okCallback, String dateValue) {
        this.context = context;
        this.webView = webView;
        this.okCallback = okCallback;
        this.dateValue = dateValue;
        this.cancelCallback = cancelCallback;
        this.dateFormat = dateFormat;
        parseDates(startDate, endDate, dateFormat);
        this.initWheels();
        this.yearWheel.invalidate();
        
        super.show();
        
        if(stateListener != null) {
            stateListener.onDialogShow(this);
        }
        
        if(webView != null) {
            webView.loadUrl("javascript:Fw.Calendar.onShow()");
        }
    }
    
    @Override
    public void dismiss() {
        dismissAsCancelled();
    }
    
    public void dismissAsCancelled() {
        this.dismissWithResult(DialogResult.CANCEL);
    }
    
    public void dismissWithResult(DialogResult result) {
        // The window is closed before the listeners run, and getFormattedDate below still reads
        // the wheels' current items.
        super.dismiss();
        
        if (result == DialogResult.OK && dateSetListener != null) {
            // Only an OK result sends the formatted date to dateSetListener.
            dateSetListener.onDateSet(this, getFormattedDate());
        }
        
        if(stateListener != null) {
            stateListener.onDialogDismiss(this, result);
        }
        
        if(webView != null) {
            // 通过loadUrl执行js回调
            String url = "javascript:Fw.Calendar.onHidden('" + toJsStringContent(this.cancelCallback) + "')";
            webView.loadUrl(url);
        }
    }
    
    /**
     * 将文本转换为可放入js单引号字符串中的内容
     */
    private static String toJsStringContent(String value) {
        // String.valueOf turns a null into the text "null" instead of throwing.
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
