/*
 * Shows a centered toast built from the ltsdk_toast layout through one shared instance holding the
 * application context, and skips any message text already shown within the last three seconds.
 */
package com.bradalix.sdk.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

public class ToastUtil {
    private static ToastUtil toast;
    private Context context;
    private HashMap<String, Long> map = new HashMap<String, Long>();

    public static void show(Context context, String msg) {
        ToastUtil.getInstance(context).makeText(msg);
    }

    private ToastUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ToastUtil getInstance(Context context) {
        if (toast == null) {
            toast = new ToastUtil(context);
        }
        return toast;
    }

    public void makeText(String msg) {
        makeText(msg, Toast.LENGTH_SHORT);
    }

    public void makeText(String msg, int displayTime) {
        // The time is stored only when a toast is actually shown, so skipped repeats don't extend
        // the window: "x" at 0 ms shows, at 2000 ms is skipped, at 3500 ms shows again. Entries
        // are never removed from the map.
        Long time = map.get(msg);
        if (time != null) {
            long now = System.currentTimeMillis();
            if (now - time < ( 3 * 1000)) {
                return;
            }
        }
        View v = View.inflate(context, ResourceUtil.getLayoutId(context,"ltsdk_toast"), null);
        TextView text = (TextView) v.findViewById(ResourceUtil.getId(context, "ylhd_toast_text"));
        text.setText(msg);
        Toast toast = new Toast(context);
        toast.setView(v);
        toast.setDuration(displayTime);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
        map.put(msg, System.currentTimeMillis());
    }
}
