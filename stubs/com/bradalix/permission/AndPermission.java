/*
 * Imitates AndPermission's chained runtime request over the framework's own calls. Request.start
 * asks only for permissions not yet granted, through a headless RequestFragment. That fragment
 * sorts the system's answer into denied permissions and passes them back through deliver. Setting
 * opens the app's system details page.
 */
package com.bradalix.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the AndPermission library (not served here), over the framework's permission calls:
 * {@code with(activity).runtime().permission(..).onGranted(..).onDenied(..).start()} asks for what
 * is not yet granted through a headless fragment and reports granted or denied;
 * {@code with(activity).runtime().setting().start()} opens the app's system settings page.
 */
public class AndPermission {

    public static Options with(Activity activity) {
        return new Options(activity);
    }

    public static class Options {
        private final Activity activity;

        Options(Activity activity) {
            this.activity = activity;
        }

        public Runtime runtime() {
            return new Runtime(activity);
        }
    }

    public static class Runtime {
        private final Activity activity;

        Runtime(Activity activity) {
            this.activity = activity;
        }

        public Request permission(String... permissions) {
            return new Request(activity, permissions);
        }

        public Setting setting() {
            return new Setting(activity);
        }
    }

    public static class Setting {
        private final Activity activity;

        Setting(Activity activity) {
            this.activity = activity;
        }

        public void start() {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        }
    }

    public static class Request {
        private final Activity activity;
        private final String[] permissions;
        private Action<List<String>> granted;
        private Action<List<String>> denied;

        Request(Activity activity, String[] permissions) {
            this.activity = activity;
            this.permissions = permissions;
        }

        public Request onGranted(Action<List<String>> granted) {
            this.granted = granted;
            return this;
        }

        public Request onDenied(Action<List<String>> denied) {
            this.denied = denied;
            return this;
        }

        public void start() {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                deliver(new ArrayList<String>());
                return;
            }
            RequestFragment fragment = new RequestFragment();
            fragment.request = this;
            FragmentManager fm = activity.getFragmentManager();
            fm.beginTransaction().add(fragment, "AndPermission").commitAllowingStateLoss();
            fm.executePendingTransactions();
            fragment.requestPermissions(missing.toArray(new String[0]), 1);
        }

        void deliver(List<String> deniedList) {
            // When none are denied, granted receives every requested permission, including ones
            // already granted before start.
            if (deniedList.isEmpty()) {
                if (granted != null) {
                    granted.onAction(Arrays.asList(permissions));
                }
            } else if (denied != null) {
                denied.onAction(deniedList);
            }
        }
    }

    /**
     * Receives the answer of the system permission dialog, then removes itself.
     */
    public static class RequestFragment extends Fragment {
        Request request;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<String> deniedList = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permissions[i]);
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (request != null) {
                request.deliver(deniedList);
            }
        }
    }
}
