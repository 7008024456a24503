package glen.valey.webservice;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;

import com.quabenia.editorp.R;

import glen.valey.model.Glen_valey_Extend;
import glen.valey.util.Glen_valey_PreferenceManager;
import glen.valey.util.Glen_valey_Utils;
import glen.valey.view.Glen_valey_FileUtils1;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

/**
 * Renders the preview and video frames of a theme: 30 frames of its transition between each two
 * consecutive photos that ImageArrangeActivity prepared for the current list (tmp/frame_00001.jpg to
 * the list's size), as img00000.jpg on in the theme's folder. Each frame's path joins the
 * application's videoImages as it is written; "com.servicecomplete" is broadcast when all are done.
 * A render stops when isBreak is set or another theme has been chosen meanwhile.
 */
public class Glen_valey_ImageCreatorService extends IntentService {
	/**
	 * Each pair of consecutive photos gives 30 frames: 4 photos give 3 × 30 = 90, img00000 to
	 * img00089.
	 */
	private static final int FRAMES_PER_TRANSITION = 30;
	/**
	 * Static, because draw() reads it too; each new intent replaces it.
	 */
	public static String selectedTheme;

	public Glen_valey_ImageCreatorService() {
		super(Glen_valey_ImageCreatorService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		selectedTheme = intent.getStringExtra("selected_theme");
		Glen_valey_PreferenceManager application = Glen_valey_PreferenceManager.getInstance();
		File tmp = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_folder_name) + "/tmp");
		// tmp may still hold the photos of a longer list from before an Edit: only the current list's
		// are rendered.
		int count = Glen_valey_Extend.Final_Selected_Image.size();
		// substring(6, 11) is the five digits after "frame_"; with count 3, only frame_00001 to
		// frame_00003 pass.
		File[] photos = tmp.listFiles((dir, name) -> name.matches("frame_\\d{5}\\.jpg") && !name.equals("frame_00000.jpg")
				&& Integer.parseInt(name.substring(6, 11)) <= count);
		// listFiles() gives null when tmp is missing; then nothing is broadcast. A single photo
		// renders no frames but is still broadcast as done.
		if (photos == null || photos.length == 0) {
			return;
		}
		// Name order is list order, because the numbers are zero-padded to five digits.
		Arrays.sort(photos);
		File dir = Glen_valey_FileUtils1.getImageDirectory(selectedTheme);
		dir.mkdirs();
		int size = Glen_valey_Utils.getScreenWidth();
		int index = 0;
		Bitmap from = load(photos[0], size);
		for (int i = 1; i < photos.length; i++) {
			Bitmap to = load(photos[i], size);
			for (int f = 0; f < FRAMES_PER_TRANSITION; f++) {
				// Checked before every frame, so a stop or a theme change takes effect within one
				// frame; the broadcast is then not sent.
				if (Glen_valey_PreferenceManager.isBreak || !selectedTheme.equals(application.getCurrentTheme())) {
					return;
				}
				Bitmap frame = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
				// f / 29 runs from 0 to 1 inclusive, so the first frame is all "from" and the last
				// all "to".
				draw(new Canvas(frame), from, to, f / (FRAMES_PER_TRANSITION - 1f));
				File file = new File(dir, String.format(Locale.US, "img%05d.jpg", index++));
				try (FileOutputStream out = new FileOutputStream(file)) {
					frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Recycled at once: at 1080 px one ARGB_8888 frame is 1080 × 1080 × 4 bytes, about
				// 4.7 MB.
				frame.recycle();
				application.videoImages.add(file.getAbsolutePath());
			}
			// The next transition starts from this photo, so each photo is decoded only once.
			from = to;
		}
		sendBroadcast(new Intent("com.servicecomplete"));
	}

	private static Bitmap load(File photo, int size) {
		// Stretched to a square; the aspect ratio is not kept.
		return Bitmap.createScaledBitmap(BitmapFactory.decodeFile(photo.getAbsolutePath()), size, size, true);
	}

	/** The selected theme's transition, from either set of themes. */
	private static void draw(Canvas canvas, Bitmap from, Bitmap to, float progress) {
		// The names in the two sets differ, so at most one theme draws; with no match the frame
		// stays blank.
		for (Glen_valey_THEMES theme : Glen_valey_THEMES.values()) {
			if (theme.toString().equals(selectedTheme)) {
				theme.draw(canvas, from, to, progress);
			}
		}
		for (Glen_valey_THEMES1 theme : Glen_valey_THEMES1.values()) {
			if (theme.toString().equals(selectedTheme)) {
				theme.draw(canvas, from, to, progress);
			}
		}
	}
}
