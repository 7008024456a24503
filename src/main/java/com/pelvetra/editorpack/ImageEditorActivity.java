package com.pelvetra.editorpack;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.pelvetra.utils.Utils;

import java.io.File;
import java.io.InputStream;

/**
 * Opens the photo named by the "imguri" extra in EditTextActivity, which writes the captioned
 * photo to the "output" extra's path. The caller gets RESULT_OK only once that file exists.
 */
public class ImageEditorActivity extends Activity {

	static final int EDIT_TEXT = 1;

	// Read by EditTextActivity when it opens.
	public static String _outputpath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skip setup when the activity is being recreated, so the photo is not reloaded and the
		// editor is not started a second time.
		if (savedInstanceState != null)
			return;

		// Set before EditTextActivity starts, since it reads this when it opens.
		_outputpath = getIntent().getStringExtra("output");
		try {
			InputStream in = getContentResolver().openInputStream(Uri.parse(getIntent().getStringExtra("imguri")));
			// The decoded photo reaches EditTextActivity only through Utils.tempbitmap, so it must
			// be set before that activity starts.
			Utils.tempbitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure to open or decode ends without setResult, so the caller gets
			// RESULT_CANCELED.
			finish();
			return;
		}
		startActivityForResult(new Intent(this, EditTextActivity.class), EDIT_TEXT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK alone is not enough; the output file must also be on disk.
		if (resultCode == RESULT_OK && new File(_outputpath).exists())
			setResult(RESULT_OK);
		finish();
	}
}
