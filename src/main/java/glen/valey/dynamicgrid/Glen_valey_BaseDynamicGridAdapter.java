/*
 * Keeps a private list filled from the constructor's list and serves it by position, using each
 * position as the item id. reorderItems swaps two entries and notifies the grid. canReorder allows
 * every position, and subclasses supply the views.
 */
package glen.valey.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A grid adapter over its own copy of the items; a drag swaps two of them.
 */
public abstract class Glen_valey_BaseDynamicGridAdapter extends BaseAdapter implements Glen_valey_DynamicGridAdapterInterface {
    private final Context context;
    private final ArrayList<Object> items = new ArrayList<>();
    private final int columnCount;

    protected Glen_valey_BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this.context = context;
        // The items are copied, so later changes to the caller's list don't show here and swaps
        // don't reach the caller's list.
        this.items.addAll(items);
        this.columnCount = columnCount;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after a swap an item's id changes with its place.
        return position;
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public boolean canReorder(int position) {
        return true;
    }

    @Override
    public void reorderItems(int originalPosition, int newPosition) {
        // A swap, not a move: dragging from 0 to 3 exchanges items 0 and 3 and leaves 1 and 2
        // where they were.
        Collections.swap(items, originalPosition, newPosition);
        notifyDataSetChanged();
    }
}
