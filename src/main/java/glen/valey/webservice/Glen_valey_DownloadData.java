/*
 * Fetches frame.png, thumb.png and dimen.txt from a remote folder into the app's private files
 * under VideoFrame/<folder name>, with a blocking progress dialog. The starting activity must
 * implement Glen_valey_MyDownloadListener, because the constructor casts it and would otherwise
 * throw. Connectivity is checked once, at construction. The background loop writes each file, and
 * onPostExecute reports either completion with the local folder or no internet, then closes the
 * dialog.
 */
package glen.valey.webservice;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;

import glen.valey.view.Glen_valey_FileUtils1;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class Glen_valey_DownloadData extends AsyncTask<Void, Void, String> {
    /**
     * A thread policy that permits everything, installed on the constructing thread.
     */
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    boolean available;
    Activity activity;
    ProgressDialog pd;
    Glen_valey_MyDownloadListener mListener;
    String[] imageUrls;
    String folderPath;

    public Glen_valey_DownloadData(Activity activity, String path) {
        super();
        StrictMode.setThreadPolicy(policy);
        this.activity = activity;
        // Checked once here, not again when the task runs; doInBackground also clears the flag
        // when any download fails.
        available = isNetworkAvailable();
        mListener = (Glen_valey_MyDownloadListener) activity;
        this.folderPath = path;
    }

    @Override
    protected void onPreExecute() {
        pd = new ProgressDialog(activity);
        pd.setMessage("Downloading file(s)..");
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        // One step per file; the loop below sets 1, 2 and 3.
        pd.setMax(3);

        pd.setCancelable(false);
        pd.show();

        super.onPreExecute();
    }


    @Override
    protected String doInBackground(Void... params) {


        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        // Without a network nothing is fetched; onPostExecute then receives null and reports
        // isInternetNotAvailable.
        if (!available) {
            return null;
        }
        // Names are appended to folderPath, so it must be a URL base without a trailing slash.
        imageUrls = new String[]{folderPath + "/frame.png", folderPath + "/thumb.png", folderPath + "/dimen.txt"};

        File remoteFolder = new File(folderPath);
        // The local folder takes the last segment of the remote path: "frames/rose" gives
        // VideoFrame/rose.
        String thumbFolder = remoteFolder.getName();
        String fileDirPath = activity.getFilesDir() + "/VideoFrame/" + thumbFolder;
        File file = new File(fileDirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String[] localPaths = {fileDirPath + "/frame.png", fileDirPath + "/thumb.png", fileDirPath + "/dimen.txt"};
        int count;
        // Each file is handled on its own: a failure marks the whole run unavailable and removes the
        // folder, so no half frame is left to list, but the loop still tries the remaining files,
        // and the listener may then get both onDownloadInterrupted and isInternetNotAvailable.
        // Progress runs from 1 to 3, matching setMax(3).
        for (int i = 0; i < imageUrls.length; i++) {
            try {
                String imgUrl = imageUrls[i];
                pd.setProgress(i + 1);

                Log.d("main", "input url: " + imgUrl);
                URL url = new URL(imgUrl);

                URLConnection connection = url.openConnection();
                connection.connect();

                String outputPath = localPaths[i];
                Log.d("main", "output url: " + outputPath);
                // input stream to read file - with 8k buffer, and the output stream to write it;
                // both are closed on success and on failure
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     OutputStream output = new FileOutputStream(outputPath)) {
                    byte data[] = new byte[1024];

                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();
                }

            } catch (Exception e) {
                mListener.onDownloadInterrupted();
                available = false;
                Glen_valey_FileUtils1.deleteFile(file);

            }
        }
        // Returned even after a failure; onPostExecute decides on available, not on this value.
        return fileDirPath;
    }

    @Override
    protected void onPostExecute(String path) {
        super.onPostExecute(path);
        if (available) {
            mListener.onDownloadCompleted(path);
        } else {
            mListener.isInternetNotAvailable();
        }
        pd.dismiss();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // unavailable.
        return networkInfo != null && networkInfo.isConnected();
    }

}
