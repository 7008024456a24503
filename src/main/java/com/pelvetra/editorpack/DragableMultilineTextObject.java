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

/**
 * A block of text that can be dragged and resized. Its position is the top-left of the layout,
 * given in the coordinates of the host view.
 */
public class DragableMultilineTextObject {
	Context ctx;
	int text_x = 0;
	int text_y = 0;
	int dx = 0, dy = 0;
	float textSize = 80;
	TextPaint mTextPaint = null;
	Rect tempRect = new Rect();
	Rect textRect = new Rect();
	boolean isTextTouched = false;
	int Width, Height;
	String typeString = "Type...";
	int txtColor = Color.RED;
	int scaleX = 1;
	int scaleY = 1;

	public DragableMultilineTextObject(Context context, int w, int h) {

		ctx = context;
		Width = w;
		Height = h;
		mTextPaint = new TextPaint();
		mTextPaint.setTypeface(Typeface.SANS_SERIF);
		mTextPaint.setSubpixelText(true);
		mTextPaint.setTextSize(textSize);
		mTextPaint.setColor(txtColor);

		borderPaint = new Paint();
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(5);

		// New text starts at the centre of the host; for a 1080x1920 host that is (540, 960).
		text_x = Width / 2;
		text_y = Height / 2;

		resize = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.resize_unpresed54);

		rotateSize = (int) context.getResources().getDimension(
				R.dimen.text_rotate_position);
		rectPlus = (int) context.getResources().getDimension(
				R.dimen.text_rotate_rectplus);
		rectMinus = (int) context.getResources().getDimension(
				R.dimen.text_rotate_rectminus);
	}

	public void setTextSize(float s) {
		textSize = s;
		mTextPaint.setTextSize(textSize);
	}

	public void setTextColor(int c) {
		mTextPaint.setColor(c);
	}

	public void setTextTypeface(int index) {
		Typeface custom_font = Typeface.createFromAsset(ctx.getAssets(),
				Utils.fontArray[index]);
		if (custom_font != null) {
			mTextPaint.setTypeface(custom_font);
		}
	}

	Path path;

	int rectPlus = 0;
	int rectMinus = 0;
	int rotateSize = 0;

	int rX;
	int rY;
	Rect r;
	boolean moveflag = true;
	Paint borderPaint;
	Bitmap resize;
	int textRight = 0;
	int textBottom = 0;
boolean isActionMove = false;
	public void draw(Canvas canvas) {
		if (mTextPaint != null) {
			// The layout wraps at the distance that remains from text_x to the right edge of the
			// host, so the text stays on it and inside the grab area clamped below.
			DynamicLayout mTextLayout = new DynamicLayout(typeString,
					mTextPaint, Math.max(Width - text_x, 0), Layout.Alignment.ALIGN_NORMAL, 1f, 0.2f, false);
			canvas.save();
			canvas.translate(text_x, text_y);
			mTextLayout.draw(canvas);
			// textRight and textBottom are absolute right and bottom edges, not sizes. tempRect, the
			// grab area, is only updated here, so grab depends on draw having run first.
			textRight = (int) DynamicLayout.getDesiredWidth(typeString, mTextPaint)+text_x;
			if(textRight>Width)
				textRight=Width;
			textBottom = mTextLayout.getHeight()+text_y;
			tempRect.set((text_x-5), (text_y-5), (textRight+5),
					(textBottom+5));

			canvas.restore();

		}

	}

	public void drawRect(Canvas canvas) {
		canvas.drawRoundRect(new RectF(tempRect), 10, 10, borderPaint);

		// Touch area of the resize handle at the bottom-right corner
		r = new Rect(textRight - rectMinus, textBottom - rectMinus, textRight
				+ rectPlus, textBottom + rectPlus);

		Paint transBlackPaint = new Paint();
		transBlackPaint.setColor(Color.TRANSPARENT);
		canvas.drawRect(r, transBlackPaint);
		Matrix matrix = new Matrix();

		matrix.postTranslate(textRight - rotateSize, textBottom - rotateSize);
		canvas.drawBitmap(resize, matrix, null);

	}

	public boolean grab(int x, int y) {

		// While the resize handle is held, every touch counts as a grab, even one outside the
		// text box.
		if (isRectTouch) {
			return true;
		} else if(tempRect.contains(x, y))
		{
			return true;
		}
		else
		{
			return false;
		}

	}

	boolean isRectTouch = false;

	public void handleTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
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
		case MotionEvent.ACTION_MOVE:
			if (isRectTouch) {

				// Dragging down-right grows the text by 1.5 and dragging up-left shrinks it, while
				// the size stays above zero. Any mixed direction also grows it. No event shrinks the
				// size without also moving the pointer.
				if (x > rX && y > rY) {
					setTextSize(textSize + 1.5f);

					rX = x;
					rY = y;
					
				} else if (x <= rX && y <= rY) {
					if ((x != rX || y != rY) && textSize > 1.5f) {
						setTextSize(textSize - 1.5f);
						rX = x;
						rY = y;
					}
				
				} else {
					setTextSize(textSize + 1.5f);
					rX = x;
					rY = y;
					
				}
			} else if (isTextTouched) {
				isActionMove=true;
				text_x = (int) (event.getX() - dx);
				text_y = (int) (event.getY() - dy);

			}
			break;
		case MotionEvent.ACTION_UP:
			isRectTouch = false;
			if (isTextTouched) {
			isActionMove=false;
			
			
			}
			break;
		}

	}

}
