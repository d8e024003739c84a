/*
 * Runs one tab of a text translation screen. Text reaches the input box by typing, by voice, by
 * camera and word-check events, or by sync from sibling tabs, and the source and target language
 * labels come from a picker activity. startTrans first asks the server whether the text length is
 * allowed; only then does search call the API on a worker thread and hand the reply through
 * mHandler to praseTransData. praseTransData fills the output box, reorders the recent-language
 * lists in preferences and saves history, either remotely when logged in or in a local database
 * otherwise. The sync flag stops synced text from being echoed back, and ed_toTran keeps the last
 * API translation so that edits can be detected when saving or bookmarking.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.activity.CheckWordActivity;
import com.drarorel.android.mobiledictionary.activity.MainActivity;
import com.drarorel.android.mobiledictionary.activity.Trans_DialogActivity;
import com.drarorel.android.mobiledictionary.activity.Trans_HistoryActivity;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.bean.TransHistoryBean;
import com.drarorel.android.mobiledictionary.bean.TransPopBean;
import com.drarorel.android.mobiledictionary.dataRequest.TranslateRequestUtil;
import com.drarorel.android.mobiledictionary.db.TransHistoryContentDBDao;
import com.drarorel.android.mobiledictionary.db.TransHistorySignDBDao;
import com.drarorel.android.mobiledictionary.event.BaiduTransEvent;
import com.drarorel.android.mobiledictionary.event.CameraYoudaoTransEvent;
import com.drarorel.android.mobiledictionary.event.GetTransCheckWordEvent;
import com.drarorel.android.mobiledictionary.event.GoogleTransEvent;
import com.drarorel.android.mobiledictionary.event.LoginEvent;
import com.drarorel.android.mobiledictionary.event.SyncTransEvent;
import com.drarorel.android.mobiledictionary.event.YoudaoTransEvent;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.DateUtil;
import com.drarorel.android.mobiledictionary.util.JsonUtil;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.LoginDataUtils;
import com.drarorel.android.mobiledictionary.util.MD5;
import com.drarorel.android.mobiledictionary.util.MacUtil;
import com.drarorel.android.mobiledictionary.util.NetUtil;
import com.drarorel.android.mobiledictionary.util.SPUtil;
import com.drarorel.android.mobiledictionary.util.Trans_VoiceDialogUtil;
import com.drarorel.android.mobiledictionary.util.TranslateSPUtils;
import com.drarorel.android.mobiledictionary.util.YoudaoLanguageUtil;
import com.drarorel.android.mobiledictionary.util.YoudaoTransApi;
import com.drarorel.android.mobiledictionary.view.CustomEditTextView_Transtale;
import com.tbruyelle.rxpermissions.RxPermissionManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络翻译
 */
public class Youdao_transFragment extends BaseFragment implements View.OnClickListener {

	private static final String APP_ID = "YOUR_APP_ID";
	private static final String SECURITY_KEY = "YOUR_SECURITY_KEY";
	/**
	 * Built in onCreate from the two constants above and used only by search, on its worker
	 * thread.
	 */
	YoudaoTransApi api;
	//翻译源语言
	private String fromTrans;
	//翻译目标语言
	private String toTrans;
	//选择的翻译源语言
	private String fromLanguage;
	//选择的翻译目标语言
	private String toLanguage;
	//是否显示标注
	private static boolean isShow = false;
	//双击标注 标注coutent
	private String contenthash;

	/**
	 * Holds the hosting activity; it is set in onCreate, so it is ready before initView inflates
	 * the layout with it.
	 */
	private Context mContext;
	private View view;
	private FragmentTransaction fragmentTransaction;
	private FragmentManager fragmentManager;
	private ArrayList<String> s_From;
	/**
	 * Both lists are cleared and refilled from preferences each time the matching picker opens,
	 * then passed to it inside a TransPopBean.
	 */
	private ArrayList<String> nomalList_From;
	private ArrayList<String> nomalList_To;
	private FrameLayout frameLayout;
	private TextView tv_begintran;
	private EditText tv_toTrans;
	private TextView tv_history;
	private ImageView iv_rever;
	private CustomEditTextView_Transtale et_search;
	private TextView tv_mark;
	private TextView tv_from;
	private TextView tv_to;
	private TextView tv_camera;
	private TextView voice;
	private TextView save_modifid;
	private TextView tv_checkword;
	private LinearLayout ll_fromTranc;
	private LinearLayout ll_toTranc;
	private RelativeLayout rl_trsdata;
	private TextView first_history;
	private LinearLayout ll_et;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Holds the last translation returned by the API, set in praseTransData. The save and bookmark
	 * handlers compare the output box against it to choose modified "1" or "0". It starts empty,
	 * so any non-empty output before the first translation counts as modified.
	 */
	private String ed_toTran = "";
	//翻译内容
	private String strToTranslate;
	//是否是内同步过来的
	private boolean sync = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = mActivity;
		api = new YoudaoTransApi(APP_ID, SECURITY_KEY);
	}

	/**
	 * 初始化界面
	 *
	 * @return
	 */
	@Override
	public View initView() {
		View view = View.inflate(mContext, R.layout.fragment_youdao, null);
		tv_camera = (TextView) view.findViewById(R.id.camera);
		frameLayout = (FrameLayout) view.findViewById(R.id.framelayout_youdao);
		tv_checkword = (TextView) view.findViewById(R.id.tv_check_word);
		ll_fromTranc = (LinearLayout) view.findViewById(R.id.ll_fromTranc);
		ll_toTranc = (LinearLayout) view.findViewById(R.id.ll_toTranc);
		rl_trsdata = (RelativeLayout) view.findViewById(R.id.rl_trsdata);
		first_history = (TextView) view.findViewById(R.id.first_history);
		ll_et = (LinearLayout) view.findViewById(R.id.ll_et);
		et_search = (CustomEditTextView_Transtale) view.findViewById(R.id.et_search);
		tv_begintran = (TextView) view.findViewById(R.id.tv_begintran);
		tv_history = (TextView) view.findViewById(R.id.tv_history);
		tv_mark = (TextView) view.findViewById(R.id.tv_mark);
		iv_rever = (ImageView) view.findViewById(R.id.iv_rever);
		tv_from = (TextView) view.findViewById(R.id.tv_from);
		tv_to = (TextView) view.findViewById(R.id.tv_to);
		save_modifid = (TextView) view.findViewById(R.id.save_modifid);
		tv_toTrans = (EditText) view.findViewById(R.id.tv_toTrans);
		voice = (TextView) view.findViewById(R.id.voice);
		// Lets the input wrap onto any number of lines instead of scrolling sideways.
		et_search.setHorizontallyScrolling(false);
		et_search.setMaxLines(Integer.MAX_VALUE);
		//查看是否已加载标注
		isShow = SPUtil.getInstance().getBoolean("yd_isShow");
		if(isShow) {
			//有内容加载标注显示
			rl_trsdata.setVisibility(View.VISIBLE);
			//无内容第一次启动隐藏标注
			first_history.setVisibility(View.GONE);
		}

		//获取父语言
		initFro_toLang();

		nomalList_To = new ArrayList<>();
		nomalList_From = new ArrayList<>();

		// The full language list offered by both pickers; the same list serves as source and
		// target.
		s_From = new ArrayList<>();
		s_From.add("自动检测");
		s_From.add("中文");
		s_From.add("日文");
		s_From.add("英文");
		s_From.add("韩文");
		s_From.add("法文");
		s_From.add("俄文");
		s_From.add("葡萄牙文");

		return view;
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MainThread)//checkword事件
	public void getEvent(GetTransCheckWordEvent msg) {
		// Only events tagged "youdao" are handled. Text goes in at the cursor, or is appended when
		// there is no cursor or it sits at the end. With "abc" and the cursor at 1, inserting "X"
		// gives "aXbc"; with the cursor at 3, which equals the length, it is appended to give
		// "abcX".
		if (msg.from.equals("youdao")) {//事件回调
			sync = false;
			int index = et_search.getSelectionStart();
			Editable edit = et_search.getEditableText();
			if (index < 0 || index >= edit.length()) {
				edit.append(msg.message);
			} else {
				edit.insert(index, msg.message);
			}
		}
	}

	//获取父语言
	private void initFro_toLang() {
		//常用源语言
		String from_youdao = TranslateSPUtils.getString(mContext, "youdaofrom_tranc");
		// An empty preference is seeded with the default three-entry list; the first entry becomes
		// the shown label.
		if (TextUtils.isEmpty(from_youdao)) {
			from_youdao = "自动检测,中文,英文";
			TranslateSPUtils.putString(mContext,"youdaofrom_tranc","自动检测,中文,英文");
		}
		String[] fY = from_youdao.split(",");
		tv_from.setText(fY[0]);

		//常用目标语言
		String to_youdao = TranslateSPUtils.getString(mContext, "youdaoto_tranc");
		if (TextUtils.isEmpty(to_youdao)) {
			to_youdao = "自动检测,中文,英文";
			TranslateSPUtils.putString(mContext,"youdaoto_tranc","自动检测,中文,英文");
		}
		String[] tY = to_youdao.split(",");
		tv_to.setText(tY[0]);
	}

	@Override
	public void onStart() {
		super.onStart();
		LogSuperUtil.i("Tag", "youdaoOnstart");

		// A stale result is cleared whenever the input is empty on start.
		if (et_search.getText().toString().isEmpty()) {
			tv_toTrans.setText("");
		}
		// Non-empty values stored under "yf" and "yt" override the labels set by initFro_toLang.
		String youdaoFrom = SPUtil.getInstance().getString("yf");
		String youdaoTo = SPUtil.getInstance().getString("yt");
		if(!TextUtils.isEmpty(youdaoFrom)) {
			tv_from.setText(youdaoFrom);
		}
		if(!TextUtils.isEmpty(youdaoTo)) {
			tv_to.setText(youdaoTo);
		}
	}

	@Override
	public void initData() {
		super.initData();
		// Subscribers are marked sticky, so registering here also delivers the latest sticky event
		// of each subscribed type straight away, for example pending sync text.
		EventBus.getDefault().register(this);//1注册事件
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MainThread)//登录成功回调
	public void onEvent(LoginEvent msg) {
		//登录成功，初始化常用父语言
		initFro_toLang();
	}

	//开始翻译
	@Subscribe(sticky = true, threadMode = ThreadMode.MainThread)//3接收事件
	public void getTrans(YoudaoTransEvent msg) {
		// Because the event is sticky and can be replayed on registration, the global flag must be
		// true before a translation starts; the begin button sets that flag.
		if (DicApplication.startTrans == true) {
			startTrans();
		}
	}

	@Subscribe(sticky = true)//3接收事件
	public void getTransWord(CameraYoudaoTransEvent msg) {
		String word = msg.message;
		// An empty message is ignored; otherwise the text is inserted at the cursor as in
		// getEvent.
		if (!word.isEmpty()) {
			sync = false;
			int index = et_search.getSelectionStart();
			Editable edit = et_search.getEditableText();
			if (index < 0 || index >= edit.length()) {
				edit.append(msg.message);
			} else {
				edit.insert(index, msg.message);
			}
		}
	}

	@Subscribe(sticky = true)//3接收事件
	public void getSyncData(SyncTransEvent msg) {
		String word = msg.message;
		// Events this tab posted itself (tagged "youdao") are skipped, which avoids a loop. sync
		// is raised before setText so the watcher does not send the text back, and the cursor is
		// then moved to the end.
		if (!word.isEmpty() && !msg.from.equals("youdao")) {
			sync = true;
			et_search.setText(msg.message);
			et_search.setSelection(et_search.getText().toString().length());
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		ll_toTranc.setOnClickListener(this);
		ll_fromTranc.setOnClickListener(this);
		tv_begintran.setOnClickListener(this);
		tv_history.setOnClickListener(this);
		iv_rever.setOnClickListener(this);
		tv_mark.setOnClickListener(this);
		ll_et.setOnClickListener(this);
		voice.setOnClickListener(this);
		save_modifid.setOnClickListener(this);
		first_history.setOnClickListener(this);
		tv_camera.setOnClickListener(this);
		tv_checkword.setOnClickListener(this);
		// Tapping the clear drawable removes the icon and empties both boxes. Emptying the input
		// also fires the watcher, which broadcasts the empty text to the other tabs.
		et_search.setDrawableClickListener(new CustomEditTextView_Transtale.OnDrawableClickListener() {
			@Override
			public void onDrawableClick(View target) {
				EditText editText = (EditText) target;
				editText.setCompoundDrawables(null, null, null, null);
				et_search.setText("");
				tv_toTrans.setText("");
			}
		});
		// The save button shows only while the output box has focus, which is when the user can
		// edit the translation.
		tv_toTrans.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					save_modifid.setVisibility(View.VISIBLE);
				} else {
					save_modifid.setVisibility(View.GONE);
				}
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				//同步过来的内容不再回传
				if (!sync) {
					// Every local change is posted as a sticky SyncTransEvent tagged "youdao" so
					// that sibling tabs can mirror it.
					EventBus.getDefault().postSticky(new SyncTransEvent(editable.toString(), "youdao"));
				} else {
					sync = false;
				}
			}
		});
	}


	/**
	 * 按钮被点击
	 */
	@Override
	public void onClick(View v) {
		// These locals are shared by several switch cases; each case fills only the values it
		// needs.
		String top = "";
		String signModified = "";
		String modified = "";
		String fromLang = "";
		String toLang = "";
		String wantTonslateContent = "";
		String md5wantTonslateContent = "";
		String transContent = "";
		String cliendid = "";
		switch (v.getId()) {
			case R.id.camera:
				checkCameraPermission();
				break;
			case R.id.ll_fromTranc://from常用选择
				// The picker shows the full list plus the recent list and returns its choice
				// through onActivityResult with request code 0.
				String from_youdao = TranslateSPUtils.getString(mContext, "youdaofrom_tranc");
				if (TextUtils.isEmpty(from_youdao)) {
					from_youdao = "自动检测,中文,英文";
					TranslateSPUtils.putString(mContext, "youdaofrom_tranc", "自动检测,中文,英文");
				}
				String[] fromNames = from_youdao.split(",");
				nomalList_From.clear();
				for (int i = 0; i < fromNames.length; i++) {
					nomalList_From.add(fromNames[i]);
				}
				for (int i = 0; i <nomalList_From.size() ; i++) {
					LogSuperUtil.i("Tag","常用语言源语言"+nomalList_From.get(i));
				}
				//选择语言dilog
				Intent intent = new Intent();
				TransPopBean t = new TransPopBean();
				t.setTag("from_tranc");
				t.setName("youdao");
				t.setContent(s_From);
				t.setNomal_content(nomalList_From);
				intent.putExtra("trans", t);
				intent.setClass(mContext, Trans_DialogActivity.class);
				startActivityForResult(intent, 0);
				// Slides the picker in from the bottom.
				getActivity().overridePendingTransition(R.anim.activity_bottomin, 0);
				break;
			case R.id.ll_toTranc://to常用选择
				String to_youdao = TranslateSPUtils.getString(mContext, "youdaoto_tranc");
				if (TextUtils.isEmpty(to_youdao)) {
					to_youdao = "自动检测,中文,英文";
					TranslateSPUtils.putString(mContext, "youdaoto_tranc", "自动检测,中文,英文");
				}
				String[] toNames = to_youdao.split(",");
				nomalList_To.clear();
				for (int i = 0; i < toNames.length; i++) {
					nomalList_To.add(toNames[i]);
				}
				for (int i = 0; i <nomalList_To.size() ; i++) {
					LogSuperUtil.i("Tag","常用语言源语言"+nomalList_To.get(i));
				}
				//选择语言dilog
				Intent intent1 = new Intent();
				TransPopBean to = new TransPopBean();
				to.setTag("to_tranc");
				to.setName("youdao");
				to.setContent(s_From);
				to.setNomal_content(nomalList_To);
				intent1.putExtra("trans", to);
				intent1.setClass(mContext, Trans_DialogActivity.class);
				startActivityForResult(intent1, 0);
				getActivity().overridePendingTransition(R.anim.activity_bottomin, 0);
				break;
			case R.id.ll_et:
				//输入框获取焦点并切换软键盘
				et_search.setFocusable(true);
				et_search.setFocusableInTouchMode(true);
				et_search.requestFocus();
				((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case R.id.voice:
				//执行语音识别
				checkVoicePermission();
				break;

			case R.id.iv_rever:
				// Only the label texts are swapped; startTrans turns labels into language codes
				// later.
				fromLanguage = tv_from.getText().toString();
				toLanguage = tv_to.getText().toString();
				tv_from.setText(toLanguage);
				tv_to.setText(fromLanguage);
				break;
			case R.id.tv_mark:
				//加入书签
				if (LoginDataUtils.isLoginState()) {
					top = "yd";
					fromLang = tv_from.getText().toString().trim();
					toLang = tv_to.getText().toString().trim();
					wantTonslateContent = et_search.getText().toString().trim();
					transContent = tv_toTrans.getText().toString().trim();
					md5wantTonslateContent = MD5.md5(wantTonslateContent);
					if (TextUtils.isEmpty(wantTonslateContent) || TextUtils.isEmpty(transContent)) {
						CommonUtil.show(mContext, "请输入正确的翻译词组");
						return;
					}

					//判断原始翻译内容是否有修改
					if (!ed_toTran.equals(transContent)) {
						LogSuperUtil.i("Tag", "已经修改");
						signModified = "1";
					} else {
						signModified = "0";//1为true, 0为false
						LogSuperUtil.i("Tag", "未修改");
					}

					if (LoginDataUtils.isLoginState()) {
						if (!TextUtils.isEmpty(wantTonslateContent) && !TextUtils.isEmpty(transContent)) {
							saveSignHistory(top, fromLang, toLang, signModified, wantTonslateContent, md5wantTonslateContent, transContent);
						}
					} else {
						saveNoLoginSignHistory(signModified);
						CommonUtil.show(mContext, "加入书签成功");
					}
				} else {
					CommonUtil.show(mContext, "未登录");
				}
				break;
			case R.id.tv_begintran:
				//翻译按钮
				if (NetUtil.hasNetWork(mContext)) {
					//开始翻译
					startTrans();
					DicApplication.startTrans = true;
					EventBus.getDefault().postSticky(new BaiduTransEvent());
					EventBus.getDefault().postSticky(new GoogleTransEvent());
				} else {
					CommonUtil.show(mContext, "网络未连接");
				}
				break;
			case R.id.tv_history:
				//历史
				Intent intent2 = new Intent();
				intent2.putExtra("type", "youdao");
				intent2.setClass(mContext, Trans_HistoryActivity.class);
				mContext.startActivity(intent2);
				break;
			case R.id.tv_check_word:
				// Records which tab opened the word check before the word-check activity starts.
				DicApplication.whereCheckWord = "transyoudao";

				toActivity(CheckWordActivity.class);
				break;

			case R.id.first_history://历史记录跳转
				//历史
				Intent intent3 = new Intent();
				intent3.putExtra("type", "youdao");
				intent3.setClass(mContext, Trans_HistoryActivity.class);
				mContext.startActivity(intent3);
				break;
			// Only a translation that differs from ed_toTran is saved, with modified "1". The
			// success toast appears right away and does not wait for the server reply.
			case R.id.save_modifid:
				top = "yd";
				cliendid = MacUtil.getCliendid(mContext);
				fromLang = tv_from.getText().toString().trim();
				toLang = tv_to.getText().toString().trim();
				wantTonslateContent = et_search.getText().toString().trim();
				transContent = tv_toTrans.getText().toString().trim();
				md5wantTonslateContent = MD5.md5(wantTonslateContent);

				//只有修改过的翻译内容才保存
				if (!ed_toTran.equals(transContent)) {
					modified = "1";
					LogSuperUtil.i("Tag", "已经修改");
					//本地登录与未登录逻辑，若登录
					if (LoginDataUtils.isLoginState()) {
						saveLoginHistory(top, cliendid, fromLang, toLang, modified, wantTonslateContent, md5wantTonslateContent, transContent);
						CommonUtil.show(mContext, "保存成功");
					} else {
						//用户未登录
						saveNoLoginHistory(modified);
						CommonUtil.show(mContext, "保存成功");
					}
				} else {
					LogSuperUtil.i("Tag", "未修改");
				}
				break;
		}
	}

	//开始翻译
	private void startTrans() {
		// Persists the flag that makes later views open with the result area visible.
		SPUtil.getInstance().putBoolean("yd_isShow", true);
		strToTranslate = et_search.getText().toString();
		first_history.setVisibility(View.GONE);

		fromLanguage = tv_from.getText().toString();
		toLanguage = tv_to.getText().toString();
		tv_toTrans.setText("");

		// Converts label names to API language codes through YoudaoLanguageUtil; this runs before
		// the empty-input check.
		final String from = YoudaoLanguageUtil.getLangByName(fromLanguage).getCode();
		final String to = YoudaoLanguageUtil.getLangByName(toLanguage).getCode();


		if (!TextUtils.isEmpty(strToTranslate)) {
			String message;
			// num is the character count, so "你好" sends "2". A logged-in request sends only the
			// count; otherwise the client id is added.
			int num = strToTranslate.length();
			//判断是否登录，获取权限
			if (LoginDataUtils.isLoginState()) {
				message = JsonUtil.toJson(
						"num", Integer.toString(num));
			} else {
				String cliendid = MacUtil.getCliendid(mContext);
				message = JsonUtil.toJson(
						"num", Integer.toString(num),
						"clientid", cliendid);
			}
			// If the reply has "pass" true, search runs with the captured text and codes; if
			// "pass" is false, a toast is shown. Any "message" field is shown separately, so two
			// toasts can appear. JSON errors and request failures are only logged.
			TranslateRequestUtil.transAuthor(message, new OkHttpUtil.MyOkHttpCallBack() {
				@Override
				public void onSucc(String s) {
					LogSuperUtil.i("Tag", "权限验证=" + s);
					try {
						JSONObject jsonObject = new JSONObject(s);
						if (jsonObject.has("pass")) {
							if (jsonObject.getBoolean("pass")) {
								//翻译
								search(strToTranslate, from, to);
							} else {
								CommonUtil.show(mContext, "没有权限翻译此内容,请确认您的权限");
							}
						}
						if (jsonObject.has("message")) {
							String message = jsonObject.getString("message");
							CommonUtil.show(mContext, message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFail(String s) {
					LogSuperUtil.i("Tag", "权限验证=" + s);
				}
			});

			//展开结果区域
			if (rl_trsdata.getVisibility() == View.GONE) {
				ll_et.setMinimumHeight(300);
				frameLayout.setVisibility(View.GONE);
				rl_trsdata.setVisibility(View.VISIBLE);
			}
		} else {
			CommonUtil.show(mContext, "请输入要翻译的内容");
		}
		// Runs in both branches, so the keyboard closes even when the input is empty.
		closeKeyboard();
	}

	/**
	 * 相机权限
	 */
	private void checkCameraPermission() {
		// If the camera permission is granted, MainActivity.searchPhoto(3) is called. A single
		// denial shows a toast, and a permanent denial opens the permission settings dialog.
		RxPermissionManager.executePermission(mActivity, "android.permission.CAMERA", new RxPermissionManager.RxPermissionRequestCallback() {
			@Override
			public void granted(String permission) {
				goCamera();
			}

			@Override
			public void deniedOnce(String permission) {
				Toast.makeText(mContext, "您禁止了相机的权限", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void deniedWithNeverAskAgain(String permission) {
				RxPermissionManager.showPermissionSettingDialog(mActivity);
			}
		});
	}

	/**
	 * 权限获得后 的准备工作
	 */
	private void goCamera() {
		((MainActivity) getActivity()).searchPhoto(3);
	}

	/**
	 * 录音权限
	 */
	private void checkVoicePermission() {
		// Same flow as the camera check, but for audio recording; on a grant it opens the voice
		// dialog.
		RxPermissionManager.executePermission(mActivity, "android.permission.RECORD_AUDIO", new RxPermissionManager.RxPermissionRequestCallback() {
			@Override
			public void granted(String permission) {
				goVoice();
			}

			@Override
			public void deniedOnce(String permission) {
				Toast.makeText(mContext, "您禁止了录音机的权限", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void deniedWithNeverAskAgain(String permission) {
				RxPermissionManager.showPermissionSettingDialog(mActivity);
			}
		});
	}

	/**
	 * Recognised text is inserted at the cursor after the Chinese full stop, the ASCII comma and
	 * the ASCII period are removed and the Chinese comma becomes a colon, so "你好，世界。" becomes
	 * "你好:世界". An empty result shows a toast.
	 */
	private void goVoice() {
		Trans_VoiceDialogUtil voiceDialogUtil = new Trans_VoiceDialogUtil(mContext);
		voiceDialogUtil.showDialog(mContext, new Trans_VoiceDialogUtil.VoiceDialogListener() {
			@Override
			public void searchClick(View view, String voiceResult) {
				if (!TextUtils.isEmpty(voiceResult)) {
					int index = et_search.getSelectionStart();
					Editable edit = et_search.getEditableText();
					if (index < 0 || index >= edit.length()) {
						edit.append(voiceResult.replace("。", "").replace("，", ":").replace(",", "").replace(".", ""));
					} else {
						edit.insert(index, voiceResult.replace("。", "").replace("，", ":").replace(",", "").replace(".", ""));
					}
				} else {
					CommonUtil.show(mContext, "未检出字符");
				}

			}
		});
	}

	/**
	 * 获取当前屏幕宽高数据
	 */
	private void getCurrentScreenData() {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;         // 屏幕宽度（像素）
		int height = dm.heightPixels;       // 屏幕高度（像素）
		float density = dm.density;         // 屏幕密度

		// Converts pixels to dp; 1080 px wide at density 3.0 gives 360.
		screenWidth = (int) (width / density);  // 屏幕宽度(dp)
		screenHeight = (int) (height / density);// 屏幕高度(dp)
	}

	//语言选择弹窗回调
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//根据返回值判断弹出弹窗是 from 还是to 设置 from和to
		if (resultCode == Activity.RESULT_CANCELED && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String b_name = bundle.getString("name");
				String b_tag = bundle.getString("tag");

				if (b_tag.equals("from_tranc")) {
					tv_from.setText(b_name);
				} else if (b_tag.equals("to_tranc")) {
					tv_to.setText(b_name);
				}
			}
		}
	}

	/**
	 * Keeps the network call off the main thread and sends the raw reply, possibly null, to
	 * mHandler with what = 1.
	 */
	private void search(final String strToTranslate, final String from, final String to) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				String result = api.getTransResult(strToTranslate, from, to);
				LogSuperUtil.i("Tag", "youdaoresult=" + result);
				message.what = 1;
				message.obj = result;
				mHandler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates the
	 * fragment, so praseTransData runs there and may touch views. Codes 0 and 2 are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			switch (msg.what) {
				case 1:
					//api返回信息
					praseTransData(result);
					break;
				case 0:
				case 2:
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 解析api返回的结果
	 *
	 * @param result
	 */
	private void praseTransData(String result) {
		// An empty or null reply is dropped silently. When the "l" field holds a pair joined by
		// "2", such as "aa2bb", it splits into source "aa" and target "bb", and both labels are
		// replaced by the matching names; an auto-detect label therefore shows the detected
		// language.
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.has("l")) {
					String language = jsonObject.getString("l");
					if (language.contains("2")) {
						String[] languages = language.split("2");
						String lanFrom = languages[0];
						String lanTo = languages[1];

						fromLanguage = YoudaoLanguageUtil.getLangByCode(lanFrom).getName();
						tv_from.setText(fromLanguage);

						toLanguage = YoudaoLanguageUtil.getLangByCode(lanTo).getName();
						tv_to.setText(toLanguage);

					}
				}
				if (jsonObject.has("translation")) {
					JSONArray translation = jsonObject.getJSONArray("translation");
					// Only the first entry of the translation array is used.
					String targetTretext = translation.getString(0);
					if (!TextUtils.isEmpty(targetTretext)) {
						//填充 内容
						String transtatecontent = et_search.getText().toString();
						tv_toTrans.setText(targetTretext.toString());
						// Becomes the baseline for later edit detection.
						ed_toTran = targetTretext.toString();

						//保存常用语言
						String fromName = tv_from.getText().toString();
						String toName = tv_to.getText().toString();
						//存储弹窗源语言
						saveCommonLang(fromName,"youdaofrom_tranc");

						//存储弹窗目标语言
						saveCommonLang(toName,"youdaoto_tranc");

						//保存历史
						String modified = "0";
						String top = "yd";
						String cliendid;
						String md5wantTonslateContent = MD5.md5(transtatecontent);
						String transContent = targetTretext;
						cliendid = MacUtil.getCliendid(mContext);
						if (LoginDataUtils.isLoginState()) {
							saveLoginHistory(top, cliendid, fromName, toName, modified, transtatecontent, md5wantTonslateContent, transContent);
						} else {
							//用户未登录
							saveNoLoginHistory(modified);
						}

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtil.show(mContext, "翻译失败");
			}
		}
	}

	/**
	 * 用户登录的状态下保存翻译内容
	 *
	 * @param top              type
	 * @param clientId         cliendid
	 * @param fromLanguage
	 * @param toLanguage
	 * @param modified         "1" if the user edited the translation, else "0"
	 * @param transtatecontent
	 * @param md5              hash
	 * @param transContent     to翻译
	 */
	private void saveLoginHistory(String top, String clientId, String fromLanguage, String toLanguage, String modified, String transtatecontent, String md5, String transContent) {
		// Sends the record to the server; the reply is only logged.
		TranslateRequestUtil.insertCommonLangHistory(top, clientId, fromLanguage, toLanguage, modified, transtatecontent, md5, transContent, new OkHttpUtil.MyOkHttpCallBack() {
			@Override
			public void onSucc(String s) {
				LogSuperUtil.i("Tag", "翻译保存成功" + s);
			}

			@Override
			public void onFail(String s) {
				LogSuperUtil.i("Tag", "翻译保存失败" + s);
			}
		});
	}

	/**
	 * 用户未登录时保存历史
	 *
	 * @param modif
	 */
	private void saveNoLoginHistory(String modif) {
		// Builds the record from the current view contents, not from parameters, and writes it
		// through the local history DAO. When modif is "0", the client id and source text are also
		// reported to the server, and that reply is only logged.
		String fromLang = tv_from.getText().toString();
		String toLang = tv_to.getText().toString();
		String sourceText = et_search.getText().toString();
		String toTransText = tv_toTrans.getText().toString();
		String trantime = DateUtil.getCurrDayAsFormat1();
		TransHistoryBean histvo = new TransHistoryBean();
		histvo.fromLanguage = fromLang;
		histvo.fromTrans = sourceText;
		histvo.toLanguage = toLang;
		histvo.toTrans = toTransText;
		histvo.type = "youdao";
		histvo.time = trantime;
		histvo.delid = "";
		histvo.modified = modif;
		TransHistoryContentDBDao historyDao = new TransHistoryContentDBDao(mContext);
		historyDao.updateTransHistoryContentBean(histvo);
		//存储没登录存储用户权限
		if (modif.equals("0")) {
			TranslateRequestUtil.savenologinHistoryAuthor(MacUtil.getCliendid(mContext), sourceText, new OkHttpUtil.MyOkHttpCallBack() {
				@Override
				public void onSucc(String s) {
					LogSuperUtil.i("Tag", "保存没有登录翻译的内容权限" + s);
				}

				@Override
				public void onFail(String s) {

				}
			});
		}
	}

	/**
	 * 保存加入书签
	 *
	 * @param modif
	 */
	private void saveNoLoginSignHistory(String modif) {
		// Same record as saveNoLoginHistory, but written to the bookmark table, with no server
		// call.
		String fromLang = tv_from.getText().toString();
		String toLang = tv_to.getText().toString();
		String sourceText = et_search.getText().toString();
		String toTransText = tv_toTrans.getText().toString();
		String trantime = DateUtil.getCurrDayAsFormat1();
		TransHistoryBean histvo = new TransHistoryBean();
		histvo.fromLanguage = fromLang;
		histvo.fromTrans = sourceText;
		histvo.toLanguage = toLang;
		histvo.toTrans = toTransText;
		histvo.type = "youdao";
		histvo.time = trantime;
		histvo.delid = "";
		histvo.modified = modif;
		TransHistorySignDBDao signDao = new TransHistorySignDBDao(mContext);
		signDao.updateTransHistoryContentBean(histvo);
	}

	/**
	 * 保存登录时的书签
	 * @param top
	 * @param fromLanguage
	 * @param toLanguage
	 * @param modified
	 * @param wantTonslateContent
	 * @param md5wantTonslateContent
	 * @param transContent
	 */
	private void saveSignHistory(String top, String fromLanguage, String toLanguage, String modified, String wantTonslateContent, String md5wantTonslateContent, String transContent) {
		// The success toast appears only after the server replies; a failure is only logged.
		TranslateRequestUtil.insertSignLangHistory(top, fromLanguage, toLanguage, modified, wantTonslateContent, md5wantTonslateContent, transContent, new OkHttpUtil.MyOkHttpCallBack() {
			@Override
			public void onSucc(String s) {
				LogSuperUtil.i("Tag", "加入书签成功" + s);
				CommonUtil.show(mContext, "加入书签成功");
			}
			@Override
			public void onFail(String s) {
				LogSuperUtil.i("Tag", "加入书签失败" + s);
			}
		});
	}

	/**
	 * 收起键盘
	 */
	private void closeKeyboard() {
		// peekDecorView returns null when the window decor does not exist yet, and then nothing is
		// hidden.
		View view = mActivity.getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * MD5加密，返回大写十六进制字符串
	 */
	public static String md5(String input) {
		// Null input returns null, and so does an unsupported encoding or algorithm.
		if (input == null) {
			return null;
		}

		final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

		try {
			byte[] btInput = input.getBytes("utf-8");
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			mdInst.update(btInput);
			byte[] md = mdInst.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;

			for (byte byte0 : md) {
				// Each digest byte becomes two upper-case hex characters, high nibble first: 0xA3
				// gives "A3". Masking with 0xf drops the sign bits added when the byte widens to
				// int, and 16 digest bytes give 32 characters.
				str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
				str[k++] = HEX_DIGITS[byte0 & 0xf];
			}
			return new String(str);
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			return null;
		}
	}


	/**
	 * encode str
	 */
	public static String encode(String str) {
		// Null gives an empty string. Other text is form-encoded as UTF-8, so "a b" becomes "a+b".
		// If UTF-8 is unsupported, the input comes back unchanged.
		if (str == null) {
			return "";
		}

		try {
			return URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return str;
		}
	}

	//把刚使用的语言排到常用语言列表最前面
	private void saveCommonLang(String name,String key) {
		String logged = "";
		String updated = "";
		// With two stored entries, a known name moves to the front or a new one is put ahead of
		// both: "A,B" with "C" gives "C,A,B". With three entries, a known name moves to the front
		// and the other two keep their order; a new name is put first and the last entry drops
		// off: "A,B,C" with "D" gives "D,A,B", and with "C" gives "C,A,B".
		String stored = TranslateSPUtils.getString(mContext, key);
		String[] names = stored.split(",");
		if (names.length == 2) {
			logged = names[0] + "," + names[1];
			LogSuperUtil.i("Tag", "name0=" + name);
			LogSuperUtil.i("Tag", "222=" + logged);
			if (name.equals(names[0])) {
				updated = names[0] + "," + names[1];
			} else if (name.equals(names[1])) {
				updated = names[1] + "," + names[0];
			} else {
				updated = name + "," +names[0] + "," + names[1];
			}
		} else if (names.length == 3) {
			logged = names[0] + "," + names[1] + "," + names[2];
			LogSuperUtil.i("Tag", "name0=" + name);
			LogSuperUtil.i("Tag", "333=" + logged);
			if (name.equals(names[0])) {
				updated = names[0] + "," + names[1]+ "," + names[2];
			} else if (name.equals(names[1])) {
				updated = names[1] + "," + names[0]+ "," + names[2];
			} else if (name.equals(names[2])) {
				updated = names[2] + "," + names[0]+ "," + names[1];
			} else {
				updated = name + "," +names[0] + "," + names[1];
			}
		}
		LogSuperUtil.i("Tag", "存储常用语言" + key);
		TranslateSPUtils.putString(mContext, key, updated);
	}

	/**
	 * 销毁注册
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Matches the registration in initData, so no events reach this fragment after its view is
		// gone.
		EventBus.getDefault().unregister(this);
	}
}
