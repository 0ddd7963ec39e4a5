package com.android.carwashing_seller.data.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One chat message. It comes from the server as JSON and is cached in the chat_msg table; the
 * column names user_id, merchant_id and publish_time are the ones ChatMsgDao queries.
 */
@DatabaseTable(tableName = "chat_msg")
public class ChatMsgBean implements Serializable {
    private static final long serialVersionUID = 1L;

    @DatabaseField(id = true)
    private String id;
    @DatabaseField(columnName = "user_id")
    private String user_id;
    @DatabaseField(columnName = "merchant_id")
    private String merchant_id;
    /**
     * "0" 用户发给商家, "1" 商家发给用户
     */
    @DatabaseField
    private String publisher;
    @DatabaseField
    private String user_pic_url;
    /**
     * Milliseconds since the epoch. The JSON key is time_stamp; the column is publish_time, which
     * ChatMsgDao sorts by.
     */
    @DatabaseField(columnName = "publish_time")
    private long time_stamp;
    /**
     * Empty or null for a picture message.
     */
    @DatabaseField
    private String content;
    @DatabaseField
    private String pic_url;
    @DatabaseField
    private int pic_width;
    @DatabaseField
    private int pic_height;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getUser_pic_url() {
        return user_pic_url;
    }

    public long getTime_stamp() {
        return time_stamp;
    }

    public String getContent() {
        return content;
    }

    public String getPic_url() {
        return pic_url;
    }

    public int getPic_width() {
        return pic_width;
    }

    public int getPic_height() {
        return pic_height;
    }

    /**
     * Two messages are the same when their ids match, so a message that arrives both by push and
     * by a page request is shown once. Without an id a message equals only itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ChatMsgBean)) {
            return false;
        }
        return id != null && id.equals(((ChatMsgBean) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
