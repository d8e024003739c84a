/*
 * Shows example sentences for a headword and its translation passed in by intent. initData reads
 * the extras and removes '#' and '$' from them. It starts a sentence query only when both words
 * are present and the device is online, then binds a SentenceAdapter over the shared datas list
 * and shows both words in the header. The query callback parses each returned row into a
 * SentenceBean, appends it to datas and notifies the adapter, so results appear after the list is
 * bound. initData uses the views found in initView, so those must be bound first.
 */
package com.drarorel.android.mobiledictionary.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.adapter.SentenceAdapter;
import com.drarorel.android.mobiledictionary.base.BaseActivity;
import com.drarorel.android.mobiledictionary.bean.SentenceBean;
import com.drarorel.android.mobiledictionary.odataResuest.BaseODataUtil;
import com.drarorel.android.mobiledictionary.odataResuest.HomeODataUtil;
import com.drarorel.android.mobiledictionary.odatabean.JournalListBean;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.NetUtil;

import java.util.ArrayList;

public class SentenceActivity extends BaseActivity {
    private ListView sentenceLv ;
    private TextView headTv ;
    private TextView fanyiciTv ;
    private ImageView backIv ;
    /**
     * Backing list shared with SentenceAdapter; rows are appended in the query callback and are
     * not removed anywhere in this class.
     */
    private ArrayList<SentenceBean> datas = new ArrayList<>();
    private SentenceAdapter sentenceAdapter ;
    private String keyWord ;
    private String headWord ;
    private String lang ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sentence);
        setDefaultInit();
    }

    @Override
    protected void initView() {
        sentenceLv = (ListView) findViewById(R.id.sentence_lv) ;
        headTv = (TextView) findViewById(R.id.head_tv) ;
        fanyiciTv = (TextView) findViewById(R.id.fanyici_tv) ;
        backIv = (ImageView) findViewById(R.id.back_iv) ;
    }

    @Override
    protected void initData() {
        // A missing extra leaves its field null; lang is handed to the adapter even when null.
        if (getIntent().getStringExtra("fanyici") != null) {
            keyWord = getIntent().getStringExtra("fanyici").replace("#","").replace("$","") ;
        }
        if (getIntent().getStringExtra("headWord") != null) {
            headWord = getIntent().getStringExtra("headWord").replace("#","").replace("$","") ;
        }
        if (getIntent().getStringExtra("lang") != null) {
            lang = getIntent().getStringExtra("lang").replace("#","").replace("$","") ;
        }
        // An empty or missing word skips the query, leaving the list empty while the header still
        // shows whichever word exists.
        if (keyWord != null && keyWord.length() > 0 && headWord != null && headWord.length() > 0) {
            if (NetUtil.hasNetWork(mContext)) {
                getSentenceData() ;
                LogSuperUtil.i("sentenceActivity",keyWord + "    " + headWord + "   " + lang);
            } else {
                CommonUtil.show(mContext, "网络未连接");
            }
        }
        // The adapter is built after the query has been started; the callback's
        // notifyDataSetChanged on this adapter refreshes the list when rows arrive.
        sentenceAdapter = new SentenceAdapter(mContext,datas,lang,headWord) ;
        sentenceLv.setAdapter(sentenceAdapter) ;
        sentenceAdapter.notifyDataSetChanged();
        headTv.setText(headWord);
        fanyiciTv.setText(keyWord);
    }

    private void getSentenceData() {
        String head = escapeLiteral(headWord) ;
        String key = escapeLiteral(keyWord) ;
        String space = escapeLiteral(getString(R.string.tab_space)) ;
        // Matches a stored pair in either order: with head 'a', key 'b' and separator S the filter
        // accepts 'aSb' or 'bSa'. All three parts are escaped, so a quote inside a word cannot end
        // the literal.
        HomeODataUtil.getSentence("WORD_PAIR_FILTER = '" + head + space + key + "'  or  WORD_PAIR_FILTER = '" + key + space + head + "'", 10, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                LogSuperUtil.i("sentenceActivity", data);
                JournalListBean journalListBean = GsonUtils.fromJson(data, JournalListBean.class);
                if (journalListBean != null) {
                    ArrayList<JournalListBean.JournalBean> journalBeans = journalListBean.Rows;
                    if (journalBeans != null) {
                        for (JournalListBean.JournalBean bean : journalBeans
                                ) {
                            // Each row's Cells are mapped onto a SentenceBean, and rows keep the
                            // order the service returned them in.
                            SentenceBean sb = GsonUtils.parse2Class(bean.Cells, SentenceBean.class);
                            datas.add(sb);
                        }
                    }
                    sentenceAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * Doubles single quotes for use inside a quoted filter literal, e.g. O'Neil becomes O''Neil;
     * null becomes an empty string.
     */
    private static String escapeLiteral(String value) {
        return value == null ? "" : value.replace("'", "''");
    }

    @Override
    protected void initListener() {
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
