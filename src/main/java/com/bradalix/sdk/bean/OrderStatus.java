/*
 * Holds a cp_order_id string and an int status, exposed through plain getters and setters that
 * store values as given.
 */
package com.bradalix.sdk.bean;

/****************************************************************
 * 1、文件名：OrderStatus
 * <p>
 * 2、功能描述：订单状态
 */
public class OrderStatus {

    private String cp_order_id;//游戏cp的订单号
    /**
     * An unset status reads as 0, so 0 cannot be told apart from a status that was never set.
     */
    private int status; //订单状态

    public String getCp_order_id() {
        return cp_order_id;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
