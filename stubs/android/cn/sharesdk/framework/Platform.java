package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

/**
 * Stand-in for ShareSDK's platform (a share and sign-in service, not rebuilt). By default no
 * platform's client is installed here: isClientValid and isAuthValid are false, and share and
 * showUser report an error to the listener, on the main thread after the call returns.
 * The setting {@code standin.wechat.user} ("id,nickname[,icon url]", a JVM system property) names
 * the WeChat user signed in on this device: then the WeChat client counts as installed for Wechat
 * and WechatMoments, showUser hands that user (with a new token) to getDb() and reports
 * onComplete(ACTION_USER_INFOR), and share reports onComplete(ACTION_SHARE). QQ and QZone have no
 * client either way.
 */
public class Platform {

    public static final int SHARE_WEBPAGE = 4;
    /** The action codes reported to the listener. */
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The WeChat user signed in on this device: id, nickname and icon; null when there is none. */
    private String[] weChatUser() {
        String user = System.getProperty("standin.wechat.user", "");
        if (user.isEmpty() || !(name.equals("Wechat") || name.equals("WechatMoments"))) {
            return null;
        }
        String[] parts = user.split(",", 3);
        return new String[]{parts[0], parts.length > 1 ? parts[1] : parts[0], parts.length > 2 ? parts[2] : ""};
    }

    public boolean isClientValid() {
        return weChatUser() != null;
    }

    public boolean isAuthValid() {
        return !db.getToken().isEmpty();
    }

    public void removeAccount(boolean removeCookie) {
        db.set("", "", "", "");
    }

    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void share(ShareParams params) {
        report(ACTION_SHARE, new HashMap<String, Object>());
    }

    public void showUser(String account) {
        String[] user = weChatUser();
        HashMap<String, Object> info = new HashMap<>();
        if (user != null) {
            db.set(user[0], user[1], user[2], UUID.randomUUID().toString());
            info.put("openid", user[0]);
            info.put("nickname", user[1]);
            info.put("headimgurl", user[2]);
        }
        report(ACTION_USER_INFOR, info);
    }

    /** Reports the action's result to the listener, or an error when the client is missing. */
    private void report(final int action, final HashMap<String, Object> result) {
        final boolean installed = isClientValid();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && installed) {
                    listener.onComplete(Platform.this, action, result);
                } else if (listener != null) {
                    listener.onError(Platform.this, action,
                            new UnsupportedOperationException(name + " client is not installed"));
                }
            }
        });
    }

    /** What to share; kept but sent nowhere. */
    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String url;
        private String imageUrl;
        private String imagePath;
        private Bitmap imageData;
        private String site;
        private String siteUrl;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
