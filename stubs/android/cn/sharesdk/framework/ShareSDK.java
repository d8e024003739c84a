package cn.sharesdk.framework;

/** Part of the ShareSDK stand-in: hands out the platform of a name. */
public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
