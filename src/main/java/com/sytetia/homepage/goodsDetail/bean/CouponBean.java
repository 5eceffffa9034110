/*
 * Gson data holder for one coupon, with parse helpers for a single object and for a list. Gson
 * matches JSON keys to the field names as written, so keys such as coupon_id map directly, and
 * every value is kept as a string.
 */
package com.sytetia.homepage.goodsDetail.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券
 */

public class CouponBean {

    private String coupon_id;
    private String coupon_url;
    private String startfee;
    private String discount;
    private String surplus;
    private String person_limit_count;


    /**
     * Parses one coupon. Unlike the list helper, it does not catch malformed JSON, so the Gson
     * exception reaches the caller.
     */
    public static CouponBean objectFromData(String str) {

        return new Gson().fromJson(str, CouponBean.class);
    }

    /**
     * Any parse failure is printed and turned into an empty list, so bad input gives the caller an
     * empty result instead of an exception.
     */
    public static List<CouponBean> arrayCouponBeanFromData(String str) {

        List<CouponBean> couponBeanList;
        try {
            // The anonymous TypeToken subclass keeps the generic element type, which Gson needs to
            // build CouponBean items rather than generic maps.
            Type listType = new TypeToken<ArrayList<CouponBean>>() {
            }.getType();
            couponBeanList = new Gson().fromJson(str, listType);
        } catch (Exception e) {
            e.printStackTrace();
            couponBeanList = new ArrayList<>();
        }

        return couponBeanList;

    }

    public String getCoupon_id() {
        return this.coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getCoupon_url() {
        return this.coupon_url;
    }

    public void setCoupon_url(String coupon_url) {
        this.coupon_url = coupon_url;
    }

    public String getStartfee() {
        return this.startfee;
    }

    public void setStartfee(String startfee) {
        this.startfee = startfee;
    }

    public String getDiscount() {
        return this.discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getSurplus() {
        return this.surplus;
    }

    public void setSurplus(String surplus) {
        this.surplus = surplus;
    }

    public String getPerson_limit_count() {
        return this.person_limit_count;
    }

    public void setPerson_limit_count(String person_limit_count) {
        this.person_limit_count = person_limit_count;
    }

}
