package cn.sharesdk.framework;

/** Part of the ShareSDK stand-in: the signed-in platform user; empty, as no one signs in here. */
public class PlatformDb {

    public String getUserId() {
        return "";
    }

    public String getUserIcon() {
        return "";
    }

    public String getUserName() {
        return "";
    }

    public String getPlatformNname() {
        return "";
    }

    public String getToken() {
        return "";
    }

    public String getTokenSecret() {
        return "";
    }
}
