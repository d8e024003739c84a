/*
 * Turns a keyword into Cyrillic one character at a time and shows the result under the label
 * "ISO9：1995/GOST7.79A". Each character is looked up remotely, first by LATIN_CAP and then, if
 * nothing matches, by LATIN_LOW. The first row's CYRIL_CAP or CYRIL_LOW is added to the output,
 * and a character with no match is copied as it is. The next lookup starts only from the previous
 * lookup's callback, so n and transferWord are shared across a chain of requests. A generation
 * counter makes callbacks from an older keyword do nothing.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.bean.TransLcBean;
import com.drarorel.android.mobiledictionary.event.GetKeyWord;
import com.drarorel.android.mobiledictionary.odataResuest.BaseODataUtil;
import com.drarorel.android.mobiledictionary.odataResuest.HomeODataUtil;
import com.drarorel.android.mobiledictionary.odatabean.JournalListBean;
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class TransferFragment extends BaseFragment {
    private Context mContext;
    private String keyWords;
    private TextView transferContent;
    /**
     * Index of the keyword character currently being looked up, advanced only in success
     * callbacks.
     */
    private int n = 0;
    /**
     * Output built up so far. It is reset for each new keyword.
     */
    private String transferWord = "";
    /**
     * Raised for each new keyword, so callbacks tagged with an older value stop their chain.
     */
    private int generation = 0;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mContext = mActivity;
        // Registering delivers any sticky GetKeyWord at once and starts a conversion.
        EventBus.getDefault().register(this);
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_transfer, null);
        transferContent = (TextView) view.findViewById(R.id.transfer_content);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)//接收粘性消息
    public void getEvent(GetKeyWord event) {
        // Bumping the counter before resetting n and transferWord makes any lookup still in flight
        // for the old keyword ignore its result.
        generation++;
        n = 0;
        transferWord = "";
        keyWords = event.message;
        LogSuperUtil.i("Tag", keyWords);

        getTransLcCap(keyWords);
    }

    private void getTransLcCap(String keyWords) {
        // 单引号需转义，避免拼接查询条件时被截断
        final int gen = generation;
        // Only the single character at n is sent, with a quote doubled. For example, "'" is sent
        // as "''".
        HomeODataUtil.getTransLc("SYSTEM = 'ISO9:1995/GOST7.79A' and LATIN_CAP = '" + keyWords.substring(n, n + 1).replace("'", "''") + "'", 128, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                // A stale callback neither writes transferWord nor sends the next request, so the
                // old chain ends here.
                if (gen != generation) {
                    return;
                }
                List<TransLcBean> transLcBeans = new ArrayList<>();
                LogSuperUtil.i("Tag", "data=" + data);
                JournalListBean listBean = GsonUtils.fromJson(data, JournalListBean.class);
                if (listBean != null) {
                    int count = listBean.Count;
                    LogSuperUtil.i("Tag", "count=" + count);
                    ArrayList<JournalListBean.JournalBean> rows = listBean.Rows;
                    if (rows != null) {
                        for (JournalListBean.JournalBean bean : rows) {
                            TransLcBean transLcBean = GsonUtils.parse2Class(bean.Cells, TransLcBean.class);
                            transLcBeans.add(transLcBean);

                        }
                    }
                    for (TransLcBean transLcBean : transLcBeans) {
                    }

                    // A capital-letter miss does not advance n; the same character is looked up
                    // again in the lower-case column.
                    if (count == 0) {
                        //加入小写尝试
                        getTransLcLow(keyWords);
                    } else {
                        //拼接对应的西里尔大写字母

                        transferWord = transferWord + transLcBeans.get(0).CYRIL_CAP;
                        // With "Ab", a hit on 'A' adds its CYRIL_CAP and moves to index 1, and the
                        // chain continues with another capital lookup.
                        n++;
                        if (keyWords.length() > n) {
                            getTransLcCap(keyWords);
                        } else {
                            setTransferWord();
                        }
                    }
                }
            }

            // A failed request ends the chain without updating the text.
            @Override
            public void onFail(String error) {


            }
        });
    }

    private void getTransLcLow(String keyWords) {
        final int gen = generation;
        HomeODataUtil.getTransLc("SYSTEM = 'ISO9:1995/GOST7.79A' and LATIN_LOW = '" + keyWords.substring(n, n + 1).replace("'", "''") + "'", 128, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                if (gen != generation) {
                    return;
                }
                List<TransLcBean> transLcBeans = new ArrayList<>();
                JournalListBean listBean = GsonUtils.fromJson(data, JournalListBean.class);
                if (listBean != null) {
                    int count = listBean.Count;
                    ArrayList<JournalListBean.JournalBean> rows = listBean.Rows;
                    if (rows != null) {
                        for (JournalListBean.JournalBean bean : rows) {
                            TransLcBean transLcBean = GsonUtils.parse2Class(bean.Cells, TransLcBean.class);
                            transLcBeans.add(transLcBean);
                        }
                    }
                    for (TransLcBean transLcBean : transLcBeans) {
                        LogSuperUtil.i("Tag", "transLcBean=" + transLcBean.CYRIL_CAP);
                    }

                    // A miss in both columns copies the Latin character unchanged, so "1" stays
                    // "1".
                    if (count == 0) {
                        //未找到对应字母时保留原字符
                        if (n < keyWords.length()) {
                            transferWord = transferWord + keyWords.substring(n, n + 1);
                        }
                    } else {
                        transferWord = transferWord + transLcBeans.get(0).CYRIL_LOW;
                    }

                    // Each character advances exactly once, from here or from the capital-hit
                    // branch.
                    n++;

                    // The next character always starts again with a capital lookup. When n reaches
                    // the length, for example 2 for "Ab", the result is shown.
                    if (keyWords.length() > n) {
                        getTransLcCap(keyWords);
                    } else {
                        setTransferWord();
                    }

                }
            }

            @Override
            public void onFail(String error) {


            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void setTransferWord() {
        // Called only when every character has been handled, so partial results are never shown.
        transferContent.setText("ISO9：1995/GOST7.79A :  " + transferWord);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate.
        EventBus.getDefault().unregister(this);

    }
}
