/*
 * Backs a list of saved videos for SlowVideoFrag, showing a Glide thumbnail and a name in each
 * row, with open, share and delete actions. Paths and names live in static lists that the
 * constructor refills, so each new adapter replaces what every reader of those lists sees. The two
 * lists must stay equal in length and aligned by index, which remove preserves. getView reuses
 * rows through ViewHolder and rebinds the listeners each time. The listeners store the chosen file
 * in the static selectedFile before opening a player, sharing, or handing deletion to the
 * fragment.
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

public class SlowVideoAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Static and shared: each new adapter replaces its contents, so it does not hold per-instance
     * data.
     */
    public static ArrayList<String> videoList = new ArrayList<String>();
    /**
     * Display names, kept parallel to videoList by index.
     */
    public static ArrayList<String> nameList = new ArrayList<String>();
    int itemHeight;
    private Cursor cursor;
    /**
     * Last file tapped for open, share or delete. It is static, so other classes can read it.
     */
    public static File selectedFile;
    private LayoutInflater inflater;
    ImageLoader imageLoader;
    int layoutResourceId;
    LayoutInflater infalter;
    int itemCount = 0;
    public static String[] thumbColumns = {
            MediaStore.Video.Thumbnails.DATA
    };
    public static String[] mediaColumns = {
            MediaStore.Video.Media._ID
    };
    SlowVideoFrag fragment;
    int halfWidth;
    public SlowVideoAdapter(SlowVideoFrag fragment, Context mContext, ImageLoader in, ArrayList<String> pathList, ArrayList<String> names) {
        this.mContext = mContext;
        this.fragment = fragment;
        this.infalter = LayoutInflater.from(this.mContext);

        this.imageLoader = in;
        // Clearing and then calling addAll copies the elements of the caller's lists. Later
        // changes to pathList or names don't reach the adapter.
        if (videoList.size() != 0) {
            videoList.clear();
        }
        if (nameList.size() != 0) {
            nameList.clear();
        }
        videoList.addAll(pathList);
        nameList.addAll(names);


        // Half the screen width. Row height is that plus 73: 613 px on a 1080 px wide screen.
        halfWidth = (mContext.getResources().getDisplayMetrics().widthPixels / 2) ;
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

        // The row id is the position, so ids shift after remove.
        return position;
    }

    /**
     * Removes from both lists at the same index so names stay aligned with paths. It does not call
     * notifyDataSetChanged itself.
     */
    public void remove(int position) {
        videoList.remove(position);
        nameList.remove(position);
    }

    @Override
    public View getView(final int position, View v,
                        ViewGroup parent) {


        ViewHolder holder;
        // Child views are looked up only for newly inflated rows. Recycled rows take their holder
        // back from the tag.
        if (v == null) {
            holder = new ViewHolder();
            v = infalter.inflate(R.layout.glen_valey_mycreate, parent, false);
            holder.ivVideoThumb = v.findViewById(R.id.imageViewIcon);
            holder.fl = v.findViewById(R.id.VideoViewRelative);
            holder.file_name = v.findViewById(R.id.textViewName);
            Utils.setFont((Activity) mContext, holder.file_name);
            holder.shareIcon = v.findViewById(R.id.shareIcon);
            holder.deleteIcon = v.findViewById(R.id.deleteIcon);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        Uri videoUri = Uri.parse("file://" + videoList.get(position).toString());
        String videoName = nameList.get(position);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.colorAccent)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100)
                .displayer(new RoundedBitmapDisplayer(0)).build();
        Glide.with(mContext).load(videoUri.toString()).centerCrop().placeholder(new ColorDrawable(Color.BLUE)).crossFade().into(holder.ivVideoThumb);

        // Listeners are set on every bind, so a recycled row captures its current position rather
        // than the one it was inflated for.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sdPath = videoList.get(position).toString();
                selectedFile = new File(sdPath);
                // Stores the tapped index in Utils.no, then opens the player with the absolute
                // path.
                Utils.no = position;
                Intent showVideoIntent = new Intent(mContext, VideoViewActivity1.class);
                showVideoIntent.putExtra("videourl", selectedFile.getAbsolutePath());
                mContext.startActivity(showVideoIntent);

            }
        });
        holder.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String sdPath = videoList.get(position).toString();
                selectedFile = new File(sdPath);
                File pathToMyAttachedFile = new File(selectedFile.getAbsolutePath());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    String shareBody = mContext.getString(R.string.share_msg) + " " + mContext.getString(R.string.app_name) + " " + "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    Uri photoURI = FileProvider.getUriForFile(mContext, "com.quabenia.editorp.provider", pathToMyAttachedFile);
                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                    mContext.startActivity(Intent.createChooser(shareIntent, "Share video using"));


                } else {
                    final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    String shareBody = mContext.getString(R.string.share_msg) + " " + mContext.getString(R.string.app_name) + " " + "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    Uri uri = Uri.fromFile(pathToMyAttachedFile);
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
                String sdPath = videoList.get(position).toString();
                selectedFile = new File(sdPath);
                // The fragment does the deletion and receives both the path and the row index.
                fragment.call_Edit(selectedFile.getAbsolutePath(), position);
            }
        });

        // Opens the file only to read its duration. The value is discarded, and the retriever is
        // released below.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mContext, Uri.parse("file://" + videoList.get(position).toString()));
            long timeInMillisec = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            // A file with no readable duration keeps its row; the value isn't shown.
            Log.e("duration", e.toString());
        }
        try {
            retriever.release();
        } catch (Exception e) {
            // release() declares IOException from API 29 on
        }

        holder.file_name.setText("" + videoName);
        return v;
    }

    /**
     * Holds a row's child views so that recycled rows skip findViewById.
     */
    private class ViewHolder {

        ImageView ivVideoThumb, deleteIcon, shareIcon;
        TextView file_name;
        FrameLayout fl;
    }


}
