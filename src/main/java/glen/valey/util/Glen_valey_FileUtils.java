package glen.valey.util;

/**
 * The music file the user chose in the music list.
 */
public class Glen_valey_FileUtils {
	/**
	 * Null until a file is chosen; one value shared by the whole process.
	 */
	public static String mFilename;
}
