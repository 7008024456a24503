/*
 * Lists video files from one app folder on external storage and lets the user delete them after
 * confirming. onCreateView resets the two static lists, sets up the shared image loader and starts
 * loadCursordata. That task's background step calls getVideo to fill paths and names in step. Its
 * main-thread step reverses both lists and gives them, with this fragment and the loader, to a
 * FastVideoAdapter bound to the list view. call_Edit shows a confirm dialog and, once the file is
 * deleted, drops that row from the same adapter.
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

public class FastVideoFrag extends Fragment {
    public static ArrayList<String> arrFiles = new ArrayList<String>();
    public static ArrayList<String> arrNames = new ArrayList<String>();

    Context context;
    FastVideoAdapter selectVideoAdapter;
    ImageLoader imgLoader;
    ListView listView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.glen_valey_fast_video_fragment, container, false);

        // The fields are static and shared by every instance, so fresh lists are created for each
        // new view.
        arrFiles = new ArrayList<String>();
        arrNames = new ArrayList<String>();
        context = getActivity();

        initImageLoader();

        listView = view.findViewById(R.id.lvImageList);

        // The folder scan runs on a background thread, so the list stays empty until onPostExecute
        // attaches an adapter.
        new loadCursordata().execute();

        return view;
    }

    /**
     * The cancel button, back press and an outside tap all close the dialog without deleting
     * anything.
     */
    public void call_Edit(final String videopath, final int pos) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.glen_valey_delete_video_dialog);

        ImageView cancel = dialog.findViewById(R.id.tvCancel);
        ImageView ok = dialog.findViewById(R.id.tvok);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                File fdelete = new File(videopath);
                // The adapter row at pos is removed only when the file existed and delete()
                // returned true; otherwise the dialog closes and the list stays as it was.
                if (fdelete.exists()) {
                    if (fdelete.delete()) {
                        selectVideoAdapter.remove(pos);
                        selectVideoAdapter.notifyDataSetChanged();
                    }
                }

                dialog.dismiss();


            }
        });
    }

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
        protected void onPostExecute(Boolean result) {

            // Both lists are reversed together, so index i still pairs a path with its name.
            // File.listFiles promises no order, so the result is the reverse of whatever order the
            // file system returned.
            Collections.reverse(arrFiles);
            Collections.reverse(arrNames);

            // With no matching files no adapter is set, so the list stays blank and
            // selectVideoAdapter stays null.
            if (arrFiles.size() != 0) {
                selectVideoAdapter = new FastVideoAdapter(FastVideoFrag.this, context, imgLoader, arrFiles, arrNames);
                listView.setAdapter(selectVideoAdapter);
            }
        }
    }

    /**
     * Fills arrFiles with absolute paths and arrNames with names, both in the same order. Only
     * names ending in "mp4" and larger than 10 KB by integer division are kept. For example,
     * 10,239 bytes gives 9 and 10,240 gives 10, and both are skipped.
     */
    public void getVideo() {
        arrFiles.clear();
        arrNames.clear();
        File dir;
        // The folder is the external storage root, then the app_name string, then the v_fast
        // string. context must already be set, and onCreateView sets it before starting the task.
        dir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name) + "/" + context.getResources().getString(R.string.v_fast));
        if (dir.exists()) {

            File[] files = dir.listFiles();
            // listFiles returns null when the path is not a readable directory, and this check
            // keeps the loop from running on null.
            if (files != null) {
                for (File file : files) {
                    if (file.getName().endsWith("mp4")) {
                        if ((file.length() / 1024) > 10) {
                            arrFiles.add(file.getAbsolutePath());
                            arrNames.add(file.getName());
                        }
                    }
                }
            }


        }

    }

    /**
     * Sets up the process-wide singleton with defaults that cache in memory and on disk and clear
     * the target view before each load. The same instance is passed to the adapter.
     */
    private void initImageLoader() {
        imgLoader = ImageLoader.getInstance(); // Get singleton instance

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
