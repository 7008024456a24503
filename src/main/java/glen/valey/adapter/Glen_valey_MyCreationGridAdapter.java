/*
 * Builds the grid of finished videos. Each card shows a thumbnail loaded from the item's video_uri
 * through the ImageLoader singleton, and the file name with ".mp4" removed. The share icon sends
 * the video file through a chooser. The delete icon calls the host's call_Edit and a tap on the
 * card calls callIntent, each with the file path and position, so the context must be a
 * Slideshow_List. Cards are inflated fresh on every getView call.
 */
package glen.valey.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabenia.editorp.R;
import com.quabenia.editorp.Slideshow_List;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import glen.valey.model.Glen_valey_CreatedGridviewItem;

import java.io.File;
import java.util.List;

public class Glen_valey_MyCreationGridAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * This is the caller's list, not a copy, so remove() changes it too. remove() does not call
	 * notifyDataSetChanged.
	 */
	private List<Glen_valey_CreatedGridviewItem> mItems;
	ImageLoader imageLoader;
	private DisplayImageOptions options;
	Activity activity;

	public Glen_valey_MyCreationGridAdapter(Context c, List<Glen_valey_CreatedGridviewItem> items) {
		mContext = c;
		mItems = items;
	}

	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int position) {
		return mItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void remove(int position) {
		mItems.remove(position);
	}

	public View getView(int pos, View inView, ViewGroup parent) {
		// inView is ignored, so every call inflates a new card. The ViewHolder tag is written but
		// never read back.
		View card = LayoutInflater.from(mContext).inflate(R.layout.glen_valey_card_layout, parent, false);
		
		Glen_valey_MyCreationGridAdapter.ViewHolder holder = new Glen_valey_MyCreationGridAdapter.ViewHolder();

		holder.relativelayout = card.findViewById(R.id.relativelayout);
		holder.imageViewIcon = card.findViewById(R.id.imageViewIcon);
		holder.tvName = card.findViewById(R.id.textViewName);
		holder.relative2 = card.findViewById(R.id.relative2);
		holder.deleteIcon = card.findViewById(R.id.deleteIcon);
		holder.shareIcon = card.findViewById(R.id.shareIcon);

		card.setTag(holder);

		final Glen_valey_CreatedGridviewItem item = mItems.get(pos);
		// A missing URI shows the trans colour. Decoding subsamples by powers of two, ARGB_8888
		// keeps full colour, and loading starts after a 100 ms delay.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.color.trans).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
				.delayBeforeLoading(100).displayer(new SimpleBitmapDisplayer()).build();
		// The singleton is expected to have been initialised with a configuration before
		// displayImage is called.
		imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(item.video_uri, holder.imageViewIcon, options);
		
		// replace removes every ".mp4" in the name, so "trip.mp4" shows as "trip".
		holder.tvName.setText(item.video_name.replace(".mp4", ""));
		holder.shareIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				File video=new File(item.video_original_path);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					// The share text is share_msg, then the app name, then a store address ending
					// in this package name.
					String shareMessage = mContext.getString(R.string.share_msg) + " " +mContext.getString(com.wang.avi.R.string.app_name) + " https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
					shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);

					Uri uri = FileProvider.getUriForFile(mContext, "com.quabenia.editorp.provider", video);
					shareIntent.setType("video/*");
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
					mContext.startActivity(Intent.createChooser(shareIntent, "Share video using"));
				} else {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					String shareMessage = mContext.getString(R.string.share_msg) + " " +mContext.getString(com.wang.avi.R.string.app_name) + " https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
					shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);

					Uri uri = Uri.fromFile(video);
					shareIntent.setType("video/*");
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
					mContext.startActivity(Intent.createChooser(shareIntent, "Share image using"));
				}

								
			}
		});
		
		holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				Log.e("", "btn press");
				((Slideshow_List) mContext).call_Edit(item.video_original_path.toString(),pos);
			}
		});
		
		// Tapping the card hands the path and position to the host's callIntent.
		card.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Slideshow_List) mContext).callIntent(item.video_original_path,pos);
			}
		});
			
		
		return card;
	}

	private static class ViewHolder {
		RelativeLayout relativelayout;
		ImageView imageViewIcon;
		TextView tvName;
		ImageView playIcon;
		RelativeLayout relative2;
		ImageView shareIcon;
		ImageView deleteIcon;

	}

}
