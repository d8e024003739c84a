package com.drarorel.android.mobiledictionary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.adapter.MyPagerAdapter;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.event.CleanSearchEditEvent;
import com.drarorel.android.mobiledictionary.event.GetKeyWord;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Hosts the search results in a tab pager: the recommend page, the synonym page, one page per
 * dictionary group titled in searchTitles, then the acronym, homophone, transliteration, pool and
 * standards pages. Each page takes the keyword from the sticky GetKeyWord (the acronym page from
 * GetAcronymEvent) itself.
 */
public class ResultFragment extends BaseFragment {
    private Context mContext;
    private ChineseDictFragment chineseDictFragment;
    private EnglishDictFragment englishDictFragment;
    private OtherDictFragment otherDictFragment;
    private FewDictFragment fewDictFragment;
    private MeaningFragment meaningFragment;
    private JsDictFragment jsDictFragment;
    private MajorDictFragment majorDictFragment;
    private BaikeDictFragment baikeDictFragment;
    private McwFragment mcwFragment;
    private KangxiFragment kangxiFragment;
    private PlantFragment plantFragment;
    private RecommendFragment recommendFragment;
    private AcronymFragment acronymFragment;
    private HomophoneFragment homophoneFragment;
    private OtherFragment otherFragment;
    private PoolFragment poolFragment;
    private StandardFragment standardFragment;
    //store current titles that you need
    private ArrayList<String> currentTitles = new ArrayList<>();
    //store current fragments for page change
    private ArrayList<Fragment> SearchFragments = new ArrayList<>();
    private TabLayout result_tabLayout;
    private ViewPager result_viewPager;
    private MyPagerAdapter result_adapter;
    private String searchTitles[] = new String[]{"推荐", "近反义词", "汉语词典", "英语词典", "小语种词典", "少数民族语言词典", "鉴赏词典", "专业词典", "百科全书"
            , "全国名词委", "汉语大词典&康熙字典", "植物志", "缩略语", "同音词", "其他", "总库", "规范"};
    /**
     * This array is built during field initialization, before any fragment field is assigned, so
     * every entry is null here. Only its length, 17, is read, as the offscreen page limit, so every
     * page stays live and loads its results at once.
     */
    private Fragment[] fragments = new Fragment[]{
            recommendFragment, meaningFragment, chineseDictFragment, englishDictFragment,
            otherDictFragment, fewDictFragment, jsDictFragment, majorDictFragment,
            baikeDictFragment, mcwFragment, kangxiFragment, plantFragment,
            acronymFragment, homophoneFragment, otherFragment, poolFragment, standardFragment
    };

    /**
     * Set once a keyword has been handled; the pager is built for it now, or in initView when the
     * view is not there yet or is made again. A CleanSearchEditEvent clears it so the next keyword
     * builds the pager again.
     */
    private boolean isChange = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = mActivity;
        EventBus.getDefault().register(this);
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_result, null);
        recommendFragment = new RecommendFragment();
        meaningFragment = new MeaningFragment();
        chineseDictFragment = new ChineseDictFragment();
        englishDictFragment = new EnglishDictFragment();
        otherDictFragment = new OtherDictFragment();
        fewDictFragment = new FewDictFragment();
        jsDictFragment = new JsDictFragment();
        majorDictFragment = new MajorDictFragment();
        baikeDictFragment = new BaikeDictFragment();
        mcwFragment = new McwFragment();
        kangxiFragment = new KangxiFragment();
        plantFragment = new PlantFragment();
        acronymFragment = new AcronymFragment();
        homophoneFragment = new HomophoneFragment();
        otherFragment = new OtherFragment();
        poolFragment = new PoolFragment();
        standardFragment = new StandardFragment();
        result_tabLayout = (TabLayout) view.findViewById(R.id.tl_result_activity_search);
        result_viewPager = (ViewPager) view.findViewById(R.id.vp_result_activity_search);
        result_viewPager.setOffscreenPageLimit(fragments.length);
        if (isChange) {
            searchChinese();
        }

        return view;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    protected void searchChinese() {
        // These are new lists rather than cleared ones, so a previous adapter keeps the lists it
        // was given.
        currentTitles = new ArrayList<>();
        SearchFragments = new ArrayList<>();

        currentTitles.addAll(Arrays.asList(searchTitles));

        SearchFragments.addAll(Arrays.asList(recommendFragment, meaningFragment, chineseDictFragment,
                englishDictFragment, otherDictFragment, fewDictFragment, jsDictFragment, majorDictFragment,
                baikeDictFragment, mcwFragment, kangxiFragment, plantFragment, acronymFragment,
                homophoneFragment, otherFragment, poolFragment, standardFragment));
        // viewpager adapter
        result_adapter = new MyPagerAdapter(getChildFragmentManager(), SearchFragments, currentTitles);
        result_viewPager.setAdapter(result_adapter);
        result_tabLayout.setupWithViewPager(result_viewPager);
    }

    /**
     * Sticky, so a keyword posted before onCreate registers is still delivered on registration,
     * before initView has made the pager. Repeated keywords do nothing until cleanSearch resets
     * isChange.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void getEvent(GetKeyWord getKeyWord) {
        if (!isChange) {
            if (result_viewPager != null) {
                searchChinese();
            }
            isChange = true;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void cleanSearch(CleanSearchEditEvent eventBus) {
        isChange = false;
        LogSuperUtil.i("Tag", "clean");
    }


    /**
     * 判断字符串是否为中文
     */
    public static boolean isChinese(String str) {
        // Empty input returns true. A character passes only if its code is at least 19968 and
        // below 40869.
        for (int i = 0; i < str.length(); i++) {
            char b = str.charAt(i);

            if (19968 > b || b >= 40869) {
                return false;
            }
        }

        return true;
    }

    /**
     * 判断字符串是否为英语
     */
    public static boolean isEnglish(String str) {
        // Only the first character is checked. str must be non-empty, or charAt(0) throws.
        char c = str.charAt(0);
        return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z';
    }

    /*
     * 判断字符串是否为俄语
     */
    public static boolean isSyril(String str) {

        // Returns true as soon as any one character has a code in 1024..1327 inclusive. Empty
        // input returns false.
        for (int i = 0; i < str.length(); i++) {
            Character bb = str.charAt(i);

            if (1024 <= bb && bb <= 1327) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

}
