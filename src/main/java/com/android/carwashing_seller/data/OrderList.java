/*
 * Holds one order as plain fields with matching getters and setters and does no validation, so
 * every numeric code keeps whatever value it is given. The history and complaint detail types
 * extend it, so adding or renaming a field here changes them too. Times are kept as strings rather
 * than parsed dates, and amounts as a double.
 */
package com.android.carwashing_seller.data;

public class OrderList {
    /**
     * Only the value 1 means valet parking, so the default of 0 on a new instance reads as not
     * valet.
     */
    private int valetpark_type;   //是否代客泊车  =1代客泊车
    private long id; //订单id
    private long merchant_id; //商家id
    /**
     * Both time fields are plain strings in the shown format, so comparing or sorting them as text
     * matches time order only while that fixed-width format holds.
     */
    private String order_time; //下单时间，如2016-03-01 10:50:00
    private String time; //服务时间 如 2016-03-01 10:50:00
    private String car_num; //车牌号
    private String car_mark; //车标
    private String car_color;  //车身颜色
    private String car_picurl;  //车图片链接
    /**
     * An unset instance holds 0, which reads as the reservation/pending state rather than
     * "unknown".
     */
    private int status;   //  状态, 0表示预约/待处理，1表示服务中，2表示待回复，3表示已完成/已回复
    private int type;     //  1 洗车  2 上门洗车预约 3 快捷缴费
    private int post_type;   // 2 常规洗车    3 上门洗车
    /**
     * The int default of 0 on a new instance reads as "no coupon used".
     */
    private int coupon_id;  // 优惠券编号,为0时表示没有使用优惠券
    private int is_new;    // 为1时,表示新订单（或有优惠券的订单）
    /**
     * The -1 sentinel needs an explicit set, because a new instance holds 0 and would read as a
     * reservation order.
     */
    private long tomorrow_count;    //  为 - 1时,表示非预约订单,否则表示预约订单(该字段已经除去上门洗车的)
    private String phone;   // 手机号
    private String detail;  //  用户评论的内容
    /**
     * Stored as a double, so adding several amounts can carry binary rounding error; round before
     * showing a total.
     */
    private double money;  //该订单代表的金额

    /**
     * The default of 0 reads as a valid complaint, the same value a real valid complaint carries.
     */
    private int complaint_status;//订单投诉状态, 0表示有效投诉，1表示过期投诉，2表示无效投诉
    /**
     * A primitive boolean, so each new instance starts as false, meaning not opened.
     */
    private boolean open;  //是否点开
    private int new_state_flag;  //新增状态标记，0表示无特殊状态，包括预约、点开已读/已处理
    /**
     * A parking code separate from valetpark_type; the shown code gives its values no fixed
     * meaning.
     */
    private int park_type;

    public int getPark_type() {
        return park_type;
    }

    public void setPark_type(int park_type) {
        this.park_type = park_type;
    }

    public int getNew_state_flag() {
        return new_state_flag;
    }

    public void setNew_state_flag(int new_state_flag) {
        this.new_state_flag = new_state_flag;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getComplaint_status() {
        return complaint_status;
    }

    public void setComplaint_status(int complaint_status) {
        this.complaint_status = complaint_status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPost_type() {
        return post_type;
    }

    public int getCoupon_id() {
        return coupon_id;
    }

    public int getIs_new() {
        return is_new;
    }

    public long getTomorrow_count() {
        return tomorrow_count;
    }

    public String getPhone() {
        return phone;
    }

    public String getDetail() {
        return detail;
    }

    public double getMoney() {
        return money;
    }

    public void setPost_type(int post_type) {
        this.post_type = post_type;
    }

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public void setTomorrow_count(long tomorrow_count) {
        this.tomorrow_count = tomorrow_count;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public long getId() {
        return id;
    }

    public long getMerchant_id() {
        return merchant_id;
    }

    public String getOrder_time() {
        return order_time;
    }

    public String getTime() {
        return time;
    }

    public String getCar_num() {
        return car_num;
    }

    public String getCar_mark() {
        return car_mark;
    }

    public String getCar_color() {
        return car_color;
    }

    public String getCar_picurl() {
        return car_picurl;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMerchant_id(long merchant_id) {
        this.merchant_id = merchant_id;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setCar_num(String car_num) {
        this.car_num = car_num;
    }

    public void setCar_mark(String car_mark) {
        this.car_mark = car_mark;
    }

    public void setCar_color(String car_color) {
        this.car_color = car_color;
    }

    public void setCar_picurl(String car_picurl) {
        this.car_picurl = car_picurl;
    }

    public int getValetpark_type() {
        return valetpark_type;
    }

    public void setValetpark_type(int valetpark_type) {
        this.valetpark_type = valetpark_type;
    }
}
