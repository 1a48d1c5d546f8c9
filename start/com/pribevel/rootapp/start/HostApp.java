package com.pribevel.rootapp.start;

import com.facebook.soloader.SoLoader;
import com.pribevel.rootapp.app.RootApp;

/**
 * The app as Robolectric hosts it: SoLoader finds no native library folder there, so it is put in
 * test mode before the app starts Fresco.
 */
public class HostApp extends RootApp {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
