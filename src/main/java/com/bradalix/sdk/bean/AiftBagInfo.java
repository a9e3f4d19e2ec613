/*
 * Holds one gift record as an int gift_id, a title, an image URL and an is_receive string, plus a
 * clickState flag. Each field is read and written only through its matching getter and setter,
 * with no checks.
 */
package com.bradalix.sdk.bean;

import java.io.Serializable;

/****************************************************************
 * 1、文件名：AiftBagInfo 礼包信息
 */
public class AiftBagInfo implements Serializable {

    private int gift_id;

    private String gift_title;
    private String image_url;
    /**
     * is_receive is a String, not a boolean, so any test on it has to compare text and must allow
     * for null.
     */
    private String is_receive;

    /**
     * clickState starts false and changes only through setClickState.
     */
    private boolean clickState;


    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public String getGift_title() {
        return gift_title;
    }

    public void setGift_title(String gift_title) {
        this.gift_title = gift_title;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getIs_receive() {
        return is_receive;
    }

    public void setIs_receive(String is_receive) {
        this.is_receive = is_receive;
    }

    public boolean isClickState() {
        return clickState;
    }

    public void setClickState(boolean clickState) {
        this.clickState = clickState;
    }
}
