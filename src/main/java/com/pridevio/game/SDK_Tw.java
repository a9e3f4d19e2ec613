/*
 * Connects the game's SDK_Interface calls to the BratevioSDK singleton and turns its asynchronous
 * callbacks into QYMainActivity.DoCallBack messages, each made of an event name, a success flag
 * and a payload string. onCreate must run first: it registers the one listener and starts init,
 * and that listener's onInit or -100 result sets the two init fields that DoInit later reads. The
 * game sends its requests as JSON strings. Pay and UploadUserData copy those fields into the SDK's
 * own key names, and ExecCmd sends the other named commands to helper methods that carry their own
 * result listeners. Of the lifecycle hooks, only pause, resume, destroy and activity results reach
 * the SDK.
 */
package com.pridevio.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.FacebookException;
import com.facebook.gamingservices.FriendFinderDialog;
import com.facebook.share.Sharer;
import com.bratevio.sdk.BratevioListener;
import com.bratevio.sdk.BratevioSDK;
import com.bratevio.sdk.inner.base.LoginResult;
import com.bratevio.sdk.inner.base.PayResult;
import com.bratevio.sdk.inner.platform.BindPhoneListener;
import com.bratevio.sdk.inner.platform.FaceBookInviteListener;
import com.bratevio.sdk.inner.platform.FaceBookShareListener;
import com.bratevio.sdk.inner.platform.SendPhoneCodeListener;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SDK_Tw implements  SDK_Interface
{
	/**
	 * True only once onInit has run; it stays false after an init failure (-100), so DoInit then
	 * reports false.
	 */
	private boolean m_isSDKInitSuccess = false;
	/**
	 * 0 until the SDK has reported init either way, then 1; the listener sends the init result
	 * only while it is 0, and DoInit sends it only once it is 1.
	 */
	private int m_initFlag = 0;
	public String TYPE_LOGIN = "1";  // 登录游戏
	public String TYPE_CREATE_ROLE = "2";  // 创建角色
	public String TYPE_ENTER_GAME = "3";  // 进入游戏
	public String TYPE_LEVEL_UP = "4";  // 等级提升
	public String TYPE_EXIT_GAME = "5";  // 退出游戏

	/**
	 * Nothing to do here; the one SDK listener is registered in onCreate.
	 */
	@Override
	public void SetUserListener()
	{

	}

	@Override
	public void Login(String data)
	{
		ToolActivity.Logger("Login");
		try
		{
			// The outcome arrives later: onLoginResult sends LoginCallback with uid and token,
			// while an onResult -200 failure is only logged.
			BratevioSDK.getInstance().wdLogin();
		}
		catch(Exception e)
		{
			ToolActivity.Logger(String.format("登录发生错误：%s",e.toString()));
			// Only exceptions thrown by the call itself reach the game as "Error".
			QYMainActivity.mQYMainActivity.DoCallBack("Error",false,e.toString());
		}
	}

	@Override
	public void DoInit()
	{
		ToolActivity.Logger("DoInit");
		// A flag of 0 means the SDK has not reported its init yet, so nothing is sent here and
		// onInit or onResult code -100 sends the result when it arrives.
		if(m_initFlag!=0)try
		{
			QYMainActivity.mQYMainActivity.DoCallBack("DoInit",m_isSDKInitSuccess,"");
		}
		catch(Exception e)
		{
			ToolActivity.Logger(String.format("初始化发生错误：%s",e.toString()));
			QYMainActivity.mQYMainActivity.DoCallBack("Error",false,e.toString());
		}
	}

	@Override
	public void Pay(String data)
	{
		ToolActivity.Logger("支付Pay");
		try
		{
			// All nine keys below are required; getString throws on any missing key, the outer
			// catch reports "Error", and wdPay is never called.
			JSONObject json = new JSONObject(data);
			JSONObject extraParams = new JSONObject();
			String Amount = json.getString("Amount");
			String productid = json.getString("productid");
			String ItemName = json.getString("ItemName");
			String SID = json.getString("SID");
			String ServerName = json.getString("ServerName");
			String ActorID = json.getString("ActorID");
			String ActorName = json.getString("ActorName");
			String ActorLevel = json.getString("ActorLevel");
			String CustomParam = json.getString("CustomParam");
			try
			{
				extraParams.put("serverId", SID);
				extraParams.put("serverName", ServerName);
				extraParams.put("roleId", ActorID);
				extraParams.put("roleName", ActorName);
				extraParams.put("roleLevel", ActorLevel);
				extraParams.put("price", Amount);
				extraParams.put("productId", productid);
				extraParams.put("productName", ItemName);
				// The currency is fixed and notifyURL is empty; price is the game's Amount string
				// passed unchanged, so "150" is sent as "150".
				extraParams.put("currencyType", "TWD");
				extraParams.put("notifyURL", "");
				extraParams.put("extension", CustomParam);
				ToolActivity.Logger("wdPay");
				// The result comes through the listener: a non-null PayResult gives Pay true,
				// while a null PayResult or onResult -300 gives Pay false, always with payload
				// "{}".
				BratevioSDK.getInstance().wdPay(extraParams);

			}
			catch (JSONException e)
			{
				// A put failure here only prints the stack trace and sends no callback to the
				// game.
				e.printStackTrace();
			}
		}
		catch(Exception e)
		{
			ToolActivity.Logger(String.format("请求支付发生错误：%s",e.toString()));
			QYMainActivity.mQYMainActivity.DoCallBack("Error",false,e.toString());
		}
	}

	@Override
	public String ExecCmd(String cmd, String data)
	{
		try
		{
			// data is parsed before the switch, so data that is not JSON ends in the empty catch
			// below and no command runs.
			JSONObject item = new JSONObject(data);
			switch (cmd)
			{
				// Both names are accepted and do nothing here.
				case"Exit": //退出
				case"Destory": //退出
				{
					break;
				}
				case"SwichLogin": //切换账号
				{
					ToolActivity.Logger("SDK调用SwichLogin");
					SwichLogin();
					break;
				}
				case"InviteFaceBook": //好友邀请
				{
					ToolActivity.Logger("SDK调用InviteFaceBook");
					ToolActivity.Logger("item.getStringActorID is"+item.getString("ActorID"));
					ToolActivity.Logger("item.getStrinngSID is"+item.getString("SID"));
					// SID goes first and ActorID second, matching the order of InviteFaceBook's
					// parameters.
					InviteFaceBook(item.getString("SID"),item.getString("ActorID"));
					break;
				}
				case"ShareFaceBook": //分享
				{
					ToolActivity.Logger("SDK调用ShareFaceBook");
					ToolActivity.Logger("item.getStringURL is"+item.getString("URL"));
					ShareFaceBook(item.getString("URL"));
					break;
				}
				case"ShareLine": //分享_Line
				{
					ToolActivity.Logger("SDK调用ShareLine");
					ToolActivity.Logger("item.getStringContent is"+item.getString("Content"));
					// ShareLine's UnsupportedEncodingException, like any missing key, ends in the
					// catch below.
					ShareLine(item.getString("Content"));
					break;
				}
				case"SendPhoneCode": //发送验证码
				{
					ToolActivity.Logger("SDK调用SendPhoneCode");
					ToolActivity.Logger("item.getStringArea is"+item.getString("Area"));
					ToolActivity.Logger("item.getStringPhone is"+item.getString("Phone"));
					SendPhoneCode(item.getString("Area"),item.getString("Phone"));
					break;
				}
				case"BindPhone": //手机绑定
				{
					ToolActivity.Logger("SDK调用SendPhoneCode");
					ToolActivity.Logger("item.getStringArea is"+item.getString("Area"));
					ToolActivity.Logger("item.getStringPhone is"+item.getString("Phone"));
					ToolActivity.Logger("item.getStringCode is"+item.getString("Code"));
					BindPhone(item.getString("Area"),item.getString("Phone"),item.getString("Code"));
					break;
				}
				case"AfLogEvent": //AF事件打点
				{
					ToolActivity.Logger("SDK调用AfLogEvent");
					// The data object is not passed on; AfLogEvent always sends the same event.
					AfLogEvent();
					break;
				}
				default:
				{
					// Unknown names are logged and otherwise ignored.
					ToolActivity.Logger("找不到ExecCmd："+cmd);
					break;
				}
			}
		}
		catch(Exception e)
		{
		}
		// Returns null for every command, whether it succeeded, failed or was unknown.
		return null;
	}

	@Override
	public void Logout(String data)
	{
		ToolActivity.Logger("登出");
		try
		{
			// Success arrives as onLogout, which sends LogoutCallBack true; an onResult -400
			// failure is only logged.
			BratevioSDK.getInstance().wdLogout();    // 退出登录
		}
		catch(Exception e)
		{
			ToolActivity.Logger(String.format("登出发生错误：%s",e.toString()));
			QYMainActivity.mQYMainActivity.DoCallBack("Error",false,e.toString());
		}
	}

	@Override
	public String UploadUserData(String data)
	{
		try
		{
			JSONObject json = new JSONObject(data);
			ToolActivity.Logger("上报角色信息");
			// Seven keys are required; a missing one throws before wdSubmitExtraData and the outer
			// catch reports "Error".
			String DataType = json.getString("DataType");
			String SID = json.getString("SID");
			String ServerName = json.getString("ServerName");
			String ActorID = json.getString("ActorID");
			String ActorName = json.getString("ActorName");
			String ActorLevel = json.getString("ActorLevel");
			String vip = json.getString("vip");
			JSONObject extraParams = new JSONObject();
			try
			{
				extraParams.put("type", DataType);
				extraParams.put("serverId", SID);
				extraParams.put("serverName", ServerName);
				extraParams.put("roleId", ActorID);
				extraParams.put("roleName", ActorName);
				extraParams.put("roleLevel", ActorLevel);
				// The game's vip value is sent as payLevel, and extension is always the same fixed
				// text.
				extraParams.put("payLevel", vip);
				extraParams.put("extension", "拓展字段");
				// The SDK's confirmation only logs in onSubmitExtraDataResult; the method returns
				// "" in every case.
				BratevioSDK.getInstance().wdSubmitExtraData(extraParams);
			}
			catch (Exception e)
			{
				QYMainActivity.mQYMainActivity.DoCallBack("Error",false,e.toString());
				ToolActivity.Logger(String.format("UploadUserData ERROR：%s", e.toString()));
			}
		}
		catch(Exception e)
		{
			QYMainActivity.mQYMainActivity.DoCallBack("Error",false,e.toString());
			ToolActivity.Logger(String.format("UploadUserData ERROR：%s", e.toString()));
		}

		return "";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Every result is passed on unfiltered, whatever its request code.
		BratevioSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Init runs once per activity onCreate, after the listener is set: its result arrives there,
		// in onInit or as onResult code -100, which a config check sends at once.
		BratevioSDK.getInstance().wdSetListener(new BratevioListener()
		{

			@Override
			public void onResult(int code, String msg)
			{
				// 失败码：-100 初始化，-200 登录，-300 支付，-400 注销
				switch (code)
				{
					// Login failures are only logged, so the game receives no LoginCallback for
					// them.
					case -200:
					{
						ToolActivity.Logger("登录失败GamexddCode.COM_LOGIN_ACCOUNT_FAIL");
						break;
					}
					case -400:
					{
						ToolActivity.Logger("注销失败GamexddCode.COM_LOGOUT_PLT_FAIL");
						break;
					}
					case -100:
					{
						ToolActivity.Logger("初始化失败GamexddCode.COM_INIT_SDK_FAIL");
						// As onInit: the failure is reported once, and later DoInit calls repeat it.
						if(m_initFlag==0)QYMainActivity.mQYMainActivity.DoCallBack("DoInit",m_isSDKInitSuccess,"");
						m_initFlag =1;
						break;
					}
					// A payment failure sends the same Pay false message as a null PayResult.
					case -300:
					{
						ToolActivity.Logger("支付失败COM_PAY_COIN_FAIL");
						QYMainActivity.mQYMainActivity.DoCallBack("Pay", false, "{}");
						break;
					}
				}
			}
			// 初始化成功，初始化之后做其他的事情。SDK 接入第一步，初始化

			@Override
			public void onInit()
			{
				ToolActivity.Logger("sdk callback : onInitSuccess");
				{
					// The flag is set before the callback so that both this message and later
					// DoInit calls carry true.
					m_isSDKInitSuccess =true;
					if(m_initFlag==0)QYMainActivity.mQYMainActivity.DoCallBack("DoInit",m_isSDKInitSuccess,"");
					m_initFlag =1;
					ToolActivity.Logger("SDK事件打点初始化");
				}
			}

			// 登录回调
			@Override
			public void onLoginResult(LoginResult loginResult)
			{
				ToolActivity.Logger("登录成功");
				ToolActivity.Logger("sdk callback : onLoginResult");
				try
				{
					JSONObject json = new JSONObject();
					// The SDK's uid and sid are sent to the game under the keys uid and token.
					json.put("uid", loginResult.getUid());
					json.put("token", loginResult.getSid());
					QYMainActivity.mQYMainActivity.DoCallBack("LoginCallback", true, json.toString());
				}
				catch (Exception e)
				{
					// If building the JSON fails, the game gets LoginCallback false with the
					// exception text.
					QYMainActivity.mQYMainActivity.DoCallBack("LoginCallback", false, e.toString());
				}
			}


			@Override
			public void onLogout()
			{
				try
				{
					ToolActivity.Logger("退出登录成功");
					QYMainActivity.mQYMainActivity.DoCallBack("LogoutCallBack", true, "{}");
				}
				catch (Exception e)
				{
					// Any exception from the success callback is answered with a false
					// LogoutCallBack.
					QYMainActivity.mQYMainActivity.DoCallBack("LogoutCallBack", false, "{}");
				}
			}

			@Override
			public void onSubmitExtraDataResult()
			{

				ToolActivity.Logger("上传玩家信息成功");
			}

			@Override
			public void onPayResult(PayResult payResult)
			{
				ToolActivity.Logger("支付成功:" + payResult);
				// Any non-null PayResult counts as success; its contents are only logged, not
				// checked.
				if (payResult != null)
				{
					QYMainActivity.mQYMainActivity.DoCallBack("Pay", true, "{}");
				}
				else
				{
					QYMainActivity.mQYMainActivity.DoCallBack("Pay", false, "{}");
				}
			}
		});
		// The static QYMainActivity.mQYMainActivity is the context, so that field must already be
		// set when onCreate is forwarded here.
		BratevioSDK.getInstance().wdInital(QYMainActivity.mQYMainActivity, "YOUR_APP_ID", "YOUR_APP_KEY");

	}

	@Override
	public void onDestroy()
	{
		BratevioSDK.getInstance().onActivityDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning false leaves every key event unconsumed for the activity to handle.
		return false;
	}

	@Override
	public void onNewIntent(Intent intent)
	{

	}

	@Override
	public void onPause()
	{
		BratevioSDK.getInstance().onActivityPause();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{

	}

	@Override
	public void onRestart()
	{

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{

	}

	@Override
	public void onResume()
	{
		BratevioSDK.getInstance().onActivityResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{

	}

	@Override
	public void onStart()
	{

	}

	@Override
	public void onStop()
	{

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{

	}


	//--------------------------------------------------------------------------
	//切换账号
	public void SwichLogin()
	{
		BratevioSDK.getInstance().wdSwichLogin();
	}

	//--------------------------------------------------------------------------
	//好友邀请
	public void InviteFaceBook(String SeverId,String ActorID)
	{
		// Every invite outcome is only logged, so the game never receives a callback for invites.
		BratevioSDK.getInstance().wdInviteFaceBook(SeverId, ActorID, new FaceBookInviteListener()
		{
			@Override
			public void onSuccess(FriendFinderDialog.Result result)
			{
				ToolActivity.Logger("关闭好友邀请窗⼝成功");
			}
			@Override
			public void onCancel()
			{
				ToolActivity.Logger("邀请取消");
			}
			@Override
			public void onError(FacebookException e)
			{
				ToolActivity.Logger("邀请出错："+e.toString());
			}
			@Override
			public void onFailed(String msg)
			{
				ToolActivity.Logger("邀请失败："+msg);
			}
		});
	}

	//--------------------------------------------------------------------------
	//分享至FaceBook
	public void ShareFaceBook(String URL)
	{
		BratevioSDK.getInstance().wdShareFaceBook(URL, new FaceBookShareListener()
		{
			@Override
			public void onSuccess(Sharer.Result result)
			{

				// Only success and onFailed reach the game as ShareCallback; cancel and Facebook
				// errors are only logged, so the game gets no reply for them.
				QYMainActivity.mQYMainActivity.DoCallBack("ShareCallback",true,"");
				ToolActivity.Logger("分享成功");
			}
			@Override
			public void onCancel()
			{
				ToolActivity.Logger("分享取消");
			}
			@Override
			public void onError(FacebookException e)
			{
				ToolActivity.Logger("分享出错："+e.toString());
			}
			@Override
			public void onFailed(String msg)
			{
				QYMainActivity.mQYMainActivity.DoCallBack("ShareCallback",false,"");
				ToolActivity.Logger("分享失败："+msg.toString());
			}
		});
	}

	//--------------------------------------------------------------------------
	//分享至Line
	public void ShareLine(String Content) throws UnsupportedEncodingException
	{
		// Content is encoded to UTF-8 bytes and decoded back before wdInviteLine; the declared
		// exception goes up to ExecCmd.
		String line    = new String(Content.getBytes("utf-8"),"utf-8");
		ToolActivity.Logger("content is"+new String(Content.getBytes("utf-8"),"utf-8"));

		BratevioSDK.getInstance().wdInviteLine(line);

	}


	//--------------------------------------------------------------------------
	//发送验证码
	public void SendPhoneCode(String Area,String Phone)
	{
		// Both results are only logged; the game is not called back about the sent code.
		BratevioSDK.getInstance().wdSendPhoneCode(Area, Phone, new SendPhoneCodeListener()
		{
			@Override
			public void onSuccess()
			{
				ToolActivity.Logger("验证码发送成功");
			}
			@Override
			public void onFailed(String msg)
			{
				ToolActivity.Logger("验证码发送失败："+msg);
			}
		});

	}

	//--------------------------------------------------------------------------
	//⼿机绑定操作
	public void BindPhone(String Area,String Phone,String Code)
	{
		// Binding success or failure is only logged, so the game learns nothing through
		// DoCallBack.
		BratevioSDK.getInstance().wdBindPhone(Area, Phone, Code, new BindPhoneListener()
		{
			@Override
			public void onSuccess()
			{
				ToolActivity.Logger("⼿机绑定成功");
			}

			@Override
			public void onFailed(String msg)
			{
				ToolActivity.Logger("⼿机绑定失败："+msg);
			}
		});
	}

	//--------------------------------------------------------------------------
	//AF事件打点
	public void AfLogEvent()
	{
		// The map stays empty, so every call logs the event "upload" with no values.
		HashMap<String, Object> eventValue = new HashMap<>();
		BratevioSDK.getInstance().wdAfLogEvent("upload",  eventValue);

	}







}
