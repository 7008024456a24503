/*
 * Wraps a single image Uri, which the getter returns unchanged.
 */
package glen.valey.model;

import android.net.Uri;

public class Glen_valey_GallaryPhotoGrid {
	public Uri imgUri ;	
	public Glen_valey_GallaryPhotoGrid(Uri imgUri) {
		super();
		this.imgUri = imgUri;
		
	}
	public Uri getFile_imgUri() {
		return imgUri;
	}
	
	
}
