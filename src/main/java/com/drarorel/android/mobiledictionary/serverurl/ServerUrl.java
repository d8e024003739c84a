/*
 * Holds the network addresses the app talks to as public static final strings, with no methods and
 * no state that changes. Most are built by appending a relative path to ROOT_URL, so editing that
 * one constant moves all of them together. The server time, update manifest, odata root, protocol
 * page and forgotten-password page are absolute and do not follow it. Where a method is noted, the
 * Javadoc above a constant gives the HTTP method. A constant ending in "=" or "?" is a prefix that
 * still needs a value or query string after it, and one ending in "deletebyid/" needs a record id
 * appended.
 */
package com.drarorel.android.mobiledictionary.serverurl;

/**
 * Every field is a compile-time constant, so the Java compiler copies its value into each class
 * that reads it. After changing a value here, those classes must be recompiled too, or they keep
 * the old string.
 */
public class ServerUrl {

    //服务器根路径
    public static final String ROOT_URL = "http://dict.example/crfdmngr/app/";

    /**
     * GET
     * 时间
     **/
    public static final String SERVERTIME_ROOT_URL = "http://dict.example/crfdmngr/time";

    /**
     * GET
     * 升级路径
     **/
    public static final String UPDATE_ROOTURL = "http://update.example/appdict/appdict.xml";

    /**
     * GET
     * 算法路径
     **/
    public static final String ODATAROOT_URL = "http://odata.example/odata/api/db/";

    /**
     * POST
     * 登录
     **/
    public static final String LOGIN_ROOTURL = ROOT_URL + "accountlogin";

    /**
     * GET
     * 正常退出登录
     **/
    public static final String LOGINOUT_ROOTURL = ROOT_URL + "user/logout?clientid=";

    /**
     * POST
     * 修改信息
     **/
    public static final String MODIFYPASSWORD_ROOTURL = ROOT_URL + "user/changepassword";

    /**
     * GET
     * 判断用户名是否存在
     **/
    public static final String CHECKPHONE_ROOTURL = ROOT_URL + "isusernameexist?username=";

    /**
     * GET
     * 获取验证码
     **/
    public static final String GETPHONECODE_ROOTURL = ROOT_URL + "authcode?phonenum=";

    /**
     * POST
     * 注册
     **/
    public static final String ORDINREGISTER_ROOTURL = ROOT_URL + "register";

    /**
     * POST
     * 快速注册
     **/
    public static final String FASTREGISTER_ROOTURL = ROOT_URL + "phoneregister";

    /**
     * GET
     * 协议
     **/
    public static final String USER_PROTOCOL_ROOTURL = "http://account.example/elibregister/RegisterStruction.htm";

    /**
     * GET
     * 忘记密码
     **/
    public static final String FORGET_PWD_ROOTURL = "http://account.example/myaccount/myaccountFandPassword.htm";

    /**
     * POST
     * 第三方登陆
     **/
    public static final String THIRDLOGIN_ROOTURL = ROOT_URL + "thirdlogin";

    /**
     * POST
     * 第三方绑定登录
     **/
    public static final String THIRDBINDLOGIN_ROOTURL = ROOT_URL + "thirdautogeneandbind";

    /**
     * GET
     * 关联
     **/
    public static final String ORGANRELEVANCE_ROOTURL = ROOT_URL + "user/bindorg";

    /**
     * GET
     * 机构的关联情况
     **/
    public static final String CHECKORGANRELEVANCE_ROOTURL = ROOT_URL + "user/orgstatus";

    /**
     * POST
     * 插入翻译历史记录
     **/
    public static final String COMMONTHISTORYINSERT_ROOTURL = ROOT_URL + "translationhistory/insertorupdate";

    /**
     * POST
     * 删除翻译历史记录
     **/
    public static final String COMMONTDELETEHISTORY_ROOTURL = ROOT_URL + "user/translationhistory/deletebyid/";
    /**
     * Removes the whole translation history rather than one record. Unlike the prefix above, which
     * ends in a slash and waits for a record id, this address is complete as written.
     */
    public static final String COMMONTDELETEALLHISTORY_ROOTURL = ROOT_URL + "user/translationhistory/delete";

    /**
     * GET
     * 翻译历史
     **/
    public static final String COMMONTRLANGINSERTHISTORY_ROOTURL = ROOT_URL + "user/translationhistory/getlist?";

    /**
     * POST
     * 常用语言新增接口
     **/
    public static final String COMMONTINSERTRLANG_ROOTURL = ROOT_URL + "user/freuselang/insertorupdate";

    /**
     * GET
     * 查询常用语言清单接口
     **/
    public static final String COMMONTRLANG_ROOTURL = ROOT_URL + "user/freuselang/getlist?";

    /**
     * GET
     * 翻译收藏接口
     **/
    public static final String COMMONTGETSIGNHISTORY_ROOTURL = ROOT_URL + "user/translationlabel/getlist?";

    /**
     * POST
     * 删除翻译收藏
     **/
    public static final String COMMONTDELETESIGNHISTORY_ROOTURL = ROOT_URL + "user/translationlabel/deletebyid/";
    /**
     * Delete-all counterpart for translation labels. It has no trailing slash, unlike the
     * deletebyid/ prefix above it, so nothing is appended to it.
     */
    public static final String COMMONTDELETEALLSIGNHISTORY_ROOTURL = ROOT_URL + "user/translationlabel/delete";

    /**
     * POST
     * 翻译收藏新增
     **/
    public static final String COMMONTSIGNHISTORYINSERT_ROOTURL = ROOT_URL + "user/translationlabel/insertorupdate";

    /**
     * 意见反馈
     **/
    public static final String SUGGESTION_ROOTURL = ROOT_URL + "user/suggestion/insert";


    /**
     * GET
     * 查询专业自定义
     **/
    public static final String GET_MAJOR_CUSTOM = ROOT_URL + "user/profession/get";

    /**
     * POST
     * 单科新增
     **/
    public static final String ADD_MAJOR_CUSTOM = ROOT_URL + "user/profession/add";

    /**
     * POST
     * 全部新增
     **/
    public static final String ADD_MAJOR_CUSTOM_ALL = ROOT_URL + "user/profession/complete";

    /**
     * 将词典收藏至用户的书柜中
     **/
    public static final String INSERT_DIC_COLLECT = ROOT_URL + "user/dictionarylabel/insert";


    /**
     * 将词典收藏从用户的书柜中删除单条
     **/
    public static final String DELETE_SINGLE_DIC_COLLECT = ROOT_URL + "user/dictionarylabel/deletebyid/";

    /**
     * 将词典收藏从用户的书柜中删除全部
     **/
    public static final String DELETE_ALL_DIC_COLLECT = ROOT_URL + "user/dictionarylabel/delete";


    /**
     * GET
     * 查询用户词典收藏列表
     **/
    public static final String USER_DIC_COLLECT = ROOT_URL + "user/dictionarylabel/getlist?";

    /**
     * GET
     * 查询非检索查询历史列表
     **/
    public static final String USER_NO_SEARCH_QUERY_HISTORY = ROOT_URL + "user/noninsearchrecord/getlist?";

    /**
     * GET
     * 词典是否收藏
     **/
    public static final String DIC_ISCOLLECT = ROOT_URL + "user/dictionarylabel/iscollectd?itemid=";

    /**
     * 检测翻译权限接口
     **/
    public static final String TRANSAUTHOR_ROOTURL = ROOT_URL + "transauthority";

    /**
     * 用户查询历史接口
     **/
    public static final String INSERT_USER_QUERY_HISTORY = ROOT_URL + "user/noninsearchrecord/insertorupdate";

    /**
     * 清除用户查询历史
     **/
    public static final String CLEAR_ALL_USER_QUERY_HISTORY = ROOT_URL + "user/noninsearchrecord/delete";
    /**
     * Here the pair is listed the other way round: the complete delete-all address comes first,
     * and this by-id prefix follows and needs the query record's id appended.
     */
    public static final String CLEAR_USER_QUERY_HISTORY = ROOT_URL + "user/noninsearchrecord/deletebyid/";

    /**
     * GET
     * 查询非检索浏览历史列表
     **/
    public static final String USER_NO_SEARCH_BROWSING_HISTORY = ROOT_URL + "user/noninbrowserecord/getlist?";

    /**
     * 插入非检索浏览历史
     **/
    public static final String INSERT_USER_BROWSING_HISTORY = ROOT_URL + "user/noninbrowserecord/insertorupdate";

    /**
     * 清除非查询浏览记录历史
     **/
    public static final String CLEAR_ALL_USER_BROWSING_HISTORY = ROOT_URL + "user/noninbrowserecord/delete";
    /**
     * Same pair for browse records: the delete-all address above is used whole, while this prefix
     * ends in a slash so a single record id can follow it.
     */
    public static final String CLEAR_USER_BROWSING_HISTORY = ROOT_URL + "user/noninbrowserecord/deletebyid/";

    /**
     * 词典打开权限判定接口
     **/
    public static final String DICT_OPEN_PERMISSION = ROOT_URL + "chkauthority";
}
