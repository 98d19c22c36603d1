package com.welvavik.samrtlockb;

import android.app.Application;

import com.drarito.IdReader.ble.BLEManager;
import com.welvavik.samrtlockb.utils.AppManager;

/**
 * The application: hands its context to AppManager, reads the server settings and creates the
 * lock SDK's BLEManager here on the main thread, since that keeps the first context it gets and
 * binds its Handler to the calling thread (the H5 bridge calls in on other threads).
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppManager.getInstance().init(this);
        URLConstant.init(this);
        BLEManager.getInstance(this);
    }
}
