/*
 * Divides into the game's commands, where ExecCmd and UploadUserData answer with text, and
 * Activity lifecycle callbacks that have the same names and arguments as Activity's own. onKeyDown
 * returns whether the key was handled.
 */
package com.pridevio.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The platform SDK that QYMainActivity passes the C# commands and its lifecycle to.
 */
public interface SDK_Interface {
	void SetUserListener();
	void Login(String data);
	void DoInit();
	void Pay(String data);
	String ExecCmd(String cmd, String data);
	void Logout(String data);
	String UploadUserData(String data);

	void onActivityResult(int requestCode, int resultCode, Intent data);
	void onBackPressed();
	void onConfigurationChanged(Configuration newConfig);
	void onCreate(Bundle savedInstanceState);
	void onDestroy();
	boolean onKeyDown(int keyCode, KeyEvent event);
	void onNewIntent(Intent intent);
	void onPause();
	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	void onRestart();
	void onRestoreInstanceState(Bundle savedInstanceState);
	void onResume();
	void onSaveInstanceState(Bundle outState);
	void onStart();
	void onStop();
	void onWindowFocusChanged(boolean hasFocus);
}
