/*
 * Runs MainActivity_new after the splash, through startMain, and checks each part of the main
 * screen. The parts are: the wallpaper list built from bundled images plus images saved in
 * preferences; copying of the k1..k8 sample assets to external storage; the live-wallpaper preview
 * intent; the more-apps feed with its retry loop and tap handling; the toolbar menu; the
 * back-press exit dialog; and the storage permission flow. The online feed tests depend on
 * AppFlow's local server and on com.example.installed being installed, which hides App4 and High2.
 */
package com.midevex.mylovelivewallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

/** The main screen, run after the splash as the app runs it. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppFlow {

    /**
     * Writes a 90×150 PNG into the app's files directory and returns it, for use as a saved or
     * picked image.
     */
    static File savedImage(Context context) throws Exception {
        File file = new File(context.getFilesDir(), "saved.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(90, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void wallpaperListHoldsBackgroundsSavedImagesAndAddTileAndSamplesAreCopied() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Saved images live in preferences named after app_name, keyed "101" and "102". One key
        // points at a real file and one at a path that does not exist.
        app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE).edit()
                .putString("101", savedImage(app).getPath()).putString("102", "/missing.jpg").commit();
        startMain(false);
        // Nine entries: the seven of a fresh list plus the two saved keys. The "Delected" tile
        // moves to the end, at index 8.
        assertEquals(9, AppState.bitmaps.size());
        assertEquals("Delected", AppState.paths.get(8));
        int saved = AppState.paths.indexOf("101"), missing = AppState.paths.indexOf("102");
        // The saved 90 px wide image is held at width 30.
        assertEquals(30, AppState.bitmaps.get(saved).getWidth());
        // An entry whose file cannot be read shares the single failBitmap instance rather than
        // getting a bitmap of its own.
        assertSame(MainActivity_new.failBitmap, AppState.bitmaps.get(missing));

        // One second of looper time lets the sample copy run before the files are compared.
        idle(1000);
        File folder = new File(Environment.getExternalStorageDirectory(), "autochangewallpaper");
        for (int i = 1; i <= 8; i++) {
            try (InputStream asset = app.getAssets().open("k" + i + ".jpg")) {
                // Each asset's available() size is used to read it whole, and the copy must match
                // byte for byte.
                byte[] expected = new byte[asset.available()];
                asset.read(expected);
                assertArrayEquals(expected, Files.readAllBytes(new File(folder, "k" + i + ".jpg").toPath()));
            }
        }
    }

    @Test
    public void samplesAreCopiedWhenThePermissionIsGrantedLater() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "autochangewallpaper");
        MainActivity_new main = startMain(false);
        // Until the permission is granted the folder can't be written; a file in its place does the same.
        folder.delete();
        folder.createNewFile();
        idle(1000);
        folder.delete();
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // Granting through the same result callback that the system would call triggers the copy
        // at once, without a restart.
        main.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        idle(100);
        assertTrue(new File(folder, "k8.jpg").exists());
    }

    @Test
    public void setWallpaperOpensTheLivePreviewOfMagic() {
        MainActivity_new main = startMain(false);
        main.findViewById(R.id.set_wall_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName(main, Magic.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void onlineFeedShowsTheNotInstalledAppsAndATapOpensOne() throws Exception {
        // The splash ran offline; only the main screen starts online and fetches both feeds from
        // the local server.
        MainActivity_new main = startMain(true);
        RecyclerView grid = main.findViewById(R.id.more_app_recycler_view);
        waitFor(() -> grid.getAdapter() != null);
        idle(100);
        assertEquals(View.VISIBLE, main.findViewById(R.id.bannerlinear).getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
        // highapps.xml lists three apps. High2 is installed, leaving High1 and High3, so the grid
        // shows two items with High3 in the second cell.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("High3", ((TextView) grid.getChildAt(1).findViewById(R.id.textInListView)).getText());
        // The tap is dispatched through the grid itself, so the RecyclerItemClickListener path
        // opens the store URL of the app in that cell.
        tapChild(grid, grid.getChildAt(1));
        assertEquals("market://details?id=com.example.high3",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineFeedShowsRetryAfter25TriesAndRetryFetches() throws Exception {
        MainActivity_new main = startMain(false);
        View error = main.findViewById(R.id.net_error), retry = main.findViewById(R.id.textView1);
        // While offline, the error panel is still hidden at 24.5 s of looper time and is shown by
        // 25.5 s.
        idle(24500);
        assertEquals(View.GONE, error.getVisibility());
        idle(1000);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.VISIBLE, retry.getVisibility());

        network(true);
        retry.performClick();
        RecyclerView grid = main.findViewById(R.id.more_app_recycler_view);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getItemCount());
        // appList keeps the four apps from apps.xml that are not installed (App1, App2, App3,
        // App5).
        assertEquals(4, main.appList.size());
    }

    @Test
    public void feedLoadsWhenTheConnectionComesBackWhileRetrying() throws Exception {
        MainActivity_new main = startMain(false);
        // The feed area's height is 30% of the screen height. For a 1000 px screen, that is 300
        // px.
        assertEquals(main.getResources().getDisplayMetrics().heightPixels * 30 / 100,
                main.findViewById(R.id.internet_lay).getLayoutParams().height);
        // The connection returns after 3 s of failed tries. The retry loop then loads the feed
        // without a tap.
        idle(3000);
        network(true);
        RecyclerView grid = main.findViewById(R.id.more_app_recycler_view);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void menuOpensStorePagesOnline() {
        MainActivity_new main = startMain(true);
        idle(100);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals(main.getString(R.string.app_name), toolbar.getTitle());
        toolbar.getMenu().performIdentifierAction(R.id.more, 0);
        // "More" opens a store search by publisher, and "like" opens this app's own store page.
        assertEquals("market://search?q=pub:Example+Developer", shadowOf(main).getNextStartedActivity().getDataString());
        toolbar.getMenu().performIdentifierAction(R.id.action_like, 0);
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void menuOfflineShowsTheNoInternetDialog() {
        MainActivity_new main = startMain(false);
        idle(100);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_like, 0);
        // Offline, the menu starts no activity and shows an alert dialog.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void backOnlineShowsTheExitDialogWithFourApps() throws Exception {
        MainActivity_new main = startMain(true);
        waitFor(() -> main.findViewById(R.id.more_app_recycler_view).getVisibility() == View.VISIBLE);
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With App4 installed, the four slots hold App1, App2, App3 and App5, so the fourth slot
        // shows App5.
        assertEquals("App1", ((TextView) dialog.findViewById(R.id.firstText)).getText());
        assertEquals("App5", ((TextView) dialog.findViewById(R.id.fourthText)).getText());
        dialog.findViewById(R.id.thirdImage).performClick();
        assertEquals("market://details?id=com.example.app3", shadowOf(main).getNextStartedActivity().getDataString());
        // Cancel only dismisses the dialog. The screen finishes only through the exit image, on
        // the second back press.
        dialog.findViewById(R.id.cancelImage).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exitImage).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void exitDialogListsAllFeedAppsWhenFewerThanFourAreNew() throws Exception {
        // With App1, App2 and App4 installed, only App3 and App5 are new. That is fewer than four,
        // so appList keeps all five feed apps and the dialog starts with App1.
        install("com.example.app1");
        install("com.example.app2");
        MainActivity_new main = startMain(true);
        waitFor(() -> main.appList.size() > 0);
        assertEquals(5, main.appList.size());
        main.onBackPressed();
        assertEquals("App1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.firstText)).getText());
    }

    @Test
    public void backOfflineFinishes() {
        MainActivity_new main = startMain(false);
        // Offline there are no feed apps to show, so back finishes the screen with no dialog.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void refusedStoragePermissionShowsTheDialogUntilGranted() {
        MainActivity_new main = startMain(false);
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // A refused storage permission opens an alert. Its positive button opens this app's system
        // details page.
        main.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());

        // Coming back from settings while still refused shows a fresh dialog, not the old one.
        mainController.pause().resume();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, again);
        // Granted on the settings page: no more asking, and the samples are copied at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once the permission is granted, resuming adds no dialog and copies the samples straight
        // away.
        mainController.pause().resume();
        idle(100);
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "autochangewallpaper/k8.jpg").exists());
        // The still-open dialog's negative button closes the screen.
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertTrue(main.isFinishing());
    }
}
