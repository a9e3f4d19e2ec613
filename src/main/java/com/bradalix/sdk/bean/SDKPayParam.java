/*
 * A pay request that the game fills in through setters. All five fields are strings that start as
 * null, and the class does no checking.
 */
package com.bradalix.sdk.bean;

/****************************************************************
 * 1、文件名：SDKPayParam 支付参数，由游戏填写后传给 SDKHelper.pay
 */
public class SDKPayParam {

    private String cp_order_id;//游戏cp的订单号
    /**
     * amount is text, not a number, so its format (for example "6.00" or "600") is up to the
     * caller; nothing here converts it.
     */
    private String amount;//商品价格
    private String goods_id;//道具ID
    private String goods_desc;//道具描述
    /**
     * ext is stored as given and never interpreted here.
     */
    private String ext;//透传参数

    public String getCp_order_id() {
        return cp_order_id;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_desc() {
        return goods_desc;
    }

    public void setGoods_desc(String goods_desc) {
        this.goods_desc = goods_desc;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
