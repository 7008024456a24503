/*
 * Shows trimmed videos as grid cells with a Glide thumbnail and file name, and per-cell actions to
 * play, share or delete. The constructor copies the given path and name lists into static lists
 * that every instance shares, and all methods read those, so building a new adapter replaces what
 * any older one shows. Tapping a cell opens VideoViewActivity1, sharing sends the file through a
 * chooser, and deleting is handed to TrimVideoFrag.call_Edit with the path and row position.
 */
package com.quabenia.editorp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

public class TrimVideoAdapter extends BaseAdapter {

    /**
     * Static list of absolute video paths; nameList holds the display names at the same indices,
     * so both must change together.
     */
    public static ArrayList<String> videoList = new ArrayList<String>();
    public static String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA};
    public static String[] mediaColumns = {MediaStore.Video.Media._ID};
    TrimVideoFrag frag;
    private final Context mContext;
    /**
     * Static; set to the file of the cell most recently tapped to play, share or delete.
     */
    public static File selectedFile;
    public static ArrayList<String> nameList = new ArrayList();
    private Cursor cursor;
    private LayoutInflater inflater;
    ImageLoader imageLoader;
    LayoutInflater infalter;
    int layoutResourceId;
    int itemHeight, halfWidth, itemCount = 0;

    /**
     * Clears the static lists and then appends the given entries. The two lists must be the same
     * length, since each row reads both at its index.
     */
    public TrimVideoAdapter(TrimVideoFrag selectVideo, Context context, ImageLoader imgLoader, ArrayList<String> videoList,ArrayList<String> nameList) {
        mContext = context;
        frag = selectVideo;
        infalter = LayoutInflater.from(mContext);
        this.imageLoader = imgLoader;
        if (TrimVideoAdapter.videoList.size() != 0)
            TrimVideoAdapter.videoList.clear();
        if (TrimVideoAdapter.nameList.size() != 0)
            TrimVideoAdapter.nameList.clear();
        this.videoList.addAll(videoList);
        this.nameList.addAll(nameList);
        halfWidth = mContext.getResources().getDisplayMetrics().widthPixels / 2;
        // halfWidth plus 73; for example, 540 + 73 = 613 on a 1080 px wide screen.
        itemHeight = halfWidth + 73;
    }


    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Removes the same index from both lists so paths and names stay aligned; the list only
     * redraws after notifyDataSetChanged.
     */
    public void remove(int position) {
        videoList.remove(position);
        nameList.remove(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View grid;
        ViewHolder holder;
        try {
            // Holder setup, including the font, runs only for newly inflated cells; a recycled
            // cell takes its views from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                grid = infalter.inflate(R.layout.glen_valey_mycreate, parent, false);
                holder.ivVideoThumb = grid
                        .findViewById(R.id.imageViewIcon);
                holder.fl = grid.findViewById(R.id.VideoViewRelative);
                holder.file_name = grid
                        .findViewById(R.id.textViewName);

                Utils.setFont((Activity) mContext, holder.file_name);

                holder.shareIcon = grid.findViewById(R.id.shareIcon);
                holder.deleteIcon = grid.findViewById(R.id.deleteIcon);

                grid.setTag(holder);
            } else {
                grid = convertView;
                holder = (ViewHolder) grid.getTag();
            }
            final Uri uri = Uri.parse("file://" + videoList.get(position).toString());

            String name = nameList.get(position);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.color.colorAccent).cacheInMemory(true)
                    .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100)
                    .displayer(new RoundedBitmapDisplayer(0)).build();

            // Glide draws a frame from the local video file and shows a solid blue placeholder
            // until it is ready.
            Glide.with(mContext)
                    .load(uri.toString())
                    .centerCrop()
                    .placeholder(new ColorDrawable(Color.BLUE))
                    .crossFade()
                    .into(holder.ivVideoThumb);

            // Each listener captures this bind's position and rereads videoList when tapped, so
            // after a removal the cell must be rebound for its position and the list to match
            // again.
            grid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String path = videoList.get(position).toString();
                    selectedFile = new File(path);
                    // Stores the tapped row's index in the shared Utils.no field before the player
                    // opens.
                    Utils.no = position;
                    Intent intent;
                    intent = new Intent(mContext, VideoViewActivity1.class);
                    intent.putExtra("videourl", selectedFile.getAbsolutePath());
                    mContext.startActivity(intent);
                }
            });


            holder.shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String path = videoList.get(position).toString();
                    selectedFile = new File(path);
                    File selectedFilenew = new File(selectedFile.getAbsolutePath());
                    Intent shareIntent = null;
                    // From Android 6.0 (API 23), the file is shared through the FileProvider
                    // authority com.quabenia.editorp.provider. That authority must be declared
                    // with a path covering the file, or getUriForFile throws
                    // IllegalArgumentException. Older versions send a plain file URI. The message
                    // text also carries the app's store link.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_msg) + " " + mContext.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + mContext.getPackageName());


                        Uri videoURI = FileProvider.getUriForFile(mContext, "com.quabenia.editorp.provider", selectedFilenew);

                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
                        mContext.startActivity(Intent.createChooser(shareIntent, "Share video using"));
                    } else {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_msg) + " " + mContext.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                        Uri videoURI = Uri.fromFile(selectedFilenew);
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
                        mContext.startActivity(Intent.createChooser(shareIntent, "Share image using"));
                    }

                }
            });

            // The adapter removes nothing here itself; the fragment receives the absolute path and
            // this row's position.
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("", "btn press");
                    String path = videoList.get(position).toString();
                    selectedFile = new File(path);
                    frag.call_Edit(selectedFile.getAbsolutePath(), position);
                }
            });

            // Reads the duration on every bind; parseLong throws if the file has no duration tag.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // setDataSource throws IllegalArgumentException for a URI it can't open, and the
                // RuntimeException catch below covers that as well.
                retriever.setDataSource(mContext, Uri.parse("file://" + videoList.get(position).toString()));
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                long timeInmillisec = Long.parseLong(time);
            } catch (RuntimeException e) {
                // A file with no readable duration keeps its row; the value isn't shown.
                Log.e("duration", e.toString());
            }
            try {
                // Runs even when reading failed, so the retriever is released on every bind.
                retriever.release();
            } catch (Exception e) {
                // release() declares IOException from API 29 on
            }

            // Concatenating with "" turns a null name into the text "null" instead of passing null
            // to setText.
            holder.file_name.setText(name + "");

        } catch (
                Throwable localThrowable) {
            throw localThrowable;
        }
        return grid;
    }

    private class ViewHolder {
        ImageView ivVideoThumb;
        FrameLayout fl;
        TextView file_name;
        ImageView shareIcon, deleteIcon;
    }

}
