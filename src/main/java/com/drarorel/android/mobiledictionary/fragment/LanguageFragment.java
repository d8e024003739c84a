/*
 * Shows the language section of one dictionary entry and a list of related Dapei headwords, driven
 * by a sticky SearchResultEvent that supplies itemId, keyword, lang and headWord. getEvent starts
 * two independent requests: getDapeiData fills dapeiList, and getLanguageEntry fetches the entry
 * text. readXMLForLanguage turns that text into the LanguageDetailBean lists, and
 * readXMLForMeaningList turns it into the classTwos tree. Senses that have no Yixiang but do have
 * a default Diaoyong are then filled by a chain of getRef requests, one at a time, that share the
 * cursors two, three and defaultIndex and the languageLists accumulator. The chain ends in
 * getDefaultData, which binds classTwoList.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.activity.DapeiListActivity;
import com.drarorel.android.mobiledictionary.activity.SearchResultActivity;
import com.drarorel.android.mobiledictionary.adapter.ClassTwoListAdapter;
import com.drarorel.android.mobiledictionary.adapter.CnLanguageListLeftAdapter;
import com.drarorel.android.mobiledictionary.adapter.DapeiAdapter;
import com.drarorel.android.mobiledictionary.adapter.EnLanguageListAdapter;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.bean.DapeiBean;
import com.drarorel.android.mobiledictionary.bean.LanguageClassTwo;
import com.drarorel.android.mobiledictionary.bean.LanguageDetailBean;
import com.drarorel.android.mobiledictionary.event.RefreshListViewHeight;
import com.drarorel.android.mobiledictionary.event.SearchResultEvent;
import com.drarorel.android.mobiledictionary.odataResuest.BaseODataUtil;
import com.drarorel.android.mobiledictionary.odataResuest.HomeODataUtil;
import com.drarorel.android.mobiledictionary.odatabean.JournalListBean;
import com.drarorel.android.mobiledictionary.odatabean.ProjectsBean;
import com.drarorel.android.mobiledictionary.odatabean.RefBean;
import com.drarorel.android.mobiledictionary.pay.EntryPayActivity;
import com.drarorel.android.mobiledictionary.util.CommonDialogUtil;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.NetUtil;
import com.drarorel.android.mobiledictionary.view.CustomListView;
import com.drarorel.android.mobiledictionary.view.ScrollListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class LanguageFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Set in onCreate from the inherited mActivity and used as the Context for every view,
     * adapter, toast and Intent in this fragment.
     */
    private Context mContext;

    private ProgressBar progressBar;

    private TextView cnBigText;
    private TextView moreDapei;

    private ScrollListView dapeiList;

    private GridView cnLanguageListBottom;
    private GridView enLanguageList;
    private ListView cnLanguageListLeft;
    private LinearLayout cnLanguageListLayout;

    private EnLanguageListAdapter enLanguageListAdapter;

    private CnLanguageListBottomAdapter cnLanguageListBottomAdapter;
    private CnLanguageListLeftAdapter cnLanguageListLeftAdapter;
    private DapeiAdapter adapter;

    /**
     * Flat list of 注释 items gathered by readXMLForLanguage. initDetailData either splits it
     * between the Chinese left list and bottom grid or hands all of it to the English grid.
     */
    private ArrayList<LanguageDetailBean> languageDetailList;

    private String currentDataList;
    private String itemId;
    private String keyword;
    private String lang;
    private String headWord = "";

    /**
     * Collects the Yixiang objects built from getRef rows during one default-code run. It is
     * replaced by a new list before each run and appended to the target sense when the run ends.
     */
    private ArrayList<LanguageClassTwo.Yixiang> languageLists = new ArrayList<>();
    /**
     * Set by checkLanguage and read by initDetailData to choose between the Chinese and the
     * English layout.
     */
    private boolean isChinese;

    /**
     * Index of the tapped dapeiList row, set in the item click listener and read by openDict.
     */
    private int currentPosition;

    /**
     * Guards EventBus registration so a repeated initView does not register twice, and lets
     * onDestroy unregister only after a registration has happened.
     */
    private boolean isRegister = false;

    private CustomListView classTwoList;
    private ArrayList<LanguageClassTwo> classTwos = new ArrayList<LanguageClassTwo>(); // 二级列表，里面有义项、释义、注释，还有相应的调用码
    /**
     * Besides its role as a template, this object is the enclosing instance for the inner classes
     * Yixiang and Diaoyong created in getLanguageDetailDataFromRef, because the classTwo.new form
     * needs an outer object.
     */
    private LanguageClassTwo classTwo = new LanguageClassTwo();// 二级实体类
    private ClassTwoListAdapter classTwoListAdapter;

    private ArrayList<LanguageClassTwo.LanguageClassThree> currentClassThrees = new ArrayList<>();

    private ArrayList<LanguageClassTwo.Diaoyong> recommendList = new ArrayList<>();
    private ArrayList<LanguageClassTwo.Diaoyong> defaultList = new ArrayList<>();
    private ArrayList<LanguageClassTwo.Diaoyong> timeList = new ArrayList<>();

    /**
     * Codes split from the first default Diaoyong of the sense currently being filled.
     * getLanguageDetailDataFromRef walks this list with defaultIndex.
     */
    private List<String> defaultDiaoyong;

    private int currentClassThreePosition;
    /**
     * Position in defaultDiaoyong of the code being requested. It is reset to 0 at the start of
     * each run, and only positions 0 and 1 are ever requested.
     */
    private int defaultIndex = 0;
    private int classTwoIndex = 0;
    private int num = 0;
    /**
     * Cursors of the getRef chain: two is the index into classTwos and three the index into that
     * class two's classThrees. readXMLForMeaningList sets both to 0 before the chain starts, and
     * only the chain methods advance them.
     */
    private int two = 0;
    private int three = 0;

    private RelativeLayout dapeiTitle;

    private NestedScrollView scrollView;
    /**
     * Replaced by an empty list in getEvent before getDapeiData appends the parsed rows; the click
     * listener and openDict index into it.
     */
    private ArrayList<DapeiBean> dapeiBeans; // 搭配数据

    private boolean received = false; // 粘性事件只处理一次

    @SuppressLint("HandlerLeak")
    private Handler handler_open = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("result")) {
                            if (jsonObject.getBoolean("result")) {
                                if (jsonObject.has("pass")) {
                                    if (jsonObject.getBoolean("pass")) {
                                        CommonUtil.show(mContext, "获取权限成功");
                                        openDict();
                                    } else {
                                        mContext.startActivity(new Intent(mContext, EntryPayActivity.class));
                                    }
                                }
                            } else if (jsonObject.has("message")) {
                                CommonDialogUtil.showLoginDialog(mContext, jsonObject.getString("message"));
                            } else {
                                CommonUtil.show(mContext, "获取权限失败");
                            }
                        } else {
                            CommonUtil.show(mContext, "获取权限失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    CommonUtil.show(mContext, "获取权限失败");
                    break;
                case 2:
                    CommonUtil.show(mContext, "请先登录");
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Caches the inherited activity as the Context used by all later calls.
        mContext = mActivity;
    }

    @Override
    public View initView() {
        // The layout is inflated without a parent view, and every view reference used later is
        // looked up once here.
        View view = View.inflate(mContext, R.layout.fragment_language, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        classTwoList = (CustomListView) view.findViewById(R.id.class_two_list);
        scrollView = (NestedScrollView)view.findViewById(R.id.sv_language);
        cnBigText = (TextView) view.findViewById(R.id.big_text);
        cnLanguageListLayout = (LinearLayout) view.findViewById(R.id.chinese_language_layout);
        enLanguageList = (GridView) view.findViewById(R.id.english_language_list);
        cnLanguageListLeft = (ListView) view.findViewById(R.id.chinese_language_list_left);
        cnLanguageListBottom = (GridView) view.findViewById(R.id.chinese_language_list_bottom);
        // The big keyword text starts hidden; checkLanguage fills it and initDetailData decides
        // whether to show it.
        cnBigText.setVisibility(View.GONE);

        moreDapei = (TextView) view.findViewById(R.id.more_dapei);
        dapeiList = (ScrollListView) view.findViewById(R.id.dapei_list_language);
        dapeiTitle = (RelativeLayout) view.findViewById(R.id.dapei_title_language);

        // EventBus hands any pending sticky event to a subscriber while it registers. So if a
        // SearchResultEvent was posted earlier, getEvent runs here and fills itemId, keyword, lang
        // and headWord as soon as registration finishes.
        if (!isRegister) {
            EventBus.getDefault().register(this);
            isRegister = true;
        }
        return view;
    }


    /**
     * Handles only the first SearchResultEvent this fragment receives, guarded by received, so
     * later sticky deliveries are ignored. It copies the search fields and, when a network is
     * available, starts the entry request and the Dapei request side by side. Without a network it
     * shows a toast and still marks the event as received, so no later attempt is made for this
     * event.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void getEvent(SearchResultEvent event) {
        if (!received) {
            itemId = event.message;
            keyword = event.keyword;
            lang = event.lang;
            headWord = event.headWord;
            // getDapeiData's callback appends to this list, so a fresh one must exist before that
            // request starts.
            dapeiBeans = new ArrayList<>();
            LogSuperUtil.i("Tag", itemId);
            if (NetUtil.hasNetWork(mContext)) {
                getLanguageEntry();
                getDapeiData();
            } else {
                CommonUtil.show(mContext, "网络未连接");
            }
            received = true;
        }


    }

    /**
     * Asks getDict, with 10 as its count argument, for rows in the same language under the code
     * 'RF010*' whose S0 contains the keyword but is not the keyword itself. Each row is converted
     * to a DapeiBean, and the list is shown through initDapeiData.
     */
    private void getDapeiData(){
        String keywordFilter;
        // For zh, zh-tw, ja and ko the keyword may sit anywhere inside S0. Other languages require
        // a space between the keyword and the '*'. For the keyword run, the filter becomes ( S0 =
        // '* run' or S0 = 'run *' or S0 = '* run *' ) not S0 = 'run'. Every single quote is
        // doubled, so it's is written as it''s and does not end the quoted literal.
        if (lang.equals("zh")||lang.equals("zh-tw")||lang.equals("ja")||lang.equals("ko")) {
            keywordFilter = "( S0 = '*" + keyword.replace("'", "''") + "*' ) not S0 = '" + keyword.replace("'", "''") + "'"; // 不包括查询词本身
        }else {
            keywordFilter = "( S0 = '* " + keyword.replace("'", "''") + "' or S0 = '" + keyword.replace("'", "''") + " *' or S0 = '* " + keyword.replace("'", "''") + " *' ) not S0 = '" + keyword.replace("'", "''") + "'";
        }
        LogSuperUtil.i("Tag",keywordFilter);
        // The full filter joins the escaped lang, the fixed code pattern and keywordFilter with
        // and; lang's quotes are doubled the same way.
        HomeODataUtil.getDict("LANG = '"+ lang.replace("'", "''") +"' and  FKDM = 'RF010*' and " + keywordFilter, 10, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                LogSuperUtil.i("Tag", "搭配 data=" + data);
                JournalListBean journalListBean = GsonUtils.fromJson(data, JournalListBean.class);
                // A null bean from GsonUtils leaves the section as it is. A zero count hides both
                // the Dapei title and the more link.
                if (null != journalListBean) {
                    int count = journalListBean.Count;
                    if (count > 0) {
                        LogSuperUtil.i("Tag", "搭配 count=" + count);
                        ArrayList<JournalListBean.JournalBean> journalBeans = journalListBean.Rows;
                        if (null != journalBeans) {
                            for (JournalListBean.JournalBean rowBean : journalBeans) {
                                // Cells is mapped to a ProjectsBean, and the row's Id and Type are
                                // copied onto it before its fields move into a DapeiBean.
                                ProjectsBean entryBean = GsonUtils.parse2Class(rowBean.Cells, ProjectsBean.class);
                                entryBean.itemId = rowBean.Id;
                                entryBean.itemtype = rowBean.Type;
                                DapeiBean bean = new DapeiBean();
                                bean.itemId = entryBean.itemId;
                                // # and $ characters are removed from the displayed headword; the
                                // more link applies the same cleaning to keyword.
                                bean.headword = entryBean.HEADWORD.replace("#","").replace("$","");
                                bean.lang = entryBean.LANG;
                                bean.snapshot = entryBean.SNAPSHOT;
                                dapeiBeans.add(bean);
                            }
                        }
                        // Runs once after all rows are appended, so the adapter is built over the
                        // complete list.
                        initDapeiData();
                    } else {
                        LogSuperUtil.i("Tag", "搭配无数据");
                        dapeiTitle.setVisibility(View.GONE);
                        moreDapei.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    /**
     * Does nothing for a null or empty list. Otherwise it shows the title and binds a new
     * DapeiAdapter. The more link appears only with 10 or more beans, the same number passed to
     * getDict, so 1 to 9 results keep it hidden.
     */
    private void initDapeiData(){

        if (dapeiBeans != null && dapeiBeans.size() > 0) {
            dapeiTitle.setVisibility(View.VISIBLE);
            moreDapei.setVisibility(dapeiBeans.size() < 10 ? View.GONE : View.VISIBLE); // 小于10条数据不显示更多搭配
            adapter = new DapeiAdapter(mContext, dapeiBeans);
            dapeiList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reacts to a RefreshListViewHeight event posted elsewhere. After 100 ms, on a Handler created
     * on the main thread, it sets classTwoList to the height carried in the event and refreshes
     * the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void getListViewHeight(final RefreshListViewHeight message) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ViewGroup.LayoutParams params = classTwoList.getLayoutParams();
                params.height = message.height;
                classTwoList.setLayoutParams(params);
                classTwoListAdapter.notifyDataSetChanged();
            }
        }, 100);
    }

    /**
     * Resets the classTwos tree, its index and the detail list, then picks the layout language
     * through checkLanguage, which reads the keyword and headWord set by getEvent.
     */
    @Override
    public void initData() {
        super.initData();
        classTwos = new ArrayList<>();
        classTwoIndex = 0;
        languageDetailList = new ArrayList<>();
        checkLanguage();
    }

    /**
     * Uses ResultFragment.isChinese on the keyword. For a Chinese keyword, the big text receives
     * the keyword only when headWord is shorter than 2 characters, but it is not made visible
     * here; initDetailData shows it later under the same length test. A non-Chinese keyword keeps
     * it hidden.
     */
    private void checkLanguage() {
        isChinese = ResultFragment.isChinese(keyword);
        if (isChinese) {
            isChinese = true;
            if(headWord.length() < 2) {
                cnBigText.setText(keyword);
            }else{
                cnBigText.setVisibility(View.GONE);
            }
        } else {
            isChinese = false;
            cnBigText.setVisibility(View.GONE);
        }
    }

    /**
     * 延时重试获取语种entry
     */
    private void refreshData() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                num += 1;
                if (num < 2) {
                    if (classTwos.size() == 0) {
                        getLanguageEntry();
                        LogSuperUtil.i("Tag", "第" + num + "次重复  " + keyword);
                        refreshData();
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }, 2000);
    }

    /**
     * 查询语种entry
     */
    private void getLanguageEntry() {
        // Fetches the entry row for itemId with getDict, passing 128 as the count argument. It
        // then cleans the row's ENTRY text and feeds it to both XML readers. classTwos is replaced
        // first, so the tree is rebuilt from this response alone.
        classTwos = new ArrayList<>();
        String fliter = "ID = '" + itemId + "'";
                HomeODataUtil.getDict(fliter, 128, new BaseODataUtil.ODataCallback() {
                    @Override
                    public void onSucc(String data) {
                        List<ProjectsBean> projectsBeans = new ArrayList<>();
                        JournalListBean journalListBean = GsonUtils.fromJson(data, JournalListBean.class);
                        if (null != journalListBean) {
                            int count = journalListBean.Count;
                            if (count > 0) {
                                ArrayList<JournalListBean.JournalBean> journalBeans = journalListBean.Rows;
                                if (null != journalBeans) {
                                    for (JournalListBean.JournalBean rowBean : journalBeans) {
                                        ProjectsBean entryBean = GsonUtils.parse2Class(rowBean.Cells, ProjectsBean.class);
                                        entryBean.itemId = rowBean.Id;
                                        entryBean.itemtype = rowBean.Type;
                                        projectsBeans.add(entryBean);
                                    }
                                }
                                // Only the first row is used. The replace chain deletes the listed
                                // tag names and fragments, in both opening and closing form, and
                                // removeHtml then cuts out the bracketed spans.
                                if (projectsBeans.size() > 0) {
                                    String entry = removeHtml(projectsBeans.get(0).ENTRY.replace("<sup>", "").replace("</sup>", "").replace("<同形条>", "").replace("</同形条>", "")
                                            .replace("<注音>", "").replace("</注音>", "").replace("<词类>", "").replace("</词类>", "").replace("<img", "")
                                            .replace("bmp\"/>", "").replace("<![CDATA[<]]>br>", "").replace("<![CDATA[&]]>", "").replace("<sub>", "")
                                                .replace("</sub>", "").replace("</>", "").replace("<>", ""));
                                    LogSuperUtil.l("DictTestentry", entry);
                                    try {
                                        // Each reader consumes its own stream, so the same UTF-8
                                        // bytes are wrapped twice. readXMLForLanguage runs first
                                        // and binds the detail lists; readXMLForMeaningList then
                                        // builds classTwos and starts the getRef chain.
                                        readXMLForLanguage(new ByteArrayInputStream(entry.getBytes("UTF-8")));
                                        readXMLForMeaningList(new ByteArrayInputStream(entry.getBytes("UTF-8")));
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        // A failed entry request only shows a toast, so neither reader runs and
                        // both lists stay as they were.
                        CommonUtil.show(mContext, "获取数据失败");
                    }
                });
    }

    /**
     * Removes every span that starts with "[ i" and ends at the next ".]", including both markers,
     * and searches again from the beginning after each cut. For example, "ab[ ix.]cd[ iy.]e"
     * becomes "abcde". If a start marker has no end marker after it, the loop stops and the rest
     * of the text is kept unchanged.
     */
    private String removeHtml(String result) {
        String begin = "[ i";
        String end = ".]";
        int start = result.indexOf(begin);
        while (start != -1) {
            int first = result.indexOf(end, start);
            if (first == -1) {
                break;
            }
            String one = result.substring(0, start);
            String two = result.substring(first + end.length(), result.length());
            result = one + two;
            start = result.indexOf(begin);
        }
        return result;
    }

    /**
     * 刷新词群数据
     * @param inputStream
     */
    private void readXMLForMeaningList(InputStream inputStream) {
        // Walks the cleaned entry once with a pull parser and builds classTwos. A 子条目1级 whose
        // first attribute is 语文 opens collection, and nothing is collected outside such a block.
        // Each 子条目2级 titled by its first attribute becomes a LanguageClassTwo and each 子条目3级 a
        // LanguageClassThree, while 义项, 释义, 注释 and admin tags fill senses and Diaoyong lists. When
        // parsing is done it starts the getRef chain; any exception is logged and ends the method.
        XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
        try {
            parser.setInput(inputStream, "UTF-8");               //设置输入流 并指明编码方式
            // Parser state: currentClassTwo and currenclassThree are the open level-2 and level-3
            // nodes, and currentClassOnes is the open 义项. currentYixiangs and currentDiaoyongs
            // collect items for whichever level is currently open.
            LanguageClassTwo currentClassTwo = null;
            ArrayList<LanguageClassTwo.Yixiang> currentYixiangs = null;
            LanguageClassTwo.Yixiang currentClassOnes = null;
            ArrayList<LanguageClassTwo.Diaoyong> currentDiaoyongs = null;
            ArrayList<LanguageClassTwo> currentClassTwos = null;
            ArrayList<LanguageClassTwo.LanguageClassThree> currentClassThrees = null;
            LanguageClassTwo.LanguageClassThree currenclassThree = null;
            // flag stays 0 while the open class two has no 子条目3级 and becomes 1 once one starts.
            // isLevel4 is set inside a 子条目4级 seen after a level-3 node, and while it is set, 义项,
            // 释义, 注释 and admin content is ignored.
            int flag = 0;
            boolean isLevel4 = false;
            // parser.next() at the bottom moves one event forward. Tags read with nextText already
            // leave the parser on their end tag, so those end tags never reach the END_TAG branch.
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        if (tag.equals("子条目1级")) {
                            if (parser.getAttributeCount() > 0) {
                                if (parser.getAttributeValue(0).equals("语文")) { //判断是否是语文数据
                                    currentClassTwos = new ArrayList<>();
                                }
                            }
                        } else if (tag.equals("子条目2级")) {
                            if (null != currentClassTwos) {
                                if (parser.getAttributeCount() > 0) {
                                    if ((parser.getAttributeName(0)).equals("标题")) {//标题就是跟领域
                                        // A new class two gets empty lists and takes its lingyu
                                        // from the attribute value. The accumulators and flag are
                                        // reset so nothing carries over from the previous level-2
                                        // node.
                                        currentClassTwo = new LanguageClassTwo();
                                        currentClassTwo.yixiangs = new ArrayList<>();
                                        currentClassTwo.diaoyongs = new ArrayList<>();
                                        currentClassTwo.defaultLists = new ArrayList<>();
                                        currentClassTwo.recommends = new ArrayList<>();
                                        currentClassTwo.timeLists = new ArrayList<>();
                                        currentClassTwo.lingyu = parser.getAttributeValue(0);
                                        currentYixiangs = new ArrayList<>();
                                        currentDiaoyongs = new ArrayList<>();
                                        currentClassThrees = new ArrayList<>();
                                        flag = 0;
                                    }
                                }
                            }
                        } else if (tag.equals("admin")) {
                            // The text of an admin tag becomes a Diaoyong. Inside an open 义项 it is
                            // attached to that sense, with only type0 from the first attribute.
                            // Otherwise it joins currentDiaoyongs, with type0 and, when present,
                            // type1 from the second attribute. type0 later decides which of
                            // recommends, defaultLists or timeLists it goes into.
                            if (null != currentDiaoyongs) {
                                if (null != currentClassTwo && null != currentClassTwos) {
                                    if(!isLevel4) {
                                        LanguageClassTwo.Diaoyong diaoyong = currentClassTwo.new Diaoyong();
                                        if (null != currentClassOnes && null != currentClassOnes.diaoyongs) {
                                            if (parser.getAttributeCount() > 0) {
                                                diaoyong.type0 = parser.getAttributeValue(0);
                                            }
                                            diaoyong.diaoyong = parser.nextText();
                                            currentClassOnes.diaoyongs.add(diaoyong);
                                        } else {
                                            if (parser.getAttributeCount() > 0) {
                                                diaoyong.type0 = parser.getAttributeValue(0);
                                            }
                                            if (parser.getAttributeCount() > 1) {
                                                diaoyong.type1 = parser.getAttributeValue(1);
                                            }
                                            diaoyong.diaoyong = parser.nextText();
                                            currentDiaoyongs.add(diaoyong);
                                        }
                                    }
                                }
                            }
                        } else if (tag.equals("义项")) {
                            // A new 义项 gets empty shiyi, diaoyongs and zhushis lists; it joins
                            // currentYixiangs only when its end tag arrives.
                            if (null != currentYixiangs && null != currentClassTwo && null != currentClassTwos) {
                                if (!isLevel4) {
                                    currentClassOnes = currentClassTwo.new Yixiang();
                                    currentClassOnes.shiyi = new ArrayList<>();
                                    currentClassOnes.diaoyongs = new ArrayList<>();
                                    currentClassOnes.zhushis = new ArrayList<>();
                                }
                            }
                        }
                        else if (tag.equals("释义")) {
                            // 释义 text is appended to the open sense. fromRef false marks senses
                            // read from the entry itself, as opposed to those built in
                            // getLanguageDetailDataFromRef.
                            if (null != currentClassTwos) {
                                if (null != currentClassTwo && null != currentClassOnes) {
                                    if (!isLevel4) {
                                        if (currentClassOnes.shiyi != null) {
                                            currentClassOnes.shiyi.add(parser.nextText());
                                            currentClassOnes.fromRef = false;
                                        }
                                    }
                                }
                            }
                        } else if (tag.equals("注释")) {
                            // The first attribute is wrapped for type0, so a value X becomes "【 X
                            // 】"; the second attribute, when present, is kept unchanged as type1.
                            if (null != currentClassTwos) {
                                if (null != currentClassTwo && null != currentClassOnes) {
                                    if (!isLevel4) {
                                        LanguageClassTwo.Zhushi currentClassTwoZhuShi = currentClassTwo.new Zhushi();
                                        if (parser.getAttributeCount() > 0) {
                                            currentClassTwoZhuShi.type0 = "【 " + parser.getAttributeValue(0) + " 】";
                                            if (parser.getAttributeCount() > 1) {
                                                currentClassTwoZhuShi.type1 = parser.getAttributeValue(1);
                                            }
                                        }
                                        currentClassTwoZhuShi.zhushi = parser.nextText();
                                        currentClassOnes.fromRef = false;
                                        currentClassOnes.zhushis.add(currentClassTwoZhuShi);
                                    }
                                }
                            }
                        } else if (tag.equals("子条目3级")) {//可能是三级
                            // While currenclassThree is still null, meaning no level-3 node has
                            // been seen in this parse yet, everything gathered so far is copied
                            // into the class two. It is also wrapped in an extra
                            // LanguageClassThree with lingyu 综合, whose Diaoyong are sorted by
                            // type0 into its three lists.
                            if (null != currentClassTwos && null != currentClassTwo) {
                                    if (currenclassThree == null) {
                                        currentClassTwo.yixiangs.addAll(currentYixiangs);
                                        currentClassTwo.diaoyongs.addAll(currentDiaoyongs);
                                        if (currentYixiangs != null  || currentDiaoyongs != null) {
                                            LanguageClassTwo.LanguageClassThree languageClassThreeD = currentClassTwo.new LanguageClassThree();
                                            languageClassThreeD.yixiangs = new ArrayList<>();
                                            languageClassThreeD.diaoyongs = new ArrayList<>();
                                            languageClassThreeD.timeLists = new ArrayList<>();
                                            languageClassThreeD.defaultLists = new ArrayList<>();
                                            languageClassThreeD.recommends = new ArrayList<>();
                                            languageClassThreeD.diaoyongs.addAll(currentDiaoyongs);
                                            languageClassThreeD.yixiangs.addAll(currentYixiangs);
                                            for (int j= 0; j < currentDiaoyongs.size(); j++) {
                                                if ("推荐".equals(currentDiaoyongs.get(j).type0)) {
                                                    languageClassThreeD.recommends.add(currentDiaoyongs.get(j));
                                                }else if("默认".equals(currentDiaoyongs.get(j).type0)) {
                                                    languageClassThreeD.defaultLists.add(currentDiaoyongs.get(j));
                                                }else if("时间".equals(currentDiaoyongs.get(j).type0)) {
                                                    languageClassThreeD.timeLists.add(currentDiaoyongs.get(j));
                                                }
                                            }
                                            languageClassThreeD.lingyu = "综合";
                                            currentClassThrees.add(languageClassThreeD);
                                        }
                                    }
                                    // The accumulators are replaced so the new level-3 node
                                    // collects its own senses and Diaoyong, and its lingyu comes
                                    // from the first attribute value. Setting flag to 1 keeps the
                                    // 子条目2级 end tag from copying the accumulators into the class
                                    // two.
                                    currentYixiangs = new ArrayList<>();
                                    currentDiaoyongs = new ArrayList<>();
                                    currenclassThree = currentClassTwo.new LanguageClassThree();
                                    currenclassThree.lingyu = parser.getAttributeValue(0);
                                    currenclassThree.yixiangs = new ArrayList<>();
                                    currenclassThree.diaoyongs = new ArrayList<>();
                                    currenclassThree.recommends = new ArrayList<>();
                                    currenclassThree.defaultLists = new ArrayList<>();
                                    currenclassThree.timeLists = new ArrayList<>();
                                    flag = 1;
                            }
                        }else if (tag.equals("子条目4级")) {
                            if (null != currenclassThree) {
                                isLevel4 = true;
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String nameEND = parser.getName();
                        // When a class two closes with flag 0, its gathered senses and Diaoyong
                        // are stored on it directly. Each Diaoyong is then sorted by type0: 推荐
                        // goes to recommends, 默认 to defaultLists and 时间 to timeLists, while other
                        // or null types go to no list. In both cases the level-3 list is attached
                        // and the node joins currentClassTwos.
                        if (nameEND.equals("子条目2级")) {
                            if (null != currentClassTwos && null != currentClassTwo) {
                                if (flag == 0) {
                                    currentClassTwo.yixiangs.addAll(currentYixiangs);
                                    currentClassTwo.diaoyongs.addAll(currentDiaoyongs);
                                    for (int i = 0; i < currentDiaoyongs.size(); i++) {
                                        if (currentDiaoyongs.get(i).type0 == null) continue;
                                        switch (currentDiaoyongs.get(i).type0) {
                                            case "推荐":
                                                currentClassTwo.recommends.add(currentDiaoyongs.get(i));
                                                break;
                                            case "默认":
                                                currentClassTwo.defaultLists.add(currentDiaoyongs.get(i));
                                                break;
                                            case "时间":
                                                currentClassTwo.timeLists.add(currentDiaoyongs.get(i));
                                                break;
                                        }
                                    }
                                }
                                currentClassTwo.classThrees = currentClassThrees;
                                currentClassTwos.add(currentClassTwo);
                                currentClassTwo = null;
                            }
                        } else if (nameEND.equals("子条目3级")) {
                            // Closing a level-3 node stores the current accumulators on it, sorts
                            // its Diaoyong by type0 the same way and appends it to
                            // currentClassThrees.
                            if (null != currenclassThree) {
                                currenclassThree.yixiangs = currentYixiangs;
                                currenclassThree.diaoyongs = currentDiaoyongs;
                                for (int i = 0; i < currentDiaoyongs.size(); i++) {
                                    if (currentDiaoyongs.get(i).type0 == null) continue;
                                    switch (currentDiaoyongs.get(i).type0) {
                                        case "推荐":
                                            currenclassThree.recommends.add(currentDiaoyongs.get(i));
                                            break;
                                        case "默认":
                                            currenclassThree.defaultLists.add(currentDiaoyongs.get(i));
                                            break;
                                        case "时间":
                                            currenclassThree.timeLists.add(currentDiaoyongs.get(i));
                                            break;
                                    }
                                }
                                currentClassThrees.add(currenclassThree);
                            }
                        } else if (nameEND.equals("子条目4级")) {
                            if (null != currenclassThree) {
                                isLevel4 = false;
                            }
                        } else if (nameEND.equals("子条目1级")) {
                            // Closing the 语文 block moves its class twos into classTwos and drops
                            // any that have no level-3 nodes, no senses and no Diaoyong. The j--
                            // keeps the loop on the element that slid into the removed slot.
                            if (null != currentClassTwos) {
                                classTwos.addAll(currentClassTwos);
                                for (int j = 0; j < classTwos.size(); j++) {
                                    if (null == classTwos.get(j).classThrees || classTwos.get(j).classThrees.size() == 0) {
                                        if ((null == classTwos.get(j).yixiangs || classTwos.get(j).yixiangs.size() == 0)
                                                && (null == classTwos.get(j).diaoyongs || classTwos.get(j).diaoyongs.size() == 0)) {
                                            classTwos.remove(j);
                                            j--;
                                        }
                                    }
                                }
                                currentClassTwos = null;
                            }
                        } else if (nameEND.equals("义项")) {
                            // The finished sense joins currentYixiangs, which belongs to the open
                            // level-3 node if there is one and otherwise to the class two.
                            if (null != currentClassOnes) {
                                currentYixiangs.add(currentClassOnes);
                                currentClassOnes = null;
                            }
                        }
                        break;
                }
                parser.next();
            }
            LogSuperUtil.i("Tag", "搞定");
            // The getRef chain starts only when at least one class two survived. With none,
            // getDefaultData is never reached and classTwoList gets no adapter.
            if (classTwos.size() > 0) {
                two = 0;
                three = 0;
                getRefDataForLanguageTwo(two);
            }
            inputStream.close();
        } catch (Exception e) {
            LogSuperUtil.i("Tag", e.toString());

            e.printStackTrace();
        }
    }

    /**
     * Steps through classTwos starting at position, one class two at a time. A class two with
     * level-3 nodes is handed to getRefDataForLanguageThree. One with no senses but a default
     * Diaoyong starts a getRef run, and any other is skipped by advancing two. The chain continues
     * from the request callbacks, so only one request is in flight at a time.
     */
    private void getRefDataForLanguageTwo(int position) {
        if (position < classTwos.size()) {
            if (classTwos.get(position).classThrees != null && classTwos.get(position).classThrees.size() > 0) {
                getRefDataForLanguageThree(position, three);
            }
            else {
                if ((classTwos.get(position).yixiangs == null || classTwos.get(position).yixiangs.size() == 0)
                        && (classTwos.get(position).defaultLists != null && classTwos.get(position).defaultLists.size() > 0)) {
                    defaultIndex = 0;
                    languageLists = new ArrayList<LanguageClassTwo.Yixiang>();
                    // Only the first default Diaoyong is used. Its text is split on ';', so
                    // "A;B;C" yields the codes A, B and C, of which only A and B are ever
                    // requested.
                    defaultDiaoyong = Arrays.asList(classTwos.get(position).defaultLists.get(0).diaoyong.split(";"));
                    getLanguageDetailDataFromRef(defaultDiaoyong.get(defaultIndex), position, -1, defaultDiaoyong);
                }
                else {
                    two++;
                    getRefDataForLanguageTwo(two);

                }
            }
        }else{
            // Reached once two has passed the last class two; this is the only path to
            // getDefaultData.
            getDefaultData();

        }
    }

    /**
     * Walks the level-3 nodes of classTwos[position], starting at threePosition. A node with no
     * senses but a default Diaoyong starts a getRef run, and any other node advances three. After
     * the last node it advances two and returns to getRefDataForLanguageTwo.
     */
    private void getRefDataForLanguageThree(int position, int threePosition) {
        if (classTwos.size() > position) {
            if (threePosition < classTwos.get(position).classThrees.size()) {
                if ((classTwos.get(position).classThrees.get(threePosition).yixiangs == null || classTwos.get(position).classThrees.get(threePosition).yixiangs.size() == 0)
                        && (classTwos.get(position).classThrees.get(threePosition).defaultLists != null && classTwos.get(position).classThrees.get(threePosition).defaultLists.size() > 0)) {
                    defaultIndex = 0;
                    languageLists = new ArrayList<LanguageClassTwo.Yixiang>();
                    defaultDiaoyong = Arrays.asList(classTwos.get(position).classThrees.get(threePosition).defaultLists.get(0).diaoyong.split(";"));
                    getLanguageDetailDataFromRef(defaultDiaoyong.get(defaultIndex), position, threePosition, defaultDiaoyong);

                }else{
                    three++;
                    getRefDataForLanguageThree(position, three);
                }
            }else{
                two++;
                getRefDataForLanguageTwo(two);
            }
        }
    }

    /**
     * 获取详细语种信息
     * @param rid 默认数据调用码
     */
    private void getLanguageDetailDataFromRef(final String rid, final int position, final int threePosition, final List<String> defaultDiao) {
            // Requests the getRef rows whose ENTRY_ID equals rid and turns all rows of one
            // response into a single Yixiang added to languageLists. It then requests the next
            // code of defaultDiao while defaultIndex is below both its size and 2. Otherwise it
            // appends languageLists to the class two, when threePosition is negative, or to its
            // level-3 node, and lets the chain move on. onFail follows the same continuation
            // without adding anything.
            String fliter = "ENTRY_ID = '" + rid + "'  ";
            HomeODataUtil.getRef(fliter, 128, 0, new BaseODataUtil.ODataCallback() {
                @Override
                public void onSucc(String data) {
                    List<RefBean> refBeans = new ArrayList<>();
                    JournalListBean journalListBean = GsonUtils.fromJson(data, JournalListBean.class);
                    if (null != journalListBean) {
                        int count = journalListBean.Count;
                        ArrayList<JournalListBean.JournalBean> journalBeans = journalListBean.Rows;
                        if (null != journalBeans) {
                            for (JournalListBean.JournalBean rowBean : journalBeans) {
                                RefBean refBean = GsonUtils.parse2Class(rowBean.Cells, RefBean.class);
                                refBean.itemId = rowBean.Id;
                                refBean.itemtype = rowBean.Type;
                                refBeans.add(refBean);
                            }
                        }
                        if (refBeans.size() > 0) {
                            String resultMean = "";
                            LanguageClassTwo.Yixiang classOnes = classTwo.new Yixiang();
                            classOnes.shiyi = new ArrayList<>();
                            classOnes.diaoyongs = new ArrayList<>();
                            LanguageClassTwo.Diaoyong diaoyong = classTwo.new Diaoyong();
                            // Each row adds one shiyi line and one Diaoyong holding its ENTRY_ID.
                            // ref is overwritten on every row and idx on every matching row, so
                            // both end up holding the last value set.
                            for (int j = 0; j < refBeans.size(); j++) {
                                if (refBeans.get(j).ENTRY != null && refBeans.get(j).ENTRY.length() > 0) {
                                    // A non-empty ENTRY has every <...> tag removed, so
                                    // "a<b>c</b>d" becomes "acd". A < with no > after it ends the
                                    // loop and stays in the text.
                                    int start = refBeans.get(j).ENTRY.indexOf("<");
                                    int end = refBeans.get(j).ENTRY.indexOf(">", start);
                                    StringBuilder str = new StringBuilder(refBeans.get(j).ENTRY);
                                    while (start != -1 && end != -1) {
                                        str.delete(start, end + 1);
                                        start = str.indexOf("<");
                                        end = str.indexOf(">", start);
                                    }
                                    resultMean = str.toString();
                                } else {
                                    // Without an ENTRY, a display line is built instead: ENTRY_11
                                    // in a colored bold font tag, then ENTRY_13, ENTRY_14 and
                                    // ENTRY_15, each followed by an ideographic space only when it
                                    // is non-empty. The first 30 characters of ENTRY_2 come last,
                                    // and double quotes are then removed from the whole line.
                                    resultMean = ("<font color = '#64A1D0'><b> " + refBeans.get(j).ENTRY_11 + " </b></font>")
                                            + (refBeans.get(j).ENTRY_11.length() > 0 ? "　" : "")
                                            + refBeans.get(j).ENTRY_13
                                            + (refBeans.get(j).ENTRY_13.length() > 0 ? "　" : "")
                                            + refBeans.get(j).ENTRY_14
                                            + (refBeans.get(j).ENTRY_14.length() > 0 ? "　" : "")
                                            + refBeans.get(j).ENTRY_15
                                            + (refBeans.get(j).ENTRY_15.length() > 0 ? "　" : "")
                                            + ((refBeans.get(j).ENTRY_2.length() > 30) ? refBeans.get(j).ENTRY_2.substring(0, 30) : refBeans.get(j).ENTRY_2);
                                    resultMean = resultMean.replace("\"", "");
                                }
                                classOnes.shiyi.add(resultMean);
                                classOnes.ref = refBeans.get(j).REF;
                                // For IDX_TYPE 3 or 3l, the ';;' separators of the path become ' >
                                // ', so "a;;b" is stored in idx as "a > b".
                                if (refBeans.get(j).IDX_TYPE.equals("3") || refBeans.get(j).IDX_TYPE.equals("3l")) {
                                    classOnes.idx = refBeans.get(j).IDX_PATH.replace(";;", " > ");
                                }
                                classOnes.fromRef = true;
                                diaoyong = classTwo.new Diaoyong();
                                diaoyong.diaoyong = refBeans.get(j).ENTRY_ID;
                                classOnes.diaoyongs.add(diaoyong);
                            }
                            languageLists.add(classOnes);
                        }
                        // defaultIndex counts requests, not results, so an empty response still
                        // moves on to the next code.
                        defaultIndex++;
                        if (defaultIndex < defaultDiao.size() && defaultIndex < 2) {
                            getLanguageDetailDataFromRef(defaultDiao.get(defaultIndex), position, threePosition, defaultDiao);
                        }else{
                            // A negative threePosition marks a run started for the class two
                            // itself rather than for one of its level-3 nodes.
                            if (threePosition < 0) {
                                if (classTwos.size() > position) {
                                    classTwos.get(position).yixiangs.addAll(languageLists);
                                    two ++;
                                    getRefDataForLanguageTwo(two);
                                }

                            }
                            else {
                                if (classTwos.size() > position) {
                                    classTwos.get(position).classThrees.get(threePosition).yixiangs.addAll(languageLists);
                                    three ++;
                                    getRefDataForLanguageThree(two, three);
                                }

                            }

                        }
                    }
                }

                @Override
                public void onFail(String error) {
                    defaultIndex++;
                    if (defaultIndex < defaultDiao.size() && defaultIndex < 2) {
                        getLanguageDetailDataFromRef(defaultDiao.get(defaultIndex), position, threePosition, defaultDiao);
                    } else if (classTwos.size() > position) {
                        if (threePosition < 0) {
                            classTwos.get(position).yixiangs.addAll(languageLists);
                            two ++;
                            getRefDataForLanguageTwo(two);
                        } else {
                            classTwos.get(position).classThrees.get(threePosition).yixiangs.addAll(languageLists);
                            three ++;
                            getRefDataForLanguageThree(two, three);
                        }
                    }
                }
            });
    }

    /**
     * Last step of the chain. It removes level-3 nodes that still have no senses and marks the
     * first remaining one of each class two as checked. It then removes duplicate level-3 nodes
     * and duplicate default Diaoyong while keeping their order, and binds a new
     * ClassTwoListAdapter over classTwos.
     */
    private void getDefaultData() {
        for (int i = 0; i < classTwos.size(); i++) {
            if (classTwos.get(i).classThrees != null && classTwos.get(i).classThrees.size() > 0) {
                for (int j = 0 ;  j < classTwos.get(i).classThrees.size(); j++) {
                    if (classTwos.get(i).classThrees.get(j).yixiangs == null
                            || classTwos.get(i).classThrees.get(j).yixiangs.size() == 0) {
                        // The j-- revisits the same index after a removal so the next node is not
                        // skipped.
                        classTwos.get(i).classThrees.remove(j);
                        j--;
                    }
                }
                if (classTwos.get(i).classThrees.size() > 0) {
                    classTwos.get(i).classThrees.get(0).setCheck(true);
                }
            }
        }

        for (int i = 0; i < classTwos.size(); i++) {
            // Duplicates are judged by the nodes' equals and hashCode, and LinkedHashSet keeps
            // each first occurrence in its original position.
            classTwos.get(i).classThrees = removeDuplicate(classTwos.get(i).classThrees);
            for (int j = 0; j < classTwos.get(i).classThrees.size(); j++) {
                classTwos.get(i).classThrees.get(j).defaultLists = removeDefault(classTwos.get(i).classThrees.get(j).defaultLists);
            }
        }
        classTwoListAdapter = new ClassTwoListAdapter(mContext, classTwos);
        classTwoList.setAdapter(classTwoListAdapter);
    }


    /**
     * Removes duplicates from articles in place, keeping first occurrences in order, and returns
     * the same list object; for example, [a, b, a] becomes [a, b].
     */
    public static ArrayList<LanguageClassTwo.Diaoyong> removeDefault(ArrayList<LanguageClassTwo.Diaoyong>  articles) {
        Set<LanguageClassTwo.Diaoyong> set = new LinkedHashSet<LanguageClassTwo.Diaoyong>();
        set.addAll(articles);
        articles.clear();
        articles.addAll(set);

        return  articles;
    }

    /**
     * The same in-place, order-keeping duplicate removal, applied to LanguageClassThree lists.
     */
    public static ArrayList<LanguageClassTwo.LanguageClassThree> removeDuplicate(ArrayList<LanguageClassTwo.LanguageClassThree>  articles) {
        Set<LanguageClassTwo.LanguageClassThree> set = new LinkedHashSet<LanguageClassTwo.LanguageClassThree>();
        set.addAll(articles);
        articles.clear();
        articles.addAll(set);

        return  articles;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Forces listView to the given height with 10-pixel margins on every side. The cast requires
     * the current layout params to be MarginLayoutParams; otherwise a ClassCastException is
     * thrown.
     */
    public void setListViewHeightBasedOnChildren(ListView listView, int height) {
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height;
        ((ViewGroup.MarginLayoutParams) params).setMargins(10,10,10,10);
        listView.setLayoutParams(params);
    }

    /**
     * Wires the Dapei list, the more link and the big text. A Dapei tap needs a network: it
     * records the position and, when the position is within dapeiBeans, opens that entry through
     * openDict.
     */
    @Override
    public void initListener() {
        super.initListener();
        dapeiList.setOnItemClickListener((adapterView, view, position, id) ->{
            if (NetUtil.hasNetWork(mContext)) {
                currentPosition = position;
                if (dapeiBeans.size() > position) {
                    openDict();
                }
            } else {
                CommonUtil.show(mContext, "网络未连接");
            }
        });
        // The more link opens DapeiListActivity with the cleaned keyword, lang and the same
        // 'RF010*' code used in getDapeiData's filter.
        moreDapei.setOnClickListener( (v) ->{
            Intent intent = new Intent(mContext, DapeiListActivity.class);
            intent.putExtra("keyword", keyword.replace("#","").replace("$",""));
            intent.putExtra("lang",lang);
            intent.putExtra("fkdm","RF010*");
            startActivity(intent);
        });
        // Tapping the big text only writes a log line.
        cnBigText.setOnClickListener((v)->{
            LogSuperUtil.i("Tag", "?");
        });
    }

    /**
     * Sizes listView so every row shows without scrolling. Each row from the adapter is measured
     * with unspecified width and height, the heights are summed, and one divider is added between
     * each pair of rows. For example, three 100 px rows with a 2 px divider give 304 px. It
     * returns at once when no adapter is set.
     */
    public  void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);

            listItem.measure(0,0);
            // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();
            // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
        LogSuperUtil.i("Tag", listView.getHeight()+"    "+ totalHeight+(listView.getDividerHeight() * (listAdapter.getCount() - 1)));

    }

    /**
     * Opens SearchResultActivity for the Dapei bean at currentPosition, passing its itemId, its
     * cleaned headword and isBookMark set to true. An out-of-range position does nothing.
     */
    private void openDict() {
        Intent intent = new Intent(mContext, SearchResultActivity.class);
        if (dapeiBeans.size() > currentPosition) {
            intent.putExtra("itemId", dapeiBeans.get(currentPosition).itemId);
            intent.putExtra("keyword", dapeiBeans.get(currentPosition).headword);
            intent.putExtra("isBookMark", true);
            startActivity(intent);
        }

    }

    /**
     * 获取语种详情数据的方法（解析xml用的）
     * @param inputStream
     */
    private void readXMLForLanguage(InputStream inputStream) {
        // Collects 注释 tags into languageDetailList and then binds them through initDetailData.
        // Collection runs from an opening tag to the next 子条目2级 end tag. Each 注释 gives a
        // LanguageDetailBean whose type is its first attribute value and whose content is its
        // text. Only start tags that carry at least one attribute are examined.
        languageDetailList = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
        try {
            parser.setInput(inputStream, "UTF-8");               //设置输入流 并指明编码方式
            ArrayList<LanguageDetailBean> languageDetailBeans = null;
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (parser.getAttributeCount() > 0) {
                            // Because && binds tighter than ||, collection opens for a 子条目2级 whose
                            // first attribute value is 基础 and also for any tag whose first
                            // attribute value is T2. Each opening starts a new, empty list.
                            if (parser.getName().equals("子条目2级") && parser.getAttributeValue(0).equals("基础")
                                    || parser.getAttributeValue(0).equals("T2")) {
                                languageDetailBeans = new ArrayList<>();
                            } else if (parser.getName().equals("注释")) {
                                if (null != languageDetailBeans) {
                                    LanguageDetailBean languageDetailBean = new LanguageDetailBean();
                                    languageDetailBean.type = parser.getAttributeValue(0) + "";
                                    languageDetailBean.content = parser.nextText();
                                    languageDetailBeans.add(languageDetailBean);
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("子条目2级")) {
                            if (null != languageDetailBeans) {
                                // At a 子条目2级 end tag the collected beans are flushed to
                                // languageDetailList, and collection stops until the next opening
                                // tag.
                                languageDetailList.addAll(languageDetailBeans);
                                languageDetailBeans = null;
                            }
                        }
                        break;
                }
                parser.next();
            }
            // initDetailData runs only after the whole entry has been read, so the split below
            // sees the complete list.
            initDetailData();
            inputStream.close();
        } catch (Exception e) {
            LogSuperUtil.i("Tag", e.toString());

            e.printStackTrace();
        }
    }

    /**
     * A Chinese keyword uses the left list and the bottom grid; any other keyword uses the English
     * grid with every item.
     */
    private void initDetailData() {
        if (isChinese) {
            cnLanguageListLayout.setVisibility(View.VISIBLE);
            enLanguageList.setVisibility(View.GONE);
            ArrayList<LanguageDetailBean> leftList = new ArrayList<>();
            ArrayList<LanguageDetailBean> bottomList = new ArrayList<>();
            // With more than 6 items, the left list takes 5 when the count is odd and 6 when it is
            // even, so the bottom grid always gets an even number. For example, 9 items split 5
            // and 4, and 8 items split 6 and 2. With 6 or fewer, all items go to the left list.
            if(languageDetailList.size() > 6) {
                if (!isDouble(languageDetailList.size())) {
                    for (int i = 0; i < 5; i ++) {
                        leftList.add(languageDetailList.get(i));
                    }
                    for (int i = 5; i < languageDetailList.size(); i ++) {
                        bottomList.add(languageDetailList.get(i));
                    }
                }else{
                    for (int i = 0; i < 6; i ++) {
                        leftList.add(languageDetailList.get(i));
                    }
                    for (int i = 6;i < languageDetailList.size(); i ++) {
                        bottomList.add(languageDetailList.get(i));
                    }
                }

            }else{
                leftList.addAll(languageDetailList);
            }
            if (leftList.size() > 0) {
                cnLanguageListLeft.setVisibility(View.VISIBLE);
                cnLanguageListLeftAdapter = new CnLanguageListLeftAdapter(mContext, leftList);
                cnLanguageListLeft.setAdapter(cnLanguageListLeftAdapter);
            }else{
                cnLanguageListLeft.setVisibility(View.GONE);
            }

            if (bottomList.size() > 0) {
                cnLanguageListBottom.setVisibility(View.VISIBLE);
                cnLanguageListBottomAdapter = new CnLanguageListBottomAdapter(mContext, bottomList);
                cnLanguageListBottom.setAdapter(cnLanguageListBottomAdapter);
            } else {
                cnLanguageListBottom.setVisibility(View.GONE);
            }
            // When neither part has any items, the whole Chinese block is hidden.
            if (bottomList.size() < 1 && leftList.size() < 1) {
                cnLanguageListLayout.setVisibility(View.GONE);
            }
            // The big text, filled by checkLanguage under the same test, is shown only for
            // headwords shorter than 2 characters.
            if (headWord.length() < 2) {
                cnBigText.setVisibility(View.VISIBLE);
            }else {
                cnBigText.setVisibility(View.GONE);
            }
        } else {
            cnLanguageListLayout.setVisibility(View.GONE);
            // The non-Chinese path gives the whole list to EnLanguageListAdapter and hides every
            // Chinese view, including the big text.
            enLanguageListAdapter = new EnLanguageListAdapter(mContext, languageDetailList);
            enLanguageList.setAdapter(enLanguageListAdapter);
            cnBigText.setVisibility(View.GONE);
            cnLanguageListBottom.setVisibility(View.GONE);
            cnLanguageListLeft.setVisibility(View.GONE);
            enLanguageList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true for even values, including 0 and negative even numbers.
     */
    public boolean isDouble(int value) {
        if (value % 2 == 0)
            return true;
        else
            return false;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when initView has registered, so no further events reach this fragment
        // after it is destroyed.
        if (isRegister) {
            EventBus.getDefault().unregister(this);
        }
    }
}
