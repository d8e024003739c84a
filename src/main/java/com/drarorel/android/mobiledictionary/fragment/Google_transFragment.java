/*
 * Runs one translation tab. Text reaches the input box by typing, from the check-word screen, the
 * camera, voice input, or sync events from other tabs. Starting a translation first asks a server
 * whether the text may be translated; only a "pass" of true leads to the translate GET request.
 * The parsed result fills an editable output box. The result, and later user edits or bookmarks,
 * are saved to the server when logged in, or to local database tables when not. Language choices
 * come back from a picker activity, and each successful translation moves the used names to the
 * front of comma-separated lists in translate preferences. The fragment registers on EventBus in
 * initData and unregisters in onDestroyView, and a shared sync flag keeps text from being echoed
 * back to the tab it came from.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.drarorel.android.mobiledictionary.event.CameraGoogleTransEvent;
import com.drarorel.android.mobiledictionary.event.GetTransCheckWordEvent;
import com.drarorel.android.mobiledictionary.event.GoogleTransEvent;
import com.drarorel.android.mobiledictionary.event.LoginEvent;
import com.drarorel.android.mobiledictionary.event.SyncTransEvent;
import com.drarorel.android.mobiledictionary.event.YoudaoTransEvent;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.DateUtil;
import com.drarorel.android.mobiledictionary.util.GoogleLanguageUtil;
import com.drarorel.android.mobiledictionary.util.JsonUtil;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.LoginDataUtils;
import com.drarorel.android.mobiledictionary.util.MD5;
import com.drarorel.android.mobiledictionary.util.MacUtil;
import com.drarorel.android.mobiledictionary.util.NetUtil;
import com.drarorel.android.mobiledictionary.util.PermissionUtil;
import com.drarorel.android.mobiledictionary.util.SPUtil;
import com.drarorel.android.mobiledictionary.util.Trans_VoiceDialogUtil;
import com.drarorel.android.mobiledictionary.util.TranslateSPUtils;
import com.drarorel.android.mobiledictionary.view.CustomEditTextView_Transtale;
import com.tbruyelle.rxpermissions.RxPermissionManager;
import com.yanzhenjie.permission.AndPermission;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for one translation tab; views are bound in initView, listeners in initListener, and
 * language labels in tv_from and tv_to feed each request.
 */
public class Google_transFragment extends BaseFragment implements View.OnClickListener {

    private TextView voice;

    private TextView save_modifid;
    private EditText tv_toTrans;
    private ImageView iv_rever;

    /**
     * Field is only declared here; onClick's tv_mark case uses a local variable with the same
     * name.
     */
    private String fromTrans;
    private String toTrans;
    private TextView tv_from;
    private TextView tv_to;
    private TextView tv_mark;
    /**
     * fromLanguage and toLanguage are scratch copies of the two labels, overwritten by startTrans
     * and by the swap button.
     */
    private String fromLanguage;
    private String toLanguage;
    /**
     * Translation text as last returned by search; save_modifid and tv_mark compare the output box
     * against it to tell whether the user edited the result.
     */
    private String ed_toTran="";
    /**
     * Set true just before text from another tab is written into et_search, so the text watcher
     * skips rebroadcasting that one change and then resets the flag.
     */
    private boolean sync = false;

    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    private TextView tv_camera;
    private FrameLayout frameLayout;

    private Context mContext;
    /**
     * Rebuilt from preferences each time a picker opens; holds the most-recently-used target
     * languages, most recent first.
     */
    private ArrayList<String> nomalList_To;
    private ArrayList<String> nomalList_From;

    private String strToTranslate;
    private CustomEditTextView_Transtale et_search;
    private TextView tv_checkword;
    /**
     * Full list of language names offered by both pickers, with the auto-detect entry first; each
     * name must be one GoogleLanguageUtil.getLangByName can resolve, or startTrans cannot get a
     * code.
     */
    private ArrayList<String> s_From;
    private TextView first_history;
    private RelativeLayout rl_trsdata;
    private LinearLayout ll_et;
    private LinearLayout ll_fromTranc;
    private LinearLayout ll_toTranc;
    private TextView tv_history;
    private TextView tv_begintran;

    private String contenthash;
    private int screenWidth;
    private int screenHeight;
    private View view;

    /**
     * Static, so the value is shared by every instance of this fragment in the process; it mirrors
     * the "gg_isShow" preference.
     */
    private static boolean isShow = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are inflated, and preferences and services are read, through mContext, so it must
        // be set here before initView runs.
        mContext = mActivity;
    }

    @Override
    public View initView() {

       View view = View.inflate(mContext, R.layout.fragment_google, null);
        tv_camera = (TextView) view.findViewById(R.id.camera);
        frameLayout = (FrameLayout) view.findViewById(R.id.framelayout_google);
        tv_checkword = (TextView) view.findViewById(R.id.tv_check_word);
        ll_fromTranc = (LinearLayout) view.findViewById(R.id.ll_fromTranc);
        ll_toTranc = (LinearLayout) view.findViewById(R.id.ll_toTranc);
        rl_trsdata = (RelativeLayout) view.findViewById(R.id.rl_trsdata);
        ll_et = (LinearLayout) view.findViewById(R.id.ll_et);
        et_search = (CustomEditTextView_Transtale) view.findViewById(R.id.et_search);
        tv_begintran = (TextView) view.findViewById(R.id.tv_begintran);
        tv_history = (TextView) view.findViewById(R.id.tv_history);
        iv_rever = (ImageView) view.findViewById(R.id.iv_rever);
        tv_from = (TextView) view.findViewById(R.id.tv_from);
        tv_to = (TextView) view.findViewById(R.id.tv_to);
        tv_mark = (TextView) view.findViewById(R.id.tv_mark);
        tv_toTrans = (EditText) view.findViewById(R.id.tv_toTrans);
        save_modifid = (TextView) view.findViewById(R.id.save_modifid);
        voice = (TextView) view.findViewById(R.id.voice);
        first_history = (TextView) view.findViewById(R.id.first_history);

        // Together with the unlimited max-lines call below, this lets long input wrap onto as many
        // lines as it needs instead of scrolling sideways.
        et_search.setHorizontallyScrolling(false);
        et_search.setMaxLines(Integer.MAX_VALUE);

        // The stored flag decides on creation whether the result area is shown and the first-use
        // history link hidden. startTrans writes the same "gg_isShow" key.
        isShow = SPUtil.getInstance().getBoolean("gg_isShow");
        if (isShow) {
            rl_trsdata.setVisibility(View.VISIBLE);
            first_history.setVisibility(View.GONE);
        }

        // Needs tv_from and tv_to bound above, since it writes the first stored name into each.
        initFro_toLang();

        nomalList_To = new ArrayList<>();
        nomalList_From = new ArrayList<>();

        s_From = new ArrayList<>();
        s_From.add("自动检测");
        s_From.add("中文");
        s_From.add("英语");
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
     * Sticky, so a check-word result posted before this fragment registered is still delivered
     * once registration happens.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void getEvent(GetTransCheckWordEvent getTransCheckWordEvent) {
        //查词内容传到翻译
        String from= getTransCheckWordEvent.from;
        // Only events marked for this tab are taken; the other tabs receive the same sticky event
        // and act on their own tags.
        if(from.equals("google")){
            String message = getTransCheckWordEvent.message;
            // Cleared so the insertion below fires the text watcher's broadcast and the other tabs
            // receive the new text.
            sync = false;
            int index = et_search.getSelectionStart();
            Editable editable = et_search.getEditableText();
            // Inserts at the cursor, or appends when there is no valid cursor. With "abc" and the
            // cursor at 1, inserting "X" gives "aXbc"; a cursor at 3 equals the length, so the
            // text is appended, with the same result.
            if (index < 0 || index >= editable.length()) {
                editable.append(message);
            } else {
                editable.insert(index, message);
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void getTrans(GoogleTransEvent googleTransEvent) {
        // The shared flag is set by whichever tab's start button was pressed, so this tab
        // translates in step with it when the event arrives.
        if(DicApplication.startTrans){
            startTrans();
        }

    }

    @Override
    public void initData() {
        super.initData();
        // Registering delivers the latest sticky event of each subscribed type at once, so a
        // pending sync or check-word text is applied right away.
        EventBus.getDefault().register(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void onEvent(LoginEvent loginEvent) {
        // Login changes may change the stored language lists, so the labels are reloaded from
        // preferences.
        initFro_toLang();
    }

    /**
     * No threadMode is given, so this handler runs on the thread that posted the event.
     */
    @Subscribe(sticky = true)
    public void getTransWord(CameraGoogleTransEvent cameraGoogleTransEvent) {
        String message = cameraGoogleTransEvent.message;
        // Empty camera results are ignored; anything else is inserted at the cursor in the same
        // way as the check-word text.
        if (!message.isEmpty()) {
            sync = false;
            int index = et_search.getSelectionStart();
            Editable editable = et_search.getEditableText();
            if (index < 0 || index >= editable.length()) {
                editable.append(message);
            } else {
                editable.insert(index, message);
            }
        }
    }



    /**
     * Receives input typed in another tab; runs on the posting thread like the camera handler.
     */
    @Subscribe(sticky = true)
    public void getSyncData(SyncTransEvent syncDataEvent) {
        String message = syncDataEvent.message;
        String from= syncDataEvent.from;
        // Skips empty text and text this tab posted itself, so clearing another tab never clears
        // this one and this tab never reacts to its own broadcast.
        if (!message.isEmpty()&&!from.equals("google")) {
            // Raised before setText so the resulting afterTextChanged call does not post the text
            // back out.
            sync = true;
            et_search.setText(message);
            // Moves the cursor to the end so later insertions from voice or camera land after the
            // synced text.
            et_search.setSelection(et_search.getText().toString().length());
        }
    }

    /**
     * Shows the first entry of each stored most-recently-used list, writing the defaults first
     * when a list is missing or empty.
     */
    private void initFro_toLang() {

        String gff_tranc = TranslateSPUtils.getString(mContext, "googlefrom_tranc");
        if (TextUtils.isEmpty(gff_tranc)) {
            // Default source list starts with auto-detect, so a fresh install translates from a
            // detected language.
            gff_tranc = "自动检测,中文,英语";
            TranslateSPUtils.putString(mContext, "googlefrom_tranc", gff_tranc);
        }
        String[] gfrom_arry = gff_tranc.split(",");
        tv_from.setText(gfrom_arry[0]);

        String gto_tranc = TranslateSPUtils.getString(mContext, "googleto_tranc");
        if (TextUtils.isEmpty(gto_tranc)) {
            gto_tranc = "中文,英语";
            TranslateSPUtils.putString(mContext, "googleto_tranc", gto_tranc);
        }
        String[] gto_arr = gto_tranc.split(",");
        tv_to.setText(gto_arr[0]);


    }




    /**
     * When the input is empty, the output box is cleared so a stale translation is not left
     * showing after the fragment returns to view.
     */
    @Override
    public void onStart() {
        super.onStart();
        LogSuperUtil.i("Tag","onStart");
        String message =  et_search.getText().toString();
        if(message.isEmpty()){
            tv_toTrans.setText("");
        }
    }

    @Override
    public void initListener() {
        super.initListener();

        tv_begintran.setOnClickListener(this);
        ll_toTranc.setOnClickListener(this);
        ll_fromTranc.setOnClickListener(this);
        tv_history.setOnClickListener(this);
        tv_mark.setOnClickListener(this);
        ll_et.setOnClickListener(this);
        voice.setOnClickListener(this);
        save_modifid.setOnClickListener(this);
        iv_rever.setOnClickListener(this);
        tv_camera.setOnClickListener(this);
        tv_checkword.setOnClickListener(this);
        first_history.setOnClickListener(this);

        // Tapping the clear icon empties both boxes; the emptied input still passes through the
        // text watcher, but this class's getSyncData ignores empty messages.
        et_search.setDrawableClickListener(new CustomEditTextView_Transtale.OnDrawableClickListener() {

            @Override
            public void onDrawableClick(View target) {
                EditText editText = (EditText) target;
                editText.setCompoundDrawables(null, null, null, null);
                et_search.setText("");
                tv_toTrans.setText("");
            }
        });

        // The save button is visible only while the output box has focus, that is, while the user
        // can be editing the translation.
        tv_toTrans.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    save_modifid.setVisibility(View.VISIBLE);
                }else{
                    save_modifid.setVisibility(View.GONE);
                }
            }
        });

        // 监听内容变化
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Broadcasts every local change, including programmatic inserts, as a sticky event
                // tagged with this tab; a change caused by a sync only resets the flag, which
                // stops two tabs from bouncing the same text back and forth.
                if (!sync)
                    EventBus.getDefault().postSticky(new SyncTransEvent(editable.toString(),"google"));
                else
                    sync = false;
            }
        });



    }


    /**
     * Builds the GET URL for the translate endpoint. The input is URL-encoded after "q=", which
     * is the last parameter. dt=t asks for translated text only, and ie/oe set UTF-8 for input
     * and output.
     */
    public String translateString(String inputString, String from_Lan, String to_lan) {
        // Parameters are added in a fixed order ending with q, so the encoded text is always the
        // final query value.
        String googleTransUrl = "http://translate.google.cn/translate_a/single?client=gtx&sl=";
        googleTransUrl += from_Lan;
        googleTransUrl += "&tl=";
        googleTransUrl += to_lan;
        googleTransUrl += "&dt=t";
        googleTransUrl += "&ie=UTF-8&oe=UTF-8";
        googleTransUrl += "&q=";
        try {
            // UTF-8 support is required of every Java platform, so in practice the fallback below,
            // which appends the raw text, is not reached.
            googleTransUrl += URLEncoder.encode(inputString, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            googleTransUrl += inputString;
        }
        LogSuperUtil.i("Tag", "googleTransUrl=" + googleTransUrl);
        return googleTransUrl;
    }


    @Override
    public void onClick(View view) {
        // Built only by the history and picker cases; other cases leave it null.
        Intent intent = null;
        switch (view.getId()) {
            //查词
            case R.id.tv_check_word:
                // Tells the check-word screen which tab opened it, so its result comes back as a
                // GetTransCheckWordEvent tagged for this tab.
                DicApplication.whereCheckWord="transgoogle";
                toActivity(CheckWordActivity.class);

                break;
            //拍照
            case R.id.camera:
                checkCameraPermission();
                break;
            //语音
            case R.id.voice:
                checkVoicePermission();
                break;
            case R.id.tv_begintran:
                // Nothing is translated and no other tab is triggered when there is no network.
                if (!NetUtil.hasNetWork(mContext)) {
                    CommonUtil.show(mContext, "网络未连接");
                } else {
                    startTrans();
                    // The flag and the two sticky events let the sibling tabs, whose
                    // getTrans-style handlers read the same flag, translate the same text too.
                    DicApplication.startTrans=true;
                    EventBus.getDefault().postSticky(new BaiduTransEvent());
                    EventBus.getDefault().postSticky(new YoudaoTransEvent());
                }
                break;
            //翻译历史
            case R.id.tv_history:
                intent = new Intent();
                intent.putExtra("type", "google");
                intent.setClass(mContext, Trans_HistoryActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.first_history:
                intent = new Intent();
                intent.putExtra("type", "google");
                intent.setClass(mContext, Trans_HistoryActivity.class);
                mContext.startActivity(intent);
                break;
            // Tapping anywhere in the input area makes the box focusable, focuses it, and toggles
            // the soft keyboard.
            case R.id.ll_et:
                et_search.setFocusable(true);
                et_search.setFocusableInTouchMode(true);
                et_search.requestFocus();

                // 得到InputMethodManager的实例
                InputMethodManager imm =
                        (InputMethodManager) mActivity.getSystemService(
                                android.content.Context.INPUT_METHOD_SERVICE);

                        imm. toggleSoftInput(0,  InputMethodManager.HIDE_NOT_ALWAYS);


                break;
            //语言互换
            case R.id.iv_rever:
                // Swaps only the labels; the stored language lists change only after a successful
                // translation.
                fromLanguage = tv_from.getText().toString();
                toLanguage = tv_to.getText().toString();
                tv_from.setText(toLanguage);
                tv_to.setText(fromLanguage);
                break;
            //语言选择
            case R.id.ll_fromTranc:
                // Same fallback as in initFro_toLang, so the picker always has at least the
                // default common languages to show.
                String googlefrom_tranc = TranslateSPUtils.getString(mContext, "googlefrom_tranc");
                if (TextUtils.isEmpty(googlefrom_tranc)) {
                    googlefrom_tranc = "自动检测,中文,英语";
                    TranslateSPUtils.putString(mContext, "googlefrom_tranc", googlefrom_tranc);
                }
                String[] gfrom_arry = googlefrom_tranc.split(",");
                // Cleared first so repeated opens do not pile up duplicate entries.
                nomalList_From.clear();
                for (int i = 0; i < gfrom_arry.length; i++) {
                    nomalList_From.add(gfrom_arry[i]);
                }
                for (int i = 0; i < nomalList_From.size(); i++) {
                    LogSuperUtil.i("Tag", "常用语言源语言" + nomalList_From.get(i));
                }
                intent = new Intent();
                TransPopBean transPopBean = new TransPopBean();
                // The tag travels to the picker and back in the result extras; onActivityResult
                // uses it to decide which label to update.
                transPopBean.setTag("from_tranc");
                transPopBean.setName("google");
                // The target picker below also receives s_From, so auto-detect is offered as a
                // target language as well.
                transPopBean.setContent(s_From);
                transPopBean.setNomal_content(nomalList_From);
                intent.putExtra("trans", transPopBean);
                intent.setClass(mContext, Trans_DialogActivity.class);
                // Request code 0 is shared by both pickers; onActivityResult tells them apart by
                // the returned tag, not by the code.
                startActivityForResult(intent, 0);

                // Called right after starting the picker so it slides in from the bottom in place
                // of the default transition.
                getActivity().overridePendingTransition(R.anim.activity_bottomin, 0);
                break;
            case R.id.ll_toTranc:
                String googleto_tranc = TranslateSPUtils.getString(mContext, "googleto_tranc");
                if (TextUtils.isEmpty(googleto_tranc)) {
                    googleto_tranc = "中文,英语";
                    TranslateSPUtils.putString(mContext, "googleto_tranc", googleto_tranc);
                }
                String[] gto_arry = googleto_tranc.split(",");
                nomalList_To.clear();
                for (int i = 0; i < gto_arry.length; i++) {
                    nomalList_To.add(gto_arry[i]);
                }
                for (int i = 0; i < nomalList_To.size(); i++) {
                    LogSuperUtil.i("Tag", "常用语言源语言" + nomalList_To.get(i));
                }
                intent = new Intent();
                TransPopBean transPopBean_to = new TransPopBean();
                transPopBean_to.setTag("to_tranc");
                transPopBean_to.setName("google");
                transPopBean_to.setContent(s_From);
                transPopBean_to.setNomal_content(nomalList_To);
                intent.putExtra("trans", transPopBean_to);
                intent.setClass(mContext, Trans_DialogActivity.class);
                startActivityForResult(intent, 0);

                getActivity().overridePendingTransition(R.anim.activity_bottomin, 0);

                break;
            // Saves a user-edited translation. Nothing is stored unless the output now differs
            // from the text search last returned; saved entries carry modified "1".
            case R.id.save_modifid:

                String from_Language = tv_from.getText().toString().trim();
                String clientId = MacUtil.getCliendid(mContext);
                String to_Language = tv_to.getText().toString().trim();
                String from_tra = et_search.getText().toString().trim();
                String to_tra = tv_toTrans.getText().toString().trim();

                // The hash is over the trimmed source text and is sent with the record when logged
                // in.
                String md5 = MD5.md5(from_tra);

                if(!ed_toTran.equals(to_tra)){
                    LogSuperUtil.i("Tag", "已经修改" );
                    if (LoginDataUtils.isLoginState()) {
                        //保存已经翻译的到历史记录
                        saveLoginHistory("gg",clientId,from_Language,to_Language,"1",from_tra,md5,to_tra);
                        CommonUtil.show(mContext, "保存成功");
                    } else {
                        // Reads the labels and both boxes directly, so it stores what is on screen
                        // at this moment.
                        saveNoLoginHistory("1");

                        CommonUtil.show(mContext, "保存成功");


                    }
                }else{
                    LogSuperUtil.i("Tag", "未修改" );
                }


                break;
            //书签收藏
            case R.id.tv_mark:
                // Bookmarking needs a login and both boxes filled; modified is "1" when the output
                // differs from the last fetched translation, otherwise "0".
                String modified = "";
                String b_fromLanguage = tv_from.getText().toString().trim();
                String b_toLanguage = tv_to.getText().toString().trim();
                String fromTrans = et_search.getText().toString().trim();
                String toTrans = tv_toTrans.getText().toString().trim();
                String b_p_md5 = MD5.md5(fromTrans);

                if (LoginDataUtils.isLoginState()) {
                    if (!TextUtils.isEmpty(fromTrans) && !TextUtils.isEmpty(toTrans)) {
                        if(!ed_toTran.equals(toTrans)){
                            LogSuperUtil.i("Tag", "已经修改" );
                            modified="1";
                        }else{
                            modified="0";
                            LogSuperUtil.i("Tag", "未修改" );
                        }

                        if (LoginDataUtils.isLoginState()) {
                            if (!TextUtils.isEmpty(fromTrans) && !TextUtils.isEmpty(toTrans)) {
                                // The success toast for this path is shown only from
                                // saveSignHistory's callback, after the server replies.
                                saveSignHistory("gg",b_fromLanguage,b_toLanguage, modified, fromTrans, b_p_md5, toTrans);

                            }
                        }else{
                            saveNoLoginSignHistory(modified);

                            CommonUtil.show(mContext, "加入书签成功");
                        }


                    } else {
                        CommonUtil.show(mContext, "请输入正确的翻译词组");

                    }
                }else{
                    CommonUtil.show(mContext, "未登录");
                }
                break;


        }
    }

    /*
     * 开始翻译
     * */
    private void startTrans() {
        // Persisted before validation, so even an empty attempt marks the result area to be shown
        // on the next initView.
        SPUtil.getInstance().putBoolean("gg_isShow", true);
        strToTranslate = et_search.getText().toString();
        fromLanguage = tv_from.getText().toString();
        toLanguage = tv_to.getText().toString();
        // Cleared before any request so a failed or refused request does not leave the previous
        // translation visible.
        tv_toTrans.setText("");
        first_history.setVisibility(View.GONE);
        // Label names are mapped to request codes here, before the empty-text check, so both
        // labels must hold names known to GoogleLanguageUtil.
        String from = GoogleLanguageUtil.getLangByName(fromLanguage).getCode();
        String to = GoogleLanguageUtil.getLangByName(toLanguage).getCode();

        if (!TextUtils.isEmpty(strToTranslate)) {

            // The server is told only the character count; for "hello" the request carries num
            // "5". Logged-out requests also send the client id.
            int strLength = strToTranslate.length();
            String str_num = Integer.toString(strLength);
            //执行授权模块
            TranslateRequestUtil.transAuthor(LoginDataUtils.isLoginState()
                    ? JsonUtil.toJson("num", str_num)
                    : JsonUtil.toJson("num", str_num,"clientid",MacUtil.getCliendid(mContext)),
                    new OkHttpUtil.MyOkHttpCallBack() {
                @Override
                public void onSucc(String result) {
                    LogSuperUtil.i("Tag", "权限验证=" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if(jsonObject.has("pass")){

                            boolean pass = jsonObject.getBoolean("pass");
                            if(pass == true){
                                // Reads strToTranslate when the response arrives, so a second
                                // startTrans before then changes which text is sent; the codes are
                                // the ones captured by this call.
                                search(strToTranslate,from,to);
                            }else{
                                CommonUtil.show(mContext,"没有权限翻译此内容,请确认您的权限");
                            }
                        }
                        // Any server message is shown as a toast whether or not pass was true, and
                        // after the pass branch.
                        if(jsonObject.has("message")){
                            String message=jsonObject.getString("message");
                            CommonUtil.show(mContext, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFail(String errorMsg) {
                    LogSuperUtil.i("Tag", "权限验证=" + errorMsg);
                }
            });
            // Expands the layout the first time a translation runs: the input gets a 300-pixel
            // minimum height, the other frame is hidden and the result area shown, whatever the
            // authorization reply turns out to be.
            if (rl_trsdata.getVisibility() == View.GONE) {
                ll_et.setMinimumHeight(300);
                frameLayout.setVisibility(View.GONE);

                rl_trsdata.setVisibility(View.VISIBLE);

            }
        } else {
            CommonUtil.show(mContext, "请输入要翻译的内容");

        }
        // Runs on every path, including the empty-input warning, so the keyboard never covers the
        // toast or result.
        closeKeyboard();
    }

    /*
     * 拍照
     * */
    private void checkCameraPermission() {
        // Three outcomes: granted opens the camera, a single denial shows a toast, and a permanent
        // denial opens the settings dialog so the user can grant it there.
        RxPermissionManager.executePermission(mActivity,
                Manifest.permission.CAMERA,
                new RxPermissionManager.RxPermissionRequestCallback() {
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

    private void goCamera() {
        ((MainActivity) getActivity()).searchPhoto(1);
    }


    /*
     * 语音权限
     * */
    private void checkVoicePermission() {
        // Voice input starts only after RECORD_AUDIO is granted at runtime; on denial a toast is
        // shown and PermissionUtil is given the denied permissions.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.RECORD_AUDIO)
                .onGranted(permissions -> {
                    goVoice();
                })
                .onDenied(permissions -> {
                            CommonUtil.show(mContext, "打开权限失败");
                            PermissionUtil.hasAlwaysDenied(mContext,permissions);
                        }

                )
                .start();
    }

    /*
     * 语音
     * */
    private void goVoice() {

        Trans_VoiceDialogUtil mvoiceDialogUtil = new Trans_VoiceDialogUtil(mContext);
        mvoiceDialogUtil.showDialog(mContext, new Trans_VoiceDialogUtil.VoiceDialogListener() {
            @Override
            public void searchClick(View view, String result) {
                // Empty recognition results only show a toast and change nothing.
                if(!TextUtils.isEmpty(result)){

                    int index = et_search.getSelectionStart();
                    Editable editable = et_search.getEditableText();
                    if (index < 0 || index >= editable.length()) {
                        // Removes full stops and ASCII periods and commas, and turns full-width
                        // commas into colons, before inserting at the cursor by the same rule as
                        // the event handlers.
                        editable.append(result.replace("。","").replace("，",":").replace(",","").replace(".",""));
                    } else {
                        editable.insert(index, result.replace("。","").replace("，",":").replace(",","").replace(".",""));
                    }
                }else {
                    CommonUtil.show(mContext,"未检出字符");
                }
            }

        });

    }

    /**
     * Stores the screen size in dp: a 1080-pixel width at density 3.0 gives 360.
     */
    private void getCurrentScreenData() {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(android.content.Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        float density = metrics.density;

        screenWidth = (int) (width / density);// 屏幕宽度(dp)
        screenHeight = (int) (height / density);// 屏幕高度(dp)
    }


    // 接收到跳转之后要做的操作  语言名称回传
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts a picker result only with RESULT_CANCELED and non-null extras; other result
        // codes are ignored, and the request code is not checked.
        if (resultCode == Activity.RESULT_CANCELED && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // 接受Result
                String languageName = bundle.getString("name");
                // 接受tag
                String tag = bundle.getString("tag");
                // The tag is the one set on the TransPopBean when the picker was opened, so
                // "from_tranc" updates the source label and "to_tranc" the target label.
                if (tag.equals("from_tranc")) {
                    tv_from.setText(languageName);
                } else if (tag.equals("to_tranc")) {
                    tv_to.setText(languageName);
                }
            }

        }
    }




    //关闭键盘事件
    private void closeKeyboard() {
        // peekDecorView returns null when the window has no decor view yet, and in that case there
        // is no keyboard to hide.
        View view = mActivity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) mActivity.getSystemService(mContext.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /*
     * 谷歌检测语言，翻译
     * */
    private void search(String sourceText, String from,String to) {
        // The URL carries the language codes captured by startTrans, not the labels as they are
        // when the response arrives.
        String google_url = translateString(sourceText, from, to);
        TranslateRequestUtil.getGoogle_Trans(google_url, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                // sourceLangName ends up as the detected language's name, the "中文" fallback, or
                // the current source label, and it is what gets saved and shown.
                String sourceLangName = null;
                String detectedSource="";
                String toTrans = null;
                LogSuperUtil.i("trans", "translate1=" + result);
                JSONArray array = null;
                JSONArray sentences = null;
                String text="";
                try {
                    // Expected response shape, as in the sample below: element 0 holds the
                    // translated segments, element 2 holds the detected source language code. Each
                    // segment is [translation, original, ...]; the segments are joined in order.
                    array = new JSONArray(result);
                    //[[["61","我爱你","","I love you"]],,"zh-CN"]
                    detectedSource=array.get(2).toString();
                    // Starts from an empty string so segments can be joined; two segments ["Hi
                    // ","你好"] and ["there","那里"] give "Hi there" as the translation and "你好那里" as
                    // the original.
                    toTrans = "";
                    for (int i = 0; i < array.getJSONArray(0).length(); i++) {
                        sentences=array.getJSONArray(0).getJSONArray(i);
                        toTrans += sentences.getString(0);
                        text += sentences.getString(1);
                    }

                    LogSuperUtil.i("Tag", "toTrans" + toTrans);
                    // A detected code unknown to GoogleLanguageUtil falls back to "中文"; with no
                    // detected code, the current source label is kept.
                    if (!TextUtils.isEmpty(detectedSource)) {
                        if (GoogleLanguageUtil.getLangByCode(detectedSource) == null) {
                            sourceLangName = "中文";
                        } else {
                            sourceLangName = GoogleLanguageUtil.getLangByCode(detectedSource).getName();
                        }
                    } else {
                        sourceLangName = tv_from.getText().toString();
                    }

                    // An empty translation means the text could not be translated, so nothing is
                    // shown, saved or reordered.
                    if (!TextUtils.isEmpty(toTrans)) {

                        tv_toTrans.setText(toTrans.toString());


                        // Replaces an auto-detect label with the detected language's name, so that
                        // name, not auto-detect, moves to the front of the source list.
                        tv_from.setText(sourceLangName);

                        // Both stored lists are reordered only after a successful translation,
                        // using the names now on screen.
                        String name0 = tv_from.getText().toString();
                        saveCommonLang(name0,"googlefrom_tranc");
                        String name1 = tv_to.getText().toString();
                        saveCommonLang(name1,"googleto_tranc");

                        String clientId = MacUtil.getCliendid(mContext);

                        // Baseline for the edit check in save_modifid and tv_mark; a later edit to
                        // the output box makes the two differ.
                        ed_toTran = toTrans.toString();
                        String to_name = tv_to.getText().toString();

                        // The hash is over the original text as returned in the response segments,
                        // which may differ from the typed input in spacing.
                        String md5 = MD5.md5(text);
                        LogSuperUtil.i("Tag", "md5=" + md5);
                        // A fresh translation is saved with modified "0"; the logged-out path
                        // reads the labels and boxes, which were already updated above.
                        if (LoginDataUtils.isLoginState()) {
                            //保存已经翻译的到历史记录
                            saveLoginHistory("gg",clientId,sourceLangName,to_name,"0",text,md5,toTrans);
                        } else {
                            saveNoLoginHistory("0");


                        }

                    } else {
                        CommonUtil.show(mContext, "无法翻译此语言，请选泽正确的语种");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that does not match the expected array shape ends here, after any
                    // earlier steps already applied.
                    CommonUtil.show(mContext, "翻译失败");
                }
            }

            @Override
            public void onFail(String errorMsg) {

                LogSuperUtil.i("Tag", "translate0=" + errorMsg);

            }
        });

    }
    /*
     * 存储常用语言
     * */
    private void saveCommonLang(String name0,String tag) {
        // Moves name0 to the front of the stored list. With "自动检测,中文,英语" and name0 "英语", the
        // result is "英语,自动检测,中文"; a name not in the list is put in front and the last entry
        // dropped.
        String from_tranc = TranslateSPUtils.getString(mContext,tag);
        String name1 = "";
        String langs = "";

        String[] from_arry = from_tranc.split(",");
        // A two-entry list grows to three when a new name arrives; "中文,英语" with "日语" becomes
        // "日语,中文,英语".
        if (from_arry.length == 2) {
            name1 = from_arry[0];
            String name2 = from_arry[1];
            from_tranc = name1 + "," + name2;
            LogSuperUtil.i("Tag", "name0=" + name0);
            LogSuperUtil.i("Tag", "222=" + from_tranc);
            if (name0.equals(name1)) {
                langs = name1 + "," + name2;
            } else if (name0.equals(name2)) {
                langs = name2 + "," + name1;
            } else {
                langs = name0 + "," + name1 + "," + name2;

            }
        } else if (from_arry.length == 3) {
            name1 = from_arry[0];
            String name2 = from_arry[1];
            String name3 = from_arry[2];
            from_tranc = name1 + "," + name2 + "," + name3;
            LogSuperUtil.i("Tag", "name0=" + name0);
            LogSuperUtil.i("Tag", "333=" + from_tranc);
            if (name0.equals(name1)) {
                langs = name1 + "," + name2 + "," + name3;
            } else if (name0.equals(name2)) {
                langs = name2 + "," + name1 + "," + name3;
            } else if (name0.equals(name3)) {
                langs = name3 + "," + name1 + "," + name2;
            } else {
                langs = name0 + "," + name1 + "," + name2;
            }

        }
        // For any other length langs stays empty and an empty value is written; initFro_toLang and
        // the picker cases then store the defaults again the next time they read it.
        LogSuperUtil.i("Tag", "存储常用语言"+tag);
        TranslateSPUtils.putString(mContext, tag, langs);
    }

    /**
     * Sends one history record to the server; the reply is only logged, and failures are only
     * logged too.
     */
    private void saveLoginHistory(String tag, String clientid, String mes, String to_name, String modified, String text, String md5, String toTrans) {
        TranslateRequestUtil.insertCommonLangHistory(tag,clientid, mes, to_name,modified, text, md5, toTrans, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogSuperUtil.i("Tag", "翻译保存成功" + result);

            }

            @Override
            public void onFail(String errorMsg) {
                LogSuperUtil.i("Tag", "翻译保存失败" + errorMsg);

            }
        });
    }

    /*
     * 未登录状态保存历史
     * */
    private void saveNoLoginHistory(String modified) {
        // Builds the record from what the screen shows now: both labels, the input text and the
        // output text.
        String fromLang = tv_from.getText().toString();
        String toLang = tv_to.getText().toString();
        String content = et_search.getText().toString();
        String zdtrans = tv_toTrans.getText().toString();
        String currentDate = DateUtil.getCurrDayAsFormat1();
        TransHistoryBean transHistoryBean = new TransHistoryBean();
        transHistoryBean.fromLanguage = fromLang;
        transHistoryBean.fromTrans = content;
        transHistoryBean.toLanguage = toLang;
        transHistoryBean.toTrans = zdtrans;
        transHistoryBean.type = "google";
        transHistoryBean.time = currentDate;
        transHistoryBean.delid = "";
        transHistoryBean.modified = modified;
        // The DAO's update call is given the full bean, with type "google" and the current date.
        TransHistoryContentDBDao transHistoryContentDBDao = new TransHistoryContentDBDao(mContext);
        transHistoryContentDBDao.updateTransHistoryContentBean(transHistoryBean);

        // Only fresh translations, modified "0", are also reported to the server with the client
        // id and input text; saved edits stay local.
        if(modified.equals("0")){
            TranslateRequestUtil.savenologinHistoryAuthor(MacUtil.getCliendid(mContext), content, new OkHttpUtil.MyOkHttpCallBack() {
                @Override
                public void onSucc(String result) {
                    LogSuperUtil.i("Tag", "保存没有登录翻译的内容权限" + result);
                }

                @Override
                public void onFail(String errorMsg) {

                }
            });
        }

    }
    /**
     * Same record as saveNoLoginHistory, but written to the bookmark table and never sent to the
     * server.
     */
    private void saveNoLoginSignHistory(String modified) {
        String fromLang = tv_from.getText().toString();
        String toLang = tv_to.getText().toString();
        String content = et_search.getText().toString();
        String zdtrans = tv_toTrans.getText().toString();
        String currentDate = DateUtil.getCurrDayAsFormat1();
        TransHistoryBean transHistoryBean = new TransHistoryBean();
        transHistoryBean.fromLanguage = fromLang;
        transHistoryBean.fromTrans = content;
        transHistoryBean.toLanguage = toLang;
        transHistoryBean.toTrans = zdtrans;
        transHistoryBean.type = "google";
        transHistoryBean.time = currentDate;
        transHistoryBean.delid = "";
        transHistoryBean.modified = modified;
        TransHistorySignDBDao transHistorySignDBDao = new TransHistorySignDBDao(mContext);
        transHistorySignDBDao.updateTransHistoryContentBean(transHistoryBean);
    }

    /**
     * Sends a bookmark to the server; the success toast appears only when the server replies, and
     * failures are only logged.
     */
    private void saveSignHistory(String type, String b_fromLanguage, String b_toLanguage, String modified, String fromTrans, String b_p_md5, String toTrans) {
        TranslateRequestUtil.insertSignLangHistory(type, b_fromLanguage,b_toLanguage,modified,  fromTrans, b_p_md5, toTrans, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                LogSuperUtil.i("Tag", "加入书签成功" + result);
                CommonUtil.show(mContext, "加入书签成功");


            }

            @Override
            public void onFail(String errorMsg) {
                LogSuperUtil.i("Tag", "加入书签失败" + errorMsg);

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initData; without it, sticky events would keep reaching
        // this fragment's handlers after its views are gone.
        EventBus.getDefault().unregister(this);
    }
}
