/*
 * Turns bitmaps pixel by pixel into grey, global black-and-white, Floyd–Steinberg halftone or
 * Sauvola-thresholded output. Each of these methods reads the pixels into an int array with
 * getPixels, rewrites the array, and writes it into a new bitmap with createBitmap. Luminance
 * comes from three static lookup tables that init fills on first use; every processing method
 * calls init first. luminance and luminanceOnWhite are package-visible, and callers in the package
 * have to call init before using them.
 */
package extern;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * 图片处理：灰度、黑白（全局阈值）、半色调（Floyd–Steinberg 误差扩散）、Sauvola 局部二值化、缩放。
 * 每个方法都返回新的 ARGB_8888 位图，原图不变；结果保留原图每个像素的透明度。
 * 二值化时半透明像素按叠在白底上的亮度计算，全透明即白色。
 */
public class XBitmapUtil {
    /**
     * 全局阈值：亮度低于它为黑
     */
    private static final int BLACK_THRESHOLD = 128;
    /**
     * Sauvola 参数：t = m * (1 + k * (s / R - 1))
     */
    private static final double SAUVOLA_K = 0.34;
    /**
     * At a window standard deviation equal to R the threshold is exactly the mean; with s = 0 it
     * falls to 0.66 × mean, so flat regions need a clearly darker pixel to turn black.
     */
    private static final double SAUVOLA_R = 128;
    /**
     * Lower bound on the window side, so small images still threshold against a neighbourhood
     * rather than a few pixels.
     */
    private static final int SAUVOLA_MIN_WINDOW = 15;

    /**
     * 亮度查找表：Y = (299 R + 587 G + 114 B) / 1000
     */
    private static int[] sRedTable, sGreenTable, sBlueTable;

    /**
     * 建立亮度查找表，可重复调用，不依赖 Context
     */
    public static synchronized void init() {
        // Red is the table assigned last, so a non-null red table means the other two are already
        // set.
        if (sRedTable != null) return;
        int[] r = new int[256], g = new int[256], b = new int[256];
        for (int i = 0; i < 256; i++) {
            // The weights sum to 1000, so white gives 255000 / 1000 = 255 and every luminance
            // stays in 0..255; pure red 255 gives 76245 / 1000 = 76.
            r[i] = 299 * i;
            g[i] = 587 * i;
            b[i] = 114 * i;
        }
        sGreenTable = g;
        sBlueTable = b;
        sRedTable = r;
    }

    public static Bitmap gray(Bitmap src) {
        init();
        int w = src.getWidth(), h = src.getHeight();
        int[] pixels = getPixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int y = luminance(c);
            // Grey ignores alpha when computing luminance, unlike the binary methods, and keeps
            // the original alpha.
            pixels[i] = Color.argb(Color.alpha(c), y, y, y);
        }
        return createBitmap(pixels, w, h);
    }

    public static Bitmap black(Bitmap src) {
        init();
        int w = src.getWidth(), h = src.getHeight();
        int[] pixels = getPixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            // Half-transparent black (alpha 128) gives (0·128 + 255·127) / 255 = 127, just under
            // 128, so it turns black.
            pixels[i] = binary(c, luminanceOnWhite(c) < BLACK_THRESHOLD);
        }
        return createBitmap(pixels, w, h);
    }

    /**
     * Floyd–Steinberg 误差扩散：右 7/16，左下 3/16，下 5/16，右下 1/16
     */
    public static Bitmap dithering(Bitmap src) {
        init();
        int w = src.getWidth(), h = src.getHeight();
        int[] pixels = getPixels(src);
        int[] level = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            // Levels are scaled by 16 so the 7/16, 3/16, 5/16 and 1/16 shares stay in integer
            // arithmetic with four fraction bits; diffused error can push levels outside 0..4080
            // and they are not clamped.
            level[i] = luminanceOnWhite(pixels[i]) * 16;
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                int old = level[i];
                boolean isBlack = old < BLACK_THRESHOLD * 16;
                // Example: level 1600 (luminance 100) goes black with error 1600, giving the right
                // neighbour 700, below-left 300, below 500 and below-right 100.
                int err = old - (isBlack ? 0 : 255 * 16);
                if (x + 1 < w) level[i + 1] += err * 7 / 16;
                if (y + 1 < h) {
                    if (x > 0) level[i + w - 1] += err * 3 / 16;
                    level[i + w] += err * 5 / 16;
                    if (x + 1 < w) level[i + w + 1] += err / 16;
                }
                // Writing the pixel only after its level has been read keeps diffusion on the
                // separate level array, untouched by the output values.
                pixels[i] = binary(pixels[i], isBlack);
            }
        }
        return createBitmap(pixels, w, h);
    }

    /**
     * Sauvola 局部自适应二值化。窗口边长取短边的 1/8（至少 15 像素，奇数），
     * 窗口内均值 m、标准差 s 由积分图求得，亮度低于 m * (1 + k * (s / R - 1)) 为黑。
     */
    public static Bitmap sauvola(Bitmap src) {
        init();
        int w = src.getWidth(), h = src.getHeight();
        int[] pixels = getPixels(src);
        int[] gray = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            gray[i] = luminanceOnWhite(pixels[i]);
        }

        // 积分图多一行一列，sum[(y + 1) * (w + 1) + x + 1] 为 (0,0)-(x,y) 矩形之和
        int stride = w + 1;
        // long because squared sums reach 65025 per pixel, which would overflow an int past about
        // 33,000 pixels.
        long[] sum = new long[stride * (h + 1)];
        long[] sqSum = new long[stride * (h + 1)];
        for (int y = 0; y < h; y++) {
            long rowSum = 0, rowSqSum = 0;
            for (int x = 0; x < w; x++) {
                int v = gray[y * w + x];
                rowSum += v;
                rowSqSum += (long) v * v;
                // Each cell is the cell above plus the running sum of the current row; the zero
                // first row and column let rectSum work without bounds checks.
                sum[(y + 1) * stride + x + 1] = sum[y * stride + x + 1] + rowSum;
                sqSum[(y + 1) * stride + x + 1] = sqSum[y * stride + x + 1] + rowSqSum;
            }
        }

        // Example: 800×600 gives 600 / 8 = 75, already odd; 480 short side gives 60 | 1 = 61;
        // 100×100 gives 12, raised to 15.
        int window = Math.max(SAUVOLA_MIN_WINDOW, Math.min(w, h) / 8) | 1;
        int half = window / 2;
        for (int y = 0; y < h; y++) {
            // Windows are clipped at the image edges, so count shrinks near borders and the mean
            // covers only real pixels.
            int top = Math.max(0, y - half), bottom = Math.min(h - 1, y + half);
            for (int x = 0; x < w; x++) {
                int left = Math.max(0, x - half), right = Math.min(w - 1, x + half);
                int count = (bottom - top + 1) * (right - left + 1);
                long s = rectSum(sum, stride, left, top, right, bottom);
                long sq = rectSum(sqSum, stride, left, top, right, bottom);
                double mean = (double) s / count;
                // Clamped at 0 because the floating-point difference can come out slightly
                // negative in flat regions, which would make sqrt return NaN.
                double variance = Math.max(0, (double) sq / count - mean * mean);
                double threshold = mean * (1 + SAUVOLA_K * (Math.sqrt(variance) / SAUVOLA_R - 1));
                int i = y * w + x;
                // Example: in an all-white window the mean is 255 and s is 0, so the threshold is
                // 168.3 and a 255 pixel stays white.
                pixels[i] = binary(pixels[i], gray[i] < threshold);
            }
        }
        return createBitmap(pixels, w, h);
    }

    public static Bitmap resize(Bitmap src, int width, int height) {
        // Skips init and the pixel array; the framework scales the bitmap with filtering on.
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    private static long rectSum(long[] table, int stride, int left, int top, int right, int bottom) {
        // Inclusion–exclusion over the padded table: bottom-right corner minus the strip above and
        // the strip to the left, plus the top-left cell that was subtracted twice.
        return table[(bottom + 1) * stride + right + 1] - table[top * stride + right + 1]
                - table[(bottom + 1) * stride + left] + table[top * stride + left];
    }

    static int luminance(int color) {
        // Needs init to have run first; before that the tables are null.
        return (sRedTable[Color.red(color)] + sGreenTable[Color.green(color)] + sBlueTable[Color.blue(color)]) / 1000;
    }

    /**
     * 像素叠在白底上的亮度，全透明为 255
     */
    static int luminanceOnWhite(int color) {
        int a = Color.alpha(color);
        // Alpha 0 gives 255 (white), alpha 255 gives plain luminance, and values between blend
        // linearly towards white.
        return (luminance(color) * a + 255 * (255 - a)) / 255;
    }

    private static int binary(int color, boolean isBlack) {
        int v = isBlack ? 0 : 255;
        return Color.argb(Color.alpha(color), v, v, v);
    }

    private static int[] getPixels(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] pixels = new int[w * h];
        // Stride w packs the rows one after another, so pixel (x, y) is at y * w + x.
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        return pixels;
    }

    private static Bitmap createBitmap(int[] pixels, int w, int h) {
        // Always ARGB_8888, whatever the source config, so the per-pixel alpha written into the
        // array survives.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
