/*
 * Contract for a reorderable grid's adapter: column count, whether a position may move, and moving
 * an item between positions.
 */
package glen.valey.dynamicgrid;

public interface Glen_valey_DynamicGridAdapterInterface {
    int getColumnCount();
    boolean canReorder(int position);

	void reorderItems(int originalPosition, int newPosition);
}
