/*
 * Implements every SDK_Interface call by writing its name to the log through ToolActivity.Logger,
 * along with the data for commands, so the game runs without a platform SDK. Commands that must
 * answer give "", and onKeyDown gives false.
 */
package com.pridevio.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The platform SDK when none is configured: each call is only logged.
 */
public class SDK_None implements SDK_Interface {
	@Override
	public void SetUserListener() {
		ToolActivity.Logger("SDK_None SetUserListener");
	}

	@Override
	public void Login(String data) {
		// Login is only logged, and no callback is made.
		ToolActivity.Logger("SDK_None Login:" + data);
	}

	@Override
	public void DoInit() {
		ToolActivity.Logger("SDK_None DoInit");
	}

	@Override
	public void Pay(String data) {
		// Pay likewise only logs: no payment happens and no result is reported.
		ToolActivity.Logger("SDK_None Pay:" + data);
	}

	@Override
	public String ExecCmd(String cmd, String data) {
		ToolActivity.Logger("SDK_None ExecCmd:" + cmd + " " + data);
		// The empty answer is the same for every cmd.
		return "";
	}

	@Override
	public void Logout(String data) {
		ToolActivity.Logger("SDK_None Logout:" + data);
	}

	@Override
	public String UploadUserData(String data) {
		ToolActivity.Logger("SDK_None UploadUserData:" + data);
		return "";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the callback name is logged, not the request code or the result code.
		ToolActivity.Logger("SDK_None onActivityResult");
	}

	@Override
	public void onBackPressed() {
		ToolActivity.Logger("SDK_None onBackPressed");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		ToolActivity.Logger("SDK_None onConfigurationChanged");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ToolActivity.Logger("SDK_None onCreate");
	}

	@Override
	public void onDestroy() {
		ToolActivity.Logger("SDK_None onDestroy");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		ToolActivity.Logger("SDK_None onKeyDown");
		// false reports the key as not handled, which leaves it to normal handling.
		return false;
	}

	@Override
	public void onNewIntent(Intent intent) {
		ToolActivity.Logger("SDK_None onNewIntent");
	}

	@Override
	public void onPause() {
		ToolActivity.Logger("SDK_None onPause");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Permission results are logged without the codes or the grants.
		ToolActivity.Logger("SDK_None onRequestPermissionsResult");
	}

	@Override
	public void onRestart() {
		ToolActivity.Logger("SDK_None onRestart");
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		ToolActivity.Logger("SDK_None onRestoreInstanceState");
	}

	@Override
	public void onResume() {
		ToolActivity.Logger("SDK_None onResume");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Nothing is written to outState, so onRestoreInstanceState gets nothing from here.
		ToolActivity.Logger("SDK_None onSaveInstanceState");
	}

	@Override
	public void onStart() {
		ToolActivity.Logger("SDK_None onStart");
	}

	@Override
	public void onStop() {
		ToolActivity.Logger("SDK_None onStop");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ToolActivity.Logger("SDK_None onWindowFocusChanged");
	}
}
