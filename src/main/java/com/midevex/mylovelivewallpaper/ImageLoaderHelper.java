/*
 * Initializes the shared Universal Image Loader singleton when constructed. Images use a stub
 * drawable for an empty address, a failure or while loading, and are cached in memory and on disk,
 * each cache capped at 50 MB, with five loader threads.
 */
package com.midevex.mylovelivewallpaper;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderHelper {
    Context context;
    ImageLoader imageLoader;

    public ImageLoaderHelper(Context context) {
        this.context = context;
        init();
    }

    /**
     * ImageLoader.getInstance returns the process-wide loader, so this configuration applies to
     * every caller of it; 1024 * 1024 * 50 is 52,428,800 bytes.
     */
    public void init(){
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_stub)
                .showImageOnFail(R.drawable.ic_stub)
                .showImageOnLoading(R.drawable.ic_stub)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config  = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .memoryCacheSize(1024 * 1024 * 50)
                .diskCacheSize(1024 * 1024 * 50)
                .threadPoolSize(5)
                .writeDebugLogs()
                .build();

        imageLoader.init(config);

    }

}
