/*
 * Binds a list of saved video files to rows with a thumbnail, a name, and share and delete icons.
 * The rows come from two static lists shared by every instance, and the constructor refills them
 * from the caller's lists. Tapping a row opens VideoViewActivity1 on that file, and share sends
 * the file through the system chooser. Delete passes the path and position back to
 * FastVideoFrag.call_Edit.
 */
package com.quabenia.editorp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * Rows of the saved fast videos: thumbnail and name; a tap plays, the icons share and delete.
 */
public class FastVideoAdapter extends BaseAdapter {
    /** Paths, and the names shown at the same index. */
    public static ArrayList<String> videoList = new ArrayList<String>();
    public static ArrayList<String> nameList = new ArrayList<String>();
    private final Context mContext;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    FastVideoFrag fragment;

    public FastVideoAdapter(FastVideoFrag fragment, Context mContext, ImageLoader in, ArrayList<String> pathList, ArrayList<String> names) {
        this.mContext = mContext;
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(mContext);
        this.imageLoader = in;
        // Because the lists are static, clearing them before copying means a new adapter replaces
        // the rows of any earlier one.
        videoList.clear();
        nameList.clear();
        videoList.addAll(pathList);
        nameList.addAll(names);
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
     * Removes from both lists at the same index so each path keeps its name. The caller must
     * notify the list afterwards.
     */
    public void remove(int position) {
        videoList.remove(position);
        nameList.remove(position);
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        if (v == null) {
            v = inflater.inflate(R.layout.glen_valey_mycreate, parent, false);
            // The font is applied only when a row is inflated; a recycled row already has it.
            Utils.setFont((Activity) mContext, v.findViewById(R.id.textViewName));
        }
        // Listeners are set on every bind, recycled or not, so each one captures this row's
        // position and file rather than a previous row's.
        final File file = new File(videoList.get(position));
        Glide.with(mContext).load("file://" + file.getAbsolutePath()).centerCrop().crossFade().into((ImageView) v.findViewById(R.id.imageViewIcon));
        ((TextView) v.findViewById(R.id.textViewName)).setText(nameList.get(position));

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.no = position;
                mContext.startActivity(new Intent(mContext, VideoViewActivity1.class).putExtra("videourl", file.getAbsolutePath()));
            }
        });
        v.findViewById(R.id.shareIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_msg) + " " + mContext.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                intent.setType("video/*");
                // From API 23 (M) the file is shared through the FileProvider authority given
                // here, and getUriForFile throws if no provider with that authority is declared.
                // Below API 23, a plain file uri is sent.
                intent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? FileProvider.getUriForFile(mContext, "com.quabenia.editorp.provider", file) : Uri.fromFile(file));
                mContext.startActivity(Intent.createChooser(intent, "Share video using"));
            }
        });
        v.findViewById(R.id.deleteIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.call_Edit(file.getAbsolutePath(), position);
            }
        });
        return v;
    }
}
