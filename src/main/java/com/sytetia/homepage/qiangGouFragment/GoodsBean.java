/*
 * Holds one goods record for the goods lists, filled either by Gson from JSON using the
 * @SerializedName keys, or by convertBean from a string map with the same keys plus a few extra
 * ones. Most values stay as strings; stock, rebate rate and the old-user flag are numbers, and on
 * the map path the image address passes through clipImage. The adapter item reads these fields to
 * draw a row and writes the list type back through setType. equals compares only stock, rebate
 * rate and new sales, so two different goods can be equal.
 */
package com.sytetia.homepage.qiangGouFragment;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zallenix.utils.CommonTools;

import java.io.Serializable;
import java.util.HashMap;

public class GoodsBean implements Serializable {

    /**
     * goods_id is the id the adapter puts in the detail Intent and checks against its share set.
     */
    @SerializedName("goods_id")
    @Expose
    private String goodsId;

    @SerializedName("product_id")
    @Expose
    private String productId;

    @SerializedName("open_iid")
    @Expose
    private String openIid;

    @SerializedName("goods_name")
    @Expose
    private String goodsName;

    @Expose
    private String nick;

    @SerializedName("shop_name")
    @Expose
    private String shopName;

    @SerializedName("shop_logo")
    @Expose
    private String shopLogo;

    @SerializedName("service_score")
    @Expose
    private String serviceScore;

    @SerializedName("item_score")
    @Expose
    private String itemScore;

    @SerializedName("delivery_score")
    @Expose
    private String deliveryScore;

    @Expose
    private String location;

    /**
     * Held as int, unlike most fields; convertBean parses its map string with
     * CommonTools.StringToInt.
     */
    @Expose
    private int stock;
    @SerializedName("cat_id")
    @Expose
    private String catId;

    @Expose
    private String status;

    @SerializedName("status_savetime")
    @Expose
    private String statusSavetime;

    @SerializedName("rebate_module")
    @Expose
    private String rebateModule;

    /**
     * Sent with goods_id as the "goodsType" extra when a row's button opens the detail screen.
     */
    @SerializedName("item_type")
    @Expose
    private String itemType;

    @SerializedName("is_best")
    @Expose
    private String isBest;

    /**
     * is_new "1" picks the fresh button background and, when no corner mark code matches, the
     * fresh badge.
     */
    @SerializedName("is_new")
    @Expose
    private String isNew;

    @SerializedName("is_hot")
    @Expose
    private String isHot;

    @SerializedName("is_format")
    @Expose
    private  String isFormat;

    @SerializedName("is_gai")
    @Expose
    private String isGai;

    @SerializedName("is_stock")
    @Expose
    private String isStock;

    @SerializedName("is_delivery")
    @Expose
    private String isDelivery;

    /**
     * have_share "1" is the value the adapter tests to show the share-to-unlock prompt for goods
     * not in its share set.
     */
    @SerializedName("have_share")
    @Expose
    private String haveShare;

    /**
     * corner_mark "1" to "4" picks a badge in the adapter's setCornerMark, and other values fall
     * back to the is_new check; the adapter switches on it, so it must not be null there.
     */
    @SerializedName("corner_mark")
    @Expose
    private String cornerMark;

    @Expose
    private String tags;

    @SerializedName("goods_brief")
    @Expose
    private String goodsBrief;

    @SerializedName("detail_url")
    @Expose
    private String detailUrl;

    @SerializedName("product_img")
    @Expose
    private String productImg;

    @SerializedName("add_time")
    @Expose
    private String addTime;

    @SerializedName("p_price")
    @Expose
    private String pPrice;

    /**
     * A double that convertBean fills through convertDouble, so a missing or unparseable value
     * becomes 0.0; equals compares it with ==.
     */
    @SerializedName("rebate_rate")
    @Expose
    private double rebateRate;

    @SerializedName("rebate_price")
    @Expose
    private String rebatePrice;

    /**
     * promo_price and rebate_price stay strings; the adapter shows both and subtracts rebate from
     * promo for the row price.
     */
    @SerializedName("promo_price")
    @Expose
    private String promoPrice;

    @SerializedName("limit_num")
    @Expose
    private String limitNum;

    /**
     * start_time is a numeric string that the adapter multiplies by 1000 to get milliseconds for
     * its start labels.
     */
    @SerializedName("start_time")
    @Expose
    private String startTime;

    @SerializedName("end_time")
    @Expose
    private String endTime;

    @SerializedName("post_fee")
    @Expose
    private String postFee;

    /**
     * new_sales is compared as text by equals.
     */
    @SerializedName("new_sales")
    @Expose
    private String newSales;

    @Expose
    private String freeshipping;

    @Expose
    private String view;

    private String coupon;
    private String shareCopyContent;
    /**
     * -1 until set; convertBean always replaces it with the parsed old_user value.
     */
    private int isOldUser = -1;

    public int getIsOldUser() {
        return isOldUser;
    }

    public void setIsOldUser(int isOldUser) {
        this.isOldUser = isOldUser;
    }

    public String getShareCopyContent() {
        return shareCopyContent;
    }

    public void setShareCopyContent(String shareCopyContent) {
        this.shareCopyContent = shareCopyContent;
    }

    @SerializedName("admin_id")
    @Expose
    private String adminId;

    @Expose
    private String note;

    @Expose
    private String listorder;


    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOpenIid() {
        return openIid;
    }

    public void setOpenIid(String openIid) {
        this.openIid = openIid;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public String getServiceScore() {
        return serviceScore;
    }

    public void setServiceScore(String serviceScore) {
        this.serviceScore = serviceScore;
    }

    public String getItemScore() {
        return itemScore;
    }

    public void setItemScore(String itemScore) {
        this.itemScore = itemScore;
    }

    public String getDeliveryScore() {
        return deliveryScore;
    }

    public void setDeliveryScore(String deliveryScore) {
        this.deliveryScore = deliveryScore;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusSavetime() {
        return statusSavetime;
    }

    public void setStatusSavetime(String statusSavetime) {
        this.statusSavetime = statusSavetime;
    }

    public String getRebateModule() {
        return rebateModule;
    }

    public void setRebateModule(String rebateModule) {
        this.rebateModule = rebateModule;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getIsBest() {
        return isBest;
    }

    public void setIsBest(String isBest) {
        this.isBest = isBest;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getIsHot() {
        return isHot;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public String getIsFormat() {
        return isFormat;
    }

    public void setIsFormat(String isFormat) {
        this.isFormat = isFormat;
    }

    public String getIsGai() {
        return isGai;
    }

    public void setIsGai(String isGai) {
        this.isGai = isGai;
    }

    public String getIsStock() {
        return isStock;
    }

    public void setIsStock(String isStock) {
        this.isStock = isStock;
    }

    public String getIsDelivery() {
        return isDelivery;
    }

    public void setIsDelivery(String isDelivery) {
        this.isDelivery = isDelivery;
    }

    public String getHaveShare() {
        return haveShare;
    }

    public void setHaveShare(String haveShare) {
        this.haveShare = haveShare;
    }

    public String getCornerMark() {
        return cornerMark;
    }

    public void setCornerMark(String cornerMark) {
        this.cornerMark = cornerMark;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getGoodsBrief() {
        return goodsBrief;
    }

    public void setGoodsBrief(String goodsBrief) {
        this.goodsBrief = goodsBrief;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getProductImg() {
        return productImg;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getPPrice() {
        return pPrice;
    }

    public void setPPrice(String pPrice) {
        this.pPrice = pPrice;
    }

    public double getRebateRate() {
        return rebateRate;
    }

    public void setRebateRate(double rebateRate) {
        this.rebateRate = rebateRate;
    }

    public String getRebatePrice() {
        return rebatePrice;
    }

    public void setRebatePrice(String rebatePrice) {
        this.rebatePrice = rebatePrice;
    }

    public String getPromoPrice() {
        return promoPrice;
    }

    public void setPromoPrice(String promoPrice) {
        this.promoPrice = promoPrice;
    }

    public String getLimitNum() {
        return limitNum;
    }

    public void setLimitNum(String limitNum) {
        this.limitNum = limitNum;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPostFee() {
        return postFee;
    }

    public void setPostFee(String postFee) {
        this.postFee = postFee;
    }

    public String getNewSales() {
        return newSales;
    }

    public void setNewSales(String newSales) {
        this.newSales = newSales;
    }

    public String getFreeshipping() {
        return freeshipping;
    }

    public void setFreeshipping(String freeshipping) {
        this.freeshipping = freeshipping;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getAdminId() {
        return adminId;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getListorder() {
        return listorder;
    }

    public void setListorder(String listorder) {
        this.listorder = listorder;
    }


    /**
     * Not read from JSON or the map; it carries the adapter's list type once setButton writes it.
     */
    private String type;

    /**
     * map.get returns null for an absent key, and the string fields store that null as is. Only
     * stock, rebate_rate, product_img and old_user are converted, and type is left null for the
     * adapter to set.
     */
    public static GoodsBean convertBean(HashMap<String, String> map) {
        GoodsBean goodsBean = new GoodsBean();
        goodsBean.setGoodsId(map.get("goods_id"));
        goodsBean.setProductId(map.get("product_id"));
        goodsBean.setOpenIid(map.get("open_iid"));
        goodsBean.setGoodsName(map.get("goods_name"));
        goodsBean.setNick(map.get("nick"));
        goodsBean.setShopName(map.get("shop_name"));
        goodsBean.setShopLogo(map.get("shop_logo"));
        goodsBean.setServiceScore(map.get("service_score"));
        goodsBean.setItemScore(map.get("item_score"));
        goodsBean.setDeliveryScore(map.get("delivery_score"));
        goodsBean.setStock(CommonTools.StringToInt(map.get("stock")));
        goodsBean.setCatId(map.get("cat_id"));
        goodsBean.setLocation(map.get("location"));
        goodsBean.setStatus(map.get("status"));
        goodsBean.setStatusSavetime(map.get("status_savetime"));
        goodsBean.setRebateModule(map.get("rebate_module"));
        goodsBean.setItemType(map.get("item_type"));
        goodsBean.setIsBest(map.get("is_best"));
        goodsBean.setIsNew(map.get("is_new"));
        goodsBean.setIsHot(map.get("is_hot"));
        goodsBean.setIsFormat(map.get("is_format"));
        goodsBean.setIsGai(map.get("is_gai"));
        goodsBean.setIsStock(map.get("is_stock"));
        goodsBean.setIsDelivery(map.get("is_delivery"));
        goodsBean.setHaveShare(map.get("have_share"));
        goodsBean.setTags(map.get("tags"));
        goodsBean.setGoodsBrief(map.get("goods_brief"));
        goodsBean.setDetailUrl(map.get("detail_url"));
        // On this path the stored image is the clipImage result, so a qualifying address gains the
        // size suffix.
        goodsBean.setProductImg(clipImage(map.get("product_img")));
        goodsBean.setAddTime(map.get("add_time"));
        goodsBean.setPPrice(map.get("p_price"));
        // convertDouble is an instance method, so it is reached through the new bean.
        goodsBean.setRebateRate(goodsBean.convertDouble(map.get("rebate_rate")));
        goodsBean.setRebatePrice(map.get("rebate_price"));
        goodsBean.setPromoPrice(map.get("promo_price"));
        goodsBean.setLimitNum(map.get("limit_num"));
        goodsBean.setStartTime(map.get("start_time"));
        goodsBean.setEndTime(map.get("end_time"));
        goodsBean.setPostFee(map.get("post_fee"));
        goodsBean.setNewSales(map.get("new_sales"));
        goodsBean.setFreeshipping(map.get("freeshipping"));
        goodsBean.setView(map.get("view"));
        goodsBean.setCoupon(map.get("coupon"));
        goodsBean.setAdminId(map.get("admin_id"));
        goodsBean.setNote(map.get("note"));
        goodsBean.setListorder(map.get("listorder"));

        goodsBean.setCornerMark(map.get("corner_mark"));

        //分享文案
        goodsBean.setShareCopyContent(map.get("share_copy_content"));

        // old_user is read with the same int parser as stock and stored as isOldUser.
        int isOldUser =  CommonTools.StringToInt(map.get("old_user"));
        goodsBean.setIsOldUser(isOldUser);
        return goodsBean;
    }

    /**
     * 裁剪图片
     */
    public static String clipImage(String img) {
        if(img != null && img.contains("kagou")){
            Log.e("","");
        }
        // The suffix is added when img is not empty, "jpg" starts within the last six characters
        // and "kagou" is absent. For example, "a/b.jpg" (length 7) has index 4, which is at least
        // 1, so it becomes "a/b.jpg_200x200.jpg". An empty or null input is returned as it is.
        if (!TextUtils.isEmpty(img) && img.indexOf("jpg")>=Math.max(0, img.length() -6)  && !img.contains("kagou") ) {
            img += "_200x200.jpg";
        }
        return img;
    }


    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getCoupon() {
        return coupon;
    }


    /**
     * Returns 0.0 when Double.valueOf throws, which covers null (NullPointerException) and text
     * such as "abc" (NumberFormatException); "0.15" gives 0.15.
     */
    private double convertDouble(String s) {
        double aDouble = 0.0;
        try {
            aDouble = Double.valueOf(s);
        } catch (Exception e) {

        }
        return aDouble;
    }

    /**
     * 商品状态：
     * @param type 状态
     */
    public void setType(String type) {
        // Written by GoodsAdapterItem.setButton with "current" for ONGOING rows or "pre" for PAST
        // rows; READY rows never set it.
        this.type = type;
    }

    public String getType() {
        return type;
    }


    /**
     * 重写equal
     * @param o bean
     * @return 判断两个bean是否相等
     */
    @Override
    public boolean equals(Object o) {
        // Equality ignores goods id, name and prices. Any two beans with the same stock, the same
        // rebate rate under == and text-equal new sales are equal, including two beans whose new
        // sales are both null.
        boolean result = false;
         if(o != null && o instanceof GoodsBean){
             if(this == o){
                 result = true;
             }else{
                 GoodsBean bean = (GoodsBean)o;
                 if( bean.getStock() == getStock() &&  bean.getRebateRate() == getRebateRate()&& TextUtils.equals(bean.getNewSales(), getNewSales())){
                     result = true;
                 }
             }
         }
        return result;
    }

}
