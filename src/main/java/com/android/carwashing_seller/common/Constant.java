/*
 * String constants shared across the app: request field names and action values, broadcast intent
 * actions, the preferences file name, intent extra keys and the database file name. Each one is a
 * plain string, so code that compares against it must match the value exactly, case included.
 */
package com.android.carwashing_seller.common;

public class Constant {
	public static final String COUPON_ID = "coupon_id";

	/**
	 * JSON specific
	 */
	public static final String ACTION = "action";

	public static final String REMARK = "remark";

	/**
	 * 商家UserId
	 */
	public static final String MERCHANT_USERID = "merchant_userid";

	/**
	 * 商家MerchantId
	 */
	public static final String MERCHANT_ID = "merchantid";
	
	/**
	 * Distinct from MERCHANT_ID: this key has an underscore ("merchant_id"), the other does not
	 * ("merchantid").
	 */
	public static final String VALET_MERCHANT_ID = "merchant_id";

	public static final String LOGIN_ACTION = "login";

	public static final String SCANQRCODE_ACTION = "scanQrcode";

	public static final String ORDER_LIST_ACTION = "orderList";

	public static final String DETAIL_ACTION = "detail";

	/**
	 * The value is spelled "changesSate". The string is used exactly as written, so editing it
	 * changes what every user of the constant gets.
	 */
	public static final String CHANGE_STATE_ACTION = "changesSate";

	public static final String PASSWORD = "password";

	public static final String ORDERID = "orderid";

	public static final String PHONE = "phone";

	public static final String TYPE = "type";

	public static final String PAGE_INDEX = "pageIndex";

	public static final String HISTORY_ACTION = "history";

	public static final String CHANGE_ORDER_STATE_ACTION = "changeOrderState";

	public static final String CHAT_ACTION = "chat";

	public static final String CHATDETAIL_ACTION = "chatDetail";

	public static final String CHAT_LIST = "chatList";

	public static final String FRIENDS_LIST = "friendsList";
	
	public static final String COMPLAINTORDER_ACTION = "complaintOrder";
	
	public static final String COMPLAINTORDERDETAIL_ACTION = "complaintOrderDetail";
	
	public static final String CENSUS_ACTION = "census";
	
	public static final String DRAWALS_ACTION = "drawals";
	
	public static final String GETVERSION_ACTION = "getVersion";

	public static final String PARKRECORD_ACTION = "parkRecord";
	
	public static final String CHANGEPARKRECORD_ACTION ="changeParkRecord"; 
	
	public static final String PARKRECORD_ID = "parkrecordid";

	public static final String PARK_MONEY = "park_money";

	public static final String MONEY = "money";

	public static final String ORDER_TIME = "order_time";

	public static final String USECOUPON_ACTION = "useCoupon";
	
	/**
	 * Newer coupon action alongside USECOUPON_ACTION. Its value starts with a capital letter,
	 * unlike the other action values.
	 */
	public static final String USECOUPON_ACTION_NEW = "VerifyCoupon";

	
	/**
	 * stand
	 */
	public static final String INTENT_ACTION_NRE_ORDER = "INTENT_ACTION_NRE_ORDER";

	/**
	 * Intent action for pay messages, separate from the valet variant below.
	 */
	public static final String INTENT_ACTION_PAY_MSG = "INTENT_ACTION_PAY_MSG";

	public static final String INTENT_ACTION_NEW_SYS_MSG = "INTENT_ACTION_NEW_SYS_MSG";
	/**
	 * valet
	 */
	public static final String INTENT_ACTION_VALET_PAY_MSG = "INTENT_ACTION_VALET_PAY_MSG";

	public static final String INTENT_ACTION_NEW_VALET_SYS_MSG = "INTENT_ACTION_NEW_VALET_SYS_MSG";

	/**
	 * Name of the private preferences file. ChattingAdapter reads the merchant "portrait" key from
	 * it.
	 */
	public static final String PREF_FILE_NAME = "CAR_WASHING_SELLER";

	/**
	 * Key for passing an object through an intent. EXTRA_TYPE below is its companion key for a
	 * type value.
	 */
	public static final String EXTRA_OBJECT = "EXTRA_OBJECT";
	public static final String EXTRA_TYPE = "EXTRA_TYPE";

	public static final String DB_NAME = "carwashing.db";
	
	/**
	 * Intent key that marks where a push-triggered launch came from.
	 */
	public static final String INTENT_PUSH_FROM_TAG = "INTENT_PUSH_FROM_TAG"; 

}
