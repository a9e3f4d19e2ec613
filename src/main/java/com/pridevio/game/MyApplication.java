/*
 * Application subclass whose startup only runs the platform's default onCreate.
 */
package com.pridevio.game;

import android.app.Application;

public class MyApplication extends Application {
    public MyApplication(){
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
