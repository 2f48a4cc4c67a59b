/*
 * Both public methods choose zxing hints and hand them to encode. encode turns the module matrix
 * into a white-background ARGB bitmap pixel by pixel, and encoding failures reach callers as
 * IllegalArgumentException.
 */
package queq.hospital.counter.helper;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * QR code and barcode bitmaps for the printed tickets (zxing).
 */
public class CuteR {

    /**
     * Requested side of the square QR bitmap; the result is larger only if the code needs more
     * pixels.
     */
    private static final int QR_SIZE = 400;

    /** A QR code of {@code text}; dark modules in {@code color} when {@code colorful}, else black. */
    public static Bitmap ProductNormal(String text, boolean colorful, int color) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Level H restores up to about 30% of damaged modules, which makes the code denser.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A quiet zone of one module instead of zxing's default four.
        hints.put(EncodeHintType.MARGIN, 1);
        return encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints, colorful ? color : Color.BLACK);
    }

    /** A CODE 128 barcode of {@code text}, {@code width} x {@code height} pixels. */
    public static Bitmap ProductNormalBarcode(String text, int width, int height) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // No quiet zone, so the bars run to the left and right edges of the bitmap.
        hints.put(EncodeHintType.MARGIN, 0);
        return encode(text, BarcodeFormat.CODE_128, width, height, hints, Color.BLACK);
    }

    private static Bitmap encode(String text, BarcodeFormat format, int width, int height,
                                 Map<EncodeHintType, Object> hints, int dark) {
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(text, format, width, height, hints);
        } catch (WriterException e) {
            // Unchecked, so callers need not catch WriterException; the cause is kept.
            throw new IllegalArgumentException(e);
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major order: with w = 400, module (3, 2) lands at index 2 * 400 + 3 = 803.
                pixels[y * w + x] = matrix.get(x, y) ? dark : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
