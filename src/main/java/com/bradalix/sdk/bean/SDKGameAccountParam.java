/*
 * A role report that the game fills in through setters before passing it on. Every field starts as
 * null, and nothing here checks that the fields are complete or well formed.
 */
package com.bradalix.sdk.bean;

/****************************************************************
 * 1、文件名：SDKGameAccountParam 角色信息，由游戏填写后传给 SDKHelper.gameAccount
 * <p>
 * 2、功能描述：role_type 2 为创建角色，3 为角色升级
 */
public class SDKGameAccountParam {

    /**
     * This is an Integer rather than an int, so an unset type stays null instead of reading as 0;
     * unboxing it without a check throws NullPointerException.
     */
    private Integer role_type;//角色上报类型
    private String role_id;//角色ID
    private String role_name;//角色名称
    /**
     * The level is boxed like role_type, so an unset level is null.
     */
    private Integer role_level;//角色等级
    private String server_id;//服务器ID
    private String server_name;//服务器名称
    /**
     * create_role_time, money and experience are kept as text. Their format, such as whether the
     * time is in seconds or milliseconds, is up to the game, and nothing here parses them.
     */
    private String create_role_time;//创角时间
    private String money;//金钱
    private String experience;//经验

    public Integer getRole_type() {
        return role_type;
    }

    public void setRole_type(Integer role_type) {
        this.role_type = role_type;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public Integer getRole_level() {
        return role_level;
    }

    public void setRole_level(Integer role_level) {
        this.role_level = role_level;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getCreate_role_time() {
        return create_role_time;
    }

    public void setCreate_role_time(String create_role_time) {
        this.create_role_time = create_role_time;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }
}
