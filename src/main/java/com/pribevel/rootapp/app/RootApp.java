package com.pribevel.rootapp.app;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The application: keeps its instance and starts the libraries the screens use.
 */
public class RootApp extends Application {

    public static RootApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fresco.initialize(this);
        Utils.init(this);
    }

    public Context getContext() {
        return getApplicationContext();
    }
}
