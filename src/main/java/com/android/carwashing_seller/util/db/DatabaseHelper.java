package com.android.carwashing_seller.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.carwashing_seller.common.Constant;
import com.android.carwashing_seller.data.bean.ChatMsgBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 类描述： 数据库帮助类, 缓存聊天记录. The public (Context) constructor is the one
 * OpenHelperManager.getHelper looks up.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, Constant.DB_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, ChatMsgBean.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The table only caches messages the server still has, so an upgrade drops it and starts
	 * empty.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			TableUtils.dropTable(connectionSource, ChatMsgBean.class, true);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		onCreate(database, connectionSource);
	}
}
