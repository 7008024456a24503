/*
 * Tabbed screen with one output list per tool. onCreate adds a text tab for each entry of the
 * my_work_tabs array and shows the first. show highlights the chosen tab and swaps in a new
 * instance of the fragment class at the same index of LISTS.
 */
package com.quabenia.editorp;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The outputs of each video tool, one list a tab.
 */
public class My_Work extends FragmentActivity {
    /** One list a tool, in the order of R.array.my_work_tabs. */
    static final Class<?>[] LISTS = {CompressVideoFrag.class, TrimVideoFrag.class, ConverterVideoFrag.class,
            VideoToMp3Frag.class, MuteVideoFrag.class, GifFrag.class, AudioVideoMixerFrag.class, SlowVideoFrag.class,
            FastVideoFrag.class, RotateVideoFrag.class, ReverseVideoFrag.class, MirrorVideoFrag.class,
            VideoEditorVideoFrag.class};
    LinearLayout llTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work);
        Utils.setFont(this, findViewById(R.id.toolbar_title));
        llTabs = findViewById(R.id.llTabs);
        String[] titles = getResources().getStringArray(R.array.my_work_tabs);
        // The tab index is used as the index into LISTS, so the array must not have more entries
        // than LISTS. Otherwise a tap on an extra tab throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < titles.length; i++) {
            final int tab = i;
            TextView title = new TextView(this);
            title.setText(titles[i]);
            title.setTextColor(Color.WHITE);
            title.setPadding(24, 16, 24, 16);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show(tab);
                }
            });
            llTabs.addView(title);
        }
        show(0);
    }

    void show(int tab) {
        for (int i = 0; i < llTabs.getChildCount(); i++) {
            // Only the chosen tab gets the accent colour; every other tab is set to transparent.
            llTabs.getChildAt(i).setBackgroundColor(i == tab ? getResources().getColor(R.color.colorAccent) : Color.TRANSPARENT);
        }
        // Each tap builds a new fragment through its no-argument constructor and replaces the
        // current one, so its list is loaded again.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.workContainer, Fragment.instantiate(this, LISTS[tab].getName())).commit();
    }
}
