/*
 * Login window with three tabs: phone plus SMS code, account plus password, and guest
 * registration, kept as one reused dialog for the current activity. showLoginDialog builds or
 * reuses the dialog, and resetAndShow clears and refills the fields from saved accounts and phone,
 * resumes the SMS countdown from lastSendTime and opens the last used tab. Button clicks go to an
 * AccountPresenter, which reads the inputs through the LoginView getters and answers through
 * onCodeSent, onLoginSuccess and onRegisterSuccess. Text watchers recolour the action buttons gray
 * or black as fields are filled.
 */
package com.bradalix.sdk.android.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bradalix.sdk.SDKManager;
import com.bradalix.sdk.android.activity.WebViewActivity;
import com.bradalix.sdk.android.window.LoginHelper;
import com.bradalix.sdk.android.presenter.AccountPresenter;
import com.bradalix.sdk.android.presenter.BasePresenter;
import com.bradalix.sdk.android.view.LoginView;
import com.bradalix.sdk.bean.AccountPwdInfo;
import com.bradalix.sdk.bean.SDKInitInfo;
import com.bradalix.sdk.bean.UserInfo;
import com.bradalix.sdk.commom.AccountCache;
import com.bradalix.sdk.helper.ClearableTextWatcher;
import com.bradalix.sdk.helper.CodeCountDownTimer;
import com.bradalix.sdk.util.PreferenceUtil;

import java.util.List;
import java.util.Map;

public class LoginDialog extends BaseDialog2 implements LoginView {

    /**
     * Tab ids, also saved and read back through PreferenceUtil as the login type, so changing
     * these values changes which tab a returning user sees first.
     */
    private static final int TAB_PHONE = 1;
    private static final int TAB_ACCOUNT = 2;
    private static final int TAB_REGISTER = 3;

    /**
     * The returned presenter is what onClick later casts to AccountPresenter, so an override of
     * newPresenter must still return one.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * 登录布局
     */
    private View phoneTabLayout;
    private TextView phoneTabText;
    private View phoneTabLine;

    private View accountTabLayout;
    private TextView accountTabText;
    private View accountTabLine;

    private View registerTabLayout;
    private TextView registerTabText;
    private View registerTabLine;

    private View phoneLayout;
    private EditText phoneEt;
    private EditText phoneCodeEt;
    private TextView getCodeBtn;
    private View accountLayout;
    private EditText accountEt;
    private ImageView accountPullBtn;
    private EditText accountPasswordEt;
    private View registerLayout;
    private EditText registerPasswordEt;

    private View agreementBtn;
    private View closeBtn;
    private TextView phoneLoginBtn;
    private TextView accountLoginBtn;
    private TextView registerBtn;
    /**
     * 上次发送验证码的时间
     */
    private long lastSendTime = 0;
    /**
     * One dialog is kept per current activity, and because it is reused it also keeps lastSendTime
     * between openings, which is how the SMS cooldown survives closing and reopening the window.
     */
    private static LoginDialog instance;
    /**
     * onClick only requests a code when this timer exists and reports isFinished(), so it gates
     * repeat sends during the cooldown.
     */
    private CodeCountDownTimer countDownTimer;

    private LoginDialog(Activity activity) {
        super(activity);
    }

    /**
     * Only resets and shows when the dialog is not already visible, so calling it again while open
     * keeps whatever the user has typed.
     */
    public static void showLoginDialog() {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) return;
        if (instance == null || instance.getActivity() != activity) {
            instance = new LoginDialog(activity);
        }
        if (!instance.isShowing()) {
            instance.resetAndShow();
        }
    }

    /**
     * Fields are refreshed before the timer is rebuilt and the tab chosen. Example: a code sent
     * 15000 ms ago gives an elapsed time of 15000, below 60000, so a timer for the remaining 45000
     * ms starts on getCodeBtn; with lastSendTime at 0 the elapsed time is the whole clock value,
     * so an idle timer is created instead.
     */
    private void resetAndShow() {
        refreshView();
        long sendTimeAt = System.currentTimeMillis() - lastSendTime;
        if (sendTimeAt < 60000L) {
            // The previous timer is cancelled before it is replaced, so two timers never both
            // update getCodeBtn.
            cancelCountDown();
            countDownTimer = new CodeCountDownTimer(60000L - sendTimeAt,
                    getCodeBtn);
            countDownTimer.start();
        } else {
            cancelCountDown();
            countDownTimer = new CodeCountDownTimer(getCodeBtn);
        }
        // A saved type outside 1 to 3 leaves all three panels hidden, because switchTab only
        // reveals a panel for a matching tab id.
        int loginType = PreferenceUtil.getInstance().getLoginType();
        switchTab(loginType);
        if (instance != null && !instance.isShowing()) {
            instance.show();
        }
    }

    @Override
    public int getLayoutId() {
        return getLayoutRes("ltsdk_dialog_login");
    }

    /**
     * Factory that createPresenter delegates to.
     */
    protected AccountPresenter<LoginView> newPresenter() {
        return new AccountPresenter<>();
    }

    @Override
    public void initView(View v) {
        //登录窗体内容
        phoneTabLayout = v.findViewById(getIdRes("login_phone_tab_layout"));
        phoneTabText = v.findViewById(getIdRes("login_phone_tab_tv"));
        phoneTabLine = v.findViewById(getIdRes("login_phone_tab_line"));
        // The dialog itself listens to every clickable view; onClick tells them apart by view id.
        phoneTabLayout.setOnClickListener(this);

        accountTabLayout = v.findViewById(getIdRes("login_account_tab_layout"));
        accountTabText = v.findViewById(getIdRes("login_account_tab_tv"));
        accountTabLine = v.findViewById(getIdRes("login_account_tab_line"));
        accountTabLayout.setOnClickListener(this);

        registerTabLayout = v.findViewById(getIdRes("login_register_tab_layout"));
        registerTabText = v.findViewById(getIdRes("login_register_tab_tv"));
        registerTabLine = v.findViewById(getIdRes("login_register_tab_line"));
        registerTabLayout.setOnClickListener(this);

        phoneLayout = v.findViewById(getIdRes("login_phone_layout"));
        phoneEt = v.findViewById(getIdRes("login_phone_et"));
        final View phoneEtClean = v.findViewById(getIdRes("login_phone_et_clean"));
        phoneCodeEt = v.findViewById(getIdRes("login_phone_code_et"));
        final View phoneCodeEtClean = v.findViewById(getIdRes("login_phone_code_et_clean"));
        getCodeBtn = v.findViewById(getIdRes("login_phone_get_code"));
        getCodeBtn.setOnClickListener(this);
        // Phone edits recolour both the get-code button (type 0) and the phone login button,
        // because both depend on the phone number.
        phoneEt.addTextChangedListener(new ClearableTextWatcher(phoneEt, phoneEtClean) {

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updateButtonState(0);
                updateButtonState(TAB_PHONE);
            }

        });

        // The code field only affects the phone login button; the get-code button depends on the
        // phone alone.
        phoneCodeEt.addTextChangedListener(new ClearableTextWatcher(phoneCodeEt, phoneCodeEtClean) {

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updateButtonState(TAB_PHONE);
            }

        });

        accountLayout = v.findViewById(getIdRes("login_account_layout"));
        accountEt = v.findViewById(getIdRes("login_account_et"));
        final View accountEtClean = v.findViewById(getIdRes("login_account_et_clean"));
        accountPullBtn = v.findViewById(getIdRes("login_account_pull"));
        accountPullBtn.setOnClickListener(this);
        accountPasswordEt = v.findViewById(getIdRes("login_account_password_et"));
        final View accountPasswordEtClean = v.findViewById(getIdRes("login_account_password_et_clean"));
        accountEt.addTextChangedListener(new ClearableTextWatcher(accountEt, accountEtClean) {

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updateButtonState(TAB_ACCOUNT);
            }

        });
        accountPasswordEt.addTextChangedListener(new ClearableTextWatcher(accountPasswordEt, accountPasswordEtClean) {

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updateButtonState(TAB_ACCOUNT);
            }

        });

        registerLayout = v.findViewById(getIdRes("login_register_layout"));
        registerPasswordEt = v.findViewById(getIdRes("login_register_password_et"));
        final View registerPwdEtClean = v.findViewById(getIdRes("login_register_password_et_clean"));
        registerPasswordEt.addTextChangedListener(new ClearableTextWatcher(registerPasswordEt, registerPwdEtClean) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updateButtonState(TAB_REGISTER);
            }
        });

        agreementBtn = v.findViewById(getIdRes("login_question"));
        agreementBtn.setOnClickListener(this);
        closeBtn = v.findViewById(getIdRes("login_close"));
        closeBtn.setOnClickListener(this);
        phoneLoginBtn = v.findViewById(getIdRes("login_phone_btn"));
        phoneLoginBtn.setOnClickListener(this);
        accountLoginBtn = v.findViewById(getIdRes("login_account_btn"));
        accountLoginBtn.setOnClickListener(this);
        registerBtn = v.findViewById(getIdRes("login_register_btn"));
        registerBtn.setOnClickListener(this);

    }

    /**
     * Type 0 is the get-code button, otherwise one of the TAB_ constants; colours are looked up
     * from named resources on every call. The get-code button turns black only when the trimmed
     * phone has at least 11 characters, so a 10-character entry stays gray and an 11-character one
     * turns black.
     */
    private void updateButtonState(int type){
        final int grayColor = ContextCompat.getColor(this.activity, getColorRes("lt_text_gray"));
        final int blackColor = ContextCompat.getColor(this.activity, getColorRes("lt_text_black"));
        switch (type){
            case 0://获取验证码按钮
                if(TextUtils.isEmpty(this.getPhone()) || this.getPhone().length() < 11){
                    if(countDownTimer != null && !countDownTimer.isFinished()){
                        getCodeBtn.setTextColor(grayColor);
                    }else {
                        getCodeBtn.setTextColor(grayColor);
                    }
                }else{
                    getCodeBtn.setTextColor(blackColor);
                }
                break;
            case TAB_PHONE:
                // Buttons are only recoloured here, never disabled; onClick does not check the
                // inputs itself, so empty fields still reach the presenter.
                if (TextUtils.isEmpty(this.getPhone()) || TextUtils.isEmpty(this.getPhoneCode())) {
                    phoneLoginBtn.setTextColor(grayColor);
                } else {
                    phoneLoginBtn.setTextColor(blackColor);
                }
                break;
            case TAB_ACCOUNT:
                if (TextUtils.isEmpty(this.getAccount()) || TextUtils.isEmpty(this.getPassword())) {
                    accountLoginBtn.setTextColor(grayColor);
                } else {
                    accountLoginBtn.setTextColor(blackColor);
                }
                break;
            case TAB_REGISTER:
                if (TextUtils.isEmpty(this.getRegisterPassword())) {
                    registerBtn.setTextColor(grayColor);
                } else {
                    registerBtn.setTextColor(blackColor);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resets every panel, underline and tab label first, then reveals the one matching type, so
     * exactly one tab is active for 1 to 3 and none for any other value.
     */
    private void switchTab(int type) {
        final int blackColor = ContextCompat.getColor(this.activity, getColorRes("lt_text_black"));
        final int blueColor = ContextCompat.getColor(this.activity, getColorRes("lt_text_blue"));
        phoneLayout.setVisibility(View.GONE);
        accountLayout.setVisibility(View.GONE);
        registerLayout.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps each underline's space, so the tab row keeps its layout
        // when the active tab changes.
        phoneTabLine.setVisibility(View.INVISIBLE);
        accountTabLine.setVisibility(View.INVISIBLE);
        registerTabLine.setVisibility(View.INVISIBLE);
        phoneTabText.setTextColor(blackColor);
        accountTabText.setTextColor(blackColor);
        registerTabText.setTextColor(blackColor);
        if (type == TAB_PHONE) {
            phoneTabLine.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.VISIBLE);
            phoneTabText.setTextColor(blueColor);
        } else if (type == TAB_ACCOUNT) {
            accountTabLine.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.VISIBLE);
            accountTabText.setTextColor(blueColor);
        } else if (type == TAB_REGISTER) {
            registerTabLine.setVisibility(View.VISIBLE);
            registerLayout.setVisibility(View.VISIBLE);
            registerTabText.setTextColor(blueColor);
        }
    }

    /**
     * Views are matched by id against the fields found in initView, so every compared view must
     * have been bound there before any click arrives.
     */
    @Override
    public void onClick(View v) {
        //登录窗口
        if (v.getId() == this.closeBtn.getId()) {//关闭

            this.closeDialog();

        } else if (v.getId() == this.phoneTabLayout.getId()) {//手机登录切换

            this.switchTab(TAB_PHONE);

        } else if (v.getId() == this.accountTabLayout.getId()) {//账号登录切换

            this.switchTab(TAB_ACCOUNT);

        } else if (v.getId() == this.registerTabLayout.getId()) {//注册切换

            this.switchTab(TAB_REGISTER);

        } else if (v.getId() == this.getCodeBtn.getId()) {//获取验证码

            // A tap during a running countdown is ignored; a send also needs the timer built by
            // resetAndShow.
            if (this.countDownTimer != null && this.countDownTimer.isFinished()) {

                ((AccountPresenter) this.presenter).sendSmsCode();

            }

        } else if (v.getId() == this.phoneLoginBtn.getId()) {//手机登录

            ((AccountPresenter) this.presenter).loginByPhone();
            // Phone login saves its type after calling the presenter and account login before, but
            // either way the type is stored on the tap, not on a successful login.
            PreferenceUtil.getInstance().saveLoginType(TAB_PHONE);

        } else if (v.getId() == this.accountLoginBtn.getId()) {//账号登录

            PreferenceUtil.getInstance().saveLoginType(TAB_ACCOUNT);
            ((AccountPresenter) this.presenter).login();

        } else if (v.getId() == this.registerBtn.getId()) {//注册

            ((AccountPresenter) this.presenter).registerGuest();

        } else if (v.getId() == this.agreementBtn.getId()) {//打开用户协议

            // Opens the agreement page only when init info, a live activity and an agreement URL
            // in h5_page are all present; otherwise the tap does nothing.
            SDKInitInfo sdkInitInfo = PreferenceUtil.getInstance().getSDKInitInfo();
            Activity activity = SDKManager.getInstance().getActivity();
            if (sdkInitInfo == null || activity == null || activity.isFinishing()) return;
            Map<String, String> h5Page = sdkInitInfo.getH5_page();
            if (h5Page == null || h5Page.get("agreement") == null) return;
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("title", "用户注册服务协议");
            intent.putExtra("url", h5Page.get("agreement"));
            activity.startActivity(intent);


        } else if (v.getId() == this.accountPullBtn.getId()) {//账号下拉列表

            // The keyboard is hidden first and the saved-account list is shown 300 ms later
            // through a Handler on the calling thread, so the keyboard is gone before the list
            // appears.
            InputMethodManager inputManger = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManger != null && this.getWindow() != null) {
                View view = this.getWindow().peekDecorView();
                if (view != null) {
                    inputManger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            final LoginDialog dialog = this;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The saved list is read again at display time, not taken from what
                    // refreshView loaded.
                    List<AccountPwdInfo> list = PreferenceUtil.getInstance().getAccountPwdInfoList();
                    LoginHelper.getInstance().showAccountList(LoginDialog.this.activity, accountEt, accountPasswordEt, accountPullBtn, list, dialog);
                }
            }, 300);


        }

    }

    @Override
    public String getAccount() {
        // All getters trim their text, so leading and trailing spaces never count as input and a
        // field of spaces reads as empty.
        return this.accountEt.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return this.accountPasswordEt.getText().toString().trim();
    }

    @Override
    public String getPhone() {
        return this.phoneEt.getText().toString().trim();
    }

    @Override
    public String getPhoneCode() {
        return this.phoneCodeEt.getText().toString().trim();
    }

    @Override
    public String getRegisterPassword() {
        return this.registerPasswordEt.getText().toString().trim();
    }

    /**
     * Runs before each showing: clears every input, then fills account and password from the first
     * saved AccountPwdInfo and the phone from preferences. Each setText fires the text watchers,
     * so button colours follow the prefilled values. The pull-down button appears only with two or
     * more saved accounts; one saved account fills the fields with no list button.
     */
    @Override
    public void refreshView() {
        this.accountEt.setText("");
        this.accountPasswordEt.setText("");
        this.accountPullBtn.setVisibility(View.GONE);
        this.phoneEt.setText("");
        this.phoneCodeEt.setText("");
        this.registerPasswordEt.setText("");
        List<AccountPwdInfo> list = PreferenceUtil.getInstance().getAccountPwdInfoList();
        if (list != null && list.size() > 0) {
            this.accountEt.setText(list.get(0).getAccount());
            this.accountPasswordEt.setText(list.get(0).getPassword());
            if (list.size() > 1) {
                this.accountPullBtn.setVisibility(View.VISIBLE);
            }
        }
        String phone = PreferenceUtil.getInstance().getPhone();
        if (!TextUtils.isEmpty(phone)) {
            this.phoneEt.setText(phone);
        }

    }

    /**
     * Stores the send time that resetAndShow uses to resume the countdown after reopening, then
     * starts the current timer.
     */
    @Override
    public void onCodeSent() {
        this.lastSendTime = System.currentTimeMillis();
        if (this.countDownTimer != null) {
            this.countDownTimer.start();
        }
    }

    /**
     * Clearing lastSendTime makes the next opening start with an idle get-code button rather than
     * a resumed countdown.
     */
    @Override
    public void onLoginSuccess() {
        this.lastSendTime = 0;
        this.cancelCountDown();
        this.closeDialog();
    }

    /**
     * The dialog closes before the new account is reported and saved; the success dialog then
     * receives the same UserInfo.
     */
    @Override
    public void onRegisterSuccess(UserInfo user) {
        closeDialog();
        String account = user.getAccount();
        String password = user.getPassword();
        //上报注册
        AccountCache.reportRegister(activity, account, password);
        //保存账号密码
        PreferenceUtil.getInstance().saveAccountAndPassword(account, password);
        RegisterSuccessDialog.showDialog(user);
    }

    /**
     * Every closing path goes through here, so the countdown is cancelled before the window is
     * dismissed.
     */
    @Override
    public void closeDialog() {
        cancelCountDown();
        this.dismiss();
    }

    private void cancelCountDown() {
        if (this.countDownTimer != null) this.countDownTimer.cancel();
    }
}
