/*
 * Turns a list of saved-video items into RecyclerView cards. onCreateViewHolder inflates the card
 * at full screen width, ViewHolder caches its four child views, and onBindViewHolder fills them
 * from the item at that position and attaches click handlers for that item. Because the delete
 * handler casts context to MainActivity, the adapter must be built with a MainActivity. The list
 * is read on every count and bind, so the caller's list and the adapter stay in step.
 */
package glen.valey.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quabenia.editorp.MainActivity;
import com.quabenia.editorp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import glen.valey.model.Glen_valey_CreatedGridviewItem;
import glen.valey.util.Glen_valey_Utils;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Binds saved-video rows to cards; tapping the share icon shares the video and tapping the delete
 * icon hands the file to the main screen.
 */
public class Glen_valey_main_Act_Adapter extends
		RecyclerView.Adapter<Glen_valey_main_Act_Adapter.ViewHolder> {
int pos=-1;
	int duration = 0;
	int seekTime = 0;
	int lastImageIndex = -1;
	boolean isPlay = false;
	boolean playbtn = true;
	MediaPlayer mp = null;
	List<Glen_valey_CreatedGridviewItem> data;
	Context context;
	String musicFile;
	String mExtension;
	SeekBar seekMusic;
	ImageLoader imageLoader;
	private LayoutInflater inflater;
	TextView tv;
	/**
	 * Keeps the caller's list reference and the context; the inflater is fetched once here and
	 * reused for every card.
	 */
	public Glen_valey_main_Act_Adapter(Context mActivity,
			List<Glen_valey_CreatedGridviewItem> data) {
		super();
		inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.data = data;
		context = mActivity;
		
	}
	 
	@Override
	public int getItemCount() {
		// The count comes from the shared list, so after the caller changes the list, the adapter
		// must be notified before the RecyclerView sees the new size.
		return data.size();
	}
	
	

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
		final Glen_valey_CreatedGridviewItem item = data.get(position);
		
		DisplayImageOptions options;
		
		
		// A fresh options object is built on every bind: an empty URI shows the transparent color,
		// and bitmaps are cached in memory and on disk and downsampled by powers of two after a
		// 100 ms delay.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.color.trans)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		imageLoader = ImageLoader.getInstance();
		
		// The item's video_uri is the image source for the thumbnail view.
		imageLoader.displayImage(item.video_uri,
				viewHolder.imageViewIcon, options);
		
		// Every ".mp4" in the name is removed, so "clip.mp4" is shown as "clip".
		viewHolder.tvName.setText(item.video_name.replace(".mp4", ""));

		viewHolder.shareIcon.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {

							Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        try {
                            Uri videoUri = Uri.parse("file://" + item.video_original_path);

                            shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        shareIntent.setType("video/*");
                        context.startActivity(shareIntent);
				}
			});

		
			viewHolder.deleteIcon.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
                    // The position is the one captured at bind time, so it matches the list only
                    // until items move without a rebind.
                    Log.e("","btn press");
                    ((MainActivity) context).call_Edit(item.video_original_path.toString(), position);
				}
			});
	}
	
	/**
	 * Splits milliseconds into whole minutes and the leftover seconds. For example, 125000 gives 2
	 * and 125-120=5, shown as "02:05". Minutes are not wrapped at 60, so 3700000 shows "61:40".
	 */
	public static String formatTimeUnit(long millis) throws ParseException{
	    return String.format("%02d:%02d", 
	    		TimeUnit.MILLISECONDS.toMinutes(millis),
	    		TimeUnit.MILLISECONDS.toSeconds(millis) - 
	    		TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
	    		);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
		// It is inflated without a parent, so the root's layout params from the XML are not
		// applied; that is why explicit params are set next.
		View convertView = inflater.inflate(R.layout.glen_valey_card_layout,
				null);
		convertView.setLayoutParams(new ViewGroup.LayoutParams(Glen_valey_Utils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
		return new ViewHolder(convertView);
	}

	/**
	 * Looks up the name, thumbnail, share and delete views once per card, so binding does no
	 * further lookups.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {
		
		TextView tvName;
		ImageView imageViewIcon, shareIcon, deleteIcon;

		public ViewHolder(View itemView) {
			super(itemView);
			tvName = itemView.findViewById(R.id.textViewName);
			imageViewIcon = itemView.findViewById(R.id.imageViewIcon);
			shareIcon = itemView.findViewById(R.id.shareIcon);
			deleteIcon = itemView.findViewById(R.id.deleteIcon);
		}
		}
	
	
	/**
	 * Reads both tv and seekMusic, so both must already hold views. For example, progress 50 of
	 * max 100, tv right-left 200 and seek bar left 10 give 50*200/100+10=110, with integer
	 * division.
	 */
	private void say_minutes_left(int minutes){
		String msg = String.valueOf(minutes);


        // The text is placed in the TextView.
        tv.setText(msg);

        // The TextView is moved horizontally so it is centered on the computed drag point.
        int progress= (seekMusic.getProgress()*(tv.getRight()-tv.getLeft()))/seekMusic.getMax()+seekMusic.getLeft();
        tv.setX(progress-tv.getWidth()/2);
	}

}
