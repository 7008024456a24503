/*
 * Backs a list of video files: the constructor copies the caller's path and name lists into two
 * static lists, and getView binds one row per path, drawing a Glide thumbnail from the file URI
 * and the matching name. Each row wires three taps: the row opens VideoViewActivity1 with the
 * path, the share icon sends the file through a chooser, and the delete icon hands the path and
 * index to the owning fragment's call_Edit. Deletion comes back through remove(), which the
 * fragment calls only after the file is gone, followed by notifyDataSetChanged. Every click
 * handler overwrites the static f before using it.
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
import java.io.IOException;
import java.util.ArrayList;

/**
 * List adapter for mirrored videos. Paths and display names live in two static lists kept
 * index-aligned, so entry i of videoList and nameList must describe the same file.
 */
public class MirrorVideoAdapter extends BaseAdapter {
    /**
     * Static, so the lists are shared by every instance; building a new adapter clears them, and
     * only the most recently built adapter's data survives.
     */
    public static ArrayList<String> videoList = new ArrayList<String>();
    public static ArrayList<String> nameList = new ArrayList<String>();

    /**
     * Reassigned by each click handler just before use, so it holds the file of the last tapped
     * row.
     */
    public static File f;
    private final Context mContext;
    public static String[] thumbColumns = { MediaStore.Video.Thumbnails.DATA };
    public static String[] mediaColumns = { MediaStore.Video.Media._ID };
    private Cursor cursor;
    int itemCount = 0;
    private LayoutInflater inflater;

    int thumbWidth;
    int    thumbHeight;
    LayoutInflater infalter;
    ImageLoader imageLoader;
    MirrorVideoFrag fragment;
    /**
     * Copies the contents of arrFiles and arrNames, not the list objects, so later changes to the
     * caller's lists don't reach the adapter. Clearing first stops a rebuilt adapter from
     * duplicating rows.
     */
    public MirrorVideoAdapter(MirrorVideoFrag videoFrag, Context contx, ImageLoader imageLoader, ArrayList<String> arrFiles, ArrayList<String> arrNames) {
        mContext = contx;
        fragment = videoFrag;
        infalter = LayoutInflater.from(mContext);
        this.imageLoader = imageLoader;

        if (videoList.size() != 0)
            videoList.clear();
        if (nameList.size() != 0)
            nameList.clear();
        videoList.addAll(arrFiles);
        nameList.addAll(arrNames);

        // Half the screen width, with the height 73 px taller; for example, 1080 px gives 540 by
        // 613.
        thumbWidth =
                mContext.getResources().getDisplayMetrics().widthPixels/2;
        thumbHeight = thumbWidth + 73;
    }



    int layoutResourceId;

    @Override
    public int getCount() {
        // Row count comes from videoList alone, so nameList must be at least as long for getView
        // to work.
        return videoList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift down by one for every row after a removed one.
        return position;
    }
    /**
     * Removes the path at pos and then the name at the same index when it exists, which keeps the
     * two lists aligned. An out-of-range pos throws IndexOutOfBoundsException from videoList.
     */
    public void remove(int pos)
    {
        videoList.remove(pos);
        if (pos < nameList.size())
            nameList.remove(pos);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // View holder pattern: findViewById runs once per inflated row, and recycled rows get
        // their views back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = infalter.inflate(R.layout.glen_valey_mycreate, parent, false);
            holder.ivVideoThumb = convertView.findViewById(R.id.imageViewIcon);
            holder.frameLayout = convertView.findViewById(R.id.VideoViewRelative);
            holder.file_name = convertView.findViewById(R.id.textViewName);
            // The cast requires the adapter's context to be an Activity; any other Context throws
            // ClassCastException.
            Utils.setFont((Activity) mContext,holder.file_name);
            holder.shareIcon = convertView.findViewById(R.id.shareIcon);
            holder.deleteIcon = convertView.findViewById(R.id.deleteIcon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Uri mUri=Uri.parse("file://"+videoList.get(position).toString());
        // Reads the name list at the same index, so it throws if nameList is shorter than
        // videoList.
        final String title = nameList.get(position);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.colorAccent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .delayBeforeLoading(100)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();

        // Glide decodes a frame from the local video; a blue drawable shows until that finishes.
        Glide.with(mContext)
                .load(mUri.toString())
                .centerCrop()
                .placeholder(new ColorDrawable(Color.BLUE))
                .crossFade()
                .into(holder.ivVideoThumb);
       // Listeners are attached again on every bind, so a recycled row always acts on its current
       // position.
       convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String path = (videoList.get(position)).toString();
                    f = new File(path);
                    Utils.no = position;

                    Intent serviceIntent = new Intent(mContext, VideoViewActivity1.class);
                    // The player receives the absolute path under the "videourl" extra.
                    serviceIntent.putExtra("videourl", f.getAbsolutePath());
                    mContext.startActivity(serviceIntent);
                }
            });
            holder.shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String path = (videoList.get(position)).toString();
                    f = new File(path);
                    File shareImg = new File(f.getAbsolutePath());
                    // On Android 6.0 and later the file is shared as a FileProvider content URI;
                    // getUriForFile throws IllegalArgumentException if the file lies outside the
                    // paths configured for that authority. Older versions send a raw file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_msg) + " " + mContext.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                        Uri photoURI = FileProvider.getUriForFile(mContext, "com.quabenia.editorp.provider",shareImg);
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                        mContext.startActivity(Intent.createChooser(shareIntent, "Share video using"));
                    } else {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_msg) + " " + mContext.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                        Uri imageUri = Uri.fromFile(shareImg);
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        mContext.startActivity(Intent.createChooser(shareIntent, "Share image using"));
                    }
                }
            });
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("", "btn press");
                    String path = (videoList.get(position)).toString();
                    f = new File(path);
                    // Only asks for deletion; the fragment shows a confirmation dialog and calls
                    // remove() if the delete succeeds.
                    fragment.call_Edit(f.getAbsolutePath(),position);
                }
            });


        // Reading the duration runs on the calling thread for every bound row. An unreadable file
        // makes setDataSource throw, and a missing duration makes parseLong throw
        // NumberFormatException; the catch below handles both.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mContext, Uri.parse("file://" + videoList.get(position).toString()));
            String time =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long timeInMilisec = Long.parseLong(time);
        } catch (RuntimeException e) {
            // A file with no readable duration keeps its row; the value isn't shown.
            Log.e("duration", e.toString());
        }
        // Release sits in its own try so it still runs when reading the duration failed.
        try {
            retriever.release();
        } catch (IOException e) {
            Log.e("release", e.toString());
        }

        // Appending "" turns a null name into the text "null" instead of passing null to setText.
        holder.file_name.setText(title+"");
        return convertView;
    }

    /**
     * Holds one row's child views so getView can skip repeated lookups.
     */
    private class ViewHolder {

        TextView file_name;
        FrameLayout frameLayout;
        ImageView shareIcon;
        ImageView deleteIcon;

        ImageView ivVideoThumb;
        }

}
