/*
 * Lists other apps from AppInfo entries in a RecyclerView, each cell showing the app name and an
 * icon that Glide loads from its image address. The screen width is read once in the constructor
 * and sets each cell to a quarter and each icon to a fifth of that width.
 */
package com.midevex.mylovelivewallpaper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.MoreAppsViewHolder> {
	Context context;
	ArrayList<AppInfo> apps;
	int screenWidth, screenHeight;

	public MoreAppsAdapter(Context context, ArrayList<AppInfo> apps, int imgWidth, int imgHeight) {
		this.context = context;
		this.apps = apps;
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
	}
	@Override
	public int getItemCount() {
		return apps.size();
	}

	@Override
	public void onBindViewHolder(MoreAppsViewHolder holder, final int position) {
		// Icons are square at a fifth of the screen width, e.g. 216 px on a 1080 px wide screen.
		holder.icon.getLayoutParams().width = screenWidth / 5;
		holder.icon.getLayoutParams().height = screenWidth / 5;

		holder.title.setText(apps.get(position).getAppName());

		// Glide is given the application context, so the load follows the app's lifecycle rather
		// than an activity's; ic_stub shows while loading and on error.
		Glide.with(context.getApplicationContext()).
				load(apps.get(position).getImgUrl())
				.placeholder(R.drawable.ic_stub)
				.error(R.drawable.ic_stub)
				.into(holder.icon);

	}

	@Override
	public MoreAppsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view  = LayoutInflater.from(context).inflate(R.layout.more_apps_adapter_text_image, viewGroup, false);

		return new MoreAppsViewHolder(view);
	}

	public class MoreAppsViewHolder extends RecyclerView.ViewHolder{
		ImageView icon;
		TextView title;
		LinearLayout container;

		public MoreAppsViewHolder(View v) {
			super(v);
			icon = (ImageView) v.findViewById(R.id.imageView);
			title = (TextView) v.findViewById(R.id.textInListView);
			container = (LinearLayout) v.findViewById(R.id.main_rel);
			// Set once when the holder is created: a quarter of the screen width, 270 px for a
			// 1080 px screen.
			container.getLayoutParams().width = screenWidth / 4;

		}
	}

}
