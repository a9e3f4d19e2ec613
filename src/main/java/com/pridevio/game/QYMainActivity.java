/*
 * Hosts the Unity player and relays string commands from the C# side to a platform SDK object
 * picked from app config, sending results back as JSON through the static CSharpProxy. ExecCmd
 * posts each command to a Handler, so _ExecCmd runs on the main looper. There it handles the
 * splash, battery and signal commands itself and passes the rest to sdkInterface. onCreate lays a
 * white background over the content, plays an optional splash sequence and then an asset-based
 * splash with rotating tips. Each overridden lifecycle and input callback is forwarded to
 * sdkInterface. The asset splash is hidden only after the sequence has finished and C# has sent
 * HideCustomSplash, tracked by two flags.
 */
package com.pridevio.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.CellSignalStrengthLte;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbevo.splash.KurwaSplash;
import com.telbevo.splash.KurwaSplashFinishListener;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class QYMainActivity extends com.unity3d.player.UnityPlayerActivity {


	//C#代理
	public static CSharpProxy mProxy;

	/**
	 * The proxy is static, so it outlives the activity instance that set it; until it is set,
	 * DoCallBack only logs results and sends nothing to C#.
	 */
	public void SetProxy(CSharpProxy cSharpProxy)
	{
		mProxy = cSharpProxy;
	}

	//调用SDK方法
	static  SDK_Interface sdkInterface;
	/**
	 * Returns an empty string at once; whatever _ExecCmd later produces on the handler, such as
	 * the UploadUserData string, is not passed back to this caller.
	 */
	public String ExecCmd(String funcName,String jsonStr){

		// 放到主线程中执行
		Message msg = Message.obtain();
		// The ALLIN code makes handleMessage route this message to _ExecCmd rather than to
		// ChangeTips.
		msg.what = ALLIN;
		Bundle bundle = new Bundle();
		bundle.putString("jsonStr",jsonStr);
		bundle.putString("funcName", funcName);
		msg.setData(bundle);
		handler.sendMessage(msg);

		return "";
	}


	/**
	 * Normally reached from handleMessage on the main thread. The log line dereferences mContext
	 * and mActivity, so onCreate must already have run.
	 */
	public String _ExecCmd(String funcName,String jsonStr){

		Logger("SDK 调用[UI Thread]：" + funcName+ "  |参数：" + jsonStr+ "  |Context getPackageName:" + mContext.getPackageName() + "  |Activity getPackageName:" + mActivity.getPackageName()+"  |线程ID:"+ mActivity.getMainLooper()+ "  |Context getClass_getName:" + mContext.getClass().getName() + "  |(Context)Activity getClass_getName:" + mActivity.getClass().getName() + "  |Context toString:" + mContext.toString() + "  |(Context)Activity toString" + mActivity.toString());

		switch (funcName) {
			case "DoInit":
				DoInit();
				return "";
			case "SetUserListener":
				SetUserListener();
				return "";
			case "Login":
				Login(jsonStr);
				return "";
			case "Logout":
				Logout(jsonStr);
				return "";
			case "Pay":
				Pay(jsonStr);
				return "";
			case "UploadUserData":
				return UploadUserData(jsonStr);
			case "HideCustomSplash":
				// The flag is set before the check, so if the splash sequence has not ended yet,
				// the hide waits for onFinish or for the end of the fade-in to call
				// ExecuteHideCustomSplash again.
				ksp_closeFromCSharp = true;
				ExecuteHideCustomSplash();
				return "";
			case "StartListenerBattery":
				StartListenerBattery();
				return "";
			case "StartListenMobNetwork":
				StartListenMobNetwork();
				return "";
			default:
				ToolActivity.Logger("funcName is:" + funcName);
				// Any unlisted name goes to the SDK object, and its return value is passed
				// through; CreateSDKInstance in onCreate must already have set sdkInterface.
				return sdkInterface.ExecCmd(funcName, jsonStr);
		}
	}

	private String UploadUserData(String jsonStr) {
		return sdkInterface.UploadUserData(jsonStr);
	}

	private void Pay(String jsonStr) {
		sdkInterface.Pay(jsonStr);
	}

	private void Logout(String jsonStr) {
		sdkInterface.Logout(jsonStr);
	}

	private void Login(String jsonStr) {
		sdkInterface.Login(jsonStr);
	}

	private void SetUserListener() {

		// On the UI thread runOnUiThread runs the Runnable at once; from another thread it queues
		// it for the main looper.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdkInterface.SetUserListener();
			}
		});
	}

	private void DoInit() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdkInterface.DoInit();
			}
		});
	}


	//(发送【结果数据】到Unity层-回调方法)
	public void DoCallBack(String callbackName, Boolean isSuccess, String data) {

		// isSuccess must not be null because toString is called on it. IsSuccess is sent as the string
		// "true" or "false", not as a JSON boolean. Example: {"IsSuccess":"true","JsonStr":"..."}.
		Map<String, String> params = new HashMap<String, String>();
		params.put("IsSuccess", isSuccess.toString());
		params.put("JsonStr", data);

		JSONObject obj = new JSONObject(params);

		if (mProxy != null)
		{
			mProxy.Proxy(callbackName, obj.toString());
		}

		// Auto-unboxing isSuccess here, like toString above, needs a non-null value.
		Logger("SDK 回调:"+callbackName+"--"+ (isSuccess ? "true":"false") +"--"+obj.toString());
	}

	public static void Logger(String msg)
	{
		Log.i("com.pridevio.game",msg);
	}

	/**
	 * Must stay distinct from HANDLER_SPLASH_TIPS (2), since handleMessage chooses its branch by
	 * this code alone.
	 */
	final private static int ALLIN = 999;							// 调用ExecCmd方法

	public static QYMainActivity mQYMainActivity;
	/**
	 * Overwritten by every onCreate, so it points at the most recently created instance.
	 */
	public static Context mContext;									// 实例化上下文	全局静态变量
	public static Activity mActivity;								// 实例化上下文	全局静态变量

	TelephonyManager telephoneManager;
	int m_initFlag = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static fields are set before AddSuperBackgroundLayout, which reads mActivity and
		// mContext.
		mQYMainActivity = QYMainActivity.this;
		
		Logger("QYMainActivity onCreate");
		
		// 全局静态变量
		mContext = this;
		mActivity = this;

		
		// Added first, so the splash layout added later with addContentView sits above this white
		// layer.
		AddSuperBackgroundLayout();

		//检测使用闪屏的哪个版本
		String splashIsNew = ToolActivity.GetAppConfig(mContext, "useNewSplash", "notSet");//默认都没有设置
		// Lower-casing makes "True" or "TRUE" count as "true"; a missing key gives "notset" and
		// takes the normal path.
		splashIsNew = splashIsNew.toLowerCase();//全部转换为小写
		ToolActivity.Logger("splashIsNew:" + splashIsNew);

		if (splashIsNew.equals("true"))
		{
			//使用新版闪屏
			ToolActivity.Logger("使用特别的闪屏");
			KurwaSplash ksp = new KurwaSplash(this);

			ksp.SwitchLog(true);
			ksp.SetCustomSplashDirectory(CUSTOM2);
			ksp.Init(new KurwaSplashFinishListener() {
				@Override
				public void onFinish() {
					// Marks the sequence as done before ShowCustomSplash, so the fade-in end or a
					// later C# command can complete the hide.
					ksp_hasShowAll = true;
					ToolActivity.Logger("ksp_hasShowAll");
					//结束时关闭闪屏
					ksp.Stop();
					
					ShowCustomSplash();
					// With no splash shown, no fade-in end passes on a hide that C# has already asked for.
					if (!isCustomSplash)
						ExecuteHideCustomSplash();
				}
			});

			ksp.Play();
		}
		else {
			//使用普通的闪屏
			ToolActivity.Logger("使用普通的闪屏");
			// No sequence is played here, so the C# HideCustomSplash command is the only condition
			// left for hiding.
			ksp_hasShowAll = true;
			ShowCustomSplash();
		}


		// Must precede every sdkInterface call, starting with onCreate on the next line;
		// sdkInterface is static and is replaced on each onCreate.
		CreateSDKInstance();
		sdkInterface.onCreate(savedInstanceState);
		
		//刘海屏适配
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P){
			// 选择支持刘海屏
			try {
				Window window = getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
				window.setAttributes(lp);
				ToolActivity.Logger("已经适配刘海屏了");
			}catch (Exception ex){
				ToolActivity.Logger("阿西吧，这个不支持刘海屏："+ ex.toString());
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		Logger("QYMainActivity onResume");
		sdkInterface.onResume();
	}
	@Override
	protected void onPause() {
		// Unlike the other callbacks, the SDK is notified before super.onPause.
		sdkInterface.onPause();
		Logger("QYMainActivity onPause");
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
		Logger("QYMainActivity onStop");
		sdkInterface.onStop();
	}
	@Override
	protected void onStart() {
		super.onStart();
		Logger("QYMainActivity onStart");
		sdkInterface.onStart();
		Logger("QYMainActivity onStart2");
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		Logger("QYMainActivity onRestart");
		sdkInterface.onRestart();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger("QYMainActivity onDestroy");
		// batteryReceiver stays null unless StartListenerBattery was called, so there is nothing
		// to unregister otherwise.
		if (batteryReceiver != null)
			unregisterReceiver(batteryReceiver);
		sdkInterface.onDestroy();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger("QYMainActivity onNewIntent");
		sdkInterface.onNewIntent(intent);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger("QYMainActivity onActivityResult");
		sdkInterface.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger("QYMainActivity onConfigurationChanged");
		sdkInterface.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Logger("QYMainActivity onRestoreInstanceState");
		sdkInterface.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger("QYMainActivity onSaveInstanceState");
		sdkInterface.onSaveInstanceState(outState);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Logger("QYMainActivity onBackPressed");
		sdkInterface.onBackPressed();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The activity's own handling decides the return value; the SDK is only notified of the
		// key.
		boolean res = super.onKeyDown(keyCode, event);
		Logger("QYMainActivity onKeyDown");
		sdkInterface.onKeyDown(keyCode, event);
		return res;
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Logger("QYMainActivity onRequestPermissionsResult");
		sdkInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Logger("QYMainActivity onWindowFocusChanged");
		sdkInterface.onWindowFocusChanged(hasFocus);
	}
	
	/* 联运闪屏画面
	 */

	// -----------------------游戏超级底图-----------------------
	private RelativeLayout mSuperbgLayout;

	/**
	 * In onCreate this runs on the UI thread, so the Runnable executes immediately and the layer
	 * is in place before any splash layout is added.
	 */
	private void AddSuperBackgroundLayout()
	{
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				mSuperbgLayout = new RelativeLayout(QYMainActivity.mContext);
				mSuperbgLayout.setBackgroundColor(Color.WHITE);
				mSuperbgLayout.setVisibility(View.VISIBLE);

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				mActivity.addContentView(mSuperbgLayout, lp);

				ToolActivity.Logger("添加超级底图");

			}
		});
	}

	private void HideSuperBackgroundLayout()
	{
		// Checked before posting; a layer that was never created is not touched.
		if (mSuperbgLayout == null)
			return;

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				ToolActivity.Logger("隐藏超级底图");
				mSuperbgLayout.setVisibility(View.GONE);

			}
		});
	}


	/**
	 * ShowCustomSplash does nothing unless this asset exists.
	 */
	private final static String CUSTOMUNITYSPLASHIMAGENAME = "custom_splash/splash.png";
	private final static String CUSTOM2 = "custom_splash2";
	// Tips & Message handler definitions
	private final static String CUSTOMUNITYSPLASHTIPS = "custom_splash/tips.txt";
	private final static int HANDLER_SPLASH_TIPS = 2;

	/**
	 * The splash views are static, so they are shared by every instance of this activity.
	 */
	private static RelativeLayout mLayout;
	private static ImageView mImageView;
	/**
	 * True only after the splash layout has been added; HideCustomSplash clears it, so a second
	 * hide request is skipped.
	 */
	private boolean isCustomSplash = false;

	/**
	 * Tips are read from the asset once and cached; mTipIndex only grows and is reduced modulo the
	 * tip count when used.
	 */
	private static String mTips[]= null;
	private static int mTipIndex = 0;
	private static Timer mTimer = null;
	private static TextView mTextView = null;

	/**
	 * Created during construction, so it is bound to the main looper; both the tip timer and
	 * ExecCmd post to it.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg)
		{
			ToolActivity.Logger("handleMessage is"+msg.toString());
			switch(msg.what) {
				case HANDLER_SPLASH_TIPS:
					ChangeTips();
					break;
				case ALLIN:
					String paramStr = msg.getData().getString("jsonStr");
					String funcName = msg.getData().getString("funcName");
					_ExecCmd(funcName,paramStr);
					break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Set when the splash sequence has finished or was not used.
	 */
	private boolean ksp_hasShowAll = false;
	/**
	 * Set when C# has sent HideCustomSplash.
	 */
	private boolean ksp_closeFromCSharp = false;

	private void ShowCustomSplash() {

		if (ToolActivity.CheckOpenAssetFile(CUSTOMUNITYSPLASHIMAGENAME) == false)
		{
			isCustomSplash = false;
			Logger("没找到自己定义的闪屏，不进行闪屏操作");
			return;
		}

		try {
			Logger("执行自定义闪屏");
			// load image from assets
			InputStream splashStream = getAssets().open(CUSTOMUNITYSPLASHIMAGENAME);
			Bitmap bitmap = BitmapFactory.decodeStream(splashStream);
			splashStream.close();

			mLayout = new RelativeLayout(mContext);
			mLayout.setBackgroundColor(Color.WHITE);

			mImageView = new ImageView(mContext);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
			//设置闪屏的拉升
			int splashWidth = Integer.valueOf(ToolActivity.GetAppConfig(mContext, "splashWidth","1280"));
			int splashHeigh = Integer.valueOf(ToolActivity.GetAppConfig(mContext, "splashHeigh", "720"));
			try {
				int currWidth = ToolActivity.GetScreenSizeWidth(mActivity);
				int currHeigh = ToolActivity.GetScreenSizeHight(mActivity);

				ToolActivity.Logger("当前手机分辨率:" + currWidth + " * " + currHeigh);

				// With the defaults 1280x720, a 1920x1080 screen gets the stretched FIT_XY, while
				// a 1280x600 screen keeps FIT_CENTER.
				if (currWidth >= splashWidth && currHeigh >= splashHeigh) {
					ToolActivity.Logger("设置闪屏图片为拉伸");

					mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				}
			}catch (Exception ex){
				mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ToolActivity.Logger("闪屏大小设置失败，回滚到默认设置");
				ToolActivity.Logger(ex.toString());
			}

			mLayout.addView(mImageView, params);
			mImageView.setImageBitmap(bitmap);

			// The fade-in ends 2000 ms after it starts (500 ms offset plus 1500 ms), and its end
			// tries the hide again, which succeeds if C# has already asked.
			Animation animation = GetFadeInAnimation();
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
					Logger("自定义闪屏-fadein-开始");
				}
				@Override
				public void onAnimationRepeat(Animation arg0) {}
				@Override
				public void onAnimationEnd(Animation arg0) {
					Logger("自定义闪屏-fadein-结束");
					ExecuteHideCustomSplash();
				}
			});

			mLayout.startAnimation(animation);
			mLayout.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			mActivity.addContentView(mLayout, lp);

			// Set only after the layout is on screen; an exception in any earlier step leaves it
			// false, so hiding is skipped.
			isCustomSplash = true;

			StartPlayTips();

		} catch (Exception e) {
			Logger(e.toString());
		}

	}

	/**
	 * The white background layer is hidden even when the splash hide is skipped, because
	 * HideSuperBackgroundLayout is called outside the Runnable.
	 */
	private void HideCustomSplash() {

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mLayout == null || mImageView == null || isCustomSplash == false) {
					isCustomSplash = false;
					Logger("跳过隐藏自定义闪屏");
					return;
				}

				isCustomSplash = false;

				Logger("隐藏自定义闪屏");
				// The fade-out waits 1500 ms and lasts 500 ms, so the layout is set to GONE about
				// 2 s after the hide starts.
				Animation animation = GetFadeOutAnimation();
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
						Logger("自定义闪屏-fadeout-开始");
					}
					@Override
					public void onAnimationRepeat(Animation arg0) {}
					@Override
					public void onAnimationEnd(Animation arg0) {
						Logger("自定义闪屏-fadeout-结束");
						mLayout.setVisibility(View.GONE);
					}
				});

				mLayout.clearAnimation();
				mLayout.startAnimation(animation);
				// Tips stop as soon as the fade-out begins, not when it ends.
				StopPlayTips();
			}
		});
		
		HideSuperBackgroundLayout();
	}
	
	private void ExecuteHideCustomSplash(){
		ToolActivity.Logger("ksp_hasShowAll is:" + String.valueOf(ksp_hasShowAll));
		ToolActivity.Logger("ksp_closeFromCSharp is:" + String.valueOf(ksp_closeFromCSharp));
		// Both conditions are required. This is reached from the C# command and from the end of
		// the fade-in (or of the sequence, when no splash is shown), so the call that comes second
		// does the hiding.
		if (ksp_hasShowAll && ksp_closeFromCSharp)
		{
			ToolActivity.Logger("HideCustomSplash");

			HideCustomSplash();
		}
	}

	/**
	 * AnimationSet(false) lets each child keep its own interpolator, so the decelerating curve
	 * applies to this fade.
	 */
	private Animation GetFadeInAnimation() {
		Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeInAnimation.setInterpolator(new DecelerateInterpolator());
		fadeInAnimation.setDuration(1500);
		fadeInAnimation.setStartOffset(500);
		// Combine animations
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(fadeInAnimation);
		return animationSet;
	}

	private Animation GetFadeOutAnimation() {
		Animation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
		fadeOutAnimation.setStartOffset(1500);
		fadeOutAnimation.setDuration(500);
		// Combine animations
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(fadeOutAnimation);
		return animationSet;
	}

	/**
	 * Tips are optional; without the asset the splash shows the image only.
	 */
	private void StartPlayTips() {

		if (ToolActivity.CheckOpenAssetFile(CUSTOMUNITYSPLASHTIPS) == false)
		{
			Logger("找不到闪屏的Tips配置，跳过Tips显示");
			return;
		}

		mTextView = new TextView(mContext);
		mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Puts the tip 100 pixels above the bottom of the default display, measured from the top
		// of the splash layout.
		lp.topMargin = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() - 100;
		mTextView.setLayoutParams(lp);
		mLayout.addView(mTextView);	

		// 每4秒切换一次Tip
		mTimer = new Timer();
		// TimerTask runs on the Timer's own thread, so it only posts a message and the handler
		// calls ChangeTips on the main thread.
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				Message msg = Message.obtain();	
				msg.what = HANDLER_SPLASH_TIPS;
				handler.sendMessage(msg);
			}
		};

		// No initial delay, then every 4000 ms until StopPlayTips cancels the timer.
		mTimer.schedule(tt, 0, 4000);
		ChangeTips();
	}

	private void StopPlayTips() {
		// Cancelling stops future runs; a tip message that has already been posted is still
		// handled.
		if (mTimer != null)
			mTimer.cancel();
		mTimer = null;
	}

	/**
	 * On the first call the whole asset is read into a buffer sized by GetAssetFileLength and
	 * split on the system line separator, and the result is cached in mTips.
	 */
	private void ChangeTips() {
		try {
			if (mTips == null) {
				int size = ToolActivity.GetAssetFileLength(CUSTOMUNITYSPLASHTIPS);
				byte[] buffer = new byte[size];

				InputStream is = getAssets().open(CUSTOMUNITYSPLASHTIPS);
				is.read(buffer, 0, size);
				is.close();

				mTips = new String(buffer).split(System.getProperty("line.separator"));
			}

			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A file that holds only line breaks splits into an empty array, which reaches
					// this branch.
					if (mTips.length == 0) {
						Logger("Splash Tips没有配置内容");
						return;
					}
					// Example: with 3 tips and mTipIndex 4 the tip at index 1 is shown.
					int index = mTipIndex%mTips.length;
					mTextView.setText(mTips[index]);
				}
			});

			mTipIndex++;

		} catch (Exception e)
		{
			Logger(e.toString());
		}
	}

	BatteryReceiver batteryReceiver;
	private void StartListenerBattery()
	{
		// Unregistering the previous receiver keeps a single registration when C# starts battery
		// listening again.
		if (batteryReceiver != null)
		{
			mActivity.unregisterReceiver(batteryReceiver);
		}

		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		batteryReceiver = new BatteryReceiver();
		mActivity.registerReceiver(batteryReceiver, filter);
	}

	public void StartListenMobNetwork() {
		try {
			Object telephonyObject = mActivity.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyObject == null) {
				ToolActivity.Logger("由于拿不到TELEPHONY_SERVICE，屏蔽信号检测功能");
				return;
			}
			Object connectivityObject = mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityObject == null) {
				ToolActivity.Logger("由于拿不到CONNECTIVITY_SERVICE，屏蔽信号检测功能");
				return;
			}

			final ConnectivityManager connectManager = ((ConnectivityManager) connectivityObject);
			telephoneManager = (TelephonyManager) telephonyObject;

			// Each signal-strength change is turned into a JSON report and sent to C# as the
			// "MobNetWork" callback.
			PhoneStateListener listener = new PhoneStateListener() {
				@Override
				public void onSignalStrengthsChanged(SignalStrength signalStrength) {
					super.onSignalStrengthsChanged(signalStrength);


					try {

						int signalStrengh = 0;
						int iconLevel = 0;
						String xType = "unknow";

						// With no active network getActiveNetworkInfo returns null, the call
						// throws, the catch below logs it and no callback is sent for that change.
						int iType = connectManager.getActiveNetworkInfo().getType();
						if ((iType == ConnectivityManager.TYPE_MOBILE) || (iType == ConnectivityManager.TYPE_MOBILE_MMS)
								|| (iType == ConnectivityManager.TYPE_MOBILE_SUPL) || (iType == ConnectivityManager.TYPE_MOBILE_DUN)
								|| (iType == ConnectivityManager.TYPE_MOBILE_HIPRI))//当前是手机状态
						{
							switch (telephoneManager.getNetworkType())
							{
								default:
									xType = "unknow";
									signalStrengh = -999;
									break;

								case TelephonyManager.NETWORK_TYPE_UMTS:
								case TelephonyManager.NETWORK_TYPE_HSDPA:
								case TelephonyManager.NETWORK_TYPE_HSPA:
								case TelephonyManager.NETWORK_TYPE_HSPAP:
								case TelephonyManager.NETWORK_TYPE_HSUPA:
								case TelephonyManager.NETWORK_TYPE_EVDO_0:
								case TelephonyManager.NETWORK_TYPE_EVDO_A:
								case TelephonyManager.NETWORK_TYPE_EVDO_B:
								case TelephonyManager.NETWORK_TYPE_EHRPD:
									xType = "3g";
									int evdbm = signalStrength.getEvdoDbm();
									int bdbm = signalStrength.getCdmaDbm();
									// Keeps the larger of the two dBm readings, the stronger
									// signal.
									if (evdbm > bdbm)
										signalStrengh = evdbm;
									else
										signalStrengh = bdbm;


									if (signalStrengh == -120) {
										// 取值-120时改用GsmSignalStrength的值
										String signalStringArray[] = signalStrength.toString().split(" ");
										String gsmSignalStrength = signalStringArray[1];
										// Converts asu to dBm as 2*asu - 113; for example asu 20
										// gives -73.
										signalStrengh = Integer.parseInt(gsmSignalStrength) * 2 - 113;
									}
									break;
								case TelephonyManager.NETWORK_TYPE_EDGE:
								case TelephonyManager.NETWORK_TYPE_GPRS:
								case TelephonyManager.NETWORK_TYPE_CDMA:
								case TelephonyManager.NETWORK_TYPE_IDEN:
								case TelephonyManager.NETWORK_TYPE_1xRTT:
									xType = "2g";
									signalStrengh = signalStrength.getGsmSignalStrength();
									// For example asu 10 gives 10*2 - 113 = -93 dBm.
									signalStrengh = signalStrengh * 2 - 113;//asu值转换成dbm值
									break;
								case TelephonyManager.NETWORK_TYPE_LTE:
									xType = "4g";
									if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
										// RSRP of the LTE reading; -999 as for an unrecognised type when there is none.
										signalStrengh = -999;
										// When several LTE readings are present, the last one's
										// RSRP is kept.
										for (CellSignalStrengthLte lte : signalStrength.getCellSignalStrengths(CellSignalStrengthLte.class))
											signalStrengh = lte.getRsrp();
										break;
									}
									// Before Android 10 RSRP is only in the text, as its tenth word.
									String signalStringArray[] = signalStrength.toString().split(" ");
									String rsrpstr = signalStringArray[9];
									signalStrengh = Integer.parseInt(rsrpstr);
									break;
							}

							// Example: -85 dBm gives 4, -100 gives 3, -120 gives 2, -140 gives 1
							// and the -999 default gives 0.
							if (signalStrengh > -90)
								iconLevel = 4;
							else if (signalStrengh > -110)
								iconLevel = 3;
							else if (signalStrengh > -130)
								iconLevel = 2;
							else if (signalStrengh > -150)
								iconLevel = 1;
							else
								iconLevel = 0;

						} else if (iType == ConnectivityManager.TYPE_WIFI) {
							// Wi-Fi reports full icon level while signalLevel stays 0.
							xType = "wifi";
							iconLevel = 4;

						} else {
							// Other connection types report "unknow", signal 0 and icon level 0.
							iconLevel = 0;

						}

						JSONObject jsonObject = new JSONObject();
						jsonObject.put("xType", xType);
						jsonObject.put("signalLevel", signalStrengh);
						jsonObject.put("iconLevel", iconLevel);
						// The raw toString of SignalStrength is included alongside the derived
						// values.
						jsonObject.put("signalStrength", signalStrength.toString());

						DoCallBack("MobNetWork", true, jsonObject.toString());
					} catch (Exception ex) {
						ToolActivity.Logger(ex.toString());
					}
				}
			};

			// Registers the listener; C# receives reports only through this listener.
			telephoneManager.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		}catch (Exception ex){
			ToolActivity.Logger(ex.toString());
		}
	}

	/**
	 * Only "platformSDK_Tw" selects SDK_Tw; any other value, including the "platformSDK_None"
	 * default for a missing key, selects SDK_None.
	 */
	private void CreateSDKInstance(){
		// 更改平台SDK
		String platformSDKName = ToolActivity.GetAppConfig(mContext, "platformSDK", "platformSDK_None");
		ToolActivity.Logger("platformSDK:" + platformSDKName);
		switch (platformSDKName){
			case "platformSDK_Tw":{
				sdkInterface = new SDK_Tw();
				break;
			}
			default:{
				sdkInterface = new SDK_None();
				break;
			}
		}
	}

}
