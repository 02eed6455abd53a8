/*
 * Turns text into Android bitmaps of QR codes and one-dimensional barcodes using ZXing writers.
 * Both paths build a hint table with a zero margin, let a writer produce a BitMatrix, and copy it
 * into an ARGB_8888 bitmap where set modules are opaque black and the rest are fully transparent.
 * The barcode path first passes the matrix through deleteWhite to crop it to its bars. Encoding
 * failures are reported as a null return, so callers must check for null. VerifyUtil.vcEan8,
 * vcEan13 and vcUpcA can build digit strings with check digits for the EAN and UPC formats.
 */
package com.project.aimotech.scaner.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.project.aimotech.basiclib.util.ResourceUtil;
import com.project.aimotech.basiclib.util.ScreenUtil;
import com.project.aimotech.scaner.R;

import java.util.Hashtable;

public class CodeEncodeUtil {

    /**
     * Level codes accepted by createQRCode; they map one-to-one onto ZXing's L, M, Q and H, and
     * any other value sets no error-correction hint, leaving the writer's default.
     */
    public final static int ERROR_CORRECTION_LEVEL_L = 1;
    public final static int ERROR_CORRECTION_LEVEL_M = 2;
    public final static int ERROR_CORRECTION_LEVEL_Q = 3;
    public final static int ERROR_CORRECTION_LEVEL_H = 4;

    /**
     * Format codes for createBarcode; BAR_TYPE_UPC_A is reached through the default branch, so any
     * value outside 0 to 4 also yields UPC-A.
     */
    public final static int BAR_TYPE_CODE_128 = 0;
    public final static int BAR_TYPE_CODE_39 = 1;
    public final static int BAR_TYPE_CODA = 2;
    public final static int BAR_TYPE_EAN_8 = 3;
    public final static int BAR_TYPE_EAN_13 = 4;
    public final static int BAR_TYPE_UPC_A = 5;

    public final static int ENCODE_UTF8 = 1;
    public final static int ENCODE_GBK = 2;
    public final static int ENCODE_ISO8 = 3;

    /**
     * Default pixel sizes, computed once when the class is first loaded; CODE_SIZE is the QR edge
     * used when size is 0, and CODE_WIDTH and CODE_HEIGHT are what the three-argument
     * createBarcode passes on.
     */
    private static final int CODE_SIZE = ResourceUtil.getDimem(R.dimen.code_width);
    private static final int CODE_WIDTH = ScreenUtil.dp2px(52f);
    private static final int CODE_HEIGHT = ScreenUtil.dp2px(22f);

    /**
     * Crops the matrix to the rectangle that encloses all set bits.
     */
    public static BitMatrix deleteWhite(BitMatrix matrix) {
        // ZXing returns the left, top, width and height of the set bits; the loops copy from that
        // left/top offset, so the result's first column and row hold the first set bits.
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2] + 1;
        int resHeight = rec[3] + 1;
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(i + rec[0], j + rec[1])) {
                    resMatrix.set(i, j);
                }
            }
        }
        return resMatrix;
    }

    /**
     * @param paramString content to encode
     * @param level one of the ERROR_CORRECTION_LEVEL_* constants
     * @param size edge length in pixels, 0 for the default size
     * @return the QR code bitmap, or null if encoding fails
     */
    public static Bitmap createQRCode(String paramString, int level, int size) {
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            // The character set hint makes the writer encode the content as UTF-8 bytes.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            switch (level) {
                case ERROR_CORRECTION_LEVEL_L:
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
                break;
                case ERROR_CORRECTION_LEVEL_M:
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
                break;
                case ERROR_CORRECTION_LEVEL_Q:
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q);
                break;
                case ERROR_CORRECTION_LEVEL_H:
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                break;
            }
            // A zero margin means no quiet-zone modules are added around the symbol.
            hints.put(EncodeHintType.MARGIN, 0);
            if(size == 0) {
                size = CODE_SIZE;
            }
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix martix = writer.encode(paramString, BarcodeFormat.QR_CODE, size, size, hints);
            // Dimensions are read back from the matrix because the writer enlarges it when size is
            // smaller than the symbol needs; for example, size 10 for a 21-module code gives a 21
            // by 21 matrix.
            int width = martix.getWidth();
            int height = martix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (martix.get(x, y)) {
                        // Clear modules stay 0, which is fully transparent rather than white, so
                        // the code shows over whatever is behind it; the y * width + x index is
                        // row-major, so x 2, y 1 in a width-3 matrix lands at 5.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception localWriterException) {

        }
        // Any exception ends here and yields null, including a WriterException when the content is
        // too long for the symbol and an IllegalArgumentException for empty content.
        return null;
    }



    /**
     * @param paramString content to encode
     * @param level one of the ERROR_CORRECTION_LEVEL_* constants
     * @return the QR code bitmap in the default size, or null if encoding fails
     */
    public static Bitmap createQRCode(String paramString, int level) {
        // Size 0 selects CODE_SIZE in the three-argument overload.
        return createQRCode(paramString,level,0);
    }

    /**
     * @param paramString content to encode
     * @param mode one of the BAR_TYPE_* constants
     * @param encodemode one of the ENCODE_* constants
     * @return the barcode bitmap in the default size, or null if encoding fails
     */
    public static Bitmap createBarcode(String paramString, int mode, int encodemode) {
        return  createBarcode(paramString, CODE_WIDTH, CODE_HEIGHT, mode, encodemode);

    }


    public static Bitmap createBarcode(String paramString, int width, int height, int mode, int encodemode) {
        Hashtable<EncodeHintType, Object> hintMap = new Hashtable<>();
        hintMap.put(EncodeHintType.MARGIN, 0);
        BitMatrix matrix = null;
        try {
            // The EAN and UPC writers reject content of the wrong length or with non-digits by
            // throwing IllegalArgumentException, which is caught below.
            switch(mode) {
                case BAR_TYPE_CODE_128:
                    matrix = new MultiFormatWriter().encode(paramString, BarcodeFormat.CODE_128,
                            width, 0, hintMap);
                    break;
                case BAR_TYPE_CODA:
                    matrix = new MultiFormatWriter().encode(paramString, BarcodeFormat.CODABAR,
                            width, 0, hintMap);
                    break;
                case BAR_TYPE_CODE_39:
                    matrix = new MultiFormatWriter().encode(paramString, BarcodeFormat.CODE_39,
                            width, 0, hintMap);
                    break;
                case BAR_TYPE_EAN_8:
                    matrix = new MultiFormatWriter().encode(paramString, BarcodeFormat.EAN_8,
                            width, 0, hintMap);
                    break;
                case BAR_TYPE_EAN_13:
                    matrix = new MultiFormatWriter().encode(paramString, BarcodeFormat.EAN_13,
                            width, 0, hintMap);
                    break;
                default:
                    matrix = new MultiFormatWriter().encode(paramString, BarcodeFormat.UPC_A,
                            width, 0, hintMap);
                    break;

            }

            // Cropping removes the padding the writer adds when width exceeds the pattern's
            // natural width, so the bitmap starts at the first bar.
            BitMatrix martix = deleteWhite(matrix);
            int width$ = martix.getWidth();
            int height$ = martix.getHeight();
            int[] pixels = new int[width$ * height$];
            for (int y = 0; y < height$; y++) {
                for (int x = 0; x < width$; x++) {
                    if (martix.get(x, y)) {
                        pixels[y * width$ + x] = 0xff000000;
                    } else {
                        pixels[y * width$ + x] = 0;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width$, height$,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width$, 0, 0, width$, height$);
            return bitmap;
        } catch (WriterException localWriterException) {
            localWriterException.printStackTrace();
        } catch (IllegalArgumentException localIllegalArgumentException) {
            localIllegalArgumentException.printStackTrace();
        }
        // Only WriterException and IllegalArgumentException are caught; their stack traces are
        // printed and null is returned, while other runtime exceptions propagate to the caller.
        return null;
    }
}
