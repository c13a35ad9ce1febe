/*
 * Wraps Glide loads into ImageViews with fixed sets of request options: crop shape, disk cache
 * strategy, and the drawables shown while loading, on error and on a null model. Most loaders
 * return early on a null Context and otherwise start one Glide request into the given view. The
 * avatar loaders add an ObjectKey signature read from user preferences, so changing that stored
 * value makes earlier cached results miss. setHeadPicture also records the avatar URL under
 * per-account config keys, which setLoginHead later reads. The remaining helpers clear Glide's
 * caches, or open Glide's default disk cache folder directly to find or delete the file cached for
 * a URL.
 */
package com.edu.eduapp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.EmptySignature;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.util.Util;
import com.edu.eduapp.R;
import com.edu.eduapp.function.home.vservice.main.holder.SvgSoftwareLayerSetter;
import com.edu.eduapp.http.bean.BannerBean;
import com.edu.eduapp.third.glide.CornerTransform;
import com.edu.eduapp.third.glide.GlideBlurTransformation;
import com.edu.eduapp.utils.GlideCache.DataCacheKey;
import com.edu.eduapp.utils.share_data.ConfigUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;

public class GlideUtil {
    private static final String TAG = "GlideUtils";

    //清除缓存
    public static void clear(Context context) {
        // Memory is cleared on the calling thread, which Glide requires to be the main thread,
        // while clearDiskCache must run off the main thread, hence the new Thread. Only exceptions
        // thrown on the calling thread are caught and logged; a failure inside the started thread
        // is not.
        try {
            //清内存
            Glide.get(context).clearMemory();
            //清除磁盘缓存 开启线程
            new Thread(() -> Glide.get(context).clearDiskCache()).start();
        } catch (Exception e) {
            Log.d(TAG, "initView: 清除缓存异常！" + e.getMessage());
        }
    }

    //清除指定View
    public static void clearView(Context context, View view) {
        try {
            // Cancels any pending load for the view and releases its resource; any exception is
            // logged and swallowed.
            Glide.with(context).clear(view);
        } catch (Exception e) {
            Log.d(TAG, "initView: 清除缓存View异常！" + e.getMessage());
        }
    }

    //本地图片加载
    public static void localPicture(ImageView imageView, Context context, int drawable) {
        if (context == null) {
            return;
        }

        // Resource ids are cached with ALL, and one default background covers placeholder, error
        // and fallback.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.drawable.default_picture_background)///空的时候显示的drawable
                .placeholder(R.drawable.default_picture_background)///加载时显示的drawable
                .error(R.drawable.default_picture_background);////load失败的时候显示的drawable

        Glide
                .with(context)
                .asDrawable()
                .load(drawable)
                .apply(requestOptions)
                .into(imageView);

    }

    //本地图片加载
    public static void localPicture(ImageView imageView, Context context, String drawable) {
        if (context == null) {
            return;
        }

        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.drawable.default_picture_background)///空的时候显示的drawable
                .placeholder(R.drawable.default_picture_background)///加载时显示的drawable
                .error(R.drawable.default_picture_background);////load失败的时候显示的drawable
        // The extension check covers exactly two spellings: "a.gif" and "a.GIF" load as an
        // animated GIF, while "a.Gif" falls through to the plain drawable branch. The path must be
        // non-null, since endsWith is called on it directly.
        if (drawable.endsWith(".GIF") || drawable.endsWith(".gif")) {
            Glide
                    .with(context)
                    .asGif()
                    .load(drawable)
                    .apply(requestOptions)
                    .into(imageView);
        } else {
            Glide
                    .with(context)
                    .asDrawable()
                    .load(drawable)
                    .apply(requestOptions)
                    .into(imageView);
        }
    }

    //头像加载
    public static void setHeadPicture(ImageView imageView, Context context) {
        if (context == null) {
            return;
        }

        // The value stored under "systemTime" becomes the cache signature. When it changes, the
        // cached circle-cropped avatar no longer matches and the image is fetched again.
        // setLoginHead creates this value when it is empty.
        String msgTime = UserSPUtil.getString(context, "systemTime");

        RequestOptions requestOptions = new RequestOptions()
                .circleCrop()
                .signature(new ObjectKey(msgTime))///改变ui标识【用户的头像】
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fallback(R.drawable.default_circle_header)///空的时候显示的drawable
                .placeholder(R.drawable.default_circle_header)///加载时显示的drawable
                .error(R.drawable.default_circle_header);////load失败的时候显示的drawable

        String IMAccount = UserSPUtil.getString(context, "imAccount");
        //默认读取头像地址
        String urlHead;

        // Without an IM account the stored "icon" URL is used; otherwise AvatarHelper builds the
        // URL from the account.
        if (TextUtils.isEmpty(IMAccount)) {
            urlHead = UserSPUtil.getString(context, "icon");
        } else {
            urlHead = AvatarHelper.getAvatarUrl(IMAccount, false);
        }
        // The chosen URL is saved under "icon" plus the login account and "icon" plus keyId, so
        // setLoginHead, which reads "icon" + account, can show the same avatar.
        ConfigUtil.putString(context, "icon" + ConfigUtil.getString(context, "loginAccount"), urlHead);
        ConfigUtil.putString(context, "icon" + UserSPUtil.getString(context, "keyId"), urlHead);
        Glide
                .with(context)
                .asDrawable()
                .load(urlHead)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Description:原始加载，只加载网络图片
     */
    public static void loadNetPic(ImageView imageView, String curUrl, int errorId, int defaultId) {
        // The context comes from imageView.getContext(), so there is no null-context guard and the
        // view itself must be non-null. errorId serves both for a null URL and for a failed load;
        // defaultId shows only while loading.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(errorId)///空的时候显示的drawable
                .placeholder(defaultId)///加载时显示的drawable
                .error(errorId)///load失败的时候显示的drawable
                .skipMemoryCache(false);

        Glide
                .with(imageView.getContext())
                .asDrawable()
                .load(curUrl)
                .apply(requestOptions)
                .into(imageView);
    }

    public static void loadDrawable(ImageView imageView, int picId) {
        // No placeholder, error or fallback drawable is configured, and the resource id is
        // circle-cropped.
        RequestOptions requestOptions = new RequestOptions()
                .circleCrop()
                .skipMemoryCache(false);//是否跳过内存缓存

        Glide
                .with(imageView.getContext())
                .asDrawable()
                .load(picId)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Description:原始加载，只加载网络图片
     */
    public static void loadNormalPic(ImageView imageView, String curUrl, int errorId, int defaultId) {
        // Same as loadNetPic but without centerCrop, so any cropping Glide applies comes from the
        // view's own scale type.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(errorId)///空的时候显示的drawable
                .placeholder(defaultId)///加载时显示的drawable
                .error(errorId)///load失败的时候显示的drawable
                .skipMemoryCache(false);

        Glide
                .with(imageView.getContext())
                .asDrawable()
                .load(curUrl)
                .apply(requestOptions)
                .into(imageView);
    }

    //图片加载
    public static void loadPicture(ImageView imageView, Context context, String url) {
        if (context == null) {
            return;
        }
        // RESOURCE stores only the decoded, center-cropped result on disk, not the original
        // download.
        RequestOptions requestOptions = new RequestOptions()
                .fallback(R.drawable.default_picture_background)///空的时候显示的drawable
                .placeholder(R.drawable.default_picture_background)///加载时显示的drawable
                .error(R.drawable.default_picture_background)///load失败的时候显示的drawable
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(false);

        Glide
                .with(context)
                .asDrawable()
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    //圆形加载
    public static void loadCircle(ImageView imageView, Context context, String url) {
        if (context == null) {
            return;
        }
        // Same caching as loadPicture, but with a circle crop and circular default drawables.
        RequestOptions requestOptions = new RequestOptions()
                .circleCrop()
                .fallback(R.drawable.default_circle)///空的时候显示的drawable
                .placeholder(R.drawable.default_circle)///加载时显示的drawable
                .error(R.drawable.default_circle)///load失败的时候显示的drawable
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(false);

        Glide
                .with(context)
                .asDrawable()
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Description:原始加载，只加载网络图片[圆形加载]
     */
    public static void circleHead(ImageView imageView, Context context, String url) {
        if (context == null) {
            return;
        }
        // Unlike setHeadPicture, the signature here comes from "msgTime". Bumping that value
        // invalidates these avatars and the circleService icons, but not the images keyed by
        // "systemTime".
        String msgTime = UserSPUtil.getString(context, "msgTime");

        RequestOptions requestOptions = new RequestOptions()
                .circleCrop()
                .signature(new ObjectKey(msgTime))///改变ui标识【用户的头像】
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fallback(R.drawable.default_circle_header)///空的时候显示的drawable
                .placeholder(R.drawable.default_circle_header)///加载时显示的drawable
                .error(R.drawable.default_circle_header)///load失败的时候显示的drawable
                .skipMemoryCache(false);

        // No asDrawable call is needed, because load on the request manager already builds a
        // Drawable request.
        Glide
                .with(context)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Description:原始加载，只加载网络图片[圆形加载]
     */
    public static void groupCircle(ImageView imageView, Context context, String url) {
        if (context == null) {
            return;
        }

        RequestOptions requestOptions = new RequestOptions()
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.drawable.default_circle_group_chat)
                .placeholder(R.drawable.default_circle_group_chat)
                .error(R.drawable.default_circle_group_chat);//load失败的时候显示的drawable

        // ALL caches both the original data and the circle-cropped result, unlike loadCircle's
        // RESOURCE.
        Glide
                .with(context)
                .asDrawable()
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Description:圆角加载，小图标预览，svg图片单独处理
     */
    public static void circleService(ImageView imageView, Context context, String url) {
        if (context == null) {
            return;
        }

        String msgTime = UserSPUtil.getString(context, "msgTime");
        // RoundedCorners takes its radius in pixels, so the 10 is not scaled for screen density.
        RequestOptions requestOptions = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(10))
                .signature(new ObjectKey(msgTime))///改变ui标识【用户的头像】
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fallback(R.drawable.default_circle_service)///空的时候显示的drawable
                .placeholder(R.drawable.default_circle_service)///加载时显示的drawable
                .error(R.drawable.default_circle_service)///load失败的时候显示的drawable
                .skipMemoryCache(false);

        // url must be non-null here. SVG URLs are loaded as a PictureDrawable with
        // SvgSoftwareLayerSetter as listener. The SVG options carry no signature and no disk cache
        // strategy, so that branch uses Glide's defaults and ignores "msgTime".
        if (url.endsWith(".svg") || url.endsWith(".SVG")) {
            RequestOptions svgOptions = new RequestOptions()
                    .transforms(new CenterCrop(), new RoundedCorners(10))
                    .fallback(R.drawable.default_circle_service)///空的时候显示的drawable
                    .placeholder(R.drawable.default_circle_service)///加载时显示的drawable
                    .error(R.drawable.default_circle_service);///load失败的时候显示的drawable

            Glide.with(context)
                    .as(PictureDrawable.class)
                    .listener(new SvgSoftwareLayerSetter())
                    .load(url)
                    .apply(svgOptions)
                    .into(imageView);
        } else {
            Glide
                    .with(context)
                    .load(url)
                    .apply(requestOptions)
                    .into(imageView);
        }

    }

    //一般图片加载
    public static void AlumniPicture(ImageView imageView, Context context, String url) {
        if (context == null) {
            return;
        }
        // Activity已销毁时不再加载
        try {
            // The cast throws when the context is not an Activity; that exception is printed and
            // the load still goes ahead. Glide refuses to start a load for a destroyed Activity,
            // so returning here avoids that failure.
            if (((Activity) context).isDestroyed()) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fallback(R.drawable.default_picture_background)///空的时候显示的drawable
                .placeholder(R.drawable.default_picture_background)///加载时显示的drawable
                .error(R.drawable.default_picture_background)///load失败的时候显示的drawable
                .skipMemoryCache(false);

        // Decodes to a Bitmap and asks for 32-bit ARGB, with the same default background for
        // placeholder, error and fallback.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    //带圆角加载
    public static void loadingRound(ImageView imageView, Context context, String url, int radius) {
        if (context == null) {
            return;
        }
        // With skipMemoryCache(true), each call decodes again from the disk cache or the network
        // instead of reusing an in-memory copy. The radius is in pixels.
        RequestOptions requestOptions = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(radius))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fallback(R.drawable.default_picture_background_radius)///空的时候显示的drawable
                .placeholder(R.drawable.default_picture_background_radius)///加载时显示的drawable
                .error(R.drawable.default_picture_background_radius)///load失败的时候显示的drawable
                .skipMemoryCache(true);

        Glide
                .with(context)
                .asDrawable()
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    //圆角加载-Drawable
    public static void loadingRoundBanner(ImageView imageView, Context context, Drawable url, int radius) {
        if (context == null) {
            return;
        }
        // The model is an already-built Drawable, and no placeholder, error or fallback is set.
        // The corner flags are the opposite set of those passed in notEmptyLoadBanner.
        CornerTransform transform = new CornerTransform(context, radius);
        transform.setExceptCorner(true, true, false, false);
        RequestOptions requestOptions = new RequestOptions()
                .transform(transform)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(true);

        Glide
                .with(context)
                .asDrawable()
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    //带圆角加载-本地图片
    public static void emptyLoadBanner(ImageView imageView, Context context, int url, int radius) {
        if (context == null) {
            return;
        }
        // The int url is loaded as a drawable resource id, center-cropped and then rounded by
        // radius pixels.
        RequestOptions requestOptions = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(radius))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fallback(R.drawable.default_picture_background_radius)///空的时候显示的drawable
                .placeholder(R.drawable.default_picture_background_radius)///加载时显示的drawable
                .error(R.drawable.default_picture_background_radius)///load失败的时候显示的drawable
                .skipMemoryCache(true);

        Glide
                .with(context)
                .asDrawable()
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    //带圆角加载-网络图片
    public static void notEmptyLoadBanner(ImageView imageView, Context context, String url, int radius) {
        if (context == null) {
            return;
        }
        CornerTransform transform = new CornerTransform(context, radius);
        // 只是绘制左上角和右上角圆角
        transform.setExceptCorner(false, false, true, true);
        // Unlike loadingRound, rounding comes only from CornerTransform, with no CenterCrop step.
        RequestOptions requestOptions = new RequestOptions()
                .transform(transform)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fallback(R.drawable.default_picture_background_radius)///空的时候显示的drawable
                .placeholder(R.drawable.default_picture_background_radius)///加载时显示的drawable
                .error(R.drawable.default_picture_background_radius)///load失败的时候显示的drawable
                .skipMemoryCache(true);

        Glide
                .with(context)
                .asDrawable()
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    //服务大厅轮播背景：高斯模糊
    public static void serviceBannerBG(ImageView imageView, Context context, BannerBean banner) {
        if (context == null) {
            return;
        }
        // Any exception while building or starting the request, for example from a null banner, is
        // caught and only logged.
        try {
            // The placeholder is whatever the view shows now, so the previous banner stays visible
            // while the next blurred one loads instead of flashing a default. No fallback drawable
            // is set.
            RequestOptions requestOptions = RequestOptions
                    .bitmapTransform(GlideBlurTransformation.getInstance())
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(imageView.getDrawable())///加载时显示的drawable
                    .error(R.drawable.default_picture_background_radius);///load失败的时候显示的drawable

            //网络图片
            String imgUrl = banner.getImgUrl();
            // An empty or null image URL switches to the banner's own drawable.
            if (TextUtils.isEmpty(imgUrl)) {
                Glide
                        .with(context)
                        .asDrawable()
                        .load(banner.getDrawable())
                        .apply(requestOptions)
                        .into(imageView);
            } else {
                Glide
                        .with(context)
                        .asDrawable()
                        .load(imgUrl)
                        .apply(requestOptions)
                        .into(imageView);
            }
        } catch (Exception e) {
            Log.e(TAG, "serviceBannerBG: 加载轮播图异常！");
        }
    }

    //按账号加载头像，默认显示Logo
    public static void setLoginHead(ImageView imageView, Context context, String account) {
        if (context == null) {
            return;
        }

        // If no "systemTime" exists yet, the current time is stored. Later calls here and in
        // setHeadPicture then share one stable signature until that value is replaced.
        String msgTime = UserSPUtil.getString(context, "systemTime");
        if (TextUtils.isEmpty(msgTime)) {
            msgTime = String.valueOf(System.currentTimeMillis());
            UserSPUtil.putString(context, "systemTime", msgTime);
        }

        RequestOptions requestOptions = new RequestOptions()
                .circleCrop()
                .signature(new ObjectKey(msgTime))///改变ui标识【用户的头像】
                .fallback(R.drawable.edu_logo)///空的时候显示的drawable
                .placeholder(R.drawable.edu_logo)///加载时显示的drawable
                .error(R.drawable.edu_logo);////load失败的时候显示的drawable

        //默认读取头像地址
        String urlHead = ConfigUtil.getString(context, "icon" + account);
        // The URL comes from the "icon" + account entry written by setHeadPicture. When no usable
        // entry exists, the logo shows through the fallback or error drawable.
        Glide
                .with(context)
                .asDrawable()
                .load(urlHead)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Returns the file cached on disk for a URL, or null when there is no entry or opening the
     * cache fails.
     */
    public static File getCacheFile(Activity activity, String url) {
        File cacheFile = null;
        //glide4的缓存key策略
        String diskCacheKey = new SafeKeyGenerator().getSafeKey(new DataCacheKey(new GlideUrl(url), EmptySignature.obtain()));
        try {
            // Opens Glide's default disk cache folder under the app cache dir with app version 1,
            // one value per entry and a 100,000,000-byte limit. The cache is opened and closed on
            // every call.
            DiskLruCache diskLruCache = DiskLruCache.open(new File(activity.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR), 1, 1, 100000000);
            DiskLruCache.Value value = diskLruCache.get(diskCacheKey);
            if (value != null) {
                // Index 0 is the only value, because the cache is opened with one value per entry.
                cacheFile = value.getFile(0);
            }
            diskLruCache.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cacheFile;
    }

    /**
     * 获取图片url在Glide4磁盘缓存中的SafeKey
     */
    private static String getGlide4_SafeKey(String imgUrl) {
        // Feeds the empty signature, which adds no bytes, and then the URL's cache-key bytes into
        // one SHA-256 digest, and returns the digest as hex. Any exception yields null.
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            EmptySignature.obtain().updateDiskCacheKey(messageDigest);
            new GlideUrl(imgUrl).updateDiskCacheKey(messageDigest);

            return Util.sha256BytesToHex(messageDigest.digest());

        } catch (Exception e) {
            return null;
        }
    }

    //删除url对应的磁盘缓存文件
    public static void deleteCacheFile(Context context, String url) {
        try {
            // Same folder and parameters as getCacheFile. Only the first value file of the entry
            // is deleted, and nothing happens when the url is not cached.
            DiskLruCache cache = DiskLruCache.open(new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR), 1, 1, 100000000);
            // The key comes from getGlide4_SafeKey rather than from SafeKeyGenerator as in
            // getCacheFile.
            DiskLruCache.Value value = cache.get(getGlide4_SafeKey(url));
            if (value != null) {
                value.getFile(0).delete();
            }
            cache.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //加载次数为1的GIF，加载完之后停在最后一帧
    public static void loadOneTimeGif(Context context, Object res, ImageView imageview) {
        // Both callbacks return false, so Glide still handles the outcome itself: on success it
        // sets the GIF on the view, and on failure it runs its normal error handling.
        Glide.with(context).asGif().load(res).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                // The loop count is set before returning false, so the drawable plays only once
                // when Glide starts it on the view.
                resource.setLoopCount(1);
                return false;
            }
        }).into(imageview);
    }
}
