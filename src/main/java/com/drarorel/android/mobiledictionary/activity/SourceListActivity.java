/*
 * Shows a list of reference sources for the entry ids passed in the launching Intent, and opens a
 * detail screen for the tapped row. getListData turns the "laiyuan" or "time" extra into a list of
 * ids. getRefData fetches them one at a time through HomeODataUtil.getRef and collects the rows in
 * list. When the last id has been fetched, setRefDetailData turns each row into a SourceListBean
 * in beans, and initListData binds beans to the ListView. Two checkboxes act as a pair that
 * switches between the two id orders and reloads. requestGen makes callbacks from an older load
 * ignore themselves.
 */
package com.drarorel.android.mobiledictionary.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.adapter.SourceListViewAdapter;
import com.drarorel.android.mobiledictionary.base.BaseActivity;
import com.drarorel.android.mobiledictionary.bean.SourceListBean;
import com.drarorel.android.mobiledictionary.odataResuest.BaseODataUtil;
import com.drarorel.android.mobiledictionary.odataResuest.HomeODataUtil;
import com.drarorel.android.mobiledictionary.odatabean.JournalListBean;
import com.drarorel.android.mobiledictionary.odatabean.RefBean;
import com.drarorel.android.mobiledictionary.pay.ReferPayActivity;
import com.drarorel.android.mobiledictionary.util.CommonDialogUtil;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.NetUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class SourceListActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{

    private ListView listView;
    private String laiyuan;
    /**
     * Raw rows collected across all sequential requests; converted into beans only after the final
     * id is fetched.
     */
    private ArrayList<RefBean> list;
    /**
     * Position in diaoyongs of the id being fetched; advanced only on a successful response.
     */
    private int refIndex = 0;

    private TextView title;
    private ImageView back;
    /**
     * Rows shown by the adapter; a row's index here is the ListView position used by openDict.
     */
    private ArrayList<SourceListBean> beans = new ArrayList<>();
    private SourceListViewAdapter adapter;
    private String currentDataList;
    private int currentPosition;
    private ProgressBar progressBar;
    private String from;
    private CheckBox defaultSort, timeSort;
    private LinearLayout checkLL;
    private String time;
    private List<String> diaoyongs = new ArrayList<>();
    /**
     * Incremented by each getListData call; every request callback compares it with the value it
     * captured, so a reload discards answers still arriving from the previous load.
     */
    private int requestGen = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_source);
        setDefaultInit();
    }

    @Override
    protected void initView() {
        defaultSort = (CheckBox) findViewById(R.id.default_source_tv);
        checkLL = (LinearLayout) findViewById(R.id.check_ll);
        timeSort = (CheckBox) findViewById(R.id.time_sort_source);
        listView = (ListView) findViewById(R.id.listview_source);
        back = (ImageView) findViewById(R.id.back_view_back_title);
        title = (TextView) findViewById(R.id.title_view_back_title);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        list = new ArrayList<>();
    }

    @Override
    protected void initData() {
        defaultSort.setChecked(true);
        laiyuan = getIntent().getStringExtra("laiyuan");
        LogSuperUtil.i("Tag", "参考源列表   "+laiyuan);
        from = getIntent().getStringExtra("from");
        time = getIntent().getStringExtra("time");
        LogSuperUtil.i("Tag", "时间序    "+time);
        title.setText("参考源列表");
        LogSuperUtil.i("Tag", from);
        // The sort checkboxes are offered only when no non-empty "from" extra was passed.
        if (from == null || from.isEmpty()) {
            checkLL.setVisibility(View.VISIBLE);
        } else {
            checkLL.setVisibility(View.GONE);
        }
        if (NetUtil.hasNetWork(mContext)) {
            getListData();
        } else {
            CommonUtil.show(mContext, "网络未连接");
        }
    }

    private void getListData() {
        // Resetting the index and the two lists before bumping the generation lets a reload start
        // from a clean state even while an older chain is still running.
        refIndex = 0;
        requestGen++;
        beans.clear();
        list.clear();
        // Without a "time" extra there is no time order, so the default order is shown instead.
        if (time == null) {
            defaultSort.setChecked(true);
        }
        // Ids are taken by deleting every "#" and "$" and splitting on ";", e.g. "#a$;#b$" becomes
        // ["a", "b"]; an empty string still yields one empty id, so get(0) has an element.
        if (defaultSort.isChecked()) {
            diaoyongs = Arrays.asList(laiyuan.replace("#", "").replace("$", "").split(";"));
            getRefData(diaoyongs.get(refIndex));
        } else {
            diaoyongs = Arrays.asList(time.replace("#", "").replace("$", "").split(";"));
            getRefData(diaoyongs.get(refIndex));
        }
    }

    // Loads the entries one after another; the list is shown once the last one has arrived
    private void getRefData(String entryId) {
        // Captured so this callback can tell whether the user reloaded after the request was sent.
        final int gen = requestGen;
        // The id is embedded as a quoted literal in the filter, so quoteLiteral escapes it first.
        HomeODataUtil.getRef("ENTRY_ID = '" + quoteLiteral(entryId) + "'  ", 128, 0, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                // A stale answer returns before touching list or refIndex, which now belong to the
                // newer load.
                if (gen != requestGen) {
                    return;
                }
                LogSuperUtil.i("Tag", "data="+data);
                JournalListBean journal = GsonUtils.fromJson(data, JournalListBean.class);
                RefBean refBean;
                if (journal != null) {
                    int count = journal.Count;
                    ArrayList<JournalListBean.JournalBean> rowsBeanData = journal.Rows;
                    if (rowsBeanData != null) {
                        for (JournalListBean.JournalBean journalBean : rowsBeanData) {
                            // Each row's Cells are mapped onto a RefBean, and the row Id and Type
                            // are copied onto it.
                            refBean = GsonUtils.parse2Class(journalBean.Cells, RefBean.class);
                            refBean.itemId = journalBean.Id;
                            refBean.itemtype = journalBean.Type;
                            list.add(refBean);
                        }
                    }
                }
                // The next id is requested only from inside this callback, so requests never
                // overlap and rows keep the order of diaoyongs.
                refIndex++;
                if (refIndex < diaoyongs.size()) {
                    getRefData(diaoyongs.get(refIndex));
                } else {
                    setRefDetailData(list);
                }
            }

            @Override
            public void onFail(String data) {
                if (gen != requestGen) {
                    return;
                }
                // A failure ends the chain; rows already gathered for this load are never shown.
                progressBar.setVisibility(View.GONE);
                CommonUtil.show(mContext, "加载失败");
            }
        });
    }

    /**
     * Doubles single quotes for the filter literal, e.g. O'Neil becomes O''Neil; null gives an
     * empty string.
     */
    private static String quoteLiteral(String value) {
        return value == null ? "" : value.replace("'", "''");
    }

    private void initListData() {
        // Builds a fresh adapter over beans on every completed load.
        progressBar.setVisibility(View.GONE);
        adapter = new SourceListViewAdapter(mContext, beans);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs the pull parser through to END_DOCUMENT without reading any events, then adds a row
     * with empty text; if parsing throws, the row is not added.
     */
    private void readXMLDataFromEntry(RefBean refBean) {
        InputStream inputStream = null;
        try {
            // If encoding fails, inputStream stays null and setInput then receives null.
            inputStream = new ByteArrayInputStream(refBean.ENTRY.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(inputStream, "UTF-8");
            int type = xmlPullParser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                type = xmlPullParser.next();
            }
            // IDX_PATH segments joined by ";;" become a readable path, e.g. "A;;B" gives "A > B".
            beans.add(new SourceListBean("", refBean.IDX_PATH.replace(";;", " > ") ,
                    refBean.REF, refBean.IDX_TYPE,refBean.ENTRY_ID));
            if (inputStream!=null) {
                inputStream.close();
            }
        } catch (Exception e) {
            LogSuperUtil.i("Tag", e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Each RefBean gets display text: when ENTRY has content, its text with markup removed;
     * otherwise an HTML snippet built from other fields.
     */
    private void setRefDetailData(ArrayList<RefBean> beanList) {
        for (int i = 0; i < beanList.size(); i++) {
            StringBuilder layPlace = null;
            if (beanList.get(i).ENTRY != null && beanList.get(i).ENTRY.length() > 0) {
                // last is searched only from the first "<", so a ">" that appears before it is
                // ignored.
                int first = beanList.get(i).ENTRY.indexOf("<");
                int last = beanList.get(i).ENTRY.indexOf(">", first);
                layPlace = new StringBuilder(beanList.get(i).ENTRY);
                // strip every markup tag from the entry text
                while(first != -1 && last != -1) {
                    // Removing one tag and searching again, "<b>word</b> x" becomes "word</b> x"
                    // and then "word x"; a "<" with no later ">" ends the loop and stays in the
                    // text.
                    layPlace.delete(first, last + 1);
                    first = layPlace.indexOf("<");
                    last = layPlace.indexOf(">", first);
                }
            } else {
                layPlace = new StringBuilder();
                // ENTRY_11 is always added in bold blue; ENTRY_13, ENTRY_14 and ENTRY_15 follow,
                // and each non-empty one (ENTRY_11 included) is followed by a full-width space;
                // ENTRY_2 comes last, cut to its first 30 characters.
                layPlace.append("<font color = '#64A1D0'><b> " + beanList.get(i).ENTRY_11 + " </b></font>")
                        .append(beanList.get(i).ENTRY_11.length() > 0?"　":"").append(beanList.get(i).ENTRY_13).append(beanList.get(i).ENTRY_13.length() > 0?"　":"")
                        .append(beanList.get(i).ENTRY_14).append(beanList.get(i).ENTRY_14.length() > 0?"　":"")
                        .append(beanList.get(i).ENTRY_15).append(beanList.get(i).ENTRY_15.length() > 0?"　":"")
                        .append(beanList.get(i).ENTRY_2.length() > 30?beanList.get(i).ENTRY_2.substring(0, 30):beanList.get(i).ENTRY_2);
                // Double quotes are dropped from the whole snippet, the markup's own attribute
                // quotes included.
                layPlace = new StringBuilder(layPlace.toString().replace("\"", ""));
            }
            beans.add(new SourceListBean(layPlace.toString(), beanList.get(i).IDX_PATH.replace(";;", " > ") ,
                    beanList.get(i).REF, beanList.get(i).IDX_TYPE, beanList.get(i).ENTRY_ID));
        }
        // beans was cleared in getListData, so the sizes match once every row of this load has
        // been converted.
        if (beans.size() == beanList.size()) {
            initListData();
        }
    }

    @Override
    protected void initListener() {
        listView.setOnItemClickListener(this);
        back.setOnClickListener(this);
        // The two checked-change listeners keep exactly one box checked; setChecked with an
        // unchanged value fires no listener, so they do not loop.
        defaultSort.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    timeSort.setChecked(false);
                } else {
                    timeSort.setChecked(true);
                }
            }
        });
        timeSort.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    defaultSort.setChecked(false);
                } else {
                    defaultSort.setChecked(true);
                }
            }
        });
        // A click toggles the box before this runs, so getListData reads the new state: clicking
        // the checked default box switches to time order, unless time is null, in which case
        // getListData checks default again.
        defaultSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getListData();
            }
        });

        timeSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getListData();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (NetUtil.hasNetWork(mContext)) {
            // The position indexes beans, since the adapter was built from that same list.
            currentPosition = position;
            currentDataList = "languageLists";
            openDict();
        } else {
            CommonUtil.show(mContext, "网络未连接");
        }
    }

    private void openDict() {
        Intent intent = new Intent(mContext, SourceDetailActivity.class);
        // The detail screen receives the row's entry id under the same "laiyuan" key this screen
        // reads.
        intent.putExtra("laiyuan", beans.get(currentPosition).EntryId);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_view_back_title:
                this.finish();
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler_open = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String result = (String)msg.obj;
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.has("result")) {
                            // With result true, pass true opens the detail screen and pass false
                            // opens ReferPayActivity; if pass is absent, nothing happens.
                            if (object.getBoolean("result")) {
                                if (object.has("pass")) {
                                    if (object.getBoolean("pass")) {
                                        CommonUtil.show(mContext, "获取权限成功");
                                        openDict();
                                    } else {
                                        mContext.startActivity(new Intent(mContext, ReferPayActivity.class));
                                    }
                                }
                            } else {
                                // With result false, a server message is shown in the login
                                // dialog, otherwise a generic failure toast.
                                if (object.has("message")) {
                                    CommonDialogUtil.showLoginDialog(mContext, object.getString("message"));
                                } else {
                                    CommonUtil.show(mContext, "获取权限失败");
                                }
                            }
                        } else {
                            CommonUtil.show(mContext, "获取权限失败");
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only printed; no message is shown to the user.
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    CommonUtil.show(mContext, "获取权限失败");
                    break;
            }
        }
    };
}
