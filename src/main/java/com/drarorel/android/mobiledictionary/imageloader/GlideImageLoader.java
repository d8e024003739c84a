/*
 * Glide-backed image loader. Each constructor picks a RequestManager bound to a fragment, an
 * activity or the application context. Each load method starts a request from that manager, passes
 * it through a private builder that sets caching, placeholder, error image, crop, size or
 * listener, and binds it to the ImageView. Logo and crop methods call asBitmap first so they work
 * on bitmap builders, while the other methods keep drawable builders.
 */
package com.drarorel.android.mobiledictionary.imageloader;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.DicApplication;

public class GlideImageLoader implements IGlideImageLoader {

    /**
     * The manager is fixed per instance. Requests from an activity or fragment manager follow that
     * component's lifecycle in Glide, and the application context ties them to the whole app.
     */
    private RequestManager manager;

    private GlideImageLoader() {

    }

    /**
     * Any Context argument lands here, including an activity whose declared type is Context. Only
     * null or a destroyed activity is swapped for the application context.
     */
    GlideImageLoader(Context context) {
        if (context == null || (context instanceof Activity && isActDestroy(((Activity) context)))) {
            context = DicApplication.getContext();
        }
        this.manager = Glide.with(context);
    }

    GlideImageLoader(FragmentActivity activity) {
        if (activity == null || isActDestroy(activity)) {
            this.manager = Glide.with(DicApplication.getContext());
        } else {
            this.manager = Glide.with(activity);
        }
    }

    GlideImageLoader(Activity activity) {
        if (activity == null || isActDestroy(activity)) {
            this.manager = Glide.with(DicApplication.getContext());
        } else {
            this.manager = Glide.with(activity);
        }
    }

    /**
     * Only null falls back to the application context; the fragment's own state is not checked.
     */
    GlideImageLoader(Fragment fragment) {
        if (fragment == null) {
            this.manager = Glide.with(DicApplication.getContext());
        } else {
            this.manager = Glide.with(fragment);
        }
    }

    @Override
    public void load(int resId, ImageView imageView) {
        // Resource loads get disk caching only, with no placeholder, error image or crop.
        builderRes(this.manager.load(resId)).into(imageView);
    }

    @Override
    public void load(String url, ImageView imageView, boolean center) {
        builder(this.manager.load(url), center).into(imageView);
    }

    @Override
    public void loadSize(String url, ImageView imageView, int width, int height) {
        builderSize(this.manager.load(url), width, height).into(imageView);
    }

    @Override
    public void load(String url, ImageView imageView, @DrawableRes int errorRES, @DrawableRes int loadOutRES) {
        // This goes through builderDrawable, where -1 skips the placeholder or error call entirely
        // and does not substitute Constant's defaults.
        builderDrawable(this.manager.load(url), errorRES, loadOutRES, null).into(imageView);
    }

    @Override
    public void load(String url, ImageView imageView, @DrawableRes int errorRES, @DrawableRes int loadOutRES, RequestListener requestListener) {
        builderDrawable(this.manager.load(url), errorRES, loadOutRES, requestListener).into(imageView);
    }

    @Override
    public void load(String url, ImageView imageView, RequestListener requestListener) {
        builder(this.manager.load(url), requestListener).into(imageView);
    }

    @Override
    public void loadLogo(String url, ImageView imageView) {
        builderLogo(this.manager.load(url).asBitmap()).into(imageView);
    }

    @Override
    public void loadLogo(String url, ImageView imageView, RequestListener requestListener) {
        builderLogo(this.manager.load(url).asBitmap(), requestListener).into(imageView);
    }

    @Override
    public void loadLogo(int resId, ImageView imageView) {
        builderLogo(this.manager.load(resId).asBitmap()).into(imageView);
    }

    @Override
    public void loadLogo(String url, ImageView imageView, @DrawableRes int errorRES, @DrawableRes int loadOutRES, RequestListener requestListener) {
        builderLogo(this.manager.load(url).asBitmap(), errorRES, loadOutRES, requestListener).into(imageView);
    }

    @Override
    public void loadCrop(String url, ImageView imageView) {
        builderBitmapCrop(this.manager.load(url).asBitmap()).into(imageView);
    }

    @Override
    public void loadCrop(String url, ImageView imageView, @DrawableRes int errorRES, @DrawableRes int loadOutRES) {
        builderBitmapCrop(this.manager.load(url).asBitmap(), errorRES, loadOutRES).into(imageView);
    }


    @Override
    public void loadCropSize(String url, ImageView imageView, int size) {
        // The image is center-cropped to a size-by-size square in pixels; for example, size 100
        // yields a 100x100 bitmap.
        builderBitmapCropSize(this.manager.load(url).asBitmap(), size).into(imageView);
    }

    @Override
    public void clearMemory(Context context) {
        Glide.get(context).clearMemory();
    }

    @Override
    public void clear(final Context context) {
        // Glide requires clearMemory on the main thread and clearDiskCache off it, hence the
        // separate thread. The method returns before the disk cache is empty.
        Glide.get(context).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }


    /**
     * These are the default resource ids, and the logo loading and logo error images are the same
     * drawable.
     */
    private static class Constant {
        @DrawableRes
        private static int DEFAULT_LOADING_IMAGE_RES = R.drawable.ic_loading;
        @DrawableRes
        private static int DEFAULT_ERROR_IMAGE_RES = R.drawable.ic_fail;

        @DrawableRes
        private static int LOGO_Loading_IMAGE_RES = R.drawable.login_after;
        @DrawableRes
        private static int LOGO_ERROR_IMAGE_RES = R.drawable.login_after;
    }

    /**
     * DiskCacheStrategy.ALL keeps both the original download and the transformed result on disk,
     * so a later load at another size can reuse the source.
     */
    private DrawableRequestBuilder<String> builderDiskCacheStrategy(DrawableTypeRequest<String> requestBuilder) {
        return requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    private BitmapRequestBuilder builderDiskCacheStrategy(BitmapTypeRequest requestBuilder) {
        return requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    /**
     * When center is true, centerCrop scales the image to fill the target and trims the overflow.
     * When it is false, no crop is requested here.
     */
    private DrawableRequestBuilder<String> builder(DrawableTypeRequest<String> requestBuilder, boolean center) {
        DrawableRequestBuilder<String> drawableRequestBuilder = builderDiskCacheStrategy(requestBuilder);
        drawableRequestBuilder.placeholder(Constant.DEFAULT_LOADING_IMAGE_RES)
                .error(Constant.DEFAULT_ERROR_IMAGE_RES);
        if (center) {
            drawableRequestBuilder.centerCrop();
        }
        return drawableRequestBuilder;
    }

    private DrawableRequestBuilder<String> builderSize(DrawableTypeRequest<String> requestBuilder, int width, int height) {
        DrawableRequestBuilder<String> drawableRequestBuilder = builderDiskCacheStrategy(requestBuilder);
        // override sets the decoded size in pixels instead of measuring the view; for example,
        // width 200 and height 100 give a 200x100 image.
        drawableRequestBuilder.placeholder(Constant.DEFAULT_LOADING_IMAGE_RES)
                .error(Constant.DEFAULT_ERROR_IMAGE_RES).override(width, height);
        return drawableRequestBuilder;
    }

    private DrawableRequestBuilder<Integer> builderRes(DrawableTypeRequest<Integer> requestBuilder) {
        DrawableRequestBuilder<Integer> drawableRequestBuilder = requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
        return drawableRequestBuilder;
    }

    /**
     * The placeholder and error image are the fixed defaults, and the caller's listener receives
     * success or failure callbacks for this request.
     */
    private DrawableRequestBuilder<String> builder(DrawableTypeRequest<String> requestBuilder, RequestListener<String, GlideDrawable> requestListener) {
        return builderDiskCacheStrategy(requestBuilder).
                placeholder(Constant.DEFAULT_LOADING_IMAGE_RES).
                error(Constant.DEFAULT_ERROR_IMAGE_RES).listener(requestListener);
    }

    /**
     * 0 is passed for both images, and 0 is not -1, so the logo defaults are not applied and 0
     * goes to Glide as the resource id.
     */
    private BitmapRequestBuilder builderLogo(BitmapTypeRequest requestBuilder) {
        return builderLogo(requestBuilder, 0, 0, null);
    }

    private BitmapRequestBuilder builderLogo(BitmapTypeRequest requestBuilder, RequestListener requestListener) {
        return builderLogo(requestBuilder, 0, 0, requestListener);
    }

    /**
     * -1 selects the logo defaults, and any other value, including 0, is used as given. The
     * listener is set only when it is non-null. Example: errorRES -1 with loadOutRES 5 gives error
     * LOGO_ERROR_IMAGE_RES and placeholder 5.
     */
    private BitmapRequestBuilder builderLogo(BitmapTypeRequest requestBuilder, @DrawableRes int errorRES, @DrawableRes int loadOutRES, RequestListener requestListener) {
        BitmapRequestBuilder bitmapRequestBuilder = builderDiskCacheStrategy(requestBuilder);
        bitmapRequestBuilder.error(errorRES == -1 ? Constant.LOGO_ERROR_IMAGE_RES : errorRES);
        bitmapRequestBuilder.placeholder(loadOutRES == -1 ? Constant.LOGO_Loading_IMAGE_RES : loadOutRES);
        if (requestListener != null) {
            bitmapRequestBuilder.listener(requestListener);
        }
        return bitmapRequestBuilder;
    }

    /**
     * Unlike the logo and crop builders, -1 here means no placeholder or error call at all. 0 and
     * other values are passed to Glide as given, and the listener is attached only when it is
     * non-null.
     */
    private DrawableRequestBuilder<String> builderDrawable(DrawableTypeRequest<String> requestBuilder, @DrawableRes int errorRES, @DrawableRes int loadOutRES, RequestListener requestListener) {
        DrawableRequestBuilder<String> drawableRequestBuilder = builderDiskCacheStrategy(requestBuilder);
        if (loadOutRES != -1) {
            drawableRequestBuilder.placeholder(loadOutRES);
        }
        if (errorRES != -1) {
            drawableRequestBuilder.error(errorRES);
        }
        if (requestListener != null) {
            drawableRequestBuilder.listener(requestListener);
        }
        return drawableRequestBuilder;
    }

    private BitmapRequestBuilder builderBitmapCrop(BitmapTypeRequest requestBuilder) {
        return builderDiskCacheStrategy(requestBuilder).centerCrop().placeholder(Constant.DEFAULT_LOADING_IMAGE_RES).error(Constant.DEFAULT_ERROR_IMAGE_RES);
    }

    /**
     * -1 is mapped to the general defaults before building; for example, errorRES -1 becomes
     * DEFAULT_ERROR_IMAGE_RES while loadOutRES 0 stays 0.
     */
    private BitmapRequestBuilder builderBitmapCrop(BitmapTypeRequest requestBuilder, @DrawableRes int errorRES, @DrawableRes int loadOutRES) {
        errorRES = errorRES == -1 ? Constant.DEFAULT_ERROR_IMAGE_RES : errorRES;
        loadOutRES = loadOutRES == -1 ? Constant.DEFAULT_LOADING_IMAGE_RES : loadOutRES;
        return builderDiskCacheStrategy(requestBuilder).centerCrop().placeholder(loadOutRES).error(errorRES);
    }

    private BitmapRequestBuilder builderBitmapCropSize(BitmapTypeRequest requestBuilder, int size) {
        return builderDiskCacheStrategy(requestBuilder).centerCrop()
                .placeholder(Constant.DEFAULT_LOADING_IMAGE_RES)
                .error(Constant.DEFAULT_ERROR_IMAGE_RES)
                .override(size, size);
    }

    /**
     * This returns false for every activity, so the constructors fall back to the application
     * context only on null input.
     */
    private boolean isActDestroy(Activity act) {
        return false;
    }

}
