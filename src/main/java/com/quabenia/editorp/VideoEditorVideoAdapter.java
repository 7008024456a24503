/*
 * Backs a list of saved videos. The constructor copies parallel path and name lists into static
 * lists, and getView binds each row with a Glide thumbnail, its file name and three click
 * handlers. A tap on the row opens VideoViewActivity1 with the path, and the share icon sends the
 * file through a chooser. The delete icon hands the path and position back to the owning
 * VideoEditorVideoFrag, which confirms, deletes the file, then calls remove and
 * notifyDataSetChanged. Because videoList and nameList are static, every adapter instance reads
 * and clears the same two lists, and they must stay aligned index by index.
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

public class VideoEditorVideoAdapter extends BaseAdapter {

    public static String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA};
    public static String[] mediaColumns = {MediaStore.Video.Media._ID};
    /**
     * Row paths, shared by every instance; entry i here pairs with entry i of nameList.
     */
    public static ArrayList<String> videoList = new ArrayList<String>();
    public static ArrayList<String> nameList = new ArrayList<String>();
    /**
     * The last file a row handler acted on, overwritten on each click.
     */
    public static File f;
    int layoutResourceId;
    LayoutInflater infalter;
    ImageLoader imageLoader;
    int thumbWidth, thumbHeight;
    VideoEditorVideoFrag fragment;

    private final Context mContext;
    private LayoutInflater inflater;
    private Cursor cursor;
    int itemCount = 0;

    /**
     * Clearing before adding makes a second construction replace the rows rather than append to
     * them. The caller's lists are copied into the static ones, so later adds or removals on
     * videoPath or name don't reach the adapter.
     */
    public VideoEditorVideoAdapter(VideoEditorVideoFrag videoEditorVideoFrag, Context context, ImageLoader imageLoader, ArrayList<String> videoPath, ArrayList<String> name) {
        this.mContext = context;
        this.fragment = videoEditorVideoFrag;
        infalter = LayoutInflater.from(mContext);
        this.imageLoader = imageLoader;
        if (videoList.size() != 0) {
            videoList.clear();
        }

        if (nameList.size() != 0) {
            nameList.clear();

        }
        videoList.addAll(videoPath);
        nameList.addAll(name);
        // Half the screen width, so a 1080 px wide screen gives 540, and the height adds 73 to
        // that for 613.
        thumbWidth = mContext.getResources().getDisplayMetrics().widthPixels / 2;
        thumbHeight = thumbWidth + 73;

    }

    @Override
    public int getCount() {
        // The count follows videoList only, so nameList needs at least as many entries or getView
        // fails on nameList.get.
        return videoList.size();
    }

    @Override
    public Object getItem(int i) {
        return videoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so ids shift when a row above is removed.
        return i;
    }

    /**
     * Drops the path and its name, so the rows below keep their own names.
     */
    public void remove(int index) {
        // Callers must call notifyDataSetChanged afterward for the ListView to redraw, as
        // call_Edit does.
        videoList.remove(index);
        nameList.remove(index);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;


        // Only a freshly inflated row looks up its views; a recycled row reuses the holder stored
        // in its tag, so everything set below must be rebound on each call.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = infalter.inflate(R.layout.glen_valey_mycreate, parent, false);
            holder.ivVideoThumb = convertView.findViewById(R.id.imageViewIcon);
            holder.frameLayout = convertView.findViewById(R.id.VideoViewRelative);
            holder.file_name = convertView.findViewById(R.id.textViewName);
            // The cast needs mContext to be an Activity; any other Context throws
            // ClassCastException here.
            Utils.setFont((Activity) mContext, holder.file_name);
            holder.shareIcon = convertView.findViewById(R.id.shareIcon);
            holder.deleteIcon = convertView.findViewById(R.id.deleteIcon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        Uri videoUri = Uri.parse("file://" + videoList.get(position).toString());

        String filename = nameList.get(position);


        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.colorAccent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .delayBeforeLoading(100)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();



        String uri = videoUri.toString();

        // Glide decodes a frame of the local video as the thumbnail, shows a blue placeholder
        // until it is ready, then fades it in.
        Glide
                .with(mContext)
                .load(uri)
                .centerCrop()

                .placeholder(new ColorDrawable(Color.BLUE))

                .crossFade()
                .into(holder.ivVideoThumb);


        // Listeners are set anew on every bind, so a recycled row's handlers capture the current
        // position. After a removal, the refresh rebinds them with the shifted positions.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectedVideoPath = videoList.get(position).toString();
                f = new File(selectedVideoPath);
                // Records the tapped position in Utils.no before the activity starts.
                Utils.no = position;
                Intent intent = new Intent(mContext, VideoViewActivity1.class);
                intent.putExtra("videourl", f.getAbsolutePath());
                mContext.startActivity(intent);




            }
        });

        holder.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectedVideoPath = videoList.get(position).toString();
                f = new File(selectedVideoPath);

                File file = new File(f.getAbsolutePath());


                // From API 23 on, the file goes out as a content URI from FileProvider, which
                // needs a provider registered under this authority; older versions attach a plain
                // file URI instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_msg) + " " + mContext.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                    Uri apiURI = FileProvider.getUriForFile(mContext, "com.quabenia.editorp.provider", file);
                    share.setType("video/*");
                    share.putExtra(Intent.EXTRA_STREAM, apiURI);
                    mContext.startActivity(Intent.createChooser(share, "Share video using"));
                    return;
                }

                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_msg) + " " + mContext.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                Uri apiURI = Uri.fromFile(file);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, apiURI);
                mContext.startActivity(Intent.createChooser(share, "Share image using"));


            }
        });

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("", "btn press");
                String selectedVideoPath = videoList.get(position).toString();
                f = new File(selectedVideoPath);
                // The fragment owns the confirmation and the actual removal; this handler only
                // passes the path and the position bound to this row.
                fragment.call_Edit(f.getAbsolutePath(), position);


            }
        });


        // The duration is read on the UI thread on every bind. The retriever is released
        // afterward, whether reading succeeded or hit a RuntimeException.
        String filePath = videoList.get(position).toString();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            Uri fileUri = Uri.parse("file://" + filePath);
            retriever.setDataSource(mContext, fileUri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration comes back null, and parseLong then throws NumberFormatException,
            // which the catch below handles.
            long timeInmillisec = Long.parseLong(duration);
        } catch (RuntimeException e) {
            // A file with no readable duration keeps its row; the value isn't shown.
            Log.e("duration", e.toString());
        }
        try {
            retriever.release();
        } catch (IOException e) {
            Log.e("release", e.toString());
        }
        // The empty-string prefix turns a null name into the text null instead of failing.
        holder.file_name.setText("" + filename);

        return convertView;
    }

    /**
     * Holds a row's child views so rebinding skips findViewById.
     */
    private class ViewHolder {
        FrameLayout frameLayout;
        ImageView ivVideoThumb, shareIcon, deleteIcon;

        TextView file_name;

    }

}
