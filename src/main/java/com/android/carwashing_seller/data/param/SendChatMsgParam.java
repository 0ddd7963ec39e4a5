package com.android.carwashing_seller.data.param;

import java.io.File;

/**
 * 发送聊天消息参数类. Either content or pic is set; the other stays null and is not sent.
 */
public class SendChatMsgParam extends BaseParam {
    private String user_id;
    private String merchant_userid;
    private String merchant_id;
    private String content;
    /**
     * A picture goes out as a file part named "pic".
     */
    private File pic;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setMerchant_userid(String merchant_userid) {
        this.merchant_userid = merchant_userid;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public File getPic() {
        return pic;
    }

    public void setPic(File pic) {
        this.pic = pic;
    }
}
