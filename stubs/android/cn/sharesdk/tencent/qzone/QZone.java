package cn.sharesdk.tencent.qzone;

/** Part of the ShareSDK stand-in: the platform's name. */
public class QZone {
    public static final String NAME = "QZone";
}
