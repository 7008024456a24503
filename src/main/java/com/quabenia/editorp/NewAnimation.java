/*
 * Grid picker whose cells are the file names listed under the animation assets folder, shown two
 * to a row.
 */
package com.quabenia.editorp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;

/**
 * "More themes": a grid of the pictures in assets/animation, one a Glen_valey_THEMES1 theme in the
 * same order. A tap leaves the theme's index in pos and returns RESULT_OK.
 */
public class NewAnimation extends Activity {
    /**
     * The field is static so the caller can read it after this activity finishes. It keeps the
     * last pick until the next one.
     */
    public static int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.glen_valey_grid_screen);
        TextView title = findViewById(R.id.toolbar_title);
        title.setText(R.string.more_themes);
        Utils.setFont(this, title);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        String[] names;
        try {
            names = getAssets().list("animation");
        } catch (IOException e) {
            // If the folder cannot be listed, the grid is empty rather than the screen crashing.
            names = new String[0];
        }
        GridView gridView = findViewById(R.id.gridView);
        gridView.setNumColumns(2);
        gridView.setAdapter(new ThemeAdapter(this, names));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid shows names in the order getAssets().list returned them, so this
                // position indexes that array.
                pos = position;
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
