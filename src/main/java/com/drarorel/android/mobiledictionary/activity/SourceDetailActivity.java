/*
 * Shows the full text of one reference source entry, identified by the laiyuan intent extra.
 * initData removes '#' and '$' from the id and, when online, queries the service; the callback
 * maps the returned row onto a RefBean and picks one of two renderers. When the entry carries
 * ENTRY markup, readXmlDataFromEntry strips every tag and shows plain text. Otherwise
 * setRefDetailData assembles styled HTML from the ENTRY_ fields, loads its images through
 * MImageGetter and gives the handler to the movement method; on a 200 message the handler opens
 * ImageGalleryActivity. Both renderers show the REF text and the index path in grey.
 */
package com.drarorel.android.mobiledictionary.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.BaseActivity;
import com.drarorel.android.mobiledictionary.bean.MessageSpan;
import com.drarorel.android.mobiledictionary.odataResuest.BaseODataUtil;
import com.drarorel.android.mobiledictionary.odataResuest.HomeODataUtil;
import com.drarorel.android.mobiledictionary.odatabean.JournalListBean;
import com.drarorel.android.mobiledictionary.odatabean.RefBean;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.LinkMovementMethodExt;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.MImageGetter;
import com.drarorel.android.mobiledictionary.util.NetUtil;

import java.util.ArrayList;

public class SourceDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back ;
    private TextView titleText ;
    private TextView content ;
    private TextView ref ;
    private TextView idxPath ;
    private String laiyuan ;
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                MessageSpan o = (MessageSpan) msg.obj;
                ArrayList<String> imgPaths = new ArrayList<>();
                for (Object i: (Object[])o.getObj()
                     ) {
                    if (i instanceof  ImageSpan) {
                        imgPaths.add(((ImageSpan) i).getSource());
                    }
                }
                if (!imgPaths.isEmpty()) {
                    Intent in = new Intent(getApplicationContext(),ImageGalleryActivity.class);
                    in.putStringArrayListExtra("images",imgPaths);
                    startActivity(in);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_source_detail);
        setDefaultInit();
    }

    @Override
    protected void initView() {
        back = (ImageView) findViewById(R.id.back_view_back_title) ;
        titleText = (TextView) findViewById(R.id.title_view_back_title) ;
        content = (TextView) findViewById(R.id.content_source_detail) ;
        ref = (TextView) findViewById(R.id.ref_source_detail) ;
        idxPath = (TextView) findViewById(R.id.idx_path_source_detail) ;
    }

    @Override
    protected void initData() {
        titleText.setText("参考源全文");
        laiyuan = getIntent().getStringExtra("laiyuan") ;
        if (NetUtil.hasNetWork(mContext)) {
            getRefData(laiyuan.replace("#","").replace("$",""));
        } else {
            CommonUtil.show(mContext,"网络未连接");
        }
        LogSuperUtil.i("sourceDetail",laiyuan.replace("#","").replace("$",""));
    }

    private void getRefData(String entryid) {
        // The entry id is escaped and quoted into the filter. If several rows come back, each pass
        // replaces r, so the last row's bean is the one rendered, carrying that row's Id and Type.
        HomeODataUtil.getRef("ENTRY_ID = '" + escapeLiteral(entryid) + "'  ",128, 0, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String data) {
                LogSuperUtil.i("sourceDetail","data=" + data);
                JournalListBean journalListBean = GsonUtils.fromJson(data, JournalListBean.class);
                RefBean r = new RefBean() ;
                if (journalListBean != null) {
                    if (journalListBean.Count > 0 ) {
                        ArrayList<JournalListBean.JournalBean> journalBeans = journalListBean.Rows;
                        if (journalBeans != null) {
                            for (JournalListBean.JournalBean bean:journalBeans
                                    ) {
                                 r = GsonUtils.parse2Class(bean.Cells, RefBean.class);
                                r.itemId = bean.Id ;
                                r.itemtype = bean.Type ;
                            }
                        }
                        // A non-empty ENTRY selects the plain-text renderer; otherwise the
                        // separate ENTRY_ fields are formatted as HTML.
                        if (r.ENTRY != null && r.ENTRY.length() > 0) {
                            readXmlDataFromEntry(r);
                        } else {
                            setRefDetailData(r);
                        }
                    } else {
                        // A Count of zero or less shows a no-data message and leaves the views
                        // empty.
                        CommonUtil.show(mContext,"无参考源数据");
                    }
                }
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * 设置参考源全文显示
     * @param r
     */
    @SuppressLint("SetTextI18n")
    private void setRefDetailData(RefBean r) {
        // Field order: ENTRY_10, then ENTRY_11 in bold enlarged blue with the ### and $$$ markers
        // removed and full-width semicolons turned into ASCII ones, then ENTRY_12 to ENTRY_15, a
        // blank line, ENTRY_2, and grey ENTRY_3 to ENTRY_5, each on its own line. A full-width
        // space or line break is added only next to a non-empty field, e.g. an empty ENTRY_13 adds
        // no separator after it.
        String s = r.ENTRY_10 + (r.ENTRY_10.length() > 0 ? "　":"") + "<font color = '#64A1D0'><b><big> " +
                r.ENTRY_11.replace("###","").replace("$$$","").replace("；",";") + " </big></b></font>"+r.ENTRY_12 +
                (r.ENTRY_11.length() > 0 || r.ENTRY_12.length() > 0 ? "　":"") + r.ENTRY_13 + (r.ENTRY_13.length() > 0 ? "　":"")
                + r.ENTRY_14 + (r.ENTRY_14.length() > 0 ? "　" : "") + r.ENTRY_15 + "<br><br>" + (r.ENTRY_2.length()> 0 ? "　":"")
                + r.ENTRY_2 + (r.ENTRY_2.length()> 0 ? "<br>":"") + (r.ENTRY_3.length()> 0 ? "　":"") + "<font color = '#b9b9b9'> " +
                r.ENTRY_3 +" </font>" + (r.ENTRY_3.length()> 0 ? "<br>":"")
                + (r.ENTRY_4.length()> 0 ? "　" : "") + "<font color = '#b9b9b9'> " +
                r.ENTRY_4 + " </font>" + (r.ENTRY_4.length()> 0 ? "<br>" : "") + (r.ENTRY_5.length()> 0 ? "　" : "")
                + "<font color = '#b9b9b9'> " +r.ENTRY_5 + " </font>"   ;
        // The inserted host is 27 characters, so the marker just handled moves to i + 27, and
        // searching from i + 30 begins past its start.
        int i = s.indexOf("/CRFDPIC") ;
        StringBuilder sb = new StringBuilder(s) ;
        // prefix relative image paths with the image host, then skip past the inserted text
        while ( i != -1) {
            sb.insert(i,"http://refbook.imgs.example") ;
           i  = sb.indexOf("/CRFDPIC",i + 30) ;
        }
        // MImageGetter supplies the drawables for img tags; no tag handler is given.
        content.setText(Html.fromHtml(sb.toString(),new MImageGetter(getApplicationContext(), content),null));
        ref.setText(Html.fromHtml("<font color = '#b9b9b9'> " +r.REF + " </font>"));
        // Index path segments are joined by ;; in the data and shown as a breadcrumb, e.g. A;;B
        // becomes A > B.
        idxPath.setText(Html.fromHtml(("<font color = '#b9b9b9'> " +r.IDX_PATH + " </font>").replace(";;"," > ")));
        // The movement method is given the handler and the ImageSpan class, matching the
        // image-span handling in the handler above.
        content.setMovementMethod(LinkMovementMethodExt.getInstance(handler,ImageSpan.class));
    }

    /**
     * 解析参考源数据
     * @param r
     */
    @SuppressLint("SetTextI18n")
    private void readXmlDataFromEntry(RefBean r) {
        // Example: <p>abc</p> loses <p> on the first pass and </p> on the second, leaving abc. The
        // loop ends when no < remains or no > follows it, and the result is shown as plain text
        // without HTML parsing.
        int i = r.ENTRY.indexOf("<") ;
        int j = r.ENTRY.indexOf(">", i) ;
        StringBuilder sb = new StringBuilder(r.ENTRY) ;
        // strip every tag, leaving only the text
        while ( (i != -1) && (j != -1)) {
            sb.delete(i,j + 1) ;
            i = sb.indexOf("<") ;
            j = sb.indexOf(">", i) ;
        }
        content.setText(sb.toString());
        ref.setText(Html.fromHtml("<font color = '#b9b9b9'> " + r.REF + " </font>"));
        idxPath.setText(Html.fromHtml(("<font color = '#b9b9b9'> " +r.IDX_PATH + " </font>").replace(";;"," > ")));
    }

    /**
     * Same quote doubling the filter literal needs: a'b becomes a''b, and null becomes empty.
     */
    private static String escapeLiteral(String value) {
        return value == null ? "" : value.replace("'", "''");
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, so it is the single case handled.
        switch (v.getId()) {
            case R.id.back_view_back_title:
                finish();
                break;
        }
    }
}
