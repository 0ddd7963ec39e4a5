/*
 * Maps one entry of the JSON array shown below onto fields whose names match its keys one for one.
 * Every field has a plain getter and setter, and nothing is checked, converted or derived, so each
 * value stays as given.
 */
package com.android.carwashing_seller.data;

public class EventList {
    /**
     * [{
     * "id":1,
     * "merchent_id":7,
     * "name":"a",
     * "detail":"b",
     * "origin_price":1,
     * "info":null,
     * "validity":null,
     * "price":1}]
     */
    private long id;
    /**
     * Spelled merchent_id as in the sample key, unlike merchant_id in the order record, so the
     * field name and that key must change together.
     */
    private long merchent_id;
    private String name;
    private String detail;
    /**
     * Both prices are doubles, and in the sample both are 1; nothing here requires price to be no
     * greater than origin_price.
     */
    private double origin_price;
    /**
     * The sample gives null for info and validity, so callers of these getters must handle null.
     */
    private String info;
    private String validity;
    private double price;

    public long getId() {
        return id;
    }

    public long getMerchent_id() {
        return merchent_id;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    public double getOrigin_price() {
        return origin_price;
    }

    public String getInfo() {
        return info;
    }

    public String getValidity() {
        return validity;
    }

    public double getPrice() {
        return price;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMerchent_id(long merchent_id) {
        this.merchent_id = merchent_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setOrigin_price(double origin_price) {
        this.origin_price = origin_price;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
