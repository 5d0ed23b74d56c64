/*
 * Owns the app's single SQLCipher database. The lazily created singleton must receive a
 * DatabaseConfig once through init, which loads the native libraries and builds the open helper.
 * getWritableDatabase then opens the database with the config's password, and calls made before
 * init throw IllegalStateException. The inner helper creates the tables from the config's schema
 * SQL on first open and reruns that SQL, ignoring errors, on a version upgrade.
 */
package com.brinevik.mbank.psbc.management.android.database;

import android.content.Context;

import com.brinevik.utils.StringUtils;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * 功能：数据库访问类
 *
 */

public class DatabaseManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile DatabaseManager instance;

    private DatabaseHelper helper;
    private DatabaseConfig config;

    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    // hide constructor from other instances
    protected DatabaseManager() {

    }

    /**
     * A second call throws IllegalArgumentException because isInitialized already sees the stored
     * config. The null check comes after it, so a null config is reported as null only on the
     * first call.
     */
    public synchronized void init(DatabaseConfig config) {
        if (isInitialized()) {
            throw new IllegalArgumentException("数据库配置已经初始化");
        }
        if (config == null) {
            throw new IllegalArgumentException("设置数据库配置参数为空");
        }

        // SQLCipher's native libraries must be loaded before the helper opens any database.
        SQLiteDatabase.loadLibs(config.context);

        this.helper = new DatabaseHelper(config.context, config.name,
                config.version, config.schemaSql);

        if (this.config == null) {
            this.config = config;
        }
    }

    private boolean isInitialized() {
        return this.config != null;
    }

    private void checkInitialized() {
        if (this.config == null) {
            throw new IllegalStateException("数据库配置未初始化");
        }
    }

    public SQLiteDatabase getWritableDatabase() {
        checkInitialized();
        return this.helper.getWritableDatabase(this.config.password);
    }

    public void close() {
        this.helper.close();
    }

    public void closeCursor(Cursor result) {
        if (result != null) {
            result.close();
        }
    }

    /**
     * Deletes all rows of the four tables from DatabaseSchema, keeping the tables themselves, then
     * closes the helper. Any exception stops the remaining deletes and is swallowed here.
     */
    public static void clearAllTables() {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance()
                    .getWritableDatabase();
            db.delete("TWebCache", null, null);
            db.delete("TWebCacheVersion", null, null);//本地目录版本
            db.delete("TWebCacheResource", null, null);//下载资源对应文件MD5值
            db.delete("TWebStorge", null, null);//h5 Storge 缓存
            DatabaseManager.getInstance().close();
        } catch (Exception ex) {

        }

    }

    class DatabaseHelper extends SQLiteOpenHelper {
        private String schemaSql = null;

        public DatabaseHelper(Context context, String name, int version,
                              String schemaSql) {
            super(context, name, null, version);
            this.schemaSql = schemaSql;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The old and new version numbers are ignored, so any version change takes the same
            // path.
            upgradeTables(db);
        }

        private void createTables(SQLiteDatabase db) {
            if (!StringUtils.isEmpty(this.schemaSql)) {
                runSqlStatements(db, this.schemaSql);
            }
        }

        private void upgradeTables(SQLiteDatabase db) {
            // 需要自行设计数据库的升级逻辑
            if (!StringUtils.isEmpty(this.schemaSql)) {
                runSqlStatementsTolerant(db, this.schemaSql);
            }
        }

        /**
         * One try wraps the loop, so the first failing statement aborts creation with an exception.
         */
        private void runSqlStatements(SQLiteDatabase db, String sql) {
            try {
                // Pieces that are only whitespace, such as the text after a final "; ", are
                // skipped rather than executed.
                String[] sqlStatements = sql.split(";");
                for (int i = 0; i < sqlStatements.length; i++) {
                    if (sqlStatements[i].trim().length() == 0) {
                        continue;
                    }
                    db.execSQL(sqlStatements[i]);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

        }

        /**
         * Each statement has its own try, so on upgrade a CREATE TABLE for an existing table fails
         * quietly while a table new to the schema is created. Blank pieces are not skipped here.
         */
        private void runSqlStatementsTolerant(SQLiteDatabase db, String sql) {
            String[] sqlStatements = sql.split(";");
            for (int i = 0; i < sqlStatements.length; i++) {
                try {
                    db.execSQL(sqlStatements[i]);
                } catch (Exception e) {

                }
            }
        }
    }

}
