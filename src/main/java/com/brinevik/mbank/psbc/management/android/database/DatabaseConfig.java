package com.brinevik.mbank.psbc.management.android.database;

import android.content.Context;

/**
 * 功能：数据库配置类，存储数据库schema等配置信息
 *
 */

public final class DatabaseConfig {
	/**
	 * Package-private so DatabaseManager in the same package reads these fields directly.
	 */
	final Context context;
	final int version;
	final String name;
	final String password;
	final String schemaSql;

	private DatabaseConfig(Builder builder){
		context = builder.context;
		version = builder.version;
		name = builder.name;
		password = builder.password;
		schemaSql = builder.schemaSql;
	}

	public static class Builder {
		private Context context;
		/**
		 * -1 marks version as unset, and build turns it into 1.
		 */
		private int version = -1;
		private String name = null;
		private String password = null;
		private String schemaSql = "";

		public Builder(Context context){
			// Keeps the application context so the config never holds an Activity.
			this.context = context.getApplicationContext();
		}

		/**
		 * 设置数据库版本号
		 *
		 * @param version 数据库版本号
		 * @return Builder 对象
		 */
		public Builder setVersion(int version){
			this.version = version;
			return this;
		}

		/**
		 * 设置数据库名称
		 *
		 * @param name 数据库名称
		 * @return Builder 对象
		 */
		public Builder setName(String name){
			this.name = name;
			return this;
		}

		/**
		 * 设置数据库创建脚本
		 *
		 * @param sql 数据库创建脚本
		 * @return Builder 对象
		 */
		public Builder setSchemaSql(String sql){
			this.schemaSql = sql;
			return this;
		}

		/**
		 * 生成数据库配置信息
		 *
		 * @return 数据库配置信息
		 */
		public DatabaseConfig build(){
			applyDefaultSettings();
			return new DatabaseConfig(this);
		}

		/**
		 * Fills only values still unset. schemaSql stays "" when not given, and DatabaseManager
		 * then creates no tables.
		 */
		private void applyDefaultSettings(){
			if(version == -1){
				version = 1;
			}
			if(name == null){
				name = "Mbank.db";
			}
			if(password == null){
				password = "DB_PASSWORD_PLACEHOLDER";
			}
		}
	}
}
