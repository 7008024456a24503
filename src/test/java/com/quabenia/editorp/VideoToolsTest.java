/*
 * Runs the multi-step video tools (trim, convert, GIF, slow motion, reverse) from their
 * VideoEditor tiles via the video picker, then checks each output's folder, duration, size and
 * codecs with MediaMetadataRetriever or ffprobe. Flow per test: open reaches the tool, the test
 * works its controls, and result waits for the tool to start its result screen and returns the
 * file in that screen's videourl extra. Two further tests fill every tool folder and check the
 * My_Work lists. VideoToolTest supplies probe, list and text.
 */
package com.quabenia.editorp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The video tools, each run from its VideoEditor tile on a fresh device, and their lists in My_Work. */
public class VideoToolsTest extends AppTest {
    /**
     * The application whose shadow records started activities; result and the list test read
     * launches from it.
     */
    Application app = RuntimeEnvironment.getApplication();

    /** VideoEditor's tile -> pick the only video -> the tool. */
    static <T extends Activity> T open(int tile, Class<T> tool) {
        Robolectric.buildActivity(VideoEditor.class).setup().get().findViewById(tile).performClick();
        ((ListView) next(SelectVideoActivity.class).findViewById(R.id.lvImageList)).performItemClick(null, 0, 0);
        return next(tool);
    }

    /** Waits for the tool to open its result screen; the file that screen shows, in the folder under ext. */
    File result(Class<? extends Activity> screen, String folder) throws Exception {
        // The tool finishes its work asynchronously; peek leaves the intent queued so next can
        // still take it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        File out = new File(next(screen).getIntent().getStringExtra("videourl"));
        assertEquals(new File(ext, folder), out.getParentFile());
        return out;
    }

    static int fact(File file, int key) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(file.getAbsolutePath());
        // Reads one integer metadata field, such as duration in ms or a pixel size; parseInt fails
        // the test if the field is missing.
        return Integer.parseInt(retriever.extractMetadata(key));
    }

    @Test
    public void trimsPickedRange() throws Exception {
        // A 4 s clip, so a 2 s trim is half of it.
        video("DCIM/clip.mp4", 4);
        ViewGroup trimmer = open(R.id.trim, TrimmerActivity.class).findViewById(R.id.timeLine);
        // the range 0..2 s: the end bar, then Save
        ((SeekBar) trimmer.getChildAt(3)).setProgress(2000);
        ((ViewGroup) trimmer.getChildAt(4)).getChildAt(1).performClick();

        File out = result(VideoViewActivity1.class, "PhotoVideoMaker/Trim");
        // 2000 ms within 300 ms shows the end bar's progress is counted in milliseconds.
        assertEquals(2000, fact(out, MediaMetadataRetriever.METADATA_KEY_DURATION), 300);
    }

    /** Convert's square crop of a 2 s clip with AAC audio, in the format at that place in the dialog. */
    File convert(int format) throws Exception {
        crop(video("DCIM/clip.mp4", 2), format);
        // Converter output goes to VideoCroppre under ext, not under PhotoVideoMaker.
        return result(VideoViewActivity1.class, "VideoCroppre");
    }

    /** Convert's square crop of clip, in the format at that place in the dialog (null: MP4, the default). */
    static void crop(File clip, Integer format) throws Exception {
        VideoCutter cutter = open(R.id.convert, VideoCutter.class);
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(clip.getAbsolutePath());
        player.prepare();
        // The shadow VideoView never prepares by itself, so a MediaPlayer prepared on the same
        // clip is handed to the cutter's listener to give it the clip's size and length.
        shadowOf((VideoView) cutter.findViewById(R.id.videoView1)).getOnPreparedListener().onPrepared(player);
        if (format != null) {
            cutter.findViewById(R.id.lnr_selectformat).performClick();
            // format is the item's position in the format dialog; the tests below use 3 for .mkv
            // and 5 for .mpg.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(format);
        }
        cutter.findViewById(R.id.imgbtn_square).performClick();
        // Idling applies the square crop before Create is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        cutter.findViewById(R.id.btn_createvideo).performClick();
    }

    /** A camera's MOV with PCM sound, which MP4 can't carry: the wait ends with a message and no result opens. */
    @Test
    public void failedConvertSaysSo() throws Exception {
        File clip = new File(ext, "DCIM/clip.mov");
        clip.getParentFile().mkdirs();
        // A 1 s 320x240 H.264 picture with 16-bit PCM sound in a MOV; the default MP4 output
        // cannot carry PCM, so the conversion must fail.
        new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=1", "-f", "lavfi",
                "-i", "sine=duration=1", "-c:v", "libx264", "-c:a", "pcm_s16le", clip.getAbsolutePath()).inheritIO().start().waitFor();
        crop(clip, null);
        // Waits for the progress dialog to close, then expects the failure toast and no started
        // result screen.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Video could not be converted", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void convertsCropToChosenFormat() throws Exception {
        File out = convert(3);
        // The name is the clip's base name, two zeros and the chosen extension.
        assertEquals("clip-0-0.mkv", out.getName());
        byte[] head = Arrays.copyOf(Files.readAllBytes(out.toPath()), 4);
        // The file must start with the container's signature bytes, not merely carry the .mkv
        // name.
        assertTrue(Arrays.equals(new byte[]{0x1A, 0x45, (byte) 0xDF, (byte) 0xA3}, head));
        int width = fact(out, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        assertEquals(width, fact(out, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        // The output must be square and between 101 and 240 pixels on a side.
        assertTrue(width > 100 && width <= 240);
    }

    /** MPEG takes no AAC, so the audio is encoded as MP2 and the .mpg has the crop and the clip's length. */
    @Test
    public void convertsToMpgWithMp2Audio() throws Exception {
        File out = convert(5);
        assertEquals("clip-0-0.mpg", out.getName());
        assertEquals(fact(out, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), fact(out, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        assertEquals(2000, fact(out, MediaMetadataRetriever.METADATA_KEY_DURATION), 200);
        // Only audio streams are selected, so the one line printed is the audio codec.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries", "stream=codec_name",
                "-of", "csv=p=0", out.getAbsolutePath()).start();
        assertEquals("mp2", new String(probe.getInputStream().readAllBytes()).trim());
    }

    @Test
    public void makesAnimatedGif() throws Exception {
        video("DCIM/clip.mp4", 2);
        // The tool's own button shares the tile's id and starts the conversion.
        open(R.id.videotogif, VideoToGif.class).findViewById(R.id.videotogif).performClick();

        byte[] gif = Files.readAllBytes(result(GifPlayer.class, "PhotoVideoMaker/Gif").toPath());
        int frames = 0;
        // Counts each position where the two-byte marker pair occurs; i + 1 < length keeps the
        // second read in bounds. More than ten such markers is taken as many frames.
        for (int i = 0; i + 1 < gif.length; i++) {
            frames += gif[i] == 0x21 && gif[i + 1] == (byte) 0xF9 ? 1 : 0;
        }
        assertTrue(frames > 10);
    }

    /** Level 2 (the default) and level 3 stretch a 2 s clip to 4 s and 6 s, sound and picture alike. */
    @Test
    public void slowsVideoDown() throws Exception {
        video("DCIM/clip.mp4", 2);
        for (int level = 2; level <= 3; level++) {
            // Each round reopens the tool from the tile, and level is written straight into the
            // seek bar's progress.
            SlowVideo slow = open(R.id.slowvideo, SlowVideo.class);
            ((SeekBar) slow.findViewById(R.id.bubble_seek_bar_5)).setProgress(level);
            slow.findViewById(R.id.ivBtnNext).performClick();

            File out = result(VideoViewActivity1.class, "PhotoVideoMaker/Slow");
            // For example, level 3 gives 2000 * 3 = 6000 ms, within 300 ms.
            assertEquals(2000 * level, fact(out, MediaMetadataRetriever.METADATA_KEY_DURATION), 300);
            // stream=duration prints one value per stream; index 1 after splitting on whitespace
            // is the second stream's duration, so that track must stretch by the same factor.
            assertEquals(2.0 * level, Double.parseDouble(VideoToolTest.probe(out, "stream=duration").split("\\s+")[1]), 0.3);
            out.delete(); // the picker then offers the clip alone again
        }
    }

    @Test
    public void reversesVideo() throws Exception {
        File clip = video("DCIM/clip.mp4", 2);
        open(R.id.reversevideo, VideoReverse.class).findViewById(R.id.videoreverse).performClick();

        Bitmap first = frame(result(VideoViewActivity1.class, "PhotoVideoMaker/Reverse"), 0);
        // The reversed output's first frame must look more like the clip's frame at 1.96 s, near
        // its end, than like its frame at 0 s.
        assertTrue(difference(first, frame(clip, 1960000)) < difference(first, frame(clip, 0)));
    }

    static Bitmap frame(File file, long us) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(file.getAbsolutePath());
        // OPTION_CLOSEST decodes the frame nearest the given time, not just the nearest key frame.
        return retriever.getFrameAtTime(us, MediaMetadataRetriever.OPTION_CLOSEST);
    }

    static long difference(Bitmap a, Bitmap b) {
        long sum = 0;
        // Samples every fourth pixel each way and compares only the low byte of each ARGB pixel,
        // the blue channel; b must be at least as large as a, or getPixel throws.
        for (int y = 0; y < a.getHeight(); y += 4) {
            for (int x = 0; x < a.getWidth(); x += 4) {
                sum += Math.abs((a.getPixel(x, y) & 0xFF) - (b.getPixel(x, y) & 0xFF));
            }
        }
        return sum;
    }

    /** A saved file that reports no duration still gets its row in each tool's list. */
    @Test
    public void listsShowFilesWithNoDuration() throws Exception {
        // 20 KiB of zeros is not playable media, so no duration can be read from it.
        // "../VideoCroppre" lands beside PhotoVideoMaker, and the bare "a.mp4" lands in the root
        // folder.
        String[] files = {"Compress/a.mp4", "Trim/a.mp4", "../VideoCroppre/a.mp4", "Slow/a.mp4", "Reverse/a.mp4",
                "Mirror/a.mp4", "Mute/a.mp4", "AudioVideo/a.mp4", "Rotate/a.mp4", "a.mp4"};
        for (String name : files) {
            File file = new File(ext, "PhotoVideoMaker/" + name);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[20 * 1024]);
        }
        for (Class<?> frag : new Class<?>[]{CompressVideoFrag.class, TrimVideoFrag.class, ConverterVideoFrag.class,
                SlowVideoFrag.class, ReverseVideoFrag.class, MirrorVideoFrag.class, MuteVideoFrag.class,
                AudioVideoMixerFrag.class, RotateVideoFrag.class, VideoEditorVideoFrag.class}) {
            ListView rows = VideoToolTest.list(frag, R.id.lvImageList);
            // The fragment's simple name is the failure message, so a failing list names itself.
            assertEquals(frag.getSimpleName(), "a.mp4", VideoToolTest.text(rows.getChildAt(0), R.id.textViewName));
        }
    }

    /** Each tool's list: a row plays its file, share hands it on, delete asks first and keeps names with their files. */
    @Test
    public void listsPlayShareAndDelete() throws Exception {
        // Each entry holds the list fragment, a path pattern for two files, and the screen a tap
        // must start.
        Object[][] lists = {
                {CompressVideoFrag.class, "PhotoVideoMaker/Compress/video_%d.mp4", VideoViewActivity1.class},
                {TrimVideoFrag.class, "PhotoVideoMaker/Trim/video_%d.mp4", VideoViewActivity1.class},
                {ConverterVideoFrag.class, "VideoCroppre/clip-%d.mkv", VideoViewActivity1.class},
                {GifFrag.class, "PhotoVideoMaker/Gif/Gif_%d.gif", GifPlayer.class},
                {SlowVideoFrag.class, "PhotoVideoMaker/Slow/video_%d.mp4", VideoViewActivity1.class},
                {ReverseVideoFrag.class, "PhotoVideoMaker/Reverse/video_%d.mp4", VideoViewActivity1.class}};
        for (Object[] list : lists) {
            for (int i = 1; i <= 2; i++) {
                File file = new File(ext, String.format((String) list[1], i));
                // GIFs are made directly with ffmpeg from a 1 s test pattern; the other files come
                // from AppTest's video helper.
                if (file.getName().endsWith("gif")) {
                    file.getParentFile().mkdirs();
                    new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=10:duration=1",
                            file.getAbsolutePath()).inheritIO().start().waitFor();
                } else {
                    video(String.format((String) list[1], i), 1);
                }
            }
        }
        My_Work work = Robolectric.buildActivity(My_Work.class).setup().get();
        for (Object[] list : lists) {
            ((ViewGroup) work.findViewById(R.id.llTabs)).getChildAt(Arrays.asList(My_Work.LISTS).indexOf(list[0])).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ListView rows = work.findViewById(R.id.lvImageList);
            // Waits until the scan has laid out both rows.
            waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 2);

            // The adapter's items are file paths.
            File first = new File((String) rows.getAdapter().getItem(0));
            rows.getChildAt(0).performClick();
            Intent play = shadowOf(app).getNextStartedActivity();
            // GIFs must open in GifPlayer and videos in VideoViewActivity1, both with the path in
            // videourl.
            assertEquals(((Class<?>) list[2]).getName(), play.getComponent().getClassName());
            assertEquals(first.getAbsolutePath(), play.getStringExtra("videourl"));

            rows.getChildAt(0).findViewById(R.id.shareIcon).performClick();
            Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("com.quabenia.editorp.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

            rows.getChildAt(0).findViewById(R.id.deleteIcon).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tvok).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(first.exists());
            assertEquals(1, rows.getAdapter().getCount());
            File kept = new File((String) rows.getAdapter().getItem(0));
            // The one remaining row must show the name of the file it holds, not the deleted
            // file's name.
            assertEquals(kept.getName(), ((TextView) rows.getChildAt(0).findViewById(R.id.textViewName)).getText().toString());
        }
    }
}
