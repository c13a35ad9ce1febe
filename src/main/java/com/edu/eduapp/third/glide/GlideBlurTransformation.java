/*
 * Glide bitmap transformation that shrinks the source to a quarter of its width and height and
 * then applies a two-pass Gaussian blur. transform builds a normalised 17-tap kernel, runs blur
 * once across rows and once down columns, and writes the pixels into a bitmap taken from Glide's
 * pool, which stays at the reduced size. One shared instance serves every request. equals,
 * hashCode and updateDiskCacheKey depend only on the class and ID, so Glide's memory and disk
 * caches treat every use as the same transformation.
 */
package com.edu.eduapp.third.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Gaussian blur (高斯模糊): the picture is scaled down by SAMPLING, then blurred by a separable
 * Gaussian kernel of RADIUS pixels, edges clamped.
 */
public class GlideBlurTransformation extends BitmapTransformation {
    private static final String ID = "com.edu.eduapp.third.glide.GlideBlurTransformation";
    private static final int SAMPLING = 4;
    private static final int RADIUS = 8;
    private static final GlideBlurTransformation INSTANCE = new GlideBlurTransformation();

    public static Transformation<Bitmap> getInstance() {
        return INSTANCE;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division floored at 1: a 1000×600 source becomes 250×150, and a 3-pixel-wide
        // source still gets width 1.
        int w = Math.max(1, toTransform.getWidth() / SAMPLING), h = Math.max(1, toTransform.getHeight() / SAMPLING);
        Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true);
        int[] px = new int[w * h];
        small.getPixels(px, 0, w, 0, 0, w, h);
        float[] kernel = new float[2 * RADIUS + 1];
        float sum = 0;
        for (int i = -RADIUS; i <= RADIUS; i++) {
            // Sigma is RADIUS/2 = 4, so each weight is exp(-i²/32): 1 at the centre and about
            // 0.135 at i = ±8. Dividing by the sum below makes the weights add up to 1, which
            // keeps every channel within 0..255.
            kernel[i + RADIUS] = (float) Math.exp(-i * i / (2.0 * (RADIUS / 2.0) * (RADIUS / 2.0)));
            sum += kernel[i + RADIUS];
        }
        for (int i = 0; i < kernel.length; i++) kernel[i] /= sum;
        // A horizontal 1-D pass followed by a vertical one gives the 2-D Gaussian at far lower
        // cost.
        px = blur(blur(px, w, h, kernel, true), w, h, kernel, false);
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(px, 0, w, 0, 0, w, h);
        return result;
    }

    private static int[] blur(int[] in, int w, int h, float[] kernel, boolean horizontal) {
        int[] out = new int[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float a = 0, r = 0, g = 0, b = 0;
                for (int k = -RADIUS; k <= RADIUS; k++) {
                    // Taps past the border are clamped to the nearest edge pixel, so the edge
                    // pixels repeat outward.
                    int sx = horizontal ? Math.min(w - 1, Math.max(0, x + k)) : x;
                    int sy = horizontal ? y : Math.min(h - 1, Math.max(0, y + k));
                    int c = in[sy * w + sx];
                    float f = kernel[k + RADIUS];
                    // The unsigned shift keeps alpha in 0..255. Each channel is weighted
                    // separately, then rounded and repacked as ARGB.
                    a += (c >>> 24) * f;
                    r += (c >> 16 & 0xFF) * f;
                    g += (c >> 8 & 0xFF) * f;
                    b += (c & 0xFF) * f;
                }
                out[y * w + x] = Math.round(a) << 24 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
            }
        }
        return out;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideBlurTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
    }
}
