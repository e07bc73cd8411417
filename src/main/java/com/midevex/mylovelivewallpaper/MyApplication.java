/*
 * Sets up the process: it loads the AsyncTask class, starts Mobile Ads with the app id resource,
 * then calls the base onCreate and registers Crashlytics with Fabric.
 */
package com.midevex.mylovelivewallpaper;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;

public class MyApplication extends Application {


    public MyApplication() {
    }

    @Override
    public void onCreate() {
        try {
            // Any failure loading the class is ignored.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignored) {
        }

        //Initialize google mobile ads
        // The app id is read from the string resources.
        MobileAds.initialize(getApplicationContext(),
                getString(R.string.App_Id));


        super.onCreate();
        Fabric.with(this, new Crashlytics());


    }

}
