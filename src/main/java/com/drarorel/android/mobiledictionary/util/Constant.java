/*
 * Groups app-wide constant strings and flags into nested interfaces: config switches, log tags,
 * crash-broadcast values, key names under SPKey, and key names under IntentKey. Every field here
 * is implicitly public static final, and the literal ones are compile-time constants, so code that
 * uses them gets the value copied in at compile time and must be recompiled after a value changes.
 * Code that reads and writes shared keys has to use the same constant on both sides for the data
 * to match up.
 */
package com.drarorel.android.mobiledictionary.util;

public interface Constant
{

    /**
     * Both flags are constant true, so any branch guarded by them is always taken.
     */
    interface AppConfig
    {
        boolean isDebugMode = true;
        boolean isLogEnable = true;
    }

    /**
     * Tag values do not always equal the field names: login is "mylogin", url is "myurl" and
     * camera is "mycamera", so searching logs needs the value, not the field name.
     */
    interface LogTag
    {

        String crash = "mycrash";
        String storage = "storage";

        //=======================================
        String bindcard = "bindcard";
        String changepassword = "changepassword";
        String suggestion = "suggestion";

        String mypermission = "mypermission";

        String dooloandsdk = "dooloandsdk";
        //=======================================

        //=======================================
        //常用
        String tag = "Tag";
        //=======================================

        //=======================================
        //App
        String url = "myurl";
        String indicator = "indicator";


        String readphone = "readphone";
        //=======================================

        //=======================================
        //压缩
        String compress = "compress";
        //=======================================

        //=======================================
        //用户登录
        String login = "mylogin";
        String thirdlogin = "thirdlogin";
        //=======================================

        //=======================================
        //用户信息
        String userinfo = "userinfo";
        //=======================================

        String jsoncombine = "jsoncombine";
        //图片
        String uploadpic = "uploadpic";

        //删除图片
        String deletepic = "deletepic";
        //=======================================

        //=======================================
        //版本更新
        String versionupdate = "versionupdate";
        //=======================================

        //=======================================
        String costtime = "costtime";
        String writelog = "writelog";
        //=======================================

        //=======================================
        String camera = "mycamera";
        //=======================================
    }

    /**
     * Constants grouped for crash handling: an action string, a display switch that is always
     * true, and the key "error".
     */
    interface Crash
    {
        String ACTION_ERROR_HAPPEN = "ACTION_ERROR_HAPPEN";

        boolean ISSHOWERROR = true;

        String KEY_ERROR = "error";
    }

    /**
     * Key strings; the value, not the field name, is what gets stored, so changing a value makes
     * anything saved under the old key unreachable through this constant.
     */
    interface SPKey {

        //处理崩溃的次数
        String count_handle_exception = "count_handle_exception";

        //是否会启动过当前的版本
        String is_launched = "is_launched";

        String is_synchronize_closed = "is_synchronize_closed";
        String last_index_suggestion = "last_index_suggestion";
        String new_app_total_length = "new_app_total_length";
        String version_code = "version_code";

        String remind_intervale_version_update = "remind_intervale_version_update";

        String version_code_no_remind = "version_code_no_remind";

        String time_remind_close_version_update = "time_remind_close_version_update";
    }

    /**
     * Key names that senders and receivers must share exactly for values to be found.
     */
    interface IntentKey {
        String UPDATE_INFO = "update_info";

        String URL_LIST = "url_list";
        String URL_POSITION = "url_position";
        String PIC_PATHS = "pic_paths";
        String PATH_POSITION = "path_position";
        String PATH_PIC_DELETE = "path_pic_delete";
    }
}
