/*
 * Hosts a stack of draggable text objects on one view, drawing them in list order and testing
 * touches from the last one back, so the most recently added text wins an overlapping touch.
 * selectedTextObject and SelectedTextObjectNo are kept together as an object and its list index,
 * or null and -1. The text, color and typeface setters act only on that selection. edval copies
 * the selected object's text whenever a touch grabs it.
 */
package com.pelvetra.editorpack;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class DrawText extends View {
	Context context;
	public ArrayList<DragableMultilineTextObject> text_objects;
	public DragableMultilineTextObject selectedTextObject = null;
	int SelectedTextObjectNo = -1;
	public String edval = "";

	public DrawText(Context context) {
		super(context);
		this.context = context;
		this.text_objects = new ArrayList<DragableMultilineTextObject>();
		selectedTextObject = null;
		SelectedTextObjectNo = -1;
		edval = "";

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for (DragableMultilineTextObject t : text_objects) {
			// Each object draws before any border, which refreshes the grab area that its grab
			// method reads. Drawing the selection calls invalidate, so the view keeps redrawing
			// while anything is selected.
			t.draw(canvas);
			if (t == selectedTextObject) {
				t.drawRect(canvas);
				invalidate();
			}
		}
	}

	public void removeObject(int i) {
		if (this.text_objects != null && this.text_objects.size() > 0) {
			int size = this.text_objects.size() - 1;
			// Removes objects from index i onward. Each removal shifts the next one down to i, so
			// the loop removes at i until only the last of them is left for the final removal.
			for (int j = i; j < size; j++) {
				this.text_objects.remove(i);
			}
			this.text_objects.remove(this.text_objects.size() - 1);

			// A selection among the removed objects goes with them.
			if (SelectedTextObjectNo >= i) {
				selectedTextObject = null;
				SelectedTextObjectNo = -1;
			}
		}
		invalidate();
	}

	public void addText() {

		// The new object takes the view's current width and height as its bounds. It goes to the
		// end of the list, so it is drawn on top and tested first for touches.
		DragableMultilineTextObject Text = new DragableMultilineTextObject(
				this.context, this.getWidth(), this.getHeight());
		text_objects.add(Text);
		int index = text_objects.size() - 1;
		selectedTextObject = text_objects.get(index);
		this.SelectedTextObjectNo = index;
		postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		for (int i = text_objects.size() - 1; i >= 0; i--) {
			DragableMultilineTextObject t = text_objects.get(i);

			if (t.grab(x, y) == true) {

				selectedTextObject = t;
				this.SelectedTextObjectNo = i;
				edval = selectedTextObject.typeString;

				selectedTextObject.handleTouch(event);

				break;
			} else {
				// Objects that miss the touch still receive the event, so their own touch flags
				// stay current. Each miss also clears the selection, which therefore ends as null
				// and -1 unless some object grabs.
				t.handleTouch(event);
				selectedTextObject = null;
				SelectedTextObjectNo = -1;
			}
		}

		if (selectedTextObject == null) {
			// Returning false when nothing was grabbed declines the rest of this gesture.
			return false;
		} else {
			invalidate();
			return true;
		}
	}

	public void setTypeText(String data) {
		if (selectedTextObject != null) {
			selectedTextObject.typeString = data;
		}
		postInvalidate();
	}

	public void setTextColor(int color) {
		if (selectedTextObject != null) {
			selectedTextObject.setTextColor(color);
		}
		invalidate();
	}

	public void setTextTypeface(int index) {
		if (selectedTextObject != null) {
			selectedTextObject.setTextTypeface(index);
		}
		invalidate();
	}

	public void removeText() {
		if (this.SelectedTextObjectNo != -1) {
			text_objects.remove(this.SelectedTextObjectNo);
		}
		selectedTextObject = null;
		SelectedTextObjectNo = -1;
		postInvalidate();
	}

	public void refreshViewForDraw() {
		selectedTextObject = null;
		SelectedTextObjectNo = -1;

		postInvalidate();

	}

}
