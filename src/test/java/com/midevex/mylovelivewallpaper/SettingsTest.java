/*
 * Tests SettingActivity, which is opened after startMain has built the shared AppState list. The
 * test class reuses that list through the selection strip. Each test saves a starting selection in
 * the package-named preferences, sets the network state for the banner, and then taps cells, picks
 * gallery images, or deletes them. Picked images are added just before the trailing add tile and
 * stored in SplashScreen.prefs under their list key. Applying writes the selection and the touch
 * flag back to the same preferences that the wallpaper reads.
 */
package com.midevex.mylovelivewallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The wallpaper's settings screen, opened after the main screen built the list. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppFlow {
    /**
     * Background colour of the selected strip cell. Unselected cells are white.
     */
    static final int SELECTED = Color.parseColor("#d87a84");
    SettingActivity settings;
    RecyclerView strip;
    SharedPreferences wallpaperPrefs;

    void open(boolean online, int savedPosition) {
        // The main screen always runs offline here. Only the settings screen gets the requested
        // network state, which decides its banner.
        MainActivity_new main = startMain(false);
        wallpaperPrefs = main.getSharedPreferences(main.getPackageName(), Context.MODE_PRIVATE);
        wallpaperPrefs.edit().putInt("selectSingleImagePosition", savedPosition).commit();
        network(online);
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        strip = settings.findViewById(R.id.bgrecyclerview);
        idle(100);
    }

    /**
     * Scrolling first and letting the layout run makes sure a view holder exists for off-screen
     * positions.
     */
    View cell(int position) {
        strip.scrollToPosition(position);
        idle(100);
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    String label() {
        return ((TextView) settings.findViewById(R.id.txtimageposition)).getText().toString();
    }

    /**
     * The last cell is the add tile. Tapping it starts ACTION_PICK for a result, and the fake
     * result returns a file URI for a freshly written PNG.
     */
    String pick() throws Exception {
        tapChild(strip, cell(AppState.bitmaps.size() - 1));
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File image = MainScreenTest.savedImage(settings);
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        idle(100);
        return image.getPath();
    }

    @Test
    public void tapSelectsAndApplySavesSelectionAndTouch() {
        open(true, 2);
        assertEquals("Settings", ((Toolbar) settings.findViewById(R.id.settingtoolbar)).getTitle());
        // The label is one-based, so the saved position 2 reads as 3.
        assertTrue(label().endsWith(" 3"));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.bannerlinear).getVisibility());
        assertEquals(7, strip.getAdapter().getItemCount());
        assertEquals(SELECTED, ((ColorDrawable) cell(2).getBackground()).getColor());

        tapChild(strip, cell(1));
        assertEquals(1, AppState.selectedPosition);
        assertEquals(SELECTED, ((ColorDrawable) cell(1).getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) cell(2).getBackground()).getColor());
        settings.findViewById(R.id.touchEnable).performClick();
        ((Toolbar) settings.findViewById(R.id.settingtoolbar)).getMenu().performIdentifierAction(R.id.item_apply, 0);
        // Apply stores the tapped position and the touch switch in the wallpaper preferences, then
        // finishes the screen.
        assertEquals(1, wallpaperPrefs.getInt("selectSingleImagePosition", -1));
        assertTrue(wallpaperPrefs.getBoolean("getTouch", false));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void backArrowClosesAndNoBannerOffline() {
        open(false, 0);
        assertEquals(View.GONE, settings.findViewById(R.id.bannerlinear).getVisibility());
        Toolbar toolbar = settings.findViewById(R.id.settingtoolbar);
        // The back arrow is the toolbar's only ImageButton child, so clicking every ImageButton
        // presses just that arrow.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(settings.isFinishing());
    }

    @Test
    public void pickedImageIsAddedAndSavedAndDeleteRemovesItAndResetsTheSelection() throws Exception {
        open(false, 3);
        String path = pick();
        // Picking leaves the selection at 3. The list grows from 7 to 8, and the new image takes
        // index 6 ahead of the add tile, now at index 7.
        assertEquals(3, AppState.selectedPosition);
        assertEquals(8, AppState.bitmaps.size());
        String key = AppState.paths.get(6);
        assertEquals(path, SplashScreen.prefs.getString(key, null));
        // Rebuilding the list from preferences gives the same eight entries, so the picked image
        // lasts beyond this screen.
        MainActivity_new.getAllData();
        assertEquals(8, AppState.bitmaps.size());
        assertEquals(key, AppState.paths.get(6));

        // Only picked images show a delete button. Bundled wallpaper 0 and the add tile at 7 do
        // not.
        assertEquals(View.GONE, cell(0).findViewById(R.id.deleteButton).getVisibility());
        assertEquals(View.GONE, cell(7).findViewById(R.id.deleteButton).getVisibility());
        View delete = cell(6).findViewById(R.id.deleteButton);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals(7, AppState.bitmaps.size());
        assertFalse(SplashScreen.prefs.contains(key));
        // Deleting resets the selection to 0 in both memory and preferences, and the label reads
        // 1.
        assertEquals(0, AppState.selectedPosition);
        assertEquals(0, wallpaperPrefs.getInt("selectSingleImagePosition", -1));
        assertTrue(label().endsWith(" 1"));
    }

    @Test
    public void pickReachingANewScreenReplacesTheAddTile() throws Exception {
        open(false, 0);
        Bitmap first = AppState.bitmaps.get(0);
        // A screen made anew while the gallery was open gets the pick without the tap.
        File image = MainScreenTest.savedImage(settings);
        // Request code 2 is delivered straight to the screen with no prior tap. The new image is
        // still placed before the add tile at index 6, and entry 0 is unchanged.
        settings.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        idle(100);
        assertSame(first, AppState.bitmaps.get(0));
        assertEquals(8, AppState.bitmaps.size());
        assertEquals(image.getPath(), SplashScreen.prefs.getString(AppState.paths.get(6), null));
    }

    @Test
    public void secondPickedImageCanBeDeletedBeforeTheListIsRebuilt() throws Exception {
        open(false, 0);
        pick();
        pick();
        // After two picks, bitmaps and paths stay the same length. The second pick sits at index
        // 7, and deleting it brings the list back to 8.
        assertEquals(AppState.bitmaps.size(), AppState.paths.size());
        String second = AppState.paths.get(7);
        cell(7).findViewById(R.id.deleteButton).performClick();
        assertFalse(SplashScreen.prefs.contains(second));
        assertEquals(8, AppState.bitmaps.size());
    }
}
