/*
 * Lists the reversed-video folder on external storage and shows it through a ReverseVideoAdapter.
 * onCreateView resets the static path and name lists and starts loadCursordata. Its doInBackground
 * fills the lists through getVideo on a worker thread. Its onPostExecute reverses both lists on
 * the main thread and, when any file was found, builds the adapter and sets it on the list.
 * call_Edit is the adapter's delete callback: it confirms with a dialog and removes the row only
 * once the file is gone from disk.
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

public class ReverseVideoFrag extends Fragment {

    public static ArrayList<String> arrFiles = new ArrayList<String>();
    public static ArrayList<String> arrNames = new ArrayList<String>();
    Context context;
    ListView listView;
    ReverseVideoAdapter selectVideoAdapter;
    ImageLoader imgLoader;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.glen_valey_reverse_video_fragment, container, false);
        // Fresh lists replace whatever an earlier view of this fragment left in the static fields
        // before the background scan begins.
        arrFiles = new ArrayList<String>();
        arrNames = new ArrayList<String>();
        // getVideo reads context on the worker thread, so it has to be set before the task is
        // executed.
        context = getActivity();

        initImageLoader();
        listView = view.findViewById(R.id.lvImageList);
        new loadCursordata().execute();
        return view;
    }


    class loadCursordata extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            getVideo();
            return true;
        }


        @Override
        protected void onPostExecute(Boolean result) {
            // newest files first
            Collections.reverse(arrFiles);
            // Both lists get the same reversal, which keeps path i and name i describing the same
            // file.
            Collections.reverse(arrNames);
            // With no matching files no adapter is set, so the ListView stays empty and
            // selectVideoAdapter stays null.
            if (arrFiles.size() != 0) {
                selectVideoAdapter = new ReverseVideoAdapter(ReverseVideoFrag.this, context, imgLoader, arrFiles, arrNames);

                listView.setAdapter(selectVideoAdapter);

            }
        }

    }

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

        // The row is removed only when the file existed and File.delete returned true; a failed
        // delete leaves both the file and its row in place.
        tvok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                File imgFile = new File(videopath);
                if (imgFile.exists()) {
                    if (imgFile.delete()) {
                        selectVideoAdapter.remove(pos);
                        selectVideoAdapter.notifyDataSetChanged();
                    }
                }
                dialog.dismiss();
            }
        });
    }
    /**
     * Fills arrFiles and arrNames from the app folder. This runs on a worker thread and writes to
     * the static lists.
     */
    public void getVideo() {
        arrFiles.clear();
        arrNames.clear();
        // The folder is named by the v_reverse string, inside a folder named after the app, under
        // the external storage root.
        final File dir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name) + "/"+context.getResources().getString(R.string.v_reverse));
        // listFiles returns null when dir is missing or is not a directory; the null check below
        // handles that case.
        final File list[] = dir.listFiles();
        if (dir.exists()) {
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    // mp4 files larger than 10 KB only
                    if ((list[i].getName().endsWith("mp4")) && ((list[i].length() / 1024) > 10)) {
                        arrFiles.add(list[i].getAbsolutePath());
                        arrNames.add(list[i].getName());
                    }
                }
            }
        }

    }
    /**
     * Sets up the shared ImageLoader singleton with memory and disk caching, and with views reset
     * before each load.
     */
    private void initImageLoader() {

        //--- Image Loader intialization start from here-------
        imgLoader = ImageLoader.getInstance();
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true).build();
        ImageLoaderConfiguration imageLoaderConfiguration = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(getActivity())
                .defaultDisplayImageOptions(defaultOptions).build();
        imgLoader.init(imageLoaderConfiguration);
        //--- Image Loader intialization end here-------

    }
}
