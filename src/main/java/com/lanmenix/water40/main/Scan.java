/*
 * Activity that scans QR codes. onResume creates a CameraManager and opens it once the preview
 * surface exists, either at once or from surfaceCreated. initCamera starts a decode HandlerThread
 * with a DecodeHandler and posts restart_preview to the main-thread handler. handleMessage then
 * asks the camera for one preview frame at a time, routes it to the decoder, and asks again after
 * each decode_failed; decode_succeeded ends in onQRParseSucceed. onPause quits the decode thread
 * and closes the camera, and a null decodeHandler marks that scanning has stopped.
 */
package com.lanmenix.water40.main;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.lanmenix.water40.R;
import com.lanmenix.water40.qr.CameraManager;
import com.lanmenix.water40.qr.DecodeHandler;
import com.lanmenix.water40.qr.ViewfinderView;
import com.lanmenix.water40.util.OnQRParseSucceedListener;
import com.lanmenix.water40.util.Utility;

/**
 * 扫码：相机预览、扫描框，预览帧在解码线程中解析，成功后提示音并返回 RESULT_OK（"data" 为二维码内容）
 */
public class Scan extends Activity implements SurfaceHolder.Callback, Handler.Callback, OnQRParseSucceedListener {

    private CameraManager cameraManager;
    private ViewfinderView viewfinderView;
    private SurfaceHolder surfaceHolder;
    private Handler handler;
    private DecodeHandler decodeHandler;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed. onResume uses it to choose between
     * opening the camera now and waiting for the callback.
     */
    private boolean hasSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan);
        new Utility(this).setTitleParams(getString(R.string.scan));
        viewfinderView = findViewById(R.id.viewfinder_view);
        surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        // Replies from the decode thread land on the main looper and reach handleMessage through
        // Handler.Callback.
        handler = new Handler(getMainLooper(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Created anew on each resume because onPause closes the camera driver.
        cameraManager = new CameraManager(getApplication());
        viewfinderView.setCameraManager(cameraManager);
        if (hasSurface) {
            initCamera();
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        if (decodeHandler != null) {
            decodeHandler.sendEmptyMessage(R.id.quit);
            // Cleared right after the quit message is posted, so handleMessage ignores any replies
            // still queued on the main thread.
            decodeHandler = null;
        }
        cameraManager.closeDriver();
        if (!hasSurface) {
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        viewfinderView.close();
        super.onDestroy();
    }

    private void initCamera() {
        try {
            cameraManager.openDriver(surfaceHolder);
        } catch (Exception e) {
            Toast.makeText(this, R.string.open_camera_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        HandlerThread decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new DecodeHandler(decodeThread.getLooper(), handler);
        handler.sendEmptyMessage(R.id.restart_preview);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (decodeHandler == null) {
            return true;
        }
        if (msg.what == R.id.decode_succeeded) {
            onQRParseSucceed((Result) msg.obj);
        } else if (msg.what == R.id.restart_preview || msg.what == R.id.decode_failed) {
            // This is a one-shot request. Each frame goes to the decoder with R.id.decode, and
            // only its failure triggers the next request, so at most one frame is decoded at a
            // time.
            cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
        }
        return true;
    }

    @Override
    public void onQRParseSucceed(Result result) {
        // create can return null. Otherwise the player releases itself when playback completes.
        MediaPlayer player = MediaPlayer.create(this, R.raw.qrcode_completed);
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        }
        setResult(RESULT_OK, new Intent().putExtra("data", result.getText()));
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
