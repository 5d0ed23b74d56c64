/*
 * Supplies the database name and version passed to DatabaseConfig, plus a schema script of four
 * CREATE TABLE statements joined by ";" with none after the last. DatabaseManager therefore splits
 * it into exactly four statements.
 */
package com.brinevik.mbank.psbc.management.android.database;

public class DatabaseSchema {
    public static int dbVersion = 1;
    public static String dbName = "YTMBank.db";

    //SQL脚本语句，建表
    public static String buildCreateSql() {
        String createSql = "";
        createSql += "CREATE TABLE TWebCache ( URL_MD TEXT PRIMARY KEY,FILE_MD TEXT)";
        createSql += ";";
        createSql += "CREATE TABLE TWebCacheVersion(VERSION TEXT PRIMARY KEY,STATUS INTEGER)";//本地目录版本
        createSql += ";";
        createSql += "CREATE TABLE TWebCacheResource(URL TEXT PRIMARY KEY,FILE_MD5 TEXT)";//下载资源对应文件MD5值
        createSql += ";";
        createSql += "CREATE TABLE TWebStorge(STORGEKEY TEXT PRIMARY KEY,STORGEVALUE TEXT)";//h5 Storge 缓存
        return createSql;
    }
}
