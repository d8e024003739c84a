/*
 * Signs the user in by username and password, or through WeChat authorization via ShareSDK, then
 * stores the session and closes. The password path validates fields in onClick and calls
 * startLogin. On a true "result" it saves the credentials and response, initializes
 * LoginDataUtils, posts a sticky LoginEvent and calls OrganRelevanceRequestUtil before finishing.
 * The third-party path runs authorize, then the ShareSDK listener callbacks, then
 * handlerThirdLogin on the main thread, then loginByThird. loginByThird either completes the same
 * way or opens BindAccountActivity for an identity with no account. Both success paths set
 * DicApplication.isRelevance when the relevance reply arrives, possibly after this activity has
 * finished.
 */
package com.drarorel.android.mobiledictionary.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.BaseActivity;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.bean.LoginBean;
import com.drarorel.android.mobiledictionary.dataRequest.LoginRequestUtil;
import com.drarorel.android.mobiledictionary.dataRequest.OrganRelevanceRequestUtil;
import com.drarorel.android.mobiledictionary.event.CloseRegister;
import com.drarorel.android.mobiledictionary.event.LoginEvent;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.LoginDataUtils;
import com.drarorel.android.mobiledictionary.util.MacUtil;
import com.drarorel.android.mobiledictionary.util.PackageInfoUtil;
import com.drarorel.android.mobiledictionary.view.LoadDataProgress;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener{

	private Button mBtnLogin;
	private EditText mEtUsername, mEtPassword;
	private ImageView mIvBack,pwClear,unClear;
	private TextView mTvForgetPwd, tv_fast;
	/**
	 * Accepts 6 to 20 characters of ASCII letters, digits or underscore, so "abc_123" passes while
	 * "abc 123" or "pässword" fails.
	 */
	private String pwd_regx = "[a-zA-Z0-9_]{6,20}";
    private ImageView qqLogin,weixinlogin;
    private Dialog dialog;
    private ProgressDialog thirdProgressDialog;
    private LinearLayout otherLoginLayout;
    private LoadDataProgress progress;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setDefaultInit();
	}

    @Override
	protected void initView() {
	    // The loading overlay is laid over the frame layout's content. Its state is set to 0 when
	    // a password login starts and to 2 in both startLogin callbacks.
	    FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
	    progress=new LoadDataProgress(LoginActivity.this);
	    frameLayout.addView(progress);
        otherLoginLayout= (LinearLayout) findViewById(R.id.other_login_layout);
		mBtnLogin = (Button) findViewById(R.id.btn_login);
		mEtUsername = (EditText) findViewById(R.id.et_username_login);
		unClear= (ImageView) findViewById(R.id.iv_username_clear);
		unClear.setOnClickListener(this);
		mEtPassword = (EditText) findViewById(R.id.et_password_login);
		pwClear= (ImageView) findViewById(R.id.iv_password_clear);
		pwClear.setOnClickListener(this);
		mIvBack = (ImageView) findViewById(R.id.iv_back);
        tv_fast= (TextView) findViewById(R.id.tv_fast);
		mTvForgetPwd = (TextView) findViewById(R.id.tv_forget_pwd_login);
        // Belongs to the third-party flow and is dismissed in onError, onCancel and after a
        // successful third-party login.
        thirdProgressDialog=new ProgressDialog(LoginActivity.this);
        thirdProgressDialog.setCanceledOnTouchOutside(false);
        thirdProgressDialog.setMessage(getString(R.string.logging));
        ImageView qqLogin= (ImageView) findViewById(R.id.qqlogin);
        ImageView weiboLogin= (ImageView) findViewById(R.id.weibologin);
        weixinlogin= (ImageView) findViewById(R.id.weixinlogin);
        qqLogin.setOnClickListener(this);
        weiboLogin.setOnClickListener(this);
        weixinlogin.setOnClickListener(this);
	}

    @Override
	protected void initData() {
		// Pre-fills the last saved username and moves focus to the password field, so a returning
		// user only types the password.
		final String username = LoginDataUtils.getRecord(mContext, "username");
		if (!TextUtils.isEmpty(username)) {
			mEtUsername.setText(username);
			mEtPassword.requestFocus();
		}
        Platform wechat= ShareSDK.getPlatform(Wechat.NAME);
        // The third-party login buttons appear only when the WeChat client is usable on the
        // device; otherwise the whole row is removed from layout.
        otherLoginLayout.setVisibility(wechat.isClientValid()?View.VISIBLE:View.GONE);
	}
	
	@Override
	protected void initListener() {
		mIvBack.setOnClickListener(this);
		mTvForgetPwd.setOnClickListener(this);
		tv_fast.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
	}

	/**
	 * Closes this screen whenever a CloseRegister event is posted, delivered on the main thread.
	 */
	@Subscribe(sticky=false,threadMode = ThreadMode.MainThread)
    public void onEvent(CloseRegister event){
        finish();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.btn_login:
				closeKeyboard();
				final String username = mEtUsername.getEditableText().toString().trim();
				String password = mEtPassword.getEditableText().toString();
				// Checks run in order and stop at the first failure: empty username, username
				// under 6 characters, password under 6 characters, no network, then the password
				// pattern. For "user01" with "12345", the password length check fires before the
				// network is checked.
				if (TextUtils.isEmpty(username)) {
					CommonUtil.show(mContext, "用户名为空");
					return;
				}
				if(username.length()<6){
                    CommonUtil.show(mContext, "用户名长度至少6位");
                    return;
                }
				if(password.length()<6){
                    CommonUtil.show(mContext, "密码长度至少6位");
                    return;
                }
				if (TextUtils.isEmpty(username)||TextUtils.isEmpty(password)) {
					CommonUtil.show(mContext, "密码为空");
					return;
				}
				if(!CommonUtil.isNetworkConnected(this)) {
					CommonUtil.show(LoginActivity.this, "网路断开，请检查您的网络设置");
					return;
				}
				if (!password.matches(pwd_regx)) {
					CommonUtil.show(LoginActivity.this, "请输入正确格式的密码");
					return;
				}
                progress.setState(0);
				mBtnLogin.setText("正在登录");
				// Spaces are stripped from both values before sending. The password already
				// matched a pattern without spaces, so only the username can change here.
				startLogin(mContext, username.trim().replace(" ", ""), password.trim().replace(" ", ""));
				break;
			case R.id.iv_username_clear:
				mEtUsername.setText("");
				break;
			case R.id.iv_password_clear:
				mEtPassword.setText("");
				break;
			case R.id.tv_forget_pwd_login:
				Intent intent=new Intent(this, WebActivity.class);
				intent.putExtra("url","http://account.example/findPassword.htm");
				startActivity(intent);
				break;
            case R.id.tv_fast:
                startActivity(new Intent(this,RegisterActivity.class));
                break;
            case R.id.weixinlogin:
                // Only the WeChat button reaches authorize from this switch.
                Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                authorize(weixin);
                break;
            default:
		    	break;
		}
	}

    private void closeKeyboard() {
		// peekDecorView returns null while the window has no decor yet, in which case there is no
		// keyboard to hide.
		View view = this.getWindow().peekDecorView();
		if (view!=null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Sends the credentials through LoginRequestUtil. onSucc only means the request returned; the
	 * JSON body still decides whether the login happened.
	 */
	private void startLogin(Context context, final String username, final String password) {
		LoginRequestUtil.startLogin(context,username, password, new OkHttpUtil.MyOkHttpCallBack() {
			
			@Override
			public void onSucc(String result) {
                progress.setState(2);
				LogSuperUtil.i("Tag", "result="+result);
				try {
					JSONObject jsonObj= new JSONObject(result);
					// A reply without "result" counts as a failure. With "result" false, the
					// server's "message" is shown when present. Every branch resets the button
					// text.
					if(jsonObj.has("result")){
						boolean isLogin=jsonObj.getBoolean("result");
						if(isLogin){
							LoginBean loginBean= GsonUtils.fromJson(result, LoginBean.class);
							mBtnLogin.setText("登录");
							CommonUtil.show(mContext, "登录成功！");
							// The raw response is cached as-is. loginByThird instead caches a
							// re-serialized bean that carries extra third-party fields.
							LoginDataUtils.putRecord(mContext, "username", username);
                            LoginDataUtils.putRecord(mContext, "password", password);
                            LoginDataUtils.saveLoginDataCache(mContext,result);
							LoginDataUtils.init(loginBean.usertoken,username);
							triggerLoginEvent(loginBean);
							// The relevance reply arrives asynchronously, so the finish() below
							// does not wait for it. A reply without "result" leaves
							// DicApplication.isRelevance unchanged, while a parse error or failure
							// sets it to false.
							OrganRelevanceRequestUtil.getOrganRelevance(new OkHttpUtil.MyOkHttpCallBack() {
								@Override
								public void onSucc(String result) {
									LogSuperUtil.i("Tag", "关联状态="+result);
									try{
										JSONObject jsonObject=new JSONObject(result);
										if(jsonObject.has("result")){
											if(jsonObject.getBoolean("result")){
												DicApplication.isRelevance=true;
											}else{
												DicApplication.isRelevance=false;
											}

										}
									}catch(JSONException e){
										e.printStackTrace();
										DicApplication.isRelevance=false;
									}
								}

								@Override
								public void onFail(String msg) {
									LogSuperUtil.i("Tag", "关联状态="+msg);
									DicApplication.isRelevance=false;
								}
							});
							finish();
						}else{
							if(jsonObj.has("message")){
								CommonUtil.show(mContext, jsonObj.getString("message"));
							}
							mBtnLogin.setText("登录");
						}
					}else{
						CommonUtil.show(mContext, "登录失败！");
						mBtnLogin.setText("登录");
					}
				}catch(Exception e){
					e.printStackTrace();
					CommonUtil.show(mContext, "登录失败！");
					mBtnLogin.setText("登录");
				}
			}

			@Override
			public void onFail(String msg) {
                progress.setState(2);
				CommonUtil.show(mContext, "登录失败！");
				LogSuperUtil.i("Tag", "msg="+msg);
				mBtnLogin.setText("登录");
			}
		});
	}
	
	/**
	 * Sticky posting keeps the latest LoginEvent on the bus, so subscribers that register after
	 * this call still receive it.
	 */
	private void triggerLoginEvent(LoginBean loginBean){
		EventBus.getDefault().postSticky(new LoginEvent(loginBean));
	}

    //认证与登录
    private void authorize(Platform plat) {
        if (plat == null) {
            return;
        }
        // A still-valid authorization is removed first, so each tap runs authorization again
        // instead of reusing the previous account.
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }
        plat.setPlatformActionListener(this);
        plat.SSOSetting(false);
        // Requests the user's profile. The outcome comes back through onComplete, onError or
        // onCancel with ACTION_USER_INFOR, the only action these callbacks forward to the handler.
        plat.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        if (i == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = MSG_AUTH_COMPLETE;
            // Message carries a single obj, so the platform and result map are packed into one
            // array. handleMessage unpacks them in the same order, platform first.
            msg.obj = new Object[]{platform, hashMap};
            handlerThirdLogin.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        if (i == Platform.ACTION_USER_INFOR) {
            handlerThirdLogin.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        String error = throwable == null ? null : throwable.getMessage();
        LogSuperUtil.i("Tag", "error=" + error);
        // The dialog is dismissed for any action that errors, not only ACTION_USER_INFOR.
        thirdProgressDialog.dismiss();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        if (i == Platform.ACTION_USER_INFOR) {
            handlerThirdLogin.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
        thirdProgressDialog.dismiss();
    }

    /**
     * Message codes for handlerThirdLogin, one for each listener outcome.
     */
    private static final int MSG_AUTH_CANCEL = 1;
    private static final int MSG_AUTH_ERROR = 2;
    private static final int MSG_AUTH_COMPLETE = 3;
    /**
     * Created as a field, so the no-argument Handler binds to the Looper of the thread that
     * constructs the activity, the main thread. That lets Toasts and startActivity run from
     * handleMessage.
     */
    @SuppressLint("HandlerLeak")
    Handler handlerThirdLogin = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTH_CANCEL: {
                    Toast.makeText(mContext, "授权取消", Toast.LENGTH_LONG).show();
                }
                break;
                case MSG_AUTH_ERROR: {
                    Toast.makeText(mContext, "授权失败", Toast.LENGTH_LONG).show();
                }
                break;
                case MSG_AUTH_COMPLETE: {
                    Object[] objs = (Object[]) msg.obj;
                    Platform platform = (Platform) objs[0];
                    printInfo(platform);
                    HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
                    String clientId = MacUtil.getCliendid(mContext);
                    String versionName= PackageInfoUtil.getVersionName();
                    PlatformDb db = platform.getDb();
                    String platName = platform.getName();//区分第三方登录类型
                    String thirduserid = db.getUserId();
                    String headurl = db.getUserIcon();
                    String thirdusername = db.getUserName();
                    LogSuperUtil.i("Tag", "res=" + res.values() +"icon="+headurl);
                    // Maps the platform name to the type code sent to the server. A name other
                    // than the three listed leaves the code as an empty string.
                    String thirdType="";
                    if (platName.equals("QQ")) {
                        thirdType="qq";
                    } else if (platName.equals("Wechat")) {
                        thirdType="weixin";
                    } else if (platName.equals("SinaWeibo")) {
                        thirdType="sina";
                    }
                    loginByThird(thirduserid,thirdType,clientId,versionName,headurl,thirdusername);
                }
                break;
            }
        }
    };

    /**
     * Logs in with the third-party identity. On success the bean gets thirdname, headurl and
     * thirduserid before it is serialized and cached, so later reads of the cache include them.
     */
    private void loginByThird(String thirduserid, final String thirdname, String clientId, String versionName, final String headurl,final String thirdusername) {
        LoginRequestUtil.thirdLogin(thirduserid, thirdname, clientId, versionName, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                LogSuperUtil.i("Tag", "thirdLoginonSucc" + result);
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    if (jsonObj.has("result")) {
                        boolean isLogin = jsonObj.getBoolean("result");
                        if (isLogin) {
                            LoginBean loginBean = GsonUtils.fromJson(result, LoginBean.class);
                            loginBean.thirdname = thirdname;
                            loginBean.headurl=headurl;
                            loginBean.thirduserid=thirduserid;
                            CommonUtil.show(mContext, "登录成功！");
                            LoginDataUtils.putRecord(mContext, "username", loginBean.username);
                            Gson gson=new Gson();
                            String loginData=gson.toJson(loginBean);
                            LoginDataUtils.saveLoginDataCache(mContext,loginData);
                            LoginDataUtils.init(loginBean.usertoken, loginBean.username);
                            triggerLoginEvent(loginBean);
                            thirdProgressDialog.dismiss();
                            OrganRelevanceRequestUtil.getOrganRelevance(new OkHttpUtil.MyOkHttpCallBack() {
                                @Override
                                public void onSucc(String result) {
                                    LogSuperUtil.i("Tag", "关联状态="+result);
                                    try{
                                        JSONObject jsonObject=new JSONObject(result);
                                        if(jsonObject.has("result")){
                                            if(jsonObject.getBoolean("result")){
                                                DicApplication.isRelevance=true;
                                            }else{
                                                DicApplication.isRelevance=false;
                                            }

                                        }
                                    }catch(JSONException e){
                                        e.printStackTrace();
                                        DicApplication.isRelevance=false;
                                    }
                                }

                                @Override
                                public void onFail(String msg) {
                                    LogSuperUtil.i("Tag", "关联状态="+msg);
                                    DicApplication.isRelevance=false;
                                }
                            });
                            finish();
                        } else {
                            // A false "result" with "isExist" false means no account is linked to
                            // this identity yet, so the identity is passed to BindAccountActivity.
                            // Any other false reply shows nothing.
                            if (jsonObj.has("isExist")) {
                                boolean isExist = jsonObj.getBoolean("isExist");
                                if (!isExist) {
                                    Intent intent = new Intent(mContext, BindAccountActivity.class);
                                    intent.putExtra("thirduserid", thirduserid);
                                    intent.putExtra("thirdname", thirdname);
                                    intent.putExtra("headurl", headurl);
                                    intent.putExtra("thirdusername",thirdusername);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Only a JSON error shows the failure message here. A true "result" with a
                    // body the bean cannot map goes unhandled by this catch.
                    e.printStackTrace();
                    CommonUtil.show(mContext, "登录失败！");
                }
            }

            @Override
            public void onFail(String msg) {
                // A failed request is only logged; the user sees no message and the progress
                // dialog is not dismissed here.
                LogSuperUtil.i("Tag", "thirdLoginFail" + msg);
            }
        });
    }

    /**
     * Logs the platform name and user id for debugging the third-party flow.
     */
    private void printInfo(Platform platform) {
        PlatformDb db = platform.getDb();// 获取数平台数据DB
        // 通过DB获取各种数据
        String platName = db.getPlatformNname();
        String token = db.getToken();
        String secret = db.getTokenSecret();
        String userId = db.getUserId();
        LogSuperUtil.i("Tag", "platFormName=" + platName);
        // token and secret are masked so they never reach the log
        LogSuperUtil.i("Tag", "token=" + (TextUtils.isEmpty(token) ? "" : "***"));
        LogSuperUtil.i("Tag", "secret=" + (TextUtils.isEmpty(secret) ? "" : "***"));
        LogSuperUtil.i("Tag", "userId=" + userId);
    }
    
}
