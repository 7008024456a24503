// Host stand-in (test scope): puts the host's parts that Robolectric lacks in place for a run: the
// media store provider (authority "media") and MediaPlayer's media facts. MediaMetadataRetriever's
// facts come from the MediaFacts shadow that robolectric.properties registers.
// The device reports OpenGL ES 2, as a phone's does (GPUImage requires it).
package host;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class Host {
    public static void install() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MediaFacts.installMediaPlayerInfo();
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        Shadows.shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gles2);
    }
}
