/*
 * Lists GIF files larger than 10 KB from one app folder on external storage and handles confirmed
 * deletion. onCreateView resets the static lists and starts loadCursordata. Its background step
 * runs getVideo, and its main-thread step reverses the lists and builds a GifAdapter that keeps a
 * reference to this fragment. The adapter's delete icon calls call_Edit, which deletes the file
 * and tells the adapter to drop that row.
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

public class GifFrag extends Fragment {
    public static ArrayList<String> arrFiles = new ArrayList<String>();
    public static ArrayList<String> arrNames = new ArrayList<String>();

    Context context;
    GifAdapter selectVideoAdapter;
    ImageLoader imgLoader;
    ListView listView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.glen_valey_gif_video_fragment, container, false);

        arrFiles = new ArrayList<String>();
        arrNames = new ArrayList<String>();
        context = getActivity();

        initImageLoader();

        listView = view.findViewById(R.id.lvImageList);

        // The scan runs off the main thread; the list view gets an adapter only when onPostExecute
        // runs.
        new loadCursordata().execute();

        return view;
    }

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
                // The row at pos is removed only when the file existed and delete() succeeded;
                // otherwise the list is unchanged.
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

            // Reversing both lists together keeps each path paired with its name at the same
            // index.
            Collections.reverse(arrFiles);
            Collections.reverse(arrNames);

            // If no GIF qualified, no adapter is set and selectVideoAdapter remains null.
            if (arrFiles.size() != 0) {
                selectVideoAdapter = new GifAdapter(GifFrag.this, context, imgLoader, arrFiles, arrNames);
                listView.setAdapter(selectVideoAdapter);
            }
        }
    }

    public void getVideo() {
        arrFiles.clear();
        arrNames.clear();
        File dir;
        // The folder path is built from the app_name and v_gif string resources under the external
        // storage root.
        dir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name) + "/" + context.getResources().getString(R.string.v_gif));
        if (dir.exists()) {

            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    // endsWith is case-sensitive and needs no dot, so "A.GIF" is skipped.
                    if (file.getName().endsWith("gif")) {
                        // Integer division truncates, so 11,264 bytes gives 11 and is kept, while
                        // 11,263 bytes gives 10 and is skipped.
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
     * Sets up the shared singleton with memory and disk caching and view reset, then passes it to
     * GifAdapter.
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
