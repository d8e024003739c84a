/*
 * Reads and sets up the user's organization binding. One GET fetches the status, and three POSTs
 * to the same bind endpoint differ only in the body they send: an organization name and password,
 * a latitude and longitude pair, or a body with neither. Every result goes to the caller's
 * callback through the shared OkHttpUtil instance.
 */
package com.drarorel.android.mobiledictionary.dataRequest;

import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil.MyOkHttpCallBack;
import com.drarorel.android.mobiledictionary.util.JsonUtil;

public class OrganRelevanceRequestUtil {

    //机构相关性
    public static void getOrganRelevance(MyOkHttpCallBack myOkHttpCallBack){
        String url="http://mdict.dictionary.example/crfdmngr/app/user/orgstatus";
        OkHttpUtil.getInstance().get(url,myOkHttpCallBack);
    }

    //开始进入机构相关性
    public static void startRelevance(String administrator, String psd,MyOkHttpCallBack myOkHttpCallBack){
        String url="http://mdict.dictionary.example/crfdmngr/app/user/bindorg";
        // The administrator argument is sent as orgname and psd as orgpwd.
        String body=JsonUtil.toJson("orgname",administrator,"orgpwd",psd);
        OkHttpUtil.getInstance().post(url,body, myOkHttpCallBack);
    }

    //开始进入机构相关性:Location
    public static void startRelevance_LL(String latitude,String longitude, MyOkHttpCallBack myOkHttpCallBack){
        String url="http://mdict.dictionary.example/crfdmngr/app/user/bindorg";
        // The coordinates are sent as Strings, so their format and precision are whatever the
        // caller passes.
        String body=JsonUtil.toJson("latitude",latitude,"longitude",longitude);
        OkHttpUtil.getInstance().post(url,body, myOkHttpCallBack);
    }

    //开始进入机构相关性:Ip
    public static void startRelevance_ip(MyOkHttpCallBack myOkHttpCallBack){
        String url="http://mdict.dictionary.example/crfdmngr/app/user/bindorg";
        String body=JsonUtil.toJson("");
        OkHttpUtil.getInstance().post(url,body, myOkHttpCallBack);
    }
}
