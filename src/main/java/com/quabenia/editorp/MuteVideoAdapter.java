/*
 * Backs an adapter view of saved video files, one row per entry in the shared videoList, with a
 * thumbnail loaded by Glide from the file path and a label taken from nameList at the same
 * position. The constructor must run before the view asks for rows, since it fills both static
 * lists that getCount and getView read. Tapping a row opens VideoViewActivity1 with the path, the
 * share icon sends the file through a chooser, and the delete icon passes the path and position to
 * the fragment's call_Edit. Every click first stores the chosen File in the static f.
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
 * Adapter over two parallel lists: videoList holds file paths used for thumbnails, playback,
 * sharing and delete; nameList holds the label shown for the same position. Both are static, so
 * every instance shares them.
 */
public class MuteVideoAdapter extends BaseAdapter {
    /**
     * Holds the file from the most recent row, share or delete click; each click replaces it, and
     * it is public static, so other classes can read it.
     */
    public static File f;
    public static ArrayList<String> videoList = new ArrayList();
    public static ArrayList<String> nameList = new ArrayList();
    public static String[] thumbColumns;
    private final Context mContext;
    private Cursor cursor;
    public static String[] mediaColumns;
    LayoutInflater infalter;
    MuteVideoFrag fragment;

    private LayoutInflater inflater;
    int itemCount;
    int layoutResourceId;

    int w,h;
    ImageLoader imageLoader;

    static {
        thumbColumns = new String[]{"_data"};
        mediaColumns = new String[]{"_id"};
    }

    /**
     * Replaces the shared lists with copies of list and names; names must be at least as long as
     * list, or getView throws for the extra positions.
     */
    public MuteVideoAdapter(MuteVideoFrag fragment, Context mContext, ImageLoader imageLoader, ArrayList<String> list, ArrayList<String> names) {
        itemCount = 0;
        this.mContext = mContext;
        this.fragment = fragment;
        infalter = LayoutInflater.from(this.mContext);
        this.imageLoader = imageLoader;
        // Clearing first means the new lists fully replace those of any earlier instance instead
        // of being appended to them.
        if (videoList.size() != 0) {
            videoList.clear();
        }
        if (nameList.size() != 0) {
            nameList.clear();
        }
        videoList.addAll(list);
        nameList.addAll(names);
        // Half the screen width, and a height 73 px taller; for example, a 1080 px wide screen
        // gives w = 540 and h = 613.
        w = mContext.getResources().getDisplayMetrics().widthPixels  / 2;
        h = w + 73;
    }

    public int getCount() {
        return videoList.size();
    }

    public Object getItem(int position) {
        return videoList.get(position);
    }

    public long getItemId(int position) {
        // The id is just the position, so after remove the ids of all later rows shift down by
        // one.
        return (long) position;
    }

    /**
     * Removes the path and its name, so later positions still line up.
     */
    public void remove(int position) {
        videoList.remove(position);
        nameList.remove(position);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A recycled view reuses the holder stored in its tag, so findViewById and the font setup
        // run only when a row is first inflated; the text, image and listeners below are set again
        // on every call because they depend on position.
        if (convertView == null) {
            holder = new ViewHolder();
            view = infalter.inflate(R.layout.glen_valey_mycreate, parent, false);
            holder.ivVideoThumb = view.findViewById(R.id.imageViewIcon);
            holder.videoFrame = view.findViewById(R.id.VideoViewRelative);
            holder.file_name = view.findViewById(R.id.textViewName);
            Utils.setFont((Activity) mContext, holder.file_name);
            holder.shareIcon = view.findViewById(R.id.shareIcon);
            holder.deleteIcon = view.findViewById(R.id.deleteIcon);
            view.setTag(holder);
        } else {
            view =  convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        String uri = Uri.parse("file://" + videoList.get(position).toString()).toString();
        String name = nameList.get(position);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.colorAccent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .delayBeforeLoading(100)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();

        // centerCrop fills the thumbnail view, and the blue placeholder shows until the frame has
        // loaded.
        Glide.with(mContext).load(uri.toString())
                .centerCrop()
                .placeholder(new ColorDrawable(Color.BLUE))
                .crossFade()
                .into(holder.ivVideoThumb);

        // The listeners capture position but read videoList only when clicked, so they act on
        // whatever path holds that index at click time.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String videoPath = MuteVideoAdapter.videoList.get(position).toString();
                MuteVideoAdapter.f = new File(videoPath);
                // The position goes into the shared Utils.no before the player activity starts.
                Utils.no = position;
                Intent intent = new Intent(MuteVideoAdapter.this.mContext, VideoViewActivity1.class);
                intent.putExtra("videourl", f.getAbsolutePath());
                MuteVideoAdapter.this.mContext.startActivity(intent);
            }
        });

        holder.shareIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String videoPath = videoList.get(position).toString();
                f = new File(videoPath);
                File file = new File(f.getAbsolutePath());
                // On Android 6.0 and later the file goes out as a content URI from FileProvider,
                // whose authority string has to match the provider the app declares; earlier
                // versions attach a plain file URI instead. Both branches send the same text with
                // the store link.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent i = new Intent("android.intent.action.SEND");
                    i.putExtra("android.intent.extra.TEXT", mContext.getString(R.string.share_msg) + " " + mContext.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                    Uri contentUri = FileProvider.getUriForFile(mContext, "com.quabenia.editorp.provider", file);
                    i.setType("video/*");
                    i.putExtra("android.intent.extra.STREAM", contentUri);
                    mContext.startActivity(Intent.createChooser(i, "Share video using"));
                } else {
                    Intent i = new Intent("android.intent.action.SEND");
                    i.putExtra("android.intent.extra.TEXT", mContext.getString(R.string.share_msg) + " " + mContext.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                    Uri shareImageToPhonesURI = Uri.fromFile(file);
                    i.setType("video/*");
                    i.putExtra("android.intent.extra.STREAM", shareImageToPhonesURI);
                    mContext.startActivity(Intent.createChooser(i, "Share image using"));
                }
            }
        });
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.e("", "btn press");
                String videoPath = videoList.get(position).toString();
                f = new File(videoPath);
                // The adapter removes nothing itself here; keeping the lists aligned afterwards
                // depends on remove(position) being called for the same index.
                fragment.call_Edit(f.getAbsolutePath(), position);
            }
        });
        // A new retriever is created for every bound row, which opens the file each time the row
        // is shown.
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            metaRetriever.setDataSource(mContext, Uri.parse("file://" + videoList.get(position).toString()));
            String duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long timeInMillisec = Long.parseLong(duration);
        } catch (RuntimeException e) {
            // A file with no readable duration keeps its row; the value isn't shown.
            Log.e("duration", e.toString());
        }
        // release runs whether or not the read above failed, because that catch takes every
        // RuntimeException, including the NumberFormatException from parseLong when the duration
        // is null.
        try {
            metaRetriever.release();
        } catch (IOException e) {
            Log.e("release", e.toString());
        }
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // failing in setText.
        holder.file_name.setText(""+name);
        return view;
    }

    // View holder pattern
    private class ViewHolder {
        TextView file_name;

        ImageView ivVideoThumb,shareIcon,deleteIcon;
        FrameLayout videoFrame;
    }
}
