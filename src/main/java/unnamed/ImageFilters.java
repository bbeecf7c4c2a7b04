/*
 * Bitmap filters built on two engines. mapPixels copies all pixels into an array, applies a
 * per-pixel rule and writes a new ARGB_8888 bitmap, while convolve computes each output pixel from
 * its 3x3 neighbourhood. The public filters differ only in the rule or kernel they pass in. clamp
 * keeps every channel in 0..255, and luminance gives the grey that several rules start from.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The editor's photo filters. Each returns a new bitmap of the source's size, computed from the
 * source's pixels, and leaves the source as it was; alpha is kept.
 */
public class ImageFilters {

    private interface PixelRule {
        int apply(int color);
    }

    private static int clamp(double value) {
        // Truncates rather than rounds: 12.9 becomes 12, -3 becomes 0 and 300 becomes 255.
        return value < 0 ? 0 : value > 255 ? 255 : (int) value;
    }

    private static int luminance(int color) {
        // Weighted grey in 0..255; pure red (255, 0, 0) gives 0.299 * 255 = 76.2, truncated to 76.
        return (int) (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color));
    }

    private static int[] pixelsOf(Bitmap source) {
        // Row-major with a stride equal to the width, so pixel (x, y) sits at index y * width + x,
        // the layout convolve indexes by.
        int[] pixels = new int[source.getWidth() * source.getHeight()];
        source.getPixels(pixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
        return pixels;
    }

    private static Bitmap toBitmap(int[] pixels, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    // Applies the rule to each pixel on its own.
    private static Bitmap mapPixels(Bitmap source, PixelRule rule) {
        int[] pixels = pixelsOf(source);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = rule.apply(pixels[i]);
        }
        return toBitmap(pixels, source.getWidth(), source.getHeight());
    }

    /**
     * Each colour channel becomes the 3x3 neighbourhood weighted by the kernel (row by row),
     * divided by factor, plus offset. Pixels past the border repeat the border's.
     */
    private static Bitmap convolve(Bitmap source, double[] kernel, double factor, double offset) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = pixelsOf(source);
        // Written to a separate array so that every neighbourhood is read from unfiltered pixels.
        int[] result = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double red = 0, green = 0, blue = 0;
                for (int k = 0; k < 9; k++) {
                    // k runs over the 3x3 block row by row: k % 3 - 1 and k / 3 - 1 give offsets
                    // from -1 to 1, so k = 0 is the upper-left neighbour and k = 4 the pixel
                    // itself. min and max clamp the coordinates, so at x = 0 the left column reads
                    // column 0 again.
                    int nx = Math.min(width - 1, Math.max(0, x + k % 3 - 1));
                    int ny = Math.min(height - 1, Math.max(0, y + k / 3 - 1));
                    int color = pixels[ny * width + nx];
                    red += kernel[k] * Color.red(color);
                    green += kernel[k] * Color.green(color);
                    blue += kernel[k] * Color.blue(color);
                }
                result[y * width + x] = Color.argb(Color.alpha(pixels[y * width + x]),
                        clamp(red / factor + offset), clamp(green / factor + offset), clamp(blue / factor + offset));
            }
        }
        return toBitmap(result, width, height);
    }

    // Rotates the hue by degrees and multiplies the saturation by factor (at most 1).
    private static Bitmap shiftHsv(Bitmap source, final double degrees, final double factor) {
        return mapPixels(source, color -> {
            float[] hsv = new float[3];
            Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv);
            // Java's % keeps the sign of the dividend, so the added 360 brings negative hues back
            // into range: 350 + 30 gives 20, and -30 gives 330.
            hsv[0] = (float) (((hsv[0] + degrees) % 360 + 360) % 360);
            // Saturation is capped at 1, so a factor of 2 on 0.7 gives 1, while a factor of 0
            // turns the pixel grey.
            hsv[1] = (float) Math.min(1, hsv[1] * factor);
            return Color.HSVToColor(Color.alpha(color), hsv);
        });
    }

    public Bitmap applyInvert(Bitmap source) {
        return mapPixels(source, color -> Color.argb(Color.alpha(color),
                255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color)));
    }

    public Bitmap applyGreyscale(Bitmap source) {
        return mapPixels(source, color -> {
            int grey = luminance(color);
            return Color.argb(Color.alpha(color), grey, grey, grey);
        });
    }

    // The grey of each pixel, raised by depth times each channel's value.
    public Bitmap applyToning(Bitmap source, final int depth, final double red, final double green, final double blue) {
        return mapPixels(source, color -> {
            // With grey 100, depth 20 and red 1.0, the red channel becomes 120; a channel weight
            // of 0 leaves that channel at the grey.
            int grey = luminance(color);
            return Color.argb(Color.alpha(color),
                    clamp(grey + depth * red), clamp(grey + depth * green), clamp(grey + depth * blue));
        });
    }

    // Rounds each channel to the nearest multiple of bitOffset.
    public Bitmap applyColorDepth(Bitmap source, final int bitOffset) {
        // bitOffset must be positive, since roundTo divides by it.
        return mapPixels(source, color -> Color.argb(Color.alpha(color), roundTo(Color.red(color), bitOffset),
                roundTo(Color.green(color), bitOffset), roundTo(Color.blue(color), bitOffset)));
    }

    private static int roundTo(int channel, int step) {
        // Adding half the step before dropping the remainder rounds to the nearest multiple: 200
        // with step 32 gives 216 - 24 = 192, while 250 gives 256, which clamps to 255.
        int value = channel + step / 2;
        return clamp(value - value % step);
    }

    public Bitmap applyBrightness(Bitmap source, final double value) {
        return mapPixels(source, color -> Color.argb(Color.alpha(color),
                clamp(Color.red(color) + value), clamp(Color.green(color) + value), clamp(Color.blue(color) + value)));
    }

    // value is a percentage: each channel's distance from the middle grey is scaled by ((100 + value) / 100)^2.
    public Bitmap applyContrast(Bitmap source, double value) {
        // value 50 gives a factor of 2.25, and value -100 gives 0, which turns every channel into
        // 0.5 * 255 = 127.5, truncated to 127.
        final double factor = Math.pow((100 + value) / 100, 2);
        return mapPixels(source, color -> Color.argb(Color.alpha(color), stretch(Color.red(color), factor),
                stretch(Color.green(color), factor), stretch(Color.blue(color), factor)));
    }

    private static int stretch(int channel, double factor) {
        // Maps the channel to 0..1, scales its distance from 0.5 and maps it back; with factor
        // 2.25, 191 comes out near 270 and clamps to 255.
        return clamp(((channel / 255.0 - 0.5) * factor + 0.5) * 255);
    }

    public Bitmap applyHue(Bitmap source, double degrees) {
        return shiftHsv(source, degrees, 1);
    }

    public Bitmap applySaturation(Bitmap source, int level) {
        // level is a whole-number factor: 0 removes all colour, 1 changes nothing, and 2 or more
        // multiplies saturation up to its cap.
        return shiftHsv(source, 0, level);
    }

    // The lights take colour1, the shadows colour2, blended by each pixel's grey.
    public Bitmap applyDuotone(Bitmap source, final int colour1, final int colour2) {
        return mapPixels(source, color -> {
            // light runs from 0 for black to about 1 for white, so white pixels take colour1,
            // black ones take colour2, and greys fall in between.
            double light = luminance(color) / 255.0;
            return Color.argb(Color.alpha(color), mix(Color.red(colour2), Color.red(colour1), light),
                    mix(Color.green(colour2), Color.green(colour1), light), mix(Color.blue(colour2), Color.blue(colour1), light));
        });
    }

    private static int mix(int from, int to, double share) {
        // Linear blend: a share of 0 gives from, 1 gives to, and 0.5 gives the midpoint.
        return clamp(from + (to - from) * share);
    }

    public Bitmap applyEmboss(Bitmap source) {
        // The weights sum to 0, so a flat area becomes 0 / 1 + 127 = 127 grey and only diagonal
        // changes stand out.
        return convolve(source, new double[] { -1, 0, -1, 0, 4, 0, -1, 0, -1 }, 1, 127);
    }

    public Bitmap applySharpen(Bitmap source) {
        // The weights sum to 3 and the factor is 3, so flat areas keep their colour while the
        // centre's difference from its four side neighbours is amplified.
        return convolve(source, new double[] { 0, -2, 0, -2, 11, -2, 0, -2, 0 }, 3, 0);
    }

    // A blur whose centre weighs value against each neighbour's 1.
    public Bitmap applySmooth(Bitmap source, double value) {
        // The weights sum to value + 8, the same as the factor, so flat areas keep their colour; a
        // larger value gives the centre more weight and blurs less.
        return convolve(source, new double[] { 1, 1, 1, 1, value, 1, 1, 1, 1 }, value + 8, 0);
    }

    public Bitmap applyEngrave(Bitmap source) {
        // Only the upper-left neighbour and the centre count, with a sum of 0, so a flat area
        // becomes grey 95; a channel that rises by 10 from that neighbour to the pixel gives 95 +
        // 20 = 115.
        return convolve(source, new double[] { -2, 0, 0, 0, 2, 0, 0, 0, 0 }, 1, 95);
    }
}
