// Stand-in for the DragTextView library (com.esc.dragtextview), which no registry serves. A small
// working view: the text on a border, with a delete handle at the top-left and a zoom handle at the
// bottom-right. The user drags the text, drags the zoom handle to resize it and taps the delete
// handle; each step is reported to the view's Context, which must be a TextManagerListener.
package com.esc.dragtextview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class DragTextView extends FrameLayout {
    private static final float MIN_SIZE = 10, MAX_SIZE = 300;
    private static DragTextView bordered;
    private final TextManagerListener listener;
    private final TextView text;
    private final ImageView zoom, delete;
    private float lastX, lastY;
    private boolean moved;
    private long lastTap = -1;

    public DragTextView(Context context, String initialText) {
        super(context);
        listener = (TextManagerListener) context;
        text = new TextView(context);
        text.setText(initialText);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        zoom = new ImageView(context);
        delete = new ImageView(context);
        addView(text);
        addView(delete);
        addView(zoom);
        delete.setOnClickListener(v -> listener.onTextDeleteTapListener());
        zoom.setOnTouchListener((v, event) -> resize(event));
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void intializeview(int zoomIcon, int deleteIcon, int border, int size) {
        zoom.setImageResource(zoomIcon);
        delete.setImageResource(deleteIcon);
        zoom.setLayoutParams(new LayoutParams(size, size, Gravity.BOTTOM | Gravity.RIGHT));
        delete.setLayoutParams(new LayoutParams(size, size, Gravity.TOP | Gravity.LEFT));
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.setMargins(size / 2, size / 2, size / 2, size / 2);
        text.setLayoutParams(textParams);
        ShowBorderView(border);
    }

    public void SetTextString(String s) {
        text.setText(s);
    }

    public void SetTextString(String s, String hint) {
        text.setText(s);
        text.setHint(hint);
    }

    public void SetTextColor(int color) {
        text.setTextColor(color);
    }

    public void setTypeface(Typeface typeface) {
        text.setTypeface(typeface);
    }

    /** Hides the border and handles of the text that shows them, e.g. before the picture is saved. */
    public static void HideBorderView() {
        if (bordered != null) {
            bordered.text.setBackground(null);
            bordered.zoom.setVisibility(INVISIBLE);
            bordered.delete.setVisibility(INVISIBLE);
            bordered = null;
        }
    }

    public void ShowBorderView(int border) {
        HideBorderView();
        text.setBackgroundResource(border);
        zoom.setVisibility(VISIBLE);
        delete.setVisibility(VISIBLE);
        bordered = this;
    }

    public void setLayoutParmasExistView(LayoutParams layoutParams) {
        setLayoutParams(layoutParams);
    }

    /** Drags the text; a touch that does not move is a tap, two within the double-tap time a double tap. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                listener.onAddViewListener(this);
                lastX = event.getRawX();
                lastY = event.getRawY();
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = Math.round(event.getRawX() - lastX), dy = Math.round(event.getRawY() - lastY);
                if (!moved && Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop())
                    return true;
                moved = true;
                lastX += dx;
                lastY += dy;
                LayoutParams params = new LayoutParams((LayoutParams) getLayoutParams());
                params.leftMargin += dx;
                params.topMargin += dy;
                listener.onLayoutParamsTvModified(params);
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved)
                    tapped(event.getEventTime());
                return true;
        }
        return false;
    }

    private void tapped(long time) {
        if (lastTap >= 0 && time - lastTap <= ViewConfiguration.getDoubleTapTimeout()) {
            lastTap = -1;
            listener.onDoubleTapOnTextView();
            listener.onTapListener(this);
        } else {
            lastTap = time;
            listener.onSingleTapOnTextView();
        }
    }

    /** Dragging the zoom handle right or down grows the text, left or up shrinks it. */
    private boolean resize(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
            listener.onAddViewListener(this);
        else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float size = text.getTextSize() + (event.getRawX() - lastX + event.getRawY() - lastY) / 2;
            boolean exceed = size > MAX_SIZE;
            if (exceed || size < MIN_SIZE) {
                if (!listener.onSizeLessExceed(exceed))
                    size = exceed ? MAX_SIZE : MIN_SIZE;
            }
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
