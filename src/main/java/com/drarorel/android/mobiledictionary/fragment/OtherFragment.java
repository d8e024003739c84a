/*
 * Shows transliterations of the searched keyword, driven by GetKeyWord events from EventBus. A
 * keyword that isChinese accepts is looked up in the dictionary service, its first entry's XML is
 * parsed, and the selected romanization notes are listed in the ListView. A Cyrillic or Latin
 * keyword is converted one character at a time by two independent request chains, A and B, against
 * two transliteration systems, each result shown in its own TextView. Each chain keeps its
 * position and partial result in fields, and each reply issues the request for the next character,
 * so requests within one chain run strictly in sequence. requestSeq, bumped per keyword, lets
 * replies for an older keyword be ignored.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.adapter.AlphabetAdapter;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.bean.TransLcBean;
import com.drarorel.android.mobiledictionary.event.CleanSearchEditEvent;
import com.drarorel.android.mobiledictionary.event.GetKeyWord;
import com.drarorel.android.mobiledictionary.odataResuest.BaseODataUtil;
import com.drarorel.android.mobiledictionary.odataResuest.HomeODataUtil;
import com.drarorel.android.mobiledictionary.odatabean.JournalListBean;
import com.drarorel.android.mobiledictionary.odatabean.ProjectsBean;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/***
 * @Description : 其他翻译方式
 */

public class OtherFragment extends BaseFragment {

    /**
     * Set from mActivity in onCreate, so it is null before then; initView and every reply handler
     * use it.
     */
    private Context mContext;
    private ListView listView;
    private AlphabetAdapter adapter;
    private TextView transferContentA;
    private TextView transferContentB;
    /**
     * Parallel with contentList: entry i holds the first attribute of the i-th recorded 注释 element
     * and contentList entry i holds its text; getCompleteData pairs them by index.
     */
    private ArrayList<String> arrayList = null;
    private ArrayList<String> contentList = null;
    private ArrayList<ProjectsBean> dataList;
    /**
     * Lines shown in the ListView. It is replaced with a new list for each keyword, so a new
     * AlphabetAdapter has to be set before the new lines show.
     */
    private ArrayList<String> totalList = null;
    /**
     * Index of the next keyword character that chain A looks up; indexB does the same for chain B.
     * Both are reset to 0 for each keyword.
     */
    private int indexA = 0;// 西里尔第一种
    private int indexB = 0;// 西里尔第二种
    /**
     * Partial result of chain B, grown by one character's transliteration per reply; transferWordA
     * does the same for chain A.
     */
    private String transferWordB = "";
    private String transferWordA = "";
    private TextView titleA;
    private TextView titleB;
    private String keyWords;
    /**
     * True once the layout has been switched for a keyword; cleanSearch sets it back to false so
     * that the next keyword chooses the layout again.
     */
    private boolean isChange = false;
    private boolean isRegister = false;
    /**
     * Bumped on each keyword. Every request captures it as seq, and its reply is acted on only
     * while the two are still equal.
     */
    private int requestSeq = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = mActivity;
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_alphabet, null);
        listView = (ListView) view.findViewById(R.id.list_alphabet);
        adapter = new AlphabetAdapter(totalList, mContext);
        transferContentA = (TextView) view.findViewById(R.id.transfer_content_a);
        transferContentB = (TextView) view.findViewById(R.id.transfer_content_b);
        titleA = (TextView) view.findViewById(R.id.transfer_title_a);
        titleB = (TextView) view.findViewById(R.id.transfer_title_b);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The flag makes this fragment register with the bus only once, even if initView runs
        // again for a new view; onDestroy reads it to decide whether to unregister.
        if (!isRegister) {
            EventBus.getDefault().register(this);
            isRegister = true;
        }

        return view;
    }

    /**
     * Sticky, so the last GetKeyWord already posted is delivered on register as well as later
     * ones. Every keyword restarts the lookups from character 0 with empty result strings and
     * fresh lists; a reply still coming for an earlier keyword is dropped.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void getEvent(GetKeyWord event) {
        keyWords = event.message;
        requestSeq++;
        // Only the first keyword after a clean, or after start, picks the layout: an all-Chinese
        // keyword shows the list, anything else shows the two transliteration panes.
        if (!isChange) {
            if (isChinese(event.message)) {
                hideEn();
                LogSuperUtil.i("Tag", "cn");
            } else {
                hideCn();
                LogSuperUtil.i("Tag", "en");
            }
            isChange = true;
        }
        LogSuperUtil.i("Tag", keyWords);

        totalList = new ArrayList<>();
        dataList = new ArrayList<>();
        arrayList = new ArrayList<String>();
        contentList = new ArrayList<String>();

        indexA = 0;
        indexB = 0;
        transferWordA = "";
        transferWordB = "";
        // Routing: Chinese goes to the dictionary, Cyrillic is converted to Latin, and Latin is
        // converted to Cyrillic. In the last two cases both chains start at index 0 and run side
        // by side, each with one request in flight at a time.
        if (isChinese(keyWords)) {
            getDictData(keyWords);
        } else {
            if (ResultFragment.isSyril(keyWords)) {
                getTransSyrilB(keyWords);
                getTransSyrilA(keyWords);
            } else if (isEnglish(keyWords)) {
                getTransLcA(keyWords);
                getTransLcB(keyWords);
            } else {
                // Neither chain runs here, so both panes show this fixed text instead.
                CommonUtil.show(mContext, "无法识别的字符");
                transferContentA.setText("该系统无数据");
                transferContentB.setText("该系统无数据");
            }
        }

    }

    /**
     * Doubles every single quote so that a character placed inside a quoted literal of the filter
     * cannot end that literal, e.g. ' becomes ''.
     */
    private static String escapeQuotes(String value) {
        return value.replace("'", "''");
    }

    /**
     * Chain A for Cyrillic input on system 'ISO9:1995/GOST7.79A' requests the row whose Cyrillic
     * capital or small form is the character at indexA. Each accepted reply appends a Latin form,
     * advances indexA, and then either recurses or calls setTransferWord once the keyword is used
     * up. It needs indexA < key.length(), otherwise substring throws.
     */
    private void getTransSyrilA(final String key) {
        // Captured when the request is sent, not when the reply arrives, so a keyword that arrives
        // in between makes this value stale.
        final int seq = requestSeq;
        HomeODataUtil.getTransLc("SYSTEM = 'ISO9:1995/GOST7.79A' and ( CYRIL_CAP = '" + escapeQuotes(key.substring(indexA, indexA + 1)) + "' or " +
                "CYRIL_LOW = '" + escapeQuotes(key.substring(indexA, indexA + 1)) + "' )", 128, new BaseODataUtil.ODataCallback() {

            @Override
            public void onSucc(String data) {
                List<TransLcBean> list = new ArrayList<>();
                LogSuperUtil.i("Tag", "data=" + data);
                JournalListBean bean = GsonUtils.fromJson(data, JournalListBean.class);
                // A reply that cannot be parsed (null bean) ends the chain here without adding
                // output.
                if (bean != null && key.equals(keyWords) && seq == requestSeq) {
                    int count = bean.Count;
                    LogSuperUtil.i("Tag", "count=" + count);
                    ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
                    if (rows != null) {
                        for (JournalListBean.JournalBean row : rows) {
                            TransLcBean transLcBean = GsonUtils.parse2Class(row.Cells, TransLcBean.class);
                            list.add(transLcBean);
                        }
                    }

                    // No row matched, so the character is copied as it is; for example, a space in
                    // the keyword stays a space in transferWordA.
                    if (count == 0) {
                        if (indexA < key.length()) {
                            transferWordA += key.substring(indexA, indexA + 1);
                        }
                        indexA++;
                        if (key.length() > indexA) {
                            getTransSyrilA(key);
                        } else {
                            setTransferWord();
                        }
                    } else {
                        // The input's case decides which Latin column is used, falling back to the
                        // other column when it is null. A non-letter does not count as lower case
                        // and so tries LATIN_CAP first. Only the first row is used when several
                        // match.
                        if (indexA < key.length()) {
                            if (Character.isLowerCase(key.substring(indexA, indexA + 1).charAt(0))) {
                                transferWordA += list.get(0).LATIN_LOW != null ? list.get(0).LATIN_LOW : list.get(0).LATIN_CAP;
                            } else {
                                transferWordA += list.get(0).LATIN_CAP != null ? list.get(0).LATIN_CAP : list.get(0).LATIN_LOW;
                            }
                        }
                        // Both branches advance and then either recurse or finish. For a
                        // 3-character key, the replies at index 0 and 1 recurse; at index 2 indexA
                        // becomes 3 and the display is updated.
                        indexA++;
                        if (key.length() > indexA) {
                            getTransSyrilA(key);
                        } else {
                            setTransferWord();
                        }
                    }
                }
            }

            @Override
            public void onFail(String info) {

            }
        });
    }

    /**
     * Chain B on system 'GOST7.79B' follows chain A's steps using indexB and transferWordB; it
     * differs in how several Latin forms in one cell are written out.
     */
    private void getTransSyrilB(final String key) {
        final int seq = requestSeq;
        HomeODataUtil.getTransLc("SYSTEM = 'GOST7.79B' and ( CYRIL_CAP = '" + escapeQuotes(key.substring(indexB, indexB + 1)) + "' or CYRIL_LOW = '" +
                escapeQuotes(key.substring(indexB, indexB + 1)) + "' )", 128, new BaseODataUtil.ODataCallback() {

            @Override
            public void onSucc(String data) {
                List<TransLcBean> list = new ArrayList<>();
                LogSuperUtil.i("Tag", "data=" + data);
                JournalListBean bean = GsonUtils.fromJson(data, JournalListBean.class);
                if (bean != null && key.equals(keyWords) && seq == requestSeq) {
                    int count = bean.Count;
                    LogSuperUtil.i("Tag", "count=" + count);
                    ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
                    if (rows != null) {
                        for (JournalListBean.JournalBean row : rows) {
                            TransLcBean transLcBean = GsonUtils.parse2Class(row.Cells, TransLcBean.class);
                            list.add(transLcBean);
                        }
                    }

                    if (count == 0) {
                        if (indexB < key.length()) {
                            transferWordB += key.substring(indexB, indexB + 1);
                        }
                        indexB++;
                        if (key.length() > indexB) {
                            getTransSyrilB(key);
                        } else {
                            setTransferWord();
                        }
                    } else {
                        if (indexB < key.length()) {
                            String oldWord = key.substring(indexB, indexB + 1);
                            if (Character.isLowerCase(oldWord.charAt(0))) {
                                // For lower-case input, LATIN_LOW may hold several forms separated
                                // by ';'. The first is appended as it is and the rest in
                                // parentheses, e.g. "x;y;z" gives "x(y)(z)". Without LATIN_LOW,
                                // LATIN_CAP is used instead; upper-case input always takes
                                // LATIN_CAP.
                                if (list.get(0).LATIN_LOW != null) {
                                    // 解析
                                    List<String> out = Arrays.asList(list.get(0).LATIN_LOW.split(";"));
                                    for (int i = 0; i < out.size(); i++) {
                                        if (i == 0) {
                                            transferWordB += out.get(i);
                                        } else {
                                            transferWordB += "(" + out.get(i) + ")";
                                        }
                                    }
                                } else {
                                    transferWordB += list.get(0).LATIN_CAP;
                                }
                            } else {
                                transferWordB += list.get(0).LATIN_CAP;
                            }
                        }
                        indexB++;
                        if (key.length() > indexB) {
                            getTransSyrilB(key);
                        } else {
                            setTransferWord();
                        }
                    }
                }
            }

            @Override
            public void onFail(String info) {


            }
        });
    }

    /**
     * Layout for non-Chinese keywords: hides the list and shows both titles and transliteration
     * texts. hideEn is the reverse, used for Chinese keywords.
     */
    private void hideCn() {
        listView.setVisibility(View.GONE);
        transferContentA.setVisibility(View.VISIBLE);
        transferContentB.setVisibility(View.VISIBLE);
        titleA.setVisibility(View.VISIBLE);
        titleB.setVisibility(View.VISIBLE);

    }

    private void hideEn() {
        listView.setVisibility(View.VISIBLE);
        transferContentA.setVisibility(View.GONE);
        transferContentB.setVisibility(View.GONE);
        titleA.setVisibility(View.GONE);
        titleB.setVisibility(View.GONE);
    }

    /**
     * Sticky like getEvent, so a clean event posted earlier also clears isChange when the fragment
     * registers. Only the layout choice is affected; no data is reset.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void cleanSearch(CleanSearchEditEvent cleanSearch) {
        isChange = false;
        LogSuperUtil.i("Tag", "clean");
    }

    /**
     * Returns true only if every char lies from U+4E00 up to, but not including, U+9FA5. An empty
     * string has no char that can fail and returns true. Characters outside the BMP are surrogate
     * pairs and fail.
     */
    public static boolean isChinese(String str) {
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c >= 0x4E00 && c < 0x9FA5) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks only whether the first char is an ASCII letter and ignores the rest of the string;
     * for an empty string, charAt throws.
     */
    public static boolean isEnglish(String str) {
        char key = str.charAt(0);
        if ((key >= 'a' && key <= 'z') || (key >= 'A' && key <= 'Z')) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Looks up the dictionary row whose S0 equals the whole word and parses only the first row's
     * ENTRY XML. Unlike the transliteration chains, the reply check compares only seq, not the
     * keyword text.
     */
    private void getDictData(final String word) {
        final int seq = requestSeq;
        HomeODataUtil.getDict("S0 = '" + escapeQuotes(word) + "'", 128, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                dataList = new ArrayList<>();
                LogSuperUtil.i("Tag", "data=" + data);
                JournalListBean bean = GsonUtils.fromJson(data, JournalListBean.class);
                if (bean != null && seq == requestSeq) {
                    int count = bean.Count;
                    // An empty result clears the list and installs a new empty adapter, so the
                    // previous keyword's lines disappear.
                    if (count == 0) {
                        totalList.clear();
                        adapter = new AlphabetAdapter(totalList, mContext);
                        listView.setAdapter(adapter);
                    }
                    LogSuperUtil.i("Tag", "count=" + count);
                    ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
                    if (rows != null) {
                        for (JournalListBean.JournalBean row : rows) {
                            ProjectsBean projectsBean = GsonUtils.parse2Class(row.Cells, ProjectsBean.class);
                            // Id and Type are copied from the row itself, because parse2Class is
                            // given only the Cells.
                            projectsBean.itemId = row.Id;
                            projectsBean.itemtype = row.Type;
                            dataList.add(projectsBean);
                        }
                    }

                    if (dataList.size() > 0) {
                        try {
                            // ENTRY is encoded as UTF-8 bytes to match the encoding that
                            // getXmlData passes to the parser.
                            getXmlData(new ByteArrayInputStream(dataList.get(0).ENTRY.getBytes("UTF-8")));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFail(String info) {

            }
        });
    }

    /**
     * Walks the entry XML with a pull parser, fills arrayList and contentList, then builds the
     * display through getCompleteData. Any exception during parsing is printed and getCompleteData
     * is skipped, so the list keeps what it showed before.
     */
    private void getXmlData(InputStream inputStream) {
        XmlPullParser xml = Xml.newPullParser();
        try {
            xml.setInput(inputStream, "UTF-8");//为XMl方法设置输入流并制定编码方式。
            int eventType = xml.getEventType();//获得产生的事件类型
            // Recording switch: it is on only between the start and end tags of a matching 子条目2级
            // element.
            boolean isCopy = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = xml.getName();
                        // A 子条目2级 element matches when its first attribute is "T2" or "基础", or,
                        // failing that, when its second attribute is. Each match starts new lists,
                        // so only the notes of the last matching element reach getCompleteData.
                        if (name.equalsIgnoreCase("子条目2级")) {
                            if (xml.getAttributeCount() > 0) {
                                if (xml.getAttributeValue(0).equals("T2")) {
                                    arrayList = new ArrayList<String>();
                                    contentList = new ArrayList<String>();
                                    isCopy = true;
                                } else if (xml.getAttributeValue(0).equals("基础")) {
                                    arrayList = new ArrayList<String>();
                                    contentList = new ArrayList<String>();
                                    isCopy = true;
                                } else if (xml.getAttributeCount() > 1) {
                                    if (xml.getAttributeValue(1).equals("T2")) {
                                        arrayList = new ArrayList<String>();
                                        contentList = new ArrayList<String>();
                                        isCopy = true;
                                    } else if (xml.getAttributeValue(1).equals("基础")) {
                                        arrayList = new ArrayList<String>();
                                        contentList = new ArrayList<String>();
                                        isCopy = true;
                                    }
                                }
                            }
                        } else if (arrayList != null) {
                            // Each 注释 read while recording adds its first attribute as a label and
                            // its text as content at the same index. nextText moves the parser to
                            // the note's end tag, so the following next() continues after it.
                            if (name.equals("注释") && isCopy) {
                                arrayList.add(xml.getAttributeValue(0));
                                contentList.add(xml.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // 离开子条目2级时关闭记录开关
                        if (xml.getName().equals("子条目2级") && isCopy) {
                            isCopy = false;
                        }
                        break;
                }
                eventType = xml.next();
            }
            inputStream.close();//关闭输入流
            getCompleteData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Keeps only labels containing "拼音", "注音", "威妥玛" or "帕氏" and formats each as "label: content".
     * Content holding ";;" becomes bracketed alternatives, e.g. "a;;b" gives "label: [a | b]".
     * Labels and contents are paired by index, which relies on getXmlData always adding to both
     * lists together.
     */
    private void getCompleteData() {
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).contains("拼音") || arrayList.get(i).contains("注音") || arrayList.get(i).contains("威妥玛") || arrayList.get(i).contains("帕氏")) {
                if (contentList.get(i).contains(";;")) {
                    totalList.add(arrayList.get(i) + ": [" + contentList.get(i).replace(";;", " | ") + "]");
                } else {
                    totalList.add(arrayList.get(i) + ": " + contentList.get(i));
                }
            }
        }
        // A new adapter is set because totalList is a different object from the one handed to the
        // adapter in initView.
        adapter = new AlphabetAdapter(totalList, mContext);
        listView.setAdapter(adapter);
    }

    /**
     * Chain A for Latin input finds the row of system 'ISO9:1995/GOST7.79A' whose Latin capital or
     * small form is the character. It appends CYRIL_LOW for lower-case input or CYRIL_CAP
     * otherwise, with no fallback to the other column. It then advances, recurses or finishes the
     * same way getTransSyrilA does.
     */
    private void getTransLcA(final String key) {


        final int seq = requestSeq;
        HomeODataUtil.getTransLc("SYSTEM = 'ISO9:1995/GOST7.79A' and ( LATIN_CAP = '" + escapeQuotes(key.substring(indexA, indexA + 1)) + "' or " +
                "LATIN_LOW = '" + escapeQuotes(key.substring(indexA, indexA + 1)) + "' )", 128, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                List<TransLcBean> list = new ArrayList<>();
                LogSuperUtil.i("Tag", "data=" + data);
                JournalListBean bean = GsonUtils.fromJson(data, JournalListBean.class);
                if (bean != null && key.equals(keyWords) && seq == requestSeq) {
                    int count = bean.Count;
                    LogSuperUtil.i("Tag", "count=" + count);
                    ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
                    if (rows != null) {
                        for (JournalListBean.JournalBean row : rows) {
                            TransLcBean transLcBean = GsonUtils.parse2Class(row.Cells, TransLcBean.class);
                            list.add(transLcBean);
                        }
                    }

                    if (count == 0) {
                        if (indexA < key.length()) {
                            transferWordA += key.substring(indexA, indexA + 1);
                        }
                        indexA++;
                        if (key.length() > indexA) {
                            getTransLcA(key);
                        } else {
                            setTransferWord();
                        }
                    } else {
                        if (indexA < key.length()) {
                            if (Character.isLowerCase(key.substring(indexA, indexA + 1).charAt(0))) {
                                transferWordA += list.get(0).CYRIL_LOW;
                            } else {
                                transferWordA += list.get(0).CYRIL_CAP;
                            }
                        }
                        indexA++;
                        if (key.length() > indexA) {
                            getTransLcA(key);
                        } else {
                            setTransferWord();
                        }
                    }
                }
            }

            @Override
            public void onFail(String info) {

            }
        });
    }

    /**
     * Chain B for Latin input on system 'GOST7.79B', using indexB and transferWordB with the same
     * request, reply check and advance steps as chain A.
     */
    private void getTransLcB(final String key) {


        final int seq = requestSeq;
        HomeODataUtil.getTransLc("SYSTEM = 'GOST7.79B' and ( LATIN_CAP = '" + escapeQuotes(key.substring(indexB, indexB + 1)) + "' or LATIN_LOW = '" +
                escapeQuotes(key.substring(indexB, indexB + 1)) + "' )", 128, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                List<TransLcBean> list = new ArrayList<>();
                LogSuperUtil.i("Tag", "data=" + data);
                JournalListBean bean = GsonUtils.fromJson(data, JournalListBean.class);
                if (bean != null && key.equals(keyWords) && seq == requestSeq) {
                    int count = bean.Count;
                    LogSuperUtil.i("Tag", "count=" + count);
                    ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
                    if (rows != null) {
                        for (JournalListBean.JournalBean row : rows) {
                            TransLcBean transLcBean = GsonUtils.parse2Class(row.Cells, TransLcBean.class);
                            list.add(transLcBean);
                        }
                    }

                    // No matching row, so the Latin character is kept unchanged in transferWordB.
                    if (count == 0) {
                        if (indexB < key.length()) {
                            transferWordB += key.substring(indexB, indexB + 1);
                        }
                        indexB++;
                        if (key.length() > indexB) {
                            getTransLcB(key);
                        } else {
                            setTransferWord();
                        }
                    } else {
                        if (indexB < key.length()) {
                            String oldWord = key.substring(indexB, indexB + 1);
                            if (Character.isLowerCase(oldWord.charAt(0))) {
                                // The choice between variant parsing and the plain CYRIL_LOW depends
                                // on the length of LATIN_LOW. The variants appended are split from
                                // CYRIL_LOW, first plain and the rest in parentheses.
                                int len = list.get(0).LATIN_LOW.length();
                                if (len > 1) {
                                    // 解析
                                    List<String> out = Arrays.asList(list.get(0).CYRIL_LOW.split(";"));
                                    for (int i = 0; i < out.size(); i++) {
                                        if (i == 0) {
                                            transferWordB += out.get(i);
                                        } else {
                                            transferWordB += "(" + out.get(i) + ")";
                                        }
                                    }
                                } else {
                                    transferWordB += list.get(0).CYRIL_LOW;
                                }
                            } else {
                                // Upper-case or non-letter input takes CYRIL_CAP as a whole,
                                // without splitting on ';'.
                                transferWordB += list.get(0).CYRIL_CAP;
                            }
                        }
                        indexB++;
                        if (key.length() > indexB) {
                            getTransLcB(key);
                        } else {
                            setTransferWord();
                        }
                    }
                }
            }

            @Override
            public void onFail(String info) {

            }
        });
    }

    /**
     * Called at the end of each chain, and it writes both accumulators. When one chain ends first,
     * the other pane shows that chain's text so far until its own end call runs this again. An
     * empty accumulator only hides its title; the text view keeps whatever it showed before.
     */
    private void setTransferWord() {
        if (transferWordA.length() > 0) {
            titleA.setVisibility(View.VISIBLE);
            transferContentA.setText(transferWordA);
        } else {
            titleA.setVisibility(View.GONE);
        }
        if (transferWordB.length() > 0) {
            titleB.setVisibility(View.VISIBLE);
            transferContentB.setText(transferWordB);
        } else {
            titleB.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if initView registered this fragment, since the bus was never joined
        // otherwise.
        if (isRegister) {
            EventBus.getDefault().unregister(this);
        }
    }
}
