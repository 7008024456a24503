/*
 * Drives the one-button video tools through Robolectric. runTool opens VideoEditor, taps a tile,
 * picks the first listed video (and, for the audio tile, the first audio track), presses Save on
 * VideoTool, waits until it finishes and returns the output file named in the result screen's
 * intent extra. Each test then checks the output's folder and streams with the host's ffprobe and
 * ffmpeg. listed confirms that the tool's My_Work tab shows the file, plays it, shares it and
 * deletes it. The fields clip and result carry state from runTool to the test that called it.
 */
package com.quabenia.editorp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The one-command tools (VideoTool) from their tiles, and their lists in My_Work. */
public class VideoToolTest extends AppTest {
    /**
     * Source clip made by runTool or by the delete test; the rotate and mirror tests compare
     * output frames against it.
     */
    File clip;
    /**
     * Result screen opened by the last runTool call, kept so videoToMp3 can reach its player.
     */
    Activity result;

    /** The tile's tool on a 2 s clip, through the app's own screens; the file the result screen opens. */
    File runTool(int tile, Class<? extends Activity> result, String extra) throws Exception {
        // A 2-second clip under DCIM, so the picker's row 0 below is this clip.
        clip = video("DCIM/clip.mp4", 2);
        Robolectric.buildActivity(VideoEditor.class).setup().get().findViewById(tile).performClick();
        SelectVideoActivity select = next(SelectVideoActivity.class);
        ((ListView) select.findViewById(R.id.lvImageList)).performItemClick(null, 0, 0);
        // Only the add-audio tile goes through a second picker for the soundtrack; every other
        // tile goes straight from the video picker to VideoTool.
        if (tile == R.id.videotoaudio) {
            SelectAudioActivity audio = next(SelectAudioActivity.class);
            ((ListView) audio.findViewById(R.id.lvImageList)).performItemClick(null, 0, 0);
        }
        VideoTool tool = next(VideoTool.class);
        tool.findViewById(R.id.save).performClick();
        // waitFor polls until VideoTool finishes; only after that are the picker's state and the
        // result screen checked.
        waitFor(() -> tool.isFinishing());
        assertTrue(select.isFinishing());
        this.result = next(result);
        // extra is the key the result screen reads its path from: "path" for AudioPlayer,
        // "videourl" for VideoViewActivity1.
        return new File(this.result.getIntent().getStringExtra(extra));
    }

    /** The list of My_Work's tab for frag, once its scan is done. */
    static ListView list(Class<?> frag, int id) throws Exception {
        My_Work work = Robolectric.buildActivity(My_Work.class).setup().get();
        // show takes the tab's position in My_Work.LISTS, so frag must be one of the classes in
        // that array.
        work.show(Arrays.asList(My_Work.LISTS).indexOf(frag));
        // The list view and its adapter only exist once the tab's scan is done, so this polls for
        // both.
        waitFor(() -> work.findViewById(id) != null && ((ListView) work.findViewById(id)).getAdapter() != null);
        // Draining the main looper lets the ListView lay out its rows, which callers read with
        // getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
        return work.findViewById(id);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static Intent started() {
        // Takes the next started intent off the queue, so each call consumes one launch; call it
        // once per click.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void delete(ListView rows, int row) {
        // Deleting takes two taps: the row's delete icon opens a dialog, and only its OK button
        // removes the file.
        rows.getChildAt(row).findViewById(R.id.deleteIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvok).performClick();
    }

    /** frag's list shows out: a tap plays it, share hands it on, delete removes it. */
    static void listed(Class<?> frag, File out) throws Exception {
        ListView rows = list(frag, R.id.lvImageList);
        assertEquals(out.getName(), text(rows.getChildAt(0), R.id.textViewName));
        rows.getChildAt(0).performClick();
        assertEquals(out.getAbsolutePath(), started().getStringExtra("videourl"));
        rows.getChildAt(0).findViewById(R.id.shareIcon).performClick();
        // Share starts a chooser; the wrapped intent's stream must be a content Uri from the app's
        // provider authority, not a plain file path.
        Uri stream = started().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.quabenia.editorp.provider", stream.getAuthority());
        delete(rows, 0);
        assertFalse(out.exists());
        // The adapter must drop the row as well, not only the file on disk.
        assertEquals(0, rows.getAdapter().getCount());
    }

    static String probe(File file, String entries) throws Exception {
        // csv=p=0 prints the requested fields comma-separated with no section names, one line per
        // stream, e.g. "mp3,audio" for codec_name,codec_type.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", file.getAbsolutePath()).start();
        return new String(p.getInputStream().readAllBytes()).trim();
    }

    /** Mean grey-level difference of the first frames of a and of b through filter. */
    static double difference(File a, File b, String filter) throws Exception {
        // a is decoded unchanged through the null filter and b through filter, so the original
        // clip is turned the same way before being compared with the output.
        byte[] x = frame(a, "null"), y = frame(b, filter);
        // The frames must have the same size before pixels can be compared byte by byte.
        assertEquals(x.length, y.length);
        long sum = 0;
        for (int i = 0; i < x.length; i++) {
            // & 0xff maps each signed byte to 0..255 before subtracting, so a grey of 200 is not
            // read as -56.
            sum += Math.abs((x[i] & 0xff) - (y[i] & 0xff));
        }
        return (double) sum / x.length;
    }

    static byte[] frame(File file, String filter) throws Exception {
        // Writes the first frame to stdout as raw 8-bit grey, one byte per pixel, so the array
        // length is width times height.
        return new ProcessBuilder("ffmpeg", "-v", "error", "-i", file.getAbsolutePath(), "-vf", filter, "-frames:v", "1",
                "-f", "rawvideo", "-pix_fmt", "gray", "-").start().getInputStream().readAllBytes();
    }

    @Test
    public void videoToMp3() throws Exception {
        File out = runTool(R.id.videotomp3, AudioPlayer.class, "path");
        assertEquals(new File(ext, "PhotoVideoMaker/Mp3"), out.getParentFile());
        assertEquals("mp3,audio", probe(out, "stream=codec_name,codec_type"));
        // The MP3 must last within 0.2 s of the 2 s source.
        assertEquals(2.0, Double.parseDouble(probe(out, "format=duration")), 0.2);
        AudioPlayer player = (AudioPlayer) result;
        assertTrue(player.player.isPlaying());
        // AudioPlayer is already playing on open; the preview button pauses it.
        player.findViewById(R.id.ivBtnPreview).performClick();
        assertFalse(player.player.isPlaying());

        // Two rows: each plays the file it names, also when a row comes back recycled.
        Files.copy(out.toPath(), new File(out.getParentFile(), "audio_0.mp3").toPath());
        ListView rows = list(VideoToMp3Frag.class, R.id.songlist);
        for (int row = 0; row < 2; row++) {
            rows.getChildAt(row).performClick();
            assertEquals(text(rows.getChildAt(row), R.id.videoname), new File(started().getStringExtra("path")).getName());
        }
        // A LinearLayout passed as convertView stands for a recycled row; the view returned must
        // still show row 0's name.
        View recycled = rows.getAdapter().getView(0, new LinearLayout(rows.getContext()), rows);
        assertEquals(text(rows.getChildAt(0), R.id.videoname), text(recycled, R.id.videoname));
    }

    @Test
    public void muteVideo() throws Exception {
        File out = runTool(R.id.mute_video, VideoViewActivity1.class, "videourl");
        assertEquals(new File(ext, "PhotoVideoMaker/Mute"), out.getParentFile());
        // Only "video" printed means the output has no audio stream.
        assertEquals("video", probe(out, "stream=codec_type"));
        listed(MuteVideoFrag.class, out);
    }

    @Test
    public void addAudio() throws Exception {
        File music = new File(ext, "Music/tone.mp3");
        music.getParentFile().mkdirs();
        // lavfi's sine source writes a 3 s, 880 Hz tone at 32000 Hz into Music for the audio
        // picker to list.
        new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=880:sample_rate=32000:duration=3",
                music.getAbsolutePath()).inheritIO().start().waitFor();
        File out = runTool(R.id.videotoaudio, VideoViewActivity1.class, "videourl");
        assertEquals(new File(ext, "PhotoVideoMaker/AudioVideo"), out.getParentFile());
        // The video stream prints no sample_rate, hence the bare "video" line; the audio keeping
        // 32000 Hz shows the picked tone was used.
        assertEquals("video\naudio,32000", probe(out, "stream=codec_type,sample_rate"));
        listed(AudioVideoMixerFrag.class, out);
    }

    @Test
    public void fastVideo() throws Exception {
        File out = runTool(R.id.fastvideo, VideoViewActivity1.class, "videourl");
        assertEquals(new File(ext, "PhotoVideoMaker/Fast"), out.getParentFile());
        // Each line is codec_type,duration; every stream must last about 1 s, half of the 2 s
        // clip.
        for (String stream : probe(out, "stream=codec_type,duration").split("\n")) {
            assertEquals(1.0, Double.parseDouble(stream.split(",")[1]), 0.15);
        }
        listed(FastVideoFrag.class, out);
    }

    @Test
    public void rotateVideo() throws Exception {
        File out = runTool(R.id.rotatevideo, VideoViewActivity1.class, "videourl");
        assertEquals(new File(ext, "PhotoVideoMaker/Rotate"), out.getParentFile());
        // Turning the original 90° clockwise with transpose=1 must nearly reproduce the output's
        // first frame.
        assertTrue(difference(out, clip, "transpose=1") < 5);
        listed(RotateVideoFrag.class, out);
    }

    @Test
    public void mirrorVideo() throws Exception {
        File out = runTool(R.id.mirrorvideo, VideoViewActivity1.class, "videourl");
        assertEquals(new File(ext, "PhotoVideoMaker/Mirror"), out.getParentFile());
        assertTrue(difference(out, clip, "hflip") < 5);
        listed(MirrorVideoFrag.class, out);
    }

    /** After a delete, the rows below keep their own names; the root list has share and delete too. */
    @Test
    public void deleteKeepsNamesWithTheirFiles() throws Exception {
        // A 1 s clip is copied twice into three tool folders and into PhotoVideoMaker itself; the
        // empty folder name yields a doubled slash, which File collapses.
        clip = video("DCIM/clip.mp4", 1);
        for (String folder : new String[]{"Mute", "AudioVideo", "Rotate", ""}) {
            for (String name : new String[]{"video_a.mp4", "video_b.mp4"}) {
                File copy = new File(ext, "PhotoVideoMaker/" + folder + "/" + name);
                copy.getParentFile().mkdirs();
                Files.copy(clip.toPath(), copy.toPath());
            }
        }
        // VideoEditorVideoFrag lists the PhotoVideoMaker root.
        for (Class<?> frag : new Class<?>[]{MuteVideoFrag.class, AudioVideoMixerFrag.class, RotateVideoFrag.class, VideoEditorVideoFrag.class}) {
            ListView rows = list(frag, R.id.lvImageList);
            // No row order is assumed; whichever name is first is deleted.
            String gone = text(rows.getChildAt(0), R.id.textViewName);
            delete(rows, 0);
            // Lets the list refresh after the delete before row 0 is read again.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(gone.equals("video_a.mp4") ? "video_b.mp4" : "video_a.mp4",
                    text(rows.getChildAt(0), R.id.textViewName));
        }
    }
}
