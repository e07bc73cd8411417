/*
 * Tests Magic's live-wallpaper engine after startMain has built the wallpaper list. shownEngine
 * saves a selected position and a touch flag, creates the engine, gives it a 200×400 surface and
 * makes it visible, which starts the frame loop. The tests then call drawSprites on their own
 * canvas to check the background, the bubble tint and bubble respawning. They advance the main
 * looper to check that hearts spawn while a finger is held, fade out, and stop while the engine is
 * hidden.
 */
package com.midevex.mylovelivewallpaper;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The live wallpaper's engine, created by Magic after the main screen built the list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperTest.AttachedEngine.class)
public class WallpaperTest extends AppFlow {

    /** Stands for the host that attaches an engine: here it is never a preview. */
    @Implements(WallpaperService.Engine.class)
    public static class AttachedEngine {
        @Implementation
        protected boolean isPreview() {
            return false;
        }
    }

    static final int WIDTH = 200, HEIGHT = 400;

    Magic.MagicEngine shownEngine(int position, boolean touch) {
        MainActivity_new main = startMain(false);
        main.getSharedPreferences(main.getPackageName(), Context.MODE_PRIVATE).edit()
                .putInt("selectSingleImagePosition", position).putBoolean("getTouch", touch).commit();
        Magic magic = Robolectric.setupService(Magic.class);
        Magic.MagicEngine engine = (Magic.MagicEngine) magic.onCreateEngine();
        // The calls follow the host's order: create, a surface of WIDTH × HEIGHT, then visible,
        // which posts the first frame.
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, WIDTH, HEIGHT);
        engine.onVisibilityChanged(true);
        return engine;
    }

    static void touch(Magic.MagicEngine engine, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void drawsTheChosenBackgroundWithBubblesTintedByTheSelection() {
        Magic.MagicEngine engine = shownEngine(2, false);
        assertEquals(30, engine.bubbles.size());
        for (Sprite bubble : engine.bubbles) {
            // Moving every bubble to (50, 50) at full alpha makes the pixel at a bubble's centre
            // show only its tint.
            bubble.setX(50);
            bubble.setY(50);
            bubble.setAlpha(255);
        }
        Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        engine.drawSprites(new Canvas(frame));
        // The bottom-right pixel is clear of every bubble and must match the chosen background
        // bitmap.
        assertEquals(AppState.bitmaps.get(2).getPixel(0, 0), frame.getPixel(WIDTH - 1, HEIGHT - 1));
        int size = engine.bubbles.get(0).getBitmap().getWidth();
        // With position 2 selected, a bubble's centre is drawn in #ff5626.
        assertEquals(Color.parseColor("#ff5626"), frame.getPixel(50 + size / 2, 50 + size / 2));
    }

    @Test
    public void bubblesLeavingTheBottomOrRightRespawnNearTheRightInTheTopQuarter() {
        Magic.MagicEngine engine = shownEngine(0, false);
        Sprite low = engine.bubbles.get(0), right = engine.bubbles.get(1);
        // One bubble is pushed below the bottom edge and one past the right edge. After a single
        // draw, both respawn within 20 px of the right edge and in the top quarter, where y < 100
        // for a height of 400.
        low.setY(HEIGHT + 5);
        right.setX(WIDTH + 5);
        right.setY(10);
        engine.drawSprites(new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)));
        for (Sprite bubble : new Sprite[]{low, right}) {
            assertTrue(bubble.getX() > WIDTH - 20 && bubble.getX() <= WIDTH);
            assertTrue(bubble.getY() >= 0 && bubble.getY() < HEIGHT / 4);
        }
    }

    @Test
    public void touchSpawnsHeartsThatFadeAwayAndHiddenRunsNoFrames() {
        Magic.MagicEngine engine = shownEngine(1, true);
        // While the finger is down, several hearts appear within 200 ms, the first exactly at the
        // touch point.
        touch(engine, MotionEvent.ACTION_DOWN, 50, 60);
        idle(200);
        int spawned = engine.hearts.size();
        assertTrue(spawned > 1);
        assertEquals(50f, engine.hearts.get(0).getX(), 0f);
        assertEquals(60f, engine.hearts.get(0).getY(), 0f);

        // Lifting the finger stops spawning, so the count stays the same after more frames.
        touch(engine, MotionEvent.ACTION_UP, 50, 60);
        idle(200);
        assertEquals(spawned, engine.hearts.size());
        Canvas canvas = new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888));
        // 101 draws are enough for every heart to fade out and be removed.
        for (int i = 0; i < 101; i++) {
            engine.drawSprites(canvas);
        }
        assertTrue(engine.hearts.isEmpty());

        touch(engine, MotionEvent.ACTION_DOWN, 50, 60);
        // A hidden engine runs no frames, so a held touch spawns nothing until it is visible
        // again.
        engine.onVisibilityChanged(false);
        idle(1000);
        assertTrue(engine.hearts.isEmpty());
        engine.onVisibilityChanged(true);
        idle(100);
        assertFalse(engine.hearts.isEmpty());
    }

    @Test
    public void noHeartsWhenTouchIsOff() {
        // With the touch flag off, a held finger adds no hearts.
        Magic.MagicEngine engine = shownEngine(0, false);
        touch(engine, MotionEvent.ACTION_DOWN, 50, 60);
        idle(500);
        assertTrue(engine.hearts.isEmpty());
    }
}
