/*
 * Searches five reference sources for the keyword from a sticky GetKeyWord event and shows each
 * source's hits as one tab over a shared list view. getEvent resets all per-search state and sends
 * one OData query per source. Each success callback collects RefBean rows, may fetch more pages,
 * converts every row into a StandardListBean through its getEntryData method, and adds that
 * source's tab. Selecting a tab swaps the adapter to that source's list, and tapping an entry
 * opens SourceDetailActivity and records the keyword in query history.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.activity.SourceDetailActivity;
import com.drarorel.android.mobiledictionary.adapter.StandardListAdapter;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.bean.QueryHistoryBean;
import com.drarorel.android.mobiledictionary.bean.StandardListBean;
import com.drarorel.android.mobiledictionary.dataRequest.DicHistoryRequestUtil;
import com.drarorel.android.mobiledictionary.event.GetKeyWord;
import com.drarorel.android.mobiledictionary.event.RefreshQueryHis;
import com.drarorel.android.mobiledictionary.odataResuest.BaseODataUtil;
import com.drarorel.android.mobiledictionary.odataResuest.HomeODataUtil;
import com.drarorel.android.mobiledictionary.odatabean.JournalListBean;
import com.drarorel.android.mobiledictionary.odatabean.RefBean;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.LoginDataUtils;
import com.drarorel.android.mobiledictionary.util.NetUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标准
 */

public class StandardFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Shows whichever source list currentDatas points to; its adapter is replaced, not refilled,
     * when the source changes.
     */
    private ListView customListView;
    private Context mContext;
    /**
     * Visible while no source has finished converting entries, and when there is no network at
     * search time.
     */
    private TextView noData;
    /**
     * Keyword of the current search. Every request callback compares its own keyword against this
     * field and drops the reply if they differ.
     */
    private String keyWord;
    /**
     * Generation counter, incremented by every GetKeyWord event. Each request captures it as gen,
     * so a reply from an older search fails the gen check even when the keyword is the same.
     */
    private int searchId;
    /**
     * Caption of the tab last selected; in the shown code it is written only in onTabSelected.
     */
    private String currentPage;
    //数据集
    private ArrayList<RefBean> mingciweiBeans, zhongkeyuanBeans, xinhusheBeans, cidianBeans, zidianBeans;
    /**
     * Converted display rows, one list per source, filled by getEntryDataA to getEntryDataE in the
     * order of the matching bean lists.
     */
    private ArrayList<StandardListBean> mingciweiList, zhongkeyuanList, xinhuasheList, cidianList, zidianList;
    private ArrayList<StandardListBean> mingciweiListFive, zhongkeyuanListFive, xinhuasheListFive, cidianListFive, zidianListFive;
    /**
     * List bound to the adapter; onTabSelected points it at a source list, so both names then
     * refer to the same list object.
     */
    private ArrayList<StandardListBean> currentDatas = new ArrayList<>();

    //Tab页数据下标
    private int mingciweiIndex, zhongkeyuanIndex, xinhusheIndex, cidianIndex, zidianIndex;

    //请求页数
    private int mingciweiPage = 0, zhongkeyuanPage = 0, xinhushePage = 0, cidianPage = 0, zidianPage = 0;

    /**
     * Recreated each time currentDatas is replaced, rather than given the new list.
     */
    private StandardListAdapter standardListAdapter;

    private TabLayout tabLayout;

    /**
     * When true, each source requests further 128-row pages until its page counter reaches 3. That
     * gives up to four requests (skips 0, 128, 256, 384), so up to 512 rows per source.
     */
    private boolean isMore = false;
    /**
     * Keeps initView from registering with EventBus a second time if the view is built again.
     */
    private boolean isRegister = false;
    /**
     * Scratch buffer, cleared and reloaded from the local history DAO on each offline openDict
     * call.
     */
    private ArrayList<QueryHistoryBean> list = new ArrayList<>();
    /**
     * Reset to false by getEvent on each search.
     */
    private boolean openList = false;
    /**
     * Per-source flags, set true once every collected row of that source is converted.
     * checkDataLoad hides the no-data text when any one of them is true.
     */
    private boolean mingciwei, zhongkeyuan, xinhuashe, hanyudacidian, kangxizidian;
    /**
     * Entry picked in the list; openDict reads its EntryId.
     */
    private StandardListBean currentItem;//当前EntryId对象

    /**
     * Binds the views and the adapter before subscribing. Registering delivers any sticky
     * GetKeyWord already posted, and getEvent uses tabLayout, customListView and noData at once,
     * so they must exist by then.
     */
    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_standard, null);
        noData = (TextView) view.findViewById(R.id.no_data_tv);
        customListView = (ListView) view.findViewById(R.id.list_standard);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_standard);
        standardListAdapter = new StandardListAdapter(mContext, currentDatas);
        customListView.setAdapter(standardListAdapter);
        standardListAdapter.notifyDataSetChanged();
        if (!isRegister) {
            EventBus.getDefault().register(this);
            isRegister = true;
        }
        return view;
    }

    /**
     * Takes the context from the base fragment's activity and creates every source list, so none
     * is null before the first event. getEvent replaces all of them again on each search.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = mActivity;
        mingciweiList = new ArrayList<>();
        mingciweiListFive = new ArrayList<>();
        zhongkeyuanList = new ArrayList<>();
        zhongkeyuanListFive = new ArrayList<>();
        xinhuasheList = new ArrayList<>();
        xinhuasheListFive = new ArrayList<>();
        cidianList = new ArrayList<>();
        cidianListFive = new ArrayList<>();
        zidianList = new ArrayList<>();
        zidianListFive = new ArrayList<>();
        mingciweiBeans = new ArrayList<>();
        xinhusheBeans = new ArrayList<>();
        cidianBeans = new ArrayList<>();
        zhongkeyuanBeans = new ArrayList<>();
        zidianBeans = new ArrayList<>();
    }

    /**
     * Runs on the main thread for each keyword event, including the last sticky one at
     * registration. It bumps searchId first, so callbacks of requests still in flight are dropped.
     * It then resets page counters, conversion indices and flags, and gives each source fresh
     * lists so no rows from the previous search mix in.
     */
    @Subscribe(sticky = true, threadMode =
            ThreadMode.MainThread)
    public void getEvent(GetKeyWord event) {
        keyWord = event.message;
        searchId++;
        mingciweiPage = 0;
        zhongkeyuanPage = 0;
        xinhushePage = 0;
        cidianPage = 0;
        zidianPage = 0;
        mingciweiIndex = 0;
        zhongkeyuanIndex = 0;
        xinhusheIndex = 0;
        cidianIndex = 0;
        zidianIndex = 0;
        mingciwei = false;
        zhongkeyuan = false;
        xinhuashe = false;
        hanyudacidian = false;
        kangxizidian = false;
        openList = false;
        mingciweiList = new ArrayList<>();
        mingciweiListFive = new ArrayList<>();
        zhongkeyuanList = new ArrayList<>();
        zhongkeyuanListFive = new ArrayList<>();
        xinhuasheList = new ArrayList<>();
        xinhuasheListFive = new ArrayList<>();
        cidianList = new ArrayList<>();
        cidianListFive = new ArrayList<>();
        zidianList = new ArrayList<>();
        zidianListFive = new ArrayList<>();
        mingciweiBeans = new ArrayList<>();
        xinhusheBeans = new ArrayList<>();
        cidianBeans = new ArrayList<>();
        zhongkeyuanBeans = new ArrayList<>();
        zidianBeans = new ArrayList<>();
        //清空所有Tab
        tabLayout.removeAllTabs();
        // A new empty list and adapter blank the view until a source's tab is selected.
        currentDatas = new ArrayList<>();
        standardListAdapter = new StandardListAdapter(mContext, currentDatas);
        customListView.setAdapter(standardListAdapter);
        standardListAdapter.notifyDataSetChanged();
        // All five queries start at skip 0 and run at the same time. With no network none is sent,
        // and the no-data text and a toast appear instead.
        if (NetUtil.hasNetWork(mContext)) {
            getRefmcw(keyWord, mingciweiPage);
            getRefzky(keyWord, zhongkeyuanPage);
            getRefxhs(keyWord, xinhushePage);
            getRefcd(keyWord, cidianPage);
            getRefzd(keyWord, zidianPage);
        } else {
            noData.setVisibility(View.VISIBLE);
            CommonUtil.show(mContext, "网络未连接");
        }
    }

    //康熙字典;未带通配符时前后加*做模糊匹配
    private void getRefzd(final String keyWords, final int skip) {
        // A keyword that already has a * or ? wildcard is used as it is; otherwise it is wrapped
        // as *keyword* for a contains match. Only then are single quotes doubled, so O'Neil
        // becomes *O''Neil* and a?c stays a?c. The rest of the filter keeps rows of this source
        // with authority 4 or 5, effective flag Y and a sense other than N.
        String filter = "VS1 = '" + escapeFilterValue(keyWords.contains("*") || keyWords.contains("?") ? keyWords : "*" + keyWords + "*") + "' and NORM_ADMIN = '康熙字典' and ( AUTHORITY = '4' or AUTHORITY = '5' ) and NORM_EFF = 'Y' and ( SENSE=* NOT SENSE='N' )";
        // Generation of the search that made this request, checked against searchId in both
        // callbacks.
        final int gen = searchId;
        // Asks for at most 128 rows starting at row offset skip; skip counts rows, not pages.
        HomeODataUtil.getRef(filter, 128, skip, new BaseODataUtil.ODataCallback() {

            @Override
            public void onSucc(String data) {
                // searchId changes on each new search, so a response for an earlier search is
                // dropped here and never reaches the current search's lists or tabs.
                if (!keyWords.equals(keyWord) || gen != searchId)
                    return;
                LogSuperUtil.i("standard", "康熙字典=" + data);
                JournalListBean root = GsonUtils.fromJson(data, JournalListBean.class);
                // A body that does not parse returns here and leaves the flag and the no-data text
                // unchanged.
                if (root == null)
                    return;
                int count = root.Count;
                LogSuperUtil.i("standard", "康熙字典count=" + count);
                // With zero hits this source is marked empty and the no-data state is checked
                // again.
                if (count > 0) {
                    ArrayList<JournalListBean.JournalBean> journalBeens = root.Rows;
                    if (journalBeens != null) {
                        for (JournalListBean.JournalBean journalBean : journalBeens) {
                            // Each row's Cells map onto a RefBean. The row Id and Type sit outside
                            // Cells, so they are copied in by hand.
                            RefBean data1 = GsonUtils.parse2Class(journalBean.Cells, RefBean.class);
                            data1.itemId = journalBean.Id;
                            data1.itemtype = journalBean.Type;
                            zidianBeans.add(data1);
                        }
                    }
                    // The page counter is bumped first and then times 128 gives the next skip;
                    // page 1 asks for rows from offset 128. Rows from every page build up in
                    // zidianBeans, and conversion waits for the last page.
                    if (isMore && zidianPage < 3) {
                        zidianPage++;
                        getRefzd(keyWords, zidianPage * 128);
                    } else {//展示出来
                        // Conversion runs only if rows were collected. Count above zero with null
                        // Rows adds no tab and leaves the flag false.
                        if (zidianIndex < zidianBeans.size()) {
                            // Converting before addTab matters. The first tab added to an empty
                            // TabLayout becomes selected, and onTabSelected only binds a list that
                            // is already non-empty.
                            getEntryDataE(zidianIndex);
                            tabLayout.addTab(tabLayout.newTab().setText("康熙字典"));
                            tabLayout.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    kangxizidian = false;
                    checkDataLoad();
                }
            }

            // Stale failures are ignored. A current failure shows the error and checks the no-data
            // text again without changing this source's flag.
            @Override
            public void onFail(String error) {
                if (!keyWords.equals(keyWord) || gen != searchId)
                    return;
                CommonUtil.show(mContext, error);
                checkDataLoad();
            }
        });
    }

    /**
     * Runs the same query, paging and conversion flow as getRefzd, restricted to 汉语大词典. Rows go to
     * cidianBeans and are converted by getEntryDataD.
     */
    private void getRefcd(final String keyWords, final int skip) {
        String filter = "VS1 = '" + escapeFilterValue(keyWords.contains("*") || keyWords.contains("?") ? keyWords : "*" + keyWords + "*") + "' and NORM_ADMIN = '汉语大词典' and ( AUTHORITY = '4' or AUTHORITY = '5' ) and NORM_EFF = 'Y' and ( SENSE=* NOT SENSE='N' )";
        final int gen = searchId;
        HomeODataUtil.getRef(filter, 128, skip, new BaseODataUtil.ODataCallback() {

            @Override
            public void onSucc(String data) {
                // Both checks are needed: the keyword test alone would accept a late reply from an
                // older search for the same keyword.
                if (!keyWords.equals(keyWord) || gen != searchId)
                    return;
                LogSuperUtil.i("standard", "汉语大词典=" + data);
                JournalListBean root = GsonUtils.fromJson(data, JournalListBean.class);
                if (root == null)
                    return;
                int count = root.Count;
                LogSuperUtil.i("standard", "汉语大词典count=" + count);
                if (count > 0) {
                    ArrayList<JournalListBean.JournalBean> journalBeens = root.Rows;
                    if (journalBeens != null) {
                        for (JournalListBean.JournalBean journalBean : journalBeens) {
                            RefBean data1 = GsonUtils.parse2Class(journalBean.Cells, RefBean.class);
                            data1.itemId = journalBean.Id;
                            data1.itemtype = journalBean.Type;
                            cidianBeans.add(data1);
                        }
                    }
                    // With isMore false the first reply is final, so each source shows at most 128
                    // rows.
                    if (isMore && cidianPage < 3) {
                        cidianPage++;
                        getRefcd(keyWords, cidianPage * 128);
                    } else {//展示出来
                        if (cidianIndex < cidianBeans.size()) {
                            // The tab caption must match the case label in onTabSelected, or
                            // selecting the tab binds nothing.
                            getEntryDataD(cidianIndex);
                            tabLayout.addTab(tabLayout.newTab().setText("汉语大词典"));
                            tabLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Marks this dictionary as having no rows before the no-data check.
                    hanyudacidian = false;
                    checkDataLoad();
                }
            }

            @Override
            public void onFail(String error) {
                if (!keyWords.equals(keyWord) || gen != searchId)
                    return;
                CommonUtil.show(mContext, error);
                checkDataLoad();
            }
        });
    }

    /**
     * Queries 新华社 into xinhusheBeans and converts the rows through getEntryDataC. Each parsed row
     * is also written to the log.
     */
    private void getRefxhs(final String keyWords, final int skip) {
        String filter = "VS1 = '" + escapeFilterValue(keyWords.contains("*") || keyWords.contains("?") ? keyWords : "*" + keyWords + "*") + "' and NORM_ADMIN = '新华社' and ( AUTHORITY = '4' or AUTHORITY = '5' ) and NORM_EFF = 'Y' and ( SENSE=* NOT SENSE='N' )";
        final int gen = searchId;
        HomeODataUtil.getRef(filter, 128, skip, new BaseODataUtil.ODataCallback() {

            @Override
            public void onSucc(String data) {
                if (!keyWords.equals(keyWord) || gen != searchId)
                    return;
                LogSuperUtil.i("standard", "新华社=" + data);
                JournalListBean root = GsonUtils.fromJson(data, JournalListBean.class);
                if (root == null) return;
                int count = root.Count;
                LogSuperUtil.i("standard", "新华社count=" + count);
                if (count > 0) {
                    ArrayList<JournalListBean.JournalBean> journalBeens = root.Rows;
                    if (journalBeens != null) {
                        for (JournalListBean.JournalBean journalBean : journalBeens) {
                            RefBean data1 = GsonUtils.parse2Class(journalBean.Cells, RefBean.class);
                            data1.itemId = journalBean.Id;
                            data1.itemtype = journalBean.Type;
                            xinhusheBeans.add(data1);
                            LogSuperUtil.l("Tag", data1.toString());
                        }
                    }
                    // Same four-request limit as the other sources. xinhushePage only grows within
                    // one search and is reset by getEvent.
                    if (isMore && xinhushePage < 3) {
                        xinhushePage++;
                        getRefxhs(keyWords, xinhushePage * 128);
                    } else {//展示出来
                        if (xinhusheIndex < xinhusheBeans.size()) {
                            getEntryDataC(xinhusheIndex);
                            tabLayout.addTab(tabLayout.newTab().setText("新华社"));
                            tabLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    xinhuashe = false;
                    checkDataLoad();
                }
            }

            @Override
            public void onFail(String error) {
                if (!keyWords.equals(keyWord) || gen != searchId)
                    return;
                CommonUtil.show(mContext, error);
                checkDataLoad();
            }
        });
    }

    /**
     * Queries 中科院植物所 into zhongkeyuanBeans and converts the rows through getEntryDataB.
     */
    private void getRefzky(final String keyWords, final int skip) {
        String filter = "VS1 = '" + escapeFilterValue(keyWords.contains("*") || keyWords.contains("?") ? keyWords : "*" + keyWords + "*") + "' and NORM_ADMIN = '中科院植物所' and ( AUTHORITY = '4' or AUTHORITY = '5' ) and NORM_EFF = 'Y' and ( SENSE=* NOT SENSE='N' )";
        final int gen = searchId;
        HomeODataUtil.getRef(filter, 128, skip, new BaseODataUtil.ODataCallback() {

            @Override
            public void onSucc(String data) {
                if (!keyWords.equals(keyWord) || gen != searchId)
                    return;
                LogSuperUtil.i("standard", "中科院植物所=" + data);
                JournalListBean root = GsonUtils.fromJson(data, JournalListBean.class);
                if (root == null)
                    return;
                int count = root.Count;
                LogSuperUtil.i("standard", "中科院植物所count=" + count);
                if (count > 0) {
                    ArrayList<JournalListBean.JournalBean> journalBeens = root.Rows;
                    if (journalBeens != null) {
                        for (JournalListBean.JournalBean journalBean : journalBeens) {
                            RefBean data1 = GsonUtils.parse2Class(journalBean.Cells, RefBean.class);
                            data1.itemId = journalBean.Id;
                            data1.itemtype = journalBean.Type;
                            zhongkeyuanBeans.add(data1);
                        }
                    }
                    if (isMore && zhongkeyuanPage < 3) {
                        zhongkeyuanPage++;
                        getRefzky(keyWords, zhongkeyuanPage * 128);
                    } else {//展示出来
                        // The index starts at 0 for each search, so this test only fails when no
                        // rows were collected.
                        if (zhongkeyuanIndex < zhongkeyuanBeans.size()) {
                            getEntryDataB(zhongkeyuanIndex);
                            tabLayout.addTab(tabLayout.newTab().setText("中科院植物所"));
                            tabLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    zhongkeyuan = false;
                    checkDataLoad();
                }
            }

            @Override
            public void onFail(String error) {
                if (!keyWords.equals(keyWord) || gen != searchId)
                    return;
                CommonUtil.show(mContext, error);
                checkDataLoad();
            }
        });
    }

    /**
     * Only calls the base class; loading starts from getEvent, not here.
     */
    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Doubles every single quote so the value stays one quoted literal inside the filter; a'b
     * becomes a''b.
     */
    private static String escapeFilterValue(String value) {
        return value.replace("'", "''");
    }

    /**
     * Queries 全国名词委 into mingciweiBeans and converts the rows through getEntryDataA. getEvent
     * starts this query first, but its tab is placed by reply order.
     */
    private void getRefmcw(final String keyWords, final int skip) {//名词委
        String filter = "VS1 = '" + escapeFilterValue(keyWords.contains("*") || keyWords.contains("?") ? keyWords : "*" + keyWords + "*") + "' and NORM_ADMIN = '全国名词委' and ( AUTHORITY = '4' or AUTHORITY = '5' ) and NORM_EFF = 'Y' and ( SENSE=* NOT SENSE='N' )";
        final int gen = searchId;
        HomeODataUtil.getRef(filter, 128, skip, new BaseODataUtil.ODataCallback() {

            @Override
            public void onSucc(String data) {
                if (!keyWords.equals(keyWord) || gen != searchId)
                    return;
                LogSuperUtil.i("standard", "全国名词委data=" + data);
                JournalListBean root = GsonUtils.fromJson(data, JournalListBean.class);
                if (root == null)
                    return;
                int count = root.Count;
                LogSuperUtil.i("standard", "全国名词委count=" + count);
                if (count > 0) {
                    ArrayList<JournalListBean.JournalBean> journalBeens = root.Rows;
                    if (journalBeens != null) {
                        for (JournalListBean.JournalBean journalBean : journalBeens) {
                            RefBean data1 = GsonUtils.parse2Class(journalBean.Cells, RefBean.class);
                            data1.itemId = journalBean.Id;
                            data1.itemtype = journalBean.Type;
                            mingciweiBeans.add(data1);
                        }
                    }
                    if (isMore && mingciweiPage < 3) {
                        mingciweiPage++;
                        getRefmcw(keyWords, mingciweiPage * 128);
                    } else {//展示出来
                        // Converts every collected bean, then adds the tab, which may become the
                        // selected one if it is the first.
                        if (mingciweiIndex < mingciweiBeans.size()) {
                            getEntryDataA(mingciweiIndex);
                            tabLayout.addTab(tabLayout.newTab().setText("全国名词委"));
                            tabLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    mingciwei = false;
                    checkDataLoad();
                }
            }

            @Override
            public void onFail(String error) {
                if (!keyWords.equals(keyWord) || gen != searchId)
                    return;
                CommonUtil.show(mContext, error);
                checkDataLoad();
            }
        });
    }

    /**
     * Turns the bean at po into a display row, then calls itself with the advanced index until
     * every collected bean is converted; po always equals zidianIndex on entry. Only after the
     * last bean does it set kangxizidian and check the no-data text.
     */
    private void getEntryDataE(int po) {
        String str_names;
        // A non-empty ENTRY is used with its angle-bracket tags removed. Otherwise a label is
        // built from the numbered fields.
        if (zidianBeans.get(po).ENTRY != null && zidianBeans.get(po).ENTRY.length() > 0) {
            //去掉ENTRY中的标签
            int start = zidianBeans.get(po).ENTRY.indexOf("<");
            // If ENTRY has no '<', start is -1 and the loop below does not run, whatever end
            // holds.
            int end = zidianBeans.get(po).ENTRY.indexOf(">", start);
            StringBuilder builder = new StringBuilder(zidianBeans.get(po).ENTRY);
            // Each pass deletes from the first '<' through the next '>', and the loop stops once
            // either is missing. For example, "a<b>c<i>d" becomes "acd", and "a<b" is left
            // unchanged.
            while (start != -1 && end != -1) {
                builder.delete(start, end + 1);
                start = builder.indexOf("<");
                end = builder.indexOf(">", start);
            }
            str_names = builder.toString();

        } else {
            // ENTRY_11 goes inside a colored font tag, with ### and $$$ removed and full-width
            // semicolons made ASCII. ENTRY_13 (single # and $ removed), ENTRY_14 and ENTRY_15
            // follow, each with a full-width space after it only if non-empty. ENTRY_2 is cut to
            // its first 30 characters.
            str_names = "<font color = '#64A1D0'> " + zidianBeans.get(po).ENTRY_11.replace("###", "").replace("$$$", "").replace("；", ";") + " </font>" + (zidianBeans.get(po).ENTRY_11.length() > 0 ? "　" : "") + zidianBeans.get(po).ENTRY_13.replace("#", "").replace("$", "") +
                    (zidianBeans.get(po).ENTRY_13.length() > 0 ? "　" : "") + zidianBeans.get(po).ENTRY_14 + (zidianBeans.get(po).ENTRY_14.length() > 0 ? "　" : "") +
                    zidianBeans.get(po).ENTRY_15 + (zidianBeans.get(po).ENTRY_15.length() > 0 ? "　" : "")
                    + (zidianBeans.get(po).ENTRY_2.length() > 30 ? zidianBeans.get(po).ENTRY_2.substring(0, 30) : zidianBeans.get(po).ENTRY_2);
            // For this source the built label only loses double quotes, unlike the other four
            // converters.
            str_names = str_names.replace("\"", "");
        }
        // IDX_PATH levels joined by ;; become a breadcrumb, so a;;b;;c turns into a > b > c.
        zidianList.add(new StandardListBean(str_names, zidianBeans.get(po).IDX_PATH.replace(";;", " > "), zidianBeans.get(po).REF, zidianBeans.get(po).IDX_TYPE, zidianBeans.get(po).ENTRY_ID, zidianBeans.get(po).itemId));
        // The index field is the progress marker; advancing it before the test is what ends the
        // recursion.
        zidianIndex++;
        if (zidianIndex < zidianBeans.size()) {
            getEntryDataE(zidianIndex);
        } else {
            kangxizidian = true;
            checkDataLoad();
        }
    }

    /**
     * Same conversion as getEntryDataE, from cidianBeans into cidianList; it sets hanyudacidian
     * when done.
     */
    private void getEntryDataD(int po) {
        String str_names;
        if (cidianBeans.get(po).ENTRY != null && cidianBeans.get(po).ENTRY.length() > 0) {
            // Logged only when the ENTRY branch is taken.
            LogSuperUtil.i("standard", "规范有entry");
            int start = cidianBeans.get(po).ENTRY.indexOf("<");
            int end = cidianBeans.get(po).ENTRY.indexOf(">", start);
            StringBuilder builder = new StringBuilder(cidianBeans.get(po).ENTRY);
            // Deletes from the first '<' through the next '>' each pass, until either is missing.
            while (start != -1 && end != -1) {
                builder.delete(start, end + 1);
                start = builder.indexOf("<");
                end = builder.indexOf(">", start);
            }
            str_names = builder.toString();

        } else {
            str_names = "<font color = '#64A1D0'> " + cidianBeans.get(po).ENTRY_11.replace("###", "").replace("$$$", "").replace("；", ";") + " </font>" + (cidianBeans.get(po).ENTRY_11.length() > 0 ? "　" : "") + cidianBeans.get(po).ENTRY_13.replace("#", "").replace("$", "") +
                    (cidianBeans.get(po).ENTRY_13.length() > 0 ? "　" : "") + cidianBeans.get(po).ENTRY_14 + (cidianBeans.get(po).ENTRY_14.length() > 0 ? "　" : "") +
                    cidianBeans.get(po).ENTRY_15 + (cidianBeans.get(po).ENTRY_15.length() > 0 ? "　" : "") + (cidianBeans.get(po).ENTRY_2.length() > 30 ? cidianBeans.get(po).ENTRY_2.substring(0, 30) : cidianBeans.get(po).ENTRY_2);
            // The built label also loses every img and every < align=, then all double quotes.
            str_names = str_names.replace("img", "").replace("< align=", "").replace("\"", "");
        }
        cidianList.add(new StandardListBean(str_names, cidianBeans.get(po).IDX_PATH.replace(";;", " > "), cidianBeans.get(po).REF, cidianBeans.get(po).IDX_TYPE, cidianBeans.get(po).ENTRY_ID, cidianBeans.get(po).itemId));
        cidianIndex++;
        // Recursion goes one call deeper per bean, so the depth equals the number of collected
        // rows.
        if (cidianIndex < cidianBeans.size()) {
            getEntryDataD(cidianIndex);
        } else {
            hanyudacidian = true;
            checkDataLoad();
        }
    }

    /**
     * Same conversion for xinhusheBeans into xinhuasheList; it sets xinhuashe when every row is
     * done.
     */
    private void getEntryDataC(int po) {
        String str_names;
        if (xinhusheBeans.get(po).ENTRY != null && xinhusheBeans.get(po).ENTRY.length() > 0) {
            int start = xinhusheBeans.get(po).ENTRY.indexOf("<");
            int end = xinhusheBeans.get(po).ENTRY.indexOf(">", start);
            StringBuilder builder = new StringBuilder(xinhusheBeans.get(po).ENTRY);
            while (start != -1 && end != -1) {
                builder.delete(start, end + 1);
                start = builder.indexOf("<");
                end = builder.indexOf(">", start);
            }
            str_names = builder.toString();

        } else {
            str_names = "<font color = '#64A1D0'> " + xinhusheBeans.get(po).ENTRY_11.replace("###", "").replace("$$$", "").replace("；", ";") + " </font>" + (xinhusheBeans.get(po).ENTRY_11.length() > 0 ? "　" : "") + xinhusheBeans.get(po).ENTRY_13.replace("#", "").replace("$", "") +
                    (xinhusheBeans.get(po).ENTRY_13.length() > 0 ? "　" : "") + xinhusheBeans.get(po).ENTRY_14 + (xinhusheBeans.get(po).ENTRY_14.length() > 0 ? "　" : "") +
                    xinhusheBeans.get(po).ENTRY_15 + (xinhusheBeans.get(po).ENTRY_15.length() > 0 ? "　" : "")
                    + (xinhusheBeans.get(po).ENTRY_2.length() > 30 ? xinhusheBeans.get(po).ENTRY_2.substring(0, 30) : xinhusheBeans.get(po).ENTRY_2);
            str_names = str_names.replace("img", "").replace("< align=", "").replace("\"", "");
        }
        // Each finished label of this source is written to the log.
        LogSuperUtil.l("Tag", str_names);
        xinhuasheList.add(new StandardListBean(str_names, xinhusheBeans.get(po).IDX_PATH.replace(";;", " > "), xinhusheBeans.get(po).REF, xinhusheBeans.get(po).IDX_TYPE, xinhusheBeans.get(po).ENTRY_ID, xinhusheBeans.get(po).itemId));
        xinhusheIndex++;
        if (xinhusheIndex < xinhusheBeans.size()) {
            getEntryDataC(xinhusheIndex);
        } else {
            xinhuashe = true;
            checkDataLoad();
        }
    }

    /**
     * Same conversion for zhongkeyuanBeans into zhongkeyuanList; it sets zhongkeyuan when done.
     */
    private void getEntryDataB(int po) {
        String str_names;
        if (zhongkeyuanBeans.get(po).ENTRY != null && zhongkeyuanBeans.get(po).ENTRY.length() > 0) {
            int start = zhongkeyuanBeans.get(po).ENTRY.indexOf("<");
            int end = zhongkeyuanBeans.get(po).ENTRY.indexOf(">", start);
            StringBuilder builder = new StringBuilder(zhongkeyuanBeans.get(po).ENTRY);
            while (start != -1 && end != -1) {
                builder.delete(start, end + 1);
                start = builder.indexOf("<");
                end = builder.indexOf(">", start);
            }
            str_names = builder.toString();

        } else {
            str_names = "<font color = '#64A1D0'> " + zhongkeyuanBeans.get(po).ENTRY_11.replace("###", "").replace("$$$", "").replace("；", ";") + " </font>" + (zhongkeyuanBeans.get(po).ENTRY_11.length() > 0 ? "　" : "") + zhongkeyuanBeans.get(po).ENTRY_13.replace("#", "").replace("$", "") +
                    (zhongkeyuanBeans.get(po).ENTRY_13.length() > 0 ? "　" : "") + zhongkeyuanBeans.get(po).ENTRY_14 + (zhongkeyuanBeans.get(po).ENTRY_14.length() > 0 ? "　" : "") +
                    zhongkeyuanBeans.get(po).ENTRY_15 + (zhongkeyuanBeans.get(po).ENTRY_15.length() > 0 ? "　" : "")
                    + (zhongkeyuanBeans.get(po).ENTRY_2.length() > 30 ? zhongkeyuanBeans.get(po).ENTRY_2.substring(0, 30) : zhongkeyuanBeans.get(po).ENTRY_2);
            // Same removals as the other converters except getEntryDataE: img, < align= and double
            // quotes.
            str_names = str_names.replace("img", "").replace("< align=", "").replace("\"", "");
        }
        zhongkeyuanList.add(new StandardListBean(str_names, zhongkeyuanBeans.get(po).IDX_PATH.replace(";;", " > "), zhongkeyuanBeans.get(po).REF, zhongkeyuanBeans.get(po).IDX_TYPE, zhongkeyuanBeans.get(po).ENTRY_ID, zhongkeyuanBeans.get(po).itemId));
        zhongkeyuanIndex++;
        if (zhongkeyuanIndex < zhongkeyuanBeans.size()) {
            getEntryDataB(zhongkeyuanIndex);
        } else {
            zhongkeyuan = true;
            checkDataLoad();
        }
    }

    /**
     * Same conversion for mingciweiBeans into mingciweiList; it sets mingciwei when done.
     */
    private void getEntryDataA(int po) {
        String str_names;
        if (mingciweiBeans.get(po).ENTRY != null && mingciweiBeans.get(po).ENTRY.length() > 0) {
            int start = mingciweiBeans.get(po).ENTRY.indexOf("<");
            int end = mingciweiBeans.get(po).ENTRY.indexOf(">", start);
            StringBuilder builder = new StringBuilder(mingciweiBeans.get(po).ENTRY);
            while (start != -1 && end != -1) {
                builder.delete(start, end + 1);
                start = builder.indexOf("<");
                end = builder.indexOf(">", start);
            }
            str_names = builder.toString();

        } else {
            // Here the semicolon swap runs before the marker removal, and no space follows the
            // opening font tag.
            str_names = "<font color = '#64A1D0'>" + mingciweiBeans.get(po).ENTRY_11.replace("；", ";").replace("###", "").replace("$$$", "") + " </font>" + (mingciweiBeans.get(po).ENTRY_11.length() > 0 ? "　" : "") + mingciweiBeans.get(po).ENTRY_13.replace("#", "").replace("$", "") +
                    (mingciweiBeans.get(po).ENTRY_13.length() > 0 ? "　" : "") + mingciweiBeans.get(po).ENTRY_14 + (mingciweiBeans.get(po).ENTRY_14.length() > 0 ? "　" : "") +
                    mingciweiBeans.get(po).ENTRY_15 + (mingciweiBeans.get(po).ENTRY_15.length() > 0 ? "　" : "")
                    + (mingciweiBeans.get(po).ENTRY_2.length() > 30 ? mingciweiBeans.get(po).ENTRY_2.substring(0, 30) : mingciweiBeans.get(po).ENTRY_2);
            str_names = str_names.replace("img", "").replace("< align=", "").replace("\"", "");
        }
        mingciweiList.add(new StandardListBean(str_names, mingciweiBeans.get(po).IDX_PATH.replace(";;", " > "), mingciweiBeans.get(po).REF, mingciweiBeans.get(po).IDX_TYPE, mingciweiBeans.get(po).ENTRY_ID, mingciweiBeans.get(po).itemId));
        mingciweiIndex++;
        if (mingciweiIndex < mingciweiBeans.size()) {
            getEntryDataA(mingciweiIndex);
        } else {
            mingciwei = true;
            checkDataLoad();
        }
    }

    /**
     * Hides the no-data text once any source has finished converting and shows it while none has.
     * An empty or failed source changes nothing while another source already succeeded.
     */
    private void checkDataLoad() {
        if (mingciwei || zhongkeyuan || xinhuashe || hanyudacidian || kangxizidian) {
            noData.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires tab selection to list swapping and list taps to the detail screen. tabLayout and
     * customListView must already be bound by initView.
     */
    @Override
    public void initListener() {
        super.initListener();
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Dispatches on the tab caption, so each case label must match the text passed to
                // addTab exactly.
                switch (tab.getText().toString()) {
                    case "全国名词委":
                        LogSuperUtil.i("standard", "当前是名词委");
                        currentPage = "全国名词委";
                        // An empty list leaves the previous adapter in place. A non-empty one
                        // becomes currentDatas and gets a new adapter.
                        if (mingciweiList != null && mingciweiList.size() > 0) {
                            currentDatas = mingciweiList;
                            standardListAdapter = new StandardListAdapter(mContext, currentDatas);
                            customListView.setAdapter(standardListAdapter);
                            standardListAdapter.notifyDataSetChanged();
                        }
                        break;
                    case "中科院植物所":
                        LogSuperUtil.i("standard", "中科院植物所");
                        currentPage = "中科院植物所";
                        if (zhongkeyuanList != null && zhongkeyuanList.size() > 0) {
                            currentDatas = zhongkeyuanList;
                            standardListAdapter = new StandardListAdapter(mContext, currentDatas);
                            customListView.setAdapter(standardListAdapter);
                            standardListAdapter.notifyDataSetChanged();
                        }
                        break;
                    case "新华社":
                        LogSuperUtil.i("standard", "新华社");
                        currentPage = "新华社";
                        if (xinhuasheList != null && xinhuasheList.size() > 0) {
                            currentDatas = xinhuasheList;
                            standardListAdapter = new StandardListAdapter(mContext, currentDatas);
                            customListView.setAdapter(standardListAdapter);
                            standardListAdapter.notifyDataSetChanged();
                        }
                        break;
                    case "汉语大词典":
                        LogSuperUtil.i("standard", "汉语大词典");
                        currentPage = "汉语大词典";
                        if (cidianList != null && cidianList.size() > 0) {
                            currentDatas = cidianList;
                            standardListAdapter = new StandardListAdapter(mContext, currentDatas);
                            customListView.setAdapter(standardListAdapter);
                            standardListAdapter.notifyDataSetChanged();
                        }
                        break;
                    case "康熙字典":
                        LogSuperUtil.i("standard", "康熙字典");
                        currentPage = "康熙字典";
                        if (zidianList != null && zidianList.size() > 0) {
                            currentDatas = zidianList;
                            standardListAdapter = new StandardListAdapter(mContext, currentDatas);
                            customListView.setAdapter(standardListAdapter);
                            standardListAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Selecting the same tab again does not rebuild the list.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // This fragment handles row taps through onItemClick.
        customListView.setOnItemClickListener(this);
    }

    /**
     * Unregisters only if initView registered, matching the single registration.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegister) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Takes the tapped row from the adapter by position, stores it as currentItem and opens it.
     * With no network nothing opens and a toast appears.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//跳转详情
        if (NetUtil.hasNetWork(mContext)) {
            StandardListBean obj_standard = (StandardListBean) parent.getItemAtPosition(position);
            currentItem = obj_standard;
            openDict();
        } else {
            CommonUtil.show(mContext, "网络未连接");
        }
    }

    /**
     * Opens the detail screen first, then records the search keyword, not the entry, in history.
     */
    private void openDict() {
        Intent intent = new Intent(mContext, SourceDetailActivity.class);
        // The entry's EntryId is passed under the extra key laiyuan.
        intent.putExtra("laiyuan", currentItem.EntryId);
        startActivity(intent);
        if (LoginDataUtils.isLoginState()) {
            // For a logged-in user the keyword goes to the server. The callback wraps the result
            // in a Message so that handler_data handles it on its own looper's thread.
            DicHistoryRequestUtil.postUserQueryHistory(keyWord, new OkHttpUtil.MyOkHttpCallBack() {
                @Override
                public void onSucc(String data) {
                    Message msg = handler_data.obtainMessage();
                    msg.what = 0;
                    msg.obj = data;
                    handler_data.sendMessage(msg);
                }

                @Override
                public void onFail(String errMsg) {
                    Message msg = handler_data.obtainMessage();
                    msg.what = 1;
                    msg.obj = errMsg;
                    handler_data.sendMessage(msg);
                }
            });
        } else {

            // Offline history record whose id is the current time in seconds.
            QueryHistoryBean bean = new QueryHistoryBean();
            bean.setWord(keyWord);
            bean.setId(CommonUtil.getCurrentTimeAsSecond());
            boolean hasRecord = false;
            list.clear();
            list.addAll(DicApplication.queryHistoryBeanDao.loadAll());
            // Each stored record with the same word is deleted and the new bean inserted, so a
            // repeated word takes the new time-based id.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).word.equals(bean.word)) {
                    DicApplication.queryHistoryBeanDao.deleteByKey(list.get(i).id);
                    DicApplication.queryHistoryBeanDao.insert(bean);
                    hasRecord = true;
                }
            }
            if (!hasRecord) {
                DicApplication.queryHistoryBeanDao.insert(bean);
                LogSuperUtil.i("standard", "添加查询记录  " + keyWord);
            }
            // Posted sticky so a history screen created later still gets the refresh.
            EventBus.getDefault().postSticky(new RefreshQueryHis());
        }
    }

    /**
     * what 0 means the server stored the record and posts a sticky history refresh; what 1 shows a
     * failure toast. A Handler built with the no-argument constructor uses the looper of the
     * thread that constructs the fragment.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_data = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String data = (String) msg.obj;
                    LogSuperUtil.i("standard", "添加查询记录  " + data);
                    EventBus.getDefault().postSticky(new RefreshQueryHis());
                    break;
                case 1:
                    CommonUtil.show(mContext, "添加查询记录失败");
                    break;
            }
        }
    };
    /**
     * Handles a permission reply. what 0 carries a JSON body: result true with pass true shows
     * success and opens currentItem again through openDict, and the other combinations show a
     * message. what 1 and 2 only show toasts.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_open = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String data = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        LogSuperUtil.i("standard", jsonObject.toString());
                        if (jsonObject.has("result")) {
                            boolean result = jsonObject.getBoolean("result");
                            if (result) {
                                // A reply with result true but no pass key shows nothing.
                                if (jsonObject.has("pass")) {
                                    boolean pass = jsonObject.getBoolean("pass");
                                    if (pass) {
                                        CommonUtil.show(mContext, "获取权限成功");
                                        openDict();
                                    } else {
                                        CommonUtil.show(mContext, "获取权限失败");
                                    }
                                }
                            } else {
                                if (jsonObject.has("message")) {
                                    String message = jsonObject.getString("message");
                                    // The server's own message is shown when result is false and
                                    // one is given.
                                    CommonUtil.show(mContext, message);
                                } else {
                                    CommonUtil.show(mContext, "获取权限失败");
                                }
                            }
                        } else {
                            CommonUtil.show(mContext, "获取权限失败");
                        }

                    } catch (JSONException e) {
                        // A malformed JSON body is only printed, and no toast is shown.
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    CommonUtil.show(mContext, "获取权限失败");
                    break;
                case 2://请先登录
                    CommonUtil.show(mContext, "请先登录");
                    break;
            }
        }
    };
}
