/*
 * Shows the senses of the abbreviation entry whose headword matches the current search. A sticky
 * SearchResultEvent stores the search fields and starts a remote query for that headword. The
 * first matching row is decoded into a ProjectsBean, and its ENTRY XML is parsed into a list of
 * Yixiang objects, each with its Zhushi notes, which SuolueAdapter shows. RefreshViewPager events
 * with page 4 report whether anything was found. Tapping any row opens AbbrDictActivity for the
 * entry held in currentItem and currentId.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.activity.AbbrDictActivity;
import com.drarorel.android.mobiledictionary.adapter.SuolueAdapter;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.bean.LanguageClassTwo;
import com.drarorel.android.mobiledictionary.event.RefreshViewPager;
import com.drarorel.android.mobiledictionary.event.SearchResultEvent;
import com.drarorel.android.mobiledictionary.odataResuest.BaseODataUtil;
import com.drarorel.android.mobiledictionary.odataResuest.HomeODataUtil;
import com.drarorel.android.mobiledictionary.odatabean.JournalListBean;
import com.drarorel.android.mobiledictionary.odatabean.ProjectsBean;
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class SuolueFragment extends BaseFragment {

    private Context mContext;
    private String keyword;
    private ListView abbrLv;
    private SuolueAdapter adapter;
    private TextView noData;
    private String itemId;
    private String headword = "";
    private String lang = "";
    private String kuaizhao = "";
    private String senseLang = "";
    /**
     * Set in the success callback together with currentItem, from the same first result row.
     */
    private String currentId;
    /**
     * Read by the click handler for the headword extra, so it must be set before a row can be
     * tapped; rows exist only after it is assigned.
     */
    private ProjectsBean currentItem;
    private InputStream currentInputStream;
    /**
     * Guards registration so the bus never holds this fragment twice; onDestroy unregisters only
     * when it is set.
     */
    private boolean isRegister = false;
    /**
     * Holds the same sense objects the adapter shows, refilled on each parse.
     */
    private ArrayList<LanguageClassTwo.Yixiang> currentYixiangs = new ArrayList<LanguageClassTwo.Yixiang>();

    private boolean received = false;
    private String prodDiv;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // mActivity comes from BaseFragment and must already be set when onCreate runs.
        mContext = mActivity;
        if (!isRegister) {
            // Registering here delivers any sticky SearchResultEvent at once, so a search posted
            // before this fragment existed is still shown.
            EventBus.getDefault().register(this);
            isRegister = true;
        }
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_suolue, null);
        abbrLv = (ListView) view.findViewById(R.id.lv_abbr_suolue);
        noData = (TextView) view.findViewById(R.id.not_data);
        return view;
    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void initListener() {
        super.initListener();
        //条目点击查看详情
        abbrLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Every row opens the same entry, because the extras come from the current entry
                // rather than from the tapped position i.
                Intent intent = new Intent(mContext, AbbrDictActivity.class);
                intent.putExtra("itemId", currentId);
                intent.putExtra("keyword", currentItem.HEADWORD);
                intent.putExtra("isBookMark", true);

                startActivity(intent);
            }
        });
    }

    /**
     * Runs on the main thread, so the fields are written there, and each new search replaces the
     * previous one's fields.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void getEvent(SearchResultEvent event) {
        this.itemId = event.message;
        this.keyword = event.keyword;
        this.lang = event.lang;
        this.headword = event.headWord;
        getTitleData(keyword);
        LogSuperUtil.i("suolueFragment", keyword);
    }

    // 转义单引号，避免拼接查询条件时被截断
    private static String escapeQuote(String value) {
        // A null value stays null, and "O'Neil" becomes "O''Neil".
        return value == null ? null : value.replace("'", "''");
    }

    private void getTitleData(String title) {
        // With the quote escaped, the filter reads HEADWORD = 'O''Neil', and the quote in the
        // title cannot end the string literal early.
        HomeODataUtil.getAbbr("HEADWORD = '" + escapeQuote(title) + "'", 1, new BaseODataUtil.ODataCallback() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onSucc(String data) {
                // A response that fails to decode as JournalListBean takes the outer else branch
                // and shows the empty view.
                JournalListBean listBean = GsonUtils.fromJson(data, JournalListBean.class);
                if (listBean != null) {
                    ArrayList<JournalListBean.JournalBean> rows = listBean.Rows;
                    if (rows != null) {
                        if (rows.size() > 0) {
                            // The result is reported before the entry is parsed, so page 4 is
                            // marked as having data even if the XML later fails to parse.
                            EventBus.getDefault().post(new RefreshViewPager(4, true));
                            noData.setVisibility(View.GONE);
                            ProjectsBean bean = GsonUtils.parse2Class(rows.get(0).Cells, ProjectsBean.class);
                            // The row Id loses every '#' and '$', so "#12$" becomes "12".
                            bean.itemId = rows.get(0).Id.replace("#", "").replace("$", "");
                            bean.itemtype = rows.get(0).Type;

                            currentItem = bean;
                            currentId = bean.ID;
                            try {
                                // The bytes are encoded as UTF-8 to match the encoding the parser
                                // is told to use.
                                currentInputStream = new ByteArrayInputStream(bean.ENTRY.getBytes("UTF-8"));
                                getAbbrEntryData(currentInputStream);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            noData.setVisibility(View.VISIBLE);
                            EventBus.getDefault().post(new RefreshViewPager(4, false));
                        }
                    } else {
                        // Only the view changes here, and no RefreshViewPager event is posted for
                        // this case.
                        noData.setVisibility(View.VISIBLE);
                    }
                } else {
                    noData.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new RefreshViewPager(4, false));
                }
            }

            // A failed request changes nothing, so the previous list and empty view stay as they
            // were.
            @Override
            public void onFail(String error) {
            }
        });
    }

    /**
     * 解析词条XML并显示义项列表
     */
    private void getAbbrEntryData(InputStream inputStream) {
        StringBuilder url = new StringBuilder();

        // Old senses are dropped and the list is detached first, so a failed parse leaves an empty
        // list rather than the last search's rows.
        currentYixiangs.clear();
        abbrLv.setAdapter(null);
        XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
        // Any parse error is logged, and the list stays empty.
        try {
            parser.setInput(inputStream, "UTF-8");//设置输入流 并指明编码方式

            int eventType = parser.getEventType();
            LanguageClassTwo languageClassTwo = new LanguageClassTwo();
            LanguageClassTwo.Yixiang yixiang = null;
            ArrayList<LanguageClassTwo.Zhushi> zhushis;
            LanguageClassTwo.Zhushi zhushisClass = null;
            ArrayList<LanguageClassTwo.Yixiang> yixiangs = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT://文档开始事件,可以进行数据初始化处理
                        // After the first event this list is never null, so the checks on it later
                        // only matter if START_DOCUMENT is never seen.
                        yixiangs = new ArrayList();
                        break;
                    case XmlPullParser.START_TAG://标签开始事件
                        // A "义项" start tag begins a new sense with an empty note list, and the
                        // notes and admin fields that follow attach to it.
                        if (parser.getName().equals("义项")) {
                            yixiang = languageClassTwo.new Yixiang();
                            zhushis = new ArrayList();
                            yixiang.zhushis = zhushis;
                        } else if (parser.getName().equals("注释")) {
                            // nextText reads the text and leaves the parser on this element's end
                            // tag, so that end tag never reaches the END_TAG case. That does no
                            // harm, because only "义项" end tags are checked there.
                            zhushisClass = languageClassTwo.new Zhushi();
                            // The first attribute is taken as the note type. A "注释" tag with no
                            // attributes throws, and the catch block then ends the whole parse.
                            zhushisClass.type0 = parser.getAttributeValue(0);
                            zhushisClass.zhushi = parser.nextText();
                            // A "注释" that comes before any "义项" leaves yixiang null, and the
                            // resulting exception ends the parse with the list empty.
                            yixiang.zhushis.add(zhushisClass);
                        } else if (parser.getName().equals("admin") && yixiang != null) {

                            // Only the first attribute decides the field. Values other than ref,
                            // term or WXDM are skipped, and admin tags before the first sense are
                            // ignored.
                            if (parser.getAttributeValue(0).equals("ref")) {
                                yixiang.ref = parser.nextText();
                            } else if (parser.getAttributeValue(0).equals("term")) {
                                yixiang.term = parser.nextText();
                            } else if (parser.getAttributeValue(0).equals("WXDM")) {
                                yixiang.wxdm = parser.nextText();
                            }
                        }
                        break;
                    case XmlPullParser.TEXT: //文本节点事件
                        break;
                    case XmlPullParser.END_TAG://标签结束事件

                        // A sense is added only when its end tag is seen. For example, two "义项"
                        // elements give two rows.
                        if (parser.getName().equals("义项") && yixiangs != null && yixiang != null) {
                            yixiangs.add(yixiang);

                        }
                        break;

                }
                eventType = parser.next();
            }
            LogSuperUtil.i("suolueFragment", "搞定 == " + url.toString());

            // When there are no senses, the adapter is left unset.
            if (yixiangs != null && yixiangs.size() > 0) {
                currentYixiangs.addAll(yixiangs);
                adapter = new SuolueAdapter(mContext, yixiangs);
                adapter.notifyDataSetChanged();
                abbrLv.setAdapter(adapter);
            }

            inputStream.close();
        } catch (Exception e) {
            LogSuperUtil.i("suolueFragment", e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when registration happened, matching the guard in onCreate.
        if (isRegister) {
            EventBus.getDefault().unregister(this);
        }
    }
}
