/*
 * Runs the dictionary's home screen: a landing layout with search, camera, voice, word-check and
 * XgActivity entries, and a search bar over one container. The container holds a search child and
 * a result child, which are shown and hidden in place. Tapping an entry hides the landing widgets,
 * shows the bar and the search child, sets DicApplication.homeFragment to false and posts a sticky
 * ChangeSearchFragmentEvent; the back button or a BackHomeFragmentEvent undoes this. Every change
 * to the text box passes through one TextWatcher, which posts the text as sticky events and picks
 * the visible child by whether the trimmed text is empty. Query history, SetCheckWordEvent, voice
 * dictation and the RecognizeService result for a captured photo all write into the box, so they
 * reach the children through that watcher. A main-thread Handler does the delayed reveal after the
 * search-tap animation.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import baidu.ocr.ui.camera.CameraActivity;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.activity.CheckWordActivity;
import com.drarorel.android.mobiledictionary.activity.MainActivity;
import com.drarorel.android.mobiledictionary.activity.XgActivity;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.event.BackHomeFragmentEvent;
import com.drarorel.android.mobiledictionary.event.ChangeSearchFragmentEvent;
import com.drarorel.android.mobiledictionary.event.CleanSearchEditEvent;
import com.drarorel.android.mobiledictionary.event.GetAcronymEvent;
import com.drarorel.android.mobiledictionary.event.GetKeyWord;
import com.drarorel.android.mobiledictionary.event.MessageEvent;
import com.drarorel.android.mobiledictionary.event.QueryHistoryEvent;
import com.drarorel.android.mobiledictionary.event.SetCheckWordEvent;
import com.drarorel.android.mobiledictionary.event.StartCameraEvent;
import com.drarorel.android.mobiledictionary.event.StartCheckWordEvent;
import com.drarorel.android.mobiledictionary.event.StartVoiceEvent;
import com.drarorel.android.mobiledictionary.service.RecognizeService;
import com.drarorel.android.mobiledictionary.util.AnimationUtil;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.FileUtil;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.Trans_VoiceDialogUtil;
import com.drarorel.android.mobiledictionary.view.CustomEditText;
import com.mob.tools.utils.DeviceHelper;
import com.tbruyelle.rxpermissions.RxPermissionManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * Acts as the single click listener for the landing widgets, the search bar and two of the pop-up
 * menu entries, and as the drawable-click listener of the edit text.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, CustomEditText.OnDrawableClickListener {

    /**
     * Null until showSearchMenuPop first runs, and replaced by a new window on each menu open; the
     * pop-up cases in onClick and onDestroy read whichever instance is newest.
     */
    private PopupWindow popupWindow;
    /**
     * Fresh instances that initView swaps for the restored ones when the child manager already
     * holds tagged children, so callers must read these fields only after initView.
     */
    private SearchFragment searchFragment = new SearchFragment();
    private ResultFragment resultFragment = new ResultFragment();
    private TextView tvSearch;//搜索条
    private LinearLayout tvCamera;//拍照
    private TextView xgText;//新干线查词
    private LinearLayout tvVoice;//语音
    private LinearLayout tvWord;//汉字查词
    private CustomEditText editText;//输入框
    private ImageView back;// 返回
    private ImageView iv_news;
    private ImageView searchMenu;
    private LinearLayout searchBar;
    private Context mContext;
    /**
     * Tracks which child is visible for the back button. It starts as a placeholder Fragment, so
     * identity checks against searchFragment fail until a tap or text change assigns it.
     */
    private Fragment currentFragment = new Fragment();
    private Fragment pastFragment = new Fragment();
    /**
     * Screen size in dp, filled by getCurrentScreenData during initData and used only to compute
     * the animation offsets in onClick.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Reset to an empty string whenever the text box becomes blank.
     */
    private String editTextType = "";//查询分类
    private MainActivity mMainActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = mActivity;
        // ADJUST_PAN pans the window so the focused search box stays visible above the soft
        // keyboard, instead of resizing the layout.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The host must be a MainActivity, or this cast throws ClassCastException when the
        // fragment is created.
        mMainActivity = (MainActivity) mActivity;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with unregister in onDestroy; the handlers below touch views, so registration
        // waits until the views exist and must not outlive the fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void CheckPermission() {
        // SDK版本是否大于23
        if (Build.VERSION.SDK_INT >= 23) {
            // 是否有wite setting的权限
            boolean canWrite = Settings.System.canWrite(getActivity());
            if (!canWrite) {
                // Opens the system screen where the user grants this package the right to modify
                // system settings, targeted by the package: URI.
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getActivity().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 101; onActivityResult acts only on REQUEST_CODE_GENERAL_BASIC, so
                // the return from this screen gets no handling here.
                startActivityForResult(intent, 101);
            }
        }
    }

    @Override
    public View initView() {

        // Inflated with no parent, so the layout's root layout params are not resolved against a
        // container here.
        View view = View.inflate(mContext, R.layout.fragment_home, null);
        iv_news = (ImageView) view.findViewById(R.id.iv_news);
        tvSearch = (TextView) view.findViewById(R.id.tv_fragment_home);
        tvCamera = (LinearLayout) view.findViewById(R.id.tv_camera);
        tvVoice = (LinearLayout) view.findViewById(R.id.tv_voice);
        tvWord = (LinearLayout) view.findViewById(R.id.tv_word);
        xgText = (TextView) view.findViewById(R.id.xg_text);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // Both children share one container and are only shown or hidden afterwards. Each keeps
        // its state instead of being re-created; after a restore the restored pair is used.
        if (getChildFragmentManager().findFragmentByTag("search") == null) {
            fragmentTransaction.add(R.id.frameLayout_home, searchFragment, "search");
            fragmentTransaction.add(R.id.frameLayout_home, resultFragment, "result");
        } else {
            searchFragment = (SearchFragment) getChildFragmentManager().findFragmentByTag("search");
            resultFragment = (ResultFragment) getChildFragmentManager().findFragmentByTag("result");
        }
        // Both children start hidden so the landing layout shows first; commit only schedules the
        // transaction, and it runs later on the main thread.
        fragmentTransaction.hide(resultFragment);
        fragmentTransaction.hide(searchFragment);
        fragmentTransaction.commit();
        // These views belong to this fragment's own layout, not to the children, so they can be
        // looked up before the child transaction runs.
        editText = (CustomEditText) view.findViewById(R.id.et_search_bar);
        back = (ImageView) view.findViewById(R.id.iv_search_bar_back);
        searchMenu = (ImageView) view.findViewById(R.id.iv_menu_search_bar);
        searchBar = (LinearLayout) view.findViewById(R.id.search_bar_view);
        return view;
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void getEvent(QueryHistoryEvent event) {
        editText.setText(event.message);
        editText.setSelection(editText.getText().length());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void backHomeFragment(BackHomeFragmentEvent event) {
        getChildFragmentManager().beginTransaction();
        // Hides both children, unlike the back button, which only hides the search child. It also
        // re-enables tvSearch, which the search tap disables, and restores every landing widget.
        getChildFragmentManager().beginTransaction()
                .hide(searchFragment)
                .hide(resultFragment)
                .commit();
        tvSearch.setClickable(true);
        searchBar.setVisibility(View.GONE);
        iv_news.setVisibility(View.VISIBLE);
        tvSearch.setVisibility(View.VISIBLE);
        tvCamera.setVisibility(View.VISIBLE);
        tvVoice.setVisibility(View.VISIBLE);
        tvWord.setVisibility(View.VISIBLE);
        xgText.setVisibility(View.VISIBLE);
        closeKeyboard();
        // Shared flag that other components read to tell whether the landing layout is showing.
        DicApplication.homeFragment = true;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void setSearchWord(SetCheckWordEvent event) {
        String input = event.message;
        /**
         * 向editText中插入特殊字符或单词
         */
        int index = editText.getSelectionStart();
        Editable editable = editText.getEditableText();
        if (index < 0 || index >= editable.length()) {
            editable.append(input);
        } else {
            editable.insert(index, input);
        }

    }

    @Override
    public void initData() {
        super.initData();
        // Screen metrics must be read here, before any tap, because the search-tap animation
        // divides them.
        getODataTest();
        getCurrentScreenData();
    }

    @Override
    public void initListener() {
        tvSearch.setOnClickListener(this);
        tvVoice.setOnClickListener(this);
        tvWord.setOnClickListener(this);
        xgText.setOnClickListener(this);
        tvCamera.setOnClickListener(this);
        back.setOnClickListener(this);
        searchMenu.setOnClickListener(this);
        editText.setDrawableClickListener(this);
        editText.setOnClickListener(this);

        // The only watcher on the box, so every path that changes the text, typed or programmatic,
        // drives child switching and the keyword events through it.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Blank-only text such as "  " counts as empty and takes the else branch, while
                // non-blank text is posted untrimmed.
                if (s.toString().trim().length() > 0) {
                    // postSticky keeps the latest event of each type, so a subscriber that
                    // registers later still receives the current text.
                    EventBus.getDefault().postSticky(new GetAcronymEvent(s.toString()));
                    EventBus.getDefault().postSticky(new GetKeyWord(s.toString()));
                    // Switches to the result child only on the first non-blank change; later
                    // keystrokes just repost events, and the switch rearms after the text becomes
                    // blank.
                    if (firstSearch == true) {
                        firstSearch = false;
                        getChildFragmentManager().beginTransaction()
                                .show(resultFragment)
                                .hide(searchFragment)
                                .commitAllowingStateLoss();
                        currentFragment = resultFragment;
                    }
                } else {
                    // Tells subscribers the box was cleared, then shows the search child and
                    // rearms firstSearch, so the next non-blank text switches to results again.
                    EventBus.getDefault().postSticky(new CleanSearchEditEvent());
                    getChildFragmentManager().beginTransaction()
                            .show(searchFragment)
                            .hide(resultFragment)
                            .commitAllowingStateLoss();
                    currentFragment = searchFragment;
                    editTextType = "";
                    firstSearch = true;
                }
            }
        });
    }

    /**
     * True while the result child has not yet been shown for the current run of non-blank text.
     */
    private boolean firstSearch = true;
    private boolean hasGotToken = false;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Sent 500 ms after the search tap so the slide-out animations play before the bar
            // appears. Clearing the text fires the watcher, which shows the search child as well.
            if (msg.what == 1) {
                searchBar.setVisibility(View.VISIBLE);
                editText.setText("");
                getChildFragmentManager().beginTransaction()
                        .show(searchFragment)
                        .commit();
                currentFragment = searchFragment;
                // The box must be focusable and focused before showSoftInput, or the keyboard
                // request has no target.
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);

            }
        }
    };


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_fragment_home:
                // Disabled so repeated taps cannot start the animation again; backHomeFragment and
                // the back button re-enable it.
                tvSearch.setClickable(false);
                //向上加载
                tvSearch.setAnimation(AnimationUtil.moveToViewTop());
                iv_news.setVisibility(View.GONE);
                tvSearch.setVisibility(View.GONE);

                //向左上移动
                int deg1 = 70;
                int deg2 = 60;
                // Offsets use integer halves of the dp size. Example: a width of 360 gives (180 +
                // 150) / 70 ≈ 4.71, and a height of 640 gives -(320 + 80) / 60 ≈ -6.67. The three
                // buttons differ only by the +150, +40 and -70 added to the width.
                float detlex1 = (float) (screenWidth / 2 + 150) / deg1;
                float detley1 = -(float) (screenHeight / 2 + 80) / deg2;
                tvCamera.setAnimation(AnimationUtil.moveToViewTopRight(detlex1, detley1));
                tvCamera.setVisibility(View.GONE);

                float detlex2 = (float) (screenWidth / 2 + 40) / deg1;
                float detley2 = -(float) (screenHeight / 2 + 80) / deg2;
                tvVoice.setAnimation(AnimationUtil.moveToViewTopRight(detlex2, detley2));
                tvVoice.setVisibility(View.GONE);

                float detlex3 = (float) (screenWidth / 2 - 70) / deg1;
                float detley3 = -(float) (screenHeight / 2 + 80) / deg2;
                tvWord.setAnimation(AnimationUtil.moveToViewTopRight(detlex3, detley3));
                tvWord.setVisibility(View.GONE);
                xgText.setVisibility(View.GONE);

                // The runnable runs on the handler's thread after 500 ms and forwards message 1,
                // so the reveal and the ChangeSearchFragmentEvent post happen together after the
                // animations.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.sendToTarget();
                        EventBus.getDefault().postSticky(new ChangeSearchFragmentEvent());

                    }
                }, 500);
                // Set at tap time, before the reveal, so the back button already treats the search
                // child as current during the delay.
                currentFragment = searchFragment;
                DicApplication.homeFragment = false;
                break;
            // Reached through the pop-up menu, whose voice entry uses this listener; the photo
            // entry has its own listener in showSearchMenuPop.
            case R.id.search_photo_tv:
            case R.id.search_voice_tv:
                checkVoicePermission();
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.tv_camera://拍照
                // The permission result arrives asynchronously, and the camera opens only on
                // grant, but the layout switches to the search child whether or not permission is
                // granted.
                checkCameraPermission();
                searchBar.setVisibility(View.VISIBLE);
                iv_news.setVisibility(View.GONE);
                tvSearch.setVisibility(View.GONE);
                tvCamera.setVisibility(View.GONE);
                tvVoice.setVisibility(View.GONE);
                tvWord.setVisibility(View.GONE);
                xgText.setVisibility(View.GONE);
                getChildFragmentManager().beginTransaction()
                        .show(searchFragment)
                        .commit();
                currentFragment = searchFragment;
                DicApplication.homeFragment = false;
                EventBus.getDefault().postSticky(new ChangeSearchFragmentEvent());
                break;
            case R.id.tv_voice:
                checkVoicePermission();
                searchBar.setVisibility(View.VISIBLE);
                iv_news.setVisibility(View.GONE);
                tvSearch.setVisibility(View.GONE);
                tvCamera.setVisibility(View.GONE);
                tvVoice.setVisibility(View.GONE);
                tvWord.setVisibility(View.GONE);
                xgText.setVisibility(View.GONE);
                getChildFragmentManager().beginTransaction()
                        .show(searchFragment)
                        .commit();
                currentFragment = searchFragment;
                DicApplication.homeFragment = false;
                EventBus.getDefault().postSticky(new ChangeSearchFragmentEvent());
                break;
            // Falls through to the next case on purpose; the if below tells the pop-up entry apart
            // from the landing button.
            case R.id.search_word_tv:
                DicApplication.whereCheckWord = "home";
            case R.id.tv_word://汉字查词
                // The landing button opens CheckWordActivity and moves the layout to the search
                // state, the same as the camera and voice entries.
                if (v.getId() == R.id.tv_word) {
                    DicApplication.whereCheckWord = "home";
                    toActivity(CheckWordActivity.class);//汉字查词
                    getChildFragmentManager().beginTransaction()
                            .show(searchFragment)
                            .commit();
                    currentFragment = searchFragment;
                    searchBar.setVisibility(View.VISIBLE);
                    iv_news.setVisibility(View.GONE);
                    tvSearch.setVisibility(View.GONE);
                    tvCamera.setVisibility(View.GONE);
                    tvVoice.setVisibility(View.GONE);
                    tvWord.setVisibility(View.GONE);
                    xgText.setVisibility(View.GONE);
                    DicApplication.homeFragment = false;
                    EventBus.getDefault().postSticky(new ChangeSearchFragmentEvent());

                } else {
                    // The pop-up entry runs while the search bar is already up, so it only
                    // dismisses the menu and opens the activity without switching children.
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    searchBar.setVisibility(View.VISIBLE);
                    toActivity(CheckWordActivity.class);//汉字查词
                }
                break;
            case R.id.xg_text:
                //新干线查词
                toActivity(XgActivity.class);
                break;
            case R.id.iv_search_bar_back:
                // From the search child, goes back to the landing layout. From the result child,
                // clearing the text fires the watcher, which shows the search child, so a second
                // tap goes home.
                if (currentFragment == searchFragment) {
                    getChildFragmentManager().beginTransaction()
                            .hide(searchFragment)
                            .commit();
                    tvSearch.setClickable(true);
                    searchBar.setVisibility(View.GONE);
                    iv_news.setVisibility(View.VISIBLE);
                    tvSearch.setVisibility(View.VISIBLE);
                    tvCamera.setVisibility(View.VISIBLE);
                    tvVoice.setVisibility(View.VISIBLE);
                    tvWord.setVisibility(View.VISIBLE);
                    xgText.setVisibility(View.VISIBLE);
                    closeKeyboard();
                    DicApplication.homeFragment = true;
                } else {
                    editText.setText("");
                }
                break;
            case R.id.iv_menu_search_bar:
                showSearchMenuPop();
                break;
        }

    }

    /**
     * peekDecorView returns null if the window's decor has not been created; in that case there is
     * no window token and nothing to hide.
     */
    private void closeKeyboard() {
        View view = mActivity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputmanger != null) {

                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }


    /**
     * Matched in onActivityResult to recognise the return from CameraActivity.
     */
    private static final int REQUEST_CODE_GENERAL_BASIC = 106;

    /**
     * CameraActivity receives the output path and content type as extras; onActivityResult later
     * reads the photo back through FileUtil.getSaveFile.
     */
    private void searchPhoto() {
        LogSuperUtil.i("Tag", "打开相机");
        Intent intent = new Intent(mContext, CameraActivity.class);
        intent.putExtra("outputFilePath",
                FileUtil.getSaveFile(DeviceHelper.getApplication()).getAbsolutePath());
        intent.putExtra("contentType",
                "general");
        startActivityForResult(intent, REQUEST_CODE_GENERAL_BASIC);
    }

    /**
     * Each call builds a new dialog; the word it returns is inserted at the cursor with the same
     * append-or-insert rule as setSearchWord.
     */
    private void getVoiceWord() {
        Trans_VoiceDialogUtil voiceDialogUtil = new Trans_VoiceDialogUtil(mContext);
        voiceDialogUtil.showDialog(mContext, new Trans_VoiceDialogUtil.VoiceDialogListener() {
            @Override
            public void searchClick(View view, String word) {
                // An empty or null word shows a message and leaves the text box unchanged.
                if (TextUtils.isEmpty(word)) {
                    CommonUtil.show(mContext, "未检出字符");
                } else {
                    /**
                     * 向editText中插入特殊字符或单词
                     */
                    int index = editText.getSelectionStart();
                    Editable editable = editText.getEditableText();
                    // Full-width periods are removed, full-width commas become ":", and ASCII
                    // commas and periods are removed. Example: "你好，世界。" becomes "你好:世界".
                    if (index < 0 || index >= editable.length()) {
                        editable.append(word.replace("。", "")
                                .replace("，", ":")
                                .replace(",", "")
                                .replace(".", "")
                        );
                    } else {
                        editable.insert(index,
                               word.replace("。", "")
                                        .replace("，", ":")
                                        .replace(",", "")
                                        .replace(".", ""));
                    }
                }
            }
        });
    }

    private void getODataTest() {
    }

    private void getCurrentScreenData() {
        // 获取屏幕的宽高
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        int mScreenWidth = outMetrics.widthPixels;
        int mScreenHeight = outMetrics.heightPixels;
        float density = outMetrics.density;//获取屏幕密度
        // Divides pixels by density to get dp. Example: 1080 x 1920 px at density 3.0 gives 360 x
        // 640.
        screenWidth = (int) (mScreenWidth / density);// 屏幕宽度(dp)
        screenHeight = (int) (mScreenHeight / density);// 屏幕高度(dp)
    }

    /**
     * Builds the pop-up below the menu icon each time it opens. showAsDropDown anchors it under
     * searchMenu, and outside touches dismiss it.
     */
    public void showSearchMenuPop() {
        // 创建弹窗，新建一个布局
        View view = View.inflate(mContext, R.layout.view_search_menu_pop, null);
        TextView tv_photo = (TextView) view.findViewById(R.id.search_photo_tv);
        TextView tv_voice = (TextView) view.findViewById(R.id.search_voice_tv);
        TextView tv_word = (TextView) view.findViewById(R.id.search_word_tv);

        // The photo entry dismisses the menu and asks for camera permission; a grant opens the
        // camera through searchPhoto.
        tv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                checkCameraPermission();
            }
        });
        // The voice and word entries go through this fragment's onClick, which dismisses the
        // pop-up itself.
        tv_voice.setOnClickListener(this);
        tv_word.setOnClickListener(this);


        // 测量view
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 为弹窗设置和布局相同的参数
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // 设置弹窗点其他地方消失
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xaa000000));
        // 点击空白处时，隐藏掉pop窗口
        popupWindow.setOutsideTouchable(true);

        // 获取位置后显示弹窗
        int[] outLocation = new int[2];
        //获取控件位置
        searchMenu.getLocationOnScreen(outLocation);
        //控制窗口弹出动画
        popupWindow.setAnimationStyle(android.R.style.Animation_Translucent);
        //弹出窗口
        popupWindow.showAsDropDown(searchMenu);
    }

    /**
     * Clearing the text fires the watcher, which shows the search child and rearms firstSearch.
     */
    @Override
    public void onDrawableClick(View target) {
        editText.setText("");
    }

    /**
     * With no threadMode given, this runs on whichever thread posts the MessageEvent. It clears
     * the box and reposts ChangeSearchFragmentEvent.
     */
    @Subscribe(sticky = true)
    public void changeFragment(MessageEvent event) {
        editText.setText("");
        EventBus.getDefault().postSticky(new ChangeSearchFragmentEvent());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void startCamera(StartCameraEvent event) {
        searchPhoto();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void startVoice(StartVoiceEvent event) {
        getVoiceWord();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void startCheckWord(StartCheckWordEvent event) {
        DicApplication.whereCheckWord = "home";
        toActivity(CheckWordActivity.class);//汉字查词
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the camera request triggers recognition; a cancel or any
        // other request code is ignored.
        if (requestCode == REQUEST_CODE_GENERAL_BASIC
                && resultCode == Activity.RESULT_OK) {
            RecognizeService.recGeneralBasic(FileUtil.getSaveFile(mContext).getAbsolutePath(),
                    new RecognizeService.ServiceListener() {
                        @Override
                        public void onResult(String result) {
                            // An empty recognition result shows a message; otherwise the text is
                            // inserted at the cursor and fires the watcher like typed input.
                            if (result.isEmpty()) {
                                CommonUtil.show(mContext, "未检出字符");
                            } else {
                                /**
                                 * 向editText中插入特殊字符或单词
                                 */
                                int index = editText.getSelectionStart();
                                Editable editable = editText.getEditableText();
                                if (index < 0 || index >= editable.length()) {
                                    editable.append(result);
                                } else {
                                    editable.insert(index, result);
                                }
                            }
                        }
                    });
        }
    }

    private void checkCameraPermission() {
        LogSuperUtil.i("Tag", Manifest.permission.CAMERA);
        // A grant opens the camera, a one-time denial shows a toast, and a permanent denial offers
        // the system settings dialog.
        RxPermissionManager.executePermission(mActivity, Manifest.permission.CAMERA, new RxPermissionManager.RxPermissionRequestCallback() {
            @Override
            public void granted(String permission) {
                searchPhoto();
            }

            @Override
            @SuppressLint("ShowToast")
            public void deniedOnce(String permission) {
                Toast.makeText(mContext, "您禁止了相机的权限", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void deniedWithNeverAskAgain(String permission) {
                RxPermissionManager.showPermissionSettingDialog(mActivity);
            }
        });
    }

    private void checkVoicePermission() {
        // Same three outcomes as the camera check, with a grant opening the voice dialog.
        RxPermissionManager.executePermission(mActivity, Manifest.permission.RECORD_AUDIO, new RxPermissionManager.RxPermissionRequestCallback() {
            @Override
            public void granted(String permission) {
                getVoiceWord();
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

    @Override
    public void onDestroyView() {
        // Drops the delayed reveal, so it cannot run against views that are being torn down.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the subscribers registered in onActivityCreated and clears the handler
        // again. The pop-up is dismissed only if it was ever created.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
