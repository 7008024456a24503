// Stand-in for the K4LVideoTrimmer library's trim listener, in the form TrimmerActivity implements:
// getResult hands back the picked range as the start and the length, in seconds.
package life.knowledge4.videotrimmer.interfaces;

public interface OnTrimVideoListener {
    void onTrimStarted();

    void getResult(String start, String end);

    void cancelAction();

    void onError(String message);
}
