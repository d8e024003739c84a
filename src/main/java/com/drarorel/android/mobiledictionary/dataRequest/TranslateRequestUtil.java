/*
 * Builds request URLs and JSON bodies for a remote translation service and hands each one to the
 * shared OkHttpUtil instance; the reply reaches the caller only through the MyOkHttpCallBack it
 * passes in. Every method is static, returns nothing and keeps no state of its own. Most writes
 * are POSTs whose body comes from JsonUtil.toJson, which takes key/value arguments in alternating
 * order. Paged lists and single deletes are GETs with their parameters in the query string or the
 * path. Two families of records are covered: common/online history and real-time (label) history,
 * each with insert, paged list, delete-by-id and delete-all.
 */
package com.drarorel.android.mobiledictionary.dataRequest;

import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.util.JsonUtil;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;

/**
 * 网络翻译请求工具类
 */
public class TranslateRequestUtil {

    public static final int length=10;
    /**
     * The caller's URL goes to a GET unchanged, so building the full query, including any
     * encoding, is the caller's job.
     */
    public static void getGoogle_Trans(String url, OkHttpUtil.MyOkHttpCallBack callBack) {
        OkHttpUtil.getInstance().get(url, callBack);
    }

    public static void getCommonLang(String type, String translatorType, OkHttpUtil.MyOkHttpCallBack callBack) {
        // Both values are concatenated into the query as-is and are also repeated in the JSON
        // body, so callers must pass text that is already safe inside a query string.
        String url = "http://dict.example/crfdmngr/app/user/freuselang/getlist?type=" + type + "&translatortype=" + translatorType;
        String transcontent = JsonUtil.toJson("type", type, "translatortype", translatorType);
        OkHttpUtil.getInstance().post(url, transcontent, callBack);
    }

    /**
     * 补充常用语种
     */
    public static void insertCommonLang(String type, String language, String translatorType, OkHttpUtil.MyOkHttpCallBack callBack) {
        String url = "http://dict.example/crfdmngr/app/user/freuselang/insertorupdate";
        LogSuperUtil.i("Tag", "url=" + url);
        // The keys written here are the field names the server receives; type, language and
        // translatortype are sent as one object.
        String param = JsonUtil.toJson("type", type, "language", language, "translatortype", translatorType);
        OkHttpUtil.getInstance().post(url, param, callBack);
    }

    /**
     * 添加 云端 普通录音翻译记录和 在线翻译记录
     *
     * @param type        类型
     * @param clientId    客户端id
     * @param sourceLang  源语言
     * @param destLang    目标语言
     * @param modified    修改时间
     * @param content     内容
     * @param contentHash 内容哈希码
     * @param digest      摘要
     */
    public static void insertCommonLangHistory(String type, String clientId, String sourceLang, String destLang,
                                               String modified, String content, String contentHash, String digest, OkHttpUtil.MyOkHttpCallBack callBack) {
        String url = "http://dict.example/crfdmngr/app/translationhistory/insertorupdate";
        // Keys and values are glued together with no separators, so type "1" and sourceLang "en"
        // log as "type=1sourcelangen"; clientId is not included in this line.
        LogSuperUtil.i("Tag", "参数=" + "type=" + type + "sourcelang" + sourceLang + "destlang" + destLang + "modified" + modified + "content"
                + content + "contenthash" + contentHash + "digest" + digest);

        // The argument order must keep every key directly before its value, otherwise JsonUtil
        // pairs the wrong fields.
        String param = JsonUtil.toJson("type", type, "clientid", clientId, "sourcelang", sourceLang, "destlang", destLang,
                "modified", modified, "content", content, "contenthash", contentHash, "digest", digest);
        OkHttpUtil.getInstance().post(url, param, callBack);
    }

    //保存未登录时的授权信息
    public static void savenologinHistoryAuthor(String clientId, String digest, OkHttpUtil.MyOkHttpCallBack callBack) {
        // This uses the same endpoint as insertCommonLangHistory but sends only clientid, with the
        // digest placed under the "content" key and no type or languages.
        String url = "http://dict.example/crfdmngr/app/translationhistory/insertorupdate";
        String param = JsonUtil.toJson("clientid", clientId, "content", digest);
        OkHttpUtil.getInstance().post(url, param, callBack);
    }


    /**
     * 获取普通录音翻译记录和 在线翻译记录
     *
     * @param page     页码
     * @param rows     返回的信息数量
     * @param transtyp 请求类型
     */
    public static void getCommonLangHistory(int page, int rows, String transtyp, OkHttpUtil.MyOkHttpCallBack callBack) {
        // The int paging values are appended as decimal text, so page 2 and rows 20 end the URL
        // with "&page=2&rows=20".
        String url = "http://dict.example/crfdmngr/app/user/translationhistory/getlist?type=" + transtyp + "&page=" + page + "&rows=" + rows;
        OkHttpUtil.getInstance().get(url, callBack);
    }

    /**
     * 删除 单条普通录音翻译 在线翻译记录
     *
     * @param id 需要删除的id
     */
    public static void deleteCommonLangHistory(String id, OkHttpUtil.MyOkHttpCallBack callBack) {
        // The id becomes the last path segment, so an empty id leaves the URL ending in a slash.
        String url = "http://dict.example/crfdmngr/app/user/translationhistory/deletebyid/" + id;
        OkHttpUtil.getInstance().get(url, callBack);
    }

    /**
     * 删除 所有普通录音翻译 在线翻译记录
     *
     * @param type 需要删除的类型
     */
    public static void deleteAllLangHistory(String type, OkHttpUtil.MyOkHttpCallBack callBack) {
        // Bulk delete of common history is a POST that carries the type in its body, unlike the
        // label variant, which sends no parameters.
        String url = "http://dict.example/crfdmngr/app/user/translationhistory/delete";
        String param = JsonUtil.toJson("type", type);
        OkHttpUtil.getInstance().post(url, param, callBack);
    }

    /**
     * 同步实时录音翻译记录
     *
     * @param type        请求类型
     * @param sourceLang  源语言
     * @param destLang    目标语言
     * @param modified    修改时间
     * @param content     内容
     * @param contentHash 内容哈希码
     * @param digest      摘要
     */
    public static void insertSignLangHistory(String type, String sourceLang, String destLang, String modified,
                                             String content, String contentHash, String digest, OkHttpUtil.MyOkHttpCallBack callBack) {
        // The body has the same fields as insertCommonLangHistory except clientid, and it is
        // posted to the label endpoint instead of the history one.
        String url = "http://dict.example/crfdmngr/app/user/translationlabel/insertorupdate";
        String param = JsonUtil.toJson("type", type, "sourcelang", sourceLang, "destlang", destLang,
                "modified", modified, "content", content, "contenthash", contentHash, "digest", digest);

        OkHttpUtil.getInstance().post(url, param, callBack);
    }

    /**
     * 获取实时录音记录
     *
     * @param page 页码
     * @param rows 返回的 信息数量
     */
    public static void getSignLangHistory(int page, int rows, OkHttpUtil.MyOkHttpCallBack callBack) {
        // Only paging goes into the query; no type is sent for real-time records.
        String url = "http://dict.example/crfdmngr/app/user/translationlabel/getlist?page=" + page + "&rows=" + rows;
        OkHttpUtil.getInstance().get(url, callBack);
    }

    /**
     * 删除单条信息
     *
     * @param id 需要删除的id
     */
    public static void deleteSignLangHistory(String id, OkHttpUtil.MyOkHttpCallBack callBack) {
        String url = "http://dict.example/crfdmngr/app/user/translationlabel/deletebyid/" + id;
        OkHttpUtil.getInstance().get(url, callBack);
    }

    /**
     * 删除所有信息
     */
    public static void deleteAllSignLangHistory(OkHttpUtil.MyOkHttpCallBack callBack) {
        // This bulk delete is a GET with no parameters, whereas deleteAllLangHistory posts a type.
        String url = "http://dict.example/crfdmngr/app/user/translationlabel/delete";
        OkHttpUtil.getInstance().get(url, callBack);
    }

    /**
     * 获取翻译授权
     */
    public static void transAuthor(String param,OkHttpUtil.MyOkHttpCallBack callBack){
        // param is used as the POST body exactly as given, so the caller must build the JSON
        // itself.
        String  URL = "http://dict.example/crfdmngr/app/transauthority";
        OkHttpUtil.getInstance().post(URL,param,callBack);
    }
}
