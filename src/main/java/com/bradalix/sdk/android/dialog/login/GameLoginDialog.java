/*
 * Runs a four-page account dialog (login, account registration, phone registration and password
 * recovery) as the LoginView that AccountPresenter reads input from and reports results to.
 * showPage keeps one instance per activity and closes it if it is open. resetAndSwitch then clears
 * every field, picks the page through setPage and shows the dialog. Each page switch cancels both
 * code timers and rebuilds the timer for the new page from the last send time, so the 60-second
 * resend wait survives tab changes and reopening.
 */
package com.bradalix.sdk.android.dialog.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradalix.sdk.SDKManager;
import com.bradalix.sdk.android.activity.WebViewActivity;
import com.bradalix.sdk.android.contract.AccountApi;
import com.bradalix.sdk.android.view.LoginView;
import com.bradalix.sdk.android.dialog.BaseDialog2;
import com.bradalix.sdk.android.dialog.RegisterSuccessDialog;
import com.bradalix.sdk.android.window.LoginHelper;
import com.bradalix.sdk.android.presenter.AccountPresenter;
import com.bradalix.sdk.android.presenter.BasePresenter;
import com.bradalix.sdk.bean.AccountPwdInfo;
import com.bradalix.sdk.bean.SDKInitInfo;
import com.bradalix.sdk.bean.UserInfo;
import com.bradalix.sdk.commom.AccountCache;
import com.bradalix.sdk.framework.http.callback.SimpleCallback;
import com.bradalix.sdk.helper.ClearableTextWatcher;
import com.bradalix.sdk.helper.CodeCountDownTimer;
import com.bradalix.sdk.util.PreferenceUtil;
import com.bradalix.sdk.util.ResourceUtil;

import java.util.List;
import java.util.Map;

/**
 * 登录、注册及找回密码的弹出框
 */
public class GameLoginDialog extends BaseDialog2 implements LoginView {
    /**
     * Page ids for setPage: only the chosen page's layout is visible, and its own left tab is
     * hidden.
     */
    private static final int STATE_LOGIN = 1;
    private static final int STATE_FORGET_PASSWORD = 2;
    private static final int STATE_ACCOUNT_REGISTER = 3;
    private static final int STATE_PHONE_REGISTER = 4;
    /**
     * Wait in milliseconds before an unticked agreement box is ticked automatically and the login
     * or registration goes ahead.
     */
    private static final long DELAY_MILLIS = 1500;

    private static GameLoginDialog instance;

    private ImageView leftLoginTab, leftAccountRegisterTab, leftPhoneRegisterTab, leftForgetPasswordTab;
    private TextView phoneGetCodeText, forgetGetCodeText;
    private View loginLayout, accountRegisterLayout, phoneRegisterLayout, forgetPasswordLayout;
    private View loginPrivacy, registerPrivacy;
    private ImageView accountPullButton, loginPasswordShow, loginCheckbox, registerPasswordShow, registerCheckbox;
    private ImageView phonePasswordShow, forgetPasswordShow;
    private View loginButton, accountRegisterButton, phoneRegisterButton, forgetPasswordButton;
    private CodeCountDownTimer phoneCodeTimer, forgetCodeTimer;
    private EditText loginAccountEdit, loginPasswordEdit, registerAccountEdit, registerPasswordEdit;
    private EditText phoneEdit, phonePasswordEdit, phoneCodeEdit;
    private EditText forgetPhoneEdit, forgetPasswordEdit, forgetCodeEdit;

    /**
     * Created on the thread that builds the dialog; it runs the delayed agreement actions and the
     * account-list popup.
     */
    private Handler handler = new Handler();

    /**
     * Eye-toggle states. resetAndSwitch reapplies them but never resets them, so they carry over
     * between openings, and the register password starts in plain text.
     */
    private boolean loginPasswordVisible = false;
    private boolean registerPasswordVisible = true;
    private boolean phonePasswordVisible = false;
    private boolean forgetPasswordVisible = false;
    /**
     * True until a guest account has been requested for the register page. It is set back to true
     * on request failure and in closeDialog, so the next visit or opening asks again.
     */
    private boolean needRandomAccount = true;

    /**
     * Agreement ticks. resetAndSwitch sets both back to false on every opening.
     */
    private boolean loginAgreed = false;
    private boolean registerAgreed = false;

    /**
     * Time of the last successful code send for each page, where 0 means none. With 0, now minus
     * the send time is far above 60000, so no countdown resumes.
     */
    private long phoneCodeSentTime = 0;
    private long forgetCodeSentTime = 0;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    private GameLoginDialog(Activity activity) {
        super(activity);
    }

    public static void showLogin() {
        showPage(STATE_LOGIN);
    }

    private static void showPage(int state) {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (instance == null || instance.getActivity() != activity) {
            instance = new GameLoginDialog(activity);
        }

        // An open dialog is closed first, which also resets needRandomAccount and cancels the
        // timers, and is then reopened on the requested page.
        if (instance.isShowing()) {
            instance.closeDialog();
        }

        instance.resetAndSwitch(state);
    }

    /**
     * Runs straight after construction in showPage, so it relies on initView having bound every
     * field by then.
     */
    private void resetAndSwitch(int state) {
        loginAccountEdit.setText("");
        loginPasswordEdit.setText("");
        registerAccountEdit.setText("");
        registerPasswordEdit.setText("");
        phoneEdit.setText("");
        phonePasswordEdit.setText("");
        phoneCodeEdit.setText("");
        forgetPhoneEdit.setText("");
        forgetPasswordEdit.setText("");
        forgetCodeEdit.setText("");

        // The page is chosen before show, so the dialog first appears with the correct layout and
        // a newly built code timer.
        setPage(state);
        if (instance != null && !instance.isShowing()) {
            instance.show();
        }

        // Reapplies the kept eye states so each icon and each field's masking agree after the
        // fields were cleared.
        updatePasswordVisibility(loginPasswordVisible, loginPasswordShow, loginPasswordEdit);
        updatePasswordVisibility(registerPasswordVisible, registerPasswordShow, registerPasswordEdit);
        updatePasswordVisibility(phonePasswordVisible, phonePasswordShow, phonePasswordEdit);
        updatePasswordVisibility(forgetPasswordVisible, forgetPasswordShow, forgetPasswordEdit);

        // Agreement is never remembered between openings; the player must tick it again or let the
        // delayed auto-tick do it.
        loginAgreed = false;
        updateCheckbox(loginAgreed, loginCheckbox);
        registerAgreed = false;
        updateCheckbox(registerAgreed, registerCheckbox);
    }

    @Override
    public int getLayoutId() {
        return getLayoutRes("ltsdk_dialog_game_login");
    }

    protected AccountPresenter<LoginView> newPresenter() {
        return new AccountPresenter<>();
    }

    @Override
    public void initView(View view) {
        ImageView bgImage = view.findViewById(getIdRes("login_image_bg"));
        bgImage.setImageResource(ResourceUtil.getDrawableId(activity, "ltsdk_game_bg"));

        leftLoginTab = view.findViewById(getIdRes("login_left_login"));
        leftLoginTab.setOnClickListener(this);
        leftAccountRegisterTab = view.findViewById(getIdRes("login_left_account_register"));
        leftAccountRegisterTab.setOnClickListener(this);
        leftPhoneRegisterTab = view.findViewById(getIdRes("login_left_phone_register"));
        leftPhoneRegisterTab.setOnClickListener(this);
        leftForgetPasswordTab = view.findViewById(getIdRes("login_left_forget_password"));
        leftForgetPasswordTab.setOnClickListener(this);

        //////////////////////////////////////////////////////////////////
        //////////////////////////// 帐号登录 ////////////////////////////
        //////////////////////////////////////////////////////////////////

        loginLayout = view.findViewById(getIdRes("account_login_layout"));

        loginAccountEdit = view.findViewById(getIdRes("account_login_et"));
        View loginClear = view.findViewById(getIdRes("account_login_et_clean"));
        // Each input is paired with its clear view through ClearableTextWatcher; every field below
        // follows the same pattern.
        loginAccountEdit.addTextChangedListener(new ClearableTextWatcher(loginAccountEdit, loginClear));

        accountPullButton = view.findViewById(getIdRes("account_login_pull"));
        accountPullButton.setOnClickListener(this);

        loginPasswordEdit = view.findViewById(getIdRes("account_login_password_et"));
        View loginPwClear = view.findViewById(getIdRes("account_login_password_et_clean"));
        loginPasswordEdit.addTextChangedListener(new ClearableTextWatcher(loginPasswordEdit, loginPwClear));

        loginPasswordShow = view.findViewById(getIdRes("account_login_password_et_show"));
        loginPasswordShow.setOnClickListener(this);

        loginCheckbox = view.findViewById(getIdRes("account_login_checkbox"));
        loginCheckbox.setOnClickListener(this);

        loginPrivacy = view.findViewById(getIdRes("account_login_privacy"));
        loginPrivacy.setOnClickListener(this);

        loginButton = view.findViewById(getIdRes("login_btn"));
        loginButton.setOnClickListener(this);

        //////////////////////////////////////////////////////////////////
        ///////////////////////// 帐号注册 ////////////////////////////////
        //////////////////////////////////////////////////////////////////

        accountRegisterLayout = view.findViewById(getIdRes("account_register_layout"));

        registerAccountEdit = view.findViewById(getIdRes("account_register_et"));
        View registerClear = view.findViewById(getIdRes("account_register_et_clean"));
        registerAccountEdit.addTextChangedListener(new ClearableTextWatcher(registerAccountEdit, registerClear));

        registerPasswordEdit = view.findViewById(getIdRes("account_register_password_et"));
        View registerPwClear = view.findViewById(getIdRes("account_register_password_et_clean"));
        registerPasswordEdit.addTextChangedListener(new ClearableTextWatcher(registerPasswordEdit, registerPwClear));

        registerPasswordShow = view.findViewById(getIdRes("account_register_password_et_show"));
        registerPasswordShow.setOnClickListener(this);

        registerCheckbox = view.findViewById(getIdRes("account_register_checkbox"));
        registerCheckbox.setOnClickListener(this);

        registerPrivacy = view.findViewById(getIdRes("account_register_privacy"));
        registerPrivacy.setOnClickListener(this);

        accountRegisterButton = view.findViewById(getIdRes("account_register_btn"));
        accountRegisterButton.setOnClickListener(this);

        //////////////////////////////////////////////////////////////////
        ////////////////////////// 手机注册 ///////////////////////////////
        //////////////////////////////////////////////////////////////////

        phoneRegisterLayout = view.findViewById(getIdRes("phone_register_layout"));

        phoneEdit = view.findViewById(getIdRes("phone_register_et"));
        View phoneClear = view.findViewById(getIdRes("phone_register_et_clean"));
        phoneEdit.addTextChangedListener(new ClearableTextWatcher(phoneEdit, phoneClear));

        phonePasswordEdit = view.findViewById(getIdRes("phone_register_password_et"));
        View phonePwClear = view.findViewById(getIdRes("phone_register_password_et_clean"));
        phonePasswordEdit.addTextChangedListener(new ClearableTextWatcher(phonePasswordEdit, phonePwClear));

        phonePasswordShow = view.findViewById(getIdRes("phone_register_password_et_show"));
        phonePasswordShow.setOnClickListener(this);

        phoneCodeEdit = view.findViewById(getIdRes("phone_register_code_et"));
        View codeClear = view.findViewById(getIdRes("phone_register_code_et_clean"));
        phoneCodeEdit.addTextChangedListener(new ClearableTextWatcher(phoneCodeEdit, codeClear));

        phoneGetCodeText = view.findViewById(getIdRes("phone_register_get_code"));
        // This text view is also handed to the code timer in setPage, which drives it during the
        // resend countdown.
        phoneGetCodeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        phoneGetCodeText.setOnClickListener(this);

        phoneRegisterButton = view.findViewById(getIdRes("phone_register_btn"));
        phoneRegisterButton.setOnClickListener(this);

        //////////////////////////////////////////////////////////////////
        /////////////////////////// 忘记密码 /////////////////////////////
        //////////////////////////////////////////////////////////////////

        forgetPasswordLayout = view.findViewById(getIdRes("forget_password_layout"));

        forgetPhoneEdit = view.findViewById(getIdRes("forget_password_et"));
        View forgetClear = view.findViewById(getIdRes("forget_password_et_clean"));
        forgetPhoneEdit.addTextChangedListener(new ClearableTextWatcher(forgetPhoneEdit, forgetClear));

        forgetPasswordEdit = view.findViewById(getIdRes("forget_password_password_et"));
        View forgetPwClear = view.findViewById(getIdRes("forget_password_password_et_clean"));
        forgetPasswordEdit.addTextChangedListener(new ClearableTextWatcher(forgetPasswordEdit, forgetPwClear));

        forgetPasswordShow = view.findViewById(getIdRes("forget_password_password_et_show"));
        forgetPasswordShow.setOnClickListener(this);

        forgetCodeEdit = view.findViewById(getIdRes("forget_password_code_et"));
        View forgetCodeClear = view.findViewById(getIdRes("forget_password_code_et_clean"));
        forgetCodeEdit.addTextChangedListener(new ClearableTextWatcher(forgetCodeEdit, forgetCodeClear));

        forgetGetCodeText = view.findViewById(getIdRes("forget_password_get_code"));
        forgetGetCodeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetGetCodeText.setOnClickListener(this);

        forgetPasswordButton = view.findViewById(getIdRes("forget_password_btn"));
        forgetPasswordButton.setOnClickListener(this);
    }

    private void setPage(int state) {
        // Cancels both countdowns first so at most one timer runs, the one rebuilt below for the
        // page being entered.
        cancelTimers();

        long now = System.currentTimeMillis();
        leftLoginTab.setVisibility(View.VISIBLE);
        leftAccountRegisterTab.setVisibility(View.VISIBLE);
        leftPhoneRegisterTab.setVisibility(View.VISIBLE);
        leftForgetPasswordTab.setVisibility(View.VISIBLE);

        loginLayout.setVisibility(View.GONE);
        accountRegisterLayout.setVisibility(View.GONE);
        phoneRegisterLayout.setVisibility(View.GONE);
        forgetPasswordLayout.setVisibility(View.GONE);

        switch (state) {
            case STATE_LOGIN:
                // The current page's own tab is hidden, leaving the three tabs that lead to the
                // other pages.
                leftLoginTab.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
                // Prefills the login fields from the saved account list.
                refreshView();
                break;

            case STATE_ACCOUNT_REGISTER:
                leftAccountRegisterTab.setVisibility(View.GONE);
                accountRegisterLayout.setVisibility(View.VISIBLE);
                // The flag is cleared before the request, so switching back to this tab while the
                // request is pending does not start a second one. The fetched account and password
                // fill the register fields.
                if(needRandomAccount){
                    needRandomAccount=false;
                    AccountCache.registerGuest(new SimpleCallback<UserInfo>() {
                        @Override
                        public void onSuccess(UserInfo userInfo) {
                            registerAccountEdit.setText(userInfo.getAccount());
                            registerPasswordEdit.setText(userInfo.getPassword());
                        }

                        @Override
                        public void onError(int code, String msg) {
                            // Re-arms the fetch so the next visit to the register page tries
                            // again.
                            needRandomAccount=true;
                        }

                        @Override
                        protected boolean isShowLoading() {
                            return false;
                        }
                    });
                }
                break;

            case STATE_PHONE_REGISTER:
                leftPhoneRegisterTab.setVisibility(View.GONE);
                phoneRegisterLayout.setVisibility(View.VISIBLE);

                // 距上次发送验证码不足60秒时继续倒计时
                long diff = now - phoneCodeSentTime;
                // Example: a code sent 20000 ms ago gives diff 20000, so a timer for the remaining
                // 40000 is started at once. At 60000 or more, an unstarted timer is built instead.
                if (diff < 60000) {
                    phoneCodeTimer = new CodeCountDownTimer(60000 - diff, phoneGetCodeText);
                    phoneCodeTimer.start();
                } else {
                    phoneCodeTimer = new CodeCountDownTimer(phoneGetCodeText);
                }
                break;

            case STATE_FORGET_PASSWORD:
                leftForgetPasswordTab.setVisibility(View.GONE);
                forgetPasswordLayout.setVisibility(View.VISIBLE);

                // Same resume rule, using the recovery page's own send time, so the two pages
                // count down independently.
                diff = now - forgetCodeSentTime;
                if (diff < 60000) {
                    forgetCodeTimer = new CodeCountDownTimer(60000 - diff, forgetGetCodeText);
                    forgetCodeTimer.start();
                } else {
                    forgetCodeTimer = new CodeCountDownTimer(forgetGetCodeText);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == leftLoginTab.getId()) {
            setPage(STATE_LOGIN);

        } else if (v.getId() == leftAccountRegisterTab.getId()) {
            setPage(STATE_ACCOUNT_REGISTER);

        } else if (v.getId() == leftPhoneRegisterTab.getId()) {
            setPage(STATE_PHONE_REGISTER);

        } else if (v.getId() == leftForgetPasswordTab.getId()) {
            setPage(STATE_FORGET_PASSWORD);

        } else if (v.getId() == loginButton.getId()) {
            if (!loginAgreed) {
                // 未勾选协议时，延迟后自动勾选再登录（延迟内重复点击只登录一次）
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each click queues its own runnable. The first one to run sets the flag,
                        // so later ones return without a second login. A box ticked by hand during
                        // the wait also makes the pending runnable return without logging in.
                        if (loginAgreed) return;
                        loginAgreed = true;
                        updateCheckbox(loginAgreed, loginCheckbox);
                        ((AccountPresenter) presenter).login();
                    }
                }, DELAY_MILLIS);

            } else {
                ((AccountPresenter) presenter).login();
            }

        } else if (v.getId() == loginPasswordShow.getId()) {
            // The assignment inside the call flips the flag and passes the new value in one step.
            updatePasswordVisibility(loginPasswordVisible = !loginPasswordVisible, loginPasswordShow, loginPasswordEdit);

        } else if (v.getId() == accountPullButton.getId()) {
            // The keyboard is hidden first. The account list appears after 300 ms instead of at
            // once.
            InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService
                    (Activity.INPUT_METHOD_SERVICE);
            if (inputMgr != null && getWindow() != null) {
                View view = getWindow().peekDecorView();
                if (view != null) {
                    inputMgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }

            // Captured so the runnable can hand the dialog and its activity to LoginHelper.
            final GameLoginDialog dialog = this;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The saved list is read when the runnable runs, so it reflects the accounts
                    // stored at that moment.
                    List<AccountPwdInfo> list = PreferenceUtil.getInstance().getAccountPwdInfoList();
                    LoginHelper.getInstance().showAccountList(dialog.activity, loginAccountEdit, loginPasswordEdit, accountPullButton, list, dialog);
                }
            }, 300);

        } else if (v.getId() == loginCheckbox.getId()) {
            updateCheckbox(loginAgreed = !loginAgreed, loginCheckbox);

        } else if (v.getId() == accountRegisterButton.getId()) {
            if(!registerAgreed){
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Same queued-click guard as login; registration uses whatever account
                        // text is in the field when the runnable runs.
                        if (registerAgreed) return;
                        registerAgreed = true;
                        updateCheckbox(registerAgreed, registerCheckbox);
                        ((AccountPresenter) presenter).registerAccount(registerAccountEdit.getText().toString());
                    }
                }, DELAY_MILLIS);
            }else{
                ((AccountPresenter) presenter).registerAccount(registerAccountEdit.getText().toString());
            }

        } else if (v.getId() == registerPasswordShow.getId()) {
            updatePasswordVisibility(registerPasswordVisible = !registerPasswordVisible, registerPasswordShow, registerPasswordEdit);

        } else if (v.getId() == registerCheckbox.getId()) {
            updateCheckbox(registerAgreed = !registerAgreed, registerCheckbox);

        } else if (v.getId() == registerPrivacy.getId() || v.getId() == loginPrivacy.getId()) {
            // Both privacy links open the same agreement page. Nothing happens without init info,
            // a live activity, or an "agreement" entry in the H5 page map.
            SDKInitInfo initInfo = PreferenceUtil.getInstance().getSDKInitInfo();
            Activity activity = SDKManager.getInstance().getActivity();
            if (initInfo == null || activity == null || activity.isFinishing()) {
                return;
            }
            Map<String, String> pages = initInfo.getH5_page();
            if(pages==null || pages.get("agreement")==null){
                return;
            }

            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("title", "用户注册服务协议");
            intent.putExtra("url", pages.get("agreement"));
            activity.startActivity(intent);

        } else if (v.getId() == phonePasswordShow.getId()) {
            updatePasswordVisibility(phonePasswordVisible = !phonePasswordVisible, phonePasswordShow, phonePasswordEdit);

        } else if (v.getId() == phoneGetCodeText.getId()) {
            // Sending is blocked while this page's timer is missing (the page was never entered)
            // or still counting. The countdown itself starts in onCodeSent, not here.
            if (phoneCodeTimer == null || !phoneCodeTimer.isFinished()) {
                return;
            }

            ((AccountPresenter) presenter).sendSmsCode();

        } else if (v.getId() == phoneRegisterButton.getId()) {
            ((AccountPresenter) presenter).registerWithPhone(
                    phoneEdit.getText().toString(),
                    phonePasswordEdit.getText().toString(),
                    phoneCodeEdit.getText().toString());

        } else if (v.getId() == forgetGetCodeText.getId()) {
            // Same guard as the phone page. Here the send time is recorded and the countdown
            // started in the DoneCallback once the presenter reports the request done.
            if (forgetCodeTimer == null || !forgetCodeTimer.isFinished()) {
                return;
            }

            ((AccountPresenter) presenter).recoverPassword(forgetPhoneEdit.getText().toString(), new AccountApi.DoneCallback() {
                @Override
                public void onDone() {
                    forgetCodeSentTime = System.currentTimeMillis();
                    if (forgetCodeTimer != null) {
                        forgetCodeTimer.start();
                    }
                }
            });

        } else if (v.getId() == forgetPasswordShow.getId()) {
            updatePasswordVisibility(forgetPasswordVisible = !forgetPasswordVisible, forgetPasswordShow, forgetPasswordEdit);

        } else if (v.getId() == forgetPasswordButton.getId()) {
            ((AccountPresenter) presenter).resetPasswordByPhone(
                    forgetPhoneEdit.getText().toString(),
                    forgetPasswordEdit.getText().toString(),
                    forgetCodeEdit.getText().toString(),
                    new AccountApi.DoneCallback() {
                        // After a successful reset, showLogin closes and reopens the dialog on the
                        // login page with every field cleared.
                        @Override
                        public void onDone() {
                            showLogin();
                        }
                    });
        }
    }


    /**
     * visible=true shows plain text with the hide icon; false masks the text and shows the show
     * icon, so the icon names what the next tap does.
     */
    private void updatePasswordVisibility(boolean visible, ImageView view, EditText edit) {
        if (visible) {
            view.setImageResource(ResourceUtil.getDrawableId(activity, "ltsdk_game_hide"));
            edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        } else {
            view.setImageResource(ResourceUtil.getDrawableId(activity, "ltsdk_game_show"));
            edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    private void updateCheckbox(boolean on, ImageView view) {
        if (on) {
            view.setImageResource(ResourceUtil.getDrawableId(activity, "ltsdk_game_checkbox_on"));
        } else {
            view.setImageResource(ResourceUtil.getDrawableId(activity, "ltsdk_game_checkbox_off"));
        }
    }

    /**
     * Read by the presenter; each getter trims surrounding whitespace, so " abc " is sent as
     * "abc".
     */
    @Override
    public String getAccount() {
        return loginAccountEdit.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return loginPasswordEdit.getText().toString().trim();
    }

    @Override
    public String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public String getPhoneCode() {
        return phoneCodeEdit.getText().toString().trim();
    }

    @Override
    public String getRegisterPassword() {
        return registerPasswordEdit.getText().toString().trim();
    }

    /**
     * Clears the login fields and hides the pull button, then fills them from the first saved
     * entry. The pull button appears only with two or more entries: three saved accounts fill the
     * first and show it, one fills it without. A null or empty list leaves the fields empty.
     */
    @Override
    public void refreshView() {
        loginAccountEdit.setText("");
        loginPasswordEdit.setText("");
        accountPullButton.setVisibility(View.GONE);

        List<AccountPwdInfo> list = PreferenceUtil.getInstance().getAccountPwdInfoList();
        if (list == null || list.size() <= 0) {
            return;
        }

        loginAccountEdit.setText(list.get(0).getAccount());
        loginPasswordEdit.setText(list.get(0).getPassword());
        if (list.size() > 1) {
            accountPullButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCodeSent() {
        // Recording the send time lets setPage resume the countdown when the player leaves and
        // returns to this page.
        phoneCodeSentTime = System.currentTimeMillis();
        if (phoneCodeTimer != null) {
            phoneCodeTimer.start();
        }
    }

    @Override
    public void onLoginSuccess() {
        // Both send times go back to 0, so the next opening starts with no countdown on either
        // page.
        phoneCodeSentTime = 0;
        forgetCodeSentTime = 0;
        closeDialog();
    }

    @Override
    public void onRegisterSuccess(UserInfo userInfo) {
        // The dialog closes first; then the credentials are reported and saved for later
        // prefilling by refreshView.
        closeDialog();

        String account = userInfo.getAccount();
        String password = userInfo.getPassword();
        AccountCache.reportRegister(activity,account,password);
        PreferenceUtil.getInstance().saveAccountAndPassword(account,password);

        // With no bound phone (0), RegisterSuccessDialog shows the credentials and reports the
        // login itself when a button is pressed; any other value reports the login here.
        if (userInfo.getBinded_phone() == 0) { // 无绑定手机
            RegisterSuccessDialog.showDialog(userInfo);

        } else {
            SDKManager.getInstance().getLoginManager().onLoginSuccess(userInfo, "");
        }
    }

    @Override
    public void closeDialog() {
        // The guest-account fetch is re-armed and the timers are stopped before dismissing. The
        // send times are kept, so a reopened dialog resumes any countdown still under 60000 ms.
        needRandomAccount=true;
        cancelTimers();
        dismiss();
    }

    /**
     * Only stops the timers; the objects stay assigned, so the get-code guards in onClick still
     * find them.
     */
    private void cancelTimers(){
        if (phoneCodeTimer != null) {
            phoneCodeTimer.cancel();
        }

        if (forgetCodeTimer != null) {
            forgetCodeTimer.cancel();
        }
    }
}
