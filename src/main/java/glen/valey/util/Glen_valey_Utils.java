package glen.valey.util;

import android.content.res.Resources;
import android.graphics.Bitmap;

import glen.valey.model.Glen_valey_SelectBucketImage;

import java.util.ArrayList;

/**
 * Screen sizes and shared state of the screens.
 */
public class Glen_valey_Utils {
	/**
	 * Read once when the class loads; a later rotation does not change these two.
	 */
	public static int width = getScreenWidth();
	public static int height = getScreenHeight();
	public static Bitmap bitmap;
	/** -1 means none. */
	public static int filterIndex = -1;
	/** Index into the maker's frame list; -1 means no frame. */
	public static int framePosition = -1;
	public static String frontCover, backCover, themeName;
	public static int textFont;
	public static boolean isFromOnlineFrame;
	public static String onlineFramePath;
	public static int audioSelected;
	/** The photos of each album, in the album list's order. */
	public static ArrayList<Glen_valey_SelectBucketImage> imageUri = new ArrayList<>();

	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	/**
	 * Rounded to the nearest pixel: 10 dp at density 2.75 is 27.5, which gives 28 px.
	 */
	public static int dpToPx(int dp) {
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}
}
