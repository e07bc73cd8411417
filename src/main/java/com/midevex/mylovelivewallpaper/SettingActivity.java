/*
 * Settings screen that shows AppState.bitmaps in a one-row horizontal list whose last item is an
 * add-image tile. Tapping that tile opens the gallery; a picked image is inserted before the tile,
 * and its path is saved in SplashScreen.prefs under a random numeric key that is also added to
 * AppState.paths. The touch checkbox only updates AppState.touchEnabled. The Apply menu item
 * writes AppState.selectedPosition and that flag to the package-named preferences under
 * "selectSingleImagePosition" and "getTouch", the keys the wallpaper engine reads. A banner ad is
 * added only if a connection was found when the screen was created.
 */
package com.midevex.mylovelivewallpaper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Random;

public class SettingActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    int selectedPosition;
    Bitmap selectedBitmap;
    CheckBox touchCheckBox;
    Bitmap addImageBitmap;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Shows the selected background's 1-based position.
     */
    public static TextView positionText;
    public static int cellSize = 0;
    ImageLoaderHelper imageLoaderHelper;
    private NetworkChecker connectionChecker;
    private Boolean isOnline = false;
    /**
     * Static, and notified by onActivityResult after the bitmap list changes.
     */
    public static BackgroundAdapter adapter;
    //---------Show banner Ad-----------------------------------------
    private void showBannerAd() {
        // Sets the bannerplace height to dpToPx(5), shows the banner container, and loads a
        // standard banner into the settinsbanner frame; any exception is swallowed so the screen
        // still opens without an ad.
        try {

            ViewGroup.LayoutParams params = ((RelativeLayout) findViewById(
                    R.id.bannerplace)).getLayoutParams();

            params.height = SplashScreen.dpToPx(5);

            LinearLayout bannerlinear = (LinearLayout) findViewById(R.id.bannerlinear);
            bannerlinear.setVisibility(View.VISIBLE);

            AdView adView = new AdView(this);

            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(getResources().getString(R.string.Banner_Ad_id));
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.settinsbanner);
            frameLayout.addView(adView);

            adView.loadAd(new AdRequest.Builder().build());

        } catch (Exception e) {
        }
    }


    //---------------------------------------------------------------------------------
    //------------Pick image from gallery-----
    public void gallery() {

        // Request code 2 is what onActivityResult matches to treat the result as a picked image.
        Intent i = new Intent(
                Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, 2);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled picks are ignored; the intent's data URI is read
        // without a null check.
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            Uri selectedImage = data.getData();
            String picturePath = AppState.getPath(this, selectedImage);
            try {
                selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                Bitmap.createScaledBitmap(selectedBitmap, 60, 75, true);

            } catch (FileNotFoundException e) {
                // On a read failure it returns before any list or preference changes, so the
                // bitmap list, paths and saved keys stay consistent.
                e.printStackTrace();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            // Removes the add-image tile, which is always last. The picked image is appended and
            // the tile re-appended, keeping the tile last.
            AppState.bitmaps.remove(AppState.bitmaps.size() - 1);
            AppState.bitmaps.add(selectedBitmap);
            AppState.bitmaps.add(addImageBitmap);
            Random rand = new Random();
            // The key is 100..1089. While it is already stored, another 100..1089 is added.
            int randval = rand.nextInt(990) + 100;
            // The loop ends at the first value whose string is not yet a preference key, and the
            // key may grow past 1089; for example, if "500" is taken and 300 is added, it tries
            // "800".
            while (SplashScreen.prefs.contains(randval + "")) {
                randval += rand.nextInt(990) + 100;
            }
            Log.e("Key", " Adding   /*/*/*/* " + randval + "  picturePath " + picturePath);

            // The path is stored as a string under the key; a null path becomes the text "null"
            // through the concatenation.
            SplashScreen.prefsEditor.putString(randval + "", picturePath + "");
            // commit writes synchronously, so the key exists before the list is refreshed.
            SplashScreen.prefsEditor.commit();
            // Inserts the new key ahead of the last entry, "Delected", which stays last.
            AppState.paths.add(AppState.paths.size() - 1, randval + "");

            adapter.notifyDataSetChanged();

        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        // The same package-named preferences file that the wallpaper engine reads.
        prefs = getSharedPreferences(
                getPackageName(), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        //-------------------------------------------------------------------------
        imageLoaderHelper = new ImageLoaderHelper(this);
        //--------------Recyclerview declaraton--------------------------------------------------

        recyclerView = (RecyclerView) findViewById(R.id.bgrecyclerview);
        touchCheckBox = (CheckBox) findViewById(R.id.touchEnable);
        // Loads the saved touch flag into AppState, so the checkbox and the Apply action start
        // from the stored value.
        AppState.touchEnabled = prefs.getBoolean("getTouch", false);
        touchCheckBox.setChecked(AppState.touchEnabled);


        // The list's height is half of the screen width recorded by SplashScreen.
        recyclerView.getLayoutParams().height = SplashScreen.screenWidth / 2;
        Toolbar toolbar = (Toolbar) findViewById(R.id.settingtoolbar);
        toolbar.setTitle("Settings");
        toolbar.setTitleTextColor(Color.WHITE);
        // Background alpha 40 of 255 leaves the toolbar mostly transparent.
        toolbar.getBackground().setAlpha(40);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        positionText = (TextView) findViewById(R.id.txtimageposition);
        AppState.selectedPosition = prefs.getInt("selectSingleImagePosition", 0);

        // Adds 1 to show a 1-based position: a stored index of 0 is displayed as 1.
        positionText.setText(getResources().getString(R.string.selected_image_position) + " " + (AppState.selectedPosition + 1));
        connectionChecker = new NetworkChecker(SettingActivity.this);

        // Connectivity is checked once, so a connection that appears later shows no banner.
        isOnline = connectionChecker.isConnectingToInternet();

        // The tile re-appended after each picked image so it stays last.
        addImageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.add_image);

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        adapter = new BackgroundAdapter(SettingActivity.this, AppState.bitmaps);
        recyclerView.setAdapter(adapter);

        //-----------------click listener on recyclview to select the image-----------------

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(SettingActivity.this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View view, int position) {
                Log.i("8****", "Position==>" + position);
                selectedPosition = position;
                // Only the last item, the add tile, triggers an action; other taps are recorded
                // only in the selectedPosition field.
                if (position == AppState.bitmaps.size() - 1) {
                    Log.e("pos", position + "//");
                    selectPhotoImage(view);
                }

            }

        }));


        touchCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Not saved here; the flag reaches preferences only when Apply is chosen.
                AppState.touchEnabled = isChecked;
            }
        });


        if (isOnline)
            showBannerAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main1, menu);
        return true;
    }

    //For Apply option, Select current image as background
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Saves both values and commits synchronously before closing; leaving through the
        // toolbar's navigation button closes without saving.
        if (item.getItemId() == R.id.item_apply) {
            prefsEditor.putInt("selectSingleImagePosition", AppState.selectedPosition);
            prefsEditor.putBoolean("getTouch", AppState.touchEnabled);

            prefsEditor.commit();
            finish();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    //--------pick a image from gallery------------------------------------------
    protected void selectPhotoImage(View view) {
        gallery();
    }

}
