/*
 * Plain holder for one order, filled field by field through its setters and read back for display.
 * Values are the server's text; no parsing or checks happen here, so any field that is never set
 * stays null.
 */
package com.sytetia.homepage.orderFragment;

/**
 * One order row, filled by OrderSonFragment from the order list.
 */
public class OrderBean {
    /**
     * Every field is a String, including money, counts, status codes and times. Callers convert
     * values such as goodsNums and paidFee themselves and must handle null.
     */
    private String id;
    private String goodsName;
    private String productImg;
    private String goodsType;
    private String promoPrice;
    private String rebateMoney;
    private String paidFee;
    private String orderId;
    /**
     * status, orderStatus and isRefund hold codes as sent; the readable status name is kept
     * separately in orderStatusName.
     */
    private String status;
    private String orderStatus;
    private String isRefund;
    /**
     * createTime, statusTime and updateTime are stored as given; no unit or format is applied
     * here.
     */
    private String createTime;
    private String orderStatusName;
    private String goodsTypeName;
    private String goodsId;
    private String productId;
    private String openIid;
    private String uid;
    private String buyerId;
    private String phone;
    private String goodsNums;
    private String rebateModule;
    private String shipping;
    private String auctionInfos;
    private String statusTime;
    private String note;
    private String updateTime;

    public String getId() {
        return id;
    }

    /**
     * Setters store the value as passed, null included, with no trimming; calling one again
     * replaces the earlier value.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getProductImg() {
        return productImg;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public void setPromoPrice(String promoPrice) {
        this.promoPrice = promoPrice;
    }

    public String getRebateMoney() {
        return rebateMoney;
    }

    public void setRebateMoney(String rebateMoney) {
        this.rebateMoney = rebateMoney;
    }

    public String getPaidFee() {
        return paidFee;
    }

    public void setPaidFee(String paidFee) {
        this.paidFee = paidFee;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getIsRefund() {
        return isRefund;
    }

    public void setIsRefund(String isRefund) {
        this.isRefund = isRefund;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setOrderStatusName(String orderStatusName) {
        this.orderStatusName = orderStatusName;
    }

    public String getGoodsTypeName() {
        return goodsTypeName;
    }

    public void setGoodsTypeName(String goodsTypeName) {
        this.goodsTypeName = goodsTypeName;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setOpenIid(String openIid) {
        this.openIid = openIid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGoodsNums() {
        return goodsNums;
    }

    public void setGoodsNums(String goodsNums) {
        this.goodsNums = goodsNums;
    }

    public void setRebateModule(String rebateModule) {
        this.rebateModule = rebateModule;
    }

    public void setShipping(String shipping) {
        this.shipping = shipping;
    }

    public void setAuctionInfos(String auctionInfos) {
        this.auctionInfos = auctionInfos;
    }

    public void setStatusTime(String statusTime) {
        this.statusTime = statusTime;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
