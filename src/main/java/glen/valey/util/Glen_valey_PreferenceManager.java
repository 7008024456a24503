/*
 * Holds the app-wide state of the video maker. onCreate stores the single instance, opens the
 * "video_maker" shared preferences and sets up the cache working folders, so the static accessors
 * work only after the application has been created. Counters and settings are read from the
 * preferences, with 0, black or "square" when a key was never written, and written with apply,
 * which updates memory at once and disk in the background. The slideshow being built lives in the
 * static and instance fields, which screens and services set and read directly.
 */
package glen.valey.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import glen.valey.model.Glen_valey_Extend;
import glen.valey.view.Glen_valey_FileUtils1;
import glen.valey.webservice.Glen_valey_MusicData;
import glen.valey.webservice.Glen_valey_OnProgressReceiver;
import glen.valey.webservice.Glen_valey_THEMES;
import glen.valey.webservice.Glen_valey_THEMES1;

import java.io.File;
import java.util.ArrayList;

/**
 * The application: callers use getInstance() as the app's Context. Counters live in the app's
 * shared preferences; the slideshow being made lives in the fields below.
 */
public class Glen_valey_PreferenceManager extends Glen_valey_Extend {
	/**
	 * Set in onCreate, so getInstance returns null before the application is created.
	 */
	private static Glen_valey_PreferenceManager instance;
	/**
	 * Null until onCreate runs, so any static getter or setter called earlier throws a
	 * NullPointerException.
	 */
	private static SharedPreferences preferences;

	/** What the maker hands to CreateVideoService. */
	public static FFmpeg ffmpeg;
	public static String audioPath;
	/** Seconds into the music where the video's sound starts. */
	public static double startTime;
	public static int duration;
	public static int p_duration;
	public static File imgDir;
	public static String outputPath;
	public static File tempFile;
	/** true: the theme is a Glen_valey_THEMES, false: a Glen_valey_THEMES1. */
	public static boolean oldTheme = true;
	/** Stops Glen_valey_ImageCreatorService. */
	public static boolean isBreak;

	/** The rendered frames of the preview, in order. */
	public ArrayList<String> videoImages = new ArrayList<>();
	/**
	 * Each selection starts at the first constant of its enum.
	 */
	public Glen_valey_THEMES selectedTheme = Glen_valey_THEMES.values()[0];
	public Glen_valey_THEMES1 selectedTheme1 = Glen_valey_THEMES1.values()[0];
	public boolean isFromSdCardAudio;
	/**
	 * Starts as the first theme's name and changes only through setCurrentTheme.
	 * Glen_valey_ImageCreatorService compares its own theme with this value before each frame and
	 * stops once they differ.
	 */
	private String currentTheme = selectedTheme.toString();
	/** Seconds per slide. */
	private float second = 2;
	private Glen_valey_MusicData musicData;
	private Glen_valey_OnProgressReceiver onProgressReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		// The instance and the preferences are set before the cache folders, so nothing running
		// during init sees them unset.
		instance = this;
		preferences = getSharedPreferences("video_maker", Context.MODE_PRIVATE);
		// The folder getters and delete helpers of Glen_valey_FileUtils1 build on the paths set
		// here and need this to have run.
		Glen_valey_FileUtils1.init(getCacheDir());
	}

	public static Glen_valey_PreferenceManager getInstance() {
		return instance;
	}

	public static int getVideoCounter() {
		// Reads 0 until a counter has been saved.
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

	public static int getBackgroundColor() {
		return preferences.getInt("background_color", Color.BLACK);
	}

	public static String getImageMode() {
		return preferences.getString("image_mode", "square");
	}

	public static void setisMusic(boolean isMusic) {
		preferences.edit().putBoolean("is_music", isMusic).apply();
	}

	public static void setCounter(int counter) {
		preferences.edit().putInt("counter", counter).apply();
	}

	public String getCurrentTheme() {
		return currentTheme;
	}

	public void setCurrentTheme(String currentTheme) {
		this.currentTheme = currentTheme;
	}

	public float getSecond() {
		return second;
	}

	public void setSecond(float second) {
		this.second = second;
	}

	public Glen_valey_MusicData getMusicData() {
		return musicData;
	}

	public void setMusicData(Glen_valey_MusicData musicData) {
		this.musicData = musicData;
	}

	/**
	 * The receiver that CreateVideoService reports to; it is null until a screen sets it.
	 */
	public Glen_valey_OnProgressReceiver getOnProgressReceiver() {
		return onProgressReceiver;
	}

	public void setOnProgressReceiver(Glen_valey_OnProgressReceiver onProgressReceiver) {
		this.onProgressReceiver = onProgressReceiver;
	}
}
