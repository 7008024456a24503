/*
 * Lists the mp3 files in a folder under external storage, named from the app name and an mp3
 * string resource, and opens the chosen file in AudioPlayer. onCreateView resets the shared path
 * and name lists, sets up the image loader and starts a background task. The task fills both lists
 * with getVideo, then on the UI thread reverses them and gives them to a SongFragAdapter. onSelect
 * reads arrFiles by position, so it depends on that same reversed order.
 */
package com.quabenia.editorp;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class VideoToMp3Frag extends Fragment{
	/**
	 * Static, so any other code that reads these lists sees the same ones; each onCreateView
	 * replaces both with new empty lists.
	 */
	public static ArrayList<String> arrFiles = new ArrayList<String>();
	public static ArrayList<String> arrNames = new ArrayList<String>();
	Context context;
	ImageLoader imgLoader;
	ListView songListView;
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.jsrbrlwoe_video_to_mp3_fragment, container, false);
		arrFiles = new ArrayList<String>();
		arrNames = new ArrayList<String>();
		
		// Set before the task starts because getVideo builds the folder path from this context's
		// resources.
		context=getActivity();
		initImageLoader();
		songListView = v.findViewById(R.id.songlist);
		new loadCursordata().execute();
		return v;
	}
	public void onSelect(int position) {
		Intent mIntent=new Intent(getActivity(),AudioPlayer.class);
		mIntent.putExtra("path",arrFiles.get(position));
		startActivity(mIntent);
	}
	public void getVideo() {
		arrFiles.clear();
		arrNames.clear();
		
		String path = new File(Environment.getExternalStorageDirectory(),
                context.getString(R.string.app_name) + "/" + context.getResources().getString(R.string.mpthree)).toString();
		
		File folder = new File(path);
		if (folder.exists()) {
			File[] listFile = folder.listFiles();
			
			
			if(listFile!=null)
			{
				for(int i=0;i<listFile.length;i++)
				{
					// Case-sensitive match on the name's ending only, with no dot required.
					if (listFile[i].getName().endsWith("mp3")) {
						// Integer division: a 10,240-byte file gives 10 and is skipped, so a file
						// needs at least 11,264 bytes to be listed.
						if(bytesToKilobytes(listFile[i].length())>10)
						{
							arrFiles.add(listFile[i].getAbsolutePath());
							
							arrNames.add(listFile[i].getName());
						}
						
					}
				}
			}
			
		}
		
	}
	// Returns the size in kilobytes.
	private static long bytesToKilobytes(long size)
	{
		return size/1024;
	}
	class loadCursordata extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(Void... unused) {
			getVideo();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Both lists are reversed, so arrFiles and arrNames still pair up by index.
			Collections.reverse(arrFiles);
			Collections.reverse(arrNames);
			// With no qualifying files, no adapter is set and the list stays empty.
			if(arrFiles.size()!=0)
			{
				SongFragAdapter adapter = new SongFragAdapter(context, 
						VideoToMp3Frag.this, 0, arrFiles, arrNames);
				songListView.setAdapter(adapter);
			}
		}
	}
	private void initImageLoader() {
		imgLoader = ImageLoader.getInstance();
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.resetViewBeforeLoading(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity()).defaultDisplayImageOptions(defaultOptions)
				.build();
		imgLoader.init(config);
	}
}
