/*
 * Binds to the Play services identifier service by action and package, then waits on a one-slot
 * queue for the binder that onServiceConnected hands over. Two raw Binder transactions then read
 * the id and the limit-ad-tracking flag, and the service is unbound in every case. The caller's
 * thread blocks for up to ten seconds while the connection callback, which Android delivers on the
 * main thread, fills the queue. That is why getAdInfo refuses the main thread: there it would wait
 * on itself.
 */
package com.bratevio.sdk.inner.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Reads the advertising id (GAID) from Google Play services' identifier service. It blocks, so it
 * must run off the main thread, and throws when Play services cannot be reached.
 */
public class AdvertisingIdClient {

    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_PACKAGE = "com.google.android.gms";
    private static final String SERVICE_DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    /**
     * These are the transaction codes of the two service calls. Each request starts with the
     * SERVICE_DESCRIPTOR interface token.
     */
    private static final int CALL_GET_ID = 1;
    private static final int CALL_IS_LIMIT_AD_TRACKING = 2;

    /**
     * Holds the immutable result of one getAdInfo call.
     */
    public static class AdInfo {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        AdInfo(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }

    public static AdInfo getAdInfo(Context context) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("getAdInfo must not run on the main thread");
        }
        // With capacity 1, only the first binder delivered is kept, and any later offer is refused
        // without blocking.
        final BlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(SERVICE_PACKAGE);
        // A false return becomes an IOException before the try, so the unbind in finally runs only
        // after a successful bind.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play services identifier service not available");
        }
        try {
            // Waits at most 10 seconds; null from poll means the service did not connect in that
            // time.
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new TimeoutException("Google Play services identifier service did not connect");
            }
            // Both reads use the binder before the finally block unbinds it.
            return new AdInfo(readId(binder), readLimitAdTracking(binder));
        } finally {
            context.unbindService(connection);
        }
    }

    private static String readId(IBinder binder) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SERVICE_DESCRIPTOR);
            binder.transact(CALL_GET_ID, data, reply, 0);
            // readException rethrows any exception the service wrote into the reply, before the
            // string is read.
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    private static boolean readLimitAdTracking(IBinder binder) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SERVICE_DESCRIPTOR);
            // Writes an extra int argument, 1, after the interface token.
            data.writeInt(1);
            binder.transact(CALL_IS_LIMIT_AD_TRACKING, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
