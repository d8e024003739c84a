/*
 * Shows the characters read with one pinyin syllable, grouped by tone, with checkboxes choosing
 * either the whole set or any mix of three classes. A SpellDetailEvent sets the syllable and calls
 * getClassCheck, which turns the checkbox state into a filter suffix and calls getPyData; that
 * looks up the syllable's five tone spellings, and getHzFromPy then queries characters for each
 * tone in turn, one request after another, filling one list per tone. After the fifth tone, or on
 * any failure, getAllData puts the collected sections into the list. requestId and the shared
 * counter n tie each callback to the newest query.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.adapter.SpellDetailAdapter;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.bean.SpellDetailBean;
import com.drarorel.android.mobiledictionary.event.RadicalEvent;
import com.drarorel.android.mobiledictionary.event.SpellDetailEvent;
import com.drarorel.android.mobiledictionary.event.SpellEvent;
import com.drarorel.android.mobiledictionary.event.StrokesEvent;
import com.drarorel.android.mobiledictionary.odataResuest.BaseODataUtil;
import com.drarorel.android.mobiledictionary.odataResuest.HomeODataUtil;
import com.drarorel.android.mobiledictionary.odatabean.HzBean;
import com.drarorel.android.mobiledictionary.odatabean.HzpyBean;
import com.drarorel.android.mobiledictionary.odatabean.JournalListBean;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.NetUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;

/**
 * Only allCheck sends its checked changes to this class; the three class boxes have their own
 * listeners, while all five views send clicks here.
 */
public class SpellDetailFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private ImageView back;
    private TextView title;
    private CheckBox allCheck;
    private CheckBox firstCheck;
    private CheckBox secondCheck;
    private CheckBox thirdCheck;
    private ListView listView;
    private Context context;
    /**
     * Sections shown in the list, one per tone whose query returned a nonzero Count, in tone
     * order; getAllData hands this list to a new adapter.
     */
    private ArrayList<SpellDetailBean> arrayList;
    private SpellDetailAdapter adapter;
    private TextView noData;
    private ProgressBar progressBar;
    /**
     * Syllable record from the last SpellDetailEvent; its YJ is the syllable every checkbox click
     * queries again.
     */
    private HzpyBean hzpyBean;
    //声调1-5的数据集合
    private ArrayList<HzBean> dataList1;
    private ArrayList<HzBean> dataList2;
    private ArrayList<HzBean> dataList3;
    private ArrayList<HzBean> dataList4;
    private ArrayList<HzBean> dataList5;
    //声调数组
    private ArrayList<String> shengdiao;


    /**
     * getSpellDetailData uses title, allCheck and the lists made in initView and initData, so it
     * relies on the event arriving after both have run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = mActivity;
        EventBus.getDefault().register(this);
    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.fragment_spell_detail,null);
        title = (TextView) view.findViewById(R.id.title_spell_detail);
        noData= (TextView) view.findViewById(R.id.no_data_tv);
        firstCheck = (CheckBox) view.findViewById(R.id.first_check_text);
        secondCheck = (CheckBox) view.findViewById(R.id.second_check_text);
        thirdCheck = (CheckBox) view.findViewById(R.id.third_check_text);
        allCheck = (CheckBox) view.findViewById(R.id.fourth_check_text);
        back = (ImageView) view.findViewById(R.id.iv_back_check_word_detail);
        listView = (ListView) view.findViewById(R.id.lv_fragment_check_word_detail);
        progressBar= (ProgressBar) view.findViewById(R.id.progressBar);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        dataList1= new ArrayList<>();
        dataList2= new ArrayList<>();
        dataList3= new ArrayList<>();
        dataList4= new ArrayList<>();
        dataList5= new ArrayList<>();
        shengdiao= new ArrayList<>();

        allCheck.setChecked(true);
        arrayList = new ArrayList<>();
    }

    @Subscribe
    public void getSpellDetailData(SpellDetailEvent spellDetailEvent){
        hzpyBean = spellDetailEvent.bean;
        // allCheck is set first: its listener unchecks the three class boxes, and each of their
        // listeners finds allCheck already checked, so none re-checks itself and the syllable is
        // queried with no class filter.
        allCheck.setChecked(true);
        title.setText(hzpyBean.YJ);
        getClassCheck(hzpyBean.YJ);
        // These resets run after getClassCheck has sent the tone lookup. shengdiao is emptied only
        // here, so a checkbox requery appends five more spellings behind the earlier ones while n
        // still reads from index 0.
        n=0;
        arrayList.clear();
        dataList1.clear();
        dataList2.clear();
        dataList3.clear();
        dataList4.clear();
        dataList5.clear();
        shengdiao.clear();

    }

    /**
     * Index of the tone being queried, 0 to 4: it picks the shengdiao entry, the dataList that
     * rows go to and the section heading. getHzFromPy advances it after each answer.
     */
    private int n=0;

    /**
     * Incremented on every new query; callbacks from an earlier query compare it and stop.
     */
    private int requestId=0;



    /**
     * 先查询声调，通过声调查汉字
     */
    private void getPyData(String selectSpell, final String parames) {
        // Captures the query number; once a later getClassCheck has bumped requestId, this
        // callback returns without touching lists or views.
        final int chain = requestId;
        HomeODataUtil.getHzpy("YJ = '" + selectSpell +"'", 0, 128, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                if (chain != requestId) return;
                LogSuperUtil.i("Tag","data="+data);
                JournalListBean journalListBean = GsonUtils.fromJson(data, JournalListBean.class);

                if (journalListBean != null) {
                    int count = journalListBean.Count;
                    LogSuperUtil.i("Tag","count="+count);
                    if (count > 0) {
                        //解析并缓存结果
                        ArrayList<JournalListBean.JournalBean> rows = journalListBean.Rows;
                        if (rows != null) {
                            // Each matching row adds its five tone spellings in order SD1A to
                            // SD5A; every "·" is removed from the fifth.
                            for (JournalListBean.JournalBean dataBean : rows) {
                                HzpyBean item = GsonUtils.parse2Class(dataBean.Cells, HzpyBean.class);
                                item.itemId = dataBean.Id;
                                item.itemtype = dataBean.Type;
                                shengdiao.add(item.SD1A);
                                shengdiao.add(item.SD2A);
                                shengdiao.add(item.SD3A);
                                shengdiao.add(item.SD4A);
                                shengdiao.add(item.SD5A.replace("·",""));
                            }
                        }
                        // Only indices 0 to 4 are ever queried, since getHzFromPy stops when n
                        // reaches 5: with two matching rows, the second row's spellings at indices
                        // 5 to 9 go unused.
                        if (shengdiao.size()!=0 && n<shengdiao.size()){
                            getHzFromPy(shengdiao.get(n),parames);
                        }
                    } else { // 没有结果
                        // getAllData is not called here, so only the no-data text and the spinner
                        // change.
                        noData.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);

                    }
                }
            }

            @Override
            public void onFail(String msg) {
                // Shows whatever arrayList holds at this point.
                if (chain != requestId) return;
                getAllData();
            }
        });
    }

    /**
     * 通过声调去查汉字
     */
    private void getHzFromPy(final String selectSpell, final String string) {
        final int chain = requestId;
        // string is appended unchanged after the pinyin condition: empty for the whole set,
        // otherwise the class filter chosen in getClassCheck.
        HomeODataUtil.getHz("PINYIN = '" + selectSpell +"'"+ string, 0, 128, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                if (chain != requestId) return;
                JournalListBean journalListBean = GsonUtils.fromJson(data, JournalListBean.class);

                if (journalListBean != null) {
                    int count = journalListBean.Count;
                    // A tone with no characters hides the spinner, but the chain still goes on to
                    // the next tone.
                    if (count==0){
                        progressBar.setVisibility(View.GONE);
                    }
                    //解析并缓存结果
                    ArrayList<JournalListBean.JournalBean> rows = journalListBean.Rows;
                    if (rows != null) {
                        for (JournalListBean.JournalBean dataBean : rows) {
                            HzBean item = GsonUtils.parse2Class(dataBean.Cells, HzBean.class);
                            item.itemId = dataBean.Id;
                            item.itemtype = dataBean.Type;
                            // Rows go to the list of tone n, so dataList1 holds the first tone;
                            // the lists hold only this query's rows because getClassCheck empties
                            // all five first.
                            switch (n){
                                case 0:
                                   dataList1.add(item);
                                    break;
                                case 1:
                                   dataList2.add(item);
                                    break;
                                case 2:
                                    dataList3.add(item);
                                    break;
                                case 3:
                                    dataList4.add(item);
                                    break;
                                case 4:
                                    dataList5.add(item);
                                    break;
                            }
                        }
                    }
                    SpellDetailBean spellDetailBean;
                    // A section is added only for a nonzero Count, and its heading shows Count,
                    // not the number of rows parsed: the spelling at index 2 with Count 7 gets a
                    // heading of that spelling followed by " [7]".
                    switch (n){
                        case 0:
                            if (count!=0){
                                spellDetailBean = new SpellDetailBean(shengdiao.get(n) + " [" + count + "]", dataList1);
                                arrayList.add(spellDetailBean);
                            }
                            break;
                        case 1:
                            if (count!=0){
                                spellDetailBean = new SpellDetailBean(shengdiao.get(n) + " [" + count + "]", dataList2);
                                arrayList.add(spellDetailBean);
                            }
                            break;
                        case 2:
                            if (count!=0){
                                spellDetailBean = new SpellDetailBean(shengdiao.get(n) + " [" + count + "]", dataList3);
                                arrayList.add(spellDetailBean);
                            }
                            break;
                        case 3:
                            if (count!=0){
                                spellDetailBean = new SpellDetailBean(shengdiao.get(n) + " [" + count + "]", dataList4);
                                arrayList.add(spellDetailBean);
                            }
                            break;
                        case 4:
                            if (count!=0){
                                spellDetailBean = new SpellDetailBean(shengdiao.get(n) + " [" + count + "]", dataList5);
                                arrayList.add(spellDetailBean);
                            }
                            break;
                    }
                    // The next tone is requested only after this answer, so the five requests run
                    // strictly in order; after the fifth, n is 5 and getAllData shows the result.
                    // A failure at any tone also ends in getAllData, skipping the later tones.
                    n++;
                    if (n<5){
                        getHzFromPy(shengdiao.get(n),string);
                    }else {
                        getAllData();
                    }

                }
            }

            @Override
            public void onFail(String msg) {
                if (chain != requestId) return;
                getAllData();
            }
        });
    }


    /**
     * Builds a new adapter over arrayList on every call; the no-data text follows whether any
     * section was added.
     */
    private void getAllData() {
        if (arrayList ==null || arrayList.size()<=0){
            noData.setVisibility(View.VISIBLE);
        }else {
            noData.setVisibility(View.GONE);
        }
            progressBar.setVisibility(View.GONE);
            adapter = new SpellDetailAdapter(context, arrayList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
    }

    @Override
    public void initListener() {
        super.initListener();
        back.setOnClickListener(this);
        allCheck.setOnCheckedChangeListener(this);
        // A click on a checkbox toggles it, running its checked-change listener first, so onClick
        // then queries with the state after the toggle.
        allCheck.setOnClickListener(this);
        firstCheck.setOnClickListener(this);
        secondCheck.setOnClickListener(this);
        thirdCheck.setOnClickListener(this);
        // With the two listeners below and onCheckedChanged, checking a class box unchecks
        // allCheck, and unchecking the last checked box checks it again, so unchecking never
        // leaves all four boxes clear.
        firstCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    allCheck.setChecked(false);
                }else{
                    if (!(secondCheck.isChecked()|thirdCheck.isChecked() |allCheck.isChecked())){
                        firstCheck.setChecked(true);
                    }
                }

            }
        });
        secondCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    allCheck.setChecked(false);
                }else{
                    if (!(firstCheck.isChecked()|thirdCheck.isChecked() |allCheck.isChecked())){
                        secondCheck.setChecked(true);
                    }
                }

            }
        });
        thirdCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    allCheck.setChecked(false);
                }else{
                    if (!(secondCheck.isChecked()|firstCheck.isChecked() |allCheck.isChecked())){
                        thirdCheck.setChecked(true);
                    }
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_check_word_detail:
                EventBus.getDefault().post(new RadicalEvent("return"));
                EventBus.getDefault().post(new SpellEvent("return"));
                EventBus.getDefault().post(new StrokesEvent("return","",0));
                break;
            case R.id.fourth_check_text:
                // Each box click clears the sections and queries the same syllable again, even
                // when the at-least-one rule has undone the click and the filter is unchanged.
                arrayList.clear();
                getClassCheck(hzpyBean.YJ);
                break;
            case R.id.first_check_text:
                arrayList.clear();
                getClassCheck(hzpyBean.YJ);
                break;
            case R.id.second_check_text:
                arrayList.clear();
                getClassCheck(hzpyBean.YJ);
                break;
            case R.id.third_check_text:
                arrayList.clear();
                getClassCheck(hzpyBean.YJ);
                break;
        }
    }

    /**
     * Turns the four boxes into one query: allCheck gives an empty filter, otherwise the checked
     * mix of the three classes picks one of seven StrokesDetailFragment filters; first and third
     * checked gives GET_ONE_AND_THREE_CLASS_WORD.
     */
    private void getClassCheck(String pinyin) {
        progressBar.setVisibility(View.VISIBLE);
        noData.setVisibility(View.GONE);
        // Bumping requestId makes callbacks still pending from the previous query drop their
        // answers; n and the five lists are reset so the new chain starts at the first tone.
        // arrayList is left to the callers to clear.
        requestId++;
        n=0;
        dataList1.clear();
        dataList2.clear();
        dataList3.clear();
        dataList4.clear();
        dataList5.clear();
        if (allCheck.isChecked() ){
            // The network check covers only this branch; the class branches send the request
            // without it. With no network the spinner shown above stays visible.
            if (NetUtil.hasNetWork(context)){
                getPyData(pinyin,"");
            }else {
                CommonUtil.show(context,"网络未连接");
            }

       }else if (firstCheck.isChecked()){
            if (secondCheck.isChecked()){
                if (thirdCheck.isChecked()){
                    getPyData(pinyin, StrokesDetailFragment.GET_ONE_AND_TWO_AND_THREE_CLASS_WORD);
                }else {
                    getPyData(pinyin, StrokesDetailFragment.GET_ONE_AND_TWO_CLASS_WORD);
                }

            }else {
                if (thirdCheck.isChecked()){
                    getPyData(pinyin, StrokesDetailFragment.GET_ONE_AND_THREE_CLASS_WORD);
                }else {
                    getPyData(pinyin, StrokesDetailFragment.GET_ONE_CLASS_WORD);
                }
            }
        }else if (secondCheck.isChecked()){
            if (thirdCheck.isChecked()){
                getPyData(pinyin, StrokesDetailFragment.GET_TWO_AND_THREE_CLASS_WORD);
            }else {
                getPyData(pinyin, StrokesDetailFragment.GET_TWO_CLASS_WORD);

            }

        }else if (thirdCheck.isChecked()){
            getPyData(pinyin, StrokesDetailFragment.GET_THREE_CLASS_WORD);
        }

    }

    /**
     * Checking allCheck clears the three class boxes; unchecking it while no class box is checked
     * checks it again.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
            firstCheck.setChecked(false);
            secondCheck.setChecked(false);
            thirdCheck.setChecked(false);
        }else{
            if (!(secondCheck.isChecked()|firstCheck.isChecked() |thirdCheck.isChecked())){
                allCheck.setChecked(true);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
