package glen.valey.webservice;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.quabenia.editorp.R;

/**
 * The themes of the "more themes" screen, in the order of its pictures in assets/animation.
 */
public enum Glen_valey_THEMES1 {
	Wipe(R.raw.theme_wipe) {
		@Override
		public void draw(Canvas canvas, Bitmap from, Bitmap to, float progress) {
			canvas.drawBitmap(from, 0, 0, null);
			// The clip set after from is drawn limits only the next draw, so to is revealed from
			// the top down.
			canvas.clipRect(0, 0, canvas.getWidth(), progress * canvas.getHeight());
			canvas.drawBitmap(to, 0, 0, null);
		}
	},
	Zoom(R.raw.theme_zoom) {
		@Override
		public void draw(Canvas canvas, Bitmap from, Bitmap to, float progress) {
			canvas.drawBitmap(from, 0, 0, null);
			// Scales about the centre: at 0.5, to is drawn at half size in the middle; at 0, none
			// of it shows.
			canvas.scale(progress, progress, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
			canvas.drawBitmap(to, 0, 0, null);
		}
	};

	private final int themeMusic;

	Glen_valey_THEMES1(int themeMusic) {
		this.themeMusic = themeMusic;
	}

	/** Draws the transition at progress 0 (all "from") to 1 (all "to"). */
	public abstract void draw(Canvas canvas, Bitmap from, Bitmap to, float progress);

	public int getThemeMusic() {
		return themeMusic;
	}
}
