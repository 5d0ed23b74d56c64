/*
 * Holds process-wide logging context in public static fields, and each new UserLogVo copies those
 * fields when it is constructed. It also opens the on-device SQLite file that stores those records
 * and uploads the stored batch. uploadLogs reads every stored row; once there are five or more, it
 * serializes them to JSON, clears the table, encrypts the text with a freshly generated key and
 * posts it to uploadUrl. appContext must be set before any database access, because openDatabase
 * resolves the file under its files directory.
 */
package com.brinevik.userlog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.userlog.vo.UserLogVo;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class UserLogHelper {
	public static Context appContext;
	private static LogService logService;
	public static String userLabel = "PUser";//用户标记
	public static String appId = "0";
	public static String appVersion = "";
	public static String eventTag = "";
	public static String deviceId = "";
	public static String ipAddress = "";
	public static String gps = "";
	public static String place = "";
	public static String userAgent = "";
	public static String appTag = "";
	public static String appChannel = "";
	public static int channelId = 0;
	public static String networkMode = "";
	public static String osVersion = "";
	public static String osType = "";
	public static String operator = "";
	public static String uploadUrl = "";
	private static boolean enabled = false;
	
	private static int[] ignoredEventIds = {100100,150500,150501,150401,160001,16002,150402,150404,100701};
	
	/**
	 * Service Connection
	 */
	private static ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {}
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// Keeps the bound service reachable statically; the cast requires the binder to be a
			// LogService.LocalBinder.
			UserLogHelper.logService = ((LogService.LocalBinder) binder).getService();
		}
	};
	private static LinkedList<UserLogVo> pendingLogs = new LinkedList<UserLogVo>();
	
	public static void setEnabled(boolean enabled) {
		UserLogHelper.enabled = enabled;
	}

	//数据库打开
	public static SQLiteDatabase openDatabase() {
		// Each call reopens the same file and runs the CREATE TABLE IF NOT EXISTS statement, so
		// callers never need a separate setup step.
		File file = new File(appContext.getFilesDir(), "userlog.db");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException ex) {
			}
		}
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(file, null);
		database.execSQL(UserLogVo.SQL);
		return database;
	}
	
	//日志上送
	public static void uploadLogs(Context context) {
		// Locking on pendingLogs makes concurrent uploadLogs calls run one at a time, so two of
		// them cannot read and send the same rows.
		synchronized (pendingLogs) {
			List<UserLogVo> _logList = UserLogVo.findAll();
			// With four or fewer stored rows nothing is sent and the rows stay for a later call;
			// five is the smallest batch uploaded.
			if (_logList.size() >= 5) {
				String jsonData = new Gson().toJson(_logList);
				// Rows are deleted before encryption and the request. An exception below,
				// including the cast when context is not an Activity, is caught, and the deleted
				// batch is not written back.
				UserLogVo.delete();
				String _key = CryptoUtil.generateKey();
				try {
					jsonData = CryptoUtil.encrypt(((Activity) context).getApplication(),jsonData, _key);
					// The callback body is empty, so the response and any error from the request
					// are ignored.
					Ion.with(context).load(uploadUrl).setStringBody(jsonData)
							.asJsonObject().setCallback(new FutureCallback<JsonObject>() {
								@Override
								public void onCompleted(Exception error,
										JsonObject response) {
								}
							});
				} catch (Exception e) {
				}
			}
		}
	}
}
