/*
 * ORMLite DAO for ChatMsgBean rows with String keys, offering lookups and deletion. A conversation
 * is identified by a user_id and merchant_id pair. Both queries sort by publish_time in descending
 * order, so the newest message comes first. deleteHistory removes every message of one pair in a
 * single statement.
 */
package com.android.carwashing_seller.util.db;

import com.android.carwashing_seller.data.bean.ChatMsgBean;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

/**
 * 类描述： 消息数据库dao
 */
public class ChatMsgDao extends BaseDaoImpl<ChatMsgBean, String> {

	/**
	 * @param connectionSource
	 * @param dataClass
	 * @throws java.sql.SQLException
	 */
	public ChatMsgDao(ConnectionSource connectionSource, Class<ChatMsgBean> dataClass)
			throws SQLException {
		super(connectionSource, dataClass);
	}

	/**
	 * Takes its connection source from the app's DatabaseHelper, so it shares that helper's
	 * database.
	 */
	public ChatMsgDao(DatabaseHelper helper) throws SQLException {
		super(helper.getConnectionSource(), ChatMsgBean.class);
	}

	/**
	 * <p>
	 * 加载聊天历史记录
	 * </p>
	 * @param user_id
	 * @param merchant_id
	 * @return
	 * @throws java.sql.SQLException
	 */
	public List<ChatMsgBean> getMearchatList(String user_id, String merchant_id)
			throws SQLException {
		QueryBuilder<ChatMsgBean, String> qb = queryBuilder();
		// false means descending, so the latest publish_time comes first.
		qb.orderBy("publish_time", false);
		// The two eq clauses are joined by and(), so only rows matching both ids are returned.
		Where<ChatMsgBean, String> where = qb.where();
		where.eq("user_id", user_id);
		where.and();
		where.eq("merchant_id", merchant_id);
		return query(qb.prepare());
	}

	/**
	 * <p>
	 * 删除历史纪录
	 * </p>
	 * @param user_id
	 * @param merchant_id
	 * @throws java.sql.SQLException
	 */
	public void deleteHistory(String user_id, String merchant_id) throws SQLException {
		DeleteBuilder<ChatMsgBean, String> deleteBuilder = deleteBuilder();
		Where<ChatMsgBean, String> wb = deleteBuilder.where();
		wb.eq("user_id", user_id);
		wb.and();
		wb.eq("merchant_id", merchant_id);
		// All matching rows are removed in one delete; if no row matches, nothing changes.
		delete(deleteBuilder.prepare());
	}

	/**
	 * Returns every stored message across all conversations, newest first, with no filter.
	 */
	public List<ChatMsgBean> getOrder() throws SQLException {
		QueryBuilder<ChatMsgBean, String> qb = queryBuilder();
		qb.orderBy("publish_time", false);
		return query(qb.prepare());
	}
}
