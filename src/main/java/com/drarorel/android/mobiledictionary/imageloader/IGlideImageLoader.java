/*
 * Contract for loading images into ImageViews from a url or drawable resource. It offers variants
 * for default or custom placeholder and error images, fixed size, center crop, bitmap-only logo
 * loading and request listeners, plus clearing Glide's caches.
 */
package com.drarorel.android.mobiledictionary.imageloader;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;

public interface IGlideImageLoader {
    /**
     * In GlideImageLoader, center true adds centerCrop, and false leaves the image uncropped.
     */
    void load(String url, ImageView imageView, boolean center);

    /**
     * w and h are target pixel sizes that GlideImageLoader passes to Glide's override.
     */
    void loadSize(String url, ImageView imageView, int w, int h);

    void load(int resId, ImageView imageView);

    /**
     * @param errorRES -1代表 使用默认，0代表没有，其他则使用该资源
     * @param loadOutRES -1代表 使用默认，0代表没有，其他则使用该资源
     */
    void load(String url, ImageView imageView, @DrawableRes int errorRES, @DrawableRes int loadOutRES);

    /**
     * @param errorRES -1代表 使用默认，0代表没有，其他则使用该资源
     * @param loadOutRES -1代表 使用默认，0代表没有，其他则使用该资源
     */
    void load(String url, ImageView imageView, @DrawableRes int errorRES, @DrawableRes int loadOutRES, RequestListener requestListener);

    void load(String url, ImageView imageView, RequestListener requestListener);

    void loadLogo(String url, ImageView imageView);

    void loadLogo(int resId, ImageView imageView);

    void loadLogo(String url, ImageView imageView, RequestListener requestListener);

    /**
     * @param errorRES -1代表 使用默认，0代表没有，其他则使用该资源
     * @param loadOutRES -1代表 使用默认，0代表没有，其他则使用该资源
     */
    void loadLogo(String url, ImageView imageView, @DrawableRes int errorRES, @DrawableRes int loadOutRES, RequestListener requestListener);

    void loadCrop(String url, ImageView imageView);

    void loadCrop(String url, ImageView imageView, @DrawableRes int errorRES, @DrawableRes int loadOutRES);

    void loadCropSize(String url, ImageView imageView, int size);

    void clearMemory(Context context);

    /**
     * GlideImageLoader clears memory right away and the disk cache on a new thread, so the call
     * returns before the disk cache is cleared.
     */
    void clear(Context context);

}
