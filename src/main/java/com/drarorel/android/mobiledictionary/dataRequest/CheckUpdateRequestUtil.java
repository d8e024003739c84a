/*
 * Fetches the update XML with one GET through the shared OkHttpUtil instance and passes the
 * response straight to the caller's callback without parsing it.
 */
package com.drarorel.android.mobiledictionary.dataRequest;

import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil.MyOkHttpCallBack;

public class CheckUpdateRequestUtil {

    /*
    检查更新
     */
    public static void getUpdateInfor(MyOkHttpCallBack myOkHttpCallBack){
        OkHttpUtil.getInstance().get("http://update.dictionary.example/mobiledict/mobiledict.xml",myOkHttpCallBack);
    }
}
