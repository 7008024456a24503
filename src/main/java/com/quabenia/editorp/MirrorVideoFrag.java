/*
 * Lists the mp4 files in the app's mirror folder on external storage and lets the user delete
 * them. onCreateView resets the lists, sets up the shared ImageLoader and starts loadCursordata,
 * which scans the folder in the background. On the UI thread it then reverses both lists together
 * and builds the adapter only when something was found. The adapter's delete icon calls call_Edit,
 * which confirms through a dialog before deleting.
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

public class MirrorVideoFrag extends Fragment {
    ListView listView;
    ImageLoader imgLoader;
    MirrorVideoAdapter selectVideoAdapter;
    Context context;
    /**
     * Replaced with fresh lists on each onCreateView; the adapter copies their contents, so
     * changing these later doesn't change the rows.
     */
    public static ArrayList<String> arrFiles = new ArrayList<>();
    public static ArrayList<String> arrNames = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.glen_valey_mirror_video_fragment,container,false);
        arrFiles = new ArrayList<>();
        arrNames = new ArrayList<>();
        context = getActivity();
        initImageLoader();
        listView = view.findViewById(R.id.lvImageList);

        new loadCursordata().execute();
        return view;
    }
    /**
     * pos is the adapter index of the row. The row is removed only if the file exists and delete()
     * returns true, so a failed delete leaves the list as it was.
     */
    public void call_Edit(final String videopath, final int pos) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.glen_valey_delete_video_dialog);
        ImageView cancelView = dialog.findViewById(R.id.tvCancel);
        ImageView okView = dialog.findViewById(R.id.tvok);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        okView.setOnClickListener(new View.OnClickListener() {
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

    public void getVideo() {
        arrFiles.clear();
        arrNames.clear();
        // The folder is <external storage root>/<app_name>/<v_mirror>, with both names taken from
        // string resources.
        File file = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name) + "/" + context.getResources().getString(R.string.v_mirror));
        if (file.exists()) {
            File files[] = file.listFiles();
            if (files != null) {
                for (File f : files) {

                    // A plain suffix check: it is case-sensitive and needs no dot, so "clip.MP4"
                    // is skipped and "clipmp4" is kept.
                    if (f.getName().endsWith("mp4")) {
                        // Integer division in KB, so a file needs at least 11264 bytes: 11263/1024
                        // gives 10, which fails, and 11264/1024 gives 11, which passes.
                        if ((f.length() / 1024) > 10) {
                            arrFiles.add(f.getAbsolutePath());
                            arrNames.add(f.getName());
                        }
                    }
                }
            }
        }
    }

    /**
     * getVideo fills the static lists off the UI thread; onPostExecute then touches the views on
     * the UI thread.
     */
    class loadCursordata extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            getVideo();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Both lists are reversed together so their indexes stay paired.
            Collections.reverse(arrFiles);
            Collections.reverse(arrNames);
            // With no files, no adapter is set, so the list stays empty and selectVideoAdapter
            // stays null.
            if (arrFiles.size() != 0) {
                selectVideoAdapter = new MirrorVideoAdapter(MirrorVideoFrag.this,context, imgLoader, arrFiles,arrNames);
                listView.setAdapter(selectVideoAdapter);
            }
        }
    }


    /**
     * Initializes the ImageLoader singleton with in-memory and disk caching and with each view
     * reset before loading; the instance is passed to each adapter.
     */
    private void initImageLoader() {

        imgLoader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .defaultDisplayImageOptions(options)
                .build();
        imgLoader.init(config);
    }
}
