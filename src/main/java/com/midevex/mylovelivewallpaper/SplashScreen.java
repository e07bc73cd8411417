/*
 * Shows a splash screen that stores the screen size, application context and two SharedPreferences
 * with their editors in static fields for other screens, then moves to MainActivity_new. When
 * NetworkChecker reports a connection, it loads an interstitial ad and polls for it every 500 ms
 * on the main thread. A loaded ad is shown and closing it opens the main screen; after 15 polls
 * without an ad, the main screen opens anyway. Without a connection, the main screen opens after
 * two seconds. onDestroy cancels the timer and any pending handler posts.
 */
package com.midevex.mylovelivewallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends Activity {

    public static SharedPreferences prefs, checkPrefs;
    public static SharedPreferences.Editor prefsEditor, checkPrefsEditor;
    public static int screenWidth, screenHeight;
    public static InterstitialAd interstitialAd;
    final Handler mainHandler = new Handler();
    static Context appContext;
    Timer timer;
    TimerTask timerTask;
    NetworkChecker connectionDetector;
    boolean isConnected;
    /**
     * Counts timer ticks since startTimer; it is raised on the timer thread and read by the check
     * posted to the main thread.
     */
    int elapsedTicks = 0;

    private void loadInterstitial() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openMainActivity() {
        Intent i = new Intent(this, MainActivity_new.class);
        startActivity(i);
        finish();
    }


    /**
     * Scales by the display density. For example, density 2 (320 dpi) turns 10 dp into 20 px.
     * appContext must already be set by onCreate.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
        return Math.round(dp * displayMetrics.density);
    }

    /**
     * Back is ignored, so the splash can only be left by moving on to the main screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These statics are read by other screens such as BackgroundAdapter, so this activity has
        // to run before them.
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        appContext = getApplicationContext();

        // Two preference files, named after the app and after the app plus "Check";
        // BackgroundAdapter commits through the static prefsEditor.
        checkPrefs = getSharedPreferences(getResources().getString(R.string.app_name) + "Check", MODE_PRIVATE);
        prefs = getSharedPreferences(getResources().getString(R.string.app_name), MODE_PRIVATE);
        prefsEditor = prefs.edit();
        checkPrefsEditor = checkPrefs.edit();

        try {
            setContentView(R.layout.splash_screen);

            appContext = getApplicationContext();
            connectionDetector = new NetworkChecker(this);

            isConnected = connectionDetector.isConnectingToInternet();

            if (isConnected) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_Ad_id));
                loadInterstitial();
                // The first tick's check is posted to mainHandler and so runs after onCreate
                // returns, by which time the listener below is attached.
                startTimer();

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Log.e(" Ad loading ", "  ========   Splashscreen  ===========   ");
                        interstitialAd = null;
                        openMainActivity();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                });

            } else {

                // With no connection there is no ad or timer; the main screen opens after 2000 ms
                // unless onDestroy clears the post first.
                mainHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        openMainActivity();
                    }
                }, 2000);

            }
        } catch (Exception e) {
        }
    }

    // Polls every tick for a loaded ad; after 15 ticks without one, moves on to the main screen.
    public void initializeTimerTask() {

        timerTask = new TimerTask() {
            public void run() {
                elapsedTicks++;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread through mainHandler, where showing the ad and
                        // starting an activity take place.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            // Cancelling stops further ticks so the ad is shown once; the main
                            // screen then opens from onAdClosed.
                            if (timer != null) {
                                timer.cancel();
                                timer = null;

                                timerTask.cancel();
                            }
                        } else {
                            // Ticks run at 0, 500, 1000 ms and so on, so the 15th tick, about 7
                            // seconds in, is the first to give up on the ad.
                            if (elapsedTicks > 14) {
                                Log.e("splash", "hello world else if" + elapsedTicks);
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;

                                    timerTask.cancel();
                                }
                                openMainActivity();
                            } else {
                                Log.e("splash", "hello world else else" + elapsedTicks);
                            }
                        }
                    }
                });
            }
        };
    }

    // A recreated or closed splash must not tick on or open the main screen.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // A null token removes every pending post, both the delayed open and any queued tick
        // checks.
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void startTimer() {
        timer = new Timer();

        initializeTimerTask();
        // The first tick runs at once, then one every 500 ms.
        timer.schedule(timerTask, 0, 500);
    }

}
