/*
 * Launch screen that settles runtime permissions first, then hands off to QYMainActivity and
 * closes itself. onStart calls Init at once when runtime checks don't apply or nothing is denied;
 * otherwise it starts a request with code 10000, and the result callback calls Init. Init always
 * finishes this activity, so it does not stay in the back stack.
 */
package com.pridevio.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;

public class QYFirstActivity extends Activity {
    class KillProcessListener implements DialogInterface.OnClickListener {
        KillProcessListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Ends this app's own process outright; it is the button handler of the AlertExit
            // dialog.
            Process.killProcess(Process.myPid());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ToolActivity.Logger("requestCode:" + requestCode);
        // grantResults runs parallel to permissions; 0 means granted and -1 denied.
        for (int i = 0; i < permissions.length; i++) {
            ToolActivity.Logger(permissions[i] + " : " + grantResults[i]);
        }
        // Init runs for code 10000 whatever the grant results are, so denied permissions do not
        // block the hand-off.
        if (requestCode == 10000) {
            Init();
        } else {
            ToolActivity.Logger("requestCode != 10000");
        }
    }

    private void Init() {
        String platformSDK = ToolActivity.GetAppConfig(this, "platformSDK", "platformSDK_None");
        ToolActivity.Logger("platformSDK:" + platformSDK);
        Intent intent = null;
        // With only a default branch, every platformSDK value, including the fallback
        // platformSDK_None, opens QYMainActivity.
        switch (platformSDK) {

            default:
                intent = new Intent(this, QYMainActivity.class);
                break;
        }
        startActivity(intent);
        // Zero animation resources suppress the transition, and finish removes this screen from
        // the back stack.
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        boolean hasNoPermission = false;
        // Fixed to the Vietnam variant, whose permission list is empty, so once checks apply the
        // denied lookup finds nothing and Init runs directly.
        String platformSdkType = "platformSDK_Vietnam";

        boolean bCheckPermission = PermissionUtil.CheckNeedPressmition(this, platformSdkType);
        if(bCheckPermission == false){
            Init();
            return;
        }
        String[] deniedPermissions = PermissionUtil.GetNoPermission(this, platformSdkType);
        if(deniedPermissions == null || deniedPermissions.length  == 0){
            hasNoPermission = false;
            ToolActivity.Logger("已经全部授权");
            Init();
            return;
        }else {
            hasNoPermission = true;
        }

        if (hasNoPermission){
            PermissionUtil.HandAndroidPression(this, platformSdkType);
        }
    }

    private void AlertExit() {
        new AlertDialog.Builder(this).setTitle("權限授予失敗").setMessage("").setPositiveButton("", new KillProcessListener()).create().show();
    }
}
