/*
 * Draws an editable block of text onto a canvas, wraps it to the right edge of a fixed-size area
 * and moves or resizes it with touch. draw lays out the text at text_x/text_y and records its
 * bounds. drawRect then uses those bounds to draw a border and a resize bitmap at the bottom-right
 * corner, and it builds the handle hit box r. handleTouch reads r on ACTION_DOWN, so drawRect must
 * run before the first touch. On move, the gesture either drags the text origin or resizes the
 * font, depending on where it started.
 */
package com.pelvetra.editorpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.pelvetra.cameraeffect.R;
import com.pelvetra.utils.Utils;

public class EditDragableMultilineTextObject {

	Context ctx;
	int text_x = 0, text_y = 0;

	/**
	 * Offset from the touch point to the text origin, taken on ACTION_DOWN, so dragging keeps the
	 * grabbed spot under the finger.
	 */
	int dx = 0, dy = 0;

	float textSize = 80f;

	TextPaint mTextPaint = null;
	/**
	 * Hit area for grab, set by draw with a 5 px margin around the laid-out text.
	 */
	Rect tempRect = new Rect();

    Rect textRect =  new Rect();
	Paint borderPaint;
	boolean isTextTouched = false;

	String typeString = "Type...";
	int txtColor = Color.BLACK;

	int scaleX = 1;
	int scaleY = 1;
	/**
	 * Pixel offset up and left of the bottom-right corner where the resize bitmap's top-left is
	 * placed.
	 */
	int rotateSize = 0;
	/**
	 * Together with rectMinus, this sets how far the handle hit box reaches past and inside the
	 * text's bottom-right corner.
	 */
	int rectPlus = 0;
	int rectMinus = 0;
	boolean moveflag = true;
	int	textRight = 0 ;
	int textBottom =0;
	boolean isActionMove = false;
	boolean isRectTouch = false;
	/**
	 * Handle hit box, rebuilt by each drawRect call and read on ACTION_DOWN.
	 */
	Rect r;
	Path path;
	Bitmap resize;
	int Width  , Height ;
	/**
	 * Last handle position seen while resizing; each move is compared with it to pick grow or
	 * shrink.
	 */
	int rX, rY;

	/**
	 * The text origin starts at the centre of the w×h area, e.g. 1080×1920 gives text_x 540,
	 * text_y 960.
	 */
	public EditDragableMultilineTextObject(Context c, int w, int h) {
		ctx = c;
		Width  = w ;
		Height  = h ;
		mTextPaint = new TextPaint();
		mTextPaint.setTypeface(Typeface.SANS_SERIF);

		mTextPaint.setSubpixelText(true);
		mTextPaint.setTextSize(textSize);

		mTextPaint.setColor(txtColor);

		borderPaint = new Paint();
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(5);

		text_x = (Width/2) ;
		text_y = (Height/2) ;
		this.resize = BitmapFactory.decodeResource(ctx.getResources(),
				R.drawable.resize_unpresed54);

		rotateSize = (int) ctx.getResources().getDimension(R.dimen.text_rotate_position);
		rectPlus =(int) ctx.getResources().getDimension(R.dimen.text_rotate_rectplus);
		rectMinus =(int)  ctx.getResources().getDimension(R.dimen.text_rotate_rectminus);
	}

	public void setTextSize(float size) {
		
		textSize = size;
		
		mTextPaint.setTextSize(textSize);
	}

	public void setTextColor(int color) {
		mTextPaint.setColor(color);
		
	}

	/**
	 * index selects a font file name from Utils.fontArray, which is loaded from the app's assets.
	 */
	public void setTextTypeface(int index) {
		Typeface typeface = Typeface.createFromAsset(ctx.getAssets(),Utils.fontArray[ index]);
		if(typeface!=null)
			mTextPaint.setTypeface(typeface);
	}
	/**
	 * Lays the text out again on every call, wrapping at the area's right edge, and stores its
	 * bounds in tempRect, textRight and textBottom for hit testing.
	 */
	public void draw(Canvas canvas) {
		if (mTextPaint != null) {
			// Wrap width is the space left to the right of the origin, e.g. Width 1080 at text_x
			// 700 gives 380; it is clamped at 0 once the origin passes the right edge.
			DynamicLayout textLayout = new DynamicLayout(typeString, mTextPaint, Math.max(Width - text_x, 0),
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.2f, false);
		 canvas.save();
         canvas.translate(text_x, text_y);
         textLayout.draw(canvas);
         // textRight and textBottom are absolute right and bottom edges, not sizes; e.g. text 300 wide
         // at text_x 200 gives textRight 500, capped at Width.
         textRight = (int) DynamicLayout.getDesiredWidth(typeString, mTextPaint) + text_x;
			if (textRight > Width) {
				textRight = Width;
			}
			textBottom = textLayout.getHeight() + text_y;
	     // The 5 px padding makes the border and hit area a little larger than the glyphs.
	     tempRect.set(text_x - 5, text_y - 5, textRight +5 , textBottom  +5 );
         canvas.restore();

		}
	}

	public void drawRect(Canvas canvas) {
		// Uses the bounds stored by the latest draw, so draw should run first in each frame.
		canvas.drawRoundRect(new RectF(tempRect ), 10, 10, borderPaint);
        // Handle box centred on the text's bottom-right corner, e.g. corner (500,400) with
        // rectMinus 20 and rectPlus 30 gives (480,380)-(530,430).
        r = new Rect(textRight - rectMinus, textBottom - rectMinus, textRight + rectPlus,
						textBottom+ rectPlus);
		Paint handlePaint = new Paint();
		handlePaint.setColor(Color.TRANSPARENT);
		canvas.drawRect(r, handlePaint);

		Matrix m = new Matrix();
		m.postTranslate(textRight -rotateSize, textBottom - rotateSize);
		canvas.drawBitmap(resize, m, null);
	}

	/**
	 * While a handle drag is active this returns true wherever the finger is; otherwise it tests
	 * the padded text bounds.
	 */
	public boolean grab(int xc, int yc) {
		if (isRectTouch) {
			return true;
		} else if (tempRect.contains(xc, yc)) {

			return true;
		} else {
			return false;
		}
	}

	public void handleTouch(MotionEvent event) {

		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// The handle is tested before grab because grab returns true whenever isRectTouch is
			// set.
			if (r.contains(x, y)) {
				isRectTouch = true;
				rX = x;
				rY = y;

			} else {
				isRectTouch = false;
			}

			if (grab(x, y)) {
				dx = (int) event.getX() - text_x;
				dy = (int) event.getY() - text_y;
				isTextTouched = true;

			} else {
				isTextTouched = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			isRectTouch = false;
			if (isTextTouched) {
				isActionMove = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isRectTouch) {
				// dragging the handle up/left shrinks the text while it stays above zero, any other
				// direction grows it
				if (x <= rX && y <= rY) {
					// Shrinking needs a strict move up or left, and it stops once the size is at
					// or below 1.5; e.g. 80 becomes 78.5.
					if ((x < rX || y < rY) && textSize > 1.5f) {
						setTextSize(textSize-1.5f);
						rX = x;
						rY = y;
					}
				} else {
					// Each step changes the size by 1.5.
					setTextSize(textSize+1.5f);
					rX = x;
					rY = y;
				}

			} else if (isTextTouched) {
				isActionMove = true;
				// New origin is the touch point minus the stored offset, e.g. finger at x 400 with
				// dx 50 gives text_x 350.
				text_x = (int) (event.getX() - dx);
				text_y = (int) (event.getY() - dy);
			}
			break;
		}
	}

}
