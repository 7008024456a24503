// Stand-in for the DragTextView library's listener (com.esc.dragtextview), which no registry serves.
// A DragTextView reports to its Context through it.
package com.esc.dragtextview;

import android.view.View;
import android.widget.FrameLayout;

public interface TextManagerListener {
    /** The view was touched and is now the selected one. */
    void onAddViewListener(DragTextView view);

    /** The text was double-tapped: edit it. */
    void onTapListener(View view);

    void onSingleTapOnTextView();

    void onDoubleTapOnTextView();

    /** The delete handle was tapped. */
    void onTextDeleteTapListener();

    /** The text was dragged to the position these parameters give; hand them back to apply them. */
    void onLayoutParamsTvModified(FrameLayout.LayoutParams layoutParams);

    /** Whether a resize may go past the size limits (too big when exceed, too small otherwise). */
    boolean onSizeLessExceed(boolean exceed);
}
