/*
 * Lists the larger mp4 files of one output folder and lets the user delete them. onCreateView
 * makes new static path and name lists, sets up the shared image loader and starts a background
 * task. getVideo fills the lists on that task, then onPostExecute reverses them and builds a
 * MuteVideoAdapter over them. Delete taps from the adapter reach call_Edit with the file's path
 * and row index.
 */
package com.quabenia.editorp;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the mp4 files in the app's mute output folder and deletes one after the user confirms.
 */
public class MuteVideoFrag extends Fragment {
    /**
     * Paths and names at the same index describe one file; both lists are static.
     */
    public static ArrayList<String> arrFiles = new ArrayList<>();
    public static ArrayList<String> arrNames = new ArrayList<>();
    MuteVideoAdapter selectVideoAdapter;
    ListView listView;
    Context context;
    ImageLoader imgLoader;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.glen_valey_mute_video_fragment, container, false);
        // Fresh lists are made for each view, because getVideo only appends and never clears.
        arrFiles = new ArrayList<>();
        arrNames = new ArrayList<>();
        context = getActivity();
        imgLoader = ImageLoader.getInstance();
        imgLoader.init(new ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true).build()).build());
        listView = view.findViewById(R.id.lvImageList);
        new loadCursordata().execute();
        return view;
    }

    /** Asks first; the row goes only when the file is really deleted. */
    public void call_Edit(final String videopath, final int pos) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.glen_valey_delete_video_dialog);
        ImageView tvCancel = dialog.findViewById(R.id.tvCancel);
        ImageView tvok = dialog.findViewById(R.id.tvok);
        dialog.show();
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tvok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // A false result means the file is still there, so the row stays.
                if (new File(videopath).delete()) {
                    selectVideoAdapter.remove(pos);
                    selectVideoAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /** The mp4 files over 10 KB in <ext>/<app_name>/<v_mute>. */
    public void getVideo() {
        // The folder path is built from string resources under external storage. listFiles returns
        // null when the folder does not exist, and the lists then stay empty.
        File[] files = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name) + "/" + context.getString(R.string.v_mute)).listFiles();
        if (files != null) {
            for (File file : files) {
                // endsWith("mp4") needs no dot, so any name ending in those letters passes. The
                // size test uses whole kilobytes: 11000 bytes gives 10 and is dropped, while 11264
                // bytes gives 11 and is kept.
                if (file.getName().endsWith("mp4") && file.length() / 1024 > 10) {
                    arrFiles.add(file.getAbsolutePath());
                    arrNames.add(file.getName());
                }
            }
        }
    }

    class loadCursordata extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            getVideo();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Both lists are reversed together so each path stays paired with its name.
            Collections.reverse(arrFiles);
            Collections.reverse(arrNames);
            // An empty folder leaves the list view without an adapter.
            if (arrFiles.size() != 0) {
                selectVideoAdapter = new MuteVideoAdapter(MuteVideoFrag.this, context, imgLoader, arrFiles, arrNames);
                listView.setAdapter(selectVideoAdapter);
            }
        }
    }
}
