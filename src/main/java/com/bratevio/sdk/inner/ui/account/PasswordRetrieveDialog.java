/*
 * Runs the forgot-password flow as three server steps on worker threads: request an email code,
 * check the code, then reset the password. A get-code tap starts a 120-second countdown shown on
 * getCodeView and starts a GetCodeTask. A next tap checks that the code and password are non-empty
 * and starts a CheckCodeTask. Each worker posts one what value to codeHandler or resetHandler,
 * which run on the thread that built the dialog. A passing code check stores the email in the
 * session, applies the password rule, then starts a ResetPasswordTask; a successful reset saves
 * the account and reopens the email login dialog.
 */
package com.bratevio.sdk.inner.ui.account;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevio.sdk.inner.base.SdkState;
import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.net.SdkResponse;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.ControlUI;
import com.bratevio.sdk.inner.ui.BaseDialog;
import com.bratevio.sdk.inner.ui.uiUtils;
import com.bratevio.sdk.inner.utils.CommonUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码
 */
public class PasswordRetrieveDialog extends BaseDialog implements View.OnClickListener {

    private EditText emailField;
	private EditText authCodeField;
	private EditText passwordField;
	private TextView getCodeView;
	private Button nextButton;
    private ImageView backView;

	/**
	 * Fetched in onCreate, so every handler and task that reads it relies on onCreate having run
	 * first.
	 */
	SdkState session;
	/**
	 * Remaining countdown in milliseconds; 0 means no countdown is in progress, and the next tick
	 * then starts again from 120000.
	 */
	private long countdownMillis = 0;
    private String errorMessage = "";
    /**
     * email, authCode and newPassword are set from the form on the UI thread and read by the
     * worker threads started right after.
     */
    private String email;
    private String authCode;
    private String newPassword;
	private Timer countdownTimer;
	private TimerTask countdownTask;
	/**
	 * Message what values: the code-request pair and the code-check pair go to codeHandler, and
	 * the reset pair goes to resetHandler. Countdown ticks use 250 on codeHandler, so none of the
	 * codeHandler values may equal it.
	 */
	private int codeSentWhat = 502;
	private int codeSendFailedWhat = 503;
	private int codeCheckOkWhat = 504;
	private int codeCheckFailedWhat = 505;
	private int resetOkWhat = 610;
	private int resetFailedWhat = 611;


	public PasswordRetrieveDialog(Context context) {
		super(BaseDialog.TYPE.LOGIN_DIALOG, context);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// The immersive flags need KitKat; on older releases, or whenever focus is lost, only the
		// status bar is hidden through the window flag.
		if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 用于在开始的底部虚拟按键
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_FULLSCREEN);
		} else {
			// 全屏显示，隐藏状态栏
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(uiUtils.getResId("com_bratevio_sdk_login_password_retrieve", "layout"));
		session = ControlCenter.getInstance().getSession();
		initViews();
	}

    private void initViews() {
        emailField = (EditText) findViewById(uiUtils.getResId("password_retrieve_email", "id"));
		authCodeField = (EditText) findViewById(uiUtils.getResId("password_retrieve_auth_code","id"));
		getCodeView = (TextView) findViewById(uiUtils.getResId("password_retrieve_get_code","id"));
		passwordField = (EditText) findViewById(uiUtils.getResId("password_reset_psd", "id"));
		nextButton = (Button) findViewById(uiUtils.getResId("password_retrieve_next", "id"));
		backView = (ImageView) findViewById(uiUtils.getResId("iv_password_retrieve_back", "id"));

		getCodeView.setOnClickListener(this);
		nextButton.setOnClickListener(this);
        backView.setOnClickListener(this);

        // Only the new-password field is masked.
        maskPassword(passwordField);
	}

	@Override
	public void onClick(View v) {
		if (v == nextButton) {
			email = emailField.getText().toString().trim();
			authCode = authCodeField.getText().toString().trim();
			newPassword = passwordField.getText().toString().trim();
			// Only emptiness is checked here. The password rule is applied later, after the server
			// accepts the code, so a password that fails the rule still costs a code check.
			if (TextUtils.isEmpty(authCode)) {
				ControlCenter.getInstance().toast(context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_code_null", "string", context.getPackageName())));
				return;
			}

			if (TextUtils.isEmpty(newPassword)) {
				ControlCenter.getInstance().toast(context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_resetpsd_null", "string", context.getPackageName())));
				return;
			}
			new CheckCodeTask().start();
		} else if(v == getCodeView){
			// Unlike the next button, this read is not trimmed, so any spaces around the email are
			// sent to getEmailCode.
			email = emailField.getText().toString();
			// Builds a new Timer and TimerTask on every tap, because a cancelled Timer or task
			// cannot be scheduled again. A countdown still running from an earlier tap stops first.
			stopCountdown();
			createCountdown();
			// Delay 0 and period 1000 ms: the first tick fires at once and shows 120, then one
			// tick follows each second.
			countdownTimer.schedule(countdownTask, 0,1000);
			// The countdown and the request run independently; when the request result arrives,
			// codeHandler stops the countdown.
			new GetCodeTask().start();
		} else if(v == backView){
            ControlUI.getInstance().showDialog(context, ControlUI.DIALOG_TYPE.LOGIN_EMAIL, "");
        }
	}
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ControlUI.getInstance().showDialog(context, ControlUI.DIALOG_TYPE.LOGIN_EMAIL, "");
    }

    /**
     * Builds the timer and task but does not schedule them; onClick schedules them right after
     * this call.
     */
    public void createCountdown(){
		//验证码循环频率
		countdownTask = new TimerTask() {
			@Override
			public void run() {
				// Ticks run on the Timer's own thread, so the value is only handed to codeHandler.
				// Trace: 0 becomes 120000 (shown as 120), then 119000, and so on down to 0 on the
				// 121st tick.
				if(countdownMillis == 0)
					countdownMillis = 120*1000;
				else
					countdownMillis = countdownMillis - 1000;

				Message message = new Message();
				message.what = 250;
				// The long quotient is boxed as a Long, which matches the (long) cast in
				// codeHandler.
				message.obj = countdownMillis/1000;
				codeHandler.sendMessage(message);
			}
		};

		countdownTimer = new Timer();
	}

	/**
	 * Bound to the looper of the thread that constructs the dialog, so the view updates from ticks
	 * and from workers all happen there.
	 */
	private Handler codeHandler = new Handler() {
		public void handleMessage(Message msg){
			if(msg.what == 250){
				long seconds = (long) msg.obj;
				// 改变提示文案
				getCodeView.setText("(" + seconds + ")s");
				// At zero it resets the counter so a later tap starts again at 120, stops the
				// timer and restores the re-get text.
				if(seconds <= 0){
					countdownMillis = 0;
					stopCountdown();
					getCodeView.setText(context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_code_reget", "string", context.getPackageName())) );
				}
			}else if(msg.what == codeSentWhat){
				// A sent code stops the countdown and disables getCodeView; only the send-failure
				// branch enables it again.
				stopCountdown();
				showTip(context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_code_success", "string", context.getPackageName())));
				getCodeView.setText(context.getString(context.getResources().getIdentifier("com_bratevio_sdk_button_get_code", "string", context.getPackageName())));
				// 设置不可点击
				getCodeView.setEnabled(false);
			}else if(msg.what == codeSendFailedWhat){
				// countdownMillis is reset here, unlike on send success, so the next tap counts
				// from 120 again.
				countdownMillis = 0;
				stopCountdown();
				showTip(context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_code_failed", "string", context.getPackageName())));
				getCodeView.setText(context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_code_reget", "string", context.getPackageName())) );
				// 设置可点击
				getCodeView.setEnabled(true);
			}else if(msg.what == codeCheckOkWhat){
				// The email is stored before the password check, and ResetPasswordTask reads it
				// from the session rather than from the field.
				session.retrieveEmail = email;

				// If the rule fails, nothing is sent, and the user must tap next again, which
				// checks the code once more.
				if(!CommonUtils.isValidPassword(newPassword)){
					ControlCenter.getInstance().toast(context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_psd", "string", context.getPackageName())));
				}else {
					new ResetPasswordTask().start();
				}
			}else if(msg.what == codeCheckFailedWhat) {
				// This tip does not include errorMessage, unlike the reset failure toast.
				showTip(context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_code_error", "string", context.getPackageName())));
			}
		}
	};

	/**
	 * Safe to call repeatedly. It is called from a get-code tap, the last tick, send success and
	 * send failure.
	 */
	private void stopCountdown() {
		// Nulling both fields lets createCountdown replace them and turns a second call into a
		// no-op.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}
	}

    private class CheckCodeTask extends Thread {

        @Override
        public void run() {
            Message message = new Message();
            // Stays 0 on a missing response, a missing state or an exception; any value other than
            // 1 sends the code-check failure message.
            int status = 0;
            try {
                SdkResponse respStatus = ControlCenter.getInstance().getGameService().checkEmailCode(email, authCode);
                if (respStatus != null && respStatus.state != null) {
                    status = respStatus.state.optInt("code", 0);
                    errorMessage = respStatus.state.optString("msg");
                }
            } catch (Exception e) {
                errorMessage = context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_code_check_exception", "string", context.getPackageName()));
				message.what = codeCheckFailedWhat;
                LogUtil.e(errorMessage);
                e.printStackTrace();
            }
			// This check also runs after the catch block, so it sets the final what in every case.
			if (status == 1)
				message.what = codeCheckOkWhat;
			else {
				message.what = codeCheckFailedWhat;
			}
			codeHandler.sendMessage(message);
        }
    }

	private class GetCodeTask extends Thread {

		@Override
		public void run() {
			Message message = new Message();
			int status = 0;
			try {
				SdkResponse respStatus = ControlCenter.getInstance().getGameService().getEmailCode(email);
				if (respStatus != null && respStatus.state != null) {
					status = respStatus.state.optInt("code", 0);
					errorMessage = respStatus.state.optString("msg");
				}
			} catch (Exception e) {
				errorMessage = context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_code_get_exception", "string", context.getPackageName()));
				message.what = codeSendFailedWhat;
				LogUtil.e(errorMessage);
				e.printStackTrace();
			}
			// As in CheckCodeTask, only status 1 counts as sent, and this branch sets what even
			// after an exception.
			if(status == 1){
				message.what = codeSentWhat;
			}else {
				message.what = codeSendFailedWhat;
			}
			codeHandler.sendMessage(message);
		}
	}

    private class ResetPasswordTask extends Thread {
        @Override
        public void run() {
            Message message = new Message();

			int resetStatus = 0;
			try {
				// Reads the email that codeHandler stored when the code passed, overwriting the
				// copy taken from the field.
				email = session.retrieveEmail;
				// The arguments are in the order email, new password, code.
				SdkResponse respStatus = ControlCenter.getInstance().getGameService().retrievePassword(email, newPassword, authCode);
				if (respStatus != null && respStatus.state != null) {
					resetStatus = respStatus.state.optInt("code", 0);
					errorMessage = respStatus.state.optString("msg");
				}
			} catch (Exception e) {
				errorMessage = context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_psd_reset_exception", "string", context.getPackageName()) );
				message.what = resetFailedWhat;
				LogUtil.e(errorMessage);
				e.printStackTrace();
			}
			// The same rule that 1 means success applies, but the result goes to resetHandler, not
			// codeHandler.
			if(resetStatus == 1){
				message.what = resetOkWhat;
			}else {
				message.what = resetFailedWhat;
			}
			resetHandler.sendMessage(message);
        }
    }

	private Handler resetHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// On success it saves the email and new password to lastAccount and the account list,
			// then opens the email login dialog. Unlike the back paths, it passes authCode as the
			// third argument.
			if(msg.what == resetOkWhat){
				ControlUI.getInstance().hideDialog();
				session.lastAccount.setKey(email);
				session.lastAccount.setValue(newPassword);
				ControlCenter.getInstance().toast(context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_psd_reset_success", "string", context.getPackageName())) );
				CommonUtils.saveAccount(context, session.accountList, email, newPassword);
				ControlUI.getInstance().showDialog(context, ControlUI.DIALOG_TYPE.LOGIN_EMAIL, authCode);
			}else if(msg.what == resetFailedWhat){
				// The failure toast shows errorMessage after a colon; it holds whatever the reset
				// worker last stored, which is the server msg or the exception text.
				ControlCenter.getInstance().toast(context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_psd_reset_failed", "string", context.getPackageName()))  + ":" + errorMessage);
			}
		}
	};

}
