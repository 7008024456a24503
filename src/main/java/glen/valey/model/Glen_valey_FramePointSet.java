package glen.valey.model;

/**
 * The window of a frame that the photo shows through, in pixels.
 */
public class Glen_valey_FramePointSet {
	/**
	 * width and height are extents from left and top, not right and bottom coordinates.
	 */
	public int left, top, width, height;
}
