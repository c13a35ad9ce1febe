/*
 * Follows the openScan action from Controller to the Scan activity and back. The test grants
 * camera permission and starts Scan with the intent Controller asked for. It fires the preview
 * surface callbacks so the camera opens. It then feeds NV21 preview frames through the camera
 * shadow, idling the decode handler's looper and then the main looper. A blank frame is followed
 * by one holding a QR code; once Scan returns RESULT_OK, its result intent is delivered to
 * Controller, which answers the page through sendScanInfo. The second test denies the permission
 * and checks the code-2 answer.
 */
package com.lanmenix.water40.main;

import static com.lanmenix.water40.main.ControllerTest.answer;
import static com.lanmenix.water40.main.ControllerTest.open;
import static com.lanmenix.water40.main.ControllerTest.post;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanmenix.water40.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/** openScan → Scan decodes a camera frame → sendScanInfo. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /** An NV21 preview frame: white, or a QR code of text in its top-left square. */
    private static byte[] frame(Camera.Size size, String text) throws Exception {
        // NV21 is a full-size luminance plane followed by a half-size chroma plane, width × height
        // × 3 / 2 bytes in all; filling with 255 makes the luminance plane white.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 255);
        // The code is a square whose side is the preview height, so it fits in the top-left corner
        // when the width is at least the height.
        BitMatrix qr = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
        for (int y = 0; qr != null && y < size.height; y++)
            for (int x = 0; x < size.height; x++)
                if (qr.get(x, y)) nv21[y * size.width + x] = 0;
        return nv21;
    }

    @Test
    public void scanAnswersThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Controller c = open();
        post(c, "{\"action\":\"openScan\"}");
        ShadowActivity.IntentForResult started = shadowOf(c).getNextStartedActivityForResult();
        assertEquals(Scan.class.getName(), started.intent.getComponent().getClassName());

        Scan scan = Robolectric.buildActivity(Scan.class, started.intent).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scan.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        // Iterating over a copy keeps the loop valid if a callback changes the holder's callback
        // list.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
        ShadowLooper.idleMainLooper();
        // The camera and the decode handler are private fields, read here through
        // ReflectionHelpers.
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(scan, "cameraManager"), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        Handler decoder = ReflectionHelpers.getField(scan, "decodeHandler");
        for (String text : new String[]{null, "WATER-0001%20A"}) { // a frame with no code, then one with
            shadowOf(camera).invokePreviewCallback(frame(size, text));
            // Decoding runs on the decode handler's own looper, so that looper is idled before the
            // main looper picks up the result.
            shadowOf(decoder.getLooper()).idle();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        // receiveResult delivers Scan's result intent to Controller as if Scan had finished.
        shadowOf(c).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        // run as script, so the page gets the escape as it was scanned
        assertEquals("native.sendScanInfo({\"code\":\"1\",\"msg\":\"扫码成功\",\"data\":\"WATER-0001%20A\"})", answer(c));
    }

    @Test
    public void cameraDenied() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Controller c = open();
        post(c, "{\"action\":\"openScan\"}");
        // The denial is delivered by hand with request code 1; Controller then answers with code 2
        // and empty data.
        c.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("native.sendScanInfo({\"code\":\"2\",\"msg\":\"拍照权限被禁止\",\"data\":\"\"})", answer(c));
    }
}
