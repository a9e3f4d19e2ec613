/*
 * A phone number with an optional verification code. The three constructors build it empty, with
 * the phone alone, or with both; the fields never change afterwards.
 */
package com.bradalix.sdk.bean;

/****************************************************************
 * 1、文件名：PhoneInfo 手机号与验证码（api/forgetPassword 返回 phone）
 */
public class PhoneInfo {

    private String phone;
    private String code;

    public PhoneInfo() {
    }

    public PhoneInfo(String phone) {
        this.phone = phone;
    }

    public PhoneInfo(String phone, String code) {
        this.phone = phone;
        this.code = code;
    }

    public String getPhone() {
        return phone;
    }

    public String getCode() {
        return code;
    }
}
