package glen.valey.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The strip of chosen photos; it can scroll to an end once the row just added is laid out.
 */
public class Glen_valey_PagerViewer extends HorizontalScrollView {

	public Glen_valey_PagerViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void fullScrollOnLayout(final int direction) {
		// Posted so that the scroll runs after the pending layout, once the new row has its width.
		post(new Runnable() {
			@Override
			public void run() {
				fullScroll(direction);
			}
		});
	}
}
