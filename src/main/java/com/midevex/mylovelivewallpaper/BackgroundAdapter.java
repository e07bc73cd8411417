/*
 * Shows the wallpaper thumbnails held in AppState.bitmaps in a RecyclerView, with sizes taken from
 * SplashScreen.screenWidth and SettingActivity.cellSize. Binding highlights the item at
 * AppState.selectedPosition and lets a tap on any item but the last change that selection. Items
 * past the built-in MainActivity_new.wallpaperDrawables get a delete button. Deleting removes the
 * bitmap and its path from AppState and drops the path key from SplashScreen's preferences. It may
 * also reset the stored selection to 0, then reloads through MainActivity_new.getAllData and
 * redraws the list.
 */
package com.midevex.mylovelivewallpaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

@SuppressLint({"ResourceAsColor", "ClickableViewAccessibility"})
public class BackgroundAdapter extends RecyclerView.Adapter {
    public static ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    public static int loadCount = 0;
    // Static and shared by every holder: each BackgroundViewHolder constructor reassigns it, so
    // onBindViewHolder styles whichever layout was found last.
    static RelativeLayout itemLayout;
    Context context;
    int position;

    public BackgroundAdapter(SettingActivity settingActivity, ArrayList<Bitmap> wallpaperBitmaps) {
        this.context = settingActivity;

    }

    private Bitmap scaleBitmap(Bitmap originalBitmap, int newWidth, int newHeight) {

        return Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, false);
    }

    @Override
    public int getItemCount() {

        return AppState.bitmaps.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder bgViewHolder, final int position) {
        // Keeps only the most recently bound index; the click listeners capture the final
        // parameter, not this field.
        this.position = position;
        // A fresh holder over the item view also points itemLayout at this item's layout.
        BackgroundViewHolder viewHolder = new BackgroundViewHolder(bgViewHolder.itemView);

        // The item layout is half a screen width tall and a third wide, e.g. 540 by 360 px on a
        // 1080 px wide screen.
        itemLayout.getLayoutParams().height = (int) (SplashScreen.screenWidth / 2f);
        itemLayout.getLayoutParams().width = (int) (SplashScreen.screenWidth / 3f);
        viewHolder.deleteBtn.getLayoutParams().height = SplashScreen.screenWidth / 12;
        viewHolder.deleteBtn.getLayoutParams().width = SplashScreen.screenWidth / 12;
        viewHolder.image.getLayoutParams().height = (int) (SplashScreen.screenWidth / 2.2f);

        // Each bind makes a new scaled copy at screenWidth/3.4 by screenWidth/2.2, which is 317 by
        // 490 px for a 1080 px screen after the int casts.
        Bitmap bm = scaleBitmap(AppState.bitmaps.get(position), (int) (SplashScreen.screenWidth / 3.4), (int) (SplashScreen.screenWidth / 2.2));
        viewHolder.image.setImageBitmap(bm);

        // The delete button shows only past the built-in drawables and never on the final item.
        // With 5 drawables and 8 bitmaps, indices 5 and 6 get it, while 0 to 4 and 7 do not.
        if (position != (AppState.bitmaps.size() - 1) && position > MainActivity_new.wallpaperDrawables.length - 1) {
            viewHolder.deleteBtn.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteBtn.setVisibility(View.GONE);
        }
        // White is set first so a recycled view that was highlighted before loses the color unless
        // it is the selected item.
        itemLayout.setBackgroundColor(Color.WHITE);

        if (position == AppState.selectedPosition) {
            itemLayout.setBackgroundColor(Color.parseColor("#d87a84"));
        }
        viewHolder.image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The final item cannot become the selection; a tap on it does nothing.
                if (position != AppState.bitmaps.size() - 1) {
                    AppState.selectedPosition = position;

                    notifyDataSetChanged();
                }
            }
        });

        viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Bitmap and path at the same index go together. The path is read before its own
                // removal because it is also the preference key dropped here.
                AppState.bitmaps.remove(position);
                SplashScreen.prefsEditor.remove(AppState.paths.get(position));
                SplashScreen.prefsEditor.commit();
                AppState.paths.remove(position);

                Toast.makeText(context, "Image is Deleted",
                        100).show();
                // A deleted user image resets the selection to the first wallpaper. The new value
                // is stored under selectSingleImagePosition and shown 1-based in
                // SettingActivity.positionText.
                if (position > MainActivity_new.wallpaperDrawables.length - 1) {
                    AppState.selectedPosition = 0;
                    SharedPreferences.Editor prefsEditor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
                    prefsEditor.putInt("selectSingleImagePosition", AppState.selectedPosition);
                    prefsEditor.commit();
                    SettingActivity.positionText.setText(context.getResources().getString(R.string.selected_image_position) + " " + (AppState.selectedPosition + 1));
                }
                MainActivity_new.getAllData();
                notifyDataSetChanged();

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bgadapter, parent, false);
        // The cell width is a third of SettingActivity.cellSize and its height two thirds.
        v.getLayoutParams().width = SettingActivity.cellSize/3;
        v.getLayoutParams().height = (int) (SettingActivity.cellSize/1.5f);
        return new BackgroundViewHolder(v);

    }

    public class BackgroundViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageButton deleteBtn;

        public BackgroundViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.adapterimg);
            itemLayout = (RelativeLayout) v.findViewById(R.id.adapterrelative);
            deleteBtn = (ImageButton) v.findViewById(R.id.deleteButton);

        }
    }
}
