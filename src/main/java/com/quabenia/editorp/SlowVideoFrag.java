/*
 * Lists the app's saved slow-motion MP4 videos and lets the user delete one. onCreateView resets
 * the two shared static lists, sets up the global image loader and starts loadCursordata. Its
 * background step runs getVideo to scan the folder, and onPostExecute reverses both lists and
 * attaches a SlowVideoAdapter only when something was found. call_Edit is the delete path: after
 * the user confirms, it removes the file from storage and then the row from the adapter.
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

public class SlowVideoFrag extends Fragment {

    Context context;
    /**
     * Static and shared with whatever reads them; arrFiles holds absolute paths and arrNames the
     * file names at the same indices.
     */
    public static ArrayList<String> arrFiles = new ArrayList<>();
    public static ArrayList<String> arrNames = new ArrayList<>();
    ListView listView;
    SlowVideoAdapter selectVideoAdapter;
    ImageLoader imgLoader;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.glen_valey_slow_video_fragment, container, false);
        // New list objects are created each time the view is built, so entries from an earlier
        // visit don't carry over; the static fields are replaced rather than cleared.
        arrFiles = new ArrayList<>();
        arrNames = new ArrayList<>();
        // context is saved before the scan starts because getVideo, run on a background thread,
        // reads string resources through it.
        context = getActivity();

        // The loader is set up before the task runs, because onPostExecute hands imgLoader to the
        // adapter.
        initImageLoader();
        listView = view.findViewById(R.id.lvImageList);
        new loadCursordata().execute();
        return view;
    }
    /**
     * Shows a confirm dialog for deleting videopath; pos must be that path's row index in the
     * adapter. The row is removed only when the file existed and File.delete returned true, so a
     * failed delete leaves the list unchanged. selectVideoAdapter must already be set, which
     * happens only when the scan found at least one video.
     */
    public void call_Edit(final String videopath, final int pos) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.glen_valey_delete_video_dialog);

        ImageView tvCancel = dialog.findViewById(R.id.tvCancel);
        ImageView tvok = dialog.findViewById(R.id.tvok);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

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
                File file = new File(videopath);
                if (file.exists()) {
                    if (file.delete()) {
                        selectVideoAdapter.remove(pos);
                        selectVideoAdapter.notifyDataSetChanged();
                    }
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Runs the folder scan off the main thread; the Boolean result is always true and isn't read.
     */
    class loadCursordata extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            getVideo();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean res) {
            // Both lists are reversed together so each path and its name stay at the same index.
            Collections.reverse(arrFiles);
            Collections.reverse(arrNames);
            // With no videos, no adapter is attached and the list view stays empty.
            if (arrFiles.size() != 0) {
                selectVideoAdapter = new SlowVideoAdapter(SlowVideoFrag.this, context, imgLoader, arrFiles, arrNames);
                listView.setAdapter(selectVideoAdapter);
            }
        }
    }

    /**
     * Rebuilds both lists from the folder <external storage>/<app_name>/<v_slow>. A missing folder
     * or a null result from listFiles leaves the lists empty.
     */
    public void getVideo() {
        arrFiles.clear();
        arrNames.clear();
        File newdir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name) + "/" + context.getResources().getString(R.string.v_slow));
        if (newdir.exists()) {
            File[] files = newdir.listFiles();
            if (files != null) {
                for (File file : files) {
                    // Keeps names ending in "mp4" whose size in whole kilobytes is over 10. For
                    // example, 11,000 bytes gives 10 and is skipped, while 11,264 bytes gives 11
                    // and is kept.
                    if (file.getName().endsWith("mp4") && file.length() / 1024 > 10) {
                        arrFiles.add(file.getAbsolutePath());
                        arrNames.add(file.getName());
                    }
                }
            }
        }
    }

    /**
     * Configures the shared ImageLoader singleton with memory and disk caching, and clears each
     * view before it loads.
     */
    private void initImageLoader() {
        imgLoader = ImageLoader.getInstance();
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        imgLoader.init(config);
    }
}
