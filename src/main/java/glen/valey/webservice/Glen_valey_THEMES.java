package glen.valey.webservice;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.quabenia.editorp.R;

/**
 * The maker's themes: each draws its own transition from one photo to the next and has its own
 * music. The name of a constant is the folder of its rendered frames.
 */
public enum Glen_valey_THEMES {
	Fade("Fade", R.drawable.theme_fade, R.raw.theme_fade) {
		@Override
		public void draw(Canvas canvas, Bitmap from, Bitmap to, float progress) {
			Paint paint = new Paint();
			// At progress 0.5 the alpha is round(127.5) = 128, so the next photo shows half
			// through.
			paint.setAlpha(Math.round(progress * 255));
			canvas.drawBitmap(from, 0, 0, null);
			canvas.drawBitmap(to, 0, 0, paint);
		}
	},
	Slide("Slide", R.drawable.theme_slide, R.raw.theme_slide) {
		@Override
		public void draw(Canvas canvas, Bitmap from, Bitmap to, float progress) {
			// from leaves to the left while to enters from the right: at 0.25 on 1080 px, to
			// starts at x = 810.
			canvas.drawBitmap(from, -progress * canvas.getWidth(), 0, null);
			canvas.drawBitmap(to, (1 - progress) * canvas.getWidth(), 0, null);
		}
	};

	private final String name;
	private final int themeDrawable;
	private final int themeMusic;

	Glen_valey_THEMES(String name, int themeDrawable, int themeMusic) {
		this.name = name;
		this.themeDrawable = themeDrawable;
		this.themeMusic = themeMusic;
	}

	/** Draws the transition at progress 0 (all "from") to 1 (all "to"). */
	public abstract void draw(Canvas canvas, Bitmap from, Bitmap to, float progress);

	public String getName() {
		return name;
	}

	public int getThemeDrawable() {
		return themeDrawable;
	}

	public int getThemeMusic() {
		return themeMusic;
	}
}
