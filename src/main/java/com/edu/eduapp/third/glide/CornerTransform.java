/*
 * A Glide bitmap transformation: it center-crops the image to the requested size, then makes the
 * pixels outside each rounded corner transparent, skipping the corners marked as exceptions. The
 * radius and the four exception flags together set its identity for equals, hashCode and the disk
 * cache key, so differently shaped results are cached apart.
 */
package com.edu.eduapp.third.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Center-crops to the target size and rounds the corners that are not excepted. The radius is in
 * pixels, like RoundedCorners in GlideUtil's other round loaders.
 */
public class CornerTransform extends BitmapTransformation {
    private final int radius;
    private boolean leftTop, rightTop, leftBottom, rightBottom;

    public CornerTransform(Context context, int radius) {
        this.radius = radius;
    }

    /**
     * true keeps that corner square (not rounded).
     */
    public void setExceptCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int w = source.getWidth(), h = source.getHeight();
        int[] px = new int[w * h];
        source.getPixels(px, 0, w, 0, 0, w, h);
        // The radius is capped at half the shorter side: for a 40 by 100 image, a radius of 30
        // becomes 20; a radius of 0 or less leaves every corner square.
        int r = Math.min(radius, Math.min(w, h) / 2);
        // Clears the pixels of each rounded corner square that lie outside its quarter circle.
        for (int y = 0; y < r; y++) {
            for (int x = 0; x < r; x++) {
                // The test uses pixel centers. With r = 4, pixel (0,0) is 3.5 away on each axis,
                // and 24.5 > 16, so it is cleared; pixel (1,1) gives 12.5 and stays.
                float dx = r - x - 0.5f, dy = r - y - 0.5f;
                if (dx * dx + dy * dy <= r * r) continue;
                // One test covers all four corners, with x counted from the left or right edge and
                // y from the top or bottom row.
                if (!leftTop) px[y * w + x] = 0;
                if (!rightTop) px[y * w + w - 1 - x] = 0;
                if (!leftBottom) px[(h - 1 - y) * w + x] = 0;
                if (!rightBottom) px[(h - 1 - y) * w + w - 1 - x] = 0;
            }
        }
        // The pooled bitmap may hold old pixels, but setPixels overwrites all of them; alpha is
        // turned on so that the cleared 0 pixels show as transparent.
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        result.setPixels(px, 0, w, 0, 0, w, h);
        return result;
    }

    private String id() {
        return "com.edu.eduapp.third.glide.CornerTransform:" + radius + leftTop + rightTop + leftBottom + rightBottom;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CornerTransform && id().equals(((CornerTransform) o).id());
    }

    @Override
    public int hashCode() {
        return id().hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(id().getBytes(StandardCharsets.UTF_8));
    }
}
