/*
 * Builds the translation screen for one engine: the user types, speaks or pastes text, picks
 * source and target languages, and gets the translated result. Clicks flow through onClick into
 * startTrans, which first asks the server whether this text may be translated. The translation API
 * is then called on a worker thread, and the result comes back through mHandler to praseTransData,
 * which fills the result box and saves history. EventBus sticky events keep the input text the
 * same across engine fragments and start their translations together. Recently used languages are
 * kept in TranslateSPUtils as comma-separated lists, with the first entry used as the current
 * choice.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.widget.PopupWindow;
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
import com.drarorel.android.mobiledictionary.event.CameraBaiduTransEvent;
import com.drarorel.android.mobiledictionary.event.GetTransCheckWordEvent;
import com.drarorel.android.mobiledictionary.event.GoogleTransEvent;
import com.drarorel.android.mobiledictionary.event.LoginEvent;
import com.drarorel.android.mobiledictionary.event.SyncTransEvent;
import com.drarorel.android.mobiledictionary.event.YoudaoTransEvent;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.util.BaiduLanguageUtil;
import com.drarorel.android.mobiledictionary.util.BaiduTransApi;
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
import com.drarorel.android.mobiledictionary.view.CustomEditTextView_Transtale;
import com.tbruyelle.rxpermissions.RxPermissionManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Baidu_transFragment extends BaseFragment implements View.OnClickListener {


    private View view;
    private Context mContext;
    private PopupWindow pw;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    private LinearLayout ll_fromTranc, ll_toTranc, ll_et;
    private FrameLayout frameLayout;
    private TextView first_history, tv_begintran, voice, tv_mark, tv_history, tv_from, tv_to, save_modifid, tv_camera, tv_checkword;
    private RelativeLayout rl_trsdata;
    private EditText tv_toTrans;
    private ImageView iv_rever;
    private CustomEditTextView_Transtale et_search;

    private int screenWidth, screenHeight;
    private ArrayList<String> s_From;
    private ArrayList<String> nomalList_From;
    private ArrayList<String> nomalList_To;
    /**
     * Set to true just before this fragment copies text from another engine, so that the
     * TextWatcher skips re-broadcasting that text once and then clears the flag.
     */
    private boolean sync = false;
    /**
     * Holds the result text exactly as the API returned it; save and bookmark compare the result
     * box against it to decide whether the user edited the translation.
     */
    private String ed_toTran = "";
    /**
     * Static, so its value is shared by every instance of this fragment; it is read from the
     * "bd_isShow" preference, which startTrans sets to true after the first translation.
     */
    private static boolean isShow;
    /**
     * Language names and input captured by startTrans and praseTransData; swapping languages in
     * onClick also writes fromLanguage and toLanguage.
     */
    private String fromTrans, toTrans, fromLanguage, toLanguage, strToTranslate, contenthash;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mActivity comes from BaseFragment; the API client is built here with the class
        // constants, so it exists before any click can reach search().
        super.onCreate(savedInstanceState);

        mContext = mActivity;
        api = new BaiduTransApi(APP_ID, SECURITY_KEY);


    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears a stale result when the fragment becomes visible again with an empty input box.
        if (et_search.getText().toString().isEmpty()) {

            tv_toTrans.setText("");
        }
    }

    @Override
    public View initView() {
        // Inflates the layout and looks up every widget; initListener and the event handlers rely
        // on these fields being set first.
        View view = View.inflate(mContext, R.layout.fragment_baidu, null);
        pw = new PopupWindow(mContext);
        tv_camera = (TextView) view.findViewById(R.id.camera);
        frameLayout = (FrameLayout) view.findViewById(R.id.framelayout_baidu);
        tv_checkword = (TextView) view.findViewById(R.id.tv_check_word);

        ll_fromTranc = (LinearLayout) view.findViewById(R.id.ll_fromTranc);
        ll_toTranc = (LinearLayout) view.findViewById(R.id.ll_toTranc);

        first_history = (TextView) view.findViewById(R.id.first_history);
        ll_et = (LinearLayout) view.findViewById(R.id.ll_et);
        tv_begintran = (TextView) view.findViewById(R.id.tv_begintran);
        tv_toTrans = (EditText) view.findViewById(R.id.tv_toTrans);
        save_modifid = (TextView) view.findViewById(R.id.save_modifid);
        tv_from = (TextView) view.findViewById(R.id.tv_from);
        tv_to = (TextView) view.findViewById(R.id.tv_to);
        tv_mark = (TextView) view.findViewById(R.id.tv_mark);
        voice = (TextView) view.findViewById(R.id.voice);
        iv_rever = (ImageView) view.findViewById(R.id.iv_rever);
        tv_history = (TextView) view.findViewById(R.id.tv_history);
        rl_trsdata = (RelativeLayout) view.findViewById(R.id.rl_trsdata);
        et_search = (CustomEditTextView_Transtale) view.findViewById(R.id.et_search);
        et_search.setHorizontallyScrolling(false);
        et_search.setMaxLines(Integer.MAX_VALUE);

        // Once any translation has run, the result area is shown and the first-use history link is
        // hidden from the start.
        isShow = SPUtil.getInstance().getBoolean("bd_isShow");
        if (isShow) {
            rl_trsdata.setVisibility(View.VISIBLE);
            first_history.setVisibility(View.GONE);
        }
        // Puts the first stored language of each list into the source and target labels, writing
        // defaults if nothing is stored yet.
        initFro_toLang();
        nomalList_To = new ArrayList<>();
        nomalList_From = new ArrayList<>();
        s_From = new ArrayList<>();
        // Full list of selectable language names, passed to the picker dialog for both source and
        // target; the names must match what BaiduLanguageUtil.getLangByName accepts, because
        // startTrans maps the label text to an API code.
        s_From.add("自动检测");
        s_From.add("中文");
        s_From.add("英语");
        s_From.add("粤语");
        s_From.add("文言文");
        s_From.add("日语");
        s_From.add("韩语");
        s_From.add("法语");
        s_From.add("西班牙语");
        s_From.add("泰语");
        s_From.add("阿拉伯语");
        s_From.add("俄语");
        s_From.add("葡萄牙语");
        s_From.add("德语");
        s_From.add("意大利语");
        s_From.add("希腊语");
        s_From.add("荷兰语");
        s_From.add("波兰语");
        s_From.add("保加利亚语");
        s_From.add("爱沙尼亚语");
        s_From.add("丹麦语");
        s_From.add("芬兰语");
        s_From.add("捷克语");
        s_From.add("罗马尼亚语");
        s_From.add("斯洛文尼亚语");
        s_From.add("瑞典语");
        s_From.add("匈牙利语");
        s_From.add("越南语");
        return view;
    }

    /**
     * Sticky and delivered on the main thread: inserts a word chosen elsewhere into the input, but
     * only when the event is tagged for this engine.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void getEvent(GetTransCheckWordEvent event) {

        if (event.from.equals("baidu")) {
            // Cleared so the edit below is broadcast to the other engines through the TextWatcher.
            sync = false;
            int index = et_search.getSelectionStart();
            Editable edit = et_search.getEditableText();//获取EditText的文字
            // A cursor outside the text (negative, or at or past the end) appends; otherwise the
            // text goes in at the cursor. For example, with "abc" and the cursor at 1, inserting
            // "X" gives "aXc".
            if (index < 0 || index >= edit.length()) {
                edit.append(event.message);
            } else {
                edit.insert(index, event.message);//光标所在位置插入文字
            }
        }

    }

    /**
     * Reacts to the sticky event posted when translation starts on another engine; the global flag
     * keeps a sticky event left over from earlier from starting a translation unless translation
     * is switched on.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void getTrans(BaiduTransEvent event) {
        if (DicApplication.startTrans) {
            startTrans();
        }
    }

    @Override
    public void initData() {
        super.initData();
        // The guard stops a second registration when initData runs again on the same instance,
        // because EventBus rejects registering an already registered subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * After a login change, the language labels are read again from stored preferences.
     */
    @de.greenrobot.event.Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void onEvent(LoginEvent event) {
        initFro_toLang();
    }

    /**
     * Has no threadMode, so EventBus delivers it on the thread that posted the event; text
     * recognised from a photo is inserted the same way as in getEvent, and empty text is ignored.
     */
    @de.greenrobot.event.Subscribe(sticky = true)
    public void getTransWord(CameraBaiduTransEvent event) {
        if (!event.message.isEmpty()) {
            sync = false;
            int index = et_search.getSelectionStart();
            Editable edit = et_search.getEditableText();//获取EditText的文字
            if (index < 0 || index >= edit.length()) {
                edit.append(event.message);
            } else {
                edit.insert(index, event.message);//光标所在位置插入文字
            }
        }
    }

    /**
     * Copies the input typed in another engine's fragment; events tagged "baidu" are this
     * fragment's own broadcasts and are skipped so it does not copy itself.
     */
    @Subscribe(sticky = true)
    public void getSyncData(SyncTransEvent event) {

        if (!event.message.isEmpty() && !event.from.equals("baidu")) {
            // Must be set before setText, because setText fires afterTextChanged, and that is
            // where the flag stops this text from being posted back out.
            sync = true;
            et_search.setText(event.message);
            et_search.setSelection(et_search.getText().toString().length());
        }
    }


    /**
     * Reads the stored comma-separated lists of recent source and target languages and shows the
     * first entry of each. For example, the default "自动检测,中文,英语" splits into three names, and the
     * source label shows the first one.
     */
    private void initFro_toLang() {

        String from_trac = TranslateSPUtils.getString(mContext, "baidufrom_tranc");
        if (TextUtils.isEmpty(from_trac)) {
            // An empty or missing value is replaced by the defaults, and the defaults are written
            // back so the pickers read the same list.
            from_trac = "自动检测,中文,英语";
            TranslateSPUtils.putString(mContext, "baidufrom_tranc", "自动检测,中文,英语");
        }

        String[] split_from = from_trac.split(",");
        tv_from.setText(split_from[0]);

        String to_trac = TranslateSPUtils.getString(mContext, "baiduto_tranc");
        if (TextUtils.isEmpty(to_trac)) {
            to_trac = "中文,英语";
            TranslateSPUtils.putString(mContext, "baiduto_tranc", "中文,英语");
        }
        String[] split_to = to_trac.split(",");
        tv_to.setText(split_to[0]);
    }

    @Override
    public void initListener() {
        super.initListener();
        tv_begintran.setOnClickListener(this);
        ll_toTranc.setOnClickListener(this);
        ll_fromTranc.setOnClickListener(this);
        tv_history.setOnClickListener(this);
        iv_rever.setOnClickListener(this);
        tv_mark.setOnClickListener(this);
        voice.setOnClickListener(this);
        ll_et.setOnClickListener(this);
        first_history.setOnClickListener(this);
        save_modifid.setOnClickListener(this);
        tv_camera.setOnClickListener(this);
        tv_checkword.setOnClickListener(this);


        // Tapping the clear icon removes the icon and empties both the input and the result.
        et_search.setDrawableClickListener(new CustomEditTextView_Transtale.OnDrawableClickListener() {
            @Override
            public void onDrawableClick(View view) {
                ((EditText) view).setCompoundDrawables(null, null, null, null);
                et_search.setText("");
                tv_toTrans.setText("");

            }
        });


        // The save button is visible only while the result box has focus, which is when the user
        // can be editing the translation.
        tv_toTrans.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                if (b) {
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
            public void afterTextChanged(Editable s) {

                // Every user edit is posted as a sticky SyncTransEvent tagged "baidu" so the other
                // engines mirror the input; an edit made by getSyncData only resets the flag.
                if (!sync) {
                    EventBus.getDefault().postSticky(new SyncTransEvent(s.toString(), "baidu"));
                } else {
                    sync = false;
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera:
                checkCameraPermission();
                break;
            case R.id.first_history://跳转到翻译历史页面
                Intent history_baidu = new Intent();
                history_baidu.putExtra("type", "baidu");
                history_baidu.setClass(mContext, Trans_HistoryActivity.class);
                mContext.startActivity(history_baidu);
                break;
            // Swaps only the two labels; the stored recent-language lists change when the next
            // translation succeeds.
            case R.id.iv_rever://反转语言
                fromLanguage = tv_from.getText().toString();
                toLanguage = tv_to.getText().toString();
                tv_from.setText(toLanguage);
                tv_to.setText(fromLanguage);
                break;
            case R.id.ll_et://获取焦点弹出键盘
                et_search.setFocusable(true);
                et_search.setFocusableInTouchMode(true);
                et_search.requestFocus();
                // toggleSoftInput shows the keyboard if hidden and hides it if shown.
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.ll_fromTranc:
                // Rebuilds the recent source list from preferences, with the same default rule as
                // initFro_toLang, and hands it with the full list to the picker dialog.
                String tfrom_tranc2 = TranslateSPUtils.getString(mContext, "baidufrom_tranc");
                if (TextUtils.isEmpty(tfrom_tranc2)) {
                    tfrom_tranc2 = "自动检测,中文,英语";
                    TranslateSPUtils.putString(mContext, "baidufrom_tranc", "自动检测,中文,英语");
                }
                String[] split_from = tfrom_tranc2.split(",");

                nomalList_From.clear();

                for (int i = 0; i < split_from.length; i++) {
                    nomalList_From.add(split_from[i]);
                }
                for (int i = 0; i < nomalList_From.size(); i++) {
                    LogSuperUtil.i("Tag", "常用语言源语言" + nomalList_From.get(i));
                }

                Intent i_format = new Intent();
                TransPopBean tp_from = new TransPopBean();
                // The tag comes back in the picker's result and tells onActivityResult which label
                // to update.
                tp_from.setTag("from_tranc");
                tp_from.setName("baidu");
                tp_from.setContent(s_From);
                tp_from.setNomal_content(nomalList_From);
                i_format.putExtra("trans", tp_from);
                i_format.setClass(mContext, Trans_DialogActivity.class);
                // Request code 0 is not checked in onActivityResult; only the result code and the
                // returned tag matter there.
                startActivityForResult(i_format, 0);
                getActivity().overridePendingTransition(R.anim.activity_bottomin, 0);
                break;
            case R.id.ll_toTranc:

                // Same flow as the source picker, but for the target list, tagged "to_tranc".
                String tto_tranc2 = TranslateSPUtils.getString(mContext, "baiduto_tranc");
                if (TextUtils.isEmpty(tto_tranc2)) {
                    tto_tranc2 = "中文,英语";
                    TranslateSPUtils.putString(mContext, "baiduto_tranc", "中文,英语");
                }
                String[] split_to = tto_tranc2.split(",");

                nomalList_To.clear();

                for (int i = 0; i < split_to.length; i++) {
                    nomalList_To.add(split_to[i]);
                }

                for (int i = 0; i < nomalList_To.size(); i++) {
                    LogSuperUtil.i("Tag", "常用语言源语言" + nomalList_To.get(i));
                }

                Intent i_format1 = new Intent();
                TransPopBean tp_to = new TransPopBean();
                tp_to.setTag("to_tranc");
                tp_to.setName("baidu");
                tp_to.setContent(s_From);
                tp_to.setNomal_content(nomalList_To);
                i_format1.putExtra("trans", tp_to);
                i_format1.setClass(mContext, Trans_DialogActivity.class);
                startActivityForResult(i_format1, 0);
                getActivity().overridePendingTransition(R.anim.activity_bottomin, 0);
                break;
            case R.id.save_modifid://保存编辑之后的翻译结果
                String from = tv_from.getText().toString().trim();
                String clientid = MacUtil.getCliendid(mContext);
                String to = tv_to.getText().toString().trim();
                String fromtrans = et_search.getText().toString().trim();
                String totrans = tv_toTrans.getText().toString().trim();
                // The MD5 of the source text is sent with the server history record next to the
                // text itself.
                String md5 = MD5.md5(fromtrans);
                String modifid = "";
                // Saves only when the result box differs from the API result in ed_toTran; then
                // the record is marked modified "1" and goes to the server when logged in, or to
                // the local database when not.
                if (!ed_toTran.equals(totrans)) {

                    LogSuperUtil.i("Tag", "已经修改");

                    modifid = "1";

                    if (LoginDataUtils.isLoginState()) {
                        saveLoginHistory("bd", clientid, from, to, modifid, fromtrans, md5, totrans);
                    } else {
                        saveNoLoginHistory(modifid);
                    }

                    CommonUtil.show(mContext, "保存成功");
                } else {
                    LogSuperUtil.i("Tag", "未修改");

                }

                break;
            case R.id.tv_begintran:
                // Needs a network connection; startTrans runs first, then the global flag is set
                // and sticky events are posted so the other engine fragments translate the same
                // input.
                if (NetUtil.hasNetWork(mContext)) {//判断当前网络是否可用

                    startTrans();
                    DicApplication.startTrans = true;
                    EventBus.getDefault().postSticky(new GoogleTransEvent());
                    EventBus.getDefault().postSticky(new YoudaoTransEvent());
                } else {
                    CommonUtil.show(mContext, "网络未连接");
                }

                break;
            case R.id.tv_check_word://查词之后传递Baidu字段 进行标识

                // Marks that the word lookup started from this screen before CheckWordActivity
                // opens.
                DicApplication.whereCheckWord = "transbaidu";
                toActivity(CheckWordActivity.class);

                break;
            case R.id.tv_history:
                Intent history_baidu1 = new Intent();
                history_baidu1.putExtra("type", "baidu");
                history_baidu1.setClass(mContext, Trans_HistoryActivity.class);
                mContext.startActivity(history_baidu1);
                break;
            case R.id.tv_mark:

                // Bookmarking requires login and a non-empty source and result; the modified flag
                // is "1" when the result differs from ed_toTran, else "0".
                if (LoginDataUtils.isLoginState()) {

                    String fromtrack = tv_from.getText().toString().trim();
                    String totrack = tv_to.getText().toString().trim();
                    String fromtrans_toTrans = et_search.getText().toString().trim();
                    String totrans_toTrans = tv_toTrans.getText().toString().trim();
                    String signMd5 = MD5.md5(fromtrans_toTrans);
                    String modifid1 = "";
                    if (!TextUtils.isEmpty(fromtrans_toTrans) && !TextUtils.isEmpty(totrans_toTrans)) {

                        if (!ed_toTran.equals(totrans_toTrans)) {//判断翻译结果是否有修改
                            LogSuperUtil.i("Tag", "已经修改");
                            modifid1 = "1";
                        } else {
                            modifid1 = "0";
                            LogSuperUtil.i("Tag", "未修改");
                        }

                        if (LoginDataUtils.isLoginState()) {
                            if (!TextUtils.isEmpty(fromtrans_toTrans) && !TextUtils.isEmpty(totrans_toTrans)) {
                                saveSignHistory("bd", fromtrack, totrack, modifid1, fromtrans_toTrans, signMd5, totrans_toTrans);
                            }

                        } else {

                            saveNoLoginSignHistory(modifid1);

                            CommonUtil.show(mContext, "加入书签成功");

                        }
                    } else {
                        CommonUtil.show(mContext, "请输入正确的翻译词组");
                    }
                } else {
                    CommonUtil.show(mContext, "未登录");
                }
                break;
            case R.id.voice:
                checkVoicePermission();
                break;
        }
    }

    /**
     * Asks for camera permission; a one-time refusal shows a toast, and a permanent refusal opens
     * the settings prompt.
     */
    private void checkCameraPermission() {
        RxPermissionManager.executePermission(mActivity, Manifest.permission.CAMERA, new RxPermissionManager.RxPermissionRequestCallback() {
            @Override
            public void granted(String perm) {
                goCamera();
            }

            @Override
            public void deniedOnce(String perm) {
                Toast.makeText(mContext, "您禁止了相机的权限", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void deniedWithNeverAskAgain(String perm) {
                RxPermissionManager.showPermissionSettingDialog(mActivity);
            }
        });
    }

    /**
     * Relies on the host being MainActivity; the photo flow there handles taking the picture.
     */
    private void goCamera() {
        //弹出选择拍照框
        ((MainActivity) getActivity()).searchPhoto(2);
    }

    /**
     * Same permission flow as the camera, for audio recording before voice input.
     */
    private void checkVoicePermission() {
        RxPermissionManager.executePermission(mActivity, Manifest.permission.RECORD_AUDIO, new RxPermissionManager.RxPermissionRequestCallback() {
            @Override
            public void granted(String perm) {
                goVoice();
            }

            @Override
            public void deniedOnce(String perm) {
                Toast.makeText(mContext, "您禁止了录音机的权限", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void deniedWithNeverAskAgain(String perm) {
                RxPermissionManager.showPermissionSettingDialog(mActivity);
            }
        });
    }

    /**
     * Shows the voice dialog and inserts the recognised text at the cursor, or appends it as in
     * getEvent.
     */
    private void goVoice() {
        Trans_VoiceDialogUtil dialogUtil = new Trans_VoiceDialogUtil(mContext);
        dialogUtil.showDialog(mContext, new Trans_VoiceDialogUtil.VoiceDialogListener() {
            @Override
            public void searchClick(View searchView, String strResult) {
                if (!TextUtils.isEmpty(strResult)) {
                    int index = et_search.getSelectionStart();
                    Editable edit = et_search.getEditableText();//获取EditText的文字
                    if (index < 0 || index >= edit.length()) {
                        // Removes "。", "," and ".", and turns "，" into ":". For example, "你好，世界。"
                        // becomes "你好:世界".
                        edit.append(strResult.replace("。", "").replace("，", ":").replace(",", "").replace(".", ""));
                    } else {
                        edit.insert(index, strResult.replace("。", "").replace("，", ":").replace(",", "").replace(".", ""));//光标所在位置插入文字
                    }
                } else {
                    CommonUtil.show(mContext, "未检出字符");
                }
            }
        });
    }

    /**
     * Stores the screen size in density-independent units, for example 1080 px wide at density 3.0
     * gives 360.
     */
    private void getCurrentScreenData() {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float density = dm.density;

        screenWidth = (int) (width / density);
        screenHeight = (int) (height / density);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_CANCELED:
                Bundle bundle = data != null ? data.getExtras() : null;
                if (bundle != null) {
                    String result = bundle.getString("name");
                    String tag = bundle.getString("tag");
                    if (tag.equals("from_tranc")) {
                        tv_from.setText(result);
                    } else if (tag.equals("to_tranc")) {
                        tv_to.setText(result);
                    }

                }
                break;
            case 1:
                break;
        }
    }

    /**
     * The Handler is created with the fragment and binds to that thread's Looper, so the worker
     * thread in search() hands its result back to the UI thread here; only what == 1 is parsed.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String response = (String) msg.obj;
            if (msg.what == 1) {
                praseTransData(response);
            }
        }
    };

    /**
     * API client built in onCreate from the two constants below and used by the worker thread in
     * search().
     */
    BaiduTransApi api;
    private static final String APP_ID = "YOUR_BAIDU_APP_ID";
    private static final String SECURITY_KEY = "YOUR_BAIDU_SECURITY_KEY";

    /**
     * Parses the API JSON: the detected or confirmed language codes become label names, the
     * translated lines are joined, and history and recent languages are saved. An empty response
     * does nothing, and a JSON error shows a failure toast.
     */
    private void praseTransData(String response) {

        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // When "from" is missing, fromLanguage keeps the name startTrans read from the
                // label.
                if (jsonObject.has("from")) {
                    String from = jsonObject.getString("from");
                    fromLanguage = BaiduLanguageUtil.getLangByCode(from).getName();
                    tv_from.setText(fromLanguage);
                }

                if (jsonObject.has("to")) {
                    String to = jsonObject.getString("to");
                    toLanguage = BaiduLanguageUtil.getLangByCode(to).getName();
                    tv_to.setText(toLanguage);
                }

                if (jsonObject.has("trans_result")) {

                    JSONArray jsonArray = jsonObject.getJSONArray("trans_result");
                    // One entry per line of the input; the lines are joined again.
                    JSONObject object = jsonArray.getJSONObject(0);

                    if (object.has("dst") && object.has("src")) {
                        String dst = object.getString("dst");
                        String src = object.getString("src");
                        // Joins the remaining entries with newlines. For example, entries with dst
                        // "A" and "B" give "A\nB", and their src values are joined the same way.
                        for (int i = 1; i < jsonArray.length(); i++) {
                            dst += "\n" + jsonArray.getJSONObject(i).getString("dst");
                            src += "\n" + jsonArray.getJSONObject(i).getString("src");
                        }

                        tv_toTrans.setText(dst.toString());
                        // Keeps the unedited result so that later save or bookmark clicks can tell
                        // whether the user changed it.
                        ed_toTran = dst.toString();
                        // Moves the languages just used to the front of their stored recent lists,
                        // after the labels have been updated from the response.
                        saveCommonLang(tv_from.getText().toString(), "baidufrom_tranc");
                        saveCommonLang(tv_to.getText().toString(), "baiduto_tranc");

                        //保存历史记录
                        String src_md5 = MD5.md5(src);
                        String clientid = MacUtil.getCliendid(mContext);
                        if (LoginDataUtils.isLoginState()) {
                            // A fresh result is saved with modified "0": on the server when logged
                            // in, otherwise in the local database.
                            saveLoginHistory("bd", clientid, fromLanguage, toLanguage, "0", src, src_md5, dst);
                        } else {
                            saveNoLoginHistory("0");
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
     * Starts a translation: it marks that a translation has happened, maps the label names to API
     * codes, then asks the server for permission using the text length before calling the API.
     */
    private void startTrans() {

        SPUtil.getInstance().putBoolean("bd_isShow", true);
        first_history.setVisibility(View.GONE);
        strToTranslate = et_search.getText().toString();
        fromLanguage = tv_from.getText().toString();
        toLanguage = tv_to.getText().toString();

        tv_toTrans.setText("");
        final String from = BaiduLanguageUtil.getLangByName(fromLanguage).getCode();
        final String to = BaiduLanguageUtil.getLangByName(toLanguage).getCode();

        if (!TextUtils.isEmpty(strToTranslate)) {

            int length = strToTranslate.length();

            // The permission request carries the input length under "num", for example "5" for
            // "hello"; when not logged in, the device client id is added so the server can count
            // usage per device.
            TranslateRequestUtil.transAuthor(LoginDataUtils.isLoginState() ? JsonUtil.toJson("num", Integer.toString(length))
                    : JsonUtil.toJson("num", Integer.toString(length), "clientid", MacUtil.getCliendid(mContext)), new OkHttpUtil.MyOkHttpCallBack() {
                @Override
                public void onSucc(String response) {
                    LogSuperUtil.i("Tag", "权限验证=" + response);
                    JSONObject object = null;
                    try {
                        object = new JSONObject(response);
                        if (object.has("pass")) {
                            // Only a true "pass" starts the real API call; a "message" field is
                            // shown whether the check passed or not.
                            if (object.getBoolean("pass")) {
                                search(strToTranslate, from, to);
                            } else {
                                CommonUtil.show(mContext, "没有权限翻译此内容,请确认您的权限");
                            }
                        }
                        if (object.has("message")) {
                            CommonUtil.show(mContext, object.getString("message"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(String response) {
                    LogSuperUtil.i("Tag", "权限验证=" + response);

                }
            });

            // On the first translation the result area replaces the placeholder layout, and the
            // input area gets a minimum height.
            if (rl_trsdata.getVisibility() == View.GONE) {
                ll_et.setMinimumHeight(300);
                frameLayout.setVisibility(View.GONE);
                rl_trsdata.setVisibility(View.VISIBLE);

            }
        } else {
            CommonUtil.show(mContext, "请输入要翻译的内容");
        }
        CommonUtil.closeKeyboard(mActivity);
    }


    /**
     * The API call runs on a new thread each time; the result is delivered to mHandler as what 1,
     * so the network call stays off the UI thread.
     */
    private void search(final String strToTranslate, final String fromLanguage, final String toLanguage) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = api.getTransResult(strToTranslate, fromLanguage, toLanguage);
                LogSuperUtil.i("Tag", "result=" + result);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;

                mHandler.sendMessage(msg);

            }
        }).start();
    }


    /**
     * 保存常用语言
     * <p>
     * name0 当前选择的语言
     * key  存储的key
     */
    private void saveCommonLang(String name0, String key) {
        // Reorders the stored list so name0 comes first. With "A,B", name0 "B" gives "B,A" and "C"
        // gives "C,A,B". With "A,B,C", "C" gives "C,A,B" and "D" gives "D,A,B", dropping the
        // oldest. For any other list length name stays empty, and initFro_toLang or the pickers
        // then restore the defaults.
        String string = TranslateSPUtils.getString(mContext, key);
        String[] split = string.split(",");

        String name = "";
        if (split.length == 2) {
            String s = split[0];
            String s1 = split[1];

            String result = split[0] + "," + split[1];
            LogSuperUtil.i("Tag", "name0=" + name0);
            LogSuperUtil.i("Tag", "222=" + result);

            if (name0.equals(s)) {
                name = split[0] + "," + split[1];
            } else if (name0.equals(s1)) {
                name = split[1] + "," + split[0];
            } else {
                name = name0 + "," + split[0] + "," + split[1];
            }


        } else if (split.length == 3) {
            String s = split[0];
            String s1 = split[1];
            String s2 = split[2];
            String result = split[0] + "," + split[1] + "," + split[2];
            LogSuperUtil.i("Tag", "name0=" + name0);
            LogSuperUtil.i("Tag", "333=" + result);

            if (name0.equals(s)) {
                name = split[0] + "," + split[1] + "," + split[2];
            } else if (name0.equals(s1)) {
                name = split[1] + "," + split[0] + "," + split[2];
            } else if (name0.equals(s2)) {
                name = split[2] + "," + split[0] + "," + split[1];
            } else {
                name = name0 + "," + split[0] + "," + split[1];
            }


        }
        LogSuperUtil.i("Tag", "存储常用语言" + key);
        TranslateSPUtils.putString(mContext, key, name);

    }


    /**
     * Sends the history record to the server; the outcome is only logged.
     */
    private void saveLoginHistory(String bd, String clientid, String from, String to, final String modifid, String fromtrans, String currentCon, String totrans) {
        TranslateRequestUtil.insertCommonLangHistory(bd, clientid, from, to, modifid, fromtrans, currentCon, totrans, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String response) {
                LogSuperUtil.i("Tag", "翻译保存成功" + response);
            }

            @Override
            public void onFail(String response) {
                LogSuperUtil.i("Tag", "翻译保存失败" + response);
            }
        });

    }


    /**
     * Used when not logged in: builds a history record from the current widgets with today's date
     * and the given modified flag, and writes it to the local database.
     */
    private void saveNoLoginHistory(String modifid) {

        String fromlang = tv_from.getText().toString();//源语言
        String toLang = tv_to.getText().toString();//目的语言

        String trans = et_search.getText().toString();//源语种翻译
        String totrans_ = tv_toTrans.getText().toString();//目的语种翻译

        String currentDate = DateUtil.getCurrDayAsFormat1();

        TransHistoryBean bean2 = new TransHistoryBean();

        bean2.fromLanguage = fromlang;
        bean2.fromTrans = trans;
        bean2.toLanguage = toLang;
        bean2.toTrans = totrans_;
        bean2.type = "baidu";
        bean2.time = currentDate;
        bean2.delid = "";
        bean2.modified = modifid;
        TransHistoryContentDBDao transHistoryContentDBDao = new TransHistoryContentDBDao(mContext);
        transHistoryContentDBDao.updateTransHistoryContentBean(bean2);

        // For an unedited record ("0"), the client id and source text are also reported to the
        // server; edited saves skip this.
        if (modifid.equals("0")) {

            String clientid2 = MacUtil.getCliendid(mContext);

            TranslateRequestUtil.savenologinHistoryAuthor(clientid2, trans, new OkHttpUtil.MyOkHttpCallBack() {
                @Override
                public void onSucc(String response) {
                    LogSuperUtil.i("Tag", "保存没有登录翻译的内容权限" + response);
                }

                @Override
                public void onFail(String response) {

                }
            });
        }


    }

    /**
     * Same record as saveNoLoginHistory, written to the local bookmark table and without the
     * server report.
     */
    private void saveNoLoginSignHistory(String modify) {
        String fromlang = tv_from.getText().toString();//源语言
        String toLang = tv_to.getText().toString();//目的语言

        String trans = et_search.getText().toString();//源语种翻译
        String totrans_ = tv_toTrans.getText().toString();//目的语种翻译
        String currentDate = DateUtil.getCurrDayAsFormat1();

        TransHistoryBean bean2 = new TransHistoryBean();

        bean2.fromLanguage = fromlang;
        bean2.fromTrans = trans;
        bean2.toLanguage = toLang;
        bean2.toTrans = totrans_;
        bean2.type = "baidu";
        bean2.time = currentDate;
        bean2.delid = "";
        bean2.modified = modify;
        TransHistorySignDBDao transHistorySignDBDao = new TransHistorySignDBDao(mContext);
        transHistorySignDBDao.updateTransHistoryContentBean(bean2);
    }

    /**
     * 保存加入书签的翻译结果
     * <p>
     * bd                 翻译引擎标识
     * fromtrack          源语言
     * totrack            目标语言
     * modifid1           是否修改过翻译结果
     * fromtrans_toTrans  原文
     * currentCon2        原文的MD5
     * totrans_toTrans    译文
     */
    private void saveSignHistory(String bd, String fromtrack, String totrack, String modifid1, String fromtrans_toTrans, String currentCon2, String totrans_toTrans) {
        // A success toast appears only after the server confirms the bookmark; a failure is only
        // logged.
        TranslateRequestUtil.insertSignLangHistory(bd, fromtrack, totrack, modifid1, fromtrans_toTrans, currentCon2, totrans_toTrans, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String response) {
                LogSuperUtil.i("Tag", "加入书签成功" + response);
                CommonUtil.show(mContext, "加入书签成功");
            }

            @Override
            public void onFail(String response) {
                LogSuperUtil.i("Tag", "加入书签失败" + response);
            }
        });


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending translation result so praseTransData does not run after the fragment
        // is destroyed, then stops receiving events.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }
}
