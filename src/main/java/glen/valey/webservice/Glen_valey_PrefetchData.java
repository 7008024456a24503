package glen.valey.webservice;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.quabenia.editorp.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Asks the frames server which frames it offers: its base URL answers a JSON object whose array
 * under the category (e.g. "frames") holds the frames' folder names. The activity, a
 * Glen_valey_onDataLoad, is told the names, or that the server could not be reached.
 */
public class Glen_valey_PrefetchData extends AsyncTask<Void, Void, String[]> {
	Activity activity;
	String category;
	String baseUrl;

	public Glen_valey_PrefetchData(Activity activity, String category) {
		this.activity = activity;
		this.category = category;
		baseUrl = getBaseUrl(activity);
	}

	/**
	 * The frames server: the system property frames.base.url where it is set, else the
	 * frames_base_url string.
	 */
	public static String getBaseUrl(Context context) {
		// The system property is read first; the string resource is only the fallback.
		return System.getProperty("frames.base.url", context.getString(R.string.frames_base_url));
	}

	@Override
	protected String[] doInBackground(Void... params) {
		try (InputStream in = new URL(baseUrl).openStream()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// Reads until read() returns -1 at the end of the stream.
			for (int read; (read = in.read(buffer)) > 0; ) {
				body.write(buffer, 0, read);
			}
			// Throws when the body is not JSON or lacks the category key; the catch below then
			// returns null.
			JSONArray names = new JSONObject(body.toString("UTF-8")).getJSONArray(category);
			String[] list = new String[names.length()];
			for (int i = 0; i < list.length; i++) {
				list[i] = names.getString(i);
			}
			return list;
		} catch (Exception e) {
			// Any failure, whether network or parsing, is reported as the server being
			// unreachable.
			return null;
		}
	}

	@Override
	protected void onPostExecute(String[] list) {
		// The cast throws ClassCastException if the activity does not implement
		// Glen_valey_onDataLoad.
		Glen_valey_onDataLoad listener = (Glen_valey_onDataLoad) activity;
		// isInternetAvailable comes first and then the list; on failure, only isInternetAvailable
		// is called.
		listener.isInternetAvailable(list != null);
		if (list != null) {
			listener.onlistLoaded(list);
		}
	}
}
