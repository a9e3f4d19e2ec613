/*
 * Phone verification dialog with four modes: binding a phone, unbinding it, setting a first
 * password and changing the password. showPhoneCode reuses one dialog per current activity, and
 * setup stores the account, phone and mode, switches between a phone input and a masked display,
 * restarts the code countdown and shows the window. A PhonePresenter reads the inputs through the
 * PhoneCodeView getters and reports through onCodeSent, onSuccess, onPhoneChanged and
 * onPhoneConfirmed; these close the dialog and may reopen it in another mode or open
 * ChangePasswordDialog.
 */
package com.bradalix.sdk.android.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradalix.sdk.SDKManager;
import com.bradalix.sdk.android.presenter.BasePresenter;
import com.bradalix.sdk.android.presenter.PhonePresenter;
import com.bradalix.sdk.android.view.PhoneCodeView;
import com.bradalix.sdk.bean.PhoneInfo;
import com.bradalix.sdk.helper.CodeCountDownTimer;
import com.bradalix.sdk.util.ToastUtil;

public class PhoneCodeDialog extends BaseDialog2 implements PhoneCodeView {

    /**
     * Modes 1 and 3 ask for a new phone number, modes 2 and 4 verify the phone already bound;
     * getType exposes the mode to the presenter.
     */
    public final static int TYPE_BIND = 1;//绑定
    public final static int TYPE_UNBIND = 2;//解绑
    public final static int TYPE_SET_PASSWORD = 3;//初次设置密码
    public final static int TYPE_CHANGE_PASSWORD = 4;//修改密码

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    private TextView titleText;
    private View closeBtn;

    private View phoneLayout;
    private TextView phoneText;

    private View inputPhoneLayout;
    private EditText phoneEt;
    private EditText codeEt;
    private TextView getCodeBtn;
    private TextView codeTipText;
    private TextView submitBtn;

    private static PhoneCodeDialog instance;

    /**
     * Mode, account and known phone from the latest setup call; they stay until the next one.
     */
    private int type;
    private String account;
    private String phone;

    private CodeCountDownTimer countDownTimer;

    /**
     * Send timestamps keyed by mode; setup looks up the entry for the current type to resume a
     * countdown.
     */
    private SparseArray<Long> lastSendTimes = new SparseArray<>();

    public PhoneCodeDialog(Activity activity) {
        super(activity);
    }

    /**
     * Always calls setup, so calling again while the dialog is open reconfigures it in place for
     * the new mode.
     */
    public static void showPhoneCode(String account, String phone, int type) {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) return;
        if (instance == null || instance.getActivity() != activity) {
            instance = new PhoneCodeDialog(activity);
        }
        instance.setup(account, phone, type);
    }

    public static void hidePhoneCode() {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) return;
        if (instance != null && instance.isShowing()) {
            instance.closeDialog();
        }
    }

    @Override
    public int getLayoutId() {
        return getLayoutRes("ltsdk_dialog_phone_code");
    }

    protected PhonePresenter<PhoneCodeView> newPresenter() {
        return new PhonePresenter<>();
    }

    @Override
    public void initView(View v) {
        this.titleText = v.findViewById(getIdRes("phone_code_title"));
        this.closeBtn = v.findViewById(getIdRes("phone_code_close"));
        this.closeBtn.setOnClickListener(this);

        //手机号码展示
        this.phoneLayout = v.findViewById(getIdRes("phone_code_phone_layout"));
        this.phoneText = v.findViewById(getIdRes("phone_code_phone_tv"));

        //手机和验证码输入
        this.inputPhoneLayout = v.findViewById(getIdRes("phone_code_input_phone_layout"));
        this.phoneEt = v.findViewById(getIdRes("phone_code_phone_et"));
        this.codeEt = v.findViewById(getIdRes("phone_code_code_et"));
        this.getCodeBtn = v.findViewById(getIdRes("phone_code_get_code"));
        this.getCodeBtn.setOnClickListener(this);

        this.codeTipText = v.findViewById(getIdRes("phone_code_text"));

        this.submitBtn = v.findViewById(getIdRes("phone_code_btn"));
        this.submitBtn.setOnClickListener(this);
    }

    /**
     * Both input fields are cleared on every call, so switching modes never carries over a typed
     * phone or code.
     */
    public void setup(String account, String phone, int type) {
        this.account = account;
        this.phone = phone;
        this.type = type;
        this.phoneEt.setText("");
        this.codeEt.setText("");

        if (type == TYPE_BIND || type == TYPE_SET_PASSWORD) {
            //原本没有绑定，需要输入手机号
            this.phoneLayout.setVisibility(View.GONE);
            this.codeTipText.setVisibility(View.VISIBLE);

            this.inputPhoneLayout.setVisibility(View.VISIBLE);

            this.titleText.setText("绑定手机");
            this.submitBtn.setText("确定绑定");
        } else if (type == TYPE_UNBIND || type == TYPE_CHANGE_PASSWORD) {
            //原本绑定手机，手机号显示
            this.phoneText.setText(maskPhone(phone));
            this.phoneLayout.setVisibility(View.VISIBLE);
            this.codeTipText.setVisibility(View.INVISIBLE);

            this.inputPhoneLayout.setVisibility(View.GONE);
            if (type == TYPE_UNBIND) {
                this.titleText.setText("解绑手机");
            } else {
                this.titleText.setText("修改密码");
            }
            this.submitBtn.setText("验证手机");

            ((PhonePresenter) this.presenter).getPhoneInfo();
        }

        // Any running timer is stopped and the label reset before the cooldown is worked out.
        // Example: an entry 20000 ms old leaves 40000 ms on a new timer; with no entry an idle
        // timer is created.
        this.cancelCountDown();
        this.getCodeBtn.setText("获取验证码");

        if (this.lastSendTimes.get(type) != null) {
            long sendTimeAt = System.currentTimeMillis() - this.lastSendTimes.get(type);
            if (sendTimeAt < 60000L) {
                this.countDownTimer = new CodeCountDownTimer(
                        60000L - sendTimeAt, this.getCodeBtn);
                this.countDownTimer.start();
            }
        } else {
            this.countDownTimer = new CodeCountDownTimer(this.getCodeBtn);
        }

        //显示窗体
        this.show();
    }

    /**
     * 手机号码脱敏
     */
    private String maskPhone(String phone) {
        // Empty, null or numbers of 8 characters or fewer come back unchanged. Example: for an
        // 11-character number, characters 0 to 2 and 7 onward are kept, so 12345678901 becomes
        // 123****8901.
        if (TextUtils.isEmpty(phone) || phone.length() <= 8) return phone;
        return phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == this.closeBtn.getId()) {

            hidePhoneCode();

        } else if (v.getId() == this.getCodeBtn.getId()) {

            // A code is requested only when a timer exists and has finished, which blocks repeat
            // sends during the cooldown.
            if (this.countDownTimer != null && this.countDownTimer.isFinished()) {

                ((PhonePresenter) this.presenter).sendPhoneCode();

            }

        } else if (v.getId() == this.submitBtn.getId()) {

            // Modes 1 and 3 submit the typed phone and code for binding; modes 2 and 4 only verify
            // the code for the bound phone.
            if (type == TYPE_BIND || type == TYPE_SET_PASSWORD) {
                //绑定手机，输入手机号+验证码跟账号绑定
                ((PhonePresenter) this.presenter).bindPhone();
            } else if (type == TYPE_UNBIND || type == TYPE_CHANGE_PASSWORD) {
                //验证手机
                ((PhonePresenter) this.presenter).checkPhoneCode();
            }

        }
    }

    @Override
    public String getPhone() {
        // Prefers the typed number and falls back to the phone from setup or onPhoneChanged, so
        // the verify modes, whose input is hidden, still report a phone.
        String phoneStr = this.phoneEt.getText().toString().trim();
        if (!TextUtils.isEmpty(phoneStr)) return phoneStr;
        return this.phone;
    }

    @Override
    public String getCode() {
        return this.codeEt.getText().toString().trim();
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void onCodeSent() {
        if (this.countDownTimer != null) {
            this.countDownTimer.start();
        }
    }

    /**
     * The same instance is closed and then reconfigured by showPhoneCode, so after binding for a
     * first password it reopens in change-password mode with the just-bound phone; bind mode only
     * shows a toast, and other modes just close.
     */
    @Override
    public void onSuccess() {
        hidePhoneCode();
        if (type == TYPE_BIND) {
            ToastUtil.show(activity, "绑定手机成功~");
        } else if (type == TYPE_SET_PASSWORD) {
            PhoneCodeDialog.showPhoneCode(this.getAccount(), this.getPhone(), TYPE_CHANGE_PASSWORD);
        }
    }

    @Override
    public void onPhoneChanged(PhoneInfo phoneInfo) {
        this.phone = phoneInfo.getPhone();
        this.phoneText.setText(maskPhone(phoneInfo.getPhone()));
    }

    /**
     * Unbinding leads on to binding a new phone; changing the password hands the account, the
     * confirmed code and the phone to ChangePasswordDialog.
     */
    @Override
    public void onPhoneConfirmed(PhoneInfo phoneInfo) {
        hidePhoneCode();
        if (type == TYPE_UNBIND) {//跳转到绑定
            PhoneCodeDialog.showPhoneCode(this.getAccount(), phoneInfo.getPhone(), TYPE_BIND);
        } else if (type == TYPE_CHANGE_PASSWORD) {//跳转到修改密码
            ChangePasswordDialog.showChangePassword(this.getAccount(), phoneInfo.getCode(), phoneInfo.getPhone());
        }
    }

    /**
     * Used by setup before rebuilding the timer.
     */
    private void cancelCountDown() {
        if (this.countDownTimer != null) this.countDownTimer.cancel();
    }

}
