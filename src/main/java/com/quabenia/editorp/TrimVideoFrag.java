/*
 * Lists the trimmed MP4 videos found in the app's trim folder on external storage and lets the
 * user delete one. onCreateView resets the shared lists, sets up the image loader and starts
 * loadCursordata. That task fills the lists off the main thread through getVideo, then on the main
 * thread reverses them and binds a TrimVideoAdapter if any video was found. call_Edit asks for
 * confirmation in a dialog and, on OK, deletes the file and removes the row at the given position
 * from that adapter.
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

public class TrimVideoFrag extends Fragment {

    /**
     * Parallel lists: arrFiles holds absolute paths and arrNames holds file names, and the same
     * index refers to the same file. Both are static and replaced each time the view is created.
     */
    public static ArrayList<String> arrFiles = new ArrayList<String>();
    public static ArrayList<String> arrNames = new ArrayList<String>();
    ListView listView;
    TrimVideoAdapter selectVideoAdapter;
    ImageLoader imgLoader;
    Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.glen_valey_trim_video_fragment, container, false);
        arrFiles = new ArrayList<String>();
        arrNames = new ArrayList<String>();
        context = getActivity();
        // This must run before the task starts, because onPostExecute hands imgLoader to the
        // adapter.
        initImageLoader();


        listView = v.findViewById(R.id.lvImageList);

        // The folder scan runs in the background, so the list has no adapter until onPostExecute
        // sets one.
        new loadCursordata().execute();
        return v;
    }

    /**
     * pos must be the row's index in the adapter. The row is removed only when the file exists and
     * delete() succeeds, so a failed delete leaves the list unchanged.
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
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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
     * Runs on the AsyncTask worker thread and clears both lists first. It then fills them in the
     * order listFiles returns, which is not guaranteed to be sorted.
     */
    public void getVideo() {
        arrFiles.clear();
        arrNames.clear();

        // The folder is <external storage>/<app_name>/<v_trim>, the same folder
        // TrimmerActivity.make writes to.
        File file = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name) + "/" + context.getResources().getString(R.string.v_trim));
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    // The suffix test is case-sensitive and has no dot, so "clip.MP4" is skipped
                    // while any name ending in "mp4" is kept.
                    if (f.getName().endsWith("mp4")) {
                        // skip files of 10 KB or less
                        if (f.length() / 1024 > 10) {
                            // Integer division decides the size check: 11,263 bytes gives 10 and
                            // is skipped, 11,264 gives 11 and is kept. Both lists grow together,
                            // so their indexes stay aligned.
                            arrFiles.add(f.getAbsolutePath());
                            arrNames.add(f.getName());
                        }
                    }
                }
            }

        }

    }

    /**
     * Wraps getVideo in the background; its Boolean result is always true and is never read.
     */
    class loadCursordata extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Void... data) {
            getVideo();
            return true;
        }


        @Override
        protected void onPostExecute(Boolean result) {
            // Reversing both lists keeps them aligned and flips the listing order that getVideo
            // produced.
            Collections.reverse(arrFiles);
            Collections.reverse(arrNames);
            // When no video passed the filters, no adapter is created or set.
            if (arrFiles.size() != 0) {
                selectVideoAdapter = new TrimVideoAdapter(TrimVideoFrag.this , context, imgLoader, arrFiles, arrNames);
                listView.setAdapter(selectVideoAdapter);
            }

        }
    }


    /**
     * Configures the shared ImageLoader singleton with memory and disk caching, and clears each
     * view before a load. It is called again on every onCreateView.
     */
    private void initImageLoader() {

        imgLoader = ImageLoader.getInstance();

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity()).defaultDisplayImageOptions(defaultOptions).build();
        imgLoader.init(config);
    }
}
