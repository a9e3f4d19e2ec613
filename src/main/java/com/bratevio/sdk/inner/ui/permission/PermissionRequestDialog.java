/*
 * Non-cancelable dialog that explains a permission request; on confirm it closes itself and asks
 * the system for the given permissions. It extends Dialog directly rather than BaseDialog, so it
 * keeps the default window size and background. It repeats the same immersive full-screen handling
 * on focus changes.
 */
package com.bratevio.sdk.inner.ui.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bratevio.sdk.inner.ui.uiUtils;
import com.bratevio.sdk.inner.utils.PermissionUtils;

public class PermissionRequestDialog extends Dialog{

    private Context context;
    private String[] permissions;
    private TextView confirmButton;

    /**
     * context must be an Activity, because the confirm handler casts it and the cast throws
     * ClassCastException otherwise. permissions is kept and passed on unchanged.
     */
    public PermissionRequestDialog(Context context,String[] permissions){
        super(context);
        // requestFeature has to come before setContentView, which happens later in onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.context = context;
        this.permissions = permissions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(uiUtils.getResId("com_bratevio_sdk_permission_request", "layout"));
        initConfirmButton();
    }

    private void initConfirmButton(){
        confirmButton = (TextView)findViewById(uiUtils.getResId("com_bratevio_sdk_permission_request_confirm", "id"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is made without checking first, even for permissions already held;
                // PermissionTipDialog checks before requesting.
                PermissionRequestDialog.this.dismiss();
                PermissionUtils.requestPermissions((Activity)context,permissions);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The same flags as BaseDialog: sticky immersive when focused on API 19 or later, and the
        // plain full-screen flag otherwise.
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

}
