/*
 * Shows homophone groups for a keyword that arrives over the event bus, built from two stages of
 * dictionary queries. A sticky GetKeyWord event starts a first lookup that matches the keyword
 * against S0, S1 or S1Z. The first hit's S1 value is split into a word list, and each word is then
 * looked up by S1 one request at a time, with its rows collected into a HomophoneBean. A
 * generation counter shared by all callbacks discards replies from superseded searches, while
 * wordIndex, wordList and arrayList carry progress between the chained callbacks.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.adapter.HomophoneListViewAdapter;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.bean.HomophoneBean;
import com.drarorel.android.mobiledictionary.event.GetKeyWord;
import com.drarorel.android.mobiledictionary.odataResuest.BaseODataUtil;
import com.drarorel.android.mobiledictionary.odataResuest.HomeODataUtil;
import com.drarorel.android.mobiledictionary.odatabean.JournalListBean;
import com.drarorel.android.mobiledictionary.odatabean.ProjectsBean;
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomophoneFragment extends BaseFragment {

    private Context mContext;

    private ListView listView;
    private HomophoneListViewAdapter adapter;
    /**
     * Gets one entry per word whose lookup succeeded. getEvent replaces this list, so the adapter
     * is rebuilt over it whenever results are shown.
     */
    private ArrayList<HomophoneBean> arrayList;
    private String keyWords;
    private ArrayList<String> wordList = new ArrayList<>();
    /**
     * Index in wordList of the word whose detail request is in flight. Both the success path and
     * advanceWord move it forward.
     */
    private int wordIndex = 0;
    /**
     * Each request captures this value when it is sent, and its callbacks return early if the
     * value has changed, so results for an older keyword never reach the shared lists.
     */
    private int searchGeneration = 0;

    private ArrayList<ProjectsBean> dataList = new ArrayList<>();

    private ProgressBar progressBar;

    private boolean isRegister = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity comes from BaseFragment, and initView inflates with this context, so it must
        // be set before the view is created.
        mContext = mActivity;
    }

    @Override
    public View initView() {
        return View.inflate(mContext, R.layout.fragment_homophone, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = ((ListView) view.findViewById(R.id.lv_fragment_homophone));
        arrayList = new ArrayList<>();
        adapter = new HomophoneListViewAdapter(mContext, arrayList);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        listView.setAdapter(adapter);

        // Registration waits until the list and progress bar exist, because a sticky subscriber
        // receives the latest posted GetKeyWord during register and getEvent touches progressBar
        // straight away. The flag stops the same instance from registering twice when the view is
        // recreated.
        if (!isRegister) {
            EventBus.getDefault().register(this);
            isRegister = true;
        }
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Because the subscription is sticky, a keyword posted before this fragment registered is
     * still delivered, and it is delivered on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void getEvent(GetKeyWord event) {

        keyWords = event.message;
        wordList = new ArrayList<>();
        // The counter is bumped before getListData, so the new request captures the new generation
        // and any replies still pending for the previous keyword are ignored.
        searchGeneration++;
        getListData(keyWords);
        // These resets follow the request, but the shown code reads them only inside its
        // callbacks, so the chain starts from index zero with empty lists.
        wordIndex = 0;
        dataList = new ArrayList<>();
        arrayList = new ArrayList<>();
    }

    // Doubles single quotes so a value cannot break out of its quoted literal in the query
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    private void getListData(String keyWord) {
        progressBar.setVisibility(View.VISIBLE);
        final int generation = searchGeneration;
        String escaped = escapeQuotes(keyWord);
        // The keyword matches if it equals any of the three columns. The value 128 is passed
        // through to getDict unchanged.
        HomeODataUtil.getDict("S0 = '" + escaped + "' or S1 = '" + escaped + "' or S1Z = '" + escaped + "'", 128, new BaseODataUtil.ODataCallback() {

            @Override
            public void onSucc(String result) {
                if (generation != searchGeneration) {
                    return;
                }

                List<ProjectsBean> dataList = new ArrayList<>();

                JournalListBean journalListBean = GsonUtils.fromJson(result, JournalListBean.class);

                if (journalListBean != null) {
                    // A count of zero ends the search at once: progress is hidden and the adapter
                    // is rebuilt over the empty arrayList.
                    if (journalListBean.Count == 0) {//服务器没数据

                        progressBar.setVisibility(View.GONE);
                        adapter = new HomophoneListViewAdapter(mContext, arrayList);
                        listView.setAdapter(adapter);

                    } else {
                        ArrayList<JournalListBean.JournalBean> journalBeans = journalListBean.Rows;

                        if (journalBeans != null) {
                            for (JournalListBean.JournalBean journalBean : journalBeans) {

                                // Each row's Cells are parsed into a ProjectsBean, which is then
                                // tagged with the row's Id and Type.
                                ProjectsBean projectsBean = GsonUtils.parse2Class(journalBean.Cells, ProjectsBean.class);
                                projectsBean.itemId = journalBean.Id;
                                projectsBean.itemtype = journalBean.Type;
                                dataList.add(projectsBean);
                            }
                        }

                        if (dataList.size() > 0) {
                            // Only the first row's S1 drives the homophone list. "$" and "#" are
                            // removed and the rest is split on ";;", so "ka$;;ke#" becomes the
                            // words "ka" and "ke". Without ";;" the whole string is a single word.
                            keyWords = dataList.get(0).S1.replace("$", "").replace("#", "");
                            if (keyWords.contains(";;")) {

                                String[] str = keyWords.split(";;");

                                wordList.addAll(Arrays.asList(str));
                            } else {
                                wordList.add(keyWords);
                            }

                            for (int i = 0; i < wordList.size(); i++) {
                            }

                            // Starts a chain in which each word's lookup begins from the previous
                            // one's completion, so words are fetched one at a time and in list order.
                            if (wordIndex < wordList.size()) {
                                getDetailData(wordList.get(wordIndex));

                            }
                        }
                    }
                } else {
                    LogSuperUtil.i("Tag", "同音无数据");

                    // A response that cannot be parsed is treated like an empty one.
                    adapter = new HomophoneListViewAdapter(mContext, arrayList);
                    listView.setAdapter(adapter);
                    progressBar.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFail(String e) {
                if (generation != searchGeneration) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                adapter = new HomophoneListViewAdapter(mContext, arrayList);
                listView.setAdapter(adapter);
            }
        });


    }

    /**
     * Fetches the rows whose S1 equals one word and appends an entry for that word, then requests
     * the next word itself. This means only one detail request is outstanding at a time.
     */
    private void getDetailData(String s) {
        final int generation = searchGeneration;

        HomeODataUtil.getDict("S1 = '" + escapeQuotes(s) + "'", 128, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String result) {
                if (generation != searchGeneration) {
                    return;
                }

                // A fresh list is made for each response, so the list handed to one HomophoneBean
                // is never refilled with the next word's rows.
                dataList = new ArrayList<>();

                JournalListBean journalListBean = GsonUtils.fromJson(result, JournalListBean.class);

                if (journalListBean != null) {

                    int count = journalListBean.Count;
                    ArrayList<JournalListBean.JournalBean> journalBeans = journalListBean.Rows;

                    if (journalBeans != null) {
                        for (JournalListBean.JournalBean journalBean : journalBeans) {

                            ProjectsBean projectsBean = GsonUtils.parse2Class(journalBean.Cells, ProjectsBean.class);
                            projectsBean.itemId = journalBean.Id;
                            projectsBean.itemtype = journalBean.Type;
                            dataList.add(projectsBean);
                        }
                    }

                    if (wordList.size() > wordIndex) {

                        // The word is paired with its rows. For example, with wordList ["ka","ke"]
                        // and wordIndex 1, the entry is ("ke", rows for ke).
                        arrayList.add(new HomophoneBean(wordList.get(wordIndex), dataList));
                    }


                    for (ProjectsBean projectsBean : dataList) {
                    }

                    wordIndex++;
                    // When wordIndex reaches the word count the chain is finished, and the list is
                    // shown once with all its entries.
                    if (wordIndex < wordList.size()) {
                        getDetailData(wordList.get(wordIndex));
                    } else {//数据已经全部拿到
                        progressBar.setVisibility(View.GONE);
                        adapter = new HomophoneListViewAdapter(mContext, arrayList);
                        listView.setAdapter(adapter);
                    }

                } else {
                    // A null parse skips this word without adding an entry, the same as a failed
                    // request.
                    advanceWord();
                }

            }

            @Override
            public void onFail(String e) {
                if (generation != searchGeneration) {
                    return;
                }
                advanceWord();
            }
        });


    }

    /**
     * Shared tail for skipped words: it moves on to the next word or, after the last one, hides
     * progress and shows what was collected. This keeps one bad word from stalling the chain.
     */
    private void advanceWord() {
        wordIndex++;
        if (wordIndex < wordList.size()) {
            getDetailData(wordList.get(wordIndex));
        } else {
            progressBar.setVisibility(View.GONE);
            adapter = new HomophoneListViewAdapter(mContext, arrayList);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if onViewCreated registered this instance. The flag is not cleared
        // here.
        if (isRegister) {
            EventBus.getDefault().unregister(this);
        }
    }
}
