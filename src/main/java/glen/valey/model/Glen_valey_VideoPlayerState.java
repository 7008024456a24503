package glen.valey.model;

/**
 * The music file the maker's player is set to.
 */
public class Glen_valey_VideoPlayerState {
	private String filename;

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
