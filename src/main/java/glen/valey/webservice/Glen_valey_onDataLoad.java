package glen.valey.webservice;

/**
 * Told the names of the frames the frames server offers, and whether it could be reached.
 */
public interface Glen_valey_onDataLoad {
	/**
	 * PrefetchData calls this only after a successful read, so listData is never null from there.
	 */
	void onlistLoaded(String[] listData);

	void isInternetAvailable(boolean isAvailable);
}
