/*
 * Plays a sequence of splash images from an assets folder over an activity, fading each in and
 * out, then calls a finish listener. Init builds a hidden layout with a fit-center image view,
 * lists the folder's names and adds the layout to the activity, so the background color must be
 * set before Init. Play resets the index and PlayNext shows each image, chaining onward from the
 * animation-end callback.
 */
package com.telbevo.splash;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class KurwaSplash {
	
	//传进来的Activity
	private Activity		dickAct;
	//完成时的回调
	private KurwaSplashFinishListener	fuckState;
	//背景颜色，默认为白色
	private int						dickBGColor			= Color.WHITE;
	//启动图所在的路径
	private String					dickSplashPath		= "CustomSplash";
	//是否打开Log
	private boolean 				dickIsLog			= false;
	
	/*
	 * 以下由	Init	函数进行自动初始化
	 */
	private RelativeLayout	dickLayout;
	private ImageView		dickImgView;

	/*
	 * 以下为播放逻辑控制参数
	 */
	private List<String>			dickSplashImageNames	= new ArrayList<String>();
	/**
	 * -1 means nothing shown yet; PlayNext increments before indexing, so its first call shows
	 * index 0.
	 */
	private int						dickSplashI				= -1;



	public KurwaSplash(Activity act)
	{
		dickAct = act;
	}

	//最开始调用的方法
	public void Init(final KurwaSplashFinishListener listener)
	{
		fuckState = listener;
		
		//布局设置
		dickLayout = new RelativeLayout(dickAct);
		dickLayout.setBackgroundColor(dickBGColor);
		dickLayout.setVisibility(View.INVISIBLE);
		{
			//ImageView初始化
			dickImgView = new ImageView(dickAct);
			dickImgView.setScaleType(ScaleType.FIT_CENTER);
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			dickLayout.addView(dickImgView, params);
		}
		
		dickSplashImageNames.clear();
		{

			try {
				
				String sp[] = dickAct.getAssets().list(dickSplashPath);
				// An empty folder returns before the layout is added, so nothing appears, and a
				// later Play calls onFinish straight away.
				if (sp.length == 0) {
					LogSomeSuck("没有找到闪屏图片");
					return;
				}
				
				LogSomeSuck("闪屏文件列表数量："+sp.length);
				for (int i = 0; i < sp.length; i++) {
					LogSomeSuck("闪屏文件列表："+sp[i]);
					dickSplashImageNames.add(sp[i]);
				}
			} catch (IOException e) {
				LogSomeSuck(e.toString());
				e.printStackTrace();
			}
		}
		{
			//添加布局
			LayoutParams lp = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			dickAct.addContentView(dickLayout, lp);
		}
	}

	//设置背景颜色
	public void SetBackgroundColor(int c)
	{
		dickBGColor = c;
	}
	
	//设置闪屏所在的文件夹路径
	public void SetCustomSplashDirectory(String p)
	{
		dickSplashPath = p;
	}
	
	//是否打开Log
	public void SwitchLog(boolean islog)
	{
		dickIsLog = islog;
		LogSomeSuck("你打开了闪屏的Log了");
	}

	//打印些事情
	private void LogSomeSuck(String s)
	{
		// Stays silent until SwitchLog(true), so SwitchLog's own message appears only when turning
		// logging on.
		if(!dickIsLog)return;
		Log.i("com.telbevo.splash", s);
	}

	//开始播放
	public void Play()
	{
		
		//初始化播放逻辑并播放第一张图片
		dickSplashI = -1;
		PlayNext();
	}
	
	//停止播放
	public void Stop()
	{
		
		// Posted to the UI thread so Stop works from any thread; GONE also drops the layout from
		// layout passes.
		dickAct.runOnUiThread(new Runnable()
		{
			
			@Override
			public void run() {

				dickLayout.clearAnimation();
				dickLayout.setVisibility(View.GONE);
			}
		});
	}
	
	//播放下一张启动图
	public void PlayNext()
	{
		
		dickSplashI = dickSplashI + 1;
		// Past the last name, for example index 2 with two images, the listener fires and the
		// chain ends.
		if (dickSplashI >= dickSplashImageNames.size()) {
			LogSomeSuck("播放到最后一张闪屏了");
			fuckState.onFinish();
			return;
		}
		
		//目标图片
		final String n = dickSplashImageNames.get(dickSplashI);
		
		// An asset that fails to open yields a null bitmap, leaving this step without an image.
		dickImgView.setImageBitmap(GetImageBitMap(n));
		LogSomeSuck("SplashI:"+dickSplashI+" n:"+n);

		//渐变动画
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.reset();
		animationSet.addAnimation(GetFadeIn());
		animationSet.addAnimation(GetFadeOut());
		animationSet
				.setAnimationListener(new Animation.AnimationListener() {
		
					public void onAnimationStart(Animation animation) {
						LogSomeSuck("onAnimationStart:"+dickSplashImageNames.get(dickSplashI));
					}
		
					public void onAnimationRepeat(Animation animation) {

					}
		
					public void onAnimationEnd(Animation animation) {
						LogSomeSuck("onAnimationEnd:"+dickSplashImageNames.get(dickSplashI));
						PlayNext();
					}
				});
		//开始播放动画
		dickImgView.startAnimation(animationSet);
		// Only made visible here, so the layout stays hidden from Init until the first image
		// plays.
		dickLayout.setVisibility(View.VISIBLE);
	}

	private Animation GetFadeIn() {
		Animation fadeInAnimation = new AlphaAnimation(0f, 1f);
		fadeInAnimation.setInterpolator(new DecelerateInterpolator());
		fadeInAnimation.setDuration(500); 
		return fadeInAnimation;
	}
	private Animation GetFadeOut() {
		Animation fadeOutAnimation = new AlphaAnimation(1f, 0f);
		fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
		fadeOutAnimation.setStartOffset(1000); 
		fadeOutAnimation.setDuration(500);
		return fadeOutAnimation;
	}
	private Bitmap GetImageBitMap(String n){
		Bitmap bmp = null;
		try {
			// Joins the current folder setting with a name from Init's listing.
			String filePath = dickSplashPath+"/"+n;
			InputStream is = dickAct.getAssets().open(filePath);
			bmp = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			LogSomeSuck(e.toString());
		}
		return bmp;
	}
}
