package glen.valey.model;

import com.quabenia.editorp.VideoPlayerState;

/**
 * The maker's player state: the same as the video cutter's.
 */
public class Glen_valey_VideoPlayerState extends VideoPlayerState {
}
