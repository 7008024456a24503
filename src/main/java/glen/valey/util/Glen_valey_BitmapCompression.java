/*
 * Decodes images at reduced size in two BitmapFactory passes: bounds first, then pixels with a
 * power-of-two sample size. Also rotates a bitmap upright by its EXIF orientation, crops and
 * scales to an exact size, and scales to the screen width. adjustImageOrientation returns its
 * input bitmap unchanged when no rotation is needed.
 */
package glen.valey.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Sampled decoding, EXIF rotation and scaling of photos and frames.
 */
public class Glen_valey_BitmapCompression {

	/**
	 * The largest power of two that keeps both sides at or above the requested size.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// Example: a 4000x3000 source asked for 1000x700. A sample of 2 gives 2000x1500 and 4
		// gives 1000x750, but 8 would give 500, below 1000, so the result is 4.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * Turns the bitmap upright as the file's EXIF orientation says.
	 */
	public static Bitmap adjustImageOrientation(File image, Bitmap bitmap) {
		int degrees = 0;
		try {
			// A missing tag reads as normal. Flipped and transposed orientations also leave
			// degrees at 0, and a file that can't be read is only logged.
			switch (new ExifInterface(image.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degrees = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degrees = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degrees = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (degrees == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// The filter flag smooths the rotated pixels; for 90 and 270 degrees the width and height
		// trade places.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Scales to cover newWidth x newHeight and cuts off what overflows, centred.
	 */
	public static Bitmap scaleCenterCrop(Bitmap source, int newWidth, int newHeight) {
		// The larger ratio makes the scaled source cover the target on both sides. Example:
		// 1000x500 to 300x300 gives scale 0.6, so a 500x500 crop starting at x 250, which is then
		// scaled to 300x300.
		float scale = Math.max((float) newWidth / source.getWidth(), (float) newHeight / source.getHeight());
		int width = Math.round(newWidth / scale);
		int height = Math.round(newHeight / scale);
		Bitmap crop = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
		return Bitmap.createScaledBitmap(crop, newWidth, newHeight, true);
	}

	/**
	 * Scales to fit within a square of the screen width, keeping the aspect ratio.
	 */
	public static Bitmap getResizedBitmap(Bitmap bitmap) {
		// The longer side becomes the screen width: 2000x1000 on a screen 1080 px wide becomes
		// 1080x540.
		float scale = (float) Glen_valey_Utils.getScreenWidth() / Math.max(bitmap.getWidth(), bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
	}

	public static Bitmap decodeSampledBitmapFromAssets(Context context, String assetPath, int reqWidth, int reqHeight) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass fills in only outWidth and outHeight and decodes no pixels.
		options.inJustDecodeBounds = true;
		InputStream in = context.getAssets().open(assetPath);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		in = context.getAssets().open(assetPath);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}

	public static Bitmap decodeSampledBitmapFromLocal(Context context, String filePath, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Same two passes as for assets, reading the file path directly each time.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}
}
