/*
 * Shows the abbreviation matches for a search word in a list and opens the one the user taps. A
 * sticky GetAcronymEvent from EventBus starts a dictionary query. Each returned row's ENTRY markup
 * is simplified and read with a pull parser, one row after another, into AcronymBean items that
 * carry head word, language and lines of meaning. When the last row is read, initDetailData binds
 * the collected items to the list and toggles the empty-state text. A tap launches
 * SearchResultActivity for that item, records the search word in query history (on the server when
 * logged in, in the local table otherwise) and posts a sticky RefreshQueryHis.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.activity.SearchResultActivity;
import com.drarorel.android.mobiledictionary.adapter.AcronymListAdapter;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.bean.AcronymBean;
import com.drarorel.android.mobiledictionary.bean.QueryHistoryBean;
import com.drarorel.android.mobiledictionary.dataRequest.DicHistoryRequestUtil;
import com.drarorel.android.mobiledictionary.event.GetAcronymEvent;
import com.drarorel.android.mobiledictionary.event.RefreshQueryHis;
import com.drarorel.android.mobiledictionary.odataResuest.BaseODataUtil;
import com.drarorel.android.mobiledictionary.odataResuest.HomeODataUtil;
import com.drarorel.android.mobiledictionary.odatabean.JournalListBean;
import com.drarorel.android.mobiledictionary.odatabean.ProjectsBean;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.pay.EntryPayActivity;
import com.drarorel.android.mobiledictionary.util.CommonDialogUtil;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.LoginDataUtils;
import com.drarorel.android.mobiledictionary.util.NetUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class AcronymFragment extends BaseFragment {

    private Context mContext;
    private ListView listView;
    private AcronymListAdapter adapter;
    private TextView noData;
    /**
     * Items built from the parsed entries of the current search. searchKeyWord replaces this list,
     * readXMLForList fills it, and initDetailData hands it to the adapter.
     */
    private ArrayList<AcronymBean> lists;
    /**
     * Rows of the current query, in server order. Its object identity also marks which search is
     * current: searchKeyWord assigns a new list, and responses that captured an older one are
     * dropped.
     */
    private List<ProjectsBean> dataList;
    private ProgressBar progressBar;
    /**
     * Latest search word from the event. It is also the word saved to query history, not the
     * tapped item's own head word.
     */
    private String headWord;
    /**
     * Position in dataList of the next entry to parse. It is reset to 0 for each event and raised
     * by one after each entry, whether that entry parsed or failed.
     */
    private int dataIndex = 0;
    /**
     * Keeps initView from registering the same instance with EventBus a second time when the view
     * is built again.
     */
    private boolean isRegister = false;
    /**
     * shownResults is the list currently bound to the adapter. At tap time currentResults is taken
     * from it, and together with currentPosition it picks the item openDict opens.
     */
    private ArrayList<AcronymBean> currentResults = new ArrayList<>();
    private ArrayList<AcronymBean> shownResults = new ArrayList<>();
    private int currentPosition;

    /**
     * Scratch copy of the local history table, cleared and refilled on each logged-out openDict.
     */
    private ArrayList<QueryHistoryBean> list = new ArrayList<>();

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_acronym,
                null);
        listView = (ListView) view.findViewById(R.id.lv_fragment_acronym);
        noData = (TextView) view.findViewById(R.id.no_data_tv);
        lists = new ArrayList<AcronymBean>();
        dataList = new ArrayList<ProjectsBean>();
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Registration comes after the views are looked up. A sticky event that was already posted
        // is delivered to getAcronym during register, and that method touches progressBar and
        // noData.
        if (!isRegister) {
            EventBus.getDefault().register(this);
            isRegister = true;
        }

        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = mActivity;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initListener() {
        super.initListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a network the tap only shows a message and opens nothing.
                if (NetUtil.hasNetWork(mContext)) {
                    currentPosition = position;
                    currentResults = shownResults;
                    openDict();
                } else {
                    CommonUtil.show(mContext, "网络未连接");
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Because it is sticky, an event posted before this fragment registered is still delivered on
     * registration. It runs on the main thread, which the view updates here need.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void getAcronym(GetAcronymEvent event) {
        // Each new word restarts parsing at the first row.
        dataIndex = 0;
        headWord = event.message;
        if (NetUtil.hasNetWork(mContext)) {
            searchKeyWord(headWord);
            LogSuperUtil.i("acronym", headWord);
        } else {
            progressBar.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
            CommonUtil.show(mContext, "网络未连接");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * <搜索对应单词>
     */
    private void searchKeyWord(final String keyword) {
        LogSuperUtil.i("acronym", headWord);
        progressBar.setVisibility(View.VISIBLE);
        noData.setVisibility(View.GONE);
        // Fresh lists per search. requestList keeps this search's list so the callbacks can tell
        // whether a newer search has since replaced dataList.
        lists = new ArrayList<AcronymBean>();
        dataList = new ArrayList<ProjectsBean>();
        final List<ProjectsBean> requestList = dataList;

        String strFilter = "";
        strFilter += "S0 = '";
        // Wildcards wrap the keyword only when the user typed none. "NASA" is sent as S0 =
        // '*NASA*', while "NA?A" is sent as S0 = 'NA?A'. Single quotes are doubled, so "O'Neil"
        // becomes 'O''Neil' and cannot close the string literal early.
        if (!keyword.contains("*") && !keyword.contains("?"))
            strFilter += "*";
        strFilter += keyword.replace("'", "''");
        if (!keyword.contains("*") && !keyword.contains("?"))
            strFilter += "*";
        // The filter is further limited to rows whose TERM_TYPE equals this fixed value.
        strFilter += "' and  TERM_TYPE='缩写形式'";

        HomeODataUtil.getDict(strFilter, 128, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                // Drops the response if another event has changed headWord or another search has
                // replaced dataList. Comparing the keyword alone would accept a stale reply when
                // the same word is searched twice.
                if (keyword.equals(headWord) && requestList == dataList) {
                    LogSuperUtil.i("acronym", "data=" + data);
                    JournalListBean journalListBean = GsonUtils.fromJson(data, JournalListBean.class);
                    if (journalListBean != null) {
                        int count = journalListBean.Count;
                        LogSuperUtil.i("acronym", "count=" + count);
                        if (count > 0) {
                            ArrayList<JournalListBean.JournalBean> list = journalListBean.Rows;
                            if (list != null) {
                                for (JournalListBean.JournalBean journalBean : list) {
                                    // Each row's Cells map onto a ProjectsBean. The row's Id and
                                    // Type are copied in, so the parsed item can later be opened
                                    // by itemId.
                                    ProjectsBean dicBean = GsonUtils.parse2Class(journalBean.Cells, ProjectsBean.class);
                                    dicBean.itemId = journalBean.Id;
                                    dicBean.itemtype = journalBean.Type;
                                    dataList.add(dicBean);
                                }

                                try {
                                    // Only the first entry is started here; readXMLForList moves
                                    // on to each following entry by itself.
                                    if (dataIndex < dataList.size()) {
                                        progressBar.setVisibility(View.GONE);
                                        // The markup is simplified before parsing. sup tags are
                                        // removed, i tags become # and $ markers, and the "<img"
                                        // and ".bmp\"/>" pieces of image tags are deleted.
                                        readXMLForList(new ByteArrayInputStream(
                                                        dataList.get(dataIndex).ENTRY.replace("<sup>", "")
                                                                .replace("</sup>", "")
                                                                .replace("<i>", "#").replace("</i>", "$")
                                                                .replace("<img", "").replace(".bmp\"/>", "")
                                                                .getBytes("UTF-8")),
                                                dataList.get(dataIndex).itemId);
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // A count of zero goes straight to the empty state.
                            initDetailData();
                        }
                    }
                }
            }

            @Override
            public void onFail(String exception) {
                if (keyword.equals(headWord) && requestList == dataList) {
                    LogSuperUtil.i("acronym", "fail=" + exception);
                    // A failed query also ends in initDetailData, which shows the no-data text
                    // because lists was just emptied.
                    initDetailData();
                    CommonUtil.show(mContext, "查询失败");
                }
            }
        });
    }

    /**
     * Parses one simplified entry, then calls itself for the next row, so call depth grows with
     * the row count. The last call, whether it succeeds or fails, ends in initDetailData.
     */
    @SuppressLint("SetTextI18n")
    private void readXMLForList(InputStream inputStream, String itemId) {
        XmlPullParser parser = Xml.newPullParser(); // 获取XmlPullParser的实例

        try {
            parser.setInput(inputStream, "UTF-8");

            AcronymBean dictBean = null;
            StringBuilder builder = null;
            StringBuilder engBuilder = null;

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName;

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        tagName = parser.getName();
                        // 条头 opens a new item. Its first attribute is kept as lang and its text as
                        // both title and headWord; without attributes those stay unset.
                        if (tagName.equals("条头")) {
                            dictBean = new AcronymBean();
                            if (parser.getAttributeCount() > 0) {
                                String lang = parser.getAttributeValue(0);
                                String value = parser.nextText();
                                dictBean.setTitle(value);
                                dictBean.lang = lang;
                                dictBean.headWord = value;
                            }
                        } else if (tagName.equals("义项") && dictBean != null) {
                            if (parser.getAttributeCount() > 0) {
                                String alphabet = parser.getAttributeValue(0);
                                if (alphabet.equals("Y")) {
                                    if (dictBean.content == null) {
                                        dictBean.content = new ArrayList<String>();
                                    }
                                    builder = new StringBuilder();
                                    engBuilder = new StringBuilder();

                                    // The 释义 is expected as the very next tag. After nextText()
                                    // the parser sits on that tag's end, so the main loop's next()
                                    // carries on from there. The line is added when the 义项 ends.
                                    parser.nextTag();
                                    tagName = parser.getName();
                                    if (tagName.equals("释义")) {
                                        builder.append(parser.nextText());
                                        LogSuperUtil.i("acronym", "2");
                                    }
                                }
                            }
                        } else if (tagName.equals("注释") && dictBean != null && dictBean.content != null
                                && builder != null) {
                            // A 注释 whose first attribute is 完整 adds to the main text. One whose
                            // attributes are 翻译 then zh adds to the translation text. Each piece
                            // is followed by a <br> separator.
                            if (parser.getAttributeCount() > 0) {
                                if (parser.getAttributeValue(0).equals("完整")) {
                                    builder.append(parser.nextText());
                                    builder.append("<br>");
                                }
                                if (parser.getAttributeCount() > 1
                                        && parser.getAttributeValue(0).equals("翻译")
                                        && parser.getAttributeValue(1).equals("zh")) {
                                    engBuilder.append(parser.nextText());
                                    engBuilder.append("<br>");
                                }
                            }
                        } else if (tagName.equals("释义") && dictBean != null) {
                            // A later 释义 within the same open 义项 is appended to the main text as
                            // well.
                            if (builder != null) {
                                builder.append(parser.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        tagName = parser.getName();
                        // Closing a 义项 joins main text and translation text into one content line;
                        // for example, 释义 "Alpha" with a zh note "X" gives "AlphaX<br>". A 义项 with
                        // no main text is dropped even if it has translation text.
                        if (tagName.equals("义项") && dictBean != null && builder != null) {
                            if (!builder.toString().isEmpty()) {
                                dictBean.content.add(builder.toString() + engBuilder.toString());
                            }
                            builder = null;
                            engBuilder = null;
                        } else if (tagName.equals("条目") && dictBean != null) {
                            dictBean.itemId = itemId;
                            if (dictBean.content != null && dictBean.content.size() > 0) {
                                lists.add(dictBean);
                            }
                            dictBean = null;
                        }
                        break;

                    default:
                        break;
                }
                eventType = parser.next();
            }

            inputStream.close();
            // With three rows, dataIndex goes 0→1→2→3 across nested calls, and the third call ends
            // in initDetailData.
            dataIndex++;
            if (dataIndex < dataList.size()) {
                readXMLForList(new ByteArrayInputStream(
                                dataList.get(dataIndex).ENTRY.replace("<i>", "#").replace("</i>",
                                        "$").replace("<img", "").replace(".bmp\"/>", "")
                                        .replace("<sup>", "")
                                        .replace("</sup>", "").replace("<i>", "#")
                                        .replace("</i>", "$").replace("<img", "").replace(".bmp\"/>", "")
                                        .getBytes("UTF-8")),
                        dataList.get(dataIndex).itemId);
            } else {
                initDetailData();
            }
        } catch (Exception e) {
            LogSuperUtil.i("acronym", e.toString());
            e.printStackTrace();
            // An entry that fails to parse is skipped so the remaining entries are still read.
            dataIndex++;
            if (dataIndex < dataList.size()) {
                readXMLForList(new ByteArrayInputStream(
                                dataList.get(dataIndex).ENTRY.replace("<sup>", "")
                                        .replace("</sup>", "")
                                        .replace("<i>", "#").replace("</i>", "$")
                                        .replace("<img", "").replace(".bmp\"/>", "")
                                        .getBytes(Charset.forName("UTF-8"))),
                        dataList.get(dataIndex).itemId);
            } else {
                initDetailData();
            }
        }
    }

    private void initDetailData() {
        // The no-data text shows only when nothing was collected; the spinner is hidden either
        // way.
        if (lists == null || lists.size() == 0) {
            noData.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.GONE);
        }
        progressBar.setVisibility(View.GONE);
        adapter = new AcronymListAdapter(mContext, lists);
        // shownResults points at the same list object the adapter holds, so a tap indexes exactly
        // the rows on screen.
        shownResults = lists;
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if initView registered.
        if (isRegister) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Turns a permission reply into an action. For what 0, the JSON string is checked: result true
     * with pass true reopens the tapped item, pass false opens the payment screen, and result
     * false shows the server message in a login dialog. For what 1 and 2, it only shows a message.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_open = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("result")) {
                            if (jsonObject.getBoolean("result")) {
                                if (jsonObject.has("pass")) {
                                    if (jsonObject.getBoolean("pass")) {
                                        CommonUtil.show(mContext, "获取权限成功");
                                        // openDict relies on currentResults and currentPosition
                                        // still holding the tapped item.
                                        openDict();
                                    } else {
                                        mContext.startActivity(new Intent(mContext, EntryPayActivity.class));
                                    }
                                }
                            } else {
                                if (jsonObject.has("message")) {
                                    CommonDialogUtil.showLoginDialog(mContext, jsonObject.getString("message"));
                                } else {
                                    CommonUtil.show(mContext, "获取权限失败");
                                }
                            }
                        } else {
                            CommonUtil.show(mContext, "获取权限失败");
                        }
                    } catch (JSONException e) {
                        // JSON that fails to parse is only printed; no message is shown.
                        e.printStackTrace();
                    }

                    break;
                }
                case 1: {
                    CommonUtil.show(mContext, "获取权限失败");
                    break;
                }
                case 2: {
                    CommonUtil.show(mContext, "请先登录");
                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * Opens the tapped item by head word and itemId, then records the search word in history.
     * currentPosition must index into currentResults, and both are set at tap time.
     */
    private void openDict() {
        Intent intent = new Intent(mContext, SearchResultActivity.class);
        intent.putExtra("keyword", currentResults.get(currentPosition).headWord);
        intent.putExtra("itemId", currentResults.get(currentPosition).itemId);
        intent.putExtra("isBookMark", true);
        startActivity(intent);
        // Logged-in users get server history. Otherwise the word goes to the local table.
        if (LoginDataUtils.isLoginState()) {
            // Server replies arrive in callbacks and are passed to handler_data as messages, what
            // 0 for success and 1 for failure, so the follow-up runs on that handler's looper
            // thread.
            DicHistoryRequestUtil.postUserQueryHistory(headWord, new OkHttpUtil.MyOkHttpCallBack() {
                @Override
                public void onSucc(String result) {
                    Message message = handler_data.obtainMessage();
                    message.what = 0;
                    message.obj = result;
                    handler_data.sendMessage(message);
                }

                @Override
                public void onFail(String result) {
                    Message message = handler_data.obtainMessage();
                    message.what = 1;
                    message.obj = result;
                    handler_data.sendMessage(message);
                }
            });
        } else {
            QueryHistoryBean historyBean = new QueryHistoryBean();
            historyBean.setWord(headWord);
            // The id is the current time in seconds, so a re-inserted word gets a newer id than
            // before.
            historyBean.setId(CommonUtil.getCurrentTimeAsSecond());
            list.clear();
            list.addAll(DicApplication.queryHistoryBeanDao.loadAll());
            boolean flag = false;
            for (int i = 0; i < list.size(); i++) {
                // Matching is by exact word. A record with the same word is deleted by its id, and
                // the new record is inserted in its place.
                if (list.get(i).word.equals(historyBean.word)) {
                    //重新插入
                    DicApplication.queryHistoryBeanDao.deleteByKey(list.get(i).id);
                    DicApplication.queryHistoryBeanDao.insert(historyBean);
                    flag = true;
                }
            }
            if (!flag) {//如果没有重复项，就直接插入
                DicApplication.queryHistoryBeanDao.insert(historyBean);
                LogSuperUtil.i("acronym", "添加查询记录  " + headWord);
            }
            // Sticky, so a history view that registers later still receives the refresh.
            EventBus.getDefault().postSticky(new RefreshQueryHis());
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler_data = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    String result = (String) msg.obj;
                    LogSuperUtil.i("acronym", "添加查询记录  " + result);
                    EventBus.getDefault().postSticky(new RefreshQueryHis());
                    break;
                }
                case 1: {
                    CommonUtil.show(mContext, "添加查询记录失败");
                    break;
                }
                default:
                    break;
            }
        }

    };
}
