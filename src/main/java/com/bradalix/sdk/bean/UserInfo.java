/*
 * Holds one user account as a mutable bean. Most fields are plain values kept exactly as their
 * setter receives them, with Java defaults (null, 0) until set. The one exception is
 * report_requite: its getter creates and stores an empty list on first use, so callers can add
 * ReportRequiteBean entries without checking for null.
 */
package com.bradalix.sdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户信息
 */

public class UserInfo {

    private String uid;                  /*用户账号id*/
    private String account;              /*手机号/游戏账号/*/
    /**
     * Like every field here, kept exactly as passed to its setter; nothing is trimmed, checked or
     * encoded.
     */
    private String password;
    private String ip;                   /*ip地址*/
    /**
     * A long, so values beyond the int range fit. It reads 0 until set.
     */
    private long create_time;            /*时间戳*/
    private String identity;             /*用户身份证号码*/
    private String real_name;            /*用户真实姓名*/
    /**
     * Unlike age, which is an int, this is a String, so comparing the two needs third_age parsed
     * first, and it may be null.
     */
    private String third_age;            /*第三方认证的年龄*/
    /**
     * This and the other int flags, such as is_guest and binded_phone, read 0 until set. Nothing
     * restricts them to 0 or 1.
     */
    private int binded_passport;         /*是否绑定了passport*/
    private String token;                /*令牌*/
    private int age;                     /*绑定的年龄*/
    private int is_auto_activity;
    private int is_un_read_mail;         /*收件箱是否有未读邮件*/
    /**
     * A String, unlike the int is_ fields around it, so it is tested by text and may be null.
     */
    private String is_auto_pop_up;       /* 是否弹出邮件提醒*/
    private int is_guest;                /*是否是游客账号*/
    private String action;               /*操作*/
    private int binded_phone;            /*是否绑定手机号*/
    private String source;               /*游戏来源*/
    private String bind_phone;           /*绑定手机号*/

    /**
     * Left null until getReport_requite or setReport_requite assigns it.
     */
    private List<ReportRequiteBean> report_requite;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getThird_age() {
        return third_age;
    }

    public void setThird_age(String third_age) {
        this.third_age = third_age;
    }

    public int getBinded_passport() {
        return binded_passport;
    }

    public void setBinded_passport(int binded_passport) {
        this.binded_passport = binded_passport;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getIs_guest() {
        return is_guest;
    }

    public void setIs_guest(int is_guest) {
        this.is_guest = is_guest;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getIs_auto_activity() {
        return is_auto_activity;
    }

    public void setIs_auto_activity(int is_auto_activity) {
        this.is_auto_activity = is_auto_activity;
    }

    public int getIs_un_read_mail() {
        return is_un_read_mail;
    }

    public void setIs_un_read_mail(int is_un_read_mail) {
        this.is_un_read_mail = is_un_read_mail;
    }

    public String getIs_auto_pop_up() {
        return is_auto_pop_up;
    }

    public void setIs_auto_pop_up(String is_auto_pop_up) {
        this.is_auto_pop_up = is_auto_pop_up;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getBinded_phone() {
        return binded_phone;
    }

    public void setBinded_phone(int binded_phone) {
        this.binded_phone = binded_phone;
    }

    public String getBind_phone() {
        return bind_phone;
    }

    public void setBind_phone(String bind_phone) {
        this.bind_phone = bind_phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Never returns null. On a fresh object, the first call creates an empty ArrayList and stores
     * it, so entries added through the returned list stay on this object. Later calls return that
     * same list.
     */
    public List<ReportRequiteBean> getReport_requite() {
        if (report_requite == null) {
            report_requite = new ArrayList<>();
        }
        return report_requite;
    }

    /**
     * Stores the list as given, null included. After a null, the next getReport_requite call
     * replaces it with a new empty list.
     */
    public void setReport_requite(List<ReportRequiteBean> report_requite) {
        this.report_requite = report_requite;
    }

    /**
     * Static nested, so entries are built without a UserInfo instance. All three fields are
     * Strings, update_at included, and none is parsed here.
     */
    public static class ReportRequiteBean {

        private String type;
        private String repot_role;
        private String update_at;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getRepot_role() {
            return repot_role;
        }

        public void setRepot_role(String repot_role) {
            this.repot_role = repot_role;
        }

        public String getUpdate_at() {
            return update_at;
        }

        public void setUpdate_at(String update_at) {
            this.update_at = update_at;
        }
    }
}
