/*
 * Describes one gallery folder: its bucket id and name, a count, a cover image id and Uri, a
 * folder size, and a public list of its images. Apart from that list, every field is private and
 * read through a getter.
 */
package glen.valey.model;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Comparator;

public class Glen_valey_GallaryPhotoList {
	private String bucketName,bucketId ;
	private int count,imgId;
	private Uri imgUri ;
	public ArrayList<Glen_valey_AlbumImageSelect> imgUriarray;
	private int Folder_Size ;
	/**
	 * Parameters come bucketId first, then bucketName; count and folder_Size are separate values
	 * and are stored separately.
	 */
	public Glen_valey_GallaryPhotoList(String bucketId, String bucketName, int count, int imgId,
			Uri imgUri, int folder_Size, ArrayList<Glen_valey_AlbumImageSelect> imgUriarray) {
		super();
		this.bucketId = bucketId;
		this.bucketName = bucketName;
		this.count = count;
		this.imgId = imgId;
		this.imgUri = imgUri;
		this.Folder_Size = folder_Size;
		this.imgUriarray = imgUriarray;
		
	}
	public int get_Folder_Size() {
		return Folder_Size;
	}
	public String getFile_bucketName() {
		return bucketName;
	}
	public int getFile_count() {
		return count;
	}
	public int getFile_imgId() {
		return imgId;
	}
	public Uri getFile_imgUri() {
		return imgUri;
	}
	public String getbucketId() {
		return bucketId;
	}
	/**
	 * Sorts by folder size, smallest first. For 3 and 10, 3-10=-7, so the folder of size 3 comes
	 * before the one of size 10.
	 */
	public static Comparator<Glen_valey_GallaryPhotoList> FolderSizeComparator
	= new Comparator<Glen_valey_GallaryPhotoList>(){
		@Override
		public int compare(Glen_valey_GallaryPhotoList lhs,
				Glen_valey_GallaryPhotoList rhs) {
			return lhs.get_Folder_Size() - rhs.get_Folder_Size();
			
		}
		
	};
	
}
