/*
 * Backs GifFrag's list of saved GIF files. The constructor copies the fragment's paths and names
 * into this class's static lists. getView binds each row to its name and to an animated preview
 * that Glide loads from a file URI. Tapping a row opens GifPlayer with the path in the "videourl"
 * extra, and the share icon sends the file through a chooser. The delete icon passes the path and
 * position to GifFrag.call_Edit, which calls remove and notifyDataSetChanged after the file is
 * deleted. Paths and names stay aligned by index throughout.
 */
package com.quabenia.editorp;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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

/**
 * Grid adapter over saved GIFs. videoList and nameList are static, so every instance shares one
 * copy, and the constructor overwrites whatever the last adapter held.
 */
public class GifAdapter extends BaseAdapter {
    public static File f;
    public static String[] mediaColumns = {MediaStore.Video.Media._ID};
    public static String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA};
    public static ArrayList<String> videoList = new ArrayList<String>();
    public static ArrayList<String> nameList = new ArrayList<String>();
    int itemCount = 0;
    int itemHeight;
    int itemWidth;
    LayoutInflater infalter;
    int layoutResourceId;
    GifFrag fragment;
    ImageLoader imageLoader;
    private final Context mContext;
    private Cursor cursor;
    private LayoutInflater inflater;

    public GifAdapter(GifFrag fragment, Context c, ImageLoader imageLoader, ArrayList<String> arrFiles, ArrayList<String> arrNames) {
        this.mContext = c;
        this.fragment = fragment;
        this.infalter = LayoutInflater.from(this.mContext);

        this.imageLoader = imageLoader;

        // Clearing before addAll means the lists hold only this call's entries, not a union of
        // every adapter built so far.
        if (videoList.size() != 0) {
            videoList.clear();
        }

        if (nameList.size() != 0) {
            nameList.clear();
        }

        this.videoList.addAll(arrFiles);
        this.nameList.addAll(arrNames);

        // The width is half the screen width and the height adds 73 pixels to it, so a screen 1080
        // pixels wide gives 540 and 613.
        this.itemWidth = (this.mContext.getResources().getDisplayMetrics().widthPixels / 2);
        this.itemHeight = (73 + this.itemWidth);
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public Object getItem(int i) {
        return videoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids equal positions, so an item's id shifts after remove.
        return i;
    }

    /**
     * Removes the path and the name, so names after pos stay with their paths.
     */
    public void remove(int pos) {
        videoList.remove(pos);
        nameList.remove(pos);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v;
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder in its tag, so views are looked up by id
        // only when a row is first inflated.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            v = infalter.inflate(R.layout.glen_valey_gif, parent, false);
            viewHolder.ivVideoThumb = v.findViewById(R.id.imageViewIcon);
            viewHolder.fl = v.findViewById(R.id.VideoViewRelative);
            viewHolder.file_name = v.findViewById(R.id.textViewName);
            viewHolder.shareIcon = v.findViewById(R.id.shareIcon);
            viewHolder.deleteIcon = v.findViewById(R.id.deleteIcon);
            v.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
            v = convertView;
        }

        Uri imageUri = Uri.parse(
                (new StringBuilder("file://")).append(
                        videoList.get(position).toString()).toString());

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

        // asGif makes Glide decode the file as an animated GIF instead of a still bitmap, so the
        // preview animates in the row.
        Glide.with(mContext).load(
                (new StringBuilder("file://")).append(
                        videoList.get(position).toString()).toString()).asGif().into(viewHolder.ivVideoThumb);

        v.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // f is static and overwritten on every tap. The path goes to GifPlayer, which
                // reads the "videourl" extra in onCreate.
                f = new File(videoList.get(position).toString());
                Utils.no = position;
                Intent intent = new Intent(mContext, GifPlayer.class);
                intent.putExtra("videourl", f.getAbsolutePath());
                mContext.startActivity(intent);
            }
        });

        viewHolder.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                f = new File(videoList.get(position).toString());
                File file = new File(f.getAbsolutePath());
                // On API 23 and above the file is shared as a content URI from FileProvider. Its
                // authority must match a provider declared in the manifest, and getUriForFile
                // throws IllegalArgumentException for files outside that provider's configured
                // paths. Older versions send a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_msg) + " " + mContext.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                    Uri photoURI = FileProvider.getUriForFile(mContext, "com.quabenia.editorp.provider", file);
                    share.setType("image/gif");
                    share.putExtra(Intent.EXTRA_STREAM, photoURI);
                    mContext.startActivity(Intent.createChooser(share, "Share video using"));
                } else {
                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_msg) + " " + mContext.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                    Uri uri = Uri.fromFile(file);
                    share.setType("image/gif");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    mContext.startActivity(Intent.createChooser(share, "Share image using"));
                }
            }
        });

        viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Log.e("", "btn press");
                // Nothing is deleted here. GifFrag.call_Edit asks for confirmation, then calls
                // remove on this adapter with the same position.
                f = new File(videoList.get(position).toString());
                fragment.call_Edit(f.getAbsolutePath(), position);

            }
        });

        // Concatenating with "" turns a null name into the text "null" instead of throwing.
        viewHolder.file_name.setText("" + filename);

        return v;
    }

    /**
     * Holds a row's child views so getView can reach them through the row's tag.
     */
    private class ViewHolder {
        FrameLayout fl;
        ImageView ivVideoThumb;
        ImageView deleteIcon, shareIcon;
        TextView file_name;
    }

}
