package cn.sharesdk.framework;

/**
 * Part of the ShareSDK stand-in: the platform user signed in through showUser; empty until one
 * signs in.
 */
public class PlatformDb {

    private String userId = "";
    private String userName = "";
    private String userIcon = "";
    private String token = "";

    void set(String userId, String userName, String userIcon, String token) {
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserName() {
        return userName;
    }

    public String getPlatformNname() {
        return "";
    }

    public String getToken() {
        return token;
    }

    public String getTokenSecret() {
        return "";
    }
}
