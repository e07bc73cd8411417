/*
 * Shared base for the Robolectric tests, which drive the app through its real screens against a
 * local HTTP feed. The feed server is started once, kept in a static field and reused by every
 * test class in the same JVM. The helpers shadow the network state and installed packages, and
 * advance the paused main looper by hand. startMain chains these steps: the splash runs offline,
 * the 2 s handover elapses, and then the chosen network state is set before MainActivity_new is
 * built with its feed URLs pointed at the server.
 */
package com.midevex.mylovelivewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Runs the app as a user does (SplashScreen, then MainActivity_new) and serves the more-apps feed
 * from 127.0.0.1: apps.xml lists App1..App5 and highapps.xml High1..High3; App4 and High2 point at
 * the installed package com.example.installed.
 */
abstract class AppFlow {
    static final String INSTALLED = "com.example.installed";
    /**
     * Base URL of the local server. It is null until the first serveFeed call, and apps() embeds
     * it in every image URL.
     */
    static String feed;
    ActivityController<MainActivity_new> mainController;

    @BeforeClass
    public static void serveFeed() throws Exception {
        // A second test class in the same JVM finds the server already running and keeps it, so
        // only one port is ever bound.
        if (feed != null) {
            return;
        }
        // Port 0 lets the OS pick a free port, which is read back below. Backlog 0 uses the system
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // apps("App", 5, 4) gives App1..App5, with App4 carrying the installed package.
        server.createContext("/apps.xml", exchange -> send(exchange, apps("App", 5, 4)));
        server.createContext("/highapps.xml", exchange -> send(exchange, apps("High", 3, 2)));
        server.start();
        feed = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Builds the feed XML. For example, apps("High", 3, 2) yields High1 with com.example.high1,
     * High2 with INSTALLED, and High3 with com.example.high3, each with an image URL of feed +
     * "/icon<i>.png".
     */
    static String apps(String name, int count, int installed) {
        StringBuilder xml = new StringBuilder("<apps>");
        for (int i = 1; i <= count; i++) {
            // The lowercased name keeps package ids such as com.example.app3, which the tests
            // later compare against store URLs.
            String pkg = i == installed ? INSTALLED : "com.example." + name.toLowerCase() + i;
            xml.append("<app><name>").append(name).append(i).append("</name><url>market://details?id=")
                    .append(pkg).append("</url><image>").append(feed).append("/icon").append(i)
                    .append(".png</image></app>");
        }
        return xml.append("</apps>").toString();
    }

    static void send(HttpExchange exchange, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The exact byte length is sent as the content length, so the body must be encoded before
        // the headers go out.
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Connected installs an active Wi-Fi NetworkInfo. Disconnected clears the active network to
     * null, which NetworkChecker reads as offline.
     */
    static void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    static void idle(long millis) {
        // Moves the main looper's clock forward and runs every task that falls due, so handler
        // delays in the app elapse only through this call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the main looper and the network threads run until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of 100 ms looper time and 20 ms real sleep (20 s looper time, about 4
        // s real time). The real sleep lets background fetch threads progress. It returns quietly
        // if the condition never holds, leaving the caller's asserts to fail.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            idle(100);
            Thread.sleep(20);
        }
    }

    /** Taps the middle of a child through its parent, as a finger does. */
    static void tapChild(View parent, View child) {
        // getLeft and getTop are in the parent's coordinates, which is the space that
        // parent.dispatchTouchEvent expects.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // An up event 50 ms after the down, at the same point, is short and still enough to count
        // as a single tap for a GestureDetector.
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    static void install(String packageName) {
        PackageInfo installed = new PackageInfo();
        installed.packageName = packageName;
        installed.applicationInfo = new ApplicationInfo();
        // Registers a bare package so the package manager reports it as installed. Feed entries
        // pointing at it (App4 and High2) then count as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
    }

    /** Starts the launcher offline; MainActivity_new opens after 2 s with the given network. */
    MainActivity_new startMain(boolean online) {
        install(INSTALLED);
        // The splash always starts offline, which skips its ad path and gives the fixed 2 s
        // handover that idle(2000) covers.
        network(false);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idle(2000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The requested network state is set only after the splash is done, so it affects the main
        // screen alone.
        network(online);
        return openMain(next);
    }

    /** Opens the main screen from the splash's intent, its feed pointed at the local server. */
    MainActivity_new openMain(Intent next) {
        mainController = Robolectric.buildActivity(MainActivity_new.class, next);
        // The URLs are set on the built instance before setup() runs onCreate, so any fetch made
        // during setup already targets the local server.
        mainController.get().appListUrl = feed + "/apps.xml";
        mainController.get().highAppsUrl = feed + "/highapps.xml";
        MainActivity_new main = mainController.setup().get();
        shadowOf(main).clearNextStartedActivities(); // the storage permission request
        return main;
    }
}
