/*
 * Draws a gray track, the accent-coloured span between two round thumbs and, when set, a white
 * vertical marker at the playing position. Values run from 0 to maxValue and map linearly onto the
 * width, inset by the thumb radius at each end. A press picks a thumb, and the press and later
 * moves drag it while a gap of at least progressMinDiff stays between the thumbs. Every change
 * made through the setters or by a drag notifies the listener. After videoPlayingProgress, touches
 * are ignored until setSliceBlocked(false).
 */
package com.quabenia.editorp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal range bar over a video: the left and right thumbs pick the slice (ms), dragged by
 * touch; while the video plays, a marker shows the position and the slice can't be moved.
 */
public class VideoSliceSeekBarH extends View {

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The thumb radius is 10 dp in pixels. It is also the inset at each end of the track, so
     * thumbs at 0 and at maxValue stay fully inside the view.
     */
    private final float radius = 10 * getResources().getDisplayMetrics().density;
    private SeekBarChangeListener listener;
    /**
     * Thumb values use the same unit as maxValue. progressMinDiff is the smallest gap a drag may
     * leave between the thumbs.
     */
    private int maxValue = 100, leftProgress = 0, rightProgress = 100, progressMinDiff = 0;
    /** 1 while the left thumb is dragged, 2 for the right one, else 0. */
    private int selectedThumb = 0;
    /**
     * -1 means no playing marker is drawn.
     */
    private int videoProgress = -1;
    private boolean sliceBlocked;

    public VideoSliceSeekBarH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public int getSelectedThumb() {
        return selectedThumb;
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    /**
     * Only redraws; the thumbs keep their values even if these now exceed the new maximum.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    /**
     * Setting a thumb from code also notifies the listener, just as a drag does.
     */
    public void setLeftProgress(int progress) {
        leftProgress = progress;
        changed();
    }

    public void setRightProgress(int progress) {
        rightProgress = progress;
        changed();
    }

    /**
     * Takes effect only on the next drag and doesn't move the thumbs now.
     */
    public void setProgressMinDiff(int diff) {
        progressMinDiff = diff;
    }

    public void setSliceBlocked(boolean blocked) {
        sliceBlocked = blocked;
    }

    public void removeVideoStatusThumb() {
        videoProgress = -1;
        invalidate();
    }

    /** Shows the playing position; the slice stays put until setSliceBlocked(false). */
    public void videoPlayingProgress(int progress) {
        videoProgress = progress;
        sliceBlocked = true;
        invalidate();
    }

    private void changed() {
        invalidate();
        if (listener != null) {
            listener.SeekBarValueChanged(leftProgress, rightProgress);
        }
    }

    /**
     * Example: width 220, radius 10, maxValue 100, so progress 50 maps to 10 + 200 * 50 / 100 =
     * 110, the centre. Math.max(1, ...) keeps a maxValue of 0 from dividing by zero.
     */
    private float x(int progress) {
        return radius + (getWidth() - 2 * radius) * progress / Math.max(1, maxValue);
    }

    private int progress(float x) {
        // Inverse of x(). In the same 220 px view, x 60 gives round(50 * 100 / 200) = 25, and
        // points beyond the ends clamp to 0 or maxValue.
        int progress = Math.round((x - radius) * maxValue / Math.max(1, getWidth() - 2 * radius));
        return Math.max(0, Math.min(maxValue, progress));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while blocked leaves the gesture unhandled, so the thumbs can't move.
        if (sliceBlocked) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The left thumb is picked when the finger is left of it or nearer to it than to
                // the right one; otherwise the right thumb. Example: thumbs at x 50 and 150 and a
                // touch at 90 give distances 40 and 60, so the left thumb.
                selectedThumb = x < x(leftProgress) || Math.abs(x - x(leftProgress)) < Math.abs(x - x(rightProgress)) ? 1 : 2;
            // ACTION_DOWN falls through to here, so the press itself jumps the picked thumb to the
            // finger.
            case MotionEvent.ACTION_MOVE:
                if (selectedThumb == 1) {
                    // The left thumb stops progressMinDiff short of the right one. With right at
                    // 80, a gap of 10 and the finger at 95, left becomes 70. The right thumb below
                    // likewise never goes under left + progressMinDiff.
                    setLeftProgress(Math.min(progress(x), rightProgress - progressMinDiff));
                } else if (selectedThumb == 2) {
                    setRightProgress(Math.max(progress(x), leftProgress + progressMinDiff));
                }
                return true;
            default:
                // Up, cancel and every other action release the thumb.
                selectedThumb = 0;
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(Color.GRAY);
        // The track is half a radius tall and the selected span a full radius, both centred on the
        // view's middle line.
        canvas.drawRect(radius, y - radius / 4, getWidth() - radius, y + radius / 4, paint);
        paint.setColor(getResources().getColor(R.color.colorAccent));
        canvas.drawRect(x(leftProgress), y - radius / 2, x(rightProgress), y + radius / 2, paint);
        canvas.drawCircle(x(leftProgress), y, radius, paint);
        canvas.drawCircle(x(rightProgress), y, radius, paint);
        // The marker spans the view's full height, centred on the playing position.
        if (videoProgress >= 0) {
            paint.setColor(Color.WHITE);
            canvas.drawRect(x(videoProgress) - radius / 5, 0, x(videoProgress) + radius / 5, getHeight(), paint);
        }
    }
}
