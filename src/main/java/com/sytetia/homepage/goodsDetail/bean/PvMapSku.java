/*
 * Gson data holder for one SKU entry: two prices, stock, a pv value and the SKU id, all as
 * strings.
 */
package com.sytetia.homepage.goodsDetail.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PvMapSku {
    private String pPrice;

    private String price;

    private String stock;

    @Expose
    private String pv;

    /**
     * Read from the JSON key sku_id rather than from the field name.
     */
    @SerializedName("sku_id")
    @Expose
    private String skuId;

    public String getpPrice() {
        return this.pPrice;
    }

    public void setpPrice(String pPrice) {
        this.pPrice = pPrice;
    }


    public String getPrice() {
        return this.price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStock() {
        return this.stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getPv() {
        return pv;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public String getSkuId() {
        return this.skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

}
