package com.bradalix.sdk.bean;

/****************************************************************
 * 1、文件名：AiftMessageInfo 领取礼包结果（api/receiveGift）
 * <p>
 * 2、功能描述：只作为结果类型传递，没有读取任何字段
 */
public class AiftMessageInfo {
}
