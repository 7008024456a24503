/*
 * Holds static values shared across screens, plus two helpers: setFont applies the asset font
 * named by R.string.font_file, and getTargetFileName builds a path under the VideoCroppre folder
 * on external storage.
 */
package com.quabenia.editorp;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;

public class Utils {
    public static String audio_path;
    public static String video_path;
    public static int no;
    /** The width of the photo arranging screen, in pixels. */
    public static int width;

    public static void setFont(Activity activity, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(activity.getAssets(), activity.getString(R.string.font_file)));
    }

    public static String getTargetFileName(String path) {
        File aFile = new File(path);
        aFile = aFile.getAbsoluteFile();
        String filename = aFile.getName();
        // Needs a dot in the name, or lastIndexOf returns -1 and substring throws; "/x/clip.mp4"
        // becomes <storage>/VideoCroppre/clip-0.mp4.
        String ext = filename.substring(filename.lastIndexOf("."));
        String startPlus = "-" + String.format("%d", 0);
        filename = filename.substring(0, filename.lastIndexOf("."));
        filename = filename + startPlus + ext;
        aFile = new File(Environment.getExternalStorageDirectory() + "/VideoCroppre", filename);
        return aFile.getAbsolutePath();
    }

}
