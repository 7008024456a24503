// Host stand-in (test scope): Android's media facts, which Robolectric lacks. MediaMetadataRetriever
// answers (duration, width, height, rotation, a frame) and MediaPlayer's media info for a file are
// read with this machine's ffprobe and ffmpeg. Registered as a shadow in robolectric.properties.
package host;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

@Implements(MediaMetadataRetriever.class)
public class MediaFacts extends ShadowMediaMetadataRetriever {
    private String path;

    /**
     * Any path is kept without a check, and a bad one only makes the later answers null; the
     * platform's setDataSource throws IllegalArgumentException for an invalid path.
     */
    @Implementation
    protected void setDataSource(String path) {
        this.path = path;
    }

    @Implementation
    protected void setDataSource(Context context, Uri uri) {
        path = MediaStoreProvider.pathOf(uri);
    }

    /**
     * Only the six keys below get answers, and every other key gives null here even when the file
     * holds that value, as with the mime type or bit rate, unlike the platform; each call also
     * runs ffprobe again.
     */
    @Implementation
    protected String extractMetadata(int key) {
        Map<String, String> facts = probe(path);
        switch (key) {
            case MediaMetadataRetriever.METADATA_KEY_DURATION:
                return facts.get("duration");
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                return facts.get("width");
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                return facts.get("height");
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                return facts.containsKey("width") ? facts.getOrDefault("rotation", "0") : null;
            case MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO:
                return facts.containsKey("width") ? "yes" : null;
            case MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO:
                return facts.containsKey("audio") ? "yes" : null;
            default:
                return null;
        }
    }

    /**
     * The option is ignored, since ffmpeg decodes the frame at timeUs itself; the platform instead
     * picks the frame the option names, such as the closest sync frame.
     */
    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        return frame(path, timeUs);
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option, MediaMetadataRetriever.BitmapParams params) {
        return frame(path, timeUs);
    }

    @Implementation
    protected Bitmap getFrameAtTime() {
        return frame(path, 0);
    }

    /**
     * The frame is stretched to exactly dstWidth by dstHeight, while the platform keeps the
     * frame's aspect ratio within that box.
     */
    @Implementation
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight) {
        Bitmap frame = frame(path, timeUs);
        return frame == null ? null : Bitmap.createScaledBitmap(frame, dstWidth, dstHeight, true);
    }

    /** MediaPlayer learns a file's duration from ffprobe, as a device's player would. */
    public static void installMediaPlayerInfo() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                String duration = probe(MediaStoreProvider.pathOf(Uri.parse(source(dataSource)))).get("duration");
                return new ShadowMediaPlayer.MediaInfo(duration == null ? 0 : Integer.parseInt(duration), 0);
            }
        });
    }

    private static String source(DataSource dataSource) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(dataSource);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** duration (ms), width, height, rotation and audio of a media file; empty when ffprobe can't read it. */
    static Map<String, String> probe(String path) {
        Map<String, String> facts = new HashMap<>();
        if (path == null || !new File(path).isFile()) {
            return facts;
        }
        for (String line : run("ffprobe", "-v", "error", "-show_entries",
                "format=duration:stream=codec_type,width,height:stream_tags=rotate:stream_side_data=rotation",
                "-of", "default=nw=1", path).split("\n")) {
            String[] pair = line.trim().split("=", 2);
            if (pair.length < 2 || pair[1].equals("N/A")) {
                continue;
            }
            switch (pair[0]) {
                case "duration":
                    facts.put("duration", String.valueOf(Math.round(Double.parseDouble(pair[1]) * 1000)));
                    break;
                case "codec_type":
                    if (pair[1].equals("audio")) {
                        facts.put("audio", "yes");
                    }
                    break;
                case "width":
                case "height":
                    facts.putIfAbsent(pair[0], pair[1]);
                    break;
                case "rotation":
                case "TAG:rotate":
                    facts.put("rotation", String.valueOf((Integer.parseInt(pair[1]) % 360 + 360) % 360));
                    break;
                default:
            }
        }
        return facts;
    }

    private static Bitmap frame(String path, long timeUs) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            File png = File.createTempFile("frame", ".png");
            run("ffmpeg", "-v", "error", "-y", "-ss", String.valueOf(Math.max(0, timeUs) / 1e6), "-i", path,
                    "-frames:v", "1", png.getAbsolutePath());
            Bitmap bitmap = png.length() > 0 ? BitmapFactory.decodeFile(png.getAbsolutePath()) : null;
            png.delete();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    private static String run(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            StringBuilder out = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line; (line = reader.readLine()) != null; ) {
                out.append(line).append('\n');
            }
            process.waitFor();
            return out.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
