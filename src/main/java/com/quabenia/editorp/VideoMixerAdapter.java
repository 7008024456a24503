/*
 * Shows a list of saved videos, where each row has a thumbnail, a name, and share and delete
 * icons. The constructor copies the caller's paths and names into static lists that every instance
 * and every click handler reads. getView builds or recycles a row, loads the thumbnail with Glide
 * and attaches three click handlers. Tapping a row opens VideoViewActivity1 with the file path,
 * the share icon sends the video through a chooser, and the delete icon passes the path and
 * position to the fragment's call_Edit. The static field f holds the file of the row last acted
 * on.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class VideoMixerAdapter extends BaseAdapter {

    /**
     * Shared by every adapter instance and read directly by the click handlers; holds one absolute
     * file path per row, in the same order as nameList.
     */
    public static ArrayList<String> videoList = new ArrayList();
    public static ArrayList<String> nameList = new ArrayList();
    public static String[] thumbColumns = new String[]{"_data"};
    public static String[] mediaColumns = new String[]{"_id"};
    /**
     * Set to the file of the row last tapped, whether opened, shared or deleted; each handler
     * reads it right after setting it.
     */
    public static File f = null;
    private final Context mContext;
    AudioVideoMixerFrag fragment;
    LayoutInflater infalter;
    ImageLoader imageLoader;
    int w, h;
    private Cursor cursor;
    private LayoutInflater inflater;
    int layoutResourceId;
    int itemCount = 0;

    public VideoMixerAdapter(AudioVideoMixerFrag fragment, Context context, ImageLoader loader, ArrayList<String> videoList, ArrayList<String> nameList) {
        this.mContext = context;
        this.fragment = fragment;
        this.infalter = LayoutInflater.from(mContext);
        this.imageLoader = loader;

        // The static lists are cleared before the copy so they never hold entries from an earlier
        // adapter; videoList and nameList must stay the same length, since getView reads both at
        // one position.
        if (VideoMixerAdapter.videoList.size() != 0) {
            VideoMixerAdapter.videoList.clear();

        }
        if (VideoMixerAdapter.nameList.size() != 0) {
            VideoMixerAdapter.nameList.clear();

        }

        // this.videoList names the static field, not the parameter, so the caller's entries are
        // appended to the shared lists and the caller's own list objects are not kept.
        this.videoList.addAll(videoList);
        this.nameList.addAll(nameList);


        w = context.getResources().getDisplayMetrics().widthPixels/2;
        h = w + 73;
    }

    public int getCount() {

        return this.videoList.size();
    }

    public Object getItem(int position) {
        return this.videoList.get(position);
    }

    /**
     * Ids are positions, so after remove the same id can point at a different video.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Both lists are shortened here, so positions in the two lists still line up.
     */
    public void remove(int position) {
        // A position outside the lists throws IndexOutOfBoundsException. No data change is
        // signalled here, so the list view keeps its old rows until notifyDataSetChanged is
        // called.
        videoList.remove(position);
        nameList.remove(position);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // Rows are recycled: a view is inflated only when none is offered, and its child views are
        // cached in a ViewHolder tag so later calls skip the lookups.
        if (convertView == null) {

            holder = new ViewHolder();

            view = this.infalter.inflate(R.layout.glen_valey_mycreate, parent, false);

            holder.ivVideoThumb = view.findViewById(R.id.imageViewIcon);
            holder.fl = view.findViewById(R.id.VideoViewRelative);
            holder.file_name = view.findViewById(R.id.textViewName);
            // The cast needs the adapter's context to be an Activity; any other Context type
            // throws ClassCastException here.
            Utils.setFont((Activity) mContext, holder.file_name);

            holder.shareIcon = view.findViewById(R.id.shareIcon);
            holder.deleteIcon = view.findViewById(R.id.deleteIcon);

            view.setTag(holder);
        } else {

            holder = (ViewHolder) view.getTag();
        }

        Uri uri = Uri.parse("file://" + VideoMixerAdapter.videoList.get(position).toString());
        final String item = nameList.get(position);
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.colorAccent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .delayBeforeLoading(100)
                .displayer(new RoundedBitmapDisplayer(0)).build();



        // Glide decodes a frame of the local video as the thumbnail and centre-crops it into the
        // row, showing a blue placeholder until it is ready.
        Glide.with(mContext) .load( uri.toString())
                .centerCrop()
                .placeholder(new ColorDrawable(Color.BLUE))
                .crossFade()
                .into(holder.ivVideoThumb);



        // Listeners are replaced on every call, so a recycled view acts on the position it now
        // shows, not one it showed before.
        view.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                String vid_path = VideoMixerAdapter.videoList.get(position).toString();
                VideoMixerAdapter.f = new File(vid_path);
                // The tapped position is stored in the shared Utils.no before the player screen
                // starts.
                Utils.no = position;

                Intent mIntent = new Intent(mContext, VideoViewActivity1.class);
                mIntent.putExtra("videourl", f.getAbsolutePath());
                mContext.startActivity(mIntent);
            }
        });

        holder.shareIcon.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                String vid_path = VideoMixerAdapter.videoList.get(position).toString();
                VideoMixerAdapter.f = new File(vid_path);

                Uri photoURI = null;
                Intent mIntent;
                File file = new File(f.getAbsolutePath());

                // From Android M on, the file goes out as a FileProvider content URI, and older
                // versions pass a plain file URI. Both branches attach the same text, built from
                // share_msg, the app name and the package name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mIntent = new Intent(android.content.Intent.ACTION_SEND);
                    mIntent.putExtra(android.content.Intent.EXTRA_TEXT, mContext.getString(R.string.share_msg) + " " + mContext.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                    photoURI = FileProvider.getUriForFile(mContext, "com.quabenia.editorp.provider", file);
                    mIntent.setType("video/*");
                    mIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                    mContext.startActivity(Intent.createChooser(mIntent, "Share video using"));
                } else {
                    mIntent = new Intent(android.content.Intent.ACTION_SEND);
                    mIntent.putExtra(android.content.Intent.EXTRA_TEXT, mContext.getString(R.string.share_msg) + " " + mContext.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                    photoURI = Uri.fromFile(file);
                    mIntent.setType("video/*");
                    mIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                    mContext.startActivity(Intent.createChooser(mIntent, "Share image using"));
                }

            }
        });

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Log.e("", "btn press");
                String vid_path = VideoMixerAdapter.videoList.get(position).toString();
                VideoMixerAdapter.f = new File(vid_path);

                // Deletion is left to the fragment, which gets the path and the position; this
                // adapter's lists change only through remove.
                fragment.call_Edit(f.getAbsolutePath(), position);


            }
        });

        // Each row's file is opened to read its duration in milliseconds; when the key is missing,
        // extractMetadata gives null and parseLong throws, which the catch below absorbs.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mContext, Uri.parse("file://" + VideoMixerAdapter.videoList.get(position).toString()));
            long dur = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            // A file with no readable duration keeps its row; the value isn't shown.
            Log.e("duration", e.toString());
        }
        // Release runs after both outcomes, so the retriever's native resources are freed for
        // every row.
        try {
            retriever.release();
        } catch (IOException e) {
            Log.e("release", e.toString());
        }


        // Concatenating with an empty string turns a null name into the text null.
        holder.file_name.setText("" + item);


        return view;
    }

    /**
     * getView fills only fl, file_name, ivVideoThumb, shareIcon and deleteIcon; main and duration
     * stay null.
     */
    private class ViewHolder {
        LinearLayout main;
        TextView duration;
        FrameLayout fl;
        TextView file_name;
        ImageView ivVideoThumb, shareIcon, deleteIcon;
    }
}
