/*
 * Reads and writes the web-cache index in the SQLCipher database from DatabaseManager: a
 * single-row version table and a resource table mapping each url to the expected MD5 of its file.
 * Writers delete the old rows and insert the new ones in one transaction, so a failure rolls back
 * and leaves the previous contents in place. saveVersion, saveResources and the two loaders
 * swallow exceptions and report failure as null or false. clearVersion and clearResources catch
 * only failures that happen after the database is obtained.
 */
package com.brinevik.mbank.psbc.management.utils.webcache;

import android.content.ContentValues;

import java.util.List;

import com.brinevik.mbank.psbc.management.android.database.DatabaseManager;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class WebCacheDao {

	public static WebCacheVersionVo loadVersion() {
		WebCacheVersionVo version = null;
		Cursor cursor = null;
		
		try {
			DatabaseManager manager = DatabaseManager.getInstance();
			SQLiteDatabase db = manager.getWritableDatabase();
			cursor = db.rawQuery("select * from TWebCacheVersion", null);
			
			// Only the first row is read; saveVersion keeps the version table at one row.
			if(cursor != null && cursor.moveToNext()) {
				String v = cursor.getString(cursor.getColumnIndex("VERSION"));
				int status = cursor.getInt(cursor.getColumnIndex("STATUS"));
				version = new WebCacheVersionVo(v, status);
			}
			
		} catch (Exception e) {
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		
		return version;
	}
	
	public static void saveVersion(WebCacheVersionVo version) {
		
		try {
			DatabaseManager dbManager = DatabaseManager.getInstance();
			SQLiteDatabase db = dbManager.getWritableDatabase();
			
			db.beginTransaction();
			try {
			// Deleting before inserting keeps at most one version row; if the insert fails,
			// endTransaction rolls back the delete.
			db.delete("TWebCacheVersion", null, null);
			
			ContentValues values = new ContentValues();
			values.put("VERSION", version.getVersion());
			values.put("STATUS", version.getStatus());
			
			db.insert("TWebCacheVersion", null, values);
			
			db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (Exception e) {
		}
	}
	
	public static void clearVersion() {
		SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
		try {
			db.beginTransaction();
			db.delete("TWebCacheVersion", null, null);
			db.setTransactionSuccessful();
		} catch(Exception e) {
			
		} finally {
			db.endTransaction();
		}
	}
	
	public static void clearResources() {
		SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
		try {
			db.beginTransaction();
			db.delete("TWebCacheResource", null, null);
			db.setTransactionSuccessful();
		} catch(Exception e) {
			
		} finally {
			db.endTransaction();
		}
	}
	
	public static boolean saveResources(List<WebCacheResourceVo> list) {
		boolean result = false;
		try {
			DatabaseManager dbManager = DatabaseManager.getInstance();
			SQLiteDatabase db = dbManager.getWritableDatabase();
			
			db.beginTransaction();
			SQLiteStatement stat = null;
			try {
			// The whole table is replaced, so urls missing from the list are dropped; an empty
			// list leaves the table empty and still returns true.
			db.delete("TWebCacheResource", null, null);
			
			stat = db.compileStatement("INSERT INTO TWebCacheResource (URL, FILE_MD5) VALUES (?, ?)");
			
			for(int i = 0; i < list.size(); i++) {
				WebCacheResourceVo res = list.get(i);
				stat.bindString(1, res.getUrl());
				stat.bindString(2, res.getMd5());
				stat.execute();
				// The compiled statement is reused for each row, with its bindings cleared between
				// inserts.
				stat.clearBindings();
			}
			
			db.setTransactionSuccessful();
			} finally {
				if(stat != null) {
					stat.close();
				}
				db.endTransaction();
			}
			// Reached only if the transaction ended without an exception; a failing insert goes
			// through the finally block to the catch, and the method returns false.
			result = true;
		} catch (Exception e) {
		}
		return result;
	}
	
	public static WebCacheResourceVo loadResource(String url) {
		WebCacheResourceVo resource = null;
		Cursor cursor = null;
		
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
			// The lookup is by exact url string, so callers must pass the same form that was
			// stored from the package list.
			cursor = db.rawQuery("select * from TWebCacheResource where URL = ?", new String[] { url });
			
			if(cursor != null && cursor.moveToNext()) {
				String u = cursor.getString(cursor.getColumnIndex("URL"));
				String md5 = cursor.getString(cursor.getColumnIndex("FILE_MD5"));
				resource = new WebCacheResourceVo(u, md5);
			}
			
		} catch (Exception e) {
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		
		return resource;
	}
}
