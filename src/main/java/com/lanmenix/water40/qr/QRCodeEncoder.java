/*
 * Renders a text string as a QR code bitmap whose side is a fraction of the device's shorter
 * screen edge. The constructor fixes that pixel size once, and encodeAsBitmap asks ZXing for a
 * square bit matrix of it and copies the matrix into an ARGB bitmap.
 */
package com.lanmenix.water40.qr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public final class QRCodeEncoder {
    private final int dimension;
    private final static int BLACK = 0xff000000;
    private final static int WHITE = 0xffffffff;

    /**
     * Stays null when the constructor gets null or an empty string, and encodeAsBitmap then
     * returns null.
     */
    private String contents;

    public QRCodeEncoder(Context context, String contents, float d) throws WriterException {
        // 获取屏幕宽高
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        int width = outSize.x;
        int height = outSize.y;
        int smallerDimension = width < height ? width : height;
        // Example: a 1080 x 1920 display with the default factor 7/8 gives 1080 * 0.875 = 945
        // pixels; the cast truncates any fraction.
        dimension = (int) (smallerDimension * d);

        if (contents != null && !contents.isEmpty()) {
            this.contents = contents;
        }
    }

    public QRCodeEncoder(Context context, String contents) throws WriterException {
        this(context, contents, 7.0f / 8.0f);
    }

    public Bitmap encodeAsBitmap() throws WriterException {
        if (contents == null) {
            return null;
        }
        // Hints stay null when every character is at or below 0xFF, leaving ZXing's default
        // character set.
        Map<EncodeHintType, Object> hints = null;
        String encoding = guessAppropriateEncoding(contents);
        if (encoding != null) {
            hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        BitMatrix result;
        try {
            // Only IllegalArgumentException is caught here; a WriterException propagates to the
            // caller.
            result = new MultiFormatWriter().encode(contents, BarcodeFormat.QR_CODE, dimension, dimension, hints);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        // Row-major layout: pixel (x, y) lands at index y * width + x, matching the stride passed
        // to setPixels.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static String guessAppropriateEncoding(CharSequence contents) {
        // Very crude at the moment
        for (int i = 0; i < contents.length(); i++) {
            // One character above 0xFF switches the whole string to UTF-8, while "abc" returns
            // null.
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }
}
