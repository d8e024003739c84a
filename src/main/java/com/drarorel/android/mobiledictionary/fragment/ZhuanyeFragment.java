/*
 * Shows the specialty (专业) part of a dictionary entry. When a sticky SearchResultEvent arrives,
 * its semicolon-separated code list becomes tabs labelled with each code's abbreviated name, and
 * the entry named by the event message is loaded. Both lookups go through HomeODataUtil with
 * quoted filter strings, and each reads only the first returned row from JSON. The entry's ENTRY
 * XML is then walked by a pull parser that builds a LanguageClassTwo tree: entry-level senses and
 * admin notes, plus one LanguageClassThree group per level-2 and level-3 subentry, each with its
 * own senses and codes. EventBus registration happens once in initView, after tabLayout is found,
 * and onDestroy undoes it.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.Xml;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.adapter.AbbrDictAdapter;
import com.drarorel.android.mobiledictionary.adapter.ClassThreeRecommendAdapter;
import com.drarorel.android.mobiledictionary.adapter.DapeiAdapter;
import com.drarorel.android.mobiledictionary.adapter.LanguageListAdapter;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.bean.BrowsingHistoryBean;
import com.drarorel.android.mobiledictionary.bean.DapeiBean;
import com.drarorel.android.mobiledictionary.bean.DicBookMarkBean;
import com.drarorel.android.mobiledictionary.bean.LanguageClassTwo;
import com.drarorel.android.mobiledictionary.bean.MajorBean;
import com.drarorel.android.mobiledictionary.bean.MenuData;
import com.drarorel.android.mobiledictionary.event.SearchResultEvent;
import com.drarorel.android.mobiledictionary.odataResuest.BaseODataUtil;
import com.drarorel.android.mobiledictionary.odataResuest.HomeODataUtil;
import com.drarorel.android.mobiledictionary.odatabean.JournalListBean;
import com.drarorel.android.mobiledictionary.odatabean.ProjectsBean;
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.view.CustomEditText;
import com.drarorel.android.mobiledictionary.view.HorizontalListView;
import com.drarorel.android.mobiledictionary.view.ScrollListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 专业
 */
public class ZhuanyeFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {
    /**
     * Copied from the base class's mActivity in onCreate; used as the context for inflating the
     * layout and building adapters.
     */
    private Context mContext;

    private HorizontalListView classThreeRecommendListView;
    /**
     * Holds one tab per code in wxdmDatas. A tab is added only when that code's name lookup
     * succeeds, and initData hides the selection indicator.
     */
    private TabLayout tabLayout;
    private ScrollListView languageList;
    private LanguageListAdapter languageListAdapter;
    private ArrayList<LanguageClassTwo.Yixiang> languageLists = new ArrayList<>();
    private ArrayList<LanguageClassTwo.Diaoyong> defaultList = new ArrayList<>();
    private ArrayList<LanguageClassTwo.Diaoyong> recommendList = new ArrayList<>();
    private ArrayList<LanguageClassTwo.Diaoyong> timeList = new ArrayList<>();
    private int meaningIndex = 0, majorIndex = 0;
    private String lang;
    /**
     * Root of the tree built by readXMLForMeaningList; it is replaced each time a 子条目1级 tag whose
     * first attribute contains 专业 is parsed.
     */
    private LanguageClassTwo classTwo = null;
    private boolean isFirst = true;

    private ArrayList<MenuData> menuDatas = null;

    private ImageView majorCustom, quickChoose;
    private List<MajorBean> gridList = new ArrayList<>();

    //详细
    private TextView moreDapei;

    private TextView classThreeDefault;
    //收藏
    private ImageView collect;
    //系统释义
    private TextView langTv;
    //系统读音
    private TextView pronTv;
    //词典中左侧缩略释义列表
    private ListView abbrLv;
    private AbbrDictAdapter adapter;
    private ImageView back;
    private ImageView menu;
    private TextView headWordTv;
    private TextView abbrTv;
    private ClassThreeRecommendAdapter classThreeRecommendAdapter;

    private boolean isItemCollect;

    private ImageView share;
    private CustomEditText editText;

    private String majorSelected;
    private NestedScrollView scrollView;
    private LinearLayout searchLayout;
    //存放搜索得到的中专业名缩略，用于加载对应专业名称为首词单词
    private String[] wxdmDatas;
    /**
     * Abbreviated name from the most recent successful code lookup; each lookup overwrites it.
     */
    private String wxdmText;
    private RelativeLayout dapeiTitle;

    private String currentDataList;

    private ScrollListView dapeiList;
    private DapeiAdapter daperAdapter;

    private String majorListString, wxdm;

    private String customMajor;
    private String keyword;
    private int currentPosition;

    private String itemId = "";
    private int num = 0;
    private String fkdm, prodDiv;
    /**
     * Ensures register is called only once, because EventBus throws when an already registered
     * subscriber registers again.
     */
    private boolean isRegister = false;
    //默认调用
    private List<String> defaultDiaoyong;

    //显示该条词条收藏状态
    private boolean isBookMark;
    private TextView bookMarkTitle;

    /**
     * Codes of every subentry closed by readXMLForMeaningList, appended in document order; the
     * list is not cleared between parses.
     */
    private ArrayList<String> wxdmList = new ArrayList<>();

    private ArrayList<DapeiBean> dapeiBeans = new ArrayList<>();
    private boolean received = false;
    private String headword = "";
    private String kuaizhao = "";
    private String senseLang = "";
    private int count = 0;
    private String isBind = "";
    private ArrayList<DicBookMarkBean> collecltList = new ArrayList<>();
    private ArrayList<BrowsingHistoryBean> list = new ArrayList<>();
    /**
     * Source list that getCurrentYixiang filters by the selected tab.
     */
    private ArrayList<LanguageClassTwo.Yixiang> currentYixiangs = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the hosting activity as context for later inflation and adapter creation.
        mContext = mActivity;
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_zhuanye, null);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        languageList = (ScrollListView) view.findViewById(R.id.language_list);
        // Registration comes after tabLayout is assigned because EventBus delivers an already
        // posted sticky SearchResultEvent inside register, and that handler removes and adds tabs.
        if (!isRegister) {
            EventBus.getDefault().register(this);
            isRegister = true;
        }
        return view;
    }

    /**
     * A sticky event means the last posted search result reaches this fragment even if it was
     * posted before registration. MainThread mode lets the handler touch views directly. The tabs
     * and the parsed entry then arrive independently through their own callbacks.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void getEvent(SearchResultEvent event) {
        getWxdmData(event.wxdm);
        getTitleData(event.message);
    }

    @Override
    public void initData() {
        super.initData();
        // A height of 0 hides the selection underline under the tabs.
        tabLayout.setSelectedTabIndicatorHeight(0);
    }

    //获取缩略释义数据
    private void getWxdmData(String wxdmString) {
        // Clears the tabs of the previous search before the lookups for the new codes start.
        tabLayout.removeAllTabs();
        // Example: "A;B" gives wxdmDatas ["A","B"] and two lookups, while "A" gives a one-element
        // array. String.split drops trailing empty strings, so "A;B;" also gives two codes.
        if (wxdmString.contains(";")) {
            wxdmDatas = wxdmString.split(";");
            for (int i = 0; i < wxdmDatas.length; i++) {
                getWxdmText(wxdmDatas[i], i);
            }
        } else {
            wxdmDatas = new String[1];
            wxdmDatas[0] = wxdmString;
            getWxdmText(wxdmString, 0);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        // The three tab callbacks below have empty bodies, so tab selection matters only through
        // getSelectedTabPosition, which getCurrentYixiang reads.
        tabLayout.setOnTabSelectedListener(this);
    }

    /**
     * Looks up one code and appends a tab with its NAME_ABB. A tab is added only when the response
     * parses and has at least one row, and onFail adds nothing, so a code can end up without a
     * tab.
     */
    private void getWxdmText(String wxdmCode, int position) {
        // The code passes through quoteLiteral so that a quote inside it cannot end the filter's
        // string literal; for example, O'X gives CODE = 'O''X'.
        HomeODataUtil.get168("CODE = '" + quoteLiteral(wxdmCode) + "'", 1,
                0, new BaseODataUtil.ODataCallback() {
                    @Override
                    public void onSucc(String s) {
                        JournalListBean bean = GsonUtils.fromJson(s, JournalListBean.class);
                        if (bean != null) {
                            ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
                            if (rows != null && rows.size() > 0) {
                                // Only the first row is used, and its Cells are mapped onto
                                // MajorBean.
                                MajorBean item = GsonUtils.parse2Class(rows.get(0).Cells, MajorBean.class);
                                wxdmText = item.NAME_ABB;
                                tabLayout.addTab(tabLayout.newTab().setText(wxdmText));
                            }
                        }

                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }


    private void getCurrentYixiang() {
        ArrayList<LanguageClassTwo.Yixiang> searchYixiangLists = new ArrayList<>();
        // With more than one code, the selected tab position is used as an index into wxdmDatas. A
        // sense is kept when its wxdm contains that code as a substring. With one code, or no
        // codes at all, every sense in currentYixiangs is shown.
        if (wxdmDatas != null && wxdmDatas.length > 1) {
            for (int i = 0; i < currentYixiangs.size(); i++) {
                if (currentYixiangs.get(i).wxdm.contains(wxdmDatas[tabLayout.getSelectedTabPosition()]))
                    searchYixiangLists.add(currentYixiangs.get(i));
            }
        } else {
            searchYixiangLists.addAll(currentYixiangs);
        }

        // A new adapter is built on each call, so the list shows only this filtered copy.
        adapter = new AbbrDictAdapter(mContext, searchYixiangLists);
        adapter.notifyDataSetChanged();
        abbrLv.setAdapter(adapter);
    }

    private int currentPage = 1;

    /**
     * Loads the entry whose ID equals wxmc, records its id, type and language, and hands its ENTRY
     * XML to readXMLForMeaningList.
     */
    private void getTitleData(String wxmc) {

        HomeODataUtil.getTerm("ID = '" + quoteLiteral(wxmc) + "'", 128,
                new BaseODataUtil.ODataCallback() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onSucc(String s) {
                        LogSuperUtil.l("zhuanyeFragment", s);
                        JournalListBean bean = GsonUtils.fromJson(s, JournalListBean.class);
                        if (bean != null) {
                            ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
                            if (rows != null && rows.size() > 0) {
                                ProjectsBean item = GsonUtils.parse2Class(rows.get(0).Cells,
                                        ProjectsBean.class);
                                // Both "#" and "$" are removed from the row Id; for example,
                                // "#12$" becomes "12".
                                item.itemId = rows.get(0).Id.replace("#", "");
                                item.itemId = item.itemId.replace("$", "");
                                item.itemtype = rows.get(0).Type;
                                lang = item.LANG;
                                currentItem = item;
                                LogSuperUtil.l("zhuanyeFragment", item.toString());
                                try {
                                    // <i> and </i> become "#" and "$" before parsing. nextText()
                                    // fails when a start tag appears inside an element's text, so
                                    // italics inside 释义, 注释 or admin would otherwise stop the
                                    // parse at that element. The markers keep the italic span as
                                    // plain text.
                                    readXMLForMeaningList(new ByteArrayInputStream
                                            (currentItem.ENTRY.replace("<i>", "#").replace
                                                    ("</i>", "$").getBytes("UTF-8")));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });

    }

    private InputStream currentInputStream;
    /**
     * Last entry loaded by getTitleData; its ENTRY is the XML that was parsed.
     */
    private ProjectsBean currentItem;

    /**
     * Makes a single pass over pull events and keeps the currently open sense, level-2 group and
     * level-3 group. Lists collected since the last subentry tag are handed to whichever group
     * closes next. Start tags open objects; end tags attach finished senses and close subentries.
     */
    private void readXMLForMeaningList(InputStream inputStream) {
        XmlPullParser parser = Xml.newPullParser();
        String currentTag = "";
        // True from a 子条目2级 start until its first 子条目3级 starts. It decides whether the level-2
        // group is closed at its first child or at its own end tag.
        boolean isFirstChild = false;
        try {
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            // These locals shadow fields with the same names, and this method leaves those fields
            // unchanged. Codes read from a subentry tag wait here until that subentry is closed,
            // and then they are reset to "".
            String fkdm = "";
            String wxdm = "";
            LanguageClassTwo.Yixiang yixiang = null;
            ArrayList<LanguageClassTwo.Yixiang> yixiangList = null;
            ArrayList<LanguageClassTwo.Zhushi> zhushiList = null;
            ArrayList<LanguageClassTwo.Diaoyong> defaultDiaoyong = null;
            LanguageClassTwo.Diaoyong diaoyong = null;
            ArrayList<LanguageClassTwo.LanguageClassThree> classThreeList = null;
            LanguageClassTwo.LanguageClassThree classThree = null;
            LanguageClassTwo.LanguageClassThree classThreeChild = null;
            //是否出现过2级子条目
            boolean isClassThreeChild = false;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        currentTag = parser.getName();
                        // Only a level-1 subentry whose first attribute contains 专业 starts
                        // collection. Until one does, the lists stay null, so the sense, admin and
                        // level-2 branches below are skipped.
                        if (currentTag.equals("子条目1级")) {
                            if (parser.getAttributeCount() > 0 && parser.getAttributeValue(0).contains("专业")) {
                                zhushiList = new ArrayList<>();
                                yixiangList = new ArrayList<>();
                                defaultDiaoyong = new ArrayList<>();
                                classTwo = new LanguageClassTwo();
                                classThreeList = new ArrayList<>();
                            }
                        } else if (currentTag.equals("义项") && yixiangList != null) {
                            // A new sense gets empty lists so that its 注释, 释义 and admin children
                            // can be added directly. It is attached to yixiangList at its end tag.
                            yixiang = classTwo.new Yixiang();
                            yixiang.shiyi = new ArrayList<>();
                            yixiang.diaoyongs = new ArrayList<>();
                            yixiang.zhushis = new ArrayList<>();
                        } else if (currentTag.equals("注释") && yixiang != null && classTwo != null) {
                            LanguageClassTwo.Zhushi zhushi = classTwo.new Zhushi();
                            if (parser.getAttributeCount() > 0) {
                                // The first attribute is shown in 【】 brackets, so value X becomes
                                // 【X】. The second attribute becomes type1 unless it is named
                                // source.
                                zhushi.type0 = "【" + parser.getAttributeValue(0) + "】";
                                if (parser.getAttributeCount() > 1) {
                                    if (!parser.getAttributeName(1).equals("source"))
                                        zhushi.type1 = parser.getAttributeValue(1);
                                }
                            }
                            // nextText() reads the element's text and moves to its end tag, so the
                            // END_TAG case never sees 注释, 释义 or admin.
                            zhushi.zhushi = parser.nextText();
                            yixiang.zhushis.add(zhushi);
                        } else if (currentTag.equals("释义") && yixiang != null && classTwo != null) {
                            if (yixiang.shiyi != null)
                                yixiang.shiyi.add(parser.nextText());
                        } else if (currentTag.equals("admin") && defaultDiaoyong != null && classTwo != null) {
                            diaoyong = classTwo.new Diaoyong();
                            if (yixiang != null && yixiang.diaoyongs != null) {
                                if (parser.getAttributeCount() > 0)
                                    diaoyong.type0 = parser.getAttributeValue(0);
                                diaoyong.diaoyong = parser.nextText();
                                yixiang.diaoyongs.add(diaoyong);
                            } else {
                                if (parser.getAttributeCount() > 0) {
                                    diaoyong.type0 = parser.getAttributeValue(0);
                                    if (parser.getAttributeCount() > 1)
                                        diaoyong.type1 = parser.getAttributeValue(1);
                                }
                                diaoyong.diaoyong = parser.nextText();
                                defaultDiaoyong.add(diaoyong);
                            }
                        }
                        // 2级子条目
                        else if (currentTag.equals("子条目2级") && classThreeList != null) {
                            // Only attributes at index 1 and 2 are checked for 分库代码 and WXDM; the
                            // attribute at index 0 is not examined.
                            if (parser.getAttributeCount() > 0) {

                                if (parser.getAttributeCount() > 1) {
                                    if (parser.getAttributeName(1).equals("分库代码"))
                                        fkdm = parser.getAttributeValue(1);
                                    if (parser.getAttributeName(1).equals("WXDM"))
                                        wxdm = parser.getAttributeValue(1);
                                    if (parser.getAttributeCount() > 2) {
                                        if (parser.getAttributeName(2).equals("分库代码"))
                                            fkdm = parser.getAttributeValue(2);
                                        if (parser.getAttributeName(2).equals("WXDM"))
                                            wxdm = parser.getAttributeValue(2);
                                    }
                                }
                            }

                            // classThree is null only at the first level-2 subentry, so senses and
                            // admin notes seen before it belong to the entry itself. They are
                            // attached to classTwo and, if any exist, also wrapped as a 综合 group
                            // with wxdm "all". That group's fkdm is the value just read from this
                            // level-2 tag.
                            if (classThree == null) {
                                classTwo.yixiangs = yixiangList;
                                classTwo.diaoyongs = defaultDiaoyong;
                                if (yixiangList.size() > 0 || defaultDiaoyong.size() > 0) {
                                    LanguageClassTwo.LanguageClassThree classThree1 = classTwo.new LanguageClassThree();
                                    classThree1.diaoyongs = defaultDiaoyong;
                                    classThree1.yixiangs = yixiangList;
                                    classThree1.lingyu = "综合";
                                    classThree1.fkdm = fkdm;
                                    classThree1.wxdm = "all";
                                    classThreeList.add(classThree1);
                                }
                            }
                            //每遇到一次2级子条目都执行一次
                            yixiangList = new ArrayList<>();
                            defaultDiaoyong = new ArrayList<>();
                            // lingyu takes the value of the last 领域 or 标题 attribute. Without
                            // either attribute, it keeps whatever LanguageClassThree sets.
                            classThree = classTwo.new LanguageClassThree();
                            if (parser.getAttributeCount() > 0) {
                                for (int i = 0; i < parser.getAttributeCount(); i++) {
                                    if (parser.getAttributeName(i).equals("领域") || parser.getAttributeName(i).equals("标题"))
                                        classThree.lingyu = parser.getAttributeValue(i);
                                }
                            }
                            classThree.yixiangs = new ArrayList<>();
                            classThree.diaoyongs = new ArrayList<>();
                            // isFirstChild marks that no level-3 child has started yet.
                            // isClassThreeChild records that the entry has at least one level-2
                            // subentry.
                            isFirstChild = true;
                            isClassThreeChild = true;

                        } else if (currentTag.equals("子条目3级") && classThreeList != null && classThree != null) {
                            // The first level-3 child closes its parent. Senses and admin notes
                            // gathered between the level-2 start and this point become the
                            // parent's, and the parent is added before the child, so
                            // classThreeList lists a parent before its children.
                            if (isFirstChild) {
                                classThree.yixiangs = yixiangList;
                                classThree.diaoyongs = defaultDiaoyong;
                                classThree.fkdm = fkdm;
                                classThree.wxdm = wxdm;
                                wxdmList.add(wxdm);
                                classThreeList.add(classThree);
                                fkdm = "";
                                wxdm = "";


                            }
                            if (parser.getAttributeCount() > 0) {
                                if (parser.getAttributeCount() > 1) {
                                    if (parser.getAttributeName(1).equals("分库代码"))
                                        fkdm = parser.getAttributeValue(1);
                                    if (parser.getAttributeName(1).equals("WXDM"))
                                        wxdm = parser.getAttributeValue(1);
                                    if (parser.getAttributeCount() > 2) {
                                        if (parser.getAttributeName(2).equals("分库代码"))
                                            fkdm = parser.getAttributeValue(2);
                                        if (parser.getAttributeName(2).equals("WXDM"))
                                            wxdm = parser.getAttributeValue(2);
                                    }
                                }
                            }
                            // Later level-3 siblings skip the parent close above because this flag
                            // is now false.
                            isFirstChild = false;
                            yixiangList = new ArrayList<>();
                            defaultDiaoyong = new ArrayList<>();
                            classThreeChild = classTwo.new LanguageClassThree();
                            if (parser.getAttributeCount() > 0) {
                                for (int i = 0; i < parser.getAttributeCount(); i++)
                                    if (parser.getAttributeName(i).equals("领域") || parser.getAttributeName(i).equals("标题"))
                                        classThreeChild.lingyu = parser.getAttributeValue(i);
                            }
                            classThreeChild.yixiangs = new ArrayList<>();
                            classThreeChild.diaoyongs = new ArrayList<>();

                        }
                        break;
                    case XmlPullParser.TEXT:
                        break;
                    case XmlPullParser.END_TAG:
                        currentTag = parser.getName();
                        // Closes the level-3 child with the lists and codes gathered since its
                        // start tag. Afterwards the lists are set to null, so senses or admin
                        // notes that appear after this child but before the next subentry tag fail
                        // their null checks and are skipped.
                        if (currentTag.equals("子条目3级") && classThreeChild != null) {
                            classThreeChild.yixiangs = yixiangList;
                            classThreeChild.diaoyongs = defaultDiaoyong;
                            classThreeChild.fkdm = fkdm;
                            classThreeChild.wxdm = wxdm;
                            wxdmList.add(wxdm);

                            classThreeList.add(classThreeChild);
                            fkdm = "";
                            wxdm = "";
                            yixiangList = null;
                            defaultDiaoyong = null;
                        } else if (currentTag.equals("子条目1级") && classThreeList != null) {
                            // For an entry without any level-2 subentry, everything collected goes
                            // directly onto classTwo.
                            if (!isClassThreeChild) {
                                classTwo.yixiangs.addAll(yixiangList);
                                classTwo.diaoyongs.addAll(defaultDiaoyong);
                                LogSuperUtil.i("zhuanyeFragment", "没有子条目3级 执行一次");
                            }
                            // The finished group list is attached to classTwo when the level-1
                            // subentry ends.
                            classTwo.classThrees = classThreeList;

                        } else if (currentTag.equals("义项") && yixiang != null) {
                            // Moves each note whose type0 contains 学科 to the end while keeping
                            // relative order; remaining stops the loop before moved notes are
                            // visited again. Example: [A学科, B, C学科]. A is moved, giving [B, C, A];
                            // i returns to 0 and remaining becomes 2. B is kept. C is moved,
                            // giving [B, A, C], and remaining 1 ends the loop.
                            if (yixiang.zhushis != null && yixiang.zhushis.size() > 0) {
                                int remaining = yixiang.zhushis.size();
                                for (int i = 0; i < remaining; i++) {
                                    if (yixiang.zhushis.get(i).type0.contains("学科")) {
                                        LanguageClassTwo.Zhushi zhushi = yixiang.zhushis.get(i);
                                        yixiang.zhushis.remove(i);
                                        yixiang.zhushis.add(zhushi);
                                        i--;
                                        remaining--;
                                    }
                                }
                            }
                            // yixiang is reset to null so that 注释 or 释义 tags outside a sense are
                            // ignored.
                            yixiangList.add(yixiang);
                            yixiang = null;
                        } else if (currentTag.equals("子条目2级") && classThree != null) {
                            // A level-2 subentry with no level-3 children is closed here. One that
                            // had children was already added when its first child started.
                            if (isFirstChild) {
                                classThree.yixiangs = yixiangList;
                                classThree.diaoyongs = defaultDiaoyong;
                                classThree.fkdm = fkdm;
                                classThree.wxdm = wxdm;
                                wxdmList.add(wxdm);
                                classThreeList.add(classThree);
                                fkdm = "";
                                wxdm = "";
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            // Reached only when the whole document is walked without an exception.
            LogSuperUtil.i("zhuanyeFragment", "搞定 专业");
            inputStream.close();

        } catch (Exception e) {
            LogSuperUtil.i("zhuanyeFragment", e.toString());
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if initView registered this fragment.
        if (isRegister)
            EventBus.getDefault().unregister(this);
    }

    private void getMajorData(LanguageClassTwo languageData) {
    }

    //字符串常量中的单引号需成对书写
    private static String quoteLiteral(String value) {
        // Example: it's becomes it''s. A null value is returned unchanged, and string
        // concatenation then writes null between the quotes of the filter.
        return value == null ? null : value.replace("'", "''");
    }



}
