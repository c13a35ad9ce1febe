/*
 * Draws a scanner overlay over a camera preview: a dark mask outside the framing rectangle taken
 * from the CameraManager, blue corner marks, a centred hint line and a moving horizontal scan
 * line. A Timer started in the constructor posts invalidate every 10 ms, and each onDraw both
 * paints and advances the line, so animation speed follows the redraw rate. Nothing is drawn until
 * setCameraManager is called, and close stops the timer.
 */
package com.lanmenix.water40.qr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lanmenix.water40.R;
import com.lanmenix.water40.util.Utility;

import java.util.Timer;
import java.util.TimerTask;

public final class ViewfinderView extends View {
    private final Paint paint;
    private Context mContext;
    private final int maskColor;
    private CameraManager cameraManager;
    /**
     * Current y of the scan line; 0 means not yet placed and is replaced by frame.top on the first
     * draw.
     */
    private int position = 0;
    /**
     * Fetched once and cached, so later changes to the camera's framing rect are not picked up.
     */
    private Rect frame;
    private Timer timer;
    private int triangleLength;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Initialize these once for performance rather than calling them every time in onDraw().
        maskColor = Color.parseColor("#60000000");
        // 开启定时任务，让线条动起来
        RefreshTask refreshTask = new RefreshTask();
        timer = new Timer();
        // The task runs on the Timer thread, which is why it posts invalidate to the UI thread
        // instead of calling it directly.
        timer.schedule(refreshTask, 0, 10);

        triangleLength = Utility.dp2px(context, 15);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return; // not ready yet, early draw before done configuring
        }
        if (frame == null) {
            frame = cameraManager.getFramingRect();
        }
        if (frame == null) {
            return;
        }

        if (position == 0) {
            position = frame.top;
        }

        int width = getWidth();
        int height = getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(maskColor);
        // Strips above, left, right and below the frame; the +1 leaves the frame's edge pixels
        // unmasked. For a frame (100, 200, 400, 500) the side strips span y 200 to 501 and the
        // right one starts at x 401.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        // Frame height is passed as the side length, so the corner marks and the scan line assume
        // a square frame.
        drawRightTriangle(canvas, paint, frame.left, frame.top, frame.height());

        paint.setColor(Color.rgb(200, 200, 200));
        paint.setTextSize(Utility.sp2px(mContext, 14));
        canvas.drawText(mContext.getString(R.string.please_put_qr_to_frame), (width - paint.measureText(mContext.getString(R.string.please_put_qr_to_frame))) / 2, frame.bottom + Utility.dp2px(mContext, 30), paint);
        paint.setColor(Color.rgb(3, 169, 244));
        paint.setStrokeWidth(Utility.dp2px(mContext, 1));
        canvas.drawLine(frame.left, position, frame.left + frame.height(), position, paint);
        // A 300 px tall frame takes 100 draws to sweep, about one second at the 10 ms timer rate.
        position = position + 3;
        if (position >= frame.top + frame.height()) {
            position = frame.top;
        }
    }

    /**
     * Draws an L-shaped mark of triangleLength arms at each corner of the square at (rectLeft,
     * rectTop) with side rectWidth; horizontal arms reach half a stroke width past the outer edge
     * so the corner is filled.
     */
    private void drawRightTriangle(Canvas canvas, Paint paint, int rectLeft, int rectTop, int rectWidth) {
        // 水平向右的线和垂直向下的线
        int linelength = triangleLength; // 线长
        // 画笔颜色
        paint.setColor(Color.rgb(3, 169, 244));
        // 线宽
        int linewidth = Utility.dp2px(mContext, 2);
        paint.setStrokeWidth(linewidth);
        /*左上角*/
        canvas.drawLine(rectLeft - linewidth / 2, rectTop, rectLeft + linelength, rectTop, paint);
        canvas.drawLine(rectLeft, rectTop, rectLeft, rectTop + linelength, paint);
        /*右上角*/
        canvas.drawLine(rectLeft + rectWidth - linelength, rectTop, rectLeft + rectWidth + linewidth / 2, rectTop, paint);
        canvas.drawLine(rectLeft + rectWidth, rectTop, rectLeft + rectWidth, rectTop + linelength, paint);
        /*左下角*/
        canvas.drawLine(rectLeft, rectTop + rectWidth, rectLeft, rectTop + rectWidth - linelength, paint);
        canvas.drawLine(rectLeft - linewidth / 2, rectTop + rectWidth, rectLeft + linelength, rectTop + rectWidth, paint);
        /*右下角*/
        canvas.drawLine(rectLeft + rectWidth - linelength, rectTop + rectWidth, rectLeft + rectWidth + linewidth / 2, rectTop + rectWidth, paint);
        canvas.drawLine(rectLeft + rectWidth, rectTop + rectWidth, rectLeft + rectWidth, rectTop + rectWidth - linelength, paint);

    }

    public void close() {
        timer.cancel();
    }

    private class RefreshTask extends TimerTask {
        @Override
        public void run() {
            post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        }
    }
}
