/*
 * Holds the goods detail's "yituan" object as Gson fills it by field name. Every value except
 * freish stays as text for callers to convert.
 */
package com.sytetia.homepage.goodsDetail.bean;

import com.google.gson.Gson;

/**
 * The "yituan" object of the goods detail (Gson bean).
 */
public class YiTuanBean {
    /**
     * Names mirror the JSON keys; Gson fills them through reflection, so renaming a field stops it
     * being read.
     */
    private String goods_id;
    private String goods_type;
    private String goods_img;
    private String title;
    private String share_copy_content;
    private String tb_title;
    private String open_iid;
    private String location;
    private String stock;
    private String have_share;
    private String is_new;
    private String old_user;
    private String start_time;
    private String end_time;
    private String num_iid;
    private String coupon_amount;
    private String rebate_price;
    private String price;
    private String new_sales;
    private String hand_price;
    private String market_price;
    private String sub_price;
    /**
     * Stays 0 unless the reply carries it or setFreish is called.
     */
    private float freish;

    /**
     * Bad JSON throws Gson's unchecked JsonSyntaxException; an empty string gives null.
     */
    public static YiTuanBean objectFromData(String str) {
        // Uses a new Gson for each call; the JSON literal null also gives null.
        return new Gson().fromJson(str, YiTuanBean.class);
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_type() {
        return goods_type;
    }

    /**
     * Shown as the spec popup's image, with getTitle as its title.
     */
    public String getGoods_img() {
        return goods_img;
    }

    public String getTitle() {
        return title;
    }

    public String getShare_copy_content() {
        return share_copy_content;
    }

    public String getTb_title() {
        return tb_title;
    }

    public String getOpen_iid() {
        return open_iid;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Text that GoodsSpecSelector parses with CommonTools.StringToInt and uses as the stock while
     * no sku is chosen.
     */
    public String getStock() {
        return stock;
    }

    public String getHave_share() {
        return have_share;
    }

    public String getIs_new() {
        return is_new;
    }

    public String getOld_user() {
        return old_user;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getNum_iid() {
        return num_iid;
    }

    public String getCoupon_amount() {
        return coupon_amount;
    }

    public String getRebate_price() {
        return rebate_price;
    }

    /**
     * GoodsSpecSelector shows this price until the chosen sku has its own entry in price_info.
     */
    public String getPrice() {
        return price;
    }

    public String getNew_sales() {
        return new_sales;
    }

    public String getHand_price() {
        return hand_price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getSub_price() {
        return sub_price;
    }

    public void setFreish(float freish) {
        this.freish = freish;
    }
}
