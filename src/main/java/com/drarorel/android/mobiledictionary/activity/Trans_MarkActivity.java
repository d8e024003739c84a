package com.drarorel.android.mobiledictionary.activity;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.TransHistoryBean;
import com.drarorel.android.mobiledictionary.dataRequest.TranslateRequestUtil;
import com.drarorel.android.mobiledictionary.db.TransHistorySignDBDao;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;

import java.util.List;

/**
 * Translation marks (书签) of all three engines, shown like the history: a logged-in user sees
 * the server's marks page by page; a guest sees the marks kept on the device. A long press
 * deletes one mark, 清空 deletes them all.
 */
public class Trans_MarkActivity extends Trans_HistoryActivity {

    @Override
    protected int title() {
        return R.string.learn_trans_book_mark;
    }

    @Override
    protected int nothingText() {
        return R.string.learn_no_trans_mark;
    }

    @Override
    protected List<TransHistoryBean> localRows() {
        return new TransHistorySignDBDao(mContext).queryAll();
    }

    @Override
    protected void deleteLocal(TransHistoryBean bean) {
        new TransHistorySignDBDao(mContext).deleteLocal(bean.fromLanguage, bean.fromTrans, bean.toLanguage, bean.toTrans);
    }

    @Override
    protected void deleteAllLocal() {
        new TransHistorySignDBDao(mContext).deleteAllLocal();
    }

    @Override
    protected void requestPage(int page, OkHttpUtil.MyOkHttpCallBack callBack) {
        TranslateRequestUtil.getSignLangHistory(page, TranslateRequestUtil.length, callBack);
    }

    @Override
    protected void requestDelete(String id, OkHttpUtil.MyOkHttpCallBack callBack) {
        TranslateRequestUtil.deleteSignLangHistory(id, callBack);
    }

    @Override
    protected void requestDeleteAll(OkHttpUtil.MyOkHttpCallBack callBack) {
        TranslateRequestUtil.deleteAllSignLangHistory(callBack);
    }
}
