/*
 * Defines integer result codes: one negative failure code per hundred for init, login, coin pay,
 * logout, extra-data upload and item consumption, plus three menu-visibility values.
 */
package com.bratevio.sdk.inner.base;

public class ReturnCode {

	public static final int COM_INIT_SDK_FAIL = -100;   //SDK初始化失败
	public static final int COM_LOGIN_ACCOUNT_FAIL =-200;   //账号登录失败
	public static final int COM_PAY_COIN_FAIL = -300;   //金币支付失败
	public static final int COM_LOGOUT_PLT_FAIL = -400;
	public static final int COM_SUBMITEXTRADATA_FAIL = -500;   //上传游戏扩展数据失败
	public static final int COM_CONSUM_FAIL = -600; //消费道具失败
	

	//是否要显示菜单
	public static final int MENU_SHOW = 1;  //显示
	public static final int MENU_HIDE = 2;  //隐藏
	public static final int MENU_NORMAL = 3;    //以上两种都不是时的值
	

}
