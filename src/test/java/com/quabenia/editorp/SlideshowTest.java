/*
 * End-to-end tests of the slideshow flow: gallery picking, arranging, the maker's themes, slide
 * time, frames and music, export, and the saved list. The picked photos sit in the static list
 * Glen_valey_Extend.Final_Selected_Image, which the screens share, so each test clears it first.
 * The maker's rendered frame paths sit in Glen_valey_PreferenceManager's videoImages. Robolectric
 * only records started services, so tests take each started intent and run it by hand:
 * renderFrames for the frame renderer, runExport for the export. Photos, songs and frames are made
 * with ffmpeg and checked with ffprobe and pixel reads, so both tools must be on the PATH.
 */
package com.quabenia.editorp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.nostra13.universalimageloader.core.ImageLoader;

import glen.valey.model.Glen_valey_Extend;
import glen.valey.util.Glen_valey_PreferenceManager;
import glen.valey.util.Glen_valey_Utils;
import glen.valey.webservice.CreateVideoService;
import glen.valey.webservice.Glen_valey_ImageCreatorService;
import host.FramesServer;
import host.MediaStoreProvider;

/** The slideshow maker, from photos to a saved video, on a 1080 px phone; the frames server stand-in serves a folder from this machine. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SlideshowTest extends AppTest {
    /**
     * A fresh folder for each test, which JUnit deletes afterwards; FramesServer serves its
     * subfolders as frames.
     */
    @Rule
    public TemporaryFolder served = new TemporaryFolder();
    /**
     * Started before and stopped after each test; failedDownloadIsReported also stops it part way
     * through.
     */
    FramesServer frames;

    /**
     * Runs before each test.
     */
    @Before
    public void framesServer() throws Exception {
        // The selection list is static, so without this the picks from one test would carry into
        // the next.
        Glen_valey_Extend.Final_Selected_Image.clear();
        // The image loader keeps the set-up of the first screen that starts it, as in a new process.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        frames = new FramesServer(served.getRoot());
        System.setProperty("frames.base.url", frames.baseUrl());
    }

    @After
    public void stopFramesServer() {
        // Cleared so nothing after this test reaches a stopped server.
        System.clearProperty("frames.base.url");
        frames.stop();
    }

    /** Picked from two albums, reordered, two themes, 4 s a slide, a frame and music, exported, listed, shared, deleted. */
    @Test
    public void makesSlideshowFromHomeScreen() throws Exception {
        // Three photos in two folders, which the gallery lists as two albums.
        photo("DCIM/Camera/red.jpg", "red");
        photo("DCIM/Camera/lime.jpg", "lime");
        photo("Pictures/Holiday/blue.jpg", "blue");
        // ffmpeg's sine source writes a 12 s tone, and the .mp3 extension picks the output format.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=300:duration=12", file("Music/song.mp3").getAbsolutePath());
        // An empty served folder still shows up as the strip's fourth entry.
        served.newFolder("party");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ivSlideshow).performClick();
        GallaryPhotoListActivity gallery = next(GallaryPhotoListActivity.class);
        ListView albums = gallery.findViewById(R.id.listview);
        // The adapter is only set later, so the count waits for it.
        waitFor(() -> albums.getAdapter() != null);
        idleFor(100);
        assertEquals(2, albums.getAdapter().getCount());
        GridView photos = gallery.findViewById(R.id.gridView);
        // Opens each album and taps every visible photo; each tap adds to the shared selection.
        for (int album = 0; album < 2; album++) {
            albums.getChildAt(album).performClick();
            idleFor(1000);
            waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getCount() > 0);
            idleFor(100);
            for (int i = 0; i < photos.getChildCount(); i++) {
                photos.getChildAt(i).performClick();
            }
            idleFor(2000);
        }
        // Two photos from Camera and one from Holiday.
        assertEquals(3, Glen_valey_Extend.Final_Selected_Image.size());
        gallery.findViewById(R.id.imageViewNext).performClick();

        // a drag from the first cell to the third swaps the two, in the grid and in the list
        ImageArrangeActivity arrange = next(ImageArrangeActivity.class);
        GridView grid = arrange.findViewById(R.id.dynamic_grid);
        idleFor(100);
        // Read now, because the test does not assume which photo landed at which index.
        String first = Glen_valey_Extend.Final_Selected_Image.get(0), third = Glen_valey_Extend.Final_Selected_Image.get(2);
        // Starts the drag by calling the grid's long-press listener directly, as a long press
        // would.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        View target = grid.getChildAt(2);
        // A move and then an up, both 5 px inside the third cell's corner, drop the dragged cell
        // there.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, target.getLeft() + 5, target.getTop() + 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, target.getLeft() + 5, target.getTop() + 5, 0));
        assertEquals(third, Glen_valey_Extend.Final_Selected_Image.get(0));
        assertEquals(first, Glen_valey_Extend.Final_Selected_Image.get(2));
        assertEquals(third, grid.getAdapter().getItem(0));
        assertEquals(first, grid.getAdapter().getItem(2));
        arrange.findViewById(R.id.ivBtnNext).performClick();
        // Next starts the maker only after some work finishes, so the test waits for the started
        // intent.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        BirthdayVideoMakerActivity maker = next(BirthdayVideoMakerActivity.class);
        // Runs the render the maker asked for on start.
        renderFrames();
        ((HorizontalListView1) maker.findViewById(R.id.anim_horizontalScrollView)).performItemClick(null, 1, 1);
        // Rendered again after the strip's theme at index 1 is picked.
        renderFrames();
        // Frame paths carry the theme's folder name, so /Slide/ shows that the strip pick took
        // effect.
        assertTrue(Glen_valey_PreferenceManager.getInstance().videoImages.get(0).contains("/Slide/"));
        maker.findViewById(R.id.more).performClick();
        // More Themes is opened for a result. Robolectric does not deliver that result, so
        // receiveResult hands it back below.
        NewAnimation more = result(maker, NewAnimation.class);
        ((GridView) more.findViewById(R.id.gridView)).performItemClick(null, 1, 1);
        shadowOf(maker).receiveResult(shadowOf(maker).getNextStartedActivityForResult().intent, shadowOf(more).getResultCode(), null);
        renderFrames();
        assertEquals(60, Glen_valey_PreferenceManager.getInstance().videoImages.size());
        assertTrue(Glen_valey_PreferenceManager.getInstance().videoImages.get(0).contains("/Zoom/"));

        // Row i of the time list gives i+1 seconds a slide: row 3 is 4 s here, and row 1 in later
        // tests is 2 s.
        maker.findViewById(R.id.iv_time).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv)).performItemClick(null, 3, 3);

        // the bundled frames, then the server's
        LinearLayout strip = maker.findViewById(R.id.llFrameList);
        // Three local entries come before the one served folder, so the served one is index 3.
        waitFor(() -> strip.getChildCount() == 4);
        // A served frame that is not downloaded is listed by its thumb URL; the tap below picks
        // local entry 1, whose edge the video check reads as red.
        assertEquals(System.getProperty("frames.base.url") + "party/thumb.png", maker.list.get(3).path);
        ((ViewGroup) strip.getChildAt(1)).getChildAt(0).performClick();

        maker.findViewById(R.id.iv_music).performClick();
        select_music music = result(maker, select_music.class);
        GridView tracks = music.findViewById(R.id.gridView);
        // The first tap selects the track, and add then returns it as the screen's result.
        tracks.getChildAt(0).performClick();
        tracks.getChildAt(0).findViewById(R.id.add_btn).performClick();
        // The music screen's code and intent are passed to the maker by hand.
        shadowOf(maker).receiveResult(shadowOf(maker).getNextStartedActivityForResult().intent, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());

        maker.findViewById(R.id.ivBtnNext).performClick();
        // Next starts the export service and opens the progress screen; the service intent is kept
        // so runExport can run it.
        Intent export = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ProgressActivity progress = next(ProgressActivity.class);
        // The export runs to its end here, on its own thread.
        runExport(export);
        waitFor(() -> progress.isFinishing());
        // The progress screen reaches 100 before it finishes and opens the viewer.
        assertEquals(100, progress.progressBar.getProgress());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // A single notification is posted for the finished export.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // 3 photos at 4 s: (3-1)*4 s of H.264 and AAC (the 12 s song, not the 4 s theme tone)
        VideoViewActivity viewer = next(VideoViewActivity.class);
        File video = new File(viewer.getIntent().getStringExtra("videourl"));
        // ffprobe prints the video stream, then the audio stream, each as its codec and then its
        // duration.
        assertEquals("codec_name=h264\nduration=8.000000\ncodec_name=aac\nduration=8.000000\n",
                run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name,duration", "-of", "default=nw=1", video.getAbsolutePath()));
        // the first frame: the photo dragged to the front, inside the red frame
        String color = new File(MediaStoreProvider.pathOf(Uri.parse(third))).getName().replace(".jpg", "");
        // The centre shows the photo, while x=6 lies in the frame's border.
        assertEquals(color, colorAt(video, 540, 540));
        assertEquals("red", colorAt(video, 6, 540));
        // the last frame: the photo dragged to the end, whole
        assertEquals(new File(MediaStoreProvider.pathOf(Uri.parse(first))).getName().replace(".jpg", ""), colorAt(video, 7.95, 540, 540));

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(100);
        // A new home screen lists the one saved video.
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        home.findViewById(R.id.ivMySlideshows).performClick();
        Slideshow_List saved = next(Slideshow_List.class);
        GridView cards = saved.findViewById(R.id.gridView);
        idleFor(100);
        cards.getChildAt(0).performClick();
        // Tapping a card opens the viewer on that same file.
        assertEquals(video.getAbsolutePath(), next(VideoViewActivity.class).getIntent().getStringExtra("videourl"));
        cards.getChildAt(0).findViewById(R.id.shareIcon).performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.quabenia.editorp.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        cards.getChildAt(0).findViewById(R.id.deleteIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvok).performClick();
        // A confirmed delete removes both the file and the card.
        assertFalse(video.exists());
        assertEquals(0, cards.getAdapter().getCount());
    }

    /** Each resume lists the albums afresh instead of adding them again. */
    @Test
    public void albumsAreListedOnceAfterResume() throws Exception {
        photo("DCIM/Camera/red.jpg", "red");
        ActivityController<GallaryPhotoListActivity> controller = Robolectric.buildActivity(GallaryPhotoListActivity.class).setup();
        ListView albums = controller.get().findViewById(R.id.listview);
        waitFor(() -> albums.getAdapter() != null);
        // The first adapter is kept so the wait ends only once the resume has set a new one.
        Object first = albums.getAdapter();
        controller.pause().resume();
        waitFor(() -> albums.getAdapter() != first);
        // One photo makes one album; a count of 2 would mean the resume added the albums again.
        assertEquals(1, albums.getAdapter().getCount());
    }

    /** A photo leaves the arrangement once the user confirms. */
    @Test
    public void removesPhotoAfterConfirming() throws Exception {
        // getImageContentUri turns the file into a media content URI, the form the selection
        // holds.
        Glen_valey_Extend.Final_Selected_Image.add(ImageArrangeActivity.getImageContentUri(RuntimeEnvironment.getApplication(), photo("DCIM/a.jpg", "red")).toString());
        String kept = ImageArrangeActivity.getImageContentUri(RuntimeEnvironment.getApplication(), photo("DCIM/b.jpg", "blue")).toString();
        Glen_valey_Extend.Final_Selected_Image.add(kept);
        ImageArrangeActivity arrange = Robolectric.buildActivity(ImageArrangeActivity.class).setup().get();
        GridView grid = arrange.findViewById(R.id.dynamic_grid);
        idleFor(100);
        // Removes the first cell, so the one left must be the second photo.
        grid.getChildAt(0).findViewById(R.id.img_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvok).performClick();
        idleFor(100);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(kept, grid.getAdapter().getItem(0));
        // The shared list shrinks along with the grid's adapter.
        assertEquals(1, Glen_valey_Extend.Final_Selected_Image.size());
    }

    /** A photo removed through the maker's Edit leaves the rendered frames and the export. */
    @Test
    public void photoRemovedThroughEditIsNotShown() throws Exception {
        String[] colors = {"red", "lime", "blue", "yellow"};
        // Each photo also gets a tmp/frame_0000N.jpg in its colour, numbered from 1, like the ones
        // the arranger's Next writes (see exportSkipsPhotoGoneFromDevice), so the maker can open
        // without the arranger.
        for (int i = 0; i < 4; i++) {
            Glen_valey_Extend.Final_Selected_Image.add(ImageArrangeActivity.getImageContentUri(RuntimeEnvironment.getApplication(), photo("DCIM/" + colors[i] + ".jpg", colors[i])).toString());
            photo("PhotoVideoMaker/tmp/frame_0000" + (i + 1) + ".jpg", colors[i]);
        }
        maker().findViewById(R.id.lnr_edit).performClick();
        ImageArrangeActivity arrange = next(ImageArrangeActivity.class);
        GridView grid = arrange.findViewById(R.id.dynamic_grid);
        idleFor(100);
        // Removes the fourth, yellow photo, leaving three photos and two gaps.
        grid.getChildAt(3).findViewById(R.id.img_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvok).performClick();
        arrange.findViewById(R.id.ivBtnNext).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        BirthdayVideoMakerActivity maker = next(BirthdayVideoMakerActivity.class);
        renderFrames();
        // Three photos leave 2 gaps of 30 frames each.
        assertEquals(2 * 30, Glen_valey_PreferenceManager.getInstance().videoImages.size());

        // Row 1 is 2 s a slide, so the export should last 2 gaps × 2 s = 4 s.
        maker.findViewById(R.id.iv_time).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv)).performItemClick(null, 1, 1);
        maker.findViewById(R.id.ivBtnNext).performClick();
        Intent export = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ProgressActivity progress = next(ProgressActivity.class);
        runExport(export);
        waitFor(() -> progress.isFinishing());
        File video = new File(next(VideoViewActivity.class).getIntent().getStringExtra("videourl"));
        assertEquals("duration=4.000000\n", run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "default=nw=1", video.getAbsolutePath()));
        // At 3.9 s the last slide shows blue; yellow here would mean the removed photo was still
        // exported.
        assertEquals("blue", colorAt(video, 3.9, 540, 540));
    }

    /** Edit from the maker, then Next, comes back to the maker. */
    @Test
    public void editThenNextReturnsToMaker() throws Exception {
        Glen_valey_Extend.Final_Selected_Image.add(ImageArrangeActivity.getImageContentUri(RuntimeEnvironment.getApplication(), photo("DCIM/a.jpg", "red")).toString());
        Glen_valey_Extend.Final_Selected_Image.add(ImageArrangeActivity.getImageContentUri(RuntimeEnvironment.getApplication(), photo("DCIM/b.jpg", "blue")).toString());
        BirthdayVideoMakerActivity maker = maker();
        // Edit opens the arranger over the same shared selection.
        maker.findViewById(R.id.lnr_edit).performClick();
        ImageArrangeActivity arrange = next(ImageArrangeActivity.class);
        arrange.findViewById(R.id.ivBtnNext).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The maker must be what the arranger's Next started.
        next(BirthdayVideoMakerActivity.class);
    }

    /** The preview ticks once every seconds*50 ms however often play() is called. */
    @Test
    public void previewRunsOneTickChain() throws Exception {
        for (int i = 1; i <= 3; i++) {
            // Three selection entries, each with a tmp frame; the middle frame is blue.
            Glen_valey_Extend.Final_Selected_Image.add("content://media/external/images/media/" + i);
            photo("PhotoVideoMaker/tmp/frame_0000" + i + ".jpg", i == 2 ? "blue" : "red");
        }
        BirthdayVideoMakerActivity maker = maker();
        // Lets the maker's start-up settle before the slide time is changed.
        idleFor(1000);
        maker.findViewById(R.id.iv_time).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv)).performItemClick(null, 1, 1);
        SeekBar position = maker.findViewById(R.id.sbVideo);
        int start = position.getProgress();
        idleFor(1000);
        // a tick every 2*50 ms while playing; a second chain would double that
        int ticks = position.getProgress() - start;
        // At 2 s a slide a tick comes every 2*50 = 100 ms, so 1000 ms gives about 10. The lower
        // bound allows for timing slack, and two chains would give about 20.
        assertTrue("ticks: " + ticks, ticks >= 5 && ticks <= 10);
    }

    /** A maker opened after a More Themes pick renders the first set's theme, the one it plays. */
    @Test
    public void newMakerRendersFirstThemeSet() throws Exception {
        for (int i = 1; i <= 2; i++) {
            Glen_valey_Extend.Final_Selected_Image.add("content://media/external/images/media/" + i);
            photo("PhotoVideoMaker/tmp/frame_0000" + i + ".jpg", "red");
        }
        BirthdayVideoMakerActivity maker = maker();
        maker.findViewById(R.id.more).performClick();
        NewAnimation more = result(maker, NewAnimation.class);
        ((GridView) more.findViewById(R.id.gridView)).performItemClick(null, 1, 1);
        // The More Themes pick at index 1 is applied and rendered in this maker.
        shadowOf(maker).receiveResult(shadowOf(maker).getNextStartedActivityForResult().intent, shadowOf(more).getResultCode(), null);
        renderFrames();
        // A new maker then starts, and its render must use the first set's Fade theme rather than
        // the earlier pick.
        maker.finish();
        maker();
        assertTrue(Glen_valey_PreferenceManager.getInstance().videoImages.get(0).contains("/Fade/"));
    }

    /** The server's two frames show in the strip; a tap downloads one, which shows over the preview and lies over the video. */
    @Test
    public void downloadedFrameOverlaysVideo() throws Exception {
        // Two served frames: party in red and sea in blue.
        servedFrame("party", "red");
        servedFrame("sea", "blue");
        // Two lime photos, so a non-lime pixel at the edge can only come from the frame.
        BirthdayVideoMakerActivity maker = maker("lime");
        LinearLayout strip = maker.findViewById(R.id.llFrameList);
        // Five entries: three local ones, then the two served ones. Both served thumbnails must
        // have loaded before the tap.
        waitFor(() -> strip.getChildCount() == 5 && thumb(strip, 3) != null && thumb(strip, 4) != null);
        ((ViewGroup) strip.getChildAt(4)).getChildAt(0).performClick();
        // Tapping index 4 downloads sea, and the preview overlay gets its bitmap once the download
        // ends.
        ImageView preview = maker.findViewById(R.id.slide_frame);
        waitFor(() -> preview.getDrawable() != null && strip.getChildCount() == 5);
        assertTrue(new File(maker.getFilesDir(), "VideoFrame/sea/dimen.txt").exists());
        // (2,2) lies in the opaque rim of the blue frame.
        assertEquals(Color.BLUE, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(2, 2));
        // the frame's index is its place in the strip's list: the bundled frames, the saved, the server's
        assertTrue(maker.list.get(Glen_valey_Utils.framePosition).path.endsWith("/VideoFrame/sea/frame.png"));
        // Once downloaded, sea sits ahead of the served entries, so party, still only served, has
        // moved to index 4.
        assertEquals(frames.baseUrl() + "party/thumb.png", maker.list.get(4).path);

        maker.findViewById(R.id.ivBtnNext).performClick();
        Intent export = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ProgressActivity progress = next(ProgressActivity.class);
        runExport(export);
        waitFor(() -> progress.isFinishing());
        File video = new File(next(VideoViewActivity.class).getIntent().getStringExtra("videourl"));
        // x=6 at mid-height falls in sea's blue rim, while the centre shows the lime photo through
        // the transparent window.
        assertEquals("blue", colorAt(video, 6, 540));
        assertEquals("lime", colorAt(video, 540, 540));
    }

    /** With the server gone, a tap on a frame to download says so; no frame is taken and no half frame kept. */
    @Test
    public void failedDownloadIsReported() throws Exception {
        servedFrame("party", "red");
        BirthdayVideoMakerActivity maker = maker("lime");
        LinearLayout strip = maker.findViewById(R.id.llFrameList);
        waitFor(() -> strip.getChildCount() == 4);
        // The server stops after the strip has listed party, so only the download fails.
        frames.stop();
        ((ViewGroup) strip.getChildAt(3)).getChildAt(0).performClick();
        waitFor(() -> "Frame not downloaded. Check the internet connection.".equals(ShadowToast.getTextOfLatestToast()));
        // -1 means no frame is chosen.
        assertEquals(-1, Glen_valey_Utils.framePosition);
        assertFalse(new File(maker.getFilesDir(), "VideoFrame/party").exists());
        assertEquals(4, strip.getChildCount());
    }

    /** A photo gone from the device shows as an empty cell, and the export goes on without it. */
    @Test
    public void exportSkipsPhotoGoneFromDevice() throws Exception {
        // Three photos are selected by content URI, then the middle file is deleted, and an id
        // that no photo was made for is added after them.
        File gone = photo("DCIM/lime.jpg", "lime");
        for (File file : new File[]{photo("DCIM/red.jpg", "red"), gone, photo("DCIM/blue.jpg", "blue")}) {
            Glen_valey_Extend.Final_Selected_Image.add(ImageArrangeActivity.getImageContentUri(RuntimeEnvironment.getApplication(), file).toString());
        }
        gone.delete();
        Glen_valey_Extend.Final_Selected_Image.add("content://media/external/images/media/999");
        ImageArrangeActivity arrange = Robolectric.buildActivity(ImageArrangeActivity.class).setup().get();
        idleFor(100);
        // All four entries still get a grid cell.
        assertEquals(4, ((GridView) arrange.findViewById(R.id.dynamic_grid)).getChildCount());
        arrange.findViewById(R.id.ivBtnNext).performClick();
        waitFor(arrange::isFinishing);
        // Frames are numbered by the photos that could be read: red and blue give frame_00001 and
        // frame_00002, and no frame_00003 is written for the two missing entries.
        assertTrue(file("PhotoVideoMaker/tmp/frame_00002.jpg").exists());
        assertFalse(file("PhotoVideoMaker/tmp/frame_00003.jpg").exists());
    }

    /** Removing from the strip a photo of another album leaves the shown album's count. */
    @Test
    public void stripRemovalKeepsShownAlbumCount() throws Exception {
        photo("DCIM/Camera/red.jpg", "red");
        photo("Pictures/Holiday/blue.jpg", "blue");
        GallaryPhotoListActivity gallery = Robolectric.buildActivity(GallaryPhotoListActivity.class).setup().get();
        ListView albums = gallery.findViewById(R.id.listview);
        GridView photos = gallery.findViewById(R.id.gridView);
        TextView selected = gallery.findViewById(R.id.textViewselected);
        waitFor(() -> albums.getAdapter() != null);
        idleFor(100);
        // Picks the one photo of the first listed album.
        albums.getChildAt(0).performClick();
        idleFor(1000);
        waitFor(() -> photos.getChildCount() > 0);
        photos.getChildAt(0).performClick();
        idleFor(2000);
        Object first = photos.getAdapter();
        // The other album has none of its photos picked, so it shows 0 Selected.
        albums.getChildAt(1).performClick();
        idleFor(1000);
        waitFor(() -> photos.getAdapter() != first);
        assertEquals("0 Selected", selected.getText().toString());
        ((LinearLayout) gallery.findViewById(R.id.llHsList)).getChildAt(0).findViewById(R.id.btnDelete).performClick();
        // Removing the strip's only entry, a photo from the other album, must leave the count at
        // 0.
        assertEquals("0 Selected", selected.getText().toString());
    }

    /** Dragging the preview's seek bar shows the frame dragged to, and playback moves the bar after the drag. */
    @Test
    public void seekBarSeeksWhileDragged() throws Exception {
        BirthdayVideoMakerActivity maker = maker("red");
        SeekBar position = maker.findViewById(R.id.sbVideo);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(position).getOnSeekBarChangeListener();
        // The listener is called as a touch would call it, around a setProgress that stands for
        // the drag.
        listener.onStartTrackingTouch(position);
        position.setProgress(10);
        // Progress 10 shows frame 11, so the display index runs one ahead of the bar.
        assertEquals(11, maker.displayIndex);
        listener.onStopTrackingTouch(position);
        idleFor(500);
        // Playback moves the bar past 11 within 500 ms of the touch ending.
        assertTrue("progress: " + position.getProgress(), position.getProgress() > 11);
    }

    /** Stand-in's answer for a user in the EEA, whose consent is asked first. */
    @Implements(ConsentSDK.class)
    public static class ShadowConsentInEea {
        /**
         * Replaces the consent library's EEA check with a yes, so consent is due before any ad.
         */
        @Implementation
        public static boolean isUserLocationWithinEea(Context context) {
            return true;
        }
    }

    /** Back and Next while the consent is unanswered, before any ad exists. */
    @Test
    @Config(shadows = ShadowConsentInEea.class, instrumentedPackages = "com.ayoubfletcher.consentsdk")
    public void nextAndBackBeforeConsent() throws Exception {
        // Back and then Next, with consent unanswered, must still reach the progress screen.
        BirthdayVideoMakerActivity maker = maker("red");
        maker.onBackPressed();
        maker.findViewById(R.id.ivBtnNext).performClick();
        next(ProgressActivity.class);
    }

    /** The service lasts until ffmpeg ends, and a failed ffmpeg (a damaged track) says so on the progress screen. */
    @Test
    public void failedExportIsReported() throws Exception {
        BirthdayVideoMakerActivity maker = maker("red");
        File song = file("Music/damaged.mp3");
        // Text bytes under an .mp3 name make ffmpeg fail on the music input.
        Files.write(song.toPath(), "not a song".getBytes());
        maker.findViewById(R.id.iv_music).performClick();
        // Hands the maker a music result as the picker would, with the MusicFile and MusicName
        // extras.
        shadowOf(maker).receiveResult(shadowOf(maker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("MusicFile", song.getAbsolutePath()).putExtra("MusicName", song.getName()));
        maker.findViewById(R.id.ivBtnNext).performClick();
        Intent export = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ProgressActivity progress = next(ProgressActivity.class);
        runExport(export);
        // runExport returns only when the service does, so this text is the final one.
        assertEquals("Video not created", progress.tvProgress.getText().toString());
    }

    /** Only the tapped track shows the player, and leaving the screen releases the player. */
    @Test
    public void musicShowsOnePlayerAndReleasesIt() throws Exception {
        for (String name : new String[]{"a", "b"}) {
            // Two 2 s tracks named a and b.
            run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=duration=2", file("Music/" + name + ".mp3").getAbsolutePath());
        }
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of each MediaPlayer as it is made, so its state can be checked after
        // the screen is gone.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ActivityController<select_music> controller = Robolectric.buildActivity(select_music.class).setup();
        GridView tracks = controller.get().findViewById(R.id.gridView);
        idleFor(100);
        tracks.getChildAt(0).performClick();
        idleFor(100);
        assertEquals(View.VISIBLE, tracks.getChildAt(0).findViewById(R.id.rlplayMusic).getVisibility());
        assertEquals(View.GONE, tracks.getChildAt(1).findViewById(R.id.rlplayMusic).getVisibility());
        controller.pause().stop().destroy();
        // END is the MediaPlayer state after release().
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    /** The maker over two photos of the colour. */
    BirthdayVideoMakerActivity maker(String color) throws Exception {
        // Two selection entries with matching tmp frames give the maker two slides of one colour.
        for (int i = 1; i <= 2; i++) {
            Glen_valey_Extend.Final_Selected_Image.add("content://media/external/images/media/" + i);
            photo("PhotoVideoMaker/tmp/frame_0000" + i + ".jpg", color);
        }
        return maker();
    }

    /** A frame on the frames server: a square of the colour with a transparent window 10 % in. */
    void servedFrame(String name, String color) throws Exception {
        File folder = served.newFolder(name);
        // geq keeps the colour and sets alpha to 0 where X and Y are both in 40..359, leaving a 40
        // px opaque rim, 10 % of 400, around a transparent window.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=" + color + ":s=400x400,format=rgba,geq=r='r(X,Y)':g='g(X,Y)':b='b(X,Y)'"
                + ":a='255*not(between(X,40,359)*between(Y,40,359))'", "-frames:v", "1", new File(folder, "frame.png").getAbsolutePath());
        // The 100x100 thumb is what the strip shows before the frame is downloaded.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=" + color + ":s=100x100", "-frames:v", "1", new File(folder, "thumb.png").getAbsolutePath());
        // Served beside the frame; a download keeps it, as downloadedFrameOverlaysVideo checks.
        Files.write(new File(folder, "dimen.txt").toPath(), "10 10 10 10\n".getBytes());
    }

    /**
     * Null until that entry's thumbnail has loaded, so it works as a wait condition.
     */
    static Object thumb(LinearLayout strip, int index) {
        return ((ImageView) strip.getChildAt(index).findViewById(R.id.ivThumb)).getDrawable();
    }

    /**
     * Builds the maker and runs the frame render it asks for on start, so videoImages is filled
     * when this returns.
     */
    BirthdayVideoMakerActivity maker() {
        BirthdayVideoMakerActivity maker = Robolectric.buildActivity(BirthdayVideoMakerActivity.class).setup().get();
        renderFrames();
        return maker;
    }

    /** CreateVideoService run as the system would: onHandleIntent on the service's own thread, until it returns. */
    static void runExport(Intent export) throws Exception {
        // Only create() is run through the controller. onHandleIntent is then called by reflection
        // on a separate thread, so the test thread stays free while ffmpeg runs.
        CreateVideoService service = Robolectric.buildIntentService(CreateVideoService.class, export).create().get();
        Thread worker = new Thread(() -> ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, export)));
        worker.start();
        // Returns only after onHandleIntent has returned, whether it succeeded or threw.
        waitFor(() -> !worker.isAlive());
    }

    /** Glen_valey_ImageCreatorService run as the system would for the maker's last request. */
    static void renderFrames() {
        // Pops the oldest started service intent, so render requests must be consumed in the order
        // the maker made them.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // handleIntent runs the render on the test thread and returns when it is done.
        Robolectric.buildIntentService(Glen_valey_ImageCreatorService.class, service).handleIntent();
        // Then runs whatever the render posted back to the maker.
        idleFor(100);
    }

    /** The screen the maker asked a result of, started. */
    static <T extends android.app.Activity> T result(BirthdayVideoMakerActivity maker, Class<T> type) {
        // Peeks, leaving the request queued so the caller can later pop it with
        // getNextStartedActivityForResult for receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(maker).peekNextStartedActivityForResult();
        T activity = Robolectric.buildActivity(type, request.intent).setup().get();
        idleFor(100);
        return activity;
    }

    static void idleFor(int ms) {
        // Advances the main looper's clock by ms, running each task that falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    File file(String relativePath) {
        File file = new File(ext, relativePath);
        // Creates any missing parent folders, so ffmpeg and Files.write can write straight to the
        // path.
        file.getParentFile().mkdirs();
        return file;
    }

    File photo(String relativePath, String color) throws Exception {
        File file = file(relativePath);
        // -y overwrites, so a photo can be made again at the same path; the output is a single
        // 400x300 frame.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=" + color + ":s=400x300", "-frames:v", "1", file.getAbsolutePath());
        return file;
    }

    /** The colour name (red, lime, blue or other) of the video's first frame at x, y. */
    static String colorAt(File video, int x, int y) throws Exception {
        return colorAt(video, 0, x, y);
    }

    /** The colour name of the video's frame at the second, at x, y. */
    static String colorAt(File video, double second, int x, int y) throws Exception {
        // Seeks to the second, takes one frame, crops the 2x2 block at x,y and writes its raw RGB
        // bytes to stdout.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", String.valueOf(second), "-i", video.getAbsolutePath(), "-frames:v", "1",
                "-vf", "crop=2:2:" + x + ":" + y, "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        // The first three bytes are the crop's top-left pixel.
        byte[] rgb = p.getInputStream().readAllBytes();
        String[] names = {"red", "lime", "blue"};
        for (int i = 0; i < 3; i++) {
            // Channel i above 160 with the other two below 90 names colour i; the modulo walks the
            // other two channels, so i=2 checks for blue high with red and green low.
            if ((rgb[i] & 0xff) > 160 && (rgb[(i + 1) % 3] & 0xff) < 90 && (rgb[(i + 2) % 3] & 0xff) < 90) {
                return names[i];
            }
        }
        return "other";
    }

    static String run(String... command) throws Exception {
        // Output and errors are merged and returned as one string; readAllBytes returns once the
        // process closes its output.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        return new String(p.getInputStream().readAllBytes());
    }
}
