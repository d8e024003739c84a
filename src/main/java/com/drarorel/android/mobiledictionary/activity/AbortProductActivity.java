/*
 * Drives the "more" screen: back, feedback, share, version update and help rows, plus the buttons
 * of a share dialog, all routed through one onClick. Share buttons hand ShareSDK a webpage share.
 * Its callbacks post a Message whose arg1 code the handler turns into a toast. The version row
 * runs checkIsAndroidO, which first secures the install-unknown-apps and overlay permissions and
 * then fetches update XML, parses it and compares version codes. Permission results and returns
 * from settings screens call checkIsAndroidO again, so the check repeats until it reaches the
 * request. EventBus is registered in initData and unregistered in onDestroy, feeding ProgressEvent
 * values to the progress row.
 */
package com.drarorel.android.mobiledictionary.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.adapter.Trans_HistoryAdapter;
import com.drarorel.android.mobiledictionary.base.BaseActivity;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.bean.TransHisBean;
import com.drarorel.android.mobiledictionary.bean.TransHistoryBean;
import com.drarorel.android.mobiledictionary.bean.UpdateInfoBean;
import com.drarorel.android.mobiledictionary.dataRequest.CheckUpdateRequestUtil;
import com.drarorel.android.mobiledictionary.event.ProgressEvent;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.util.ChangeBeanUtil;
import com.drarorel.android.mobiledictionary.util.CommonDialogUtil;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.PackageInfoUtil;
import com.drarorel.android.mobiledictionary.util.UpdateUtil;
import com.drarorel.android.mobiledictionary.view.CommonProgressDialog;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 更多 Activity
 */
public class AbortProductActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private RelativeLayout rl_opinion,rl_share,rl_version,rl_product,rl_usehelp;
    /**
     * Created by showShareDialog. The share and cancel branches of onClick dismiss it, so they
     * depend on that dialog having been shown first.
     */
    private Dialog dialog;
    private TextView version_name;
    private CommonProgressDialog mDialog;
    private RelativeLayout ll_progress;
    private TextView tv_progress;
    private ProgressBar progressBar;
    /**
     * Starts empty in initView. okGoText appends converted history rows to it.
     */
    private List<TransHistoryBean> list;
    private Trans_HistoryAdapter mAdapter;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before setDefaultInit so that later findViewById lookups find this
        // layout's views.
        setContentView(R.layout.activity_abort);
        setDefaultInit();
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        rl_opinion = findViewById(R.id.rl_opinion);
        rl_share = findViewById(R.id.rl_share);
        rl_version = findViewById(R.id.rl_version);
        rl_product = findViewById(R.id.rl_product);
        rl_usehelp = findViewById(R.id.rl_usehelp);
        tv_progress = findViewById(R.id.tv_progress);
        progressBar = findViewById(R.id.progressBar);
        ll_progress = findViewById(R.id.ll_progress);
        version_name = findViewById(R.id.version_name);
        String versionName = PackageInfoUtil.getVersionName();
        version_name.setText(versionName);

        listView = findViewById(R.id.list);
        list = new ArrayList<>();
    }

    @Override
    protected void initData() {
        // Subscribing with sticky = true means a ProgressEvent posted sticky before this point is
        // delivered straight after registration.
        EventBus.getDefault().register(this);
    }

    //接收 UI 线程
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void onEvent(ProgressEvent event){
        // The value goes to the bar and the label unchanged. For example, 40 shows "40". Only
        // exactly 100 hides the progress row, and nothing here shows it again.
        int progress = event.mProgress;
        progressBar.setProgress(progress);
        tv_progress.setText(String.valueOf(progress));
        if (progress ==100){
            ll_progress.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        rl_opinion.setOnClickListener(this);
        rl_share.setOnClickListener(this);
        rl_version.setOnClickListener(this);
        rl_product.setOnClickListener(this);
        rl_usehelp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Handles both the screen's rows and the dialog's views, because showShareDialog sets this
        // activity as their click listener.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_opinion://	意见反馈
                toActivity(OpinionActivity.class);
                break;
            case R.id.rl_share:// 分享
                showShareDialog(mContext);
                break;
            case R.id.rl_version://版本更新
                checkIsAndroidO();
                break;
            // This row has no action.
            case R.id.rl_product://产品信息
                break;
            case R.id.rl_usehelp://	使用帮助
                toActivity(UseHelp.class);
                break;
            case R.id.iv_weixin://微信
                // Builds a webpage share with a fixed title, text, link and image. The Moments
                // branch below uses the same values.
                Platform.ShareParams params = new Platform.ShareParams();
                params.setTitle("我的分享");
                params.setUrl("http://sharesdk.cn");
                params.setText("这个是文本");
                params.setImageUrl("http://m.dictionary.example/weibo_share.png");
                params.setShareType(Platform.SHARE_WEBPAGE);
                Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
                // Without an installed client only a toast is shown and no share starts.
                if (!weChat.isClientValid()) {
                    CommonUtil.show(mContext, "请安装微信客户端");
                }else{
                    // Callbacks do not touch views. They post codes 1 (error), 2 (complete) and 3
                    // (cancel) to handler, which shows the toast on the thread it was created on.
                    weChat.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onError(Platform platform, int i, final Throwable throwable) {
                            Message msg = new Message();
                            msg.arg1 = 1;
                            handler.sendMessage(msg);
                            Log.i("Tag",""+throwable);
                        }

                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            Message msg = new Message();
                            msg.arg1 = 2;
                            handler.sendMessage(msg);
                        }
                        @Override
                        public void onCancel(Platform platform, int i) {
                            Message msg = new Message();
                            msg.arg1 = 3;
                            handler.sendMessage(msg);
                        }
                    });
                    weChat.share(params);
                }
                // Runs after either branch, so the dialog closes whether or not sharing started.
                dialog.dismiss();
                break;
            case R.id.pengyouquan:
                Platform.ShareParams sparams = new Platform.ShareParams();
                sparams.setTitle("我的分享");
                sparams.setUrl("http://sharesdk.cn");
                sparams.setText("这个是文本");
                sparams.setImageUrl("http://m.dictionary.example/weibo_share.png");
                sparams.setShareType(Platform.SHARE_WEBPAGE);
                // Same flow as the Wechat branch, aimed at the WechatMoments platform.
                Platform Moments = ShareSDK.getPlatform(WechatMoments.NAME);
                if (!Moments.isClientValid()) {
                    CommonUtil.show(mContext, "请安装微信客户端");
                }else {
                    Moments.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            Message msg = new Message();
                            msg.arg1 = 1;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            Message msg = new Message();
                            msg.arg1 = 2;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            Message msg = new Message();
                            msg.arg1 = 3;
                            handler.sendMessage(msg);
                        }
                    });
                    Moments.share(sparams);
                }
                dialog.dismiss();
                break;
            // The cancel button only closes the share dialog.
            case R.id.btn_dissmiss:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Receives the bean from parseXmlData. A null bean gives a failure toast.
     */
    private void parseUpdateInfo(UpdateInfoBean updataInfo) {
        if(updataInfo==null){
            CommonUtil.show(mContext, "检查更新失败");
        }else{
            // Stored application-wide before the comparison, so it is kept even when no update is
            // offered.
            DicApplication.updataInfo = updataInfo;
            int currCode = PackageInfoUtil.getVersionCode();
            int newCode = updataInfo.getVersion_code();
            String newName = updataInfo.getVersion_name();
            // An update is offered only for a strictly higher code. For example, current 5 and new
            // 6 opens the update dialog, while 6 and 6 shows the up-to-date toast.
            if(currCode<newCode){
                UpdateUtil.getInstance().showUpdateDialog(updataInfo,mContext);
            }else{
                CommonUtil.show(mContext, "已是最新版本");
            }
        }
    }

//    Handler分享
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // handler is a field created during activity construction on the main thread, so these
            // toasts run there whatever thread the share callback used. Unknown codes are ignored.
            int arg1 = msg.arg1;
            switch(arg1){
                case 1:
                    CommonUtil.show(mContext, "分享出错");
                    break;
                case 2:
                    CommonUtil.show(mContext, "分享成功");
                    break;
                case 3:
                    CommonUtil.show(mContext, "分享取消");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each call inflates a fresh view and replaces the dialog field. Its three buttons report back
     * to onClick through this listener.
     */
    public void showShareDialog(Context context) {
        View view = View.inflate(context, R.layout.abortpro_share_dialog, null);
        ImageView weixin = view.findViewById(R.id.iv_weixin);
        ImageView pengyouquan = view.findViewById(R.id.pengyouquan);
        TextView btn_dissmiss = view.findViewById(R.id.btn_dissmiss);
        weixin.setOnClickListener(this);
        pengyouquan.setOnClickListener(this);
        btn_dissmiss.setOnClickListener(this);

        dialog = new Dialog(context, R.style.commondialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // getAttributes returns the window's own attributes object, so the later
        // setGravity(BOTTOM) overwrites the CENTER set here. The dialog therefore sits at the
        // bottom, full width, with wrapped height.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottomDialog_Animation);
        window.setAttributes(params);
    }

    /**
     * Expects a root element whose direct children carry the update fields, and does not check the
     * root's name.
     */
    private UpdateInfoBean parseXmlData(String response) {
        UpdateInfoBean updateInfo = null;
        try{
            // A null response throws here and falls into the catch, which returns null.
            ByteArrayInputStream is = new ByteArrayInputStream(response.getBytes("UTF-8"));
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(is);
            //获取到根节点
            Element root = document.getDocumentElement();
            //获取子节点
            NodeList childNodes = root.getChildNodes();
            updateInfo = new UpdateInfoBean();
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node node = childNodes.item(i);
                // Skips text and whitespace nodes between elements, so only child elements are
                // read.
                if(node.getNodeType()==Node.ELEMENT_NODE){
                    String content = node.getTextContent();
                    String name = node.getNodeName();
                    // Unknown element names are ignored. A missing element leaves its field at the
                    // bean's default.
                    if(name.equals("version-name")){
                        updateInfo.setVersion_name(content);
                    }else if(name.equals("version-code")){
                        // A value that is not an integer throws NumberFormatException. The catch
                        // then discards the whole bean. For example,
                        // <version-code>12</version-code> sets 12.
                        updateInfo.setVersion_code(Integer.parseInt(content));
                    }else if(name.equals("version-force")){
                        updateInfo.setVersion_force(content);
                    }else if(name.equals("info")){
                        updateInfo.setInfo(content);
                    }else if(name.equals("url")){
                        updateInfo.setUrl(content);
                    }
                }
            }
            LogSuperUtil.i("versionupdate", "updateInfo="+updateInfo);
        }catch (Exception e){
            LogSuperUtil.i("versionupdate", "e="+e);
            // Resets to null so a partly filled bean is never returned after a parse error.
            updateInfo = null;
        }
        return updateInfo;
    }

    /**
     * 检查是安卓O获取权限
     */
    private void checkIsAndroidO() {
        // On Android O and above, the app's ability to install packages decides the path. Below O,
        // the runtime permission and the overlay check come first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean canInstall = this.getPackageManager().canRequestPackageInstalls();
            if (canInstall) {
                //请求更新版本信息Xml
                LogSuperUtil.i("Tag", "Thread==="+Thread.currentThread().getName());
                // Checks by class name whether the download service is running. If it is, a second
                // update check is refused with a toast.
                boolean serviceRunning = CommonUtil.isServiceRunning("com.drarorel.android.mobiledictionary.service.OkDownloadService", mContext);
                if(serviceRunning){
                    CommonUtil.show(mContext, "正在更新，请稍等");
                }else{
                    // On success the XML is parsed, and a null result gives the same toast as a
                    // network failure. A non-null result goes on to the version comparison.
                    CheckUpdateRequestUtil.getUpdateInfor(new OkHttpUtil.MyOkHttpCallBack() {
                        @Override
                        public void onSucc(String object) {
                            LogSuperUtil.i("Tag", "update="+object);
                            UpdateInfoBean updateInfo = parseXmlData(object);
                            if(updateInfo==null){
                                LogSuperUtil.i("Tag", "获取版本信息异常");
                                CommonUtil.show(mContext,"获取版本信息异常");
                            }else{
                                parseUpdateInfo(updateInfo);
                            }
                        }
                        @Override
                        public void onFail(String str) {
                            LogSuperUtil.i("Tag", "updatemsg="+str);
                            CommonUtil.show(mContext,"获取版本信息异常");
                        }
                    });
                }
            } else {
                // Shown only when installs are not allowed. Confirming asks for the permission
                // with request code 10010, and on Android N and above without overlay permission
                // it also opens the overlay settings with request code 10.
                CommonDialogUtil.showCommonDialog(mContext, "点击确定后在跳转页面中打开应用安装权限", view -> {
                    //安卓O以上的安装权限//请求安装未知应用来源的权限
                    ActivityCompat.requestPermissions(AbortProductActivity.this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 10010);
                    //Android7.0以上先判断是否有悬浮窗权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !Settings.canDrawOverlays(getApplicationContext())) {
                        startActivityForResult(new Intent(
                                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()))
                                , 10);
                    }
                });
            }
        } else {
            //安卓O以下的安装权限//请求安装未知应用来源的权限
            ActivityCompat.requestPermissions(AbortProductActivity.this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 10010);
            //Android7.0以上先判断是否有悬浮窗权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !Settings.canDrawOverlays(getApplicationContext())) {
                // Here the update check is skipped. It runs again only from onActivityResult with
                // code 10, after overlay permission is granted.
                startActivityForResult(new Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()))
                        , 10);
            }else{
                //请求更新版本信息Xml
                LogSuperUtil.i("Tag", "Thread==="+Thread.currentThread().getName());
                // Below O, this branch is reached when the overlay permission is present or the
                // device is older than N. The flow matches the O branch: a service check, then the
                // request.
                boolean serviceRunning = CommonUtil.isServiceRunning("com.drarorel.android.mobiledictionary.service.OkDownloadService", mContext);
                if(serviceRunning){
                    CommonUtil.show(mContext, "正在更新，请稍等");
                }else{
                    CheckUpdateRequestUtil.getUpdateInfor(new OkHttpUtil.MyOkHttpCallBack() {
                        @Override
                        public void onSucc(String object) {
                            LogSuperUtil.i("Tag", "update="+object);
                            UpdateInfoBean updateInfo = parseXmlData(object);
                            if(updateInfo==null){
                                LogSuperUtil.i("Tag", "获取版本信息异常");
                                CommonUtil.show(mContext,"获取版本信息异常");
                            }else{
                                parseUpdateInfo(updateInfo);
                            }
                        }
                        @Override
                        public void onFail(String str) {
                            LogSuperUtil.i("Tag", "updatemsg="+str);
                            CommonUtil.show(mContext,"获取版本信息异常");
                        }
                    });
                }
            }
        }
    }

    /**
     * 接收授权结果
     * @param requestCode
     * @param permissions
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles the result of the 10010 request. A denial, or an empty result array from a
        // cancelled request, opens the unknown-app-sources settings with code 10012.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //未授权时打开未知应用来源设置页
        if (requestCode == 10010 && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), 10012);
        }
     }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10 comes back from the overlay settings, and the check reruns only if the overlay
        // permission is now held. Code 10012 always reruns checkIsAndroidO, which reads the
        // install permission again.
        if(requestCode == 10){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(getApplicationContext())) {
                checkIsAndroidO();
            } else {
                CommonUtil.show(mContext, "权限获取失败");
            }
        }else if(requestCode == 10012){
            //从未知应用来源设置页返回，重新检查
            checkIsAndroidO();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private void okGoText() {
        // FIRST_CACHE_THEN_REQUEST first serves any cached copy stored under this key, then makes
        // the network request. Cached data is valid for 60 * 60 * 1000 = 3,600,000 ms (one hour).
        // The tag lets requests be cancelled by this activity.
        GetRequest<String> request = OkGo.<String>get("http://api.dictionary.example/crfdmngr/app/user/translationhistory/getlist?type=yd&page=1&rows=10")
                .tag(this)
                .headers("usertoken", DicApplication.token)
                .cacheKey("jkjk")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .cacheTime( 60 * 60 * 1000L);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LogSuperUtil.i("Tag", "responseGet="+response);
                LogSuperUtil.i("Tag", "responseGet="+response.code());
                LogSuperUtil.i("Tag", "responseGet="+response.message());
                LogSuperUtil.i("Tag", "responseGet="+response.body());

                try {
                    // Expects {"result": bool, "data": {"total": int, "rows": [...]}}. A false
                    // result gives a server-error toast, a total of 0 gives a no-history toast,
                    // and missing keys silently do nothing.
                    JSONObject responeObj = new JSONObject(response.body());
                    if(responeObj.has("result")){
                        if(responeObj.getBoolean("result")){
                            if(responeObj.has("data")){
                                JSONObject optJSONObject = responeObj.getJSONObject("data");
                                if(optJSONObject.has("total")){
                                    if(optJSONObject.getInt("total")==0){
                                        CommonUtil.show(mContext, "无历史纪录");
                                    }else{
                                        if(optJSONObject.has("rows")){
                                            JSONArray optJSONArray = optJSONObject.getJSONArray("rows");
                                            for (int i = 0; i < optJSONArray.length(); i++) {
                                                // Each row goes through Gson into TransHisBean and
                                                // then through ChangeBeanUtil. Null conversions are
                                                // skipped rather than added.
                                                JSONObject optJSONObject2 = (JSONObject) optJSONArray.get(i);
                                                Gson gson = new Gson();
                                                TransHisBean his = gson.fromJson(optJSONObject2.toString(), TransHisBean.class);
                                                TransHistoryBean bean = ChangeBeanUtil.changeBean(his);
                                                if(bean!=null){
                                                    list.add(bean);
                                                }
                                            }
                                            // Called once after all rows are appended, so the list
                                            // view refreshes a single time per response.
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        } else{
                            CommonUtil.show(mContext, "服务器异常");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LogSuperUtil.i("Tag", "onErrorGet="+response);
                LogSuperUtil.i("Tag", "responseGet="+response.code());
                LogSuperUtil.i("Tag", "responseGet="+response.message());
                LogSuperUtil.i("Tag", "responseGet="+response.body());
                //错误信息
                Throwable throwableGet = new Throwable();
                if(throwableGet!=null){
                    LogSuperUtil.i("Tag", "throwableGet="+throwableGet.getMessage());
                    LogSuperUtil.i("Tag", "throwableGet="+throwableGet.toString());
                }
            }

            @Override
            public void onCacheSuccess(Response<String> response) {
                super.onCacheSuccess(response);
                LogSuperUtil.i("Tag", "onCache="+response.body());
                // Passes the cached response to onSuccess, so cached and network responses go
                // through the same parsing and list updates.
                onSuccess(response);
            }
        });
    }

}
