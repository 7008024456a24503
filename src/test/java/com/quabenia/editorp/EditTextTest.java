/*
 * Tests the caption flow. open builds a solid-colour 320x240 photo with ffmpeg, finds its
 * media-store id and starts ImageEditorActivity with that content URI and an output path, and the
 * editor then opens EditTextActivity. The tests type, apply, cancel, recolour, change the font,
 * drag or delete the caption, then press next or back. They check the result codes of both
 * activities and the pixels saved at output.
 */
package com.quabenia.editorp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvetra.editorpack.EditTextActivity;
import com.pelvetra.editorpack.ImageEditorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditTextTest extends AppTest {
    /**
     * PHOTO is the fill colour given to ffmpeg. YELLOW is the colour the caption is expected to
     * take after grid item 12 is picked.
     */
    static final int PHOTO = 0x204060, YELLOW = 0xfff568;

    /** ImageArrangeActivity's pencil on a photo of the media store: ImageEditorActivity, then the text editor. */
    ImageEditorActivity open(File output) throws Exception {
        File photo = new File(ext, "DCIM/photo.jpg");
        photo.getParentFile().mkdirs();
        output.getParentFile().mkdirs();
        // waitFor makes sure the photo is fully written before the media store is queried for it.
        new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=0x204060:s=320x240",
                "-frames:v", "1", photo.getPath()).inheritIO().start().waitFor();
        // Looks up the photo's media-store row by its file path, so its id can be turned into a
        // content URI for the imguri extra.
        Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", new String[]{photo.getPath()}, null);
        row.moveToFirst();
        long id = row.getLong(0);
        row.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditorActivity.class)
                .putExtra("imguri", ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id).toString())
                .putExtra("output", output.getPath());
        // setup runs the editor through create, start and resume, and it has asked for the text
        // editor by the time editText looks for it.
        return Robolectric.buildActivity(ImageEditorActivity.class, intent).setup().get();
    }

    /** The text editor, once its caption is laid over the photo. */
    static EditTextActivity editText() {
        EditTextActivity text = next(EditTextActivity.class);
        // Half a second of main-looper time runs the work posted during startup, so the caption
        // view exists before the tests look it up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return text;
    }

    static ViewGroup caption(Activity text) {
        // The caption is the first child of the second child of the flIImgEditor frame. Inside it,
        // child 0 is the shown TextView and child 1 is the delete control.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) text.findViewById(R.id.flIImgEditor)).getChildAt(1)).getChildAt(0);
    }

    /** A touch on the middle of the caption that moves by (dx, dy). */
    static void touch(View view, int dx, int dy) {
        // Coordinates are in the view's own space, at its centre. All three events share one
        // timestamp.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Idling runs anything the touch handlers posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean near(int pixel, int rgb) {
        // Each channel may differ by less than 40 to absorb JPEG error. For example, a pixel of
        // 0x305070 against PHOTO 0x204060 differs by 16 per channel and counts as near.
        return Math.abs(Color.red(pixel) - Color.red(rgb)) < 40 && Math.abs(Color.green(pixel) - Color.green(rgb)) < 40
                && Math.abs(Color.blue(pixel) - Color.blue(rgb)) < 40;
    }

    /** Type, apply, colour, font, move, save: the photo with the caption in that colour, RESULT_OK to the caller. */
    @Test
    public void captionsPhotoAndReturnsOk() throws Exception {
        // Each test writes to its own output file.
        File output = new File(ext, "PhotoVideoMaker/edittmp/crop_1.jpg");
        ImageEditorActivity editor = open(output);
        EditTextActivity text = editText();
        ((EditText) text.findViewById(R.id.edText)).setText("Hello");
        text.findViewById(R.id.ivBtnTxtApply).performClick();
        ((GridView) text.findViewById(R.id.gridview)).performItemClick(null, 12, 12);
        text.findViewById(R.id.iv_font).performClick();
        ((GridView) text.findViewById(R.id.gridviewFont)).performItemClick(null, 3, 3);
        ViewGroup caption = caption(text);
        // The drag moves the caption up and to the left. The bounds check below uses the caption's
        // position after the move.
        touch(caption, -40, -60);
        text.findViewById(R.id.ivBtnNext).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        // The text editor's intent is fed back to the editor with RESULT_OK. The editor passes OK
        // on only when a file exists at output.
        shadowOf(editor).receiveResult(text.getIntent(), Activity.RESULT_OK, null);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(output));
        // The bottom-left corner lies outside the caption and keeps the photo's colour.
        assertTrue(near(saved.getPixel(0, saved.getHeight() - 1), PHOTO));
        int yellow = 0;
        for (int y = 0; y < saved.getHeight(); y++) {
            for (int x = 0; x < saved.getWidth(); x++) {
                if (near(saved.getPixel(x, y), YELLOW)) {
                    // The caption's bounds are in its parent's coordinates. The check relies on
                    // the saved image using the same coordinates.
                    assertTrue(x >= caption.getLeft() && x < caption.getRight() && y >= caption.getTop() && y < caption.getBottom());
                    yellow++;
                }
            }
        }
        // More than 50 yellow pixels shows that the text was actually drawn.
        assertTrue(yellow > 50);
    }

    /** Cancel throws the typed text away; an empty caption is applied as it is, and the photo is still saved. */
    @Test
    public void cancelKeepsTextAndEmptyCaptionIsApplied() throws Exception {
        File output = new File(ext, "PhotoVideoMaker/edittmp/crop_2.jpg");
        open(output);
        EditTextActivity text = editText();
        TextView shown = (TextView) caption(text).getChildAt(0);
        EditText typed = text.findViewById(R.id.edText);
        typed.setText("Hello");
        text.findViewById(R.id.ivBtnTxtCancel).performClick();
        // Cancel restores the placeholder and drops the typed "Hello". The text panel is hidden
        // again.
        assertEquals("Tap To\n Add Text", shown.getText().toString());
        assertEquals(View.GONE, text.findViewById(R.id.rlForText).getVisibility());

        // Two taps that do not move reopen the text panel.
        touch(caption(text), 0, 0);
        touch(caption(text), 0, 0);
        assertEquals(View.VISIBLE, text.findViewById(R.id.rlForText).getVisibility());
        typed.setText("");
        text.findViewById(R.id.ivBtnTxtApply).performClick();
        // An empty text is applied as it is and is not replaced by the placeholder.
        assertEquals("", shown.getText().toString());
        text.findViewById(R.id.ivBtnNext).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        assertTrue(output.exists());
    }

    /** Once the caption is deleted, a colour, Apply and a font leave the screen working, and the photo is saved. */
    @Test
    public void editsAfterDeletingTheCaption() throws Exception {
        File output = new File(ext, "PhotoVideoMaker/edittmp/crop_4.jpg");
        open(output);
        EditTextActivity text = editText();
        ViewGroup caption = caption(text);
        touch(caption, 0, 0);
        // Clicking the caption's second child deletes the caption.
        caption.getChildAt(1).performClick();
        ((GridView) text.findViewById(R.id.gridview)).performItemClick(null, 12, 12);
        text.findViewById(R.id.ivBtnTxtApply).performClick();
        text.findViewById(R.id.iv_font).performClick();
        ((GridView) text.findViewById(R.id.gridviewFont)).performItemClick(null, 3, 3);
        text.findViewById(R.id.ivBtnNext).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(output.getPath());
        // The centre pixel still shows the photo colour, because no caption is left to draw there.
        assertTrue(near(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2), PHOTO));
    }

    /** Back from the text editor, or RESULT_OK with no file at output, reaches the caller as RESULT_CANCELED. */
    @Test
    public void passesOkOnlyWhenTheFileExists() throws Exception {
        ImageEditorActivity editor = open(new File(ext, "PhotoVideoMaker/edittmp/crop_3.jpg"));
        EditTextActivity text = editText();
        text.findViewById(R.id.ivBtnBack).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(text).getResultCode());

        // The editor still ends with RESULT_CANCELED, because back left no file at output even
        // though RESULT_OK is fed in.
        shadowOf(editor).receiveResult(text.getIntent(), Activity.RESULT_OK, null);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }
}
