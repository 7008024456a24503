/*
 * Immutable record; the main adapter uses the name as the label, the uri for the thumbnail and the
 * original path to share or edit.
 */
package glen.valey.model;

public class Glen_valey_CreatedGridviewItem {
	public final String video_name;
	public final String video_uri;
	public final String video_original_path;


	public Glen_valey_CreatedGridviewItem(String video_name, String video_uri, String video_original_path) {
		this.video_name = video_name;
		this.video_uri = video_uri;
		this.video_original_path = video_original_path;
	}
}
