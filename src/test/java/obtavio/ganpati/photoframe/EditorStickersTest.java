/*
 * Exercises touch handling in the editor's rlSticker layout, which holds the photo, the frame and
 * every sticker added from a category list. Each test opens a fresh editor and records the
 * layout's centre in cx and cy, which is where new stickers appear, so every sticker shares that
 * centre until it is moved. touch sends its events to the layout itself, so the layout's dispatch
 * decides which child reacts. pixel and inEdit then read what one view draws, to tell a sticker's
 * place, size, turn and edit state.
 */
package obtavio.ganpati.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import obtavio.ganpati.photoframe.Activity.EditorActivity;

import org.junit.Test;

import unnamed.StickerView;

/** Stickers, and moving and zooming the photo. */
public class EditorStickersTest extends AppTest {

    private static final int BUBBLE = Color.rgb(80, 170, 255);
    private static final int HEART = Color.rgb(220, 0, 40);

    private EditorActivity editor;
    private ViewGroup layout;
    private float cx;
    private float cy;

    private void openEditor() throws Exception {
        editor = openEditor(Color.GREEN);
        // Without this idle the layout may not be measured yet, and its width and height would
        // read 0.
        idle();
        layout = (ViewGroup) editor.findViewById(R.id.rlSticker);
        cx = layout.getWidth() / 2f;
        cy = layout.getHeight() / 2f;
    }

    // Shows the category's list and taps its first sticker; returns the sticker added.
    private StickerView addSticker(int categoryId) {
        editor.findViewById(R.id.sticker).performClick();
        editor.findViewById(categoryId).performClick();
        idle();
        RecyclerView list = (RecyclerView) editor.findViewById(R.id.stickers);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.sticker_type).getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        idle();
        // A new sticker goes in as the last child, so it is the one just added and it draws on
        // top.
        return (StickerView) layout.getChildAt(layout.getChildCount() - 1);
    }

    private static int pixel(View view, float x, float y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view on its own into a fresh bitmap of its size, so a spot the view leaves
        // transparent reads 0 whatever lies beneath it.
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) x, (int) y);
    }

    // A sticker in edit shows its red delete control on the bitmap's top-left corner.
    private static boolean inEdit(StickerView sticker, float cornerX, float cornerY) {
        // Callers pass the sticker's current top-left corner, which is 40 px up and left of its
        // centre while the sticker is unscaled.
        return pixel(sticker, cornerX, cornerY) == Color.RED;
    }

    private void touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are 0 and x/y precision is 1. Pointer ids equal their index, so
        // pointer 1 in POINTER_DOWN and in the following MOVE is the same finger.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void eachCategoryListsItsFolderAndATapAddsThatStickerInEditOverThePhotoAndFrame() throws Exception {
        openEditor();
        int[][] categories = { { R.id.bubble, BUBBLE }, { R.id.couple, Color.rgb(255, 105, 180) },
                { R.id.emoji, Color.rgb(255, 220, 0) }, { R.id.glass, Color.rgb(120, 120, 120) }, { R.id.heart, HEART },
                { R.id.mahadev, Color.rgb(120, 40, 200) }, { R.id.ganesh, Color.rgb(255, 120, 0) },
                { R.id.text, Color.rgb(0, 170, 70) } };
        StickerView previous = null;
        for (int[] category : categories) {
            StickerView sticker = addSticker(category[0]);
            assertTrue(isColour(pixel(sticker, cx, cy), category[1]));
            assertTrue(inEdit(sticker, cx - 40, cy - 40));
            // Only the sticker just added is in edit, because adding one takes the previous one
            // out of edit.
            if (previous != null) {
                assertFalse(inEdit(previous, cx - 40, cy - 40));
            }
            previous = sticker;
        }
        // The photo and the frame plus one sticker per category make 2 + 8 = 10 children.
        assertEquals(2 + categories.length, layout.getChildCount());
        assertEquals(R.id.pickedImage, layout.getChildAt(0).getId());
        assertEquals(R.id.frameImage, layout.getChildAt(1).getId());
    }

    @Test
    public void stickersAreSelectedRaisedMovedResizedTurnedAndDeletedByTouch() throws Exception {
        openEditor();
        StickerView bubble = addSticker(R.id.bubble);
        StickerView heart = addSticker(R.id.heart);

        // the heart is on top: dragging its middle moves it
        touch(MotionEvent.ACTION_DOWN, cx, cy);
        touch(MotionEvent.ACTION_MOVE, cx + 150, cy);
        touch(MotionEvent.ACTION_UP, cx + 150, cy);
        assertTrue(isColour(pixel(heart, cx + 150, cy), HEART));
        // The heart draws nothing at its old centre, which shows it was moved and not enlarged.
        assertEquals(0, pixel(heart, cx, cy));

        // the middle now reaches the bubble beneath: it is selected and raised
        touch(MotionEvent.ACTION_DOWN, cx, cy);
        touch(MotionEvent.ACTION_UP, cx, cy);
        assertTrue(inEdit(bubble, cx - 40, cy - 40));
        // The heart was moved 150 px to the right, so its top-left corner is now at cx + 110.
        assertFalse(inEdit(heart, cx + 110, cy - 40));
        assertEquals(bubble, layout.getChildAt(layout.getChildCount() - 1));

        // its resize control doubles it, then turns it a quarter
        touch(MotionEvent.ACTION_DOWN, cx + 40, cy + 40);
        touch(MotionEvent.ACTION_MOVE, cx + 80, cy + 80);
        assertTrue(isColour(pixel(bubble, cx + 70, cy), BUBBLE));
        // The distance is the same, but going from bottom-right to bottom-left is a quarter turn
        // clockwise. That turn carries the top-left corner (−80, −80) to (+80, −80).
        touch(MotionEvent.ACTION_MOVE, cx - 80, cy + 80);
        touch(MotionEvent.ACTION_UP, cx - 80, cy + 80);
        assertTrue(inEdit(bubble, cx + 80, cy - 80));

        // its delete control, now top-right, removes it
        touch(MotionEvent.ACTION_DOWN, cx + 80, cy - 80);
        // The delete control acts on ACTION_DOWN alone, with no ACTION_UP sent.
        assertNull(bubble.getParent());
        // The photo, the frame and the heart are left.
        assertEquals(3, layout.getChildCount());
    }

    @Test
    public void onlyASelectedStickersControlsTakeATouchAndTouchesOffAllStickersReachThePhoto() throws Exception {
        openEditor();
        StickerView bubble = addSticker(R.id.bubble);
        StickerView heart = addSticker(R.id.heart);
        // on both bitmaps' corner: the delete control of the heart, in edit, comes first
        touch(MotionEvent.ACTION_DOWN, cx - 38, cy - 38);
        assertNull(heart.getParent());
        // just off the bubble, on its delete control: out of edit, the bubble lets the photo have it
        View photo = editor.findViewById(R.id.pickedImage);
        // cx − 48 lies 8 px outside the bubble's bitmap, which starts at cx − 40, yet it is still
        // within the bubble's delete control.
        touch(MotionEvent.ACTION_DOWN, cx - 48, cy - 48);
        touch(MotionEvent.ACTION_MOVE, cx - 38, cy - 48);
        touch(MotionEvent.ACTION_UP, cx - 38, cy - 48);
        assertEquals(layout, bubble.getParent());
        // The 10 px drag from cx − 48 to cx − 38 moved the photo instead.
        assertEquals(10, photo.getTranslationX(), 0.01);
        // once touched, the bubble is in edit and the same spot deletes it
        touch(MotionEvent.ACTION_DOWN, cx, cy);
        touch(MotionEvent.ACTION_UP, cx, cy);
        touch(MotionEvent.ACTION_DOWN, cx - 48, cy - 48);
        assertNull(bubble.getParent());
    }

    @Test
    public void oneFingerMovesThePhotoAndTwoZoomIt() throws Exception {
        openEditor();
        View photo = editor.findViewById(R.id.pickedImage);
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 40, 30);
        touch(MotionEvent.ACTION_UP, 40, 30);
        // The photo follows the finger's offset: 40 − 10 = 30 across and 30 − 10 = 20 down.
        assertEquals(30, photo.getTranslationX(), 0.01);
        assertEquals(20, photo.getTranslationY(), 0.01);

        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // The pointer-index bits of the action name pointer 1 as the finger that went down.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        touch(MotionEvent.ACTION_MOVE, 100, 100, 300, 100);
        // The gap between the fingers grows from 200 − 100 = 100 to 300 − 100 = 200, so the scale
        // becomes 200 / 100 = 2.
        assertEquals(2, photo.getScaleX(), 0.01);
        assertEquals(2, photo.getScaleY(), 0.01);
    }
}
