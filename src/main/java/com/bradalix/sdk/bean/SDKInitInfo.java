/*
 * Carries SDK setup values as a mutable bean: id and name strings, int fields such as
 * enable_charge and real_name_auth, and two maps. app_module maps string keys to AppModuleBean
 * entries, each holding an image URL, name, URL, type, open flag, size and position. h5_page maps
 * string keys to string values. Nothing here computes or validates a value: each getter returns
 * exactly what its setter last stored, or the Java default when that setter was never called.
 */
package com.bradalix.sdk.bean;

import java.util.Map;

public class SDKInitInfo {

    private String game_id;
    /**
     * This and every other int field in the class reads 0 until set, and no setter checks a range,
     * so any int, including negatives, is kept as given.
     */
    private int enable_charge;
    private int real_name_auth;
    private int only_phone_register;
    private String channel_id;//渠道id
    private int enable_register_service;
    private String product_name;//产品名称
    private int enable_agreement_service;
    private String channel_name;//渠道名
    private int assistive_touch;/*关闭/开启全局悬浮球*/
    /**
     * The String fields, like this one, stay null until their setter runs, so callers must handle
     * null.
     */
    private String wx_appid;
    private int prevention_of_addiction;/*关闭/开启未成年防沉迷*/
    private int app_announce_status; /*关闭/开启游戏公告*/
    private String more_h5;/*查询更多页面url*/
    private String official_account_name;//官方账号

    /**
     * Null until setApp_module is called. The getter then returns the same map object that was
     * passed in, so a change a caller makes to it is seen by every later reader of this instance.
     */
    private Map<String, AppModuleBean> app_module;
    /**
     * Behaves like app_module: null until set, and the stored map itself is handed back by
     * getH5_page.
     */
    private Map<String, String> h5_page;

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getWx_appid() {
        return wx_appid;
    }

    public void setWx_appid(String wx_appid) {
        this.wx_appid = wx_appid;
    }

    public String getMore_h5() {
        return more_h5;
    }

    public void setMore_h5(String more_h5) {
        this.more_h5 = more_h5;
    }

    public int getEnable_charge() {
        return enable_charge;
    }

    public void setEnable_charge(int enable_charge) {
        this.enable_charge = enable_charge;
    }

    public int getReal_name_auth() {
        return real_name_auth;
    }

    public void setReal_name_auth(int real_name_auth) {
        this.real_name_auth = real_name_auth;
    }

    public int getOnly_phone_register() {
        return only_phone_register;
    }

    public void setOnly_phone_register(int only_phone_register) {
        this.only_phone_register = only_phone_register;
    }


    public int getEnable_register_service() {
        return enable_register_service;
    }

    public void setEnable_register_service(int enable_register_service) {
        this.enable_register_service = enable_register_service;
    }

    public int getEnable_agreement_service() {
        return enable_agreement_service;
    }

    public void setEnable_agreement_service(int enable_agreement_service) {
        this.enable_agreement_service = enable_agreement_service;
    }

    public int getAssistive_touch() {
        return assistive_touch;
    }

    public void setAssistive_touch(int assistive_touch) {
        this.assistive_touch = assistive_touch;
    }

    public int getApp_announce_status() {
        return app_announce_status;
    }

    public void setApp_announce_status(int app_announce_status) {
        this.app_announce_status = app_announce_status;
    }

    public int getPrevention_of_addiction() {
        return prevention_of_addiction;
    }

    public void setPrevention_of_addiction(int prevention_of_addiction) {
        this.prevention_of_addiction = prevention_of_addiction;
    }

    public String getOfficial_account_name() {
        return official_account_name;
    }

    public void setOfficial_account_name(String official_account_name) {
        this.official_account_name = official_account_name;
    }

    public Map<String, AppModuleBean> getApp_module() {
        return app_module;
    }

    public void setApp_module(Map<String, AppModuleBean> app_module) {
        this.app_module = app_module;
    }

    public Map<String, String> getH5_page() {
        return h5_page;
    }

    public void setH5_page(Map<String, String> h5_page) {
        this.h5_page = h5_page;
    }

    /**
     * Static nested, so it holds no reference to an enclosing SDKInitInfo and can be built on its
     * own; app_module stores these as its values.
     */
    public static class AppModuleBean {

        private String img_url;
        /**
         * Like type, reads 0 until set.
         */
        private int is_open;
        private String name;
        private String url;
        private int type;
        /**
         * Set to 0.8 by the field initializer, so a new instance reports 0.8 rather than 0.0 until
         * setSize replaces it.
         */
        private double size = 0.8;
        private String position;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public int getIs_open() {
            return is_open;
        }

        public void setIs_open(int is_open) {
            this.is_open = is_open;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public double getSize() {
            return size;
        }

        /**
         * Accepts any double, including zero, negative or NaN, and overwrites the 0.8 default.
         */
        public void setSize(double size) {
            this.size = size;
        }
    }
}
