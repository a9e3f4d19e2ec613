/*
 * Starts the device-identifier SDK with this object as its listener and logs the return code of
 * that start. Later the SDK calls OnSupport, which reads the OAID and passes it to the callback
 * given at construction. The ID therefore arrives only through that callback, not as a return
 * value. A read that throws is reported as an empty string, while a null supplier produces no
 * callback at all.
 */
package com.bradalix.sdk;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class OaidHelper implements IIdentifierListener {

    public interface OaidCallback {
        void onOaidReceived(String oaid);
    }

    private OaidCallback callback;

    public OaidHelper(OaidCallback callback) {
        this.callback = callback;
    }

    public void initAndLogResult(Context context) {
        int initSdk = initSdk(context);

        // Only the five listed return codes get a message; any other value is logged with an empty
        // message.
        String retMsg = initSdk == 1008612 ? "不支持的设备" :
                (initSdk == 1008613) ? "加载配置文件出错" :
                        (initSdk == 1008611) ? "不支持的设备厂商" :
                                (initSdk == 1008614) ? "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程" :
                                        (initSdk == 1008615) ? "反射调用出错" : "";
        Log.d("MiitHelper", "return value: " + initSdk);
        Log.d("MiitHelper", "return msg: " + retMsg);
    }

    private int initSdk(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    private int initMdidSdk(Context context) {
        return new MdidSdk().InitSdk(context, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        if (_supplier == null) {
            return;
        }
        try {
            String oaid = _supplier.getOAID();

            if (callback != null) {
                callback.onOaidReceived(oaid);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onOaidReceived("");
            }
        }
    }
}
