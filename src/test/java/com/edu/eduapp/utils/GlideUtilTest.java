/*
 * Runs GlideUtil's loaders against a local HttpServer that serves a two-colour PNG for any .png
 * path, a small SVG for any .svg path, and 404 otherwise, with CombAppConfig.COMB_IM pointed at
 * it. Each test waits, idling the main looper, until an ImageView shows a BitmapDrawable or the
 * expected placeholder, identified by its GradientDrawable colour. Pixel samples check corner
 * rounding and blur. Further checks cover the software layer used for SVGs, the values
 * setHeadPicture and setLoginHead store, and cache-file lookup, deletion and clearing. stop tears
 * Glide down and stops the server after each test.
 */
package com.edu.eduapp.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.edu.eduapp.CombAppConfig;
import com.edu.eduapp.R;
import com.edu.eduapp.http.bean.BannerBean;
import com.edu.eduapp.utils.share_data.ConfigUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class GlideUtilTest {
    private final Activity ctx = Robolectric.buildActivity(Activity.class).setup().get();
    private HttpServer server;
    private String base;
    private byte[] png;

    @Before
    public void serve() throws Exception {
        // 40x40 picture, left half red, right half blue; served with an SVG on 127.0.0.1
        BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
        // Colours carry full alpha, so pixel checks can compare exact values and read transparency
        // by shifting right 24 bits.
        for (int x = 0; x < 40; x++) for (int y = 0; y < 40; y++) img.setRGB(x, y, x < 20 ? 0xFFFF0000 : 0xFF0000FF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        png = out.toByteArray();
        byte[] svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"20\" height=\"20\"><rect width=\"20\" height=\"20\"/></svg>".getBytes();
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String p = ex.getRequestURI().getPath();
            byte[] body = p.endsWith(".png") ? png : p.endsWith(".svg") ? svg : null;
            // A length of -1 sends headers with no body, which is used for the 404.
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // COMB_IM is a static base URL; setting it makes avatar URLs point at this server, for
        // example base + "avatar/o/u1.jpg".
        CombAppConfig.COMB_IM = base;
    }

    @After
    public void stop() {
        // Tearing down the Glide singleton keeps one test's caches and requests from carrying into
        // the next.
        Glide.tearDown();
        server.stop(0);
    }

    private ImageView view() {
        ImageView v = new ImageView(ctx);
        // A fixed 40×40 size matches the picture, so pixel coordinates in the checks cover the
        // whole image.
        v.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
        return v;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of 25 ms, about 10 seconds, idling the main looper each round so
        // results posted by Glide reach the view.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    private int shown(ImageView v, int placeholder) throws InterruptedException {
        // Placeholders are recognised only by the colour of their GradientDrawable.
        int want = ((GradientDrawable) ctx.getDrawable(placeholder)).getColor().getDefaultColor();
        await(() -> v.getDrawable() instanceof GradientDrawable
                && ((GradientDrawable) v.getDrawable()).getColor().getDefaultColor() == want);
        return want;
    }

    private Bitmap bitmap(ImageView v) throws InterruptedException {
        await(() -> v.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    @Test
    public void loadersShowPictureOrTheirPlaceholder() throws Exception {
        ImageView empty = view(), svg = view(), missing = view(), head = view(), login = view();
        GlideUtil.loadCircle(empty, ctx, null);
        shown(empty, R.drawable.default_circle);

        GlideUtil.circleService(svg, ctx, base + "icon.svg");
        await(() -> svg.getDrawable() instanceof PictureDrawable);
        // The SVG arrives as a PictureDrawable, and the view is switched to a software layer to
        // draw it.
        assertEquals(View.LAYER_TYPE_SOFTWARE, svg.getLayerType());
        // The .jpg path gets a 404, so the service default is shown.
        GlideUtil.circleService(missing, ctx, base + "none.jpg");
        shown(missing, R.drawable.default_circle_service);

        // IM avatar url is saved for the login account; the server has no such avatar
        UserSPUtil.putString(ctx, "imAccount", "u1");
        ConfigUtil.putString(ctx, "loginAccount", "stu");
        GlideUtil.setHeadPicture(head, ctx);
        // setHeadPicture stores the avatar URL under "icon" plus the login account; the 404 then
        // leaves the header default in place.
        assertEquals(base + "avatar/o/u1.jpg", ConfigUtil.getString(ctx, "iconstu"));
        shown(head, R.drawable.default_circle_header);

        GlideUtil.setLoginHead(login, ctx, "nobody");
        // An unknown account ends on the app logo, and systemTime is written along the way.
        shown(login, R.drawable.edu_logo);
        assertFalse(UserSPUtil.getString(ctx, "systemTime").isEmpty());
    }

    @Test
    public void cornersAndBlur() throws Exception {
        ImageView top = view(), bottom = view(), blur = view();
        GlideUtil.notEmptyLoadBanner(top, ctx, base + "a.png", 8);
        Bitmap b = bitmap(top);
        // Both top corners are fully transparent, while the bottom-left pixel and the top-edge
        // pixel at x = 10 stay red, so only the top corners are cut with radius 8.
        assertEquals(0, b.getPixel(0, 0) >>> 24);
        assertEquals(0, b.getPixel(39, 0) >>> 24);
        assertEquals(0xFFFF0000, b.getPixel(0, 39));
        assertEquals(0xFFFF0000, b.getPixel(10, 0));

        // A mutable copy is needed to set a pixel; the green mark shows that loadingRoundBanner
        // leaves the top corners square and rounds the bottom ones.
        BitmapDrawable local = new BitmapDrawable(ctx.getResources(), b.copy(Bitmap.Config.ARGB_8888, true));
        local.getBitmap().setPixel(0, 0, 0xFF00FF00);
        GlideUtil.loadingRoundBanner(bottom, ctx, local, 8);
        b = bitmap(bottom);
        assertEquals(0xFF00FF00, b.getPixel(0, 0));
        assertEquals(0, b.getPixel(0, 39) >>> 24);
        assertEquals(0, b.getPixel(39, 39) >>> 24);

        GlideUtil.serviceBannerBG(blur, ctx, new Gson().fromJson("{\"imgUrl\":\"" + base + "c.png\"}", BannerBean.class));
        b = bitmap(blur);
        // The middle column is where red meets blue; after blurring, both channels exceed 40
        // there.
        int mid = b.getPixel(b.getWidth() / 2, 5);
        assertTrue((mid >> 16 & 0xFF) > 40 && (mid & 0xFF) > 40);
    }

    /** Files this process holds open on the disk cache's journal. */
    private static long openJournals() throws Exception {
        // Counts open file descriptors through /proc/self/fd, a Linux interface.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).toString().endsWith("image_manager_disk_cache/journal");
                } catch (Exception e) {
                    return false;
                }
            }).count();
        }
    }

    @Test
    public void cachedFileFoundDeletedAndCleared() throws Exception {
        GlideUtil.loadNetPic(view(), base + "b.png", R.drawable.default_circle, R.drawable.edu_logo);
        File f = GlideUtil.getCacheFile(ctx, base + "b.png");
        // Polls up to 200 × 25 ms, because the file reaches the disk cache only after the
        // background load.
        for (int i = 0; i < 200 && f == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            f = GlideUtil.getCacheFile(ctx, base + "b.png");
        }
        // The cached file holds exactly the served PNG bytes.
        assertArrayEquals(png, Files.readAllBytes(f.toPath()));
        long open = openJournals();
        assertNull(GlideUtil.getCacheFile(ctx, base + "other.png"));
        GlideUtil.deleteCacheFile(ctx, base + "b.png");
        assertFalse(f.exists());
        // An unchanged journal count shows that the lookup and delete calls leave no extra handle
        // on the disk cache open.
        assertEquals(open, openJournals());

        ImageView v = view();
        GlideUtil.groupCircle(v, ctx, base + "d.png");
        bitmap(v);
        assertNotNull(GlideUtil.getCacheFile(ctx, base + "d.png"));
        GlideUtil.clear(ctx);
        // Clearing can finish after clear returns, so the missing file is awaited rather than
        // checked once.
        await(() -> GlideUtil.getCacheFile(ctx, base + "d.png") == null);
    }
}
