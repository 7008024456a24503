package glen.valey.util;

import android.content.res.Resources;

/**
 * Screen sizes and shared state of the screens.
 */
public class Glen_valey_Utils {

	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static int dpToPx(int dp) {
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}
}
