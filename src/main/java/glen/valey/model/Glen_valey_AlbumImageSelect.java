/*
 * Image entry whose imgPos starts at -1. imgId is a boxed Integer, so it can be null.
 */
package glen.valey.model;

import android.net.Uri;

public class Glen_valey_AlbumImageSelect {
    public Uri imgUri;
    public Integer imgId;
    public int imgPos = -1, width, height;
}
