/*
 * Lists characters that have a given stroke count, grouped by the first character of their BS
 * value, and filters them by NORM_CLASS through three class checkboxes plus an "all" box. A
 * StrokesEvent supplies bh and num and calls getClassCheck, which picks a filter clause from the
 * checkbox states and starts getHzData. getHzData fetches pages of 128 rows into dataList until
 * about num rows are covered, then getData splits them into five groups and binds a new
 * StrokesDetailAdapter. Each getClassCheck call increments requestGen, and callbacks carrying an
 * older value are dropped, so only the latest chain writes to dataList. The checked-change
 * listeners keep "all" exclusive with the class boxes and keep at least one box checked.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.annotation.SuppressLint;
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
import com.drarorel.android.mobiledictionary.adapter.StrokesDetailAdapter;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.bean.StrokesListBean;
import com.drarorel.android.mobiledictionary.event.RadicalEvent;
import com.drarorel.android.mobiledictionary.event.SpellEvent;
import com.drarorel.android.mobiledictionary.event.StrokesEvent;
import com.drarorel.android.mobiledictionary.odataResuest.BaseODataUtil;
import com.drarorel.android.mobiledictionary.odataResuest.HomeODataUtil;
import com.drarorel.android.mobiledictionary.odatabean.HzBean;
import com.drarorel.android.mobiledictionary.odatabean.JournalListBean;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.NetUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class StrokesDetailFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    /**
     * Filter clauses appended after the BH condition, one for each non-empty combination of the
     * three classes.
     */
    public static String GET_ONE_CLASS_WORD = " and NORM_CLASS eq '1 '";
    public static String GET_TWO_CLASS_WORD = " and NORM_CLASS eq '2 '";
    public static String GET_THREE_CLASS_WORD = " and NORM_CLASS eq '3 '";
    public static String GET_ONE_AND_TWO_CLASS_WORD = " and (  NORM_CLASS = '1' or NORM_CLASS = '2' ) ";
    public static String GET_ONE_AND_THREE_CLASS_WORD = " and (  NORM_CLASS = '1' or NORM_CLASS = '3' ) ";
    public static String GET_TWO_AND_THREE_CLASS_WORD = " and (  NORM_CLASS = '2' or NORM_CLASS = '3' ) ";
    public static String GET_ONE_AND_TWO_AND_THREE_CLASS_WORD = " and (  NORM_CLASS = '1' or NORM_CLASS = '2' or NORM_CLASS = '3' ) ";


    private Context context;
    private CheckBox firstCheck;
    private CheckBox secondCheck;
    private CheckBox thirdCheck;
    private CheckBox allCheck;
    private ImageView back;
    private TextView title;
    private ListView listView;
    private StrokesDetailAdapter adapter;
    private ArrayList<StrokesListBean> arrayList;
    private TextView noData;
    private List<HzBean> dataList;
    private int pageNo = 0;
    /**
     * Generation of the current request chain; getHzData captures it and its callbacks compare it
     * against this field.
     */
    private int requestGen;
    /**
     * Stroke count being shown, parsed from the event's BH.
     */
    private int bh;
    /**
     * Expected row total from the event; it decides how many pages getHzData requests.
     */
    private int num;
    private ProgressBar progressBar;
    /**
     * Groups for BS values starting with 1 through 5; getData clears and refills them each run.
     */
    private ArrayList<HzBean> one, two, three, four, five;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = mActivity;
    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.fragment_strokes_detail, null);
        noData = (TextView) view.findViewById(R.id.no_data_tv);
        firstCheck = (CheckBox) view.findViewById(R.id.first_check_text);
        title = (TextView) view.findViewById(R.id.strokes_detail_title);
        secondCheck = (CheckBox) view.findViewById(R.id.second_check_text);
        thirdCheck = (CheckBox) view.findViewById(R.id.third_check_text);
        allCheck = (CheckBox) view.findViewById(R.id.fourth_check_text);
        back = (ImageView) view.findViewById(R.id.iv_back_check_word_detail);
        listView = (ListView) view.findViewById(R.id.lv_fragment_check_word_detail);
        // Created here so the event handler and click handlers can clear dataList before any data
        // arrives.
        one = new ArrayList<>();
        two = new ArrayList<>();
        three = new ArrayList<>();
        four = new ArrayList<>();
        five = new ArrayList<>();
        dataList = new ArrayList<>();
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        return view;
    }

    @Subscribe
    @SuppressLint("SetTextI18n")
    public void getHzDataEvent(StrokesEvent event) {
        int newBh;
        // Events whose BH is not an integer are ignored before any state changes.
        try {
            newBh = Integer.parseInt(event.BH);
        } catch (NumberFormatException e) {
            return;
        }
        dataList.clear();
        // Once initListener has set the listener, checking "all" unchecks the three class boxes,
        // so the new stroke count is loaded without a class filter.
        allCheck.setChecked(true);
        pageNo = 0;
        bh = newBh;
        num = event.num;
        title.setText(event.BH+"画");
        getClassCheck();

    }

    private void getClassCheck() {
        // Bumping the generation makes callbacks from any chain still in flight return without
        // effect.
        requestGen++;
        pageNo = 0;
        progressBar.setVisibility(View.VISIBLE);
        noData.setVisibility(View.GONE);
        // "All" sends only the BH condition, with no class clause.
        if (allCheck.isChecked()){
            if (NetUtil.hasNetWork(context)){
                LogSuperUtil.i("Tag",""+bh);
                getHzData(bh, 0, num, "");
            }else {
                CommonUtil.show(context,"网络未连接");
                progressBar.setVisibility(View.GONE);
            }
        }else {
            // Each of the seven combinations of the three class boxes maps to one constant. With
            // none checked no request is sent, and the change listeners re-check a box before a
            // click's onClick runs.
            if (firstCheck.isChecked()){
                if (secondCheck.isChecked()){
                    if (thirdCheck.isChecked()){
                        getHzData(bh, 0, num, GET_ONE_AND_TWO_AND_THREE_CLASS_WORD);
                    }else {
                        getHzData(bh, 0, num, GET_ONE_AND_TWO_CLASS_WORD);
                    }
                }else {
                    if (thirdCheck.isChecked()){
                        getHzData(bh, 0, num, GET_ONE_AND_THREE_CLASS_WORD);
                    }else {
                        getHzData(bh, 0, num, GET_ONE_CLASS_WORD);
                    }
                }
            }else {
                if (secondCheck.isChecked()){
                    if (thirdCheck.isChecked()){
                        getHzData(bh, 0, num, GET_TWO_AND_THREE_CLASS_WORD);
                    }else {
                        getHzData(bh, 0, num, GET_TWO_CLASS_WORD);
                    }
                }else {
                    if (thirdCheck.isChecked()){
                        getHzData(bh, 0, num, GET_THREE_CLASS_WORD);
                    }
                }
            }
        }
    }

    @Override
    public void initData() {
        super.initData();
        // The screen starts with the unfiltered "all" selection.
        allCheck.setChecked(true);
    }

    @Override
    public void initListener() {
        super.initListener();
        // A CheckBox click toggles the box first, so the checked-change listeners below settle the
        // states before onClick calls getClassCheck.
        back.setOnClickListener(this);
        allCheck.setOnCheckedChangeListener(this);
        allCheck.setOnClickListener(this);
        firstCheck.setOnClickListener(this);
        secondCheck.setOnClickListener(this);
        thirdCheck.setOnClickListener(this);

        // Checking a class box unchecks "all". Unchecking the last checked box re-checks it, so
        // one box always stays selected.
        firstCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    allCheck.setChecked(false);
                }else {
                    // Non-short-circuit | on booleans, which gives the same result as ||.
                    boolean anyOtherChecked = secondCheck.isChecked() | thirdCheck.isChecked() | allCheck.isChecked();
                    if (!anyOtherChecked){
                        firstCheck.setChecked(true);
                    }
                }
            }
        });

        // Same rule as the first box, applied to the second.
        secondCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    allCheck.setChecked(false);
                }else {
                    boolean anyOtherChecked = firstCheck.isChecked() | thirdCheck.isChecked() | allCheck.isChecked();
                    if (!anyOtherChecked){
                        secondCheck.setChecked(true);
                    }
                }
            }
        });

        // Same rule as the first box, applied to the third.
        thirdCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    allCheck.setChecked(false);
                }else {
                    boolean anyOtherChecked = secondCheck.isChecked() | firstCheck.isChecked() | allCheck.isChecked();
                    if (!anyOtherChecked){
                        thirdCheck.setChecked(true);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Every checkbox click drops the loaded rows and refetches with the current combination.
        switch (view.getId()) {
            case R.id.first_check_text:
                dataList.clear();
                getClassCheck();
                break;
            case R.id.second_check_text:
                dataList.clear();
                getClassCheck();
                break;
            case R.id.third_check_text:
                dataList.clear();
                getClassCheck();
                break;
            case R.id.fourth_check_text:
                // arrayList stays null until the first getData call.
                if (arrayList != null) {
                    arrayList.clear();
                }
                dataList.clear();
                getClassCheck();
                break;
            case R.id.iv_back_check_word_detail:
                // Posts "return" on all three switch events, so whichever host fragment is
                // registered swaps its detail back to its list.
                EventBus.getDefault().post(new RadicalEvent("return"));
                EventBus.getDefault().post(new SpellEvent("return"));
                EventBus.getDefault().post(new StrokesEvent("return","",0));
                break;

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        // Checking "all" clears the class boxes. Their listeners then run their unchecked branch,
        // find "all" checked and do nothing more.
        if (b){
            firstCheck.setChecked(false);
            secondCheck.setChecked(false);
            thirdCheck.setChecked(false);
        }else {
            // Unchecking "all" while no class box is checked re-checks it.
            boolean anyOtherChecked = secondCheck.isChecked() | firstCheck.isChecked() | thirdCheck.isChecked();
            if (!anyOtherChecked){
                allCheck.setChecked(true);
            }
        }

    }

    private void getHzData(final int bh, int start, final int num, final String checkClass) {
        // Captured once per page, so every page of one chain carries the generation that was
        // current when the chain started.
        final int gen = requestGen;
        // For example, bh = 5 with GET_ONE_CLASS_WORD gives "BH = '5' and NORM_CLASS eq '1 '";
        // each page has 128 rows.
        HomeODataUtil.getHz("BH = '" + bh + "'" + checkClass, start, 128, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String response) {
                // A response from a chain that getClassCheck has since replaced is discarded.
                if (gen != requestGen) {
                    return;
                }
                JournalListBean journalListBeans = GsonUtils.fromJson(response, JournalListBean.class);
                if (journalListBeans != null) {
                    // Count 0 hides the progress bar here; getData hides it again when the chain
                    // ends.
                    if (journalListBeans.Count == 0) {
                        progressBar.setVisibility(View.GONE);
                    }
                    ArrayList<JournalListBean.JournalBean> rows = journalListBeans.Rows;
                    if (rows != null) {
                        for (JournalListBean.JournalBean journalBean : rows) {
                            HzBean radicalList = GsonUtils.parse2Class(journalBean.Cells, HzBean.class);
                            radicalList.itemId = journalBean.Id;
                            radicalList.itemtype = journalBean.Type;
                            dataList.add(radicalList);
                        }
                    }
                    for (HzBean hz : dataList) {
                    }
                }
                pageNo ++;
                // Float division gives ceil(num / 128) pages. e.g. num = 300 gives 2.34, so
                // offsets 0, 128 and 256 are fetched before getData. Integer division would give 2
                // and skip the last page. With num <= 128 only one page is fetched.
                if (pageNo < num * 1.0 / 128) {
                    getHzData(bh, pageNo * 128, num, checkClass);
                } else {
                    getData();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // Stale failures are ignored. A current failure ends the chain without calling
                // getData, so the earlier adapter stays on screen.
                if (gen != requestGen) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                CommonUtil.show(context, errorMsg);
            }
        });
    }

    private void getData() {
        // A new list each run, so the adapter built below never shares it with the previous
        // adapter.
        arrayList = new ArrayList<>();
        one.clear();
        two.clear();
        three.clear();
        four.clear();
        five.clear();
        boolean numberOne = false;
        boolean numberTwo = false;
        boolean numberThree = false;
        boolean numberFour = false;
        boolean numberFive = false;
        // Rows go to the bucket matching the first character of BS; a BS starting with anything
        // other than 1 to 5 lands in no group.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).BS.startsWith("1")) {
                one.add(dataList.get(i));
                numberOne = true;

            } else {
                if (dataList.get(i).BS.startsWith("2")) {
                    two.add(dataList.get(i));
                    numberTwo = true;

                } else {
                    if (dataList.get(i).BS.startsWith("3")) {
                        three.add(dataList.get(i));
                        numberThree = true;
                    } else {
                        if (dataList.get(i).BS.startsWith("4")) {
                            four.add(dataList.get(i));
                            numberFour = true;
                        } else {
                            if (dataList.get(i).BS.startsWith("5")) {
                                five.add(dataList.get(i));
                                numberFive = true;
                            }
                        }
                    }
                }
            }
        }
        // Only non-empty groups are added, always in order 1 to 5, each title ending with its
        // size, e.g. " [3]" for three rows.
        if (numberOne) {
            StrokesListBean bean = new StrokesListBean();
            bean.setTitle("起笔 横( — ) [" + one.size() + "]");
            bean.setContent(one);
            arrayList.add(bean);
        }
        if (numberTwo) {
            StrokesListBean bean = new StrokesListBean();
            bean.setTitle("起笔 竖( | ) [" + two.size() + "]");
            bean.setContent(two);
            arrayList.add(bean);
        }
        if (numberThree) {
            StrokesListBean bean = new StrokesListBean();
            bean.setTitle("起笔 撇( 丿 ) [" + three.size() + "]");
            bean.setContent(three);
            arrayList.add(bean);
        }
        if (numberFour) {
            StrokesListBean bean = new StrokesListBean();
            bean.setTitle("起笔 点( 丶 ) [" + four.size() + "]");
            bean.setContent(four);
            arrayList.add(bean);
        }
        if (numberFive) {
            StrokesListBean bean = new StrokesListBean();
            bean.setTitle("起笔 折( 乛 ) [" + five.size() + "]");
            bean.setContent(five);
            arrayList.add(bean);
        }
        // The empty view shows only when all five groups are empty.
        if (!numberOne && !numberTwo && !numberThree && !numberFour && !numberFive) {
            noData.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.GONE);
        }
        progressBar.setVisibility(View.GONE);
        adapter = new StrokesDetailAdapter(context, arrayList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
