/*
 * Shows the subject-specific view of one searched term. The first sticky SearchResultEvent starts
 * five independent requests: the entry XML, the translation and synonym terms, the reference
 * dictionary rows, the collocations and the literature. Each callback fills and shows only its own
 * section. The entry XML is parsed twice, into classTwo, whose sections become tabs and feed the
 * meaning, default and recommended lists, and into majorListString for the subject picker. Picking
 * a tab refills those lists through getDetailData and filters translations and synonyms by the
 * section's area code, while clicks set currentDataList and currentPosition for openDict to read.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.activity.AbbrDictActivity;
import com.drarorel.android.mobiledictionary.activity.DapeiListActivity;
import com.drarorel.android.mobiledictionary.activity.HanyingDictActivity;
import com.drarorel.android.mobiledictionary.activity.HanyuDictActivity;
import com.drarorel.android.mobiledictionary.activity.MajorDictActivity;
import com.drarorel.android.mobiledictionary.activity.QuickChooseActivity;
import com.drarorel.android.mobiledictionary.activity.RenmingDictActivity;
import com.drarorel.android.mobiledictionary.activity.SearchResultActivity;
import com.drarorel.android.mobiledictionary.activity.SourceDetailActivity;
import com.drarorel.android.mobiledictionary.activity.SourceListActivity;
import com.drarorel.android.mobiledictionary.activity.YinghanDictActivity;
import com.drarorel.android.mobiledictionary.adapter.ClassThreeRecommendAdapter;
import com.drarorel.android.mobiledictionary.adapter.DapeiAdapter;
import com.drarorel.android.mobiledictionary.adapter.FanyiAdapter;
import com.drarorel.android.mobiledictionary.adapter.LanguageListAdapter;
import com.drarorel.android.mobiledictionary.adapter.LiteratureListViewAdapter;
import com.drarorel.android.mobiledictionary.adapter.RmDictListAdapter;
import com.drarorel.android.mobiledictionary.adapter.TongyiciAdapter;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.bean.DapeiBean;
import com.drarorel.android.mobiledictionary.bean.FanyiBean;
import com.drarorel.android.mobiledictionary.bean.LanguageClassTwo;
import com.drarorel.android.mobiledictionary.bean.LiteratureBean;
import com.drarorel.android.mobiledictionary.bean.MajorBean;
import com.drarorel.android.mobiledictionary.bean.MenuData;
import com.drarorel.android.mobiledictionary.bean.PoolBean;
import com.drarorel.android.mobiledictionary.bean.PoolListBean;
import com.drarorel.android.mobiledictionary.bean.TongyiBean;
import com.drarorel.android.mobiledictionary.event.MajorSelectEvent;
import com.drarorel.android.mobiledictionary.event.RefreshMajorEvent;
import com.drarorel.android.mobiledictionary.event.SearchResultEvent;
import com.drarorel.android.mobiledictionary.odataResuest.BaseODataUtil;
import com.drarorel.android.mobiledictionary.odataResuest.CnkiLiterature;
import com.drarorel.android.mobiledictionary.odataResuest.HomeODataUtil;
import com.drarorel.android.mobiledictionary.odatabean.JournalListBean;
import com.drarorel.android.mobiledictionary.odatabean.ProjectsBean;
import com.drarorel.android.mobiledictionary.odatabean.RefBean;
import com.drarorel.android.mobiledictionary.pay.ReferPayActivity;
import com.drarorel.android.mobiledictionary.util.CommonDialogUtil;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.NetUtil;
import com.drarorel.android.mobiledictionary.util.SPUtil;
import com.drarorel.android.mobiledictionary.view.CustomListView;
import com.drarorel.android.mobiledictionary.view.HorizontalListView;
import com.drarorel.android.mobiledictionary.view.ScrollListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Implements three listener interfaces itself: onTabSelected switches sections, onClick handles
 * the default-source label and onItemClick handles the meaning list. onClick and onItemClick, like
 * several listeners set in initListener, hand over to openDict through currentDataList and
 * currentPosition.
 */
public class MajorFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Values stored in order and matched by the switch in getDapeiData. QIAN is the start value
     * and is also the button checked in initData.
     */
    private static final int HOU = 3;
    private static final int QIAN = 1;
    private static final int ZHONG = 2;

    /**
     * Set from the host activity in onCreate. Adapters, toasts, dialogs and intents all take it,
     * so anything using it before onCreate would get null.
     */
    private Context mContext;

    private TabLayout tabLayout;

    private TextView classThreeDefault;
    private HorizontalListView classThreeRecommendListView;
    private ScrollListView languageList;
    private ClassThreeRecommendAdapter classThreeRecommendAdapter;
    private RmDictListAdapter dictListAdapter;
    private CustomListView fanyiLv, tongyiLv, cidianLv, listView;
    private RelativeLayout fanyiTitle, tongyiTitle, langgualeLl;
    private TextView loadMore, loadMoreDict;
    /**
     * Meanings shown in languageList. getMajorData and onTabSelected replace it with a new list
     * instead of clearing it, and getLanguageDetailDataFromRef appends the rows fetched for
     * default references.
     */
    private ArrayList<LanguageClassTwo.Yixiang> languageLists = new ArrayList<>();
    /**
     * defaultList, recommendList and timeList hold the call items of the shown section, split by
     * the type0 values 默认, 推荐 and 时间. Items with any other type0 go into none of them. Only the
     * first entry of defaultList and of timeList is ever read.
     */
    private ArrayList<LanguageClassTwo.Diaoyong> defaultList = new ArrayList<>();
    private ArrayList<LanguageClassTwo.Diaoyong> recommendList = new ArrayList<>();
    private ArrayList<LanguageClassTwo.Diaoyong> timeList = new ArrayList<>();
    /**
     * Reference ids split by ';' from the first default item. defaultIndex points at the next one
     * to fetch and so also counts fetches, which getLanguageDetailDataFromRef caps at two.
     */
    private List<String> defaultDiaoyong;
    private int defaultIndex = 0;
    private LanguageListAdapter languageListAdapter;
    private int detailCount = 0;
    /**
     * Chooses where the keyword sits in the collocation filter. QIAN puts it before the wildcards,
     * ZHONG between them and HOU after them.
     */
    private int order = QIAN;

    private TextView zuciDapei, moreDapei;

    private DapeiAdapter adapter;
    private ScrollListView dapeiList;
    private RelativeLayout dapeiTitle;

    private RadioGroup radioGroup;
    private NestedScrollView scrollView;

    private RadioButton qian, zhong, hou;

    /**
     * Parsed entry. It stays null until readXMLForMeaningList meets a 子条目1级 tag whose first
     * attribute contains 专业. refreshData, refreshMajorData and getMajorSelected test it for null,
     * and refreshMajor and getMajorData reorder and prune its sections in place, so tab order
     * follows its list.
     */
    private LanguageClassTwo classTwo = null;
    /**
     * Makes the first onTabSelected call a no-op. Adding the first tab to an empty TabLayout
     * selects it, and getMajorData already loads section 0 through getDetailData, so handling that
     * call as well would fill the lists twice.
     */
    private boolean isFirst = true;

    /**
     * Becomes non-null at the first 子条目1级 tag whose first attribute contains 专业.
     * readXMLForMajorList records lower levels only while it is non-null and adds one MenuData per
     * record.
     */
    private ArrayList<MenuData> menuDatas = null;
    /**
     * Subject records as "id,title,flag,parentId;" repeated, passed to QuickChooseActivity. It is
     * null until the first parse finishes and empty when no level was recorded.
     */
    private String majorListString;

    private FanyiAdapter fanyiAdapter;
    private TongyiciAdapter tongyiAdapter;

    /**
     * Literature page index. Requests start at offset currentCount * 10, so currentCount 2 starts
     * at row 20. getEvent resets it to 0 and loadMore raises it.
     */
    private int currentCount = 0;
    private int startCount = 0;

    /**
     * Subjects chosen by the user, rebuilt from the majorCustom preference by initMajor and
     * refreshMajor. refreshMajor moves each section whose wxdm equals a CODE here to the front.
     */
    private List<MajorBean> gridList = new ArrayList<>();

    /**
     * Search term and entry id from the event. The term goes into the dictionary, collocation and
     * literature queries, and the id goes into the entry and term queries.
     */
    private String keyword;
    private String itemId = "";

    /**
     * Counts refreshData ticks; getEvent resets it to 0.
     */
    private int num = 0;
    /**
     * Area title from the last MajorSelectEvent, compared with section titles in getMajorSelected.
     */
    private String majorSelected;
    /**
     * Stops a second EventBus registration when initView runs again; onDestroy reads it to decide
     * whether to unregister.
     */
    private boolean isRegister = false;
    /**
     * Area codes, one per section appended by readXMLForMeaningList in parse order. The list only
     * grows.
     */
    private ArrayList<String> wxdmList = new ArrayList<>();
    /**
     * Codes of the section last loaded by getDetailData, read from its 分库代码 and WXDM attributes.
     * wxdm filters the translations and synonyms for every tab other than the first.
     */
    private String fkdm, wxdm;

    /**
     * Collocation rows on screen. getDapeiData installs a new list for each request, and its
     * callback fills only the list it installed, so a late reply to an earlier order choice is
     * dropped.
     */
    private ArrayList<DapeiBean> dapeiBeans = new ArrayList<>();
    /**
     * Search language from the event. zh and zh_tw switch the collocation labels, and the value is
     * sent as LANG in the collocation filter and passed to DapeiListActivity.
     */
    private String lang;

    /**
     * Literature rows. The adapter holds this same list, so mHandler appends to it in place and
     * then only notifies.
     */
    private ArrayList<LiteratureBean> literatureBeans;
    private LiteratureListViewAdapter literatureListViewAdapter;
    /**
     * Total literature hits reported by the last reply; loadMore compares it with the next offset.
     */
    private int count;


    private RadioButton baikeDictTv;

    /**
     * Names the list openDict reads: languageLists, recommendList, defaultList or dapei. It is set
     * together with currentPosition before each openDict call, and read again when handler_open
     * calls openDict after a permission check.
     */
    private String currentDataList;
    private int source;
    /**
     * Makes getEvent act once per fragment instance. The event is sticky, so registering in
     * initView already delivers the last one posted.
     */
    private boolean received = false;

    /**
     * Dictionary source. REF_MCW selects getRefMCW; any other value, such as the CRFD,REF_BK set
     * by baikeDictTv, selects getRefBK. orderStr is sent as the sort order, and the sort radio
     * buttons swap what follows its first key.
     */
    private String tableStr = "REF_MCW";
    private String orderStr = "NUM_CHAR_H,  AUTHORITY  DESC,  NUM_CHAR  DESC";

    private LinearLayout litTitleLl, cidianLl;
    /**
     * Cursor into dictDatas for getDictEntryData, which advances it. Each dictionary radio
     * listener resets it to 0 together with both lists.
     */
    private int entryIndex = 0;
    /**
     * dictDatas holds the parsed rows; dictListDatas holds the display rows that getDictEntryData
     * builds from them, one per converted row.
     */
    private ArrayList<PoolBean> dictDatas = new ArrayList<>();
    private ArrayList<PoolListBean> dictListDatas = new ArrayList<>();
    /**
     * Rows requested per dictionary query. It starts at 5 and each tap on the load-more link
     * raises it by 5. Every query starts at offset 0, so a larger count fetches the earlier rows
     * again as well.
     */
    private int queryDictCount = 5;
    private RadioButton moren_cidian_tv, shijian_cidian_tv, zishu_cidian_tv;
    private int currentOrderType = 1;

    private int currentDictType = 1;

    private RadioButton majorDictTv;

    // Handles the result of the permission check before opening a dictionary
    @SuppressLint("HandlerLeak")
    private Handler handler_open = new Handler() {
        // msg.what 0 carries a JSON reply in msg.obj, while 1 and 2 only show a toast. For 0:
        // {result:true, pass:true} shows success and calls openDict; {result:true, pass:false}
        // opens ReferPayActivity; {result:true} without pass does nothing; {result:false,
        // message:m} shows the login dialog with m; {result:false} alone or a reply without result
        // shows the failure toast.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    String json = (String) msg.obj;
                    try {
                        JSONObject object = new JSONObject(json);
                        if (object.has("result")) {
                            if (object.getBoolean("result")) {
                                if (object.has("pass")) {
                                    if (object.getBoolean("pass")) {
                                        CommonUtil.show(mContext, "获取权限成功");
                                        openDict();
                                    } else {
                                        mContext.startActivity(new Intent(mContext, ReferPayActivity.class));
                                    }
                                }
                            } else if (object.has("message")) {
                                CommonDialogUtil.showLoginDialog(mContext, object.getString("message"));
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
                }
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
        mContext = mActivity;
    }

    @Override
    public View initView() {
        // Inflates the layout and binds every view field. initData, initListener and the event
        // handlers dereference these fields, so they need this method to have run first.
        View view = View.inflate(mContext, R.layout.fragment_major, null);
        radioGroup = (RadioGroup) view.findViewById(R.id.order_rg);
        qian = (RadioButton) view.findViewById(R.id.qian_rb);
        zhong = (RadioButton) view.findViewById(R.id.zhong_rb);
        hou = (RadioButton) view.findViewById(R.id.hou_rb);

        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        langgualeLl = (RelativeLayout) view.findViewById(R.id.language_title_ll);
        classThreeDefault = (TextView) view.findViewById(R.id.class_three_default);
        classThreeRecommendListView = (HorizontalListView) view.findViewById(R.id.class_three_recommend);
        languageList = (ScrollListView) view.findViewById(R.id.language_list);
        fanyiLv = (CustomListView) view.findViewById(R.id.fanyi_lv);
        tongyiLv = (CustomListView) view.findViewById(R.id.tongyi_lv);
        zuciDapei = (TextView) view.findViewById(R.id.zuci_dapei);
        scrollView = (NestedScrollView) view.findViewById(R.id.sv_language);
        fanyiTitle = (RelativeLayout) view.findViewById(R.id.fanyi_title_major);
        tongyiTitle = (RelativeLayout) view.findViewById(R.id.tongyi_title_major);
        loadMoreDict = (TextView) view.findViewById(R.id.load_more_dict);
        tongyiTitle = (RelativeLayout) view.findViewById(R.id.tongyi_title_major);

        litTitleLl = (LinearLayout) view.findViewById(R.id.lit_title_ll);
        listView = (CustomListView) view.findViewById(R.id.listview_literature);
        loadMore = (TextView) view.findViewById(R.id.load_more);
        cidianLl = (LinearLayout) view.findViewById(R.id.cidian_major_ll);
        cidianLv = (CustomListView) view.findViewById(R.id.cidian_lv);
        majorDictTv = (RadioButton) view.findViewById(R.id.major_cidian_tv);
        baikeDictTv = (RadioButton) view.findViewById(R.id.baike_cidian_tv);
        moren_cidian_tv = (RadioButton) view.findViewById(R.id.moren_cidian_tv);
        shijian_cidian_tv = (RadioButton) view.findViewById(R.id.shijian_cidian_tv);
        zishu_cidian_tv = (RadioButton) view.findViewById(R.id.zishu_cidian_tv);

        moreDapei = (TextView) view.findViewById(R.id.more_dapei);
        dapeiList = (ScrollListView) view.findViewById(R.id.dapei_list_major);
        dapeiTitle = (RelativeLayout) view.findViewById(R.id.dapei_title_major);
        // Registration comes after all the lookups because a sticky SearchResultEvent is delivered
        // during register, and getEvent writes to zuciDapei, moreDapei, loadMore and loadMoreDict
        // at once. The flag prevents a second register when the view is rebuilt, which EventBus
        // would reject.
        if (!isRegister) {
            EventBus.getDefault().register(this);
            isRegister = true;
        }
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        // Created here and shared with the adapter; mHandler fills this very list.
        literatureBeans = new ArrayList<>();
        literatureListViewAdapter = new LiteratureListViewAdapter(mContext, literatureBeans);
        listView.setAdapter(literatureListViewAdapter);

        // Preference text in the form CODE,NAME;CODE,NAME. A non-empty value is parsed into
        // gridList when online, and refreshMajor parses it again later.
        customMajor = SPUtil.getInstance().getString("majorCustom");
        // Checks the default dictionary source, sort order and collocation order, matching the
        // start values of tableStr, orderStr and order.
        majorDictTv.setChecked(true);
        moren_cidian_tv.setChecked(true);
        qian.setChecked(true);
        LogSuperUtil.i("Tag", "定制学科 = " + customMajor);
        if (!customMajor.isEmpty()) {
            if (NetUtil.hasNetWork(mContext))
                initMajor(customMajor);
            else
                CommonUtil.show(mContext, "网络未连接");
        }

        // A zero indicator height hides the underline under the selected tab.
        tabLayout.setSelectedTabIndicatorHeight(0);

        // Starts the two-second retry of the entry request described at refreshData.
        refreshData();

        // Binds the collocation list to the current dapeiBeans; getDapeiData replaces this adapter
        // when its reply arrives.
        adapter = new DapeiAdapter(mContext, dapeiBeans);
        dapeiList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * Handles the search that opens this view. It resets paging and the translation and synonym
     * holders, takes the id, term and language, sets the collocation labels and, when online,
     * starts the five requests. Offline, only a toast appears, yet received still becomes true, so
     * this fragment does not handle a later event.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void getEvent(SearchResultEvent event) {
        if (!received) {
            num = 0;
            currentCount = 0;
            queryDictCount = 5;

            fanyiBean = new FanyiBean();
            tongyiBean = new TongyiBean();
            currentFanyiData = new ArrayList<>();
            currentTongyiData = new ArrayList<>();
            this.itemId = event.message;
            this.lang = event.lang;
            // lang must be non-null here. zh and zh_tw get the 组词 labels, and every other language
            // gets 搭配.
            if (lang.equals("zh") || lang.equals("zh_tw")) {
                zuciDapei.setText("组词");
                moreDapei.setText("更多组词");
            } else {
                zuciDapei.setText("搭配");
                moreDapei.setText("更多搭配");
            }
            // Both load-more links stay hidden until a reply shows there are more rows.
            loadMore.setVisibility(View.GONE);
            loadMoreDict.setVisibility(View.GONE);
            keyword = event.keyword;

            // The five requests are independent, and each callback fills its own section.
            if (NetUtil.hasNetWork(mContext)) {
                getLanguageEntry(itemId);
                getTitleData(itemId);
                getDictData();
                getDapeiData();
                getData();
                LogSuperUtil.i("majorFragment", event.toString());
            } else {
                CommonUtil.show(mContext, "网络未连接");
            }

            received = true;
        }
    }

    /**
     * Requests dictionary rows whose VS1 starts with the term, so the term ab gives VS1 = 'ab*',
     * sorted by orderStr, with queryDictCount rows from offset 0. Rows are appended to dictDatas,
     * and if that list is still empty, getDictDataVs2 tries VS2. The load-more link shows while
     * Count exceeds queryDictCount: Count 12 with 5 or 10 requested shows it, and after two taps,
     * with 15 requested, it hides.
     */
    private void getDictData() {
        if (tableStr.equals("REF_MCW")) {
            HomeODataUtil.getRefMCW("VS1 = '" + quoteLiteral(keyword) + "*'", orderStr, queryDictCount, 0, new BaseODataUtil.ODataCallback() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onSucc(String msg) {
                    JournalListBean journalListBean = GsonUtils.fromJson(msg, JournalListBean.class);
                    if (journalListBean != null) {
                        int count = journalListBean.Count;
                        if (journalListBean.Count > queryDictCount) {
                            loadMoreDict.setVisibility(View.VISIBLE);
                        } else {
                            loadMoreDict.setVisibility(View.GONE);
                        }
                        ArrayList<JournalListBean.JournalBean> rowses = journalListBean.Rows;
                        if (rowses != null) {
                            for (JournalListBean.JournalBean row : rowses) {
                                PoolBean poolBean = GsonUtils.parse2Class(row.Cells, PoolBean.class);
                                // Row ids lose their # and $ markers before being passed on as
                                // itemId.
                                poolBean.itemId = row.Id.replace("#", "").replace("$", "");
                                poolBean.itemtype = row.Type;
                                dictDatas.add(poolBean);
                            }
                            // A non-empty dictDatas shows the block and starts converting rows at
                            // entryIndex, while an empty one falls back to the VS2 field. A reply
                            // whose Rows is null does neither and leaves the block as it was.
                            if (dictDatas.size() > 0) {
                                cidianLl.setVisibility(View.VISIBLE);
                                getDictEntryData(entryIndex);
                            } else {
                                getDictDataVs2();
                            }
                        }
                    }
                }

                @Override
                public void onFail(String msg) {
                    LogSuperUtil.l("zhuanyeFragment", "msg=" + msg);
                }
            });
        } else {
            // Same request against getRefBK for any tableStr other than REF_MCW, with the same
            // paging, fallback and load-more rules.
            HomeODataUtil.getRefBK("VS1 = '" + quoteLiteral(keyword) + "*'", orderStr, queryDictCount, 0, new BaseODataUtil.ODataCallback() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onSucc(String json) {
                    LogSuperUtil.l("zhuanyeFragment", "词典数据=" + json);
                    JournalListBean journalListBean = GsonUtils.fromJson(json, JournalListBean.class);
                    if (journalListBean != null) {
                        int count = journalListBean.Count;
                        if (journalListBean.Count > queryDictCount) {
                            loadMoreDict.setVisibility(View.VISIBLE);
                        } else {
                            loadMoreDict.setVisibility(View.GONE);
                        }
                        ArrayList<JournalListBean.JournalBean> rowses = journalListBean.Rows;
                        if (rowses != null) {
                            for (JournalListBean.JournalBean row : rowses) {
                                PoolBean poolBean = GsonUtils.parse2Class(row.Cells, PoolBean.class);
                                poolBean.itemId = row.Id.replace("#", "").replace("$", "");
                                poolBean.itemtype = row.Type;
                                dictDatas.add(poolBean);
                            }
                            if (dictDatas.size() > 0) {
                                cidianLl.setVisibility(View.VISIBLE);
                                getDictEntryData(entryIndex);
                            } else {
                                getDictDataVs2();
                            }
                        }
                    }
                }

                @Override
                public void onFail(String msg) {
                    LogSuperUtil.i("renmingDict", msg);
                }
            });
        }
    }

    /**
     * Second attempt that matches the term against VS2 instead of VS1 in the same table. Unlike
     * getDictData it has no further fallback, so an empty result hides the dictionary block.
     */
    private void getDictDataVs2() {
        LogSuperUtil.i("majorFragment", tableStr);
        if (tableStr.equals("REF_MCW")) {
            HomeODataUtil.getRefMCW("VS2 = '" + quoteLiteral(keyword) + "*'", orderStr, queryDictCount, 0, new BaseODataUtil.ODataCallback() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onSucc(String msg) {
                    LogSuperUtil.l("majorFragment", "词典数据=" + msg);
                    JournalListBean journalListBean = GsonUtils.fromJson(msg, JournalListBean.class);
                    if (journalListBean != null) {
                        int count = journalListBean.Count;
                        if (journalListBean.Count > queryDictCount) {
                            loadMoreDict.setVisibility(View.VISIBLE);
                        } else {
                            loadMoreDict.setVisibility(View.GONE);
                        }
                        ArrayList<JournalListBean.JournalBean> rowses = journalListBean.Rows;
                        if (rowses != null) {
                            for (JournalListBean.JournalBean row : rowses) {
                                PoolBean poolBean = GsonUtils.parse2Class(row.Cells, PoolBean.class);
                                poolBean.itemId = row.Id.replace("#", "").replace("$", "");
                                poolBean.itemtype = row.Type;
                                dictDatas.add(poolBean);
                            }
                            if (dictDatas.size() > 0) {
                                cidianLl.setVisibility(View.VISIBLE);
                                getDictEntryData(entryIndex);
                            } else {
                                cidianLl.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                @Override
                public void onFail(String msg) {
                    LogSuperUtil.l("zhuanyeFragment", "msg=" + msg);
                }
            });
        } else {
            HomeODataUtil.getRefBK("VS2 = '" + quoteLiteral(keyword) + "*'", orderStr, queryDictCount, 0, new BaseODataUtil.ODataCallback() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onSucc(String json) {
                    LogSuperUtil.l("zhuanyeFragment", "词典数据=" + json);
                    JournalListBean journalListBean = GsonUtils.fromJson(json, JournalListBean.class);
                    if (journalListBean != null) {
                        int count = journalListBean.Count;
                        if (journalListBean.Count > queryDictCount) {
                            loadMoreDict.setVisibility(View.VISIBLE);
                        } else {
                            loadMoreDict.setVisibility(View.GONE);
                        }
                        ArrayList<JournalListBean.JournalBean> rowses = journalListBean.Rows;
                        if (rowses != null) {
                            for (JournalListBean.JournalBean row : rowses) {
                                PoolBean poolBean = GsonUtils.parse2Class(row.Cells, PoolBean.class);
                                poolBean.itemId = row.Id.replace("#", "").replace("$", "");
                                poolBean.itemtype = row.Type;
                                dictDatas.add(poolBean);
                            }
                            if (dictDatas.size() > 0) {
                                getDictEntryData(entryIndex);
                                cidianLl.setVisibility(View.VISIBLE);
                            } else {
                                cidianLl.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                @Override
                public void onFail(String msg) {
                    LogSuperUtil.i("renmingDict", msg);
                }
            });
        }
    }

    /**
     * Turns row i of dictDatas into a display row in dictListDatas, then calls itself for the next
     * index until entryIndex reaches the end, and only then sets a new adapter over dictListDatas.
     * Callers pass entryIndex and this method advances it, so a later call continues after the
     * rows already converted. Each remaining row adds one nested call.
     */
    private void getDictEntryData(int i) {
        String text = "";
        // A row with an ENTRY shows that text with its tags removed; a row without one is composed
        // from ENTRY_11, ENTRY_13, ENTRY_14, ENTRY_15 and ENTRY_2.
        if (dictDatas.get(i).ENTRY != null && dictDatas.get(i).ENTRY.length() > 0) {
            // strip all tags from the entry
            int start = dictDatas.get(i).ENTRY.indexOf("<");
            int end = dictDatas.get(i).ENTRY.indexOf(">", start);
            StringBuilder sb = new StringBuilder(dictDatas.get(i).ENTRY);
            // Each pass deletes from the first '<' to the next '>'. Example: "a<b>c</b>" becomes
            // "ac" after two passes.
            while (start != -1 && end != -1) {
                sb.delete(start, end + 1);
                start = sb.indexOf("<");
                end = sb.indexOf(">", start);
            }
            // Drops the ### and $$$ markers left in the text.
            text = sb.toString().replace("###", "").replace("$$$", "");
        } else {
            // ENTRY_11 goes inside a colored font tag, and each non-empty part is followed by an
            // ideographic space, with ENTRY_2 cut to 30 characters. Example: ENTRY_11 x, ENTRY_13
            // empty, ENTRY_14 y, ENTRY_15 empty and ENTRY_2 z give the font tag around x, a space,
            // y, a space, then z.
            text = "<" + "font" + " " + "color" + " = " + "'" + "#64A1D0"
                    + "'" + ">" + " " + dictDatas.get(i).ENTRY_11.replace("###", "").replace("$$$", "").replace("；", ";")
                    + " " + "</" + "font" + ">" + (dictDatas.get(i).ENTRY_11.length() > 0 ? "　" : "")
                    + dictDatas.get(i).ENTRY_13.replace("#", "").replace("$", "")
                    + (dictDatas.get(i).ENTRY_13.length() > 0 ? "　" : "")
                    + dictDatas.get(i).ENTRY_14
                    + (dictDatas.get(i).ENTRY_14.length() > 0 ? "　" : "")
                    + dictDatas.get(i).ENTRY_15
                    + (dictDatas.get(i).ENTRY_15.length() > 0 ? "　" : "")
                    + (dictDatas.get(i).ENTRY_2.length() > 30 ? dictDatas.get(i).ENTRY_2.substring(0, 30) : dictDatas.get(i).ENTRY_2)
                    + "";

            // Only double quotes are removed, so the single quotes around the color value stay.
            text = text.replace("\"", "");
        }

        // IDX_PATH segments joined by ;; become a breadcrumb: A;;B;;C shows as A > B > C.
        dictListDatas.add(new PoolListBean(text, dictDatas.get(i).IDX_PATH.replace(";;", " > "), dictDatas.get(i).REF, dictDatas.get(i).IDX_TYPE, dictDatas.get(i).ENTRY_ID, dictDatas.get(i).itemId));
        entryIndex++;
        if (entryIndex < dictDatas.size())
            getDictEntryData(entryIndex);
        else {
            dictListAdapter = new RmDictListAdapter(mContext, dictListDatas);
            cidianLv.setAdapter(dictListAdapter);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dictListAdapter.notifyDataSetChanged();
                }
            }, 100);
        }
    }

    /**
     * Fires 2 s after each call. With num at 0, the first tick raises it to 1, re-requests the
     * entry if none has been parsed yet and schedules one more tick. That second tick raises
     * num to 2 and stops.
     */
    private void refreshData() {
        new Handler().postDelayed(() -> {
            LogSuperUtil.i("Tag", "" + languageLists.size());
            num++;
            // A parsed entry ends the chain at once, whatever num is.
            if (num < 2 && classTwo == null) {
                // Offline, a tick only shows a toast, and the next tick is still scheduled.
                if (NetUtil.hasNetWork(mContext))
                    getLanguageEntry(itemId);
                else
                    CommonUtil.show(mContext, "网络未连接");
                LogSuperUtil.i("Tag", "第" + num + "次重复  " + itemId);
                refreshData();
            }
        }, 2000);

    }


    /**
     * Fills gridList from the customMajor text. Each ;-separated part needs a comma: A01
     * ,Math;B02,Physics gives CODE A01 with NAME Math, then B02 with Physics, while a part without
     * a comma makes majorPro[1] throw ArrayIndexOutOfBoundsException. Only the code is trimmed.
     */
    private void initMajor(String major) {
        gridList = new ArrayList<>();
        String[] majors = major.split(";");
        for (int i = 0; i < majors.length; i++) {

            String[] majorPro = majors[i].split(",");
            MajorBean bean = new MajorBean();
            bean.CODE = majorPro[0].trim();
            bean.NAME = majorPro[1];
            gridList.add(bean);
        }
    }

    /**
     * Sticky, so this also runs at register. Before classTwo exists it does nothing, because
     * getMajorData calls refreshMajor itself once the entry is parsed and a custom list is set.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void refreshMajorData(RefreshMajorEvent event) {
        if (classTwo != null)
            refreshMajor();
    }

    private String customMajor;

    /**
     * Rebuilds the tabs from the current majorCustom preference. It parses the preference into
     * gridList, moves the matching sections forward, then adds a tab for each non-empty section.
     * removeAllTabs empties the TabLayout, so adding the first tab selects it, and once the first
     * selection has passed, onTabSelected then reloads that section.
     */
    private void refreshMajor() {
        LogSuperUtil.i("Tag", "刷新专业");
        tabLayout.removeAllTabs();
        customMajor = SPUtil.getInstance().getString("majorCustom");
        gridList = new ArrayList<>();
        String[] majors = customMajor.split(";");
        for (int i = 0; i < majors.length; i++) {
            String[] majorPro = majors[i].split(",");
            MajorBean bean = new MajorBean();
            bean.CODE = majorPro[0].trim();
            bean.NAME = majorPro[1];
            gridList.add(bean);
        }

        for (int i = 0; i < gridList.size(); i++) {
            LogSuperUtil.i("Tag", gridList.get(i).toString());
        }

        // move the customized majors to the front, after the "综合" tab if present
        Collections.reverse(gridList);
        // Each match is removed and reinserted at the front, so walking the reversed list leaves
        // the matches in preference order. With preference A;B and sections [综合, X, B, A], B moves
        // to slot 1, giving [综合, B, X, A], then A moves to slot 1, giving [综合, A, B, X]. A code
        // that matches no section's wxdm changes nothing.
        for (int i = 0; i < gridList.size(); i++) {
            for (int j = 0; j < classTwo.classThrees.size(); j++) {
                if (classTwo.classThrees.get(j).wxdm.equals(gridList.get(i).CODE)) {
                    LanguageClassTwo.LanguageClassThree classThree = classTwo.classThrees.get(j);
                    classTwo.classThrees.remove(j);
                    if (classTwo.classThrees.size() > 0) {
                        if (classTwo.classThrees.get(0).lingyu.equals("综合")) {
                            classTwo.classThrees.add(1, classThree);
                            // continue only skips the insert at 0 for this match, and the inner
                            // scan goes on.
                            continue;
                        }
                    }
                    classTwo.classThrees.add(0, classThree);
                }
            }
        }


        // Adds one tab per section that has calls or meanings, skipping a title equal to the first
        // tab's. A section with both lists empty is removed and i steps back; a section with a
        // null list is kept but gets no tab.
        for (int i = 0; i < classTwo.classThrees.size(); i++) {
            if (classTwo.classThrees.get(i).diaoyongs != null && classTwo.classThrees.get(i).yixiangs != null) {
                if (classTwo.classThrees.get(i).diaoyongs.size() > 0 || classTwo.classThrees.get(i).yixiangs.size() > 0) {
                    if (tabLayout.getTabCount() > 0) {
                        if (!tabLayout.getTabAt(0).getText().equals(classTwo.classThrees.get(i).lingyu))
                            tabLayout.addTab(tabLayout.newTab().setText(classTwo.classThrees.get(i).lingyu));
                    } else
                        tabLayout.addTab(tabLayout.newTab().setText(classTwo.classThrees.get(i).lingyu));
                } else {
                    classTwo.classThrees.remove(classTwo.classThrees.get(i));
                    i--;
                }
            }
        }

        // Scrolls the tab strip back to its start after the rebuild.
        tabLayout.scrollTo(0, 0);

    }

    /**
     * Selects the tab whose section title equals the event's message. It uses the section index as
     * the tab index, since getMajorData and refreshMajor add tabs in section order.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void getMajorSelected(MajorSelectEvent event) {
        this.majorSelected = event.message;
        if (classTwo == null)
            return;
        for (int i = 0; i < classTwo.classThrees.size(); i++) {
            if (classTwo.classThrees.get(i).lingyu.equals(majorSelected))
                tabLayout.getTabAt(i).select();
        }
    }

    /**
     * Fetches the entry by id and parses the first row's ENTRY as XML twice, once into sections
     * and once into subject records. A failure or an empty reply leaves the view as it is, and
     * refreshData asks once more if no entry has been parsed.
     */
    private void getLanguageEntry(String item) {
        String filter = "ID = '" + quoteLiteral(item) + "'";
        HomeODataUtil.getDict(filter, 128, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String msg) {
                List<ProjectsBean> beans = new ArrayList<>();
                JournalListBean journalListBean = GsonUtils.fromJson(msg, JournalListBean.class);
                if (journalListBean != null) {
                    int count = journalListBean.Count;
                    ArrayList<JournalListBean.JournalBean> rowses = journalListBean.Rows;
                    if (rowses != null) {
                        for (JournalListBean.JournalBean row : rowses) {
                            ProjectsBean projectsBean = GsonUtils.parse2Class(row.Cells, ProjectsBean.class);
                            projectsBean.itemId = row.Id;
                            projectsBean.itemtype = row.Type;
                            beans.add(projectsBean);
                        }
                    }
                    if (beans.size() > 0) {
                        byte[] bytes;
                        try {
                            // Italic tags become # and $ before parsing because the pull parser
                            // would read <i> as child elements, and nextText() throws on a child
                            // element. Display code later strips these markers.
                            String data = beans.get(0).ENTRY.replace("<i>", "#").replace("</i>", "$");
                            bytes = data.getBytes("UTF-8");
                            // Each parser gets its own stream over the same bytes, since one parse
                            // uses up a stream.
                            readXMLForMeaningList(new ByteArrayInputStream(bytes));
                            readXMLForMajorList(new ByteArrayInputStream(bytes));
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

    /**
     * Records the subject tree inside the 专业 level-1 entry. Ids count up per level from 100, 1000,
     * 10000 and 100000, each level's counter rises at its end tags, and a record's parent is the
     * current counter of the level above. Example: level-2 A, level-2 B and a level-3 C inside B
     * give 100,A,Y,0; 101,B,Y,0; 1000,C,Y,101;.
     */
    private void readXMLForMajorList(InputStream inputStream) {
        int level2Id = 100;
        int level3Id = 1000;
        int level4Id = 10000;
        int level5Id = 100000;
        StringBuilder stringBuilder = new StringBuilder();
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(inputStream, "UTF-8");
            int eventCode = pullParser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (pullParser.getName().equals("子条目1级")) {
                            if (pullParser.getAttributeCount() > 0)
                                if (pullParser.getAttributeValue(0).contains("专业"))
                                    menuDatas = new ArrayList<>();

                        } else if (pullParser.getName().equals("子条目2级")) {
                            if (menuDatas != null) {
                                if (pullParser.getAttributeCount() > 0) {
                                    for (int i = 0; i < pullParser.getAttributeCount(); i++) {
                                        // Each attribute named 领域 or 标题 makes one record, so a tag
                                        // with both adds two records under one id. The third field
                                        // is the last attribute's value when that attribute is
                                        // named DICT_C, and Y otherwise.
                                        if (pullParser.getAttributeName(i).equals("领域") || pullParser.getAttributeName(i).equals("标题")) {
                                            menuDatas.add(new MenuData(level2Id, pullParser.getAttributeValue(i), 0));
                                            stringBuilder.append(level2Id).append(",").append(pullParser.getAttributeValue(i)).append(",")
                                                    .append(pullParser.getAttributeName(pullParser.getAttributeCount() - 1).equals("DICT_C") ? pullParser.getAttributeValue(pullParser.getAttributeCount() - 1) : "Y").append(",").append(0).append(";");

                                        }
                                    }
                                }
                            }

                        } else if (pullParser.getName().equals("子条目3级")) {
                            // Levels 3 to 5 repeat the level-2 rule, each with its own counter and
                            // with the level above as parent.
                            if (menuDatas != null) {
                                if (pullParser.getAttributeCount() > 0) {
                                    for (int i = 0; i < pullParser.getAttributeCount(); i++) {
                                        if (pullParser.getAttributeName(i).equals("领域") || pullParser.getAttributeName(i).equals("标题")) {
                                            menuDatas.add(new MenuData(level3Id, pullParser.getAttributeValue(i), level2Id));
                                            stringBuilder.append(level3Id).append(",").append(pullParser.getAttributeValue(i)).append(",")
                                                    .append(pullParser.getAttributeName(pullParser.getAttributeCount() - 1).equals("DICT_C") ? pullParser.getAttributeValue(pullParser.getAttributeCount() - 1) : "Y").append(",").append(level2Id).append(";");

                                        }
                                    }
                                }
                            }

                        } else if (pullParser.getName().equals("子条目4级")) {
                            if (menuDatas != null) {
                                if (pullParser.getAttributeCount() > 0) {
                                    for (int i = 0; i < pullParser.getAttributeCount(); i++) {
                                        if (pullParser.getAttributeName(i).equals("领域") || pullParser.getAttributeName(i).equals("标题")) {
                                            menuDatas.add(new MenuData(level4Id, pullParser.getAttributeValue(i), level3Id));
                                            stringBuilder.append(level4Id).append(",").append(pullParser.getAttributeValue(i)).append(",")
                                                    .append(pullParser.getAttributeName(pullParser.getAttributeCount() - 1).equals("DICT_C") ? pullParser.getAttributeValue(pullParser.getAttributeCount() - 1) : "Y").append(",").append(level3Id).append(";");

                                        }
                                    }
                                }
                            }

                        } else if (pullParser.getName().equals("子条目5级")) {
                            if (menuDatas != null) {
                                if (pullParser.getAttributeCount() > 0) {
                                    for (int i = 0; i < pullParser.getAttributeCount(); i++) {
                                        if (pullParser.getAttributeName(i).equals("领域") || pullParser.getAttributeName(i).equals("标题")) {
                                            menuDatas.add(new MenuData(level5Id, pullParser.getAttributeValue(i), level4Id));
                                            stringBuilder.append(level5Id).append(",").append(pullParser.getAttributeValue(i)).append(",")
                                                    .append(pullParser.getAttributeName(pullParser.getAttributeCount() - 1).equals("DICT_C") ? pullParser.getAttributeValue(pullParser.getAttributeCount() - 1) : "Y").append(",").append(level4Id).append(";");

                                        }
                                    }
                                }
                            }

                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (pullParser.getName().equals("子条目2级")) {
                            // Counters rise only while recording, so ids are numbered among
                            // recorded entries only.
                            if (menuDatas != null) {
                                level2Id++;
                            }

                        } else if (pullParser.getName().equals("子条目3级")) {
                            if (menuDatas != null) {
                                level3Id++;
                            }

                        } else if (pullParser.getName().equals("子条目4级")) {
                            if (menuDatas != null) {
                                level4Id++;
                            }

                        } else if (pullParser.getName().equals("子条目5级")) {
                            if (menuDatas != null) {
                                level5Id++;
                            }
                        }
                        break;
                    case XmlPullParser.TEXT:
                        break;
                }
                eventCode = pullParser.next();
            }
            // Assigned only after the whole document parses; a parse exception keeps the earlier
            // value.
            majorListString = stringBuilder.toString();
            inputStream.close();
        } catch (Exception e) {
            LogSuperUtil.i("Tag", e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Splits the 专业 level-1 entry into sections in classTwo.classThrees, in document order.
     * Content before the first level-2 tag becomes a 综合 section with wxdm all. A level-2 tag
     * without level-3 children becomes one section at its end tag. One with children becomes a
     * section holding its content up to the first level-3 tag, and each level-3 tag becomes a
     * section at its end tag. Meanings collect 释义 text, 注释 notes and ref calls, and calls outside
     * a meaning go to the section's own list.
     */
    private void readXMLForMeaningList(InputStream inputStream) {
        ArrayList<LanguageClassTwo.LanguageClassThree> classThrees = null;
        ArrayList<LanguageClassTwo.Diaoyong> diaoyongs = null;
        LanguageClassTwo.Yixiang yixiang = null;
        ArrayList<LanguageClassTwo.Yixiang> yixiangs = null;
        LanguageClassTwo.LanguageClassThree classThree = null;
        LanguageClassTwo.LanguageClassThree classThree3 = null;

        // Codes of the open level-2 and level-3 tags, read from attribute positions 1 and 2 only.
        // Example: <子条目2级 领域="X" WXDM="A1"> gives wxdm2 A1 and leaves fkdm2 empty. A section that
        // takes them resets them to empty.
        String fkdm2 = "", wxdm2 = "";
        String fkdm3 = "", wxdm3 = "";
        // isClass2: inside a level-2 entry without a level-3 entry yet; hasClass2: a level-2 entry was seen
        boolean isClass2 = false;
        boolean hasClass2 = false;
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(inputStream, "UTF-8");
            int eventCode = pullParser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (pullParser.getName().equals("子条目1级")) {
                            if (pullParser.getAttributeCount() > 0)
                                if (pullParser.getAttributeValue(0).contains("专业")) {
                                    // Each 专业 level-1 tag starts fresh containers and a new
                                    // classTwo, dropping whatever was parsed into the previous
                                    // one.
                                    classThrees = new ArrayList<>();
                                    yixiangs = new ArrayList<>();
                                    diaoyongs = new ArrayList<>();
                                    classTwo = new LanguageClassTwo();
                                }
                        } else if (pullParser.getName().equals("义项")) {
                            if (yixiangs != null) {
                                // Meanings are created only inside a 专业 block, and the inner
                                // classes need classTwo as their outer instance.
                                yixiang = classTwo.new Yixiang();
                                yixiang.shiyi = new ArrayList<>();
                                yixiang.diaoyongs = new ArrayList<>();
                                yixiang.zhushis = new ArrayList<>();
                            }
                        } else if (pullParser.getName().equals("注释")) {
                            if (yixiang != null && classTwo != null) {
                                LanguageClassTwo.Zhushi zhushi = classTwo.new Zhushi();
                                if (pullParser.getAttributeCount() > 0) {
                                    // type0 is the first attribute's value in 【】 brackets. A
                                    // second attribute named source is ignored, and any other
                                    // second attribute becomes type1.
                                    zhushi.type0 = "【" + pullParser.getAttributeValue(0) + "】";
                                    if (pullParser.getAttributeCount() > 1)
                                        if (!pullParser.getAttributeName(1).equals("source"))
                                            zhushi.type1 = pullParser.getAttributeValue(1);
                                }

                                zhushi.zhushi = pullParser.nextText();
                                yixiang.zhushis.add(zhushi);
                            }
                        } else if (pullParser.getName().equals("释义")) {
                            if (yixiang != null && classTwo != null) {
                                if (yixiang.shiyi != null) {
                                    yixiang.shiyi.add(pullParser.nextText());
                                }

                            }
                        } else if (pullParser.getName().equals("admin")) {
                            if (diaoyongs != null && classTwo != null) {
                                LanguageClassTwo.Diaoyong diaoyong = classTwo.new Diaoyong();
                                if (yixiang != null && yixiang.diaoyongs != null) {
                                    // Inside a meaning, only calls whose first attribute value is
                                    // ref are kept, with their text as the referenced id; other
                                    // calls there are dropped. Outside a meaning each call is
                                    // kept, with its first two attribute values as type0 and
                                    // type1.
                                    if (pullParser.getAttributeCount() > 0 && pullParser.getAttributeValue(0).equals("ref")) {
                                        diaoyong.type0 = pullParser.getAttributeValue(0);
                                        diaoyong.diaoyong = pullParser.nextText();
                                        yixiang.diaoyongs.add(diaoyong);
                                    }
                                } else {
                                    if (pullParser.getAttributeCount() > 0) {
                                        diaoyong.type0 = pullParser.getAttributeValue(0);
                                        if (pullParser.getAttributeCount() > 1)
                                            diaoyong.type1 = pullParser.getAttributeValue(1);
                                    }
                                    diaoyong.diaoyong = pullParser.nextText();
                                    diaoyongs.add(diaoyong);
                                }
                            }
                        } else if (pullParser.getName().equals("子条目2级")) {
                            if (classThrees != null) {
                                if (pullParser.getAttributeCount() > 0) {
                                    if (pullParser.getAttributeCount() > 1) {
                                        if (pullParser.getAttributeName(1).equals("分库代码"))
                                            fkdm2 = pullParser.getAttributeValue(1);
                                        if (pullParser.getAttributeName(1).equals("WXDM"))
                                            wxdm2 = pullParser.getAttributeValue(1);
                                        if (pullParser.getAttributeCount() > 2) {
                                            if (pullParser.getAttributeName(2).equals("分库代码"))
                                                fkdm2 = pullParser.getAttributeValue(2);
                                            if (pullParser.getAttributeName(2).equals("WXDM"))
                                                wxdm2 = pullParser.getAttributeValue(2);

                                        }
                                    }
                                }

                                // the content before the first level-2 entry becomes the "综合" tab
                                if (classThree3 == null) {
                                    classTwo.yixiangs = yixiangs;
                                    classTwo.diaoyongs = diaoyongs;

                                    // The 综合 section is added only when content came before the
                                    // first level-2 tag. Its fkdm is the one just read from that
                                    // first level-2 tag.
                                    if (yixiangs.size() > 0 || diaoyongs.size() > 0) {
                                        LanguageClassTwo.LanguageClassThree classThree1 = classTwo.new LanguageClassThree();
                                        classThree1.diaoyongs = diaoyongs;
                                        classThree1.yixiangs = yixiangs;
                                        classThree1.lingyu = "综合";
                                        classThree1.fkdm = fkdm2;
                                        classThree1.wxdm = "all";
                                        classThrees.add(classThree1);
                                    }
                                }
                                // New lists for the level-2 section; the 综合 lists stay with
                                // classTwo and its 综合 section.
                                yixiangs = new ArrayList<>();
                                diaoyongs = new ArrayList<>();
                                classThree3 = classTwo.new LanguageClassThree();

                                if (pullParser.getAttributeCount() > 0) {
                                    for (int i = 0; i < pullParser.getAttributeCount(); i++) {
                                        if (pullParser.getAttributeName(i).equals("领域") || pullParser.getAttributeName(i).equals("标题"))
                                            classThree3.lingyu = pullParser.getAttributeValue(i);
                                    }

                                }


                                classThree3.yixiangs = new ArrayList<>();
                                classThree3.diaoyongs = new ArrayList<>();
                                // hasClass2 decides at the level-1 end tag whether classTwo keeps
                                // its own lists; isClass2 marks the level-2 section as not yet
                                // added.
                                hasClass2 = true;
                                isClass2 = true;
                            }

                        } else if (pullParser.getName().equals("子条目3级")) {
                            if (classThrees != null && classThree3 != null) {
                                // The first level-3 child adds the level-2 content gathered so far
                                // as its own section with the level-2 codes. Later siblings find
                                // isClass2 false and skip this.
                                if (isClass2) {
                                    classThree3.yixiangs = yixiangs;
                                    classThree3.diaoyongs = diaoyongs;
                                    classThree3.fkdm = fkdm2;
                                    classThree3.wxdm = wxdm2;
                                    wxdmList.add(wxdm2);
                                    classThrees.add(classThree3);
                                    fkdm2 = "";
                                    wxdm2 = "";
                                }

                                if (pullParser.getAttributeCount() > 0) {
                                    if (pullParser.getAttributeCount() > 1) {
                                        if (pullParser.getAttributeName(1).equals("分库代码"))
                                            fkdm3 = pullParser.getAttributeValue(1);
                                        if (pullParser.getAttributeName(1).equals("WXDM"))
                                            wxdm3 = pullParser.getAttributeValue(1);
                                        if (pullParser.getAttributeCount() > 2) {
                                            if (pullParser.getAttributeName(2).equals("分库代码"))
                                                fkdm3 = pullParser.getAttributeValue(2);
                                            if (pullParser.getAttributeName(2).equals("WXDM"))
                                                wxdm3 = pullParser.getAttributeValue(2);

                                        }
                                    }
                                }

                                // Fresh lists and a fresh section for the level-3 entry, filled
                                // until its end tag.
                                yixiangs = new ArrayList<>();
                                diaoyongs = new ArrayList<>();
                                classThree = classTwo.new LanguageClassThree();
                                if (pullParser.getAttributeCount() > 0) {
                                    for (int i = 0; i < pullParser.getAttributeCount(); i++) {
                                        if (pullParser.getAttributeName(i).equals("领域") || pullParser.getAttributeName(i).equals("标题"))
                                            classThree.lingyu = pullParser.getAttributeValue(i);
                                    }

                                }
                                classThree.yixiangs = new ArrayList<>();
                                classThree.diaoyongs = new ArrayList<>();
                                // With isClass2 false, the level-2 end tag adds nothing more for
                                // this level-2 entry.
                                isClass2 = false;
                            }

                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (pullParser.getName().equals("义项")) {
                            if (yixiang != null) {
                                // move the "学科" notes to the end
                                if (yixiang.zhushis != null && yixiang.zhushis.size() > 0) {
                                    // The move keeps order. With notes [学科A, x, 学科B], A moves to
                                    // the end giving [x, 学科B, 学科A], x stays, then B moves giving
                                    // [x, 学科A, 学科B]. n counts the notes left to examine, so each
                                    // is visited once.
                                    for (int i = 0, n = yixiang.zhushis.size(); n > 0; n--) {
                                        if (yixiang.zhushis.get(i).type0 != null && yixiang.zhushis.get(i).type0.contains("学科")) {
                                            LanguageClassTwo.Zhushi zhushi = yixiang.zhushis.get(i);
                                            yixiang.zhushis.remove(i);
                                            yixiang.zhushis.add(zhushi);
                                        } else {
                                            i++;
                                        }
                                    }
                                }

                                // The finished meaning goes into the current section's list.
                                yixiangs.add(yixiang);
                                yixiang = null;
                            }

                        } else if (pullParser.getName().equals("子条目1级")) {
                            if (classThrees != null) {
                                // With no level-2 tag, the block's meanings and calls stay on
                                // classTwo itself and classThrees ends up empty, which sends
                                // getMajorData to its no-section branch.
                                if (!hasClass2) {
                                    classTwo.yixiangs = yixiangs;
                                    classTwo.diaoyongs = diaoyongs;
                                    LogSuperUtil.i("Tag", "没有子条目3级 执行一次");
                                }
                                classTwo.classThrees = classThrees;
                            }
                        } else if (pullParser.getName().equals("子条目3级")) {
                            // Closes a level-3 section with its codes and lists.
                            if (classThree != null) {
                                classThree.yixiangs = yixiangs;
                                classThree.diaoyongs = diaoyongs;
                                classThree.fkdm = fkdm3;
                                classThree.wxdm = wxdm3;
                                wxdmList.add(wxdm3);
                                classThrees.add(classThree);
                                fkdm3 = "";
                                wxdm3 = "";
                                // Nulling the lists makes the null checks at the meaning and call
                                // tags skip any content between this end tag and the next section
                                // tag.
                                yixiangs = null;
                                diaoyongs = null;
                            }
                        } else if (pullParser.getName().equals("子条目2级")) {
                            // Adds a level-2 section at its end only when no level-3 child has
                            // already added it.
                            if (classThree3 != null && isClass2) {
                                classThree3.yixiangs = yixiangs;
                                classThree3.diaoyongs = diaoyongs;
                                classThree3.fkdm = fkdm2;
                                classThree3.wxdm = wxdm2;
                                wxdmList.add(wxdm2);
                                classThrees.add(classThree3);
                                fkdm2 = "";
                                wxdm2 = "";
                            }
                        }
                        break;
                    case XmlPullParser.TEXT:
                        break;
                }
                eventCode = pullParser.next();
            }
            LogSuperUtil.i("Tag", "搞定 专业");
            // Sections are shown as soon as parsing ends. Without a 专业 block, classTwo stays null
            // or keeps an earlier entry, and any exception here, from parsing or from
            // getMajorData, is only logged.
            getMajorData(classTwo);
            inputStream.close();
        } catch (Exception e) {
            LogSuperUtil.i("Tag", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Translation and synonym holders that getEvent replaces. The parsers keep both the list and
     * the item being built in fields of these beans.
     */
    private FanyiBean fanyiBean = new FanyiBean();
    private TongyiBean tongyiBean = new TongyiBean();

    /**
     * Fetches the term row by id and reads only the first row, where ENTRY_T holds translations
     * and ENTRY_S synonyms. Each loses its sup, sub and image fragments, CDATA escapes and empty
     * tags, then removeHtml drops its [ i ... .] fragments, and the rest is parsed as XML.
     */
    private void getTitleData(String item) {
        String filter = "ID = '" + quoteLiteral(item) + "'";
        HomeODataUtil.getTerm(filter, 128, new BaseODataUtil.ODataCallback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSucc(String json) {
                JournalListBean journalListBean = GsonUtils.fromJson(json, JournalListBean.class);
                if (journalListBean != null) {
                    ArrayList<JournalListBean.JournalBean> rowses = journalListBean.Rows;
                    if (rowses != null && rowses.size() > 0) {
                        ProjectsBean projectsBean = GsonUtils.parse2Class(rowses.get(0).Cells, ProjectsBean.class);
                        projectsBean.itemId = rowses.get(0).Id.replace("#", "").replace("$", "");
                        projectsBean.itemtype = rowses.get(0).Type;
                        String fanyi = projectsBean.ENTRY_T.replace("<sup>", "").replace("</sup>", "").replace("<img", "").replace("bmp\"/>", "").replace("<![CDATA[<]]>br>", "").replace("<![CDATA[&]]>", "").replace("<sub>", "").replace("</sub>", "").replace("</>", "").replace("<>", "");
                        String tongyi = projectsBean.ENTRY_S.replace("<sup>", "").replace("</sup>", "").replace("<img", "").replace("bmp\"/>", "").replace("<![CDATA[<]]>br>", "").replace("<![CDATA[&]]>", "").replace("<sub>", "").replace("</sub>", "").replace("</>", "").replace("<>", "");
                        try {
                            getFanyiEntryData(new ByteArrayInputStream(removeHtml(fanyi).getBytes("UTF-8")));
                            getTongyiEntryData(new ByteArrayInputStream(removeHtml(tongyi).getBytes("UTF-8")));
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

    /**
     * Parses translation XML into fanyiBean. A 条头 tag starts the list, each 翻译词项 builds one item
     * that is added at its end tag, 翻译词 supplies the text, and admin tags supply the WXDM area
     * code or ref. Without a 条头 the list stays null and nothing is shown; a non-empty list is
     * shown unfiltered.
     */
    private void getFanyiEntryData(InputStream inputStream) {
        StringBuilder stringBuilder = new StringBuilder();
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(inputStream, "UTF-8");
            int eventCode = pullParser.getEventType();
            // Reset so that a reply without a 条头 tag keeps no list from an earlier term.
            fanyiBean.fanyicixiangs = null;
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (pullParser.getName().equals("条头")) {
                            fanyiBean.fanyicixiangs = new ArrayList<>();
                        } else if (pullParser.getName().equals("翻译词项")) {
                            if (fanyiBean.fanyicixiangs != null) {
                                fanyiBean.fanyicixiang = fanyiBean.new Fanyicixiang();
                            }
                        } else if (pullParser.getName().equals("翻译词")) {
                            if (fanyiBean.fanyicixiang != null) {
                                if (pullParser.getAttributeCount() > 0)
                                    fanyiBean.fanyicixiang.lang = pullParser.getAttributeValue(0);
                                fanyiBean.fanyicixiang.fanyici = pullParser.nextText();
                                fanyiBean.fanyicixiang.headWord = keyword;
                                fanyiBean.fanyicixiang.lang = lang;
                            }
                        } else if (pullParser.getName().equals("admin")) {
                            if (fanyiBean.fanyicixiang != null) {
                                if (pullParser.getAttributeCount() > 0) {
                                    if (pullParser.getAttributeValue(0).equals("WXDM")) {
                                        fanyiBean.fanyicixiang.wxdm = pullParser.nextText();
                                    } else if (pullParser.getAttributeValue(0).equals("ref")) {
                                        fanyiBean.fanyicixiang.ref = pullParser.nextText();
                                    }
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (pullParser.getName().equals("翻译词项")) {
                            if (fanyiBean.fanyicixiang != null && fanyiBean.fanyicixiangs != null) {
                                fanyiBean.fanyicixiangs.add(fanyiBean.fanyicixiang);
                            }

                        }

                        break;
                    case XmlPullParser.TEXT:
                        break;
                }
                eventCode = pullParser.next();
            }

            LogSuperUtil.i("majorFragment", "翻译词搞定");

            if (fanyiBean.fanyicixiangs != null && fanyiBean.fanyicixiangs.size() > 0) {
                getCurrentFanyiData(0);
            } else {
                LogSuperUtil.i("majorFragment", "翻译数据无");
            }


            inputStream.close();
        } catch (Exception e) {
            LogSuperUtil.i("majorFragment", "翻译词+++++ " + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Translations on screen, rebuilt by every getCurrentFanyiData call.
     */
    private ArrayList<FanyiBean.Fanyicixiang> currentFanyiData;

    /**
     * Position 0 shows all items. Any other position keeps the items whose wxdm contains the area
     * code of the selected section (wxdm, set by getDetailData). This is a substring test, so "A1"
     * also matches "A12".
     */
    private void getCurrentFanyiData(int position) {
        // A new list and adapter each time; the title hides when the filter leaves nothing.
        currentFanyiData = new ArrayList<>();
        if (position == 0) {
            currentFanyiData.addAll(fanyiBean.fanyicixiangs);
        } else {
            for (int i = 0; i < fanyiBean.fanyicixiangs.size(); i++) {
                if (fanyiBean.fanyicixiangs.get(i).wxdm.contains(wxdm))
                    currentFanyiData.add(fanyiBean.fanyicixiangs.get(i));
            }
        }


        if (currentFanyiData != null && currentFanyiData.size() > 0) {
            fanyiTitle.setVisibility(View.VISIBLE);
        } else {
            fanyiTitle.setVisibility(View.GONE);
        }
        fanyiAdapter = new FanyiAdapter(mContext, currentFanyiData);
        fanyiLv.setAdapter(fanyiAdapter);
        fanyiAdapter.notifyDataSetChanged();
    }

    /**
     * Same scheme as getFanyiEntryData, for synonyms: 条头 starts the list, and each 同义词项 item, with
     * its text from 同义词 and its WXDM or ref from admin tags, is added at its end tag.
     */
    private void getTongyiEntryData(InputStream inputStream) {
        StringBuilder stringBuilder = new StringBuilder();
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(inputStream, "UTF-8");
            int eventCode = pullParser.getEventType();
            // Reset so that a reply without a 条头 tag keeps no list from an earlier term.
            tongyiBean.tongyicixiangs = null;
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (pullParser.getName().equals("条头")) {
                            tongyiBean.tongyicixiangs = new ArrayList<>();
                        } else if (pullParser.getName().equals("同义词项")) {
                            if (tongyiBean.tongyicixiangs != null) {
                                tongyiBean.tongyicixiang = tongyiBean.new Tongyicixiang();
                            }
                        } else if (pullParser.getName().equals("同义词")) {
                            if (tongyiBean.tongyicixiang != null) {
                                tongyiBean.tongyicixiang.tongyici = pullParser.nextText();
                            }
                        } else if (pullParser.getName().equals("admin")) {
                            if (tongyiBean.tongyicixiang != null) {
                                if (pullParser.getAttributeCount() > 0) {
                                    if (pullParser.getAttributeValue(0).equals("WXDM")) {
                                        tongyiBean.tongyicixiang.wxdm = pullParser.nextText();
                                    } else if (pullParser.getAttributeValue(0).equals("ref")) {
                                        tongyiBean.tongyicixiang.ref = pullParser.nextText();
                                    }
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (pullParser.getName().equals("同义词项")) {
                            if (tongyiBean.tongyicixiang != null && tongyiBean.tongyicixiangs != null) {
                                tongyiBean.tongyicixiangs.add(tongyiBean.tongyicixiang);
                            }
                        }
                        break;
                    case XmlPullParser.TEXT:
                        break;
                }
                eventCode = pullParser.next();
            }

            LogSuperUtil.i("majorFragment", "同义搞定");

            if (tongyiBean.tongyicixiangs != null && tongyiBean.tongyicixiangs.size() > 0) {
                getCurrentTongyiData(0);
            } else {
                LogSuperUtil.i("majorFragment", "同义数据无");
            }
            inputStream.close();
        } catch (Exception e) {
            LogSuperUtil.i("majorFragment", "同义+++++ " + e.toString());
            e.printStackTrace();
        }

    }

    private ArrayList<TongyiBean.Tongyicixiang> currentTongyiData;

    /**
     * Same filtering as getCurrentFanyiData. Position 0 shows all items, other positions match the
     * selected section's area code by substring.
     */
    private void getCurrentTongyiData(int position) {
        currentTongyiData = new ArrayList<>();
        if (position == 0) {
            currentTongyiData.addAll(tongyiBean.tongyicixiangs);
        } else {
            for (int i = 0; i < tongyiBean.tongyicixiangs.size(); i++) {
                if (tongyiBean.tongyicixiangs.get(i).wxdm.contains(wxdm))
                    currentTongyiData.add(tongyiBean.tongyicixiangs.get(i));
            }
        }
        if (currentTongyiData != null && currentTongyiData.size() > 0) {
            tongyiTitle.setVisibility(View.VISIBLE);
        } else {
            tongyiTitle.setVisibility(View.GONE);
        }
        tongyiAdapter = new TongyiciAdapter(mContext, currentTongyiData);
        tongyiLv.setAdapter(tongyiAdapter);
        tongyiAdapter.notifyDataSetChanged();
    }

    // doubles single quotes so the value stays inside a quoted filter literal
    private static String quoteLiteral(String value) {
        // Example: it's becomes it''s, so ID = 'it''s' stays one literal. null stays null and then
        // appears as the text null in the filter.
        return value == null ? null : value.replace("'", "''");
    }

    // removes every "[ i ... .]" fragment
    private String removeHtml(String str) {
        // Example: a[ ix.]b[ iy.]c becomes abc after two passes, each of which searches again from
        // the start. A [ i with no later .] ends the loop and is kept.
        while (true) {
            int startIndex = str.indexOf("[ i");
            if (startIndex == -1)
                break;
            int endIndex = str.indexOf(".]", startIndex);
            if (endIndex == -1)
                break;

            str = str.substring(0, startIndex) + str.substring(endIndex + ".]".length(), str.length());
        }

        return str;
    }

    /**
     * Resets the shown lists. With sections, it builds the tabs and loads section 0; for an entry
     * without sections, it splits classTwo's own calls by type and shows its meanings. A non-empty
     * customMajor lets refreshMajor order the sections and build the tabs; otherwise the loop
     * below adds them in document order.
     */
    private void getMajorData(LanguageClassTwo classTwo) {
        languageLists = new ArrayList<>();
        recommendList = new ArrayList<>();
        defaultList = new ArrayList<>();
        timeList = new ArrayList<>();
        defaultDiaoyong = new ArrayList<>();
        defaultIndex = 0;
        detailCount = 0;
        if (classTwo.classThrees.size() > 0) {

            // With my subject areas chosen, refreshMajor puts them first and builds the tabs.
            if (!customMajor.isEmpty())
                refreshMajor();
            else
            for (int i = 0; i < classTwo.classThrees.size(); i++) {
                if (classTwo.classThrees.get(i).diaoyongs != null && classTwo.classThrees.get(i).yixiangs != null) {
                    if (classTwo.classThrees.get(i).diaoyongs.size() > 0 || classTwo.classThrees.get(i).yixiangs.size() > 0) {
                        if (tabLayout.getTabCount() > 0) {
                            if (!tabLayout.getTabAt(0).getText().equals(classTwo.classThrees.get(i).lingyu))
                                tabLayout.addTab(tabLayout.newTab().setText(classTwo.classThrees.get(i).lingyu));
                        } else
                            tabLayout.addTab(tabLayout.newTab().setText(classTwo.classThrees.get(i).lingyu));

                    } else {
                        // Removing inside this index loop shifts the next section into slot i, so
                        // i steps back to visit it.
                        classTwo.classThrees.remove(classTwo.classThrees.get(i));
                        i--;
                    }
                }
            }
            // Section 0 is loaded directly because isFirst skips the selection event of the first
            // tab. After refreshMajor this may be a section it moved forward.
            getDetailData(0, classTwo);
        } else {
            // Same 默认, 推荐 and 时间 split that getDetailData applies to a section.
            if (classTwo.diaoyongs.size() > 0) {
                for (int i = 0; i < classTwo.diaoyongs.size(); i++) {
                    if ("默认".equals(classTwo.diaoyongs.get(i).type0)) {
                        defaultList.add(classTwo.diaoyongs.get(i));
                    } else if ("推荐".equals(classTwo.diaoyongs.get(i).type0)) {
                        recommendList.add(classTwo.diaoyongs.get(i));
                    } else if ("时间".equals(classTwo.diaoyongs.get(i).type0)) {
                        timeList.add(classTwo.diaoyongs.get(i));
                    }
                }
            }
            languageLists.addAll(classTwo.yixiangs);
            initDetailData();
        }

    }


    /**
     * Shows the meanings when there are any. Otherwise it fetches the default references through
     * getLanguageDetailDataFromRef, which appends them and shows the list. It also binds the
     * recommendations and sets the default label: type1 if present, else the count of ;-separated
     * ids, so a#$;b;c with no type1 reads 3条参考源.
     */
    @SuppressLint("SetTextI18n")
    private void initDetailData() {
        if (languageLists.size() > 0) {
            langgualeLl.setVisibility(View.VISIBLE);
            languageListAdapter = new LanguageListAdapter(mContext, languageLists);
            languageList.setAdapter(languageListAdapter);
        } else {
            langgualeLl.setVisibility(View.GONE);
            if (defaultList.size() > 0) {
                // The caller has reset defaultIndex, so the first id is fetched first.
                defaultDiaoyong = Arrays.asList(defaultList.get(0).diaoyong.split(";"));
                getLanguageDetailDataFromRef(defaultDiaoyong.get(defaultIndex));
            }


        }

        classThreeRecommendAdapter = new ClassThreeRecommendAdapter(mContext, recommendList);
        classThreeRecommendListView.setAdapter(classThreeRecommendAdapter);

        if (defaultList.size() > 0) {
            classThreeDefault.setVisibility(View.VISIBLE);
            classThreeDefault.setText((defaultList.get(0).type1 != null ? defaultList.get(0).type1 : Arrays.asList(
                    defaultList.get(0).diaoyong.replace("#", "").replace("$", "").split(";")).size()) + "条参考源");
        } else {
            classThreeDefault.setVisibility(View.GONE);
        }
        detailCount++;
    }

    /**
     * Loads up to 10 collocations of the term for the current order. With term 水 and lang zh, QIAN
     * gives S0 = '水?*', ZHONG gives S0 = '*?水?*' and HOU gives S0 = '*?水'. A full page of 10 shows
     * the more link, and fewer rows hide it. An empty result hides the title, the more link and
     * the order buttons, and still binds an adapter to the empty list so old rows disappear.
     */
    private void getDapeiData() {
        final ArrayList<DapeiBean> requestBeans = new ArrayList<>();
        // Installs a fresh list whose identity marks this request.
        dapeiBeans = requestBeans;
        String filter = "";
        switch (order) {
            case QIAN:
                filter = "LANG = '" + quoteLiteral(lang) + "' and  S0 = '" + quoteLiteral(keyword) + "?*'";
                break;
            case ZHONG:
                filter = "LANG = '" + quoteLiteral(lang) + "' and  S0 = '*?" + quoteLiteral(keyword) + "?*'";
                break;
            case HOU:
                filter = "LANG = '" + quoteLiteral(lang) + "' and  S0 = '*?" + quoteLiteral(keyword) + "'";
                break;
        }
        HomeODataUtil.getTerm(filter, 10, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String json) {
                LogSuperUtil.i("majorFragment", "搭配 data=" + json);
                // A newer getDapeiData call has replaced dapeiBeans, so this older reply is
                // dropped, for example when the order changes before the first reply arrives.
                if (requestBeans != dapeiBeans)
                    return;
                JournalListBean journalListBean = GsonUtils.fromJson(json, JournalListBean.class);
                if (journalListBean != null) {
                    if (journalListBean.Count > 0) {
                        ArrayList<JournalListBean.JournalBean> rowses = journalListBean.Rows;
                        if (rowses != null) {
                            for (JournalListBean.JournalBean row : rowses) {
                                ProjectsBean projectsBean = GsonUtils.parse2Class(row.Cells, ProjectsBean.class);
                                projectsBean.itemId = row.Id;
                                projectsBean.itemtype = row.Type;
                                DapeiBean bean = new DapeiBean();
                                bean.itemId = projectsBean.itemId;
                                // Markers are stripped from the headword, which openDict passes on
                                // as the keyword.
                                bean.headword = projectsBean.HEADWORD.replace("#", "").replace("$", "");
                                bean.lang = projectsBean.LANG;
                                bean.snapshot = projectsBean.SNAPSHOT;
                                // openDict reads prod_vid to choose the dictionary activity.
                                bean.prod_vid = projectsBean.PROD_DIV;
                                dapeiBeans.add(bean);
                                LogSuperUtil.i("majorFragment", bean.toString());
                            }

                        }
                        dapeiTitle.setVisibility(View.VISIBLE);
                        radioGroup.setVisibility(View.VISIBLE);

                        if (dapeiBeans.size() < 10) {
                            moreDapei.setVisibility(View.GONE);
                        } else {
                            moreDapei.setVisibility(View.VISIBLE);
                        }
                        adapter = new DapeiAdapter(mContext, dapeiBeans);
                        dapeiList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        LogSuperUtil.i("majorFragment", "搭配无数据");
                        dapeiTitle.setVisibility(View.GONE);
                        moreDapei.setVisibility(View.GONE);
                        radioGroup.setVisibility(View.GONE);
                        adapter = new DapeiAdapter(mContext, dapeiBeans);
                        dapeiList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void onFail(String msg) {

            }
        });

    }

    /**
     * Sizes a ListView to show every item without scrolling. Each item view is measured
     * unconstrained, the heights are summed and the dividers added: three items of 100 px with 2
     * px dividers give 300 + 2 × 2 = 304 px. It then scrolls scrollView to the bottom and makes
     * the list unfocusable. A list without an adapter is left alone.
     */
    public void setListViewHeightBasedOnChildren(final ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
        scrollView.smoothScrollTo(0, Integer.MAX_VALUE);
        listView.setFocusable(false);
    }


    /**
     * Fetches one reference by ENTRY_ID and appends it as a meaning. It then fetches the next
     * default id, also after a failed fetch, until two have been requested or the ids run out, and
     * shows the list after that.
     */
    private void getLanguageDetailDataFromRef(String item) {

        LogSuperUtil.i("Tag", item);

        // Fetches the rows for one reference id; only the first row becomes a meaning.
        String filter = "ENTRY_ID = '" + quoteLiteral(item) + "'  ";
        HomeODataUtil.getRef(filter, 128, 0, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String msg) {
                List<RefBean> beans = new ArrayList<>();
                JournalListBean journalListBean = GsonUtils.fromJson(msg, JournalListBean.class);
                if (journalListBean != null) {
                    int count = journalListBean.Count;
                    ArrayList<JournalListBean.JournalBean> rowses = journalListBean.Rows;
                    if (rowses != null) {
                        for (JournalListBean.JournalBean row : rowses) {
                            RefBean refBean = GsonUtils.parse2Class(row.Cells, RefBean.class);
                            refBean.itemId = row.Id;
                            refBean.itemtype = row.Type;
                            beans.add(refBean);
                        }
                    }
                    // The local LanguageClassTwo only creates the meaning, while the call item
                    // below takes the fragment's parsed classTwo as its outer instance.
                    LanguageClassTwo classTwo = new LanguageClassTwo();
                    LanguageClassTwo.Yixiang y = classTwo.new Yixiang();
                    y.shiyi = new ArrayList<>();
                    y.laiyuan = new ArrayList<>();
                    y.diaoyongs = new ArrayList<>();
                    // With no rows the chain stops here, and neither the next id nor
                    // getDefaultData runs.
                    if (beans.size() > 0) {
                        String shiyi = "";

                        if (beans.get(0).ENTRY != null && beans.get(0).ENTRY.length() > 0) {

                            int start = beans.get(0).ENTRY.indexOf("<");
                            int end = beans.get(0).ENTRY.indexOf(">", start);
                            StringBuilder sb = new StringBuilder(beans.get(0).ENTRY);
                            while (start != -1 && end != -1) {
                                sb.delete(start, end + 1);
                                start = sb.indexOf("<");
                                end = sb.indexOf(">", start);
                            }
                            shiyi = sb.toString();
                        } else {
                            // Without ENTRY the text is composed like a dictionary row, with
                            // ENTRY_11 also in bold and ENTRY_2 cut to 30 characters.
                            shiyi = "<" + "font" + " " + "color" + " = " + "'" + "#64A1D0"
                                    + "'" + ">" + "<b>" + " " + beans.get(0).ENTRY_11 + " " + "</" + "b>" + "</" + "font" + ">" + (beans.get(0).ENTRY_11.length() > 0 ? "　" : "")
                                    + beans.get(0).ENTRY_13 + (beans.get(0).ENTRY_13.length() > 0 ? "　" : "")
                                    + beans.get(0).ENTRY_14
                                    + (beans.get(0).ENTRY_14.length() > 0 ? "　" : "")
                                    + beans.get(0).ENTRY_15
                                    + (beans.get(0).ENTRY_15.length() > 0 ? "　" : "")
                                    + (beans.get(0).ENTRY_2.length() > 30 ? beans.get(0).ENTRY_2.substring(0, 30) : beans.get(0).ENTRY_2) + "";

                            shiyi = shiyi.replace("\"", "");
                        }


                        y.shiyi.add(shiyi);
                        y.ref = beans.get(0).REF;
                        // The breadcrumb path is kept only for IDX_TYPE 3 and 3l.
                        if (beans.get(0).IDX_TYPE.equals("3") || beans.get(0).IDX_TYPE.equals("3l")) {
                            y.idx = beans.get(0).IDX_PATH.replace(";;", " > ");
                        }
                        LanguageClassTwo.Diaoyong diaoyong = MajorFragment.this.classTwo.new Diaoyong();
                        // The meaning's call holds the ENTRY_ID, so a tap in onItemClick opens
                        // this reference: an id of up to 20 characters after marker removal goes
                        // through openDict, and a longer one opens SourceListActivity.
                        diaoyong.diaoyong = beans.get(0).ENTRY_ID;
                        y.diaoyongs.add(diaoyong);
                        languageLists.add(y);
                        // With ids [a, b, c], a is fetched and the index becomes 1, then b, and
                        // the index becomes 2, after which the cap stops the chain and
                        // getDefaultData shows the list. With a single id, getDefaultData follows
                        // the first fetch.
                        defaultIndex++;
                        // load at most the first two default references one after another
                        if (defaultIndex < defaultDiaoyong.size() && defaultIndex < 2) {
                            getLanguageDetailDataFromRef(defaultDiaoyong.get(defaultIndex));

                            return;
                        } else {
                            getDefaultData();
                        }

                    }
                }
            }

            @Override
            public void onFail(String msg) {
                // A failed fetch advances the index the same way, so one failing id does not stop
                // the next from loading.
                defaultIndex++;
                if (defaultIndex < defaultDiaoyong.size() && defaultIndex < 2) {
                    getLanguageDetailDataFromRef(defaultDiaoyong.get(defaultIndex));
                } else {
                    getDefaultData();
                }
            }
        });
    }

    /**
     * Shows the meaning list, or hides its title when no reference produced a row, and binds a new
     * adapter either way.
     */
    private void getDefaultData() {
        LogSuperUtil.i("Tag", "+languageLists.size()" + languageLists.size());
        if (languageLists != null) {
            if (languageLists.size() > 0)
                langgualeLl.setVisibility(View.VISIBLE);
            else
                langgualeLl.setVisibility(View.GONE);
        } else {
            langgualeLl.setVisibility(View.GONE);
        }
        languageListAdapter = new LanguageListAdapter(mContext, languageLists);
        languageList.setAdapter(languageListAdapter);

    }


    /**
     * Loads section pos. It stores the section's codes in fkdm and wxdm, appends its calls to
     * defaultList, recommendList or timeList by type0, appends its meanings to languageLists, then
     * calls initDetailData. It only appends, so callers clear the lists first; pos must be a valid
     * index and the section's lists non-null.
     */
    private void getDetailData(int pos, LanguageClassTwo classTwo) {
        fkdm = classTwo.classThrees.get(pos).fkdm;
        wxdm = classTwo.classThrees.get(pos).wxdm;
        LogSuperUtil.i("majorFragment", wxdm + "   " + fkdm);
        if (classTwo.classThrees.get(pos).diaoyongs.size() > 0) {
            for (int i = 0; i < classTwo.classThrees.get(pos).diaoyongs.size(); i++) {
                if ("默认".equals(classTwo.classThrees.get(pos).diaoyongs.get(i).type0)) {
                    defaultList.add(classTwo.classThrees.get(pos).diaoyongs.get(i));
                } else if ("推荐".equals(classTwo.classThrees.get(pos).diaoyongs.get(i).type0)) {
                    recommendList.add(classTwo.classThrees.get(pos).diaoyongs.get(i));
                } else if ("时间".equals(classTwo.classThrees.get(pos).diaoyongs.get(i).type0)) {
                    timeList.add(classTwo.classThrees.get(pos).diaoyongs.get(i));
                }
            }
        }
        if (classTwo.classThrees.get(pos).yixiangs.size() > 0) {
            // A section whose first meaning is marked fromRef shows at most two meanings: five
            // give the first two, and two give both. Other sections show all of theirs.
            if (classTwo.classThrees.get(pos).yixiangs.get(0).fromRef) {
                if (classTwo.classThrees.get(pos).yixiangs.size() > 2) {
                    languageLists.add(classTwo.classThrees.get(pos).yixiangs.get(0));
                    languageLists.add(classTwo.classThrees.get(pos).yixiangs.get(1));
                } else {
                    languageLists.addAll(classTwo.classThrees.get(pos).yixiangs);
                }
            } else {
                languageLists.addAll(classTwo.classThrees.get(pos).yixiangs);
            }

        }
        initDetailData();
    }

    /**
     * Wires the controls. The dictionary source and sort buttons each reset dictDatas,
     * dictListDatas, entryIndex and the page size before querying again, so the new list starts
     * empty.
     */
    @Override
    public void initListener() {
        super.initListener();
        // A switch fires the listeners of both the old and the new button. Only the button now
        // checked sets order and reloads, so each switch makes one request.
        qian.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (qian.isChecked()) {
                order = QIAN;
                getDapeiData();
            }
        });
        zhong.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (zhong.isChecked()) {
                order = ZHONG;
                getDapeiData();
            }
        });
        hou.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (hou.isChecked()) {
                order = HOU;
                getDapeiData();
            }
        });
        cidianLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the reference detail for the tapped row's entry id.
                PoolListBean poolBean = (PoolListBean) parent.getItemAtPosition(position);
                Intent intent = new Intent(mContext, SourceDetailActivity.class);
                intent.putExtra("laiyuan", poolBean.EntryId);
                startActivity(intent);
            }
        });
        // Asks again from offset 0 for five more rows than before, after emptying dictDatas so
        // that the reply refills it.
        loadMoreDict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.hasNetWork(mContext)) {
                    dictDatas.clear();
                    queryDictCount += 5;
                    getDictData();
                } else {
                    CommonUtil.show(mContext, "网络未连接");
                }
            }
        });
        loadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.hasNetWork(mContext)) {
                    loadMore();
                } else {
                    CommonUtil.show(mContext, "网络未连接");
                }
            }
        });


        // Opens the tapped record in another installed app through an explicit component, passing
        // the record's Id and Type. If that package is absent, it shows a toast and opens a
        // download page in the browser.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            LiteratureBean liteBean = (LiteratureBean) parent.getItemAtPosition(position);
            LogSuperUtil.i("Tag", liteBean.toString());
            if (checkPackInfo(packname)) {
                LogSuperUtil.i("Tag", keyword);
                ComponentName componentName = new ComponentName(packname, activity);
                Intent intent = new Intent();
                intent.setComponent(componentName);
                intent.putExtra("from", "cnkidict");
                intent.putExtra("fileId", liteBean.Id);
                intent.putExtra("type", liteBean.Type);
                startActivity(intent);

            } else {
                Toast.makeText(mContext, "未安装全球学术快报,前往下载", Toast.LENGTH_SHORT).show();
                Uri uri = Uri.parse("http://m.download.example/mobile/index.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });


        tabLayout.setOnTabSelectedListener(this);
        languageList.setOnItemClickListener(this);


        majorDictTv.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                tableStr = "REF_MCW";
                dictListDatas.clear();
                dictDatas.clear();
                entryIndex = 0;
                queryDictCount = 5;
                getDictData();
            }
        });
        baikeDictTv.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Any value other than REF_MCW routes getDictData to getRefBK.
                tableStr = "CRFD,REF_BK";
                dictListDatas.clear();
                dictDatas.clear();
                entryIndex = 0;
                queryDictCount = 5;
                getDictData();
            }
        });
        moren_cidian_tv.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // The three sort choices share the first key NUM_CHAR_H and differ after it:
                // AUTHORITY then NUM_CHAR, NUM_CHAR alone, or PUB_DATE, each descending.
                orderStr = "NUM_CHAR_H,  AUTHORITY  DESC,  NUM_CHAR  DESC";
                dictListDatas.clear();
                dictDatas.clear();
                entryIndex = 0;
                queryDictCount = 5;
                getDictData();
            }
        });
        zishu_cidian_tv.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                orderStr = "NUM_CHAR_H,  NUM_CHAR  DESC";
                dictListDatas.clear();
                dictDatas.clear();
                entryIndex = 0;
                queryDictCount = 5;
                getDictData();
            }
        });
        shijian_cidian_tv.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                orderStr = "NUM_CHAR_H,  PUB_DATE  DESC";
                dictListDatas.clear();
                dictDatas.clear();
                entryIndex = 0;
                queryDictCount = 5;
                getDictData();
            }
        });

        classThreeDefault.setOnClickListener(this);
        // A recommended call whose text is longer than 20 characters after marker removal opens
        // the source list, and a shorter one opens a single source through openDict with this
        // position. Offline, it only shows a toast.
        classThreeRecommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (NetUtil.hasNetWork(mContext)) {
                    if (recommendList.size() > 0) {
                        if (recommendList.get(position).diaoyong.length() > 0) {
                            if (recommendList.get(position).diaoyong.replace("#", "").replace("$", "").length() > 20) {
                                Intent intent = new Intent(mContext, SourceListActivity.class);
                                intent.putExtra("laiyuan", recommendList.get(position).diaoyong);
                                intent.putExtra("from", "recommend");
                                startActivity(intent);

                            } else {
                                currentPosition = position;
                                currentDataList = "recommendList";
                                openDict();

                            }
                        }
                    }

                } else {
                    CommonUtil.show(mContext, "网络未连接");
                }

            }
        });

        // The lambda's parameter hides the field, so the field is set through this. openDict runs
        // only for a position inside dapeiBeans.
        dapeiList.setOnItemClickListener((parent, view, currentPosition, id) -> {
            if (NetUtil.hasNetWork(mContext)) {
                this.currentPosition = currentPosition;
                currentDataList = "dapei";
                if (dapeiBeans.size() > currentPosition)
                    openDict();
            } else {
                CommonUtil.show(mContext, "网络未连接");
            }
        });

        // The subject picker lists the areas parsed from this entry and answers with a
        // MajorSelectEvent, which selects that area's tab.
        getView().findViewById(R.id.quick_choose_major).setOnClickListener(v -> {
            // The picker opens only when the parse produced at least one record.
            if (majorListString != null && majorListString.length() > 0) {
                Intent intent = new Intent(mContext, QuickChooseActivity.class);
                intent.putExtra("majorString", majorListString);
                startActivity(intent);
            }
        });
        moreDapei.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, DapeiListActivity.class);
            // The term is passed without its # and $ markers, together with the search language.
            intent.putExtra("keyword", keyword.replace("#", "").replace("$", ""));
            intent.putExtra("lang", lang);
            startActivity(intent);
        });
    }

    /**
     * Package and launch activity of the external app used for literature records; checkPackInfo
     * tests whether the package is installed.
     */
    private String packname = "com.drarorel.android.cnkimobile";
    private String activity = "com.drarorel.android.cnkimoble.activity.SplashActivity";

    /**
     * The package manager lookup throws NameNotFoundException when the package is absent, and that
     * yields false.
     */
    private boolean checkPackInfo(String packname) {//是否安装全球学术快报
        PackageInfo packageInfo = null;

        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(packname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }

        return packageInfo != null;
    }

    /**
     * Asks for the next literature page only when at least 10 rows are loaded and the total passes
     * the new offset. With count 35, currentCount 1 fetches from offset 10, 3 fetches from 30, and
     * 4 fetches nothing because 35 is not above 40. currentCount rises even when nothing is
     * fetched.
     */
    public void loadMore() {
        currentCount++;
        if (literatureBeans.size() > 9 && count > currentCount * 10) {
            try {
                CnkiLiterature.getAlmanacs(mHandler, keyword, 10, currentCount * 10);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Position that openDict reads in the list named by currentDataList.
     */
    private int currentPosition;

    /**
     * Unregisters from EventBus when initView registered this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegister)
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Lists are cleared first because getDetailData appends to them. The meanings get a new
        // list: the one on screen belongs to the shown adapter until the new section sets its own.
        if (!isFirst) {
            languageLists = new ArrayList<>();
            defaultList.clear();
            timeList.clear();
            recommendList.clear();
            defaultDiaoyong = new ArrayList<>();
            defaultIndex = 0;
            for (int i = 0; i < classTwo.classThrees.size(); i++) {
                // The section is found by tab text; getDetailData sets wxdm to its area code,
                // which filters the translations and synonyms below.
                if (tab.getText().toString().equals(classTwo.classThrees.get(i).lingyu)) {
                    getDetailData(i, classTwo);
                }
            }
            // The tab position, not the section index, picks the filter: position 0 shows all
            // translations and synonyms, and other positions filter by the wxdm just set.
            if (fanyiBean.fanyicixiangs != null && fanyiBean.fanyicixiangs.size() > 0) {
                getCurrentFanyiData(tab.getPosition());
            } else {
                LogSuperUtil.i("majorFragment", "翻译数据无");
            }

            if (tongyiBean.tongyicixiangs != null && tongyiBean.tongyicixiangs.size() > 0) {
                getCurrentTongyiData(tab.getPosition());
            } else {
                LogSuperUtil.i("majorFragment", "同义数据无");
            }

        }
        // From here on, every tab selection reloads its section.
        isFirst = false;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Handles the default-source label using only the first default item. A call text longer than
     * 20 characters, counted with its markers, opens the source list with the first time item as
     * an extra when there is one. A shorter one opens the single source through openDict.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.class_three_default:
                if (defaultList.size() > 0) {
                    if (defaultList.get(0).diaoyong.length() > 0) {
                        if (defaultList.get(0).diaoyong.length() > 20) {
                            Intent intent = new Intent(mContext, SourceListActivity.class);
                            intent.putExtra("laiyuan", defaultList.get(0).diaoyong);
                            if (timeList.size() > 0)
                                intent.putExtra("time", timeList.get(0).diaoyong);
                            startActivity(intent);

                        } else {
                            if (NetUtil.hasNetWork(mContext)) {
                                currentPosition = 0;
                                currentDataList = "defaultList";
                                openDict();
                            } else {
                                CommonUtil.show(mContext, "网络未连接");
                            }

                        }

                    }

                }
                break;
            default:
                break;
        }
    }


    /**
     * First literature page: 10 rows from offset currentCount * 10, which is 0 after getEvent. The
     * reply arrives through mHandler.
     */
    private void getData() {
        try {
            CnkiLiterature.getAlmanacs(mHandler, keyword, 10, currentCount * 10);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives literature replies as JSON under the result key of the message data. Rows are
     * appended to literatureBeans and count takes the reported total. The load-more link and the
     * title show whenever at least one row is held.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String jsonData = msg.getData().getString("result");
            JournalListBean journalListBean = GsonUtils.fromJson(jsonData, JournalListBean.class);
            if (journalListBean != null) {
                count = journalListBean.Count;
                ArrayList<JournalListBean.JournalBean> rowses = journalListBean.Rows;
                if (rowses != null) {
                    for (JournalListBean.JournalBean row : rowses) {
                        LiteratureBean liteBean = GsonUtils.parse2Class(row.Cells, LiteratureBean.class);
                        liteBean.Type = row.Type;
                        literatureBeans.add(liteBean);
                    }
                }
            }
            if (literatureBeans.size() > 0) {
                literatureListViewAdapter.notifyDataSetChanged();
                loadMore.setVisibility(View.VISIBLE);
                litTitleLl.setVisibility(View.VISIBLE);
            } else {
                loadMore.setVisibility(View.GONE);
                litTitleLl.setVisibility(View.GONE);
            }

        }
    };

    /**
     * A meaning without calls ignores the tap. Otherwise its first call text, with markers
     * removed, decides: more than 20 characters opens the source list; otherwise, when online,
     * openDict opens that source with this position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int currentPosition, long id) {
        if (languageLists.get(currentPosition).diaoyongs.isEmpty())
            return;
        if (languageLists.get(currentPosition).diaoyongs.get(0).diaoyong.replace("#", "").replace("$", "").length() > 20) {
            Intent intent = new Intent(mContext, SourceListActivity.class);
            intent.putExtra("laiyuan", languageLists.get(currentPosition).diaoyongs.get(0).diaoyong);
            intent.putExtra("from", "yixiang");
            startActivity(intent);

        } else {
            if (NetUtil.hasNetWork(mContext)) {
                this.currentPosition = currentPosition;
                currentDataList = "languageLists";
                openDict();
            } else {
                CommonUtil.show(mContext, "网络未连接");
            }

        }
    }


    /**
     * Starts the activity for the item at currentPosition in the list named by currentDataList.
     * languageLists and recommendList open SourceDetailActivity with the item's call text and a
     * from tag, and defaultList opens its first item without a tag. dapei picks a dictionary
     * activity from the row's prod_vid and passes its itemId and headword. Any other name starts
     * nothing.
     */
    private void openDict() {
        if (currentDataList.equals("languageLists")) {
            Intent intent = new Intent(mContext, SourceDetailActivity.class);
            intent.putExtra("laiyuan", languageLists.get(currentPosition).diaoyongs.get(0).diaoyong);
            intent.putExtra("from", "yixiang");
            startActivity(intent);
        } else if (currentDataList.equals("recommendList")) {
            Intent intent = new Intent(mContext, SourceDetailActivity.class);
            intent.putExtra("laiyuan", recommendList.get(currentPosition).diaoyong);
            intent.putExtra("from", "recommend");
            startActivity(intent);
        } else if (currentDataList.equals("defaultList")) {
            Intent intent = new Intent(mContext, SourceDetailActivity.class);
            intent.putExtra("laiyuan", defaultList.get(0).diaoyong);
            startActivity(intent);

        } else if (currentDataList.equals("dapei")) {
            if (dapeiBeans.size() > currentPosition) {
                String entryStr = dapeiBeans.get(currentPosition).prod_vid;
                LogSuperUtil.i("DictTest", entryStr);
                Intent intent = null;
                // pick the dictionary activity by the product division
                if (entryStr.contains("新冠")) {
                    intent = new Intent(mContext, MajorDictActivity.class);
                } else if (entryStr.contains("人名")) {
                    intent = new Intent(mContext, RenmingDictActivity.class);
                    // RenmingDictActivity serves both 人名 and 地名, told apart by the source extra.
                    intent.putExtra("source", RecommendFragment.RENMING);
                } else if (entryStr.contains("地名")) {
                    intent = new Intent(mContext, RenmingDictActivity.class);
                    intent.putExtra("source", RecommendFragment.DIMING);
                } else if (entryStr.contains("缩略")) {
                    intent = new Intent(mContext, AbbrDictActivity.class);
                } else if (entryStr.contains("汉语")) {
                    intent = new Intent(mContext, HanyuDictActivity.class);
                } else if (entryStr.contains("汉英")) {
                    intent = new Intent(mContext, HanyingDictActivity.class);
                } else if (entryStr.contains("英汉")) {
                    intent = new Intent(mContext, YinghanDictActivity.class);
                } else {
                    intent = new Intent(mContext, SearchResultActivity.class);
                }
                LogSuperUtil.i("dapeiData", dapeiBeans.get(currentPosition).toString());
                intent.putExtra("itemId", dapeiBeans.get(currentPosition).itemId);
                intent.putExtra("keyword", dapeiBeans.get(currentPosition).headword);
                intent.putExtra("isBookMark", true);
                startActivity(intent);
            }


        }


    }


}
