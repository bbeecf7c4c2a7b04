/*
 * Drives the editor's frame and filter rows by tapping them, then checks ImageFilters on bitmaps
 * of one to nine pixels whose expected colours are worked out by hand. The UI tests compare what
 * the views show with fresh ImageFilters output on the same AppData bitmaps. The pixel tests pin
 * down the arithmetic and also check that a filter leaves its input bitmap unchanged.
 */
package obtavio.ganpati.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import obtavio.ganpati.photoframe.Activity.EditorActivity;

import org.junit.Test;

import unnamed.AppData;
import unnamed.ImageFilters;

/** Frames and filters in the editor, and the filters' rules. */
public class EditorFramesFiltersTest extends AppTest {

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void theFrameListShowsEveryFrameAndATapPutsItOverThePhoto() throws Exception {
        EditorActivity editor = openEditor(Color.GREEN);
        ImageView frame = (ImageView) editor.findViewById(R.id.frameImage);
        waitForImage(frame);
        assertTrue(isColour(shown(frame).getPixel(0, 0), Color.rgb(200, 30, 30)));

        editor.findViewById(R.id.filter).performClick();
        editor.findViewById(R.id.frame).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.frames).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.filters).getVisibility());
        assertEquals(2, row(editor, R.id.frames).getChildCount());

        // Clearing the drawable means the next waitForImage can only be met by the frame the tap
        // loads, not by the one shown at start.
        frame.setImageDrawable(null);
        row(editor, R.id.frames).getChildAt(1).performClick();
        waitForImage(frame);
        assertTrue(isColour(shown(frame).getPixel(0, 0), Color.rgb(230, 180, 20)));
        // A pixel of 0 is fully transparent, so the photo shows through the middle of this frame.
        assertEquals(0, shown(frame).getPixel(100, 100));
    }

    @Test
    public void theFilterListShowsFourteenPreviewsAndATapFiltersThePhoto() throws Exception {
        EditorActivity editor = openEditor(Color.rgb(200, 100, 50));
        editor.findViewById(R.id.filter).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.filters).getVisibility());
        ViewGroup previews = row(editor, R.id.filters);
        assertEquals(14, previews.getChildCount());
        assertTrue(new ImageFilters().applyInvert(AppData.thumbnailBitmap).sameAs(shown((ImageView) previews.getChildAt(1))));

        ImageView photo = (ImageView) editor.findViewById(R.id.pickedImage);
        previews.getChildAt(1).performClick();
        assertTrue(new ImageFilters().applyInvert(AppData.sourceBitmap).sameAs(shown(photo)));
        previews.getChildAt(13).performClick();
        assertTrue(new ImageFilters().applyDuotone(AppData.sourceBitmap, Color.WHITE, Color.BLUE).sameAs(shown(photo)));
        previews.getChildAt(0).performClick();
        // Preview 0 must give back the very source bitmap, not an unfiltered copy.
        assertSame(AppData.sourceBitmap, shown(photo));
    }

    private static Bitmap pixels(int width, int... colours) {
        Bitmap bitmap = Bitmap.createBitmap(width, colours.length / width, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(colours, 0, width, 0, 0, width, colours.length / width);
        return bitmap;
    }

    /**
     * Alpha must be exactly opaque, while each colour channel may be off by one to allow for
     * rounding.
     */
    private static void assertPixel(int red, int green, int blue, Bitmap bitmap, int x, int y) {
        int pixel = bitmap.getPixel(x, y);
        String message = "pixel " + Integer.toHexString(pixel);
        assertEquals(message, 255, Color.alpha(pixel));
        assertEquals(message, red, Color.red(pixel), 1);
        assertEquals(message, green, Color.green(pixel), 1);
        assertEquals(message, blue, Color.blue(pixel), 1);
    }

    @Test
    public void colourPointFiltersComputeEachPixelFromItsOwnColour() {
        ImageFilters filters = new ImageFilters();
        Bitmap source = pixels(2, Color.rgb(200, 100, 50), Color.rgb(203, 101, 52));
        Bitmap inverted = filters.applyInvert(source);
        assertPixel(55, 155, 205, inverted, 0, 0);
        assertEquals(2, inverted.getWidth());
        assertPixel(200, 100, 50, source, 0, 0);
        // A plain mean, (200 + 100 + 50) / 3 ≈ 117, would fail here; 124 fits a luminance
        // weighting such as 0.299·200 + 0.587·100 + 0.114·50 ≈ 124.2.
        assertPixel(124, 124, 124, filters.applyGreyscale(source), 0, 0);
        assertPixel(134, 134, 134, filters.applyToning(source, 1, 10, 10, 10), 0, 0);
        // Pixel (1, 0) is (203, 101, 52), chosen so that rounding to the nearest multiple of 5
        // takes red up to 205 and takes green and blue down to 100 and 50.
        assertPixel(205, 100, 50, filters.applyColorDepth(source, 5), 1, 0);
        assertPixel(205, 105, 55, filters.applyBrightness(source, 5), 0, 0);
        // The expected values push each channel about 8% further from the middle, 127.5: 200 →
        // 205.9, 100 → 97.8 and 50 → 43.7, truncated.
        assertPixel(205, 97, 43, filters.applyContrast(source, 4), 0, 0);
        // Turning pure red 25° round the hue circle keeps red full and gives green 255 · 25 / 60 ≈
        // 106.
        assertPixel(255, 106, 0, filters.applyHue(pixels(1, Color.RED), 25), 0, 0);
        // The saturation of (200, 150, 150) is (200 − 150) / 200 = 0.25. The expected pixel has it
        // driven to full, so the weaker channels drop to 0 while the strongest stays at 200.
        assertPixel(200, 0, 0, filters.applySaturation(pixels(1, Color.rgb(200, 150, 150)), 5), 0, 0);
        Bitmap duotone = filters.applyDuotone(pixels(2, Color.BLACK, Color.WHITE), Color.WHITE, Color.BLUE);
        assertPixel(0, 0, 255, duotone, 0, 0);
        assertPixel(255, 255, 255, duotone, 1, 0);
    }

    @Test
    public void neighbourhoodFiltersWeighTheThreeByThreeAround() {
        ImageFilters filters = new ImageFilters();
        int o = Color.rgb(100, 100, 100);
        Bitmap source = pixels(3, o, o, o, o, Color.rgb(120, 120, 120), o, o, o, o);
        Bitmap embossed = filters.applyEmboss(source);
        // Fits weights of −1 on the four diagonals and 4 on the centre, plus 127: 4·120 − 4·100 +
        // 127 = 207. At (0, 0) the repeated border gives 4·100 − 3·100 − 120 + 127 = 107.
        assertPixel(207, 207, 207, embossed, 1, 1);
        // past the border the border pixels repeat
        assertPixel(107, 107, 107, embossed, 0, 0);
        // Fits −2 on the four edge neighbours and 11 on the centre, divided by 3: (11·120 − 8·100)
        // / 3 ≈ 173.
        assertPixel(173, 173, 173, filters.applySharpen(source), 1, 1);
        // Fits weight 1 on the eight neighbours and the given 5 on the centre, divided by 13: (800
        // + 5·120) / 13 ≈ 107.7.
        assertPixel(107, 107, 107, filters.applySmooth(source, 5), 1, 1);
        Bitmap engraved = filters.applyEngrave(source);
        // Fits −2 on the top-left neighbour and 2 on the centre, plus 95: −200 + 240 + 95 = 135.
        // At the corner that neighbour repeats the pixel itself, so the two cancel and leave 95.
        assertPixel(135, 135, 135, engraved, 1, 1);
        assertPixel(95, 95, 95, engraved, 0, 0);
        assertPixel(120, 120, 120, source, 1, 1);
    }
}
