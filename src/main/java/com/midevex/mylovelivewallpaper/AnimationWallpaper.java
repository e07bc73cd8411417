package com.midevex.mylovelivewallpaper;

import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * A wallpaper service whose engines animate: while an engine is visible, each frame runs
 * iteration() and then drawFrame(), and the next frame is scheduled on a Handler.
 */
public abstract class AnimationWallpaper extends WallpaperService {

    protected abstract class AnimationEngine extends Engine {
        private static final int FRAME_DELAY_MS = 40;
        private final Handler handler = new Handler();
        private boolean visible;
        private final Runnable frame = new Runnable() {
            @Override
            public void run() {
                iteration();
                drawFrame();
                if (visible) {
                    handler.postDelayed(frame, FRAME_DELAY_MS);
                }
            }
        };

        /** Advances the animation by one frame; drawFrame() then shows it. */
        protected void iteration() {
        }

        protected abstract void drawFrame();

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            handler.removeCallbacks(frame);
            if (visible) {
                handler.post(frame);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            visible = false;
            handler.removeCallbacks(frame);
            super.onSurfaceDestroyed(holder);
        }
    }
}
