package glen.valey.webservice;

/**
 * Told how far CreateVideoService has got, and the video's path when it is done, or that it failed.
 */
public interface Glen_valey_OnProgressReceiver {
	/**
	 * How much of the video is made so far, in percent.
	 */
	void onVideoProgressUpdate(int percent);

	void onProgressFinish(String videoPath);

	/** No video was made: ffmpeg failed or could not run. */
	void onProgressFailed();
}
