// Host stand-in (test scope): puts the host's parts that Robolectric lacks in place for a run: the
// media store provider (authority "media") and MediaPlayer's media facts. MediaMetadataRetriever's
// facts come from the MediaFacts shadow that robolectric.properties registers.
package host;

import org.robolectric.Robolectric;

public class Host {
    public static void install() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MediaFacts.installMediaPlayerInfo();
    }
}
