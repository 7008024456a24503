package glen.valey.view;

import java.io.File;

/**
 * The maker's working files, in the app's cache folder: a folder of rendered frames per theme, the
 * theme music copy and the frame overlay that the export lays over the video.
 */
public class Glen_valey_FileUtils1 {
	private static File TEMP_DIRECTORY;
	public static File TEMP_DIRECTORY_AUDIO;
	public static File frameFile;

	/** Called by the application with its cache folder. */
	public static void init(File cacheDir) {
		TEMP_DIRECTORY = new File(cacheDir, "themes");
		TEMP_DIRECTORY_AUDIO = new File(cacheDir, "audio");
		frameFile = new File(cacheDir, "frame.png");
	}

	public static File getImageDirectory(String themeName) {
		// Not created here; ImageCreatorService calls mkdirs() before writing into it.
		return new File(TEMP_DIRECTORY, themeName);
	}

	/** Deletes a file, or a folder with all it holds. */
	public static void deleteFile(File file) {
		// listFiles() returns null for a plain file or a missing path, which ends the recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		// Children go first, since File.delete() cannot remove a folder that still holds files.
		file.delete();
	}

	public static void deleteThemeDir(String themeName) {
		deleteFile(getImageDirectory(themeName));
	}

	/** Deletes the rendered frames of every theme. */
	public static void deleteTempDir() {
		// Leaves the audio folder and frame.png in place.
		deleteFile(TEMP_DIRECTORY);
	}
}
