/*
 * Handler on the decode thread's looper that turns one NV21 preview frame into a ZXing result. Its
 * reader is built once and limited to QR codes. Each decoded frame is answered to resultHandler
 * with either success or failure, which keeps the Scan frame loop going.
 */
package com.lanmenix.water40.qr;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lanmenix.water40.R;

import java.util.Collections;
import java.util.EnumSet;

/**
 * Runs on the decode thread: decodes a preview frame (R.id.decode) with ZXing and answers the
 * result handler with decode_succeeded (the Result) or decode_failed; R.id.quit ends the thread.
 */
public final class DecodeHandler extends Handler {
    private final Handler resultHandler;
    private final MultiFormatReader reader = new MultiFormatReader();

    public DecodeHandler(Looper looper, Handler resultHandler) {
        super(looper);
        this.resultHandler = resultHandler;
        reader.setHints(Collections.singletonMap(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE)));
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == R.id.decode) {
            Result result = null;
            try {
                // Uses the whole frame. arg1 and arg2 are the width and height; the crop starts at
                // 0,0 and spans the full size, with no horizontal flip.
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource((byte[]) msg.obj,
                        msg.arg1, msg.arg2, 0, 0, msg.arg1, msg.arg2, false);
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                // no code in this frame
            } finally {
                // reset runs after every attempt, so the state cached by decodeWithState never
                // carries over from one frame to the next.
                reader.reset();
            }
            if (result != null) {
                resultHandler.obtainMessage(R.id.decode_succeeded, result).sendToTarget();
            } else {
                resultHandler.sendEmptyMessage(R.id.decode_failed);
            }
        } else if (msg.what == R.id.quit) {
            getLooper().quit();
        }
    }
}
