package glen.valey.webservice;

/**
 * The music of the slideshow: its length in milliseconds and its title.
 */
public class Glen_valey_MusicData {
	/**
	 * Milliseconds, e.g. 180000 for a three-minute track.
	 */
	public int track_duration;
	public String track_Title;
}
