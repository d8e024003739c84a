/*
 * Sends a title, link, text and image to one of four social platforms through the sharing SDK,
 * filling Platform.ShareParams differently for each, and reports the outcome with a short toast.
 * Each SDK callback posts a message to a new Handler on the main looper whose callback is this
 * object, so handleMessage builds the toast on the main thread. A platform matching none of the
 * four names is sent nothing, but it still gets this object as its listener.
 */
package com.drarorel.android.mobiledictionary.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drarorel.android.mobiledictionary.R;

import java.util.HashMap;

public class ShareToolUtil implements PlatformActionListener, Handler.Callback {

    // 用于处理分享回调的消息类型
    private static final int MSG_SHARE_CANCEL = 1;
    /**
     * These message codes link each SDK callback to its toast in handleMessage.
     */
    private static final int MSG_SHARE_ERROR = 2;
    private static final int MSG_SHARE_COMPLETE = 3;

    private Context context;

    Resources resources;
    public ShareToolUtil(Context context) {
        resources = context.getResources();
        this.context = context;
    }


    public void share(Platform platform, String title, String url, String text, String imageUrl) {

        // Shares without a local image path, so only imageUrl can supply an image.
        share(platform, title, url, text, imageUrl, null);
    }

    public void share(Platform platform, String title, String url, String text, String imageUrl, String imagePath) {
        // Wechat sets each field only when it is non-empty (imageUrl only when it is non-null) and
        // shares as a webpage.
        if (platform.getName().equals(Wechat.NAME)) {
            Platform.ShareParams spp = new Platform.ShareParams();
            if (!TextUtils.isEmpty(url)) {
                spp.setUrl(url);
            }
            if (!TextUtils.isEmpty(title)) {
                spp.setTitle(title);
            }
            if (!TextUtils.isEmpty(text)) {
                spp.setText(text);
            }
            if(imageUrl != null) {
                spp.setImageUrl(imageUrl);
            }
            if(!TextUtils.isEmpty(imagePath)) {
                spp.setImagePath(imagePath);
            }
            spp.setShareType(Platform.SHARE_WEBPAGE);
            platform.share(spp);

        } else if(platform.getName().equals(WechatMoments.NAME)) {
            Platform.ShareParams spp = new Platform.ShareParams();

            if (!TextUtils.isEmpty(title)) {
                spp.setTitle(title);
            }

            // In the Moments branch, text and both image arguments are ignored. The image is the
            // bundled back drawable decoded here, and the title and url are set only when
            // non-empty.
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.back);
            spp.setImageData(icon);


            if (!TextUtils.isEmpty(url)) {
                spp.setUrl(url);
            }
            spp.setShareType(Platform.SHARE_WEBPAGE);
            platform.share(spp);

        } else if(platform.getName().equals(QZone.NAME)) {
            Platform.ShareParams spp = new Platform.ShareParams();
            // The QZone and QQ branches set the title, text and title URL without checking for
            // empty values. QZone also reuses the link as the site URL and gives an empty site
            // name.
            spp.setTitle(title);
            spp.setText(text);
            if(imageUrl != null) {
                spp.setImageUrl(imageUrl);
            }
            if(!TextUtils.isEmpty(imagePath)) {
                spp.setImagePath(imagePath);
            }
            spp.setTitleUrl(url);
            spp.setSite("");
            spp.setSiteUrl(url);
            platform.share(spp);

        } else if(platform.getName().equals(QQ.NAME)) {
            Platform.ShareParams spp = new Platform.ShareParams();
            spp.setTitle(title);
            spp.setText(text);
            if(imageUrl != null) {
                spp.setImageUrl(imageUrl);
            }
            if(!TextUtils.isEmpty(imagePath)) {
                spp.setImagePath(imagePath);
            }
            spp.setTitleUrl(url);
            platform.share(spp);

        }
        if (platform != null) {
            platform.setPlatformActionListener(this);
        }
    }




    @Override
    public void onCancel(Platform arg0, int arg1) {
        new Handler(Looper.getMainLooper(), this).sendEmptyMessage(MSG_SHARE_CANCEL);
    }

    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        new Handler(Looper.getMainLooper(), this).sendEmptyMessage(MSG_SHARE_COMPLETE);
    }

    @Override
    public void onError(Platform arg0, int what, Throwable arg2) {
        // The stack trace goes to the log, while the user sees only the generic failure toast.
        arg2.printStackTrace();
        new Handler(Looper.getMainLooper(), this).sendEmptyMessage(MSG_SHARE_ERROR);
    }


    @Override
    public boolean handleMessage(Message msg) {
        int stringId;
        switch (msg.what) {
            case MSG_SHARE_CANCEL: {
                stringId = R.string.text_share_cancel;
                Toast.makeText(context, resources.getString(stringId), Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_SHARE_COMPLETE: {
                stringId = R.string.text_share_success;
                Toast.makeText(context, resources.getString(stringId), Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_SHARE_ERROR: {
                stringId = R.string.text_share_failed;
                Toast.makeText(context, resources.getString(stringId), Toast.LENGTH_SHORT).show();
            }
            break;
        }
        // Returning false lets the Handler's own handleMessage run as well, which does nothing for
        // a plain Handler.
        return false;
    }
}
