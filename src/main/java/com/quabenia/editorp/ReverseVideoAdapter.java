/*
 * Backs a ListView of saved videos whose paths and display names live in two static, index-aligned
 * lists that the constructor refills from its arguments. getView binds each row to a Glide
 * thumbnail and the file name, then wires three actions. Tapping the row opens VideoViewActivity1
 * with the path, and the share icon sends the file through a system chooser. The delete icon
 * passes the path and position to ReverseVideoFrag.call_Edit, which asks for confirmation, deletes
 * the file and then calls remove. Because the lists are static, constructing a new adapter changes
 * the data that every instance reads.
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
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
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

public class ReverseVideoAdapter extends BaseAdapter {

    private final Context mContext;
    private LayoutInflater inflater;
    private Cursor cursor;
    ImageLoader imageLoader;
    LayoutInflater infalter;
    int layoutResourceId;
    int thumbHeight;
    int halfWidth;
    /**
     * Set to the file of whichever row was last tapped, shared or marked for delete; being static,
     * any instance overwrites it.
     */
    public static File f;

    /**
     * Absolute paths, kept index-aligned with nameList. The two lists must always be changed
     * together, or the names shown will drift from the files they belong to.
     */
    public static ArrayList<String> videoList = new ArrayList<>();
    public static ArrayList<String> nameList = new ArrayList<>();

    public static String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA};
    public static String[] mediaColumns = {MediaStore.Video.Media._ID};
    int itemCount = 0;
    ReverseVideoFrag fragment;


    /**
     * Clears the static lists before copying, so afterwards they hold exactly list and names in
     * the given order; the two arguments must have equal length and matching order for rows to
     * show the right names.
     */
    public ReverseVideoAdapter(ReverseVideoFrag fragment, Context context, ImageLoader imageLoader, ArrayList<String> list, ArrayList<String> names) {
        mContext = context;
        this.fragment = fragment;
        infalter = LayoutInflater.from(mContext);
        this.imageLoader = imageLoader;
        if (videoList.size() != 0) {
            videoList.clear();
        }
        if (nameList.size() != 0) {
            nameList.clear();
        }
        videoList.addAll(list);
        nameList.addAll(names);
        // halfWidth is half the screen width in pixels and thumbHeight adds 73 to it, so a
        // 1080-pixel-wide display gives 540 and 613.
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        halfWidth = metrics.widthPixels / 2;
        thumbHeight = halfWidth + 73;
    }

    public int getCount() {
        return videoList.size();
    }

    public Object getItem(int position) {
        return videoList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Removes the path and the name together.
     */
    public void remove(int position) {
        // Both removals use the same index, and ArrayList shifts every later entry down by one, so
        // the rows after position move up together; a position outside 0 to size-1 throws
        // IndexOutOfBoundsException.
        videoList.remove(position);
        nameList.remove(position);

    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // Child views are looked up only for a newly inflated row; a recycled convertView already
        // carries its ViewHolder as its tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = infalter.inflate(R.layout.glen_valey_mycreate, parent, false);
            holder.ivVideoThumb = convertView.findViewById(R.id.imageViewIcon);
            holder.frameLayout = convertView.findViewById(R.id.VideoViewRelative);
            holder.file_name = convertView.findViewById(R.id.textViewName);
            // The cast requires the adapter's Context to be an Activity; any other Context throws
            // ClassCastException on the first new row.
            Utils.setFont((Activity) mContext, holder.file_name);

            holder.shareIcon = convertView.findViewById(R.id.shareIcon);
            holder.deleteIcon = convertView.findViewById(R.id.deleteIcon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Uri uri = Uri.parse("file://" + videoList.get(position).toString());
        String title = nameList.get(position);

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.colorAccent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .delayBeforeLoading(100)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();
        // Glide loads from the file URI, crops the image to fill the ImageView, shows a solid blue
        // drawable until the load finishes and fades the result in; loading into the same
        // ImageView replaces the earlier request of a recycled row.
        Glide.with(mContext).load(uri.toString()).centerCrop().placeholder(new ColorDrawable(Color.BLUE)).crossFade().into(holder.ivVideoThumb);
        // Listeners are set again on every bind, so a recycled row acts on the position it was
        // last bound to, which is captured as the final parameter.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String originalVideo;
                originalVideo = videoList.get(position).toString();
                f = new File(originalVideo);
                Utils.no = position;
                Intent intent = new Intent(mContext, VideoViewActivity1.class);
                intent.putExtra("videourl", f.getAbsolutePath());
                mContext.startActivity(intent);

            }
        });
        // The path is read again at click time and sent as a video stream, with a text message
        // built from the share string, the app name and a store listing link for this package.
        holder.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String originalVideo;
                originalVideo = videoList.get(position).toString();
                f = new File(originalVideo);

                File mediaFile = new File(f.getAbsolutePath());

                String message = mContext.getString(R.string.share_msg)+" "+mContext.getString(R.string.app_name)
                        + " https://play.google.com/store/apps/details?id="+mContext.getPackageName();

                // From API 23 the file is exposed through FileProvider under this authority, which
                // must match a provider declared in the manifest; getUriForFile throws
                // IllegalArgumentException for a file outside its configured paths. Older releases
                // get a plain file URI.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                    Uri photoURI = FileProvider.getUriForFile(mContext, "com.quabenia.editorp.provider", mediaFile);
                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                    mContext.startActivity(Intent.createChooser(shareIntent, "Share video using"));
                } else {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                    Uri photoURI = Uri.fromFile(mediaFile);
                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                    mContext.startActivity(Intent.createChooser(shareIntent, "Share image using"));
                }

            }
        });

        // Nothing is deleted here; the fragment shows a confirmation dialog and calls remove only
        // after the file is gone from disk.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("", "btn press");
                String originalVideo;
                originalVideo = videoList.get(position).toString();
                f = new File(originalVideo);
                fragment.call_Edit(f.getAbsolutePath(), position);
            }
        });

        // A retriever is opened on every bind, so scrolling reads the metadata of each row that
        // comes into view.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mContext, Uri.parse("file://" + videoList.get(position).toString()));
            String time = retriever.extractMetadata(retriever.METADATA_KEY_DURATION);
            long duration = Long.parseLong(time);
        } catch (RuntimeException e) {
            // A file with no readable duration keeps its row; the value isn't shown.
            Log.e("duration", e.toString());
        }
        // Release sits in its own try, so the retriever is freed even when reading the duration
        // failed, and catching Exception covers both the checked and the runtime failures of
        // release.
        try {
            retriever.release();
        } catch (Exception e) {
            // release() declares IOException from API 29 on
        }

        // Concatenating with an empty string means a null name shows as the text "null" instead of
        // throwing.
        holder.file_name.setText("" + title);

        return convertView;


    }

    /**
     * Holds the child views of one row so that a recycled row skips repeated findViewById calls.
     */
    private class ViewHolder {
        ImageView ivVideoThumb;
        FrameLayout frameLayout;
        TextView file_name;
        ImageView shareIcon;
        ImageView deleteIcon;
    }
}
