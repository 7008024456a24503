package com.quabenia.editorp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A horizontal, scrolling list of the adapter's views that reports taps on them: the framework's
 * Gallery.
 */
public class HorizontalListView1 extends Gallery {

    /**
     * The two-argument constructor lets the view be inflated from a layout.
     */
    public HorizontalListView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
