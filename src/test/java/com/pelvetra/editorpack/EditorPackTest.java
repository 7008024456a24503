package com.pelvetra.editorpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.function.Consumer;

/** The editor pack's own views: the colour picker and the draggable texts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorPackTest {
    /**
     * One activity per test, since JUnit makes a new instance of the class for each test.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    static MotionEvent event(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    static Bitmap white(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // White background, so any pixel that is not white counts as ink in ink().
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    static float hue(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Hue in degrees, from 0 to 360; grey and white give 0.
        return hsv[0];
    }

    /** A tap on the hue bar picks the hue drawn under the finger. */
    @Test
    public void hueBarPicksTheHueUnderTheFinger() {
        int[] picked = {0};
        ColorPickerDialog dialog = new ColorPickerDialog(activity, (key, color) -> picked[0] = color, "text", Color.RED, Color.BLACK);
        dialog.show();
        View picker = dialog.llView.getChildAt(0);
        Bitmap drawn = white(400, 600);
        picker.draw(new Canvas(drawn));
        picker.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 20));
        // After these two later touches, the colour passed on must still match the hue under the
        // first one.
        picker.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 265, 150));
        picker.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 74, 340));
        // Allows 3 degrees of hue difference.
        assertEquals(hue(drawn.getPixel(100, 20)), hue(picked[0]), 3);
    }

    /** removeObject(i) removes the texts from i on, and a selection among them with them. */
    @Test
    public void removeObjectRemovesFromIndexOnAndItsSelection() {
        DrawText view = new DrawText(activity);
        for (int i = 0; i < 4; i++)
            view.addText();
        // Index 0 removes every text.
        view.removeObject(0);
        assertTrue(view.text_objects.isEmpty());

        for (int i = 0; i < 3; i++)
            view.addText();
        DragableMultilineTextObject first = view.text_objects.get(0);
        // With three texts, index 1 leaves only the first; the removeText() that follows must not
        // remove it.
        view.removeObject(1);
        view.removeText();
        assertEquals(Collections.singletonList(first), view.text_objects);
    }

    /** Ink of a text drawn at the centre of a 400 px wide host, in columns [from, to). */
    static int ink(Consumer<Canvas> draw, int from, int to) {
        // 800 px wide, so ink past the host's 400 px edge can be counted.
        Bitmap bitmap = white(800, 400);
        draw.accept(new Canvas(bitmap));
        int ink = 0;
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = from; x < to; x++)
                if (bitmap.getPixel(x, y) != Color.WHITE)
                    ink++;
        return ink;
    }

    /** A text at the centre, longer than the room to its right, wraps at the host's right edge. */
    @Test
    public void textWrapsAtTheRightEdge() {
        DragableMultilineTextObject red = new DragableMultilineTextObject(activity, 400, 400);
        EditDragableMultilineTextObject black = new EditDragableMultilineTextObject(activity, 400, 400);
        // Ink from the centre to the edge, none past it, for both kinds of text.
        assertTrue(ink(red::draw, 200, 400) > 0);
        assertEquals(0, ink(red::draw, 400, 800));
        assertTrue(ink(black::draw, 200, 400) > 0);
        assertEquals(0, ink(black::draw, 400, 800));
    }

    /** A resize drag on the handle, once released, leaves taps away from the text to others. */
    @Test
    public void releasedHandleNoLongerGrabs() {
        Canvas canvas = new Canvas(white(400, 400));
        DragableMultilineTextObject red = new DragableMultilineTextObject(activity, 400, 400);
        red.draw(canvas);
        red.drawRect(canvas);
        // The drag starts at textRight and textBottom as they stand after the draws above.
        resize(red::handleTouch, red.textRight, red.textBottom);
        assertTrue(red.textSize > 80);
        // (10, 10) lies away from the text, so grab must not take it once the handle is released.
        assertFalse(red.grab(10, 10));

        EditDragableMultilineTextObject black = new EditDragableMultilineTextObject(activity, 400, 400);
        black.draw(canvas);
        black.drawRect(canvas);
        resize(black::handleTouch, black.textRight, black.textBottom);
        assertTrue(black.textSize > 80);
        assertFalse(black.grab(10, 10));
    }

    static void resize(Consumer<MotionEvent> handle, int x, int y) {
        // Down on the point, a move 10 px right and down, then up where the move ended.
        handle.accept(event(MotionEvent.ACTION_DOWN, x, y));
        handle.accept(event(MotionEvent.ACTION_MOVE, x + 10, y + 10));
        handle.accept(event(MotionEvent.ACTION_UP, x + 10, y + 10));
    }
}
