package com.quabenia.editorp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class CompressTest extends AppTest {

    /** VideoEditor's compress tile -> pick the video -> VideoCompress -> the viewer, on a fresh device. */
    @Test
    public void compressesPickedVideo() throws Exception {
        File clip = video("DCIM/clip.mp4", 2);
        VideoEditor editor = Robolectric.buildActivity(VideoEditor.class).setup().get();
        editor.findViewById(R.id.compress).performClick();

        SelectVideoActivity select = next(SelectVideoActivity.class);
        ListView videos = select.findViewById(R.id.lvImageList);
        assertEquals(clip.getAbsolutePath(), videos.getAdapter().getItem(0));
        videos.performItemClick(null, 0, 0);

        VideoCompress compress = next(VideoCompress.class);
        compress.findViewById(R.id.compress).performClick();
        waitFor(() -> compress.isFinishing());
        assertTrue(select.isFinishing());

        VideoViewActivity1 viewer = next(VideoViewActivity1.class);
        File out = new File(viewer.getIntent().getStringExtra("videourl"));
        assertEquals(new File(ext, "PhotoVideoMaker/Compress"), out.getParentFile());
        assertTrue(out.getName().matches("video_\\d{8}T\\d{6}\\.mp4"));
        assertTrue(out.length() > 11 * 1024);
    }

    /** My_Work's compress list: a row per output, share hands the file on, delete asks first. */
    @Test
    public void compressListSharesAndDeletes() throws Exception {
        File out = video("PhotoVideoMaker/Compress/video_1.mp4", 2);
        My_Work work = Robolectric.buildActivity(My_Work.class).setup().get();
        ListView list = work.findViewById(R.id.lvImageList);
        waitFor(() -> list.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());

        list.getChildAt(0).findViewById(R.id.shareIcon).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(stream);
        assertEquals("com.quabenia.editorp.provider", stream.getAuthority());

        list.getChildAt(0).findViewById(R.id.deleteIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvok).performClick();
        assertFalse(out.exists());
        assertEquals(0, list.getAdapter().getCount());
    }
}
