/*
 * Mutable image-selection record with index, id, Uri string, crop index and position. Both source
 * flags start false, and each getter returns its field unchanged.
 */
package glen.valey.model;

public class Glen_valey_ImageSelect {
	public int indexId,imgId;
	public String imgUri;
	public int cropIndex;
	public boolean isFb = false;
	public boolean isDropBox = false;
	public int imgPos;
	public int getindexId() {
		return indexId;
	}
	public int getImgId() {
		return imgId;
	}
	public String getImgUri() {
		return imgUri;
	}
	
	public int getCropIndex(){
		return cropIndex;
	}
	
	public boolean getIsFb(){
		return isFb;
	}
	
	public boolean getIsDropBox(){
		return isDropBox;
	}
	public int getImgPos() {
		return imgPos;
	}
	
	

}
