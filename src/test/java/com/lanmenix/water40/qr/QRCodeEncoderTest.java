/*
 * Encodes a string holding Chinese characters with QRCodeEncoder under Robolectric, checks that
 * the bitmap is a square of the expected side, and reads its pixels back through ZXing's
 * QRCodeReader to show the text survives the round trip.
 */
package com.lanmenix.water40.qr;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Contents → a square QR bitmap, 7/8 of the screen's shorter side, that decodes back. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeEncoderTest {
    @Test
    public void encodesAndDecodesBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String contents = "水控卡号:20200001";
        Bitmap bitmap = new QRCodeEncoder(context, contents).encodeAsBitmap();
        // Integer maths: the shorter side times 7, floor-divided by 8, so 320 gives 2240 / 8 =
        // 280; the encoder's size must round the same way for the equality to hold.
        int side = Math.min(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels) * 7 / 8;
        assertEquals(side, bitmap.getWidth());
        assertEquals(side, bitmap.getHeight());
        int[] pixels = new int[side * side];
        bitmap.getPixels(pixels, 0, side, 0, 0, side, side);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(side, side, pixels)));
        assertEquals(contents, new QRCodeReader().decode(image).getText());
    }
}
