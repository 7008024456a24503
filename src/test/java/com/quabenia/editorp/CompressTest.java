/*
 * Drives the compress flow end to end on a fresh device: ffmpeg makes a two-second clip, then the
 * editor's compress tile, the video picker, VideoCompress and the viewer run in turn. The test
 * checks the output's folder, its name pattern and that its size is above 11 KB.
 */
package com.quabenia.editorp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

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
        // The clip is the only video on this test's external storage, so it is at position 0.
        assertEquals(clip.getAbsolutePath(), videos.getAdapter().getItem(0));
        videos.performItemClick(null, 0, 0);

        VideoCompress compress = next(VideoCompress.class);
        compress.findViewById(R.id.compress).performClick();
        // waitFor keeps idling the main looper until VideoCompress finishes, for at most a minute.
        waitFor(() -> compress.isFinishing());
        assertTrue(select.isFinishing());

        VideoViewActivity1 viewer = next(VideoViewActivity1.class);
        File out = new File(viewer.getIntent().getStringExtra("videourl"));
        assertEquals(new File(ext, "PhotoVideoMaker/Compress"), out.getParentFile());
        // The name is video_ followed by eight digits, a T and six digits.
        assertTrue(out.getName().matches("video_\\d{8}T\\d{6}\\.mp4"));
        assertTrue(out.length() > 11 * 1024);
    }
}
