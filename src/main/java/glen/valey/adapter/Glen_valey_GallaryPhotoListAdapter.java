/*
 * Feeds gallery album entries into a list view, one row per entry, with a rounded thumbnail loaded
 * by Universal Image Loader from the entry's image URI, the bucket name and the folder size. The
 * selected row is kept in GallaryPhotoListActivity.Listview_Selected_Pos, a static field shared
 * with that activity. A row tap writes that field and calls the activity's callBucketDisplay one
 * second later, so the context passed in must be that activity. Rows are recycled through a
 * ViewHolder stored in each row's tag.
 */
package glen.valey.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabenia.editorp.GallaryPhotoListActivity;
import com.quabenia.editorp.R;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import glen.valey.model.Glen_valey_GallaryPhotoList;

import java.util.ArrayList;
import java.util.List;

public class Glen_valey_GallaryPhotoListAdapter extends BaseAdapter {

	/**
	 * Rows are read straight from the caller's list, not a copy, so the caller's changes show
	 * after notifyDataSetChanged.
	 */
	private List<Glen_valey_GallaryPhotoList> albumList = null;

	Context mContext;

	LayoutInflater inflater;

	private ArrayList<Glen_valey_GallaryPhotoList> arraylist;

	ImageLoader imageLoader;

	public class ViewHolder {
		ImageView ivAlbumPhoto;
		TextView title_list;
		TextView title_list_size;
		RelativeLayout rev_al;
		RelativeLayout llGridCell;
	}

	public Glen_valey_GallaryPhotoListAdapter(Context context,
			List<Glen_valey_GallaryPhotoList> albumList,
			ImageLoader loader) {
		mContext = context;
		// initImageLoader sets up the ImageLoader singleton with a weak memory cache and rounded
		// defaults. The next line then points the field at the loader passed in, and that loader
		// is the one the rows use.
		initImageLoader();
		imageLoader = loader;
		this.albumList = albumList;
		inflater = LayoutInflater.from(mContext);
		arraylist = new ArrayList<Glen_valey_GallaryPhotoList>();
		arraylist.addAll(albumList);
	}

	@Override
	public int getCount() {
		return albumList.size();
	}

	@Override
	public Glen_valey_GallaryPhotoList getItem(int position) {
		return albumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ResourceAsColor", "NewApi" })
	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		final ViewHolder holder;
		// A null view means there is no row to recycle, so the layout is inflated once and its
		// child views are cached in a ViewHolder. Recycled rows get that holder back from the tag.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.glen_valey_row_album_listview, null);
			// Locate the views in the row layout
			holder.ivAlbumPhoto = view
					.findViewById(R.id.ivAlbumPhoto);
			holder.title_list = view.findViewById(R.id.title_list);
			holder.llGridCell = view.findViewById(R.id.llGridCell);
			holder.rev_al = view.findViewById(R.id.rev_al);
			holder.title_list_size = view
					.findViewById(R.id.title_list_size);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		try {
			// Rounded corners of radius 10, transparent while loading, memory and disk caching,
			// and RGB_565, which takes 2 bytes per pixel instead of 4.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.displayer(new RoundedBitmapDisplayer(10))
					.showImageOnLoading(android.R.color.transparent)
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			imageLoader.displayImage(
					albumList.get(position).getFile_imgUri()
							.toString(), holder.ivAlbumPhoto, options);
		} catch (IllegalArgumentException ex) {

			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.displayer(new RoundedBitmapDisplayer(10))
					.showImageOnLoading(android.R.color.transparent)
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			imageLoader.displayImage(
					albumList.get(position).getFile_imgUri()
							.toString(), holder.ivAlbumPhoto, options);

		}
		// Set the results into TextViews
		holder.title_list.setText(albumList.get(position)
				.getFile_bucketName());

		// Concatenating with an empty string turns the size value into text, so a number shows in
		// plain decimal.
		holder.title_list_size.setText(albumList.get(position)
				.get_Folder_Size() + "");

		// Both branches set the same text colours. Only unselected rows have rev_al's background
		// cleared, so the selected row keeps the background its layout gives it.
		if (position == GallaryPhotoListActivity.Listview_Selected_Pos) {
			holder.title_list.setTextColor(Color.parseColor("#ffffff"));
			holder.title_list_size.setTextColor(Color.parseColor("#80ffffff"));
		} else {
			holder.rev_al.setBackground(null);
			holder.title_list.setTextColor(Color.parseColor("#ffffff"));
			holder.title_list_size.setTextColor(Color.parseColor("#80ffffff"));

		}

		// The listener is set again on every bind so it captures this row's position and not the
		// old position of a recycled view.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Handler mHandler = new Handler();
				// After 1000 ms the selection is stored and the activity is told which bucket to
				// show. The Handler is created on the thread running onClick, so the Runnable runs
				// there too. Casting mContext throws ClassCastException if the adapter was built
				// with another context.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {

						GallaryPhotoListActivity.Listview_Selected_Pos = position;
						((GallaryPhotoListActivity) mContext)
								.callBucketDisplay(position);

					}
				}, 1000);
			}
		});
		return view;
	}

	/**
	 * Image loader
	 */
	private void initImageLoader() {

		// These default options apply to any displayImage call that passes no options of its own.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(10)).build();

		// WeakMemoryCache holds bitmaps through weak references, so the garbage collector may drop
		// them under memory pressure.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				mContext).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(options).build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
	}

}
