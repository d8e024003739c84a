/*
 * Shows the first image URL from the "images" string-list extra, scaled to fill the ImageView's
 * width, and closes the screen when the image is tapped. onCreate sets the layout before
 * setDefaultInit, so lookups made after it can find the ImageView. initData reads the extra and
 * passes the URL to the static Glide loader. The loader's ready callback then resizes the view to
 * match the image's aspect ratio.
 */
package com.drarorel.android.mobiledictionary.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.BaseActivity;

import java.util.ArrayList;

public class ImageGalleryActivity extends BaseActivity {

    private ImageView imageView;
    /**
     * initData replaces this list with the one from the intent, so the initial empty list is never
     * read.
     */
    private ArrayList<String> urlList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        setDefaultInit();
    }

    @Override
    protected void initView() {
        imageView = (ImageView) findViewById(R.id.image_gallery);
    }

    @Override
    protected void initData() {
        urlList=getIntent().getStringArrayListExtra("images");
        // Only index 0 is shown. The extra must be a non-empty list: an empty one makes get(0)
        // throw, and a missing one leaves urlList null.
        loadIntoUseFitWidth(ImageGalleryActivity.this,urlList.get(0),R.mipmap.close_icon,imageView);
    }

    @Override
    protected void initListener() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Loads imageUrl while skipping the memory cache, and shows defaultImageId both while loading
     * and when loading fails.
     */
    public static void loadIntoUseFitWidth(final Context context, String imageUrl, int
            defaultImageId, final ImageView imageView) {

        Glide.with(context)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model,
                                                   Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (imageView == null) {
                            return false;
                        }
                        if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        // Height comes from the width the view already has. With a 1080-pixel-wide
                        // view, no padding and a 540×300 image, scale is 2.0 and height becomes
                        // 600. If the view has not been laid out yet, its width is 0 and only the
                        // vertical padding is left as height.
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView
                                .getPaddingRight();
                        float scale = (float) vw / (float) resource.getIntrinsicWidth();
                        int vh = Math.round(resource.getIntrinsicHeight() * scale) + imageView
                                .getPaddingTop() + imageView.getPaddingBottom();
                        params.height = vh;
                        params.width = imageView.getWidth();
                        imageView.setLayoutParams(params);
                        // Returning false lets Glide go on to set the drawable into the target
                        // itself.
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable>
                            target, boolean isFirstResource) {
                        // Returning false leaves error handling to Glide, so the error drawable
                        // still gets shown.
                        return false;
                    }
                }).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(defaultImageId)
                .error(defaultImageId)
                .into(imageView);
    }
}
