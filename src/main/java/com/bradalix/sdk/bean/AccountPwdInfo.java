/*
 * An unchanging pair of an account name and its password, set once in the constructor and read
 * back through the two getters; there are no setters.
 */
package com.bradalix.sdk.bean;

/****************************************************************
 * 1、文件名：AccountPwdInfo 保存的账号密码
 */
public class AccountPwdInfo {

    private String account;
    private String password;

    public AccountPwdInfo(String account, String password) {
        this.account = account;
        this.password = password;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
