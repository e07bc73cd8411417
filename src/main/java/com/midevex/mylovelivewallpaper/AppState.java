/*
 * Keeps app-wide mutable state in static fields that several screens share, such as the selected
 * wallpaper index, loaded bitmaps and their file paths, and resolves a content Uri to a file path.
 * BackgroundAdapter removes the same index from bitmaps and paths, so it treats them as parallel
 * lists.
 */
package com.midevex.mylovelivewallpaper;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class AppState {
    public static int selectedPosition;
    public static int defaultIconRes = R.drawable.ic_launcher;
    public static long startTime = new Date().getTime();
    public static int counter =1;
    public static Boolean isCached;
    public static boolean touchEnabled;
    public static ArrayList<AppInfo> moreApps = new ArrayList<>();
    public static ArrayList<Bitmap> bitmaps = new ArrayList<>();
    public static ArrayList<String> paths = new ArrayList<>();


    /**
     * Asks the content resolver for the MediaStore DATA column and reads it from the first row; a
     * null cursor leads to the NullPointerException branch, which falls back to the Uri's own path
     * made absolute.
     */
    public static String getPath(Activity activity, Uri uri){
        try{
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
            cursor.moveToFirst();
            int column_index = cursor
                    .getColumnIndex(projection[0]);
            String res = cursor.getString(column_index);
            cursor.close();
            return  res;
        }catch (NullPointerException npe){
            return  new File(uri.getPath()).getAbsolutePath();
        }

    }
}
