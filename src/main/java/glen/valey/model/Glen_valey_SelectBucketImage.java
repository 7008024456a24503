/*
 * Holds a bucket id, a count, and a list of image entries kept in imgUri.
 */
package glen.valey.model;

import java.util.ArrayList;

public class Glen_valey_SelectBucketImage {
	public String bucketid;
	public int count;
	public ArrayList<Glen_valey_AlbumImageSelect> imgUri;

}
