/*
 * Holds the pay configuration: a charge switch and the list of pay channels, each with a channel,
 * a type, an icon, a name, a default flag and a remaining quota. There are only getters, no
 * setters.
 */
package com.bradalix.sdk.bean;

import java.util.List;

/****************************************************************
 * 1、文件名：PayConfig 支付配置（api/getPayConfig）
 */
public class PayConfig {

    /**
     * 1 when charging is on, as in SDKInitInfo.
     */
    private int enable_charge;
    private List<ListBean> config_info;//支付渠道列表

    /**
     * Any value other than exactly 1, including 0 when the field was never set, reads as charging
     * off.
     */
    public boolean is_enable_charge() {
        return enable_charge == 1;
    }

    public List<ListBean> getConfig_info() {
        return config_info;
    }

    public static class ListBean {

        private String pay_channel;//支付渠道
        private String type;//支付方式，作为 pay_way 上传
        private String image;//图标地址
        private String name;//渠道名称
        /**
         * is_default and count are Integer, so an unset field stays null rather than 0; unboxing
         * either one without a null check throws.
         */
        private Integer is_default;
        private Integer count;//剩余额度

        public String getPay_channel() {
            return pay_channel;
        }

        public String getType() {
            return type;
        }

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public Integer getIs_default() {
            return is_default;
        }

        public Integer getCount() {
            return count;
        }
    }
}
