package glen.valey.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A grid whose items can be dragged in edit mode: startEditMode(position), from a long press,
 * picks the item up, and moving the finger over another item swaps the two in the adapter and
 * tells the drag listener. Lifting the finger drops the item; stopEditMode() ends edit mode.
 */
public class Glen_valey_DynamicGridView extends GridView {
    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    private OnDragListener onDragListener;
    private boolean editMode;
    private int dragPosition = INVALID_POSITION;

    public Glen_valey_DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragListener(OnDragListener onDragListener) {
        this.onDragListener = onDragListener;
    }

    public void startEditMode(int position) {
        editMode = true;
        // Edit mode turns on even when the position can't be reordered or is INVALID_POSITION.
        // Only the drag is skipped.
        if (position != INVALID_POSITION && adapter().canReorder(position)) {
            dragPosition = position;
            if (onDragListener != null) {
                onDragListener.onDragStarted(position);
            }
        }
    }

    public void stopEditMode() {
        editMode = false;
        dragPosition = INVALID_POSITION;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no item picked up, the grid scrolls and clicks as usual.
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int target = pointToPosition((int) event.getX(), (int) event.getY());
            // A swap happens each time the finger enters another reorderable cell. dragPosition
            // follows the dragged item.
            if (target != INVALID_POSITION && target != dragPosition && adapter().canReorder(target)) {
                int from = dragPosition;
                dragPosition = target;
                adapter().reorderItems(from, target);
                if (onDragListener != null) {
                    onDragListener.onDragPositionsChanged(from, target);
                }
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Dropping ends the drag but leaves edit mode on until stopEditMode().
            dragPosition = INVALID_POSITION;
        }
        // Every event is consumed during a drag, so the grid doesn't scroll under it.
        return true;
    }

    private Glen_valey_DynamicGridAdapterInterface adapter() {
        // The adapter must implement Glen_valey_DynamicGridAdapterInterface, or this cast throws.
        return (Glen_valey_DynamicGridAdapterInterface) getAdapter();
    }
}
