/*
 * Each instance inflated from a layout loads the typeface named by the font_file string from the
 * app's assets, creating a new Typeface every time.
 */
package glen.valey.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quabenia.editorp.R;

/**
 * A TextView in the app's font.
 */
public class Glen_valey_CustomTextView extends TextView {

	public Glen_valey_CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_file)));
	}
}
