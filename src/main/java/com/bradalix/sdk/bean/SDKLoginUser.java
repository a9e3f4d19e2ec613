/*
 * Holds login state written field by field through setters. Only login_time can be read back here;
 * the other fields have setters alone.
 */
package com.bradalix.sdk.bean;

/****************************************************************
 * 1、文件名：SDKLoginUser 登录用户信息（由 PreferenceUtil.getSDKLoginUser 填写）
 */
public class SDKLoginUser {

    private String uid;
    private String token;
    /**
     * This is a primitive long, so it reads 0 until setLogin_time is called.
     */
    private long login_time;//登录时间，秒
    private String real_name;
    /**
     * age is a primitive int, so it reads 0 until set rather than null.
     */
    private int age;
    private String identity;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getLogin_time() {
        return login_time;
    }

    public void setLogin_time(long login_time) {
        this.login_time = login_time;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }
}
