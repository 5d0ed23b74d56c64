/*
 * Represents one stored user-log row in the t_userlog SQLite table and provides insert, delete and
 * read-all operations on it. Constructors fill the event fields from their arguments, then copy
 * the timestamp and the remaining context from UserLogHelper's static fields at that moment. Each
 * database method opens its own connection through UserLogHelper.openDatabase, which also creates
 * the table from SQL. Each one closes that connection in a finally block and swallows any
 * exception, so failures show only as a missing row or a shorter list.
 */
package com.brinevik.userlog.vo;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinevik.android.model.ActiveRecordModel;
import com.brinevik.userlog.UserLogHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserLogVo extends ActiveRecordModel {
	/**
	 * Table name shared by SQL, insert, both delete methods and findAll.
	 */
	public static final String TABLE_NAME = "t_userlog";
	private static final long serialVersionUID = 5487365863955687744L;
	/**
	 * The upper-case field names double as column names. Because Gson serializes fields by name,
	 * they are also the JSON keys in uploaded batches, so renaming one changes both the stored and
	 * the uploaded shape.
	 */
	private int EVENT_ID;
	private int LOG_LEVEL;
	private String LOG_TIME = "";
	private String USER_ID = "";
	private String APP_ID = "";
	private String DEVICE_ID = "";
	private String IP_ADDR = "";
	private String GPS = "";
	private String PLACE = "";
	private String URL = "";
	private String APP_TAG = "";
	private String DATA = "";
	/**
	 * Defaults to 0 and is set only from the constructor argument, never from
	 * UserLogHelper.channelId.
	 */
	private int CHANNEL_ID = 0;
	private String NETWORK_MODE = "";
	private String OS_VERSION = "";
	private String OS_TYPE = "";
	private String APP_VERSION = "";
	private String OPERATOR = "";

	public static String getTableName() {
		return TABLE_NAME;
	}

	public UserLogVo() {

	}

	/**
	 * Shorter constructors chain down, supplying empty data, channel 0 and an empty URL.
	 */
	public UserLogVo(int eventId, int logLevel) {
		this(eventId, logLevel, "");
	}

	public UserLogVo(int eventId, int logLevel, String data) {
		this(eventId, logLevel, data, 0);
	}

	public UserLogVo(int eventId, int logLevel, String data, int channelId) {
		this(eventId, logLevel, data, channelId, 0, "");
	}

	/**
	 * Stores the caller's event, level, channel and URL, then init stamps the time and copies the
	 * shared context.
	 */
	public UserLogVo(int eventId, int logLevel, String data, int channelId, int status, String url) {
		this.EVENT_ID = eventId;
		this.LOG_LEVEL = logLevel;
		this.CHANNEL_ID = channelId;
		this.URL = url;		
		this.init(data);
	}

	@SuppressLint("SimpleDateFormat")
	private void init(String data) {
		Date date = new Date();
		// The pattern yields fixed-width, zero-padded 24-hour text of 19 characters in the
		// device's default time zone, so string order of LOG_TIME matches time order.
		LOG_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
		// The context is a snapshot: later reassignments of UserLogHelper's fields do not change
		// records already built.
		USER_ID = UserLogHelper.userLabel;
		APP_ID = UserLogHelper.appId;
		DEVICE_ID = UserLogHelper.deviceId;
		IP_ADDR = UserLogHelper.ipAddress;
		DATA = data;
		GPS = UserLogHelper.gps;
		PLACE = UserLogHelper.place;
		APP_TAG = UserLogHelper.appTag;
		NETWORK_MODE = UserLogHelper.networkMode;
		OPERATOR = UserLogHelper.operator;
		OS_VERSION = UserLogHelper.osVersion;
		OS_TYPE = UserLogHelper.osType;
		APP_VERSION = UserLogHelper.appVersion;
	}
	
	public void insert() {
		SQLiteDatabase database = null;
		try {
			database = UserLogHelper.openDatabase();
			database.beginTransaction();
			// logId is not put, so SQLite assigns the next autoincrement value; every key here
			// must match a column name in SQL.
			ContentValues values = new ContentValues();
			values.put("EVENT_ID", getEVENT_ID());
			values.put("LOG_LEVEL", getLOG_LEVEL());
			values.put("LOG_TIME", getLOG_TIME());
			values.put("USER_ID", getUSER_ID());
			values.put("APP_ID", getAPP_ID());
			values.put("DEVICE_ID", getDEVICE_ID());
			values.put("IP_ADDR", getIP_ADDR());
			values.put("GPS", getGPS());
			values.put("PLACE", getPLACE());
			values.put("URL", getURL());
			values.put("APP_TAG", getAPP_TAG());
			values.put("CHANNEL_ID", getCHANNEL_ID());
			values.put("NETWORK_MODE", getNETWORK_MODE());
			values.put("OPERATOR", getOPERATOR());
			values.put("OS_VERSION", getOS_VERSION());
			values.put("OS_TYPE", getOS_TYPE());
			values.put("APP_VERSION", getAPP_VERSION());
			values.put("DATA", getDATA());
			database.insert(TABLE_NAME, null, values);	
			// Marking the transaction successful before endTransaction commits the insert. If any
			// step above throws, the catch skips both calls and the finally block still closes the
			// connection.
			database.setTransactionSuccessful();
			database.endTransaction();
		} catch (Exception e) {
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}
	
	/**
	 * Deletes each listed logId inside one transaction, so all the deletes commit together when
	 * the loop finishes. An empty list runs no delete and commits an unchanged table.
	 */
	public static void delete(List<Integer> logIdList) {
        SQLiteDatabase database = null;
        try {
            database = UserLogHelper.openDatabase();
            database.beginTransaction();  
            for (Integer logId : logIdList) {
                // The id is bound as a string argument. Because logId has integer affinity, SQLite
                // converts the bound text to a number before comparing, so the row still matches.
                database.delete(TABLE_NAME, " logId = ? ", new String[] {String.valueOf(logId.intValue()) });
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Exception e) {
        } finally {
            if (database != null)
                database.close();
        }
    }
	
	/**
	 * Removes every row by passing a null where clause; uploadLogs calls it right after reading
	 * the batch.
	 */
	public static void delete() {
        SQLiteDatabase database = null;
        try {
            database = UserLogHelper.openDatabase();
            database.beginTransaction();
            database.delete(TABLE_NAME, null, null);
            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Exception e) {
        } finally {
            if (database != null)
                database.close();
        }
    }
	
	/**
	 * Returns one object per row. The list is empty when the table is empty or the database cannot
	 * be opened. If a read fails partway, the rows built so far are returned.
	 */
	public static List<UserLogVo> findAll() {
		SQLiteDatabase database = null;
		UserLogVo vo;
		List<UserLogVo> list = new ArrayList<UserLogVo>();
		try {
			database = UserLogHelper.openDatabase();
			// No ORDER BY is given, so the rows come back in whatever order SQLite returns them.
			Cursor cursor = database.rawQuery("select * from " + TABLE_NAME, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					vo = new UserLogVo();
					// Columns are looked up by name, so column order in the table does not matter.
					// Each name must exist, though: getColumnIndex returns -1 for a missing one
					// and the read then throws into the silent catch.
					vo.setEVENT_ID(cursor.getInt(cursor
							.getColumnIndex("EVENT_ID")));
					vo.setLOG_LEVEL(cursor.getInt(cursor
							.getColumnIndex("LOG_LEVEL")));
					vo.setLOG_TIME(cursor.getString(cursor
							.getColumnIndex("LOG_TIME")));
					vo.setUSER_ID(cursor.getString(cursor
							.getColumnIndex("USER_ID")));
					vo.setAPP_ID(cursor.getString(cursor
							.getColumnIndex("APP_ID")));
					vo.setDEVICE_ID(cursor.getString(cursor
							.getColumnIndex("DEVICE_ID")));
					vo.setIP_ADDR(cursor.getString(cursor
							.getColumnIndex("IP_ADDR")));
					vo.setGPS(cursor.getString(cursor.getColumnIndex("GPS")));
					vo.setPLACE(cursor.getString(cursor.getColumnIndex("PLACE")));
					vo.setURL(cursor.getString(cursor.getColumnIndex("URL")));
					vo.setAPP_TAG(cursor.getString(cursor
							.getColumnIndex("APP_TAG")));
					vo.setCHANNEL_ID(cursor.getInt(cursor
							.getColumnIndex("CHANNEL_ID")));
					vo.setNETWORK_MODE(cursor.getString(cursor.getColumnIndex("NETWORK_MODE")));
					vo.setOPERATOR(cursor.getString(cursor.getColumnIndex("OPERATOR")));
					vo.setOS_VERSION(cursor.getString(cursor.getColumnIndex("OS_VERSION")));
					vo.setOS_TYPE(cursor.getString(cursor.getColumnIndex("OS_TYPE")));
					vo.setAPP_VERSION(cursor.getString(cursor.getColumnIndex("APP_VERSION")));
					vo.setDATA(cursor.getString(cursor.getColumnIndex("DATA")));
					list.add(vo);
				}
				cursor.close();
			}
		} catch (Exception e) {
		} finally {
			if (database != null)
				database.close();
		}
		return list;
	}
	
	/**
	 * CREATE TABLE IF NOT EXISTS leaves an existing table untouched, so a column added here never
	 * reaches a database file that already exists. A new field also needs matching entries in
	 * insert and findAll.
	 */
	public static final String SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (logId integer primary key AutoIncrement,EVENT_ID integer,LOG_LEVEL integer,LOG_TIME text,USER_ID text,APP_ID text,DEVICE_ID text,IP_ADDR text,GPS text,PLACE text,URL text,APP_TAG text,CHANNEL_ID integer,NETWORK_MODE text,OPERATOR text,OS_VERSION text,OS_TYPE text,APP_VERSION text,DATA text)";


	/**
	 * Accessors keep the column-style names, so insert and findAll map each column to exactly one
	 * getter and setter.
	 */
	public int getEVENT_ID() {
		return EVENT_ID;
	}

	public void setEVENT_ID(int eVENT_ID) {
		EVENT_ID = eVENT_ID;
	}

	public int getLOG_LEVEL() {
		return LOG_LEVEL;
	}

	public void setLOG_LEVEL(int lOG_LEVEL) {
		LOG_LEVEL = lOG_LEVEL;
	}

	public String getLOG_TIME() {
		return LOG_TIME;
	}

	public void setLOG_TIME(String lOG_TIME) {
		LOG_TIME = lOG_TIME;
	}

	public String getUSER_ID() {
		return USER_ID;
	}

	public void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}

	public String getAPP_ID() {
		return APP_ID;
	}

	public void setAPP_ID(String aPP_ID) {
		APP_ID = aPP_ID;
	}

	public String getDEVICE_ID() {
		return DEVICE_ID;
	}

	public void setDEVICE_ID(String dEVICE_ID) {
		DEVICE_ID = dEVICE_ID;
	}

	public String getIP_ADDR() {
		return IP_ADDR;
	}

	public void setIP_ADDR(String iP_ADDR) {
		IP_ADDR = iP_ADDR;
	}

	public String getGPS() {
		return GPS;
	}

	public void setGPS(String gPS) {
		GPS = gPS;
	}

	public String getPLACE() {
		return PLACE;
	}

	public void setPLACE(String pLACE) {
		PLACE = pLACE;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String uRL) {
		URL = uRL;
	}

	public String getAPP_TAG() {
		return APP_TAG;
	}

	public void setAPP_TAG(String aPP_TAG) {
		APP_TAG = aPP_TAG;
	}

	public int getCHANNEL_ID() {
		return CHANNEL_ID;
	}

	public void setCHANNEL_ID(int cHANNEL_ID) {
		CHANNEL_ID = cHANNEL_ID;
	}

	public String getNETWORK_MODE() {
		return NETWORK_MODE;
	}

	public void setNETWORK_MODE(String nETWORK_MODE) {
		NETWORK_MODE = nETWORK_MODE;
	}

	public String getOPERATOR() {
		return OPERATOR;
	}

	public void setOPERATOR(String oPERATOR) {
		OPERATOR = oPERATOR;
	}

	public String getOS_VERSION() {
		return OS_VERSION;
	}

	public void setOS_VERSION(String oS_VERSION) {
		OS_VERSION = oS_VERSION;
	}

	public String getOS_TYPE() {
		return OS_TYPE;
	}

	public void setOS_TYPE(String oS_TYPE) {
		OS_TYPE = oS_TYPE;
	}

	public String getAPP_VERSION() {
		return APP_VERSION;
	}

	public void setAPP_VERSION(String aPP_VERSION) {
		APP_VERSION = aPP_VERSION;
	}

	/**
	 * DATA carries the free-form text passed to the constructor, empty by default, and is the last
	 * column written by insert and read by findAll.
	 */
	public String getDATA() {
		return DATA;
	}

	public void setDATA(String dATA) {
		DATA = dATA;
	}

}
