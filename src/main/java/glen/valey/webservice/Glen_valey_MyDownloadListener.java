package glen.valey.webservice;

/**
 * Told how a frame download ended.
 */
public interface Glen_valey_MyDownloadListener {
	/**
	 * Receives the folder path of the finished download.
	 */
	void onDownloadCompleted(String folderPath);

	void onDownloadInterrupted();

	void isInternetNotAvailable();
}
