package com.pelvetra.editorpack;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.pelvetra.cameraeffect.R;

/**
 * Dialog holding a hand-drawn picker: a hue bar on top, a 256x256 saturation/brightness field
 * below it, and two buttons that report the picked or the default color.
 */
public class ColorPickerDialog extends Dialog {

	public interface OnColorChangedListener {
		void colorChanged(String key, int color);
	}

	private OnColorChangedListener mListener;
	private int mInitialColor, mDefaultColor;
	private String mKey;
	LinearLayout llView;

	private static class ColorPickerView extends View {
		private Paint mPaint;
		private OnColorChangedListener mListener;
		float mCurrentHue = 0;
		int mCurrentX = 0, mCurrentY = 0;
		int mCurrentColor, mDefaultColor;
		/**
		 * Each of the six hue ramps steps by 256 / 42, which is integer division giving 6, so each
		 * ramp fills 43 entries (0, 6, ..., 252) and the six fill all 258.
		 */
		int hueBarColors[] = new int[258];
		int mainColors[] = new int[256 * 256];

		ColorPickerView(Context c, OnColorChangedListener l, int color,
				int defaultColor) {
			super(c);
			mListener = l;
			mDefaultColor = defaultColor;
			// Get the current hue from the current color and update the main
			// color field
			float[] hsv = new float[3];
			Color.colorToHSV(color, hsv);
			mCurrentHue = hsv[0];
			updateMainColors();

			mCurrentColor = color;

			// Initialize the colors of the hue slider bar
			int index = 0;
			// The six loops must stay in this order and use the same step, because
			// getCurrentMainColor walks the same sequence to find a color by index.
			for (float i = 0; i < 256; i += 256 / 42) // Red (#f00) to pink
														// (#f0f)
			{
				hueBarColors[index] = Color.rgb(255, 0, (int) i);
				index++;
			}
			for (float i = 0; i < 256; i += 256 / 42) // Pink (#f0f) to blue
														// (#00f)
			{
				hueBarColors[index] = Color.rgb(255 - (int) i, 0, 255);
				index++;
			}
			for (float i = 0; i < 256; i += 256 / 42) // Blue (#00f) to light
														// blue (#0ff)
			{
				hueBarColors[index] = Color.rgb(0, (int) i, 255);
				index++;
			}
			for (float i = 0; i < 256; i += 256 / 42) // Light blue (#0ff) to
														// green (#0f0)
			{
				hueBarColors[index] = Color.rgb(0, 255, 255 - (int) i);
				index++;
			}
			for (float i = 0; i < 256; i += 256 / 42) // Green (#0f0) to yellow
														// (#ff0)
			{
				hueBarColors[index] = Color.rgb((int) i, 255, 0);
				index++;
			}
			for (float i = 0; i < 256; i += 256 / 42) // Yellow (#ff0) to red
														// (#f00)
			{
				hueBarColors[index] = Color.rgb(255, 255 - (int) i, 0);
				index++;
			}

			// Initializes the Paint that will draw the View
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setTextAlign(Paint.Align.CENTER);
			mPaint.setTextSize(12);
		}

		private int getCurrentMainColor() {
			// Maps hue 0..360 onto bar index 255..0; for example hue 120 gives 255 - 85 = 170.
			int translatedHue = 255 - (int) (mCurrentHue * 255 / 360);
			int index = 0;
			for (float i = 0; i < 256; i += 256 / 42) // Red (#f00) to pink
														// (#f0f)
			{
				if (index == translatedHue)
					return Color.rgb(255, 0, (int) i);
				index++;
			}
			for (float i = 0; i < 256; i += 256 / 42) // Pink (#f0f) to blue
														// (#00f)
			{
				if (index == translatedHue)
					return Color.rgb(255 - (int) i, 0, 255);
				index++;
			}
			for (float i = 0; i < 256; i += 256 / 42) // Blue (#00f) to light
														// blue (#0ff)
			{
				if (index == translatedHue)
					return Color.rgb(0, (int) i, 255);
				index++;
			}
			for (float i = 0; i < 256; i += 256 / 42) // Light blue (#0ff) to
														// green (#0f0)
			{
				if (index == translatedHue)
					return Color.rgb(0, 255, 255 - (int) i);
				index++;
			}
			for (float i = 0; i < 256; i += 256 / 42) // Green (#0f0) to yellow
														// (#ff0)
			{
				if (index == translatedHue)
					return Color.rgb((int) i, 255, 0);
				index++;
			}
			for (float i = 0; i < 256; i += 256 / 42) // Yellow (#ff0) to red
														// (#f00)
			{
				if (index == translatedHue)
					return Color.rgb(255, 255 - (int) i, 0);
				index++;
			}
			// Returned only when no ramp index equals translatedHue. The six ramps cover indexes
			// 0 to 257 and a hue of 0..360 gives 0..255, so the hue bar never gets here.
			return Color.RED;
		}

		/**
		 * Row 0 blends from white at x = 0 to the pure hue at x = 255, and every later row darkens
		 * that column toward black by (255 - y) / 255. Example: y = 255 gives black.
		 */
		private void updateMainColors() {
			int mainColor = getCurrentMainColor();
			int mainIndex = 0;
			int colorArray[] = new int[256];
			for (int y = 0; y < 256; y++) {
				for (int x = 0; x < 256; x++) {
					if (y == 0) {

						mainColors[mainIndex] = Color.rgb(255
								- (255 - Color.red(mainColor)) * x / 255, 255
								- (255 - Color.green(mainColor)) * x / 255, 255
								- (255 - Color.blue(mainColor)) * x / 255);
						colorArray[x] = mainColors[mainIndex];
					} else {
						mainColors[mainIndex] = Color.rgb((255 - y)
								* Color.red(colorArray[x]) / 255, (255 - y)
								* Color.green(colorArray[x]) / 255,
								(255 - y) * Color.blue(colorArray[x]) / 255);
					}
					mainIndex++;
				}
			}
		}

		@SuppressLint("DrawAllocation")
		@Override
		protected void onDraw(Canvas canvas) {
			// Draw the hue bar
			int translatedHue = 255 - (int) (mCurrentHue * 255 / 360);
			// The selected hue column is drawn black and 3 px wide as a marker; every other column
			// is drawn from hueBarColors at 1 px. The bar sits 10 px right of the left edge.
			for (int i = 0; i < 256; i++) {
				if (translatedHue != i) {
					mPaint.setColor(hueBarColors[i]);
					mPaint.setStrokeWidth(1);
				} else {
					mPaint.setColor(Color.BLACK);
					mPaint.setStrokeWidth(3);
				}
				canvas.drawLine(i + 10, 0, i + 10, 40, mPaint);
			}

			// Draw the main area
			for (int i = 0; i < 256; i++) {
				
				// Each column is drawn as a gradient from its row-0 color down to black over y
				// 50..306, so mainColors is only read for its first row here.
				int colors[] = { mainColors[i], Color.BLACK };
				Shader gradient = new LinearGradient(0, 50, 0, 306, colors,
						null, Shader.TileMode.REPEAT);
				mPaint.setShader(gradient);
				canvas.drawLine(i + 10, 50, i + 10, 306, mPaint);
			}
			mPaint.setShader(null);

			// Draw the circle that shows the currently selected color
			if (mCurrentX != 0 && mCurrentY != 0) {
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setColor(Color.BLACK);
				canvas.drawCircle(mCurrentX, mCurrentY, 10, mPaint);
			}

			// Draw a 'button' with the currently selected color
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mCurrentColor);
			canvas.drawRect(10, 316, 138, 356, mPaint);
			// Set the text color according to the brightness of the color
			if (Color.red(mCurrentColor) + Color.green(mCurrentColor)
					+ Color.blue(mCurrentColor) < 384) {
				mPaint.setColor(Color.WHITE);
			} else {
				mPaint.setColor(Color.BLACK);
			}

			canvas.drawText("Pick", 74, 340, mPaint);

			// Draw a 'button' with the default color
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mDefaultColor);
			canvas.drawRect(138, 316, 266, 356, mPaint);
			// Set the text color according to the brightness of the color
			if (Color.red(mDefaultColor) + Color.green(mDefaultColor)
					+ Color.blue(mDefaultColor) < 384) {
				mPaint.setColor(Color.WHITE);
			} else {
				mPaint.setColor(Color.BLACK);
			}
			canvas.drawText("Pick", 202, 340, mPaint);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Fixed size; every touch and drawing coordinate in this view assumes this pixel
			// layout and ignores density.
			setMeasuredDimension(400, 600);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				float x = event.getX();
				float y = event.getY();

				// If the touch event is located in the hue bar
				if (x > 10 && x < 266 && y > 0 && y < 40) {
					// Inverse of translatedHue, less the 10 px drawing offset; for example x = 100
					// gives (255 - 90) x 360 / 255, about 232.9 degrees.
					mCurrentHue = (255 - (x - 10)) * 360 / 255;
					updateMainColors();
					// Picks the color under the last field touch again after the hue changes, so
					// the preview updates without a new tap in the field.
					int targetX = mCurrentX - 10, targetY = mCurrentY - 50;
					int targetIndex = targetY * 256 + targetX;
					if (targetIndex > 0 && targetIndex < mainColors.length)
						mCurrentColor = mainColors[targetIndex];
					invalidate();
				}

				// If the touch event is located in the main area
				if (x > 10 && x < 266 && y > 50 && y < 306) {
					mCurrentX = (int) x;
					mCurrentY = (int) y;
					int targetX = mCurrentX - 10, targetY = mCurrentY - 50;
					int targetIndex = targetY * 256 + targetX;
					if (targetIndex > 0 && targetIndex < mainColors.length) {
						mCurrentColor = mainColors[targetIndex];
						invalidate();
					}
				}

				// If the touch event is located in the left button
				if (x > 10 && x < 138 && y > 316 && y < 356) {
					// The key is empty here; the dialog's wrapper listener replaces it with mKey.
					mListener.colorChanged("", mCurrentColor);
				}

				// If the touch event is located in the right button
				if (x > 138 && x < 266 && y > 316 && y < 356) {
					mListener.colorChanged("", mDefaultColor);
				}
			}
			return true;
		}
	}

	public ColorPickerDialog(Context context) {
		super(context);
	}

	public ColorPickerDialog(Context context,
			OnColorChangedListener listener, String key, int initialColor,
			int defaultColor) {
		super(context);

		mListener = listener;
		mKey = key;
		mInitialColor = initialColor;
		mDefaultColor = defaultColor;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Wraps the caller's listener so that picking a color also closes the dialog.
		OnColorChangedListener l = new OnColorChangedListener() {
			public void colorChanged(String key, int color) {
				mListener.colorChanged(mKey, color);
				dismiss();
			}
		};
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		setContentView(R.layout.customcolorpicker);
		llView = findViewById(R.id.llColorPicker);

		ColorPickerView cpv = new ColorPickerView(getContext(), l, mInitialColor,
				mDefaultColor);
		llView.addView(cpv);
	}

}
