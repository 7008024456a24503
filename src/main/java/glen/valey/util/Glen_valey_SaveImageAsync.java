/*
 * Runs off the main thread. For each URI in Final_Selected_Image, it decodes the image with a
 * sample size worked out against a width-by-width target, optionally center-crops it to that
 * square, and writes it as a quality-90 JPEG named by its list index. An error on one photo is
 * printed and the loop moves to the next, so the later files keep their own indexes. After every
 * photo has been tried, the listener, if one is set, is called on the main thread.
 */
package glen.valey.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.quabenia.editorp.R;

import glen.valey.model.Glen_valey_Extend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;

/**
 * Saves a screen-wide copy of each chosen photo, in order, as edittmpzoom/zoom_NNNNN.jpg in the
 * app's folder (cut to a square when crop is set), then tells the listener.
 */
public class Glen_valey_SaveImageAsync extends AsyncTask<Void, Void, Void> {
	public interface onUpdateAdapter {
		void onBitmapSaved();
	}

	/**
	 * Only the application context is kept, so a running task does not hold on to the activity
	 * that started it.
	 */
	private final Context context;
	private final boolean crop;
	private onUpdateAdapter listener;

	public Glen_valey_SaveImageAsync(Context context, boolean crop) {
		this.context = context.getApplicationContext();
		this.crop = crop;
	}

	/**
	 * The listener is read only in onPostExecute, so it can be set at any time before the task
	 * finishes.
	 */
	public void onUpdateListener(onUpdateAdapter listener) {
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The folder sits under the external storage root. If mkdirs fails, each write below
		// throws and that photo is skipped.
		File dir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_folder_name) + "/edittmpzoom");
		dir.mkdirs();
		int width = Glen_valey_Utils.getScreenWidth();
		for (int i = 0; i < Glen_valey_Extend.Final_Selected_Image.size(); i++) {
			try {
				Uri uri = Uri.parse(Glen_valey_Extend.Final_Selected_Image.get(i));
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass reads only the image's size, without allocating pixels.
				options.inJustDecodeBounds = true;
				// The stream is opened a second time because the bounds pass has consumed the
				// first.
				try (InputStream in = context.getContentResolver().openInputStream(uri)) {
					BitmapFactory.decodeStream(in, null, options);
				}
				// The target is the screen width in both directions, taken from the bounds read
				// above.
				options.inSampleSize = Glen_valey_BitmapCompression.calculateInSampleSize(options, width, width);
				options.inJustDecodeBounds = false;
				Bitmap bitmap;
				try (InputStream in = context.getContentResolver().openInputStream(uri)) {
					bitmap = BitmapFactory.decodeStream(in, null, options);
				}
				// Without crop, the bitmap keeps its own aspect ratio at the sampled size rather
				// than exactly the screen width.
				if (crop) {
					bitmap = Glen_valey_BitmapCompression.scaleCenterCrop(bitmap, width, width);
				}
				// The index is zero-padded to five digits, so i = 7 writes zoom_00007.jpg.
				// Locale.US keeps the digits ASCII.
				try (FileOutputStream out = new FileOutputStream(new File(dir, String.format(Locale.US, "zoom_%05d.jpg", i)))) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Guarded because no listener may have been set.
		if (listener != null) {
			listener.onBitmapSaved();
		}
	}
}
