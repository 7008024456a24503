package glen.valey.util;

import android.content.Context;
import android.content.SharedPreferences;

import glen.valey.model.Glen_valey_Extend;

/**
 * The application: callers use getInstance() as the app's Context. Counters live in the app's
 * shared preferences.
 */
public class Glen_valey_PreferenceManager extends Glen_valey_Extend {
	private static Glen_valey_PreferenceManager instance;
	private static SharedPreferences preferences;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		preferences = getSharedPreferences("video_maker", Context.MODE_PRIVATE);
	}

	public static Glen_valey_PreferenceManager getInstance() {
		return instance;
	}

	public static int getVideoCounter() {
		return preferences.getInt("video_counter", 0);
	}

	public static void setVideoCounter(int counter) {
		preferences.edit().putInt("video_counter", counter).apply();
	}

	public static int getRateYesCounter() {
		return preferences.getInt("rate_yes_counter", 0);
	}

	public static void setRateYesCounter(int counter) {
		preferences.edit().putInt("rate_yes_counter", counter).apply();
	}

	public static int getRateNoCounter() {
		return preferences.getInt("rate_no_counter", 0);
	}

	public static void setRateNoCounter(int counter) {
		preferences.edit().putInt("rate_no_counter", counter).apply();
	}
}
