/*
 * Runs an animated wallpaper in which each frame draws a background bitmap, 30 tinted, rotating
 * bubble sprites that drift across the screen, and particle sprites spawned at the touch point
 * that fade and disappear. onCreate measures the display, loads the selected background, and
 * builds the bubble list and the particle bitmap pool. onVisibilityChanged rebuilds them at the
 * current size, and onSurfaceChanged rescales the background. onTouchEvent only records the touch
 * position and a down flag; drawFrame reads them, adds at most one particle, then locks the
 * surface and calls drawSprites. Settings come from package-named shared preferences, and the
 * background list and selected index come from AppState.
 */
package com.midevex.mylovelivewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Wallpaper service whose engine is a new MagicEngine for each onCreateEngine call.
 */
public class Magic extends AnimationWallpaper {
    @Override
    public Engine onCreateEngine() {
        return new MagicEngine();
    }

    /**
     * Holds all animation state; the bubbles and hearts lists, rotationAngle and the particle pool
     * persist between frames and are shared by drawing and lifecycle callbacks.
     */
    class MagicEngine extends AnimationWallpaper.AnimationEngine {
        Paint auxPaint2;
        Paint auxPaint3;
        Paint auxPaint1;
        Paint spritePaint;
        SharedPreferences preferences;
        public int xOffset;
        public int yOffset;
        public boolean touchEnabled;
        public int screenHeight;
        public int screenWidth;
        /**
         * Grows by 0.1 degree for every bubble drawn, which is 3 degrees per frame over 30
         * bubbles, and never resets, so each bubble is rotated slightly more than the one before
         * it.
         */
        float rotationAngle = 0.0f;
        float remainingAngle = 360.0f;
        float startAngle = 0.0f;
        float endAngle = 360.0f;
        int counter = 0;
        public Bitmap background;
        public Bitmap tempBitmap;
        public Bitmap particleBitmap1;
        public Bitmap particleBitmap2;
        public Bitmap particleBitmap3;
        public Bitmap particleBitmap4;
        public Bitmap blankBitmap;
        public Bitmap placeholderBitmap;
        int doubleWidth;
        int halfWidth;
        public int lastWidth;
        int maxAlphaValue = 255;
        Canvas scratchCanvas = new Canvas();
        boolean running = true;
        boolean paused = false;
        /**
         * drawSprites reads indices 0 to 29, so this list must hold at least 30 sprites before the
         * first frame.
         */
        public List<Sprite> bubbles = new ArrayList<Sprite>();
        /**
         * Touch-spawned particles, capped at 100 by drawFrame and removed by drawSprites once
         * faded.
         */
        public List<Sprite> hearts = new ArrayList<Sprite>();
        /**
         * Each new heart takes a random bitmap from this pool; onCreate also appends blankBitmap,
         * while onVisibilityChanged refills it with only the four decoded images.
         */
        private List<Bitmap> particleBitmaps = new ArrayList<Bitmap>();
        private List<Bitmap> extraBitmaps = new ArrayList<Bitmap>();
        private int touchX;
        private int touchY;
        /**
         * Set true by ACTION_DOWN and ACTION_MOVE and false by ACTION_UP; while it is true, each
         * frame spawns a heart.
         */
        private Boolean touchDown = false;
        private Sprite sprite;
        boolean enabled = true;
        boolean suspended = false;
        public Paint scratchPaint = new Paint();
        private Random random = new Random();
        float startX = 0.0f;
        float startY = 0.0f;
        float maxAlpha = 255;
        float maxAngle = 360;

        /**
         * Draws one frame and advances every sprite by one step, so movement speed is tied to the
         * frame rate.
         */
        void drawSprites(Canvas c) {
            c.save();
            // Drawn unscaled at the origin; it fills the screen because onSurfaceChanged and
            // onVisibilityChanged scale it to the surface size.
            c.drawBitmap(background, 0, 0, null);
            String selectedBubbleColor = "#ffe522";
            String selectedHeartColor = "#f4b4df";
            String selectedText2Color = "#ff5626";
            String selectedStarcolor = "#ff0066";
            String butfliColor = "#bd1c85";
            // Each hex string without its # is parsed as a 24-bit RGB value, for example "#ffe522"
            // gives 0xFFE522, and serves as the add color of a LightingColorFilter.
            int colorCode1 = Integer.parseInt(selectedBubbleColor.replaceFirst("^#", ""), 16);
            int colorCode2 = Integer.parseInt(selectedHeartColor.replaceFirst("^#", ""), 16);
            int colorCode3 = Integer.parseInt(selectedText2Color.replaceFirst("^#", ""), 16);
            int colorCode4 = Integer.parseInt(selectedStarcolor.replaceFirst("^#", ""), 16);
            int colorCode5 = Integer.parseInt(butfliColor.replaceFirst("^#", ""), 16);

            // New paints are made every frame, so a color filter set on spritePaint lasts only for
            // this frame.
            spritePaint = new Paint();
            auxPaint1 = new Paint();
            auxPaint2 = new Paint();
            auxPaint3 = new Paint();
            synchronized (bubbles) {

                for (int i = 0; i < 30; i++) {
                    Matrix matrix = new Matrix();
                    rotationAngle += 0.1f;
                    remainingAngle -= 0.1f;
                    // Rotates about the bitmap centre first, then moves the result to the sprite
                    // position; swapping the two would rotate around the screen origin.
                    matrix.postRotate(rotationAngle,
                            bubbles.get(i).getBitmap().getWidth() / 2,
                            bubbles.get(i).getBitmap().getHeight() / 2);
                    matrix.postTranslate(bubbles.get(i).getX(), bubbles.get(i).getY());
                    spritePaint.setAlpha(bubbles.get(i).getAlpha());
                    LightingColorFilter bubbleColorFilter = null;

                    int position = AppState.selectedPosition;
                    // Indices above 5 fall back to the third color; index 5 or a negative index
                    // matches no branch, and the bubbles are drawn unfiltered.
                    if (position > 5) {
                        position=2;
                    }
                    // The multiply color comes from the bitmap's top-left pixel, so the tint
                    // depends on that corner of each image.
                    int itemcolor = bubbles.get(i).getBitmap().getPixel(0, 0);

                    if (position == 0) {
                        bubbleColorFilter = new LightingColorFilter(itemcolor, colorCode1);
                        spritePaint.setColorFilter(bubbleColorFilter);

                    } else if (position == 1) {

                        bubbleColorFilter = new LightingColorFilter(itemcolor, colorCode2);
                        spritePaint.setColorFilter(bubbleColorFilter);

                    } else if (position == 2) {

                        bubbleColorFilter = new LightingColorFilter(itemcolor, colorCode3);
                        spritePaint.setColorFilter(bubbleColorFilter);

                    } else if (position == 3) {

                        bubbleColorFilter = new LightingColorFilter(itemcolor, colorCode4);
                        spritePaint.setColorFilter(bubbleColorFilter);

                    } else if (position == 4) {

                        bubbleColorFilter = new LightingColorFilter(itemcolor, colorCode5);
                        spritePaint.setColorFilter(bubbleColorFilter);
                    }
                    c.drawBitmap(bubbles.get(i).getBitmap(), matrix, spritePaint);
                    // Position advances after drawing, so the next frame shows the moved sprite.
                    bubbles.get(i).setY(bubbles.get(i).getY() + bubbles.get(i).getY_inc());
                    bubbles.get(i).setX(bubbles.get(i).getX() + bubbles.get(i).getX_inc());
                    // A bubble below the bottom or past the right edge respawns with x from
                    // screenWidth-19 to screenWidth in the top quarter; on a 1920-pixel-high
                    // screen, y is drawn from 0 to 479.
                    if (bubbles.get(i).getY() > screenHeight) {
                        bubbles.get(i).setX(screenWidth - random.nextInt(20));
                        bubbles.get(i).setY(random.nextInt(screenHeight / 4));
                    }
                    if (bubbles.get(i).getX() > screenWidth) {
                        bubbles.get(i).setX(screenWidth - random.nextInt(20));
                        bubbles.get(i).setY(random.nextInt(screenHeight / 4));
                    }
                }

            }

            synchronized (hearts) {
                // Iterates backwards so that remove(i) shifts only entries already visited and
                // none are skipped.
                for (int i = hearts.size() - 1; i >= 0; --i) {
                    touchEnabled = preferences.getBoolean("getTouch", false);
                    spritePaint.setAlpha(hearts.get(i).getAlpha());
                    c.drawBitmap(hearts.get(i).getBitmap(),
                            hearts.get(i).getX(), hearts.get(i).getY(), spritePaint);
                    hearts.get(i).setY(hearts.get(i).getY() + hearts.get(i).getY_inc());
                    hearts.get(i).setX(hearts.get(i).getX() + hearts.get(i).getX_inc());
                    // Alpha drops by 2 per frame and the heart is removed below 50; one starting
                    // at 240 is drawn 96 times (240, 238 … 50) and removed on reaching 48.
                    hearts.get(i).setAlpha(hearts.get(i).getAlpha() - 2);
                    if (hearts.get(i).getAlpha() < 50) {
                        hearts.remove(i);
                    }
                }
            }
            c.restore();
        }

        @Override
        protected void drawFrame() {
            // Read on every frame, so a touch setting applied in the settings screen takes effect
            // without restarting the engine.
            touchEnabled = preferences.getBoolean("getTouch", false);

            // randInt picks the heart's direction: 0 up-left, 1 up-right, 2 down-left, 3
            // down-right, 4 straight down; horizontal speed is 1 to 2 and vertical speed 2 to 5
            // pixels per frame.
            int randInt = random.nextInt(5);

            if (touchEnabled) {

                if (touchDown) {
                    // With a finger held down, one heart is added per frame until 100 are alive.
                    if (hearts.size() < 100) {
                        sprite = new Sprite();
                        sprite.setX(touchX);
                        sprite.setY(touchY);
                        sprite.setYstart(touchY);
                        if (randInt == 1) {
                            sprite.setX_inc(1 + random.nextInt(2));
                            sprite.setY_inc(-1 * (3 + random.nextInt(3)));
                        } else if (randInt == 0) {
                            sprite.setX_inc(-1 * (1 + random.nextInt(2)));
                            sprite.setY_inc(-1 * (2 + random.nextInt(3)));
                        } else if (randInt == 2) {
                            sprite.setX_inc(-1 * (1 + random.nextInt(2)));
                            sprite.setY_inc(2 + random.nextInt(3));
                        } else if (randInt == 3) {

                            sprite.setX_inc(1 + random.nextInt(2));
                            sprite.setY_inc(2 + random.nextInt(3));

                        } else {
                            sprite.setX_inc(0);
                            sprite.setY_inc(3 + random.nextInt(3));
                        }
                        sprite.setYstart(sprite.getY());
                        // Starts at 240 to 249, which drawSprites then fades by 2 per frame.
                        sprite.setAlpha(240 + random.nextInt(10));
                        sprite.setBitmap(particleBitmaps.get(
                                random.nextInt(particleBitmaps.size())));
                        hearts.add(sprite);
                    }
                }
            }
            SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                // lockCanvas may return null when the surface is unavailable; the frame is then
                // skipped and no sprite moves.
                c = holder.lockCanvas();
                if (c != null) {
                    drawSprites(c);
                }
            } finally {
                // Posting in finally releases the surface even if drawSprites throws; an
                // IllegalArgumentException from posting is swallowed.
                if (c != null) {
                    try {
                        holder.unlockCanvasAndPost(c);
                    } catch (IllegalArgumentException illegalArgumentException) {
                    }
                }
            }
        }

        @Override
        protected void iteration() {
            super.iteration();
        }

        /**
         * Sets up sizes, preferences, the background, the particle pool and 30 bubbles, and
         * enables touch; drawSprites needs all of these before the first frame.
         */
        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            WindowManager win = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display disp = win.getDefaultDisplay();
            disp.getMetrics(displaymetrics);
            // Taken from the default display's metrics; onSurfaceChanged later replaces them with
            // the surface size.
            screenWidth = displaymetrics.widthPixels;
            screenHeight = displaymetrics.heightPixels;
            doubleWidth = screenWidth + screenWidth;
            halfWidth = screenWidth / 2;
            preferences = getSharedPreferences(
                    getPackageName(), Context.MODE_PRIVATE);
            // The saved index is used directly in AppState.bitmaps, so that list must already hold
            // an entry at that index.
            AppState.selectedPosition = preferences.getInt("selectSingleImagePosition", 0);
            touchEnabled = preferences.getBoolean("getTouch", false);
            background = AppState.bitmaps.get(AppState.selectedPosition);
            particleBitmap1 = BitmapFactory.decodeResource(getResources(),
                    R.drawable.h1_80);
            // h1 and h4 are scaled to screenHeight/20 and h2 and h3 to screenHeight/32, so on a
            // 1920-pixel-high display they are 96 and 60 pixels square; a zero size would be
            // rejected by createScaledBitmap.
            particleBitmap1 = Bitmap.createScaledBitmap(particleBitmap1,
                    screenHeight / 20, screenHeight / 20, true);
            particleBitmaps.add(particleBitmap1);
            particleBitmap2 = BitmapFactory.decodeResource(getResources(),
                    R.drawable.h2_80);
            particleBitmap2 = Bitmap.createScaledBitmap(particleBitmap2,
                    screenHeight / 32, screenHeight / 32, true);
            particleBitmaps.add(particleBitmap2);

            particleBitmap3 = BitmapFactory.decodeResource(getResources(),
                    R.drawable.h3_80);
            particleBitmap3 = Bitmap.createScaledBitmap(particleBitmap3,
                    screenHeight / 32, screenHeight / 32, true);
            particleBitmaps.add(particleBitmap3);
            extraBitmaps.add(placeholderBitmap);

            particleBitmap4 = BitmapFactory.decodeResource(getResources(),
                    R.drawable.h4_80);
            particleBitmap4 = Bitmap.createScaledBitmap(particleBitmap4,
                    screenHeight / 20, screenHeight / 20, true);
            particleBitmaps.add(particleBitmap4);
            particleBitmaps.add(blankBitmap);
            // Bubbles start at a random x in the top quarter, fall 2 to 4 pixels per frame and
            // move sideways by -1, 0 or 1.
            for (int i = 0; i < 30; i++) {
                sprite = new Sprite();
                sprite.setX(random.nextInt(screenWidth));
                sprite.setY(random.nextInt(screenHeight / 4));
                sprite.setY_inc(2 + random.nextInt(3));
                sprite.setX_inc(1 - random.nextInt(3));
                // pick 1, 2 and 3 choose h2, h3 and h4 and pick 0 chooses h1; every bubble is
                // scaled to screenHeight/32 with a random alpha from 0 to 254.
                int pick = random.nextInt(4);
                if (pick == 1) {
                    tempBitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.h2_80);
                } else if (pick == 2) {
                    tempBitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.h3_80);
                    sprite.setAlpha(random.nextInt(255));
                } else if (pick == 3) {
                    tempBitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.h4_80);
                } else {
                    tempBitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.h1_80);
                }
                tempBitmap = Bitmap.createScaledBitmap(tempBitmap,
                        screenHeight / 32, screenHeight / 32, true);
                sprite.setBitmap(tempBitmap);
                // the h3 sprite already got its alpha before scaling
                if (pick != 2) {
                    sprite.setAlpha(random.nextInt(255));
                }
                bubbles.add(sprite);
            }
            // Without this the engine gets no onTouchEvent calls and no hearts can spawn.
            setTouchEventsEnabled(true);
        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z,
                Bundle extras, boolean resultRequested) {
            return super.onCommand(action, x, y, z, extras,
                    resultRequested);
        }


        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                float xOffsetStep, float yOffsetStep, int xPixelOffset,
                int yPixelOffset) {
            // Stores the launcher's pixel scroll offsets before passing the call on.
            this.xOffset = xPixelOffset;
            this.yOffset = yPixelOffset;
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep,
                    yOffsetStep, xPixelOffset, yPixelOffset);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format,
                int width, int height) {
            // Rescales the current background to the new surface and updates the stored size, so
            // later scaling and bubble respawning use the surface dimensions.
            background = Bitmap.createScaledBitmap(background, width, height, true);
            this.screenHeight = height;
            isPreview();
            this.screenWidth = width;
            this.lastWidth = width;
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {

            try {
                // The position is always recorded, but hearts are only created later in drawFrame;
                // any exception is swallowed and the event still reaches the base engine.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        touchX = (int) event.getX();
                        touchY = (int) event.getY();
                        touchDown = true;
                        break;

                    case MotionEvent.ACTION_UP:
                        touchX = (int) event.getX();
                        touchY = (int) event.getY();
                        // Stops spawning; the last position stays stored.
                        touchDown = false;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        touchX = (int) event.getX();
                        touchY = (int) event.getY();
                        touchDown = true;
                        break;

                    default:
                        break;

                }
            } catch (Exception e) {

            }
            super.onTouchEvent(event);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // Runs on both show and hide; rereading the saved index makes a background applied in
            // settings appear the next time the wallpaper is shown.
            AppState.selectedPosition = preferences.getInt("selectSingleImagePosition", 0);
            background = AppState.bitmaps.get(AppState.selectedPosition);
            background = Bitmap.createScaledBitmap(background, screenWidth, screenHeight, true);
            // Replaces the bubbles with 30 new ones that start in the top half and always move
            // left by 1 to 4 pixels per frame, unlike those built in onCreate.
            bubbles.clear();
            for (int i = 0; i < 30; i++) {
                sprite = new Sprite();
                sprite.setX(random.nextInt(screenWidth));
                sprite.setY(random.nextInt(screenHeight / 2));
                sprite.setY_inc(2 + random.nextInt(3));
                sprite.setX_inc(-1 * (1 + random.nextInt(4)));
                int pick = random.nextInt(4);
                if (pick == 1) {
                    tempBitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.h2_80);
                } else if (pick == 2) {
                    tempBitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.h3_80);
                    sprite.setAlpha(random.nextInt(255));
                } else if (pick == 3) {
                    tempBitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.h4_80);
                } else {
                    tempBitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.h1_80);
                }

                tempBitmap = Bitmap.createScaledBitmap(tempBitmap,
                        screenHeight / 32, screenHeight / 32, true);
                sprite.setBitmap(tempBitmap);
                // the h3 sprite already got its alpha before scaling
                if (pick != 2) {
                    sprite.setAlpha(random.nextInt(255));
                }
                bubbles.add(sprite);
            }
            // Rebuilt at the current screen height with the four decoded images only; the blank
            // entry from onCreate is not re-added.
            particleBitmaps.clear();
            particleBitmap1 = BitmapFactory.decodeResource(getResources(),
                    R.drawable.h1_80);
            particleBitmap1 = Bitmap.createScaledBitmap(particleBitmap1,
                    screenHeight / 20, screenHeight / 20, true);
            particleBitmaps.add(particleBitmap1);
            particleBitmap2 = BitmapFactory.decodeResource(getResources(),
                    R.drawable.h2_80);
            particleBitmap2 = Bitmap.createScaledBitmap(particleBitmap2,
                    screenHeight / 32, screenHeight / 32, true);
            particleBitmaps.add(particleBitmap2);
            particleBitmap3 = BitmapFactory.decodeResource(getResources(),
                    R.drawable.h3_80);
            particleBitmap3 = Bitmap.createScaledBitmap(particleBitmap3,
                    screenHeight / 32, screenHeight / 32, true);
            particleBitmaps.add(particleBitmap3);
            particleBitmap4 = BitmapFactory.decodeResource(getResources(),
                    R.drawable.h4_80);
            particleBitmap4 = Bitmap.createScaledBitmap(particleBitmap4,
                    screenHeight / 20, screenHeight / 20, true);
            particleBitmaps.add(particleBitmap4);
        }
    }
}
