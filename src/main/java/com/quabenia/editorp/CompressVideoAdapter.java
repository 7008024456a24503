/*
 * Backs a list of video files in which each row shows a Glide thumbnail, the file name, and share
 * and delete icons. The constructor copies the fragment's path and name lists into the static
 * videoList and nameList. getView, the click listeners and remove all read those two lists by
 * position. Tapping a row opens VideoViewActivity1 with the path, and share sends the file through
 * a chooser. Delete hands the path and position to CompressVideoFrag.call_Edit, which deletes the
 * file and then calls remove and notifyDataSetChanged here. Because the lists are static, building
 * a new adapter replaces the rows any earlier one showed.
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

public class CompressVideoAdapter extends BaseAdapter {
    private final Context mContext;
    CompressVideoFrag fragment;
    LayoutInflater infalter;
    ImageLoader imageLoader;
    /**
     * Static, so it holds the file of the most recent row, share or delete tap across all
     * instances.
     */
    public static File f;
    /**
     * Static and shared by all instances; addAll copies the elements in, so removing a row here
     * leaves the fragment's own lists untouched.
     */
    public static ArrayList<String> videoList = new ArrayList<>();
    /**
     * Holds file names kept index-aligned with videoList.
     */
    public static ArrayList<String> nameList = new ArrayList<>();

    public static String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA};
    public static String[] mediaColumns = {MediaStore.Video.Media._ID};
    private Cursor cursor;
    private LayoutInflater inflater;
    int itemCount = 0;
    int columnWidth;
    int layoutResourceId;
    int thumbHeight;

    public CompressVideoAdapter(CompressVideoFrag fragment, Context c, ImageLoader imgLoader, ArrayList<String> arrFiles, ArrayList<String> arrNames) {
        mContext = c;
        this.fragment = fragment;
        infalter = LayoutInflater.from(mContext);
        imageLoader = imgLoader;
        // Clearing first drops rows left by an earlier adapter, so the lists mirror only the
        // arrays passed to this constructor.
        if (videoList.size() != 0) {
            videoList.clear();
        }
        if (nameList.size() != 0) {
            nameList.clear();
        }

        videoList.addAll(arrFiles);
        nameList.addAll(arrNames);

        columnWidth = mContext.getResources().getDisplayMetrics().widthPixels / 2;
        thumbHeight = columnWidth + 73;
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
     * Drops the path and the name at this index; callers must notify the adapter afterwards.
     */
    public void remove(int number) {

        // Both removals use the same index so paths and names stay paired; an index outside the
        // list throws IndexOutOfBoundsException before either list changes.
        videoList.remove(number);
        nameList.remove(number);

    }


    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        try {
            // Views are looked up once per inflated row and cached in the tag, so a recycled row
            // skips findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = infalter.inflate(R.layout.glen_valey_mycreate, parent, false);
                holder.ivVideoThumb = convertView.findViewById(R.id.imageViewIcon);
                holder.fl = convertView.findViewById(R.id.VideoViewRelative);
                holder.file_name = convertView.findViewById(R.id.textViewName);
                // Casts the context to Activity, so the adapter must be built with an Activity;
                // the fragment passes getActivity().
                Utils.setFont((Activity) mContext, holder.file_name);
                holder.shareIcon = convertView.findViewById(R.id.shareIcon);
                holder.deleteIcon = convertView.findViewById(R.id.deleteIcon);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            Uri myuri = Uri.parse("file://" + videoList.get(position).toString());
            String name = nameList.get(position);

            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.color.colorAccent).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100).displayer(new RoundedBitmapDisplayer(0)).build();

            // A blue colour fills the view until the image arrives, then it cross-fades in,
            // center-cropped.
            Glide.with(mContext).load(myuri.toString()).centerCrop().placeholder(new ColorDrawable(Color.BLUE)).crossFade().into(holder.ivVideoThumb);

            // Listeners are set again on every bind, so a recycled row acts on the position it now
            // shows, not the one it was inflated for.
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String videoPath = videoList.get(position).toString();
                    f = new File(videoPath);
                    // Utils.no receives the tapped position before the player activity starts.
                    Utils.no = position;
                    Intent willStart = new Intent(mContext, VideoViewActivity1.class);
                    willStart.putExtra("videourl", f.getAbsolutePath());
                    mContext.startActivity(willStart);
                }
            });
            holder.shareIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String videoPath = videoList.get(position).toString();
                    f = new File(videoPath);
                    File folder = new File(f.getAbsolutePath());

                    // From API 23 a FileProvider content URI is shared. Its authority must match a
                    // provider declared in the manifest, and a file outside that provider's
                    // configured paths makes getUriForFile throw IllegalArgumentException. Older
                    // versions share the raw file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_msg) + " " + mContext.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                        Uri photoURI = FileProvider.getUriForFile(mContext, "com.quabenia.editorp.provider", folder);
                        intent.setType("video/*");
                        intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                        mContext.startActivity(Intent.createChooser(intent, "Share video using"));

                    } else {
                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_msg) + " " + mContext.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                        Uri photoURI = Uri.fromFile(folder);
                        intent.setType("video/*");
                        intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                        mContext.startActivity(Intent.createChooser(intent, "Share image using"));
                    }
                }
            });
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Log.e("", "btn press");
                    String videoPath = videoList.get(position).toString();
                    f = new File(videoPath);
                    // The row is not removed here; the fragment first asks for confirmation and
                    // removes this position only after the file is deleted.
                    fragment.call_Edit(f.getAbsolutePath(), position);
                }
            });

            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(mContext, Uri.parse("file://" + videoList.get(position).toString()));
                String duration1 = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // A file without duration metadata gives null here, and parsing then throws.
                Long timeInmillisec = Long.parseLong(duration1);
            } catch (RuntimeException e) {
                // A file with no readable duration keeps its row; the value isn't shown.
                Log.e("duration", e.toString());
            }
            // Reached after both the success path and a caught RuntimeException, so the retriever
            // is released in either case.
            mmr.release();

            holder.file_name.setText("" + name);

        } catch (Throwable throwable) {
            // Any throwable from binding, checked or not, reaches the caller unchanged; rethrow
            // never returns, so the throw keyword only satisfies the compiler.
            throw rethrow(throwable);
        }
        return convertView;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets T be inferred as an unchecked type, so the original throwable
        // propagates without wrapping or a throws clause.
        throw ((T) thrown);
    }

    private class ViewHolder {
        ImageView ivVideoThumb;
        FrameLayout fl;
        TextView file_name;
        ImageView shareIcon;
        ImageView deleteIcon;
    }
}
