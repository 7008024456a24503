package glen.valey.webservice;

/**
 * One frame of the maker's frame strip: its path (assets://, file:// or the server's thumb URL) and
 * whether it is on the device.
 */
public class Glen_valey_HsItem {
	public String path;
	/**
	 * false when only the server has this frame.
	 */
	public boolean isAvailable;

	public Glen_valey_HsItem(String path, boolean isAvailable) {
		this.path = path;
		this.isAvailable = isAvailable;
	}
}
