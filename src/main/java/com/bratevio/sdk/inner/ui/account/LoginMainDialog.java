/*
 * Entry login screen offering visitor, email, Facebook and Google sign-in, plus the treaty text.
 * It only routes taps: visitor and email go through ControlUI, the third-party logins go to
 * ControlCenter, and the treaty opens BaseDialog's separate treaty dialog. The email login dialog
 * returns here on back, so the two screens form a loop.
 */
package com.bratevio.sdk.inner.ui.account;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.ControlUI;
import com.bratevio.sdk.inner.ui.BaseDialog;
import com.bratevio.sdk.inner.ui.uiUtils;

public class LoginMainDialog extends BaseDialog implements View.OnClickListener{

    private ImageView visitorButton;
    private ImageView loginEmailButton;
    private ImageView loginFacebookButton;
    private ImageView loginGoogleButton;
    private TextView treatyText;


    /**
     * Uses the LOGIN_DIALOG size: 80% of the screen width, and square in portrait.
     */
    public LoginMainDialog(Context context){
        super(BaseDialog.TYPE.LOGIN_DIALOG, context);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedinstanceState) {
        super.onCreate(savedinstanceState);
        // The layout is set after super.onCreate so BaseDialog's sizing and window settings are
        // already in place; initViews needs this layout to find its views.
        setContentView(uiUtils.getResId("com_bratevio_sdk_login_main", "layout"));
        initViews();
    }

    private void initViews() {

        visitorButton = (ImageView) findViewById(uiUtils.getResId("bratevio_login_visitor", "id"));
        loginEmailButton = (ImageView) findViewById(uiUtils.getResId("login_email", "id"));
        loginFacebookButton = (ImageView) findViewById(uiUtils.getResId("bratevio_login_facebook", "id"));
        loginGoogleButton = (ImageView) findViewById(uiUtils.getResId("bratevio_login_google", "id"));
        treatyText = (TextView) findViewById(uiUtils.getResId("bratevio_treaty_tv", "id"));

        visitorButton.setOnClickListener(this);
        loginEmailButton.setOnClickListener(this);
        loginFacebookButton.setOnClickListener(this);
        loginGoogleButton.setOnClickListener(this);
        treatyText.setOnClickListener(this);
    }

    /**
     * Views are matched by identity against the fields set in initViews; a tap on any other view
     * does nothing.
     */
    public void onClick(View view){
        if(view == visitorButton){
            ControlUI.getInstance().showVisitorLogin();
        }
        else if(view == loginEmailButton){
            ControlUI.getInstance().showDialog(context, ControlUI.DIALOG_TYPE.LOGIN_EMAIL, "");
        }
        else if(view == loginFacebookButton){
            // This dialog is not dismissed here for either third-party login.
            ControlCenter.getInstance().loginWithFacebook();
        }
        else if(view == loginGoogleButton){
            ControlCenter.getInstance().loginWithGoogle();
        }
        else if(view == treatyText){
            showTreatyDialog();
        }

    }



}
