/*
 * Shows a notice that cannot be cancelled; its only confirm view closes it and opens the system
 * details page of the host app's own package. The Activity is kept because the intent needs its
 * package name and is started from it.
 */
package com.bratevio.sdk.inner.ui.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bratevio.sdk.inner.ui.uiUtils;

/**
 * Permissions were refused for good: explains it and opens the app's system settings page, where
 * they can be granted.
 */
public class PermissionDeniedDialog extends Dialog {

    private Activity activity;
    private TextView confirmButton;

    public PermissionDeniedDialog(Activity activity) {
        super(activity);
        // Window features must be requested before content is added, and content is added later,
        // in onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        // Neither the back key nor a touch outside closes it, so the confirm view is the only way
        // out.
        setCancelable(false);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(uiUtils.getResId("com_bratevio_sdk_permission_denied", "layout"));
        confirmButton = (TextView) findViewById(uiUtils.getResId("com_bratevio_sdk_permission_denied_confirm", "id"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionDeniedDialog.this.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        });
    }
}
