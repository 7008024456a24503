/*
 * Mutable holder for a gallery bucket's id and name, with an image id, Uri and count.
 */
package glen.valey.model;

import android.net.Uri;

public class Glen_valey_GallaryPhoto {

	public int imgId, count;
	public String bucketId,bucketName ;
	public Uri imgUri ;   
}
