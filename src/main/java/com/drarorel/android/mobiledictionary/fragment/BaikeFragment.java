/*
 * Shows a list of encyclopedia-style reference rows for one dictionary item, and opens a detail
 * screen when a row is tapped. A sticky SearchResultEvent supplies the item ID. getBaikeEntry
 * fetches the item's record and parses its ENTRY XML for reference IDs. getRefData then fetches
 * the matching rows, chaining one request after another when there are several. Fetched rows pile
 * up in list and are turned into BaikeBean rows in beans, which back the adapter. initView must
 * run first, because it creates list and registers for the event.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.activity.SourceDetailActivity;
import com.drarorel.android.mobiledictionary.adapter.BaikeListViewAdapter;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.bean.BaikeBean;
import com.drarorel.android.mobiledictionary.bean.LanguageClassTwo;
import com.drarorel.android.mobiledictionary.event.SearchResultEvent;
import com.drarorel.android.mobiledictionary.odataResuest.BaseODataUtil;
import com.drarorel.android.mobiledictionary.odataResuest.HomeODataUtil;
import com.drarorel.android.mobiledictionary.odatabean.JournalListBean;
import com.drarorel.android.mobiledictionary.odatabean.ProjectsBean;
import com.drarorel.android.mobiledictionary.odatabean.RefBean;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.view.CustomListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Fragment whose list rows come from remote reference data keyed by the item ID delivered through
 * EventBus.
 */
public class BaikeFragment extends BaseFragment {
    private Context mContext;
    private String itemId;
    /**
     * Collects RefBean rows from every chained reference query until setRefDetailData turns them
     * into display rows.
     */
    private ArrayList<RefBean> list;
    private CustomListView listView;

    private BaikeListViewAdapter adapter;
    /**
     * Rows shown by the adapter, in display order; openDict indexes this list by the tapped
     * position.
     */
    private ArrayList<BaikeBean> beans = new ArrayList<>();

    /**
     * Reference IDs to query, taken from the first parsed Diaoyong; n is the index of the request
     * now in flight.
     */
    private List<String> diaoyongs = null;
    private int n = 0;
    private int currentPosition;
    private InputStream currentInputStream;
    /**
     * Keeps initView from registering a second time if the view is rebuilt.
     */
    private boolean isRegister = false;
    /**
     * Set after the first event is handled; initData does not clear it.
     */
    private boolean received = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity comes from BaseFragment; mContext is used for inflating, intents, the adapter
        // and toasts.
        mContext = mActivity;
    }


    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_baike, null);
        listView = (CustomListView) view.findViewById(R.id.listview_baike);
        list = new ArrayList<>();
        // Registration comes after listView and list are set, since EventBus delivers an
        // already-posted sticky event during register.
        if (!isRegister) {
            EventBus.getDefault().register(this);
            isRegister = true;
        }
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        // Restarts the load state from empty so rows from an earlier load are not mixed in.
        n = 0;
        list.clear();
        beans.clear();
    }

    @Override
    public void initListener() {
        super.initListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as an index into beans, because the adapter
                // is built from beans in the same order.
                currentPosition = position;
                openDict();
            }
        });
    }

    /**
     * sticky = true lets an event posted before this fragment registered still arrive.
     */
    @Subscribe(threadMode = ThreadMode.MainThread,sticky = true)
    public void getEvent(SearchResultEvent event){
        // only the first search result event is handled
        if(!received){
            itemId = event.message;
            getBaikeEntry();
            received = true;
        }
    }

    private void openDict() {
        Intent intent = new Intent(mContext, SourceDetailActivity.class);
        // The detail screen receives the tapped row's EntryId under the "laiyuan" extra.
        intent.putExtra("laiyuan", beans.get(currentPosition).EntryId);
        startActivity(intent);
    }

    private void getBaikeEntry() {
        // The filter selects the record by ID; itemId is placed inside single quotes in the query
        // text.
        HomeODataUtil.getDict("ID = '" + itemId + "'", 128, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String response) {
                List<ProjectsBean> projectsBeanList = new ArrayList<>();
                JournalListBean journalListBean = GsonUtils.fromJson(response, JournalListBean.class);
                if (journalListBean != null) {
                    int count = journalListBean.Count;
                    ArrayList<JournalListBean.JournalBean> journalBeans = journalListBean.Rows;
                    if (journalBeans != null) {
                        for (JournalListBean.JournalBean bean : journalBeans) {
                            // Each row's Cells map becomes a ProjectsBean, and the row's Id and
                            // Type are copied onto it.
                            ProjectsBean projectsBean = GsonUtils.parse2Class(bean.Cells, ProjectsBean.class);
                            projectsBean.itemId = bean.Id;
                            projectsBean.itemtype = bean.Type;
                            projectsBeanList.add(projectsBean);
                        }
                    }
                    if (projectsBeanList.size() > 0) {
                        try {
                            // Only the first record's ENTRY is parsed; it is encoded as UTF-8 to
                            // match the encoding given to the parser.
                            currentInputStream = new ByteArrayInputStream(projectsBeanList.get(0).ENTRY.getBytes("UTF-8"));
                            readXMLForBaikeData(currentInputStream);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    /**
     * Pull-parses the entry XML and looks only at start tags that have at least one attribute. A
     * tag whose first attribute equals either category value starts a new, empty diaoyongList,
     * replacing any earlier one. After that, each "admin" tag adds a Diaoyong holding up to two
     * attribute values and its text.
     */
    private void readXMLForBaikeData(InputStream stream) {
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(stream, "UTF-8");
            int eventType = parser.getEventType();
            LanguageClassTwo.Diaoyong diaoyong;
            ArrayList<LanguageClassTwo.Diaoyong> diaoyongList = null;
            LanguageClassTwo languageClassTwo = new LanguageClassTwo();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        if (parser.getAttributeCount() > 0) {
                            if (parser.getAttributeValue(0).equals("百科") || parser.getAttributeValue(0).equals("科普")) {
                                diaoyongList = new ArrayList<>();
                            } else if (parser.getName().equals("admin")) {
                                if (diaoyongList != null) {//均不为空的情况下
                                    diaoyong = languageClassTwo.new Diaoyong();
                                    if (parser.getAttributeCount() > 0) {
                                        diaoyong.type0 = parser.getAttributeValue(0);
                                        if (parser.getAttributeCount() > 1) {
                                            diaoyong.type1 = parser.getAttributeValue(1);
                                        }
                                    }
                                    // nextText reads the admin element's text and leaves the
                                    // parser on its end tag; the next() below then moves past it.
                                    diaoyong.diaoyong = parser.nextText();
                                    diaoyongList.add(diaoyong);
                                }
                            }
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            LogSuperUtil.i("Tag", "搞定");
            // With no category section, or no admin tags after it, no reference query is made and
            // the list stays empty.
            if (diaoyongList != null && diaoyongList.size() > 0) {
                initRefData(diaoyongList);
            }
            stream.close();
        } catch (Exception e) {
            LogSuperUtil.i("Tag", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Only the first Diaoyong is used. Text longer than 20 characters is treated as a list. For
     * example, "#ID0001$;#ID0002$;#ID03$" (24 chars) loses its '#' and '$' marks and splits on ';'
     * into ID0001, ID0002 and ID03, giving three chained queries. Shorter text is used as a single
     * ID.
     */
    private void initRefData(ArrayList<LanguageClassTwo.Diaoyong> diaoyongList) {
        n = 0;
        diaoyongs = new ArrayList<>();
        if (diaoyongList.size() > 0) {
            if (diaoyongList.get(0).diaoyong.length() > 20) {
                diaoyongs = Arrays.asList((diaoyongList.get(0).diaoyong.replace("#", "").replace("$", "").split(";")));
                getRefData(diaoyongs.get(n), true);
            } else {
                diaoyongs.add(diaoyongList.get(0).diaoyong);
                getRefData(diaoyongs.get(0), false);
            }
        }
    }

    /**
     * In multiple mode each success increments n and requests the next ID. After the last one,
     * every row collected in list is rendered at once. In single mode only the last parsed row is
     * rendered. If no rows came back, that row is an empty RefBean.
     */
    private void getRefData(String itemId, final boolean isMultiple) {
        HomeODataUtil.getRef("ENTRY_ID = '" + itemId + "'  ", 128, 0, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String response) {
                JournalListBean bean = GsonUtils.fromJson(response, JournalListBean.class);
                RefBean refBean = new RefBean();
                if (bean != null) {
                    int count = bean.Count;
                    ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
                    if (rows != null) {
                        for (JournalListBean.JournalBean fb : rows) {
                            refBean = GsonUtils.parse2Class(fb.Cells, RefBean.class);
                            refBean.itemId = fb.Id;
                            refBean.itemtype = fb.Type;
                            list.add(refBean);
                        }
                    }

                    if (isMultiple) {//有多个调用义项
                        n = n + 1;
                        if (n < diaoyongs.size()) {
                            getRefData(diaoyongs.get(n), true);
                        } else {
                            setRefDetailData(list);
                        }
                    } else {
                        String desTag = "";
                        if (refBean.ENTRY.length() > 0) {
                            LogSuperUtil.i("Tag", "百科有entry");
                            // strip all markup tags from the entry
                            int startPosition = refBean.ENTRY.indexOf("<");
                            int lastPosition = refBean.ENTRY.indexOf(">", startPosition);
                            StringBuilder stringBuilder = new StringBuilder(refBean.ENTRY);
                            // Example: "<b>word</b> text" loses "<b>", then "</b>", leaving "word
                            // text"; the loop ends once no '<' remains.
                            while (startPosition != -1 && lastPosition != -1) {
                                stringBuilder.delete(startPosition, lastPosition + 1);
                                startPosition = stringBuilder.indexOf("<");
                                lastPosition = stringBuilder.indexOf(">", startPosition);
                            }
                            desTag = stringBuilder.toString();
                        } else {
                            LogSuperUtil.i("Tag", "百科没有entry");
                            // Without ENTRY, a summary is built from fields. ENTRY_11 is wrapped
                            // in a colored font tag. ENTRY_13, ENTRY_14 and ENTRY_15 each get an
                            // ideographic space only when non-empty, and ENTRY_2 is cut to its
                            // first 30 characters.
                            desTag = "<font color = '#64A1D0'> " + refBean.ENTRY_11 + " " + "</font>"
                                    + (refBean.ENTRY_11.length() > 0 ? "　" : "")
                                    + refBean.ENTRY_13 + (refBean.ENTRY_13.length() > 0 ? "　" : "")
                                    + refBean.ENTRY_14 + (refBean.ENTRY_14.length() > 0 ? "　" : "")
                                    + refBean.ENTRY_15 + (refBean.ENTRY_15.length() > 0 ? "　" : "")
                                    + (refBean.ENTRY_2.length() > 30 ? refBean.ENTRY_2.substring(0, 30) : refBean.ENTRY_2);
                            // Double quotes are removed from the field text; the font tag uses
                            // single quotes, so its markup survives.
                            desTag = desTag.replace("\"", "");
                        }
                        // The index path is shown as a breadcrumb, e.g. "A;;B;;C" becomes "A > B >
                        // C".
                        BaikeBean baikeBean = new BaikeBean(desTag, refBean.IDX_PATH.replace(";;", " > "),
                                refBean.REF, refBean.IDX_TYPE, refBean.ENTRY_ID, refBean.itemId);
                        beans.add(baikeBean);
                        initListData();
                    }
                }
            }

            @Override
            public void onFail(String error) {

            }
        });
    }


    /**
     * A new adapter is built over beans on every call, so the list shows everything added so far.
     */
    private void initListData() {
        adapter = new BaikeListViewAdapter(mContext, beans);
        listView.setAdapter(adapter);
    }

    /**
     * Handles the outcome of a permission request. Message 0 carries a JSON string, while 1 and 2
     * show fixed failure and not-logged-in toasts.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_open = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String response = (String) msg.obj;
                    try {
                        // Only result true with pass true opens the tapped entry. With result true
                        // and no "pass" key, nothing is shown. With result false, the server's
                        // message is preferred over the generic failure text. A malformed JSON
                        // string is only printed.
                        JSONObject resultObject = new JSONObject(response);
                        if (resultObject.has("result")) {
                            if (resultObject.getBoolean("result")) {
                                if (resultObject.has("pass")) {
                                    if (resultObject.getBoolean("pass")) {
                                        CommonUtil.show(mContext, "获取权限成功");
                                        openDict();
                                    } else {
                                        CommonUtil.show(mContext, "获取权限失败");
                                    }
                                }
                            } else {
                                if (resultObject.has("message")) {
                                    CommonUtil.show(mContext, resultObject.getString("message"));
                                } else {
                                    CommonUtil.show(mContext, "获取权限失败");
                                }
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
                    CommonUtil.show(mContext, "未登录");
                    break;
            }

        }
    };

    /**
     * Walks the whole ENTRY document without collecting anything, so a parse error skips the bean
     * for this row. On success the row text is built from the ENTRY_ fields, broken into lines.
     */
    private void readXMLDataFromEntry(RefBean pb) {
        InputStream stream = null;
        try {
            stream = new ByteArrayInputStream(pb.ENTRY.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(stream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            String des = pb.ENTRY_10 + " " + pb.ENTRY_11 + " " + pb.ENTRY_12 + " " + pb.ENTRY_13 + " "
                    + pb.ENTRY_14 + " " + pb.ENTRY_15 + "\n" + pb.ENTRY_2
                    + " " + "\n" + pb.ENTRY_3 + " " + "\n" + pb.ENTRY_4 + " " + "\n" + pb.ENTRY_5 + " "
                    + "\n" + pb.ENTRY_61 + " " + pb.ENTRY_62 + " " + pb.ENTRY_63;
            // Unlike the summary path, IDX_PATH is kept as is here, without the " > " breadcrumb
            // conversion.
            BaikeBean baikeBean = new BaikeBean(des, pb.IDX_PATH, pb.REF, pb.IDX_TYPE, pb.ENTRY_ID, pb.itemId);
            beans.add(baikeBean);
            LogSuperUtil.i("Tag", beans.size() + "");
            if (stream != null) {
                stream.close();
            }
        } catch (Exception e) {
            LogSuperUtil.i("Tag", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Turns every collected reference row into a display row in query order. Rows with ENTRY go
     * through readXMLDataFromEntry, and the rest get the same field summary as the single-ID path.
     */
    private void setRefDetailData(ArrayList<RefBean> pbList) {
        for (int i = 0; i < pbList.size(); i++) {
            if (pbList.get(i).ENTRY.length() > 0) {
                readXMLDataFromEntry(pbList.get(i));
            } else {
                String desTag = "";
                desTag = "<font color = '#64A1D0'> " + pbList.get(i).ENTRY_11 + " " + "</font>"
                        + (pbList.get(i).ENTRY_11.length() > 0 ? "　" : "")
                        + pbList.get(i).ENTRY_13 + (pbList.get(i).ENTRY_13.length() > 0 ? "　" : "")
                        + pbList.get(i).ENTRY_14 + (pbList.get(i).ENTRY_14.length() > 0 ? "　" : "")
                        + pbList.get(i).ENTRY_15 + (pbList.get(i).ENTRY_15.length() > 0 ? "　" : "")
                        + (pbList.get(i).ENTRY_2.length() > 30 ? pbList.get(i).ENTRY_2.substring(0, 30) : pbList.get(i).ENTRY_2);
                desTag = desTag.replace("\"", "");
                BaikeBean baikeBean = new BaikeBean(desTag, pbList.get(i).IDX_PATH.replace(";;", " > "),
                        pbList.get(i).REF, pbList.get(i).IDX_TYPE, pbList.get(i).ENTRY_ID, pbList.get(i).itemId);
                beans.add(baikeBean);
            }
        }
        // An entry that failed to parse has no bean, so the list shows the others.
        if (beans.size() > 0) {//数据存储完毕
            initListData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when initView registered this fragment, so a fragment whose view was
        // never built is not unregistered.
        if(isRegister){
            EventBus.getDefault().unregister(this);
        }
    }

}
