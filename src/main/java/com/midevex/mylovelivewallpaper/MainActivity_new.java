/*
 * Runs the main screen of a live wallpaper app. onCreate measures the screen, fills the static
 * context and fallback bitmap, builds a pulse animation and then calls setupViews, which builds
 * wallpaper thumbnails into the parallel AppState lists, asks for storage permission and wires the
 * set-wallpaper button. setupViews also starts a two-stage XML feed download: stage 0 fills
 * appList for the exit dialog, and stage 1 fills moreAppsList, which retryRunnable then shows in a
 * four-column grid. Storage access is shared by copyRunnable, onRequestPermissionsResult and
 * onResume, which copy the bundled asset images into a folder on external storage once writing is
 * allowed.
 */
package com.midevex.mylovelivewallpaper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MainActivity_new extends AppCompatActivity {

    ImageLoaderHelper imageLoaderHelper;
    Button setWallButton;
    RelativeLayout appsLayout;
    /**
     * Set in setupViews to the external storage root plus "/autochangewallpaper/"; the trailing
     * slash lets file names such as "k1.jpg" be appended directly.
     */
    private String wallpaperFolder;
    /**
     * Shared scratch reference reused by setupViews, copyRunnable and copyImage; copyImage
     * overwrites it, so copyRunnable reassigns it before each existence check.
     */
    private File currentFile;
    /**
     * Static so that the static getAllData and getInstalledApps and the Volley queue can reach
     * resources; it must be set in onCreate before setupViews runs.
     */
    public static Context appContext;
    /**
     * Shown in place of any saved wallpaper whose file cannot be decoded; decoded once in
     * onCreate.
     */
    static Bitmap failBitmap;
    /**
     * Kept final so it can serve as a case label in onRequestPermissionsResult.
     */
    private final int storagePermissionRequestCode = 0;
    /**
     * Becomes true once the user is sent to the app settings screen; onResume checks the
     * permission again only after that.
     */
    boolean permissionRequested = false;
    /**
     * Screen sizes come from onCreate; the dialog sizes are worked out on each call to exit.
     */
    private int screenWidth, screenHeight, dialogWidth, dialogHeight;
    /**
     * Names of non-system packages; loadUndowloadedApp drops feed entries found here, so it is
     * filled before the first feed request starts.
     */
    public ArrayList<String> installedPackages = new ArrayList<>();
    private int displayHeight, displayWidth;
    private NetworkChecker networkChecker;
    /**
     * A snapshot taken once in onCreate; back-press and menu handling read it and it is not
     * refreshed later.
     */
    private Boolean hasInternet = false;
    private Dialog exitDialog;
    /**
     * Created with the activity on the main thread, so copyRunnable, and with it the file copying,
     * runs on the UI thread.
     */
    private Handler handler = new Handler();
    private Runnable copyRunnable;
    private RequestQueue requestQueue;
    /**
     * Drives retryRunnable at one-second intervals while the feed is pending or the device is
     * offline.
     */
    Handler retryHandler = new Handler();
    /**
     * Apps from the first feed used by the exit dialog; callers replace it with an empty list
     * before each stage-0 request, because the response handler appends to it.
     */
    public ArrayList<AppInfo> appList;
    Toolbar toolbar;
    /**
     * Counts consecutive offline ticks of retryRunnable; at 25 the error text and retry button
     * appear.
     */
    int retryCount = 0;
    private RecyclerView moreAppsRecycler;
    /**
     * Apps from the second feed that are not installed; the grid adapter and the item click
     * handler both index this list.
     */
    ArrayList<AppInfo> moreAppsList = new ArrayList<>();
    ProgressBar progressBar;
    String appListUrl = "http://feeds.example/lwp2.xml";
    String highAppsUrl = "http://feeds.example/highapps.xml";
    TextView  netErrorText;
    Button retryButton;
    /**
     * Tracks the feed chain: 0 means the first feed is expected next, 1 the second, and 2 means
     * both are done; the retry button resets it to 0.
     */
    int feedStage = 0;
    ArrayList<String> stringList = new ArrayList<>();
    /**
     * One animation instance is started on all four exit-dialog images, so they pulse in step.
     */
    private Animation pulseAnimation;
      /**
       * Bundled backgrounds in display order; getAllData thumbnails them and records each index as
       * its path string.
       */
      public static int[] wallpaperDrawables = {R.drawable.bg1
            , R.drawable.bg2
            , R.drawable.bg3
            , R.drawable.bg4
            , R.drawable.bg5
            , R.drawable.bg6};
    /**
     * Returns the text of the first child of the first element with the given tag; if the tag is
     * missing or empty, item(0) yields null and the call throws, which ends parsing of the whole
     * feed in the response handler.
     */
    private String getXmlValue(String str, Element ele) {
        return ele.getElementsByTagName(str).item(0).getChildNodes().item(0)
                .getNodeValue();
    }
    /**
     * Tests the FLAG_SYSTEM bit, so preinstalled apps, updated or not, are left out of
     * installedPackages.
     */
    private static boolean isSystemApp(PackageInfo pInfo) {
        return (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Relies on onCreate having set the screen sizes, networkChecker, progressBar and appContext
     * first, since every step below reads them.
     */
    private void setupViews() {
        setWallButton = (Button) findViewById(R.id.set_wall_button);
        getAllData();
        // Runtime permission requests exist only from Marshmallow on; on older versions the
        // manifest grant applies at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        }
        setWallButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // From API 16 on, the intent names this app's wallpaper component so the system
                // opens its preview directly; older versions fall back to the general live
                // wallpaper chooser.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(MainActivity_new.this, Magic.class));
                } else {
                    intent = new Intent();
                    intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                }
                startActivity(intent);
            }
        });
        // The folder may not be creatable yet if permission is still pending; copyRunnable calls
        // mkdirs again when it runs.
        wallpaperFolder = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/autochangewallpaper/";
        currentFile = new File(wallpaperFolder);
        if (!currentFile.exists()) {
            currentFile.mkdirs();
        }

        appsLayout = (RelativeLayout) findViewById(R.id.apps_layout);
        // For example, a screen height of 1920 gives 1920 / 3.5 = 548.57, which is truncated to
        // 548.
        appsLayout.getLayoutParams().height = (int) (screenHeight / 3.5);
        setWallButton = (Button) findViewById(R.id.set_wall_button);
        // Integer math: a width of 1080 gives 1080 * 70 / 100 = 756 pixels.
        setWallButton.getLayoutParams().width = (screenWidth * 70 / 100);

        RelativeLayout internetLayout = (RelativeLayout) findViewById(R.id.internet_lay);
        // A height of 1920 gives 1920 * 30 / 100 = 576 pixels, the same share used for the grid
        // below.
        internetLayout.getLayoutParams().height = (screenHeight * 30 / 100);

        moreAppsRecycler = (RecyclerView) findViewById(R.id.more_app_recycler_view);
        moreAppsRecycler.getLayoutParams().height = screenHeight * 30 / 100;
        // Four columns; the adapter receives the screen sizes to size its cells.
        moreAppsRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        moreAppsRecycler.setHasFixedSize(true);



        netErrorText = (TextView) findViewById(R.id.net_error);
        retryButton = (Button) findViewById(R.id.textView1);

        // Gathered before any request so the first response can already filter out installed apps.
        installedPackages = getInstalledApps();
        // When online, the counter is reset, the banner loads and the stage-0 feed is requested at
        // once; feedStage is still 0 from its field initialiser.
        if (networkChecker.isConnectingToInternet()) {
            retryCount = 0;
            loadBanner();
            appList = new ArrayList<>();
            moreAppsList.clear();
            moreAppsList = new ArrayList<>();
            xmlParsingUsingVolley(appListUrl);
        } else {
            // When offline, polling begins; retryRunnable starts the feed once a connection
            // appears.
            retryHandler.postDelayed(retryRunnable, 1000);
        }



        moreAppsRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, moreAppsRecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (moreAppsList != null) {
                    // The position indexes moreAppsList, the same list handed to the adapter, and
                    // the stored store link opens in whatever app handles it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(moreAppsList.get(position).getAppUrl())));
                }
            }

        }));

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the loading state and restarts the chain from stage 0 with fresh lists,
                // so a second feed never adds to stale results.
                netErrorText.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                appList = new ArrayList<>();
                moreAppsList.clear();
                feedStage = 0;
                if (networkChecker.isConnectingToInternet()) {
                    xmlParsingUsingVolley(appListUrl);
                } else {
                    retryHandler.postDelayed(retryRunnable, 1000);
                }
            }
        });

        // Copies k1.jpg to k8.jpg from the assets only when the folder is empty or cannot be
        // listed (list returns null); if any file is already there, nothing is copied, even if
        // some of the eight are missing.
        copyRunnable = new Runnable() {
            @Override
            public void run() {
                currentFile = new File(wallpaperFolder);
                currentFile.mkdirs();
                String[] files = currentFile.list();
                if (files == null || files.length == 0) {
                    currentFile = new File(wallpaperFolder + "k1.jpg");
                    if (!currentFile.exists()) {
                        copyImage(1);
                    }
                    currentFile = new File(wallpaperFolder + "k2.jpg");
                    if (!currentFile.exists()) {
                        copyImage(2);
                    }
                    currentFile = new File(wallpaperFolder + "k3.jpg");
                    if (!currentFile.exists()) {
                        copyImage(3);
                    }
                    currentFile = new File(wallpaperFolder + "k4.jpg");
                    if (!currentFile.exists()) {
                        copyImage(4);
                    }
                    currentFile = new File(wallpaperFolder + "k5.jpg");
                    if (!currentFile.exists()) {
                        copyImage(5);
                    }
                    currentFile = new File(wallpaperFolder + "k6.jpg");
                    if (!currentFile.exists()) {
                        copyImage(6);
                    }
                    currentFile = new File(wallpaperFolder + "k7.jpg");
                    if (!currentFile.exists()) {
                        copyImage(7);
                    }
                    currentFile = new File(wallpaperFolder + "k8.jpg");
                    if (!currentFile.exists()) {
                        copyImage(8);
                    }
                }
            }
        };
        // Delayed 900 ms after setup; the permission callbacks post it again, and with a non-empty
        // folder a repeat run does nothing.
        handler.postDelayed(copyRunnable, 900);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setTitleTextColor(Color.WHITE);


        // An alpha of 40 out of 255 makes the toolbar background mostly transparent.
        toolbar.getBackground().setAlpha(40);

        setSupportActionBar(toolbar);

        // setSupportActionBar just above installed the toolbar, so getSupportActionBar is non-null
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
    }

    //....................... it will show dialog box to show user to grant permission
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("App requires Storage permissions to work perfectly..!");
        builder.setPositiveButton("Ok", new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                permissionRequested = true;
                dialog.dismiss();
                //It will send user to permission settings
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                // Opens the settings screen as a new task rather than on top of this activity's
                // stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("Exit", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * Called only on the online path of setupViews; it shows the banner row, builds a standard
     * banner ad in code and requests an ad. Any exception, such as a missing view, is caught and
     * the screen stays without a banner.
     */
    private void loadBanner() {
        try {
            RelativeLayout bannerSpaceLayout = (RelativeLayout) findViewById(R.id.bannerspace);
            bannerSpaceLayout.getLayoutParams().height = SplashScreen.dpToPx(5);

            LinearLayout bannerlinear = (LinearLayout) findViewById(R.id.bannerlinear);
            bannerlinear.setVisibility(View.VISIBLE);

            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(getResources().getString(R.string.Banner_Ad_id));
            FrameLayout bannerLayout = (FrameLayout) findViewById(R.id.banner);
            bannerLayout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds AppState.bitmaps and AppState.paths side by side so index i of one always matches
     * index i of the other. It depends on SplashScreen.screenWidth, SplashScreen.prefs and
     * appContext already being set. With 6 bundled drawables and 2 saved entries the lists end
     * with 9 items: 6 thumbnails, 2 saved images and the add tile.
     */
    public static void getAllData() {
        AppState.bitmaps.clear();
        AppState.paths.clear();
        for (int i = 0; i < MainActivity_new.wallpaperDrawables.length; i++) {
            Bitmap bitmap = BitmapFactory.decodeResource(MainActivity_new.appContext.getResources(), MainActivity_new.wallpaperDrawables[i]);
            // A width of 1080 gives thumbnails of 270 by 540 pixels, a 1:2 portrait shape.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, SplashScreen.screenWidth / 4, SplashScreen.screenWidth / 2, true);
            AppState.bitmaps.add(scaledBitmap);
            // Bundled entries are keyed by their index as a string, "0" to "5", which sets them
            // apart from saved entries keyed by preference key.
            AppState.paths.add("" + i);
        }
        Map<String, ?> prefsMap = SplashScreen.prefs.getAll();
        Bitmap selectBitmap = null;
        Log.e("Totoal ", "Shared value is " + prefsMap.size());

        // Each preference value is treated as a file path and each key becomes the matching path
        // entry; an image that fails to decode gets failBitmap, so the two lists stay the same
        // length.
        for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
            if (entry.getValue().toString() != null) {
                String path = entry.getValue().toString();
                Log.e("Totoal ", "path " + path);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes a subsampled image to cut memory for full-size user photos.
                options.inSampleSize = 3;
                selectBitmap = BitmapFactory.decodeFile(path, options);
            }
            AppState.paths.add(entry.getKey() + "");
            if (selectBitmap != null) {
                Log.e("selectBitmap", "not null  selectBitmap");
                AppState.bitmaps.add(selectBitmap);
            } else {
                Log.e("selectBitmap", "  null  selectBitmap");
                AppState.bitmaps.add(failBitmap);
            }
        }
        // The add-image tile always comes last, paired with the marker path "Delected".
        Bitmap addImageBitmap = BitmapFactory.decodeResource(MainActivity_new.appContext.getResources(), R.drawable.add_image);
        AppState.bitmaps.add(addImageBitmap);
        AppState.paths.add("Delected");
        Log.e("Final Size of  ", "**** => " + AppState.bitmaps.size());
    }

    /**
     * Walks every installed package and keeps those without the system flag, returning a new list
     * each call; appContext must already be set.
     */
    public static ArrayList<String> getInstalledApps() {
        List<PackageInfo> pinfo = appContext.getPackageManager().getInstalledPackages(0);
        ArrayList<String> packNamesList = new ArrayList<String>();
        for (int i = 0; i < pinfo.size(); i++) {
            PackageInfo pi = pinfo.get(i);
            if (!isSystemApp(pi)) {
                String packageName = pi.packageName;
                Log.e("       PackageName   ", " info  " + packageName);
                packNamesList.add(packageName);
            }
        }
        return packNamesList;
    }


    /**
     * Returns true when writing is already allowed; otherwise it starts the system request and
     * returns false, and the answer arrives in onRequestPermissionsResult.
     */
    public boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // No explanation needed, we can request the permission.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    storagePermissionRequestCode);
            return false;
        } else {
            return true;
        }
    }


    /**
     * Copies in 1024-byte chunks until read returns -1; it closes neither stream, which is left to
     * the caller.
     */
    public void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
    /**
     * Maps i from 1 to 8 to the asset "k<i>.jpg" and to the target file of the same name in
     * wallpaperFolder, leaving currentFile pointing at the target. Callers pass only 1 to 8. Any
     * exception, such as a missing asset or an unwritable folder, ends the copy without a report.
     */
    public void copyImage(int i) {
        AssetManager assetManager = getAssets();
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            if (i == 1) {
                inputStream = assetManager.open("k1.jpg");
            }
            if (i == 2) {
                inputStream = assetManager.open("k2.jpg");
            }
            if (i == 3) {
                inputStream = assetManager.open("k3.jpg");
            }
            if (i == 4) {
                inputStream = assetManager.open("k4.jpg");
            }
            if (i == 5) {
                inputStream = assetManager.open("k5.jpg");
            }
            if (i == 6) {
                inputStream = assetManager.open("k6.jpg");
            }
            if (i == 7) {
                inputStream = assetManager.open("k7.jpg");
            }
            if (i == 8) {
                inputStream = assetManager.open("k8.jpg");
            }
            if (i == 1) {
                currentFile = new File(wallpaperFolder + "k1.jpg");
            }
            if (i == 2) {
                currentFile = new File(wallpaperFolder + "k2.jpg");
            }
            if (i == 3) {
                currentFile = new File(wallpaperFolder + "k3.jpg");
            }
            if (i == 4) {
                currentFile = new File(wallpaperFolder + "k4.jpg");
            }
            if (i == 5) {
                currentFile = new File(wallpaperFolder + "k5.jpg");
            }
            if (i == 6) {
                currentFile = new File(wallpaperFolder + "k6.jpg");
            }
            if (i == 7) {
                currentFile = new File(wallpaperFolder + "k7.jpg");
            }
            if (i == 8) {
                currentFile = new File(wallpaperFolder + "k8.jpg");
            }
            if (!currentFile.exists()) {
                currentFile.createNewFile();
            }
            // FileOutputStream truncates an existing file, so a rerun replaces the image with the
            // full asset.
            outputStream = new FileOutputStream(currentFile);
            copyFile(inputStream, outputStream);
            inputStream.close();
            inputStream = null;
            outputStream.flush();
            outputStream.close();
            outputStream = null;
        } catch (Exception e) {
        }
    }


    /**
     * Builds a custom exit dialog sized from the display. For a 1080 by 1920 display, dialogWidth
     * is 1080 - 108 = 972 and dialogHeight is 1920 - 80 = 1840; the child sizes below are derived
     * from these two values.
     */
    public void exit() {
        exitDialog = new Dialog(MainActivity_new.this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.newexit);

        displayWidth = getResources().getDisplayMetrics().widthPixels;
        displayHeight = getResources().getDisplayMetrics().heightPixels;

        dialogWidth = displayWidth - (displayWidth / 10);
        dialogHeight = displayHeight - (displayHeight / 24);

        LinearLayout mainLayout = (LinearLayout) exitDialog.findViewById(R.id.exitlinear);

        // 1840 / 1.3 = 1415.38, truncated to 1415.
        mainLayout.getLayoutParams().height = (int) (dialogHeight / 1.3);

        LinearLayout linear442 = (LinearLayout) exitDialog.findViewById(R.id.linear442);
        linear442.getLayoutParams().width = dialogWidth;
        // dialogHeight / 12 is integer division before the multiply: 1840 / 12 = 153, times 4.5 is
        // 688.5, truncated to 688, plus 1840 / 10 = 184, for 872 in total.
        linear442.getLayoutParams().height = dialogHeight / 10 + (int) (dialogHeight / 12 * 4.5);


        // middle linear
        LinearLayout linear22 = (LinearLayout) exitDialog.findViewById(R.id.linear22);
        linear22.getLayoutParams().width = dialogWidth;
        // 153 * 6 = 918 for a height of 1840.
        linear22.getLayoutParams().height = dialogHeight / 12 * 6;


        RelativeLayout rLayout12 = (RelativeLayout) exitDialog.findViewById(R.id.real12);
        rLayout12.getLayoutParams().width = dialogWidth;
        // 1840 / 15 = 122 in integer math, and 122 * 1.8 = 219.6 becomes 219; the row below gets
        // 122 * 1.5 = 183.
        rLayout12.getLayoutParams().height = (int) (dialogHeight / 15 * 1.8);


        RelativeLayout rLayout22 = (RelativeLayout) exitDialog.findViewById(R.id.real22);
        rLayout22.getLayoutParams().width = dialogWidth;
        rLayout22.getLayoutParams().height = (int) (dialogHeight / 15 * 1.5);

        View view2 = exitDialog.findViewById(R.id.view2);
        view2.getLayoutParams().width = dialogWidth;
        view2.getLayoutParams().height = dialogHeight / 11;

        final ImageView firstImage = (ImageView) exitDialog.findViewById(R.id.firstImage);
        // Square tiles, three per dialog width less a 20-pixel margin: 972 / 3 - 20 = 304.
        firstImage.getLayoutParams().width = dialogWidth / 3 - 20;
        firstImage.getLayoutParams().height = dialogWidth / 3 - 20;


        final ImageView secondImage = (ImageView) exitDialog.findViewById(R.id.secondImage);
        secondImage.getLayoutParams().width = dialogWidth / 3 - 20;
        secondImage.getLayoutParams().height = dialogWidth / 3 - 20;

        final ImageView thirdImage = (ImageView) exitDialog.findViewById(R.id.thirdImage);
        thirdImage.getLayoutParams().width = dialogWidth / 3 - 20;
        thirdImage.getLayoutParams().height = dialogWidth / 3 - 20;

        final ImageView fourthImage = (ImageView) exitDialog.findViewById(R.id.fourthImage);
        fourthImage.getLayoutParams().width = dialogWidth / 3 - 20;
        fourthImage.getLayoutParams().height = dialogWidth / 3 - 20;

        Button exitImage = (Button) exitDialog.findViewById(R.id.exitImage);
        // Buttons are sized from the width alone: 972 / 4 = 243 wide and 972 / 6 = 162 high.
        exitImage.getLayoutParams().width = dialogWidth / 4;
        exitImage.getLayoutParams().height = dialogWidth / 6;
        Button cancelImage = (Button) exitDialog.findViewById(R.id.cancelImage);
        cancelImage.getLayoutParams().width = dialogWidth / 4;
        cancelImage.getLayoutParams().height = dialogWidth / 6;

        firstImage.startAnimation(pulseAnimation);
        secondImage.startAnimation(pulseAnimation);
        thirdImage.startAnimation(pulseAnimation);
        fourthImage.startAnimation(pulseAnimation);

        final TextView firstText = (TextView) exitDialog.findViewById(R.id.firstText);
        final TextView secondText = (TextView) exitDialog.findViewById(R.id.secondText);
        final TextView thirdText = (TextView) exitDialog.findViewById(R.id.thirdText);
        final TextView fourthText = (TextView) exitDialog.findViewById(R.id.fourthText);


        // Names and icons are filled only when at least four apps arrived; otherwise the layout's
        // own defaults stay.
        if (appList != null && appList.size() >= 4) {
            firstText.setText(appList.get(0).getAppName());
            secondText.setText(appList.get(1).getAppName());
            thirdText.setText(appList.get(2).getAppName());
            fourthText.setText(appList.get(3).getAppName());
        }

        if (appList != null && appList.size() >= 4) {
            // Glide shows ic_stub while loading and if the image fails to load.
            Glide.with(getApplicationContext()).load(appList.get(0).getImgUrl().toString()).placeholder(R.drawable.ic_stub).error(R.drawable.ic_stub).into(firstImage);
            Glide.with(getApplicationContext()).load(appList.get(1).getImgUrl().toString()).placeholder(R.drawable.ic_stub).error(R.drawable.ic_stub).into(secondImage);
            Glide.with(getApplicationContext()).load(appList.get(2).getImgUrl().toString()).placeholder(R.drawable.ic_stub).error(R.drawable.ic_stub).into(thirdImage);
            Glide.with(getApplicationContext()).load(appList.get(3).getImgUrl().toString()).placeholder(R.drawable.ic_stub).error(R.drawable.ic_stub).into(fourthImage);
            firstImage.startAnimation(pulseAnimation);
            secondImage.startAnimation(pulseAnimation);
            thirdImage.startAnimation(pulseAnimation);
            fourthImage.startAnimation(pulseAnimation);
        }

        // Links are wired only when the launch-time snapshot saw a connection and four apps exist;
        // each listener checks the size again at click time because a retry can replace appList
        // with a shorter list.
        if (hasInternet && appList != null && appList.size() >= 4) {
            firstImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appList != null && appList.size() >= 1) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(0).getAppUrl())));
                    }
                }
            });
            secondImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appList != null && appList.size() >= 2) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(1).getAppUrl())));
                    }
                }
            });
            thirdImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appList != null && appList.size() >= 3) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(2).getAppUrl())));
                    }
                }
            });
            fourthImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appList != null && appList.size() >= 4) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(3).getAppUrl())));
                    }
                }
            });
        }
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        exitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                finish();
            }
        });
        // Not cancellable, so back or an outside tap leaves it open; only the two buttons close
        // it.
        exitDialog.setCancelable(false);
        exitDialog.show();
    }


    /**
     * Runs on the main thread through retryHandler. When online with apps in moreAppsList, it
     * builds the grid, reveals it and stops polling. When online at stage 0 with nothing loaded,
     * it restarts the feed without posting itself again. In any other online state it returns
     * without posting again.
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (networkChecker.isConnectingToInternet()) {
                if (moreAppsList.size() != 0) {

                    progressBar.setVisibility(View.GONE);

                    MoreAppsAdapter moreAppsAdapter = new MoreAppsAdapter(MainActivity_new.this, moreAppsList, screenWidth, screenHeight);
                    moreAppsRecycler.setAdapter(moreAppsAdapter);

                    appsLayout.setVisibility(View.VISIBLE);
                    moreAppsRecycler.setVisibility(View.VISIBLE);
                    netErrorText.setVisibility(View.GONE);
                    retryButton.setVisibility(View.INVISIBLE);
                    retryHandler.removeCallbacks(retryRunnable);
                } else if (feedStage == 0) {
                    appList = new ArrayList<>();
                    xmlParsingUsingVolley(appListUrl);
                }
            } else {
                // Offline ticks add up; after 25 of them, about 25 seconds, the error and retry
                // button show and the count resets.
                retryCount = retryCount+1;
                if(retryCount ==25){
                    netErrorText.setVisibility(View.VISIBLE);
                    retryButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    retryHandler.removeCallbacks(retryRunnable);
                    retryCount = 0;
                }
                // Runs after the if as well, so after removeCallbacks the runnable is posted again
                // and polling continues at one-second ticks.
                retryHandler.postDelayed(retryRunnable, 1000);
            }
        }
    };
    /**
     * Keeps the entries whose package is not in installedPackages and returns them in feed order.
     * The package name is the text after the first "=" of the app URL, so "details?id=pkg.one"
     * gives "pkg.one"; a URL without "=" throws, which aborts parsing in the response handler.
     */
    public ArrayList<AppInfo> loadUndowloadedApp(ArrayList<AppInfo> appInfos) {
        ArrayList<AppInfo> downloadable = new ArrayList<>();
        String packageName = "";
        int size = 0;
        if (appInfos.size() > 0) {
            size = appInfos.size();
            for (int i = 0; i < size; i++) {
                packageName = appInfos.get(i).getAppUrl().split("=")[1];
                Log.e("info ", "URl==>" + packageName);
                if (!installedPackages.contains(packageName)) {
                    downloadable.add(appInfos.get(i));
                }
            }
        }
        return downloadable;
    }
    public void no_Internet_Dialouge() {
        AlertDialog.Builder adBuilder;
        // The Material alert theme exists only from Lollipop on; earlier versions use the default
        // dialog style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            adBuilder = new AlertDialog.Builder(MainActivity_new.this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            adBuilder = new AlertDialog.Builder(MainActivity_new.this);
        }
        // Both buttons only dismiss; nothing is retried from here.
        adBuilder.setMessage("Sorry No Internet Connection please try again later");
        adBuilder.setPositiveButton("Ok", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        adBuilder.setNegativeButton("Cancel", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        adBuilder.create();
        adBuilder.show();
    }

    @Override
    public void onBackPressed() {
        // The exit dialog with app suggestions appears only if a connection was seen at launch;
        // otherwise back closes the screen at once.
        if (hasInternet) {
            exit();
        } else {
            finish();
        }
    }

    /**
     * The order matters: screen metrics, the static context, the fallback bitmap, networkChecker
     * and the animation must all exist before setupViews reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        MainActivity_new.appContext = getApplicationContext();
        MainActivity_new.failBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fail);
        imageLoaderHelper = new ImageLoaderHelper(getApplicationContext());
        networkChecker = new NetworkChecker(getApplicationContext());
        hasInternet = networkChecker.isConnectingToInternet();
        // Scales from 100% to 90% about the view centre in 300 ms and reverses without end, giving
        // a 600 ms pulse cycle.
        pulseAnimation = new ScaleAnimation(1f, 0.90f, 1f, 0.90f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulseAnimation.setDuration(300);
        pulseAnimation.setInterpolator(new LinearInterpolator());
        pulseAnimation.setRepeatCount(Animation.INFINITE);
        pulseAnimation.setRepeatMode(Animation.REVERSE);
        setupViews();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both menu actions open a store link through a market URI and are gated by the
        // launch-time connection snapshot.
        if (id == R.id.more) {
            if (hasInternet) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://search?q=pub:Example+Developer"));
                startActivity(intent);
            } else {
                no_Internet_Dialouge();
            }
            return true;
        }
        if (id == R.id.action_like) {
            if (hasInternet) {
                // Builds the store details link from this app's own package name.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } else {
                no_Internet_Dialouge();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case storagePermissionRequestCode:
                // An empty grantResults, which happens when the request is interrupted, counts as
                // a denial and shows the dialog again.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    showPermissionDialog();
                } else {
                    // Posted rather than delayed, so the asset copy starts as soon as the grant
                    // arrives.
                    handler.post(copyRunnable);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // permissionRequested is never cleared, so after the first trip to settings every resume
        // checks again and reposts copyRunnable, which does nothing once the folder has files.
        if (permissionRequested) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog();
            } else {
                handler.post(copyRunnable);
            }
        }
    }





    /**
     * Fetches a feed as text with a GET request, parses it into a DOM and turns each "app" element
     * into an AppInfo with name, url and image. What happens next depends on feedStage: stage 0
     * loads appList and requests the second feed, stage 1 loads moreAppsList and hands off to
     * retryRunnable, and later stages ignore the response. Volley calls both listeners on the main
     * thread, so views can be touched directly.
     */
    public void xmlParsingUsingVolley(String ajaxUrl) {
        StringRequest request = new StringRequest(Request.Method.GET, ajaxUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                           DocumentBuilder dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                            InputSource is = new InputSource();
                            is.setCharacterStream(new StringReader(response));
                            Document doc = dBuilder.parse(is);
                            NodeList nList = doc.getElementsByTagName("app");
                            ArrayList<AppInfo> array = new ArrayList<>();
                            array.clear();
                            for (int temp = 0; temp < nList.getLength(); temp++) {
                                Node nNode = nList.item(temp);
                                Element eElement = (Element) nNode;
                                AppInfo item = new AppInfo();
                                item.setAppName(getXmlValue("name", eElement));
                                item.setAppUrl(getXmlValue("url", eElement));
                                item.setImgUrl(getXmlValue("image", eElement));
                                array.add(item);
                            }
                            // Filtering needs installedPackages filled beforehand; otherwise every
                            // entry counts as downloadable.
                            ArrayList<AppInfo> downloadableItems = loadUndowloadedApp(array);
                            switch (feedStage) {
                                case 0:
                                    // The filtered list is used only if it still has four entries
                                    // for the exit dialog; otherwise the full feed is kept,
                                    // installed apps included.
                                    if (downloadableItems.size() >= 4) {
                                        appList.addAll(downloadableItems);
                                    } else {
                                        appList.addAll(array);
                                    }
                                    feedStage = feedStage + 1;
                                    // The second request starts only after the first response
                                    // parses, so the two feeds are always loaded in order.
                                    xmlParsingUsingVolley(highAppsUrl);
                                    break;
                                case 1:
                                    feedStage = feedStage + 1;
                                    moreAppsList.addAll(downloadableItems);
                                    // The posted check shows the grid on its next tick, provided
                                    // the filtered list is not empty.
                                    retryHandler.postDelayed(retryRunnable, 1000);
                                    break;
                            }
                        } catch (Exception ex) {
                            // Any parse or filter failure stops the chain here, and feedStage
                            // keeps its value.
                            Log.e(" Loading=====", " array size================== " + ex.getMessage());

                            ex.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only timeouts and missing connections are logged, but every error type shows the
                // error text and retry button.
                if (error instanceof TimeoutError || error instanceof NoConnectionError){
                    Log.e("Info "," Error in Parsing "+error.getMessage());
                }
                netErrorText.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
        // The queue is created once, on first use, from the application context and reused by all
        // later requests.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(MainActivity_new.appContext);
        }
        requestQueue.add(request);
    }
}
