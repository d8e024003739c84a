package cn.sharesdk.wechat.friends;

/** Part of the ShareSDK stand-in: the platform's name. */
public class Wechat {
    public static final String NAME = "Wechat";
}
