// Stand-in for the K4LVideoTrimmer library's video listener: told when the video is ready to play.
package life.knowledge4.videotrimmer.interfaces;

public interface OnK4LVideoListener {
    void onVideoPrepared();
}
