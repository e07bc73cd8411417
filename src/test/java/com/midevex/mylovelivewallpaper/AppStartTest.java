/*
 * Exercises app start: the application class, and the splash screen's two routes to
 * MainActivity_new. Online, the splash waits for an interstitial ad to close. Offline, it uses a
 * fixed 2 s timer. Each test hands the splash's started intent to openMain and checks that the
 * main screen builds a seven-entry wallpaper list. A last test checks that destroying a splash
 * cancels both routes.
 */
package com.midevex.mylovelivewallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The application starts, and the splash hands over to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppFlow {

    @Test
    public void appStartsAsMyApplication() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
    }

    @Test
    public void splashOnlineShowsTheAdAndOpensMainWhenItCloses() throws Exception {
        // Without a network(false) call, the default shadow network is in place and the splash
        // takes its online path.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity_new.class.getName(), next.getComponent().getClassName());
        // Only the ad's onAdClosed clears it, and it came before the 15-tick give-up.
        assertNull(SplashScreen.interstitialAd);
        // A count of 15 or more would mean the splash gave up waiting rather than the ad closing.
        assertTrue(splash.elapsedTicks < 15);
        openMain(next);
        // Seven list entries are built, six numbered wallpapers plus the "Delected" tile that the
        // offline test checks.
        assertEquals(7, AppState.bitmaps.size());
    }

    @Test
    public void splashOfflineOpensMainAfterTwoSecondsWithTheWallpaperList() {
        network(false);
        // Clearing the static ad first means the final null check shows that the offline path
        // leaves it unset.
        SplashScreen.interstitialAd = null;
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Back is pressed before the timer fires to show that it neither finishes the splash nor
        // cancels the handover.
        splash.onBackPressed();
        // At 1900 ms nothing has started. The extra 100 ms reaches the 2000 ms mark, and
        // MainActivity_new is started exactly then.
        idle(1900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        idle(100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity_new.class.getName(), next.getComponent().getClassName());
        assertNull(SplashScreen.interstitialAd);

        openMain(next);
        assertEquals(7, AppState.bitmaps.size());
        // Paths are keyed by index: entry 5 has path "5", and entry 6, the last, is the "Delected"
        // tile.
        assertEquals("5", AppState.paths.get(5));
        assertEquals("Delected", AppState.paths.get(6));
    }

    @Test
    public void destroyedSplashOpensNothing() throws Exception {
        // One splash is built while online and one while offline, so both the ad route and the
        // timer route are pending when they are destroyed.
        ActivityController<SplashScreen> online = Robolectric.buildActivity(SplashScreen.class).create();
        network(false);
        ActivityController<SplashScreen> offline = Robolectric.buildActivity(SplashScreen.class).create();
        online.destroy();
        offline.destroy();
        // The real sleep gives background work on the online route time to finish. idle(2500) then
        // passes the 2 s timer on the main looper.
        Thread.sleep(600);
        idle(2500);
        assertNull(shadowOf(online.get()).getNextStartedActivity());
        assertNull(shadowOf(offline.get()).getNextStartedActivity());
    }
}
