/*
 * Plain holder, with public mutable fields, for a picked image's id, position, Uri and index.
 */
package glen.valey.model;

import android.net.Uri;

public class Glen_valey_AlbumImage {
	public int imgId;
	public int imgPos;
	public Uri imgUri;
	public int index;
}
