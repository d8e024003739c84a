package com.drarorel.android.mobiledictionary.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Identifies this installation to the server.
 */
public class MacUtil {

    /** The client id: made once and kept in the app's preferences. */
    public static String getCliendid(Context context) {
        SPUtil sp = SPUtil.getInstance();
        String clientid = sp.getString("clientid");
        if (TextUtils.isEmpty(clientid)) {
            clientid = UUID.randomUUID().toString().replace("-", "");
            sp.putString("clientid", clientid);
        }
        return clientid;
    }

    /** The Wi-Fi MAC address, or the client id where the system hides it. */
    public static String getMac(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        if (TextUtils.isEmpty(mac) || "02:00:00:00:00:00".equals(mac)) {
            return getCliendid(context);
        }
        return mac;
    }
}
