// Stand-in for the BubbleSeekBar library: a plain seek bar over the levels 2..8 that SlowVideo
// reads through getProgress().
package com.xw.repo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class BubbleSeekBar extends SeekBar {

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed range; the library reads its range from layout attributes instead.
        setMax(8);
        setMin(2);
    }
}
