/*
 * Exposes one JavaScript-callable entry that takes a JSON argument string and, on the UI thread,
 * opens either a time picker or a date picker. Only a format of exactly HH:mm selects the time
 * picker. The date path checks text, min and max against the given pattern and fills in missing
 * bounds before showing the dialog. Each path creates its dialog on first use and reuses it with
 * reshowWith on later calls.
 */
package com.brinevik.mbank.psbc.management.android.plugin;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.brinevik.android.plugin.BasePlugin;
import com.brinevik.android.widget.calendar.CalendarDialog;
import com.brinevik.mbank.psbc.management.android.widget.datepicker.DatePickerDialog;
import com.brinevik.mbank.psbc.management.android.widget.datepicker.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 显示日历控件
 * 
 */
public class CalendarPlugin extends BasePlugin {
	private WebView webView;
	private Activity activity;
	/**
	 * Id and callback of the latest time-picker request; the date path keeps them in locals
	 * instead.
	 */
	String elementId;
	String callbackName;
	CalendarDialog calendarView;
	/**
	 * Created on first use and kept, so later requests reuse the same dialog instance.
	 */
	DatePickerDialog datePicker;
	TimePickerDialog timePicker;

	public CalendarPlugin(Activity activity, WebView webView) {
		super();
		this.activity = activity;
		this.webView = webView;
	}

	/**
	 * 显示日期或时间控件，format为HH:mm时显示时间控件
	 * 
	 * @param args
	 *            json字符串,可含有以下字段：id、text、format、min、max、callback
	 */
	@JavascriptInterface
	public void showCalendarView(final String args) {
		// JavascriptInterface methods run on a WebView background thread, so dialog work is posted
		// to the UI thread; malformed JSON is caught and nothing is shown.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject jsonObj = new JSONObject(args);
					String formatStr = "";
					if (jsonObj.has("format"))
						formatStr = jsonObj.getString("format");
					// A missing format leaves formatStr empty, and a pattern such as yyyy-MM-dd or
					// HH:mm:ss also goes to the date picker.
					if (formatStr.equals("HH:mm"))
						showTimePicker(jsonObj);
					else
						showDatePicker(jsonObj);
				} catch (JSONException e) {
				}
			}
		});
	}

	private void showDatePicker(JSONObject jsonObj) throws JSONException {
		String idStr = "", textStr = "", formatStr = "", callbackStr = "", minStr = "", maxStr = "";
		if (jsonObj.has("id"))
			idStr = jsonObj.getString("id");
		if (jsonObj.has("text"))
			textStr = jsonObj.getString("text");
		if (jsonObj.has("format"))
			formatStr = jsonObj.getString("format");
		if (jsonObj.has("callback"))
			callbackStr = jsonObj.getString("callback");
		if (jsonObj.has("min"))
			minStr = jsonObj.getString("min");
		if (jsonObj.has("max"))
			maxStr = jsonObj.getString("max");
		SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
		// 判断当前日期或最小最大日期的合法性,不满足条件都不继续向下执行
		try {
			// Each value only has to parse; the parsed dates are discarded, and empty values are
			// not checked.
			if (textStr.length() > 0)
				sdf.parse(textStr);
			if (minStr.length() > 0)
				sdf.parse(minStr);
			if (maxStr.length() > 0)
				sdf.parse(maxStr);
		} catch (Exception e) {
			// Any value that fails to parse ends the request silently, with no dialog and no
			// callback.
			return;
		}
		// Without min or max the picker keeps its own range of years, 1970 to 2050.
		if (minStr.length() == 0)
			minStr = sdf.format(new GregorianCalendar(1970, 0, 1).getTime());
		// Default bounds use the request's own pattern so text, min and max reach the picker in
		// one format; with yyyy-MM-dd the max is 2050-12-31, because month 11 is December.
		if (maxStr.length() == 0)
			maxStr = sdf.format(new GregorianCalendar(2050, 11, 31).getTime());

		// The first call builds and shows the dialog; later calls pass the new arguments to
		// reshowWith on the same instance.
		if (datePicker == null) {
			datePicker = new DatePickerDialog(activity, minStr, maxStr,
					formatStr, webView, idStr, callbackStr, textStr);
			datePicker.reshow();
		} else {
			datePicker.reshowWith(activity, minStr, maxStr, formatStr, webView,
					idStr, callbackStr, textStr);
		}
	}

	private void showTimePicker(JSONObject jsonObj) throws JSONException {
		String textStr = "";
		// Id and callback go into fields, so a request that omits them reuses the values of an
		// earlier request.
		if (jsonObj.has("id"))
			elementId = jsonObj.getString("id");
		if (jsonObj.has("text"))
			textStr = jsonObj.getString("text");
		if (jsonObj.has("format"))
			jsonObj.getString("format");
		if (jsonObj.has("callback"))
			callbackName = jsonObj.getString("callback");

		// A CalendarDialog held in calendarView is hidden and released before the time picker
		// opens.
		if (calendarView != null) {
			calendarView.hide();
			calendarView = null;
		}
		if ((timePicker == null)) {
			timePicker = new TimePickerDialog(activity, webView, elementId,
					callbackName, textStr);
			timePicker.reshow();
		} else {
			timePicker.reshowWith(activity, webView, elementId, callbackName, textStr);
		}
	}
}
