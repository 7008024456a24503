/*
 * Robolectric tests of the home screen, Video Tools and the video viewer. Each builds an activity
 * through its full lifecycle, idles the main looper so posted work runs, then clicks views and
 * checks the resulting adapters, started intents, dialogs and files. A made video is placed first
 * where a test needs the home list or the viewer to have something to show. The layout test pins a
 * 360x640 dp xxhdpi screen, so the pixel sizes it checks are fixed at 1080x1920.
 */
package com.quabenia.editorp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class MainActivityTest extends AppTest {

    /** The README's start: the home screen, drawn to target/screenshots/main.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void start() throws Exception {
        video("PhotoVideoMaker/video_made.mp4", 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs whatever the activity posted to the main looper, so the screenshot and the row
        // count below see the finished list.
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(activity, "main");
        // One placed video gives exactly one row.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        activity.findViewById(R.id.ivVideoTools).performClick();
        // The click must start Video Tools as the next activity.
        next(VideoEditor.class);
    }

    /**
     * Share, a cancelled delete and a confirmed delete all act on the single row, in that order.
     */
    @Test
    public void sharesAndDeletesMadeVideo() throws Exception {
        File made = video("PhotoVideoMaker/video_made.mp4", 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        list.getChildAt(0).findViewById(R.id.shareIcon).performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse("file://" + made.getAbsolutePath()), share.getParcelableExtra(Intent.EXTRA_STREAM));

        list.getChildAt(0).findViewById(R.id.deleteIcon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel comes first because the same row is clicked again below, so it must survive a
        // cancel with its file still on disk.
        dialog.findViewById(R.id.tvCancel).performClick();
        assertTrue(made.exists());

        list.getChildAt(0).findViewById(R.id.deleteIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvok).performClick();
        assertFalse(made.exists());
        // Confirming removes both the file and the adapter row.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** On a 1080 px phone the ad stand-ins take no room: Video Tools shows its banner and twelve tiles, the viewer its video and whole title. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screensGiveTheirViewsRoom() throws Exception {
        VideoEditor tools = Robolectric.buildActivity(VideoEditor.class).setup().get();
        screenshot(tools, "video_tools");
        // Each tile must be on screen and taller than 100 px, about 34 dp at xxhdpi's 3 px per dp.
        int[] shown = {R.id.creation, R.id.first, R.id.second, R.id.third};
        for (int id : shown) {
            Rect rect = new Rect();
            assertTrue(tools.findViewById(id).getGlobalVisibleRect(rect) && rect.height() > 100);
        }

        File made = video("PhotoVideoMaker/video_made.mp4", 1);
        Intent play = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class).putExtra("videourl", made.getAbsolutePath());
        VideoViewActivity viewer = Robolectric.buildActivity(VideoViewActivity.class, play).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(viewer, "video_view");
        // Over 1000 of the screen's 1920 px, so the video area takes more than half the height.
        assertTrue(viewer.findViewById(R.id.VideoViewRelative).getHeight() > 1000);
        // The title is found as the second child of the back button's parent, so a change in that
        // bar's child order breaks this line.
        TextView title = (TextView) ((ViewGroup) viewer.findViewById(R.id.ivBtnBack).getParent()).getChildAt(1);
        assertTrue(title.getRight() <= viewer.findViewById(R.id.imgDeleteVideo).getLeft());
        // Measured text no wider than the view means the whole title is drawn, since getText still
        // returns the full text when the view cuts it.
        assertTrue(title.getPaint().measureText(title.getText().toString()) <= title.getWidth());
    }
}
