/*
 * A menu fragment with three rows. Two rows open bookmark screens through toActivity. The third
 * launches another app by its package name when it is installed; otherwise it shows a toast and
 * opens a download page in a browser.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.activity.DictionaryBookMarkActivity;
import com.drarorel.android.mobiledictionary.activity.Trans_MarkActivity;
import com.drarorel.android.mobiledictionary.base.BaseFragment;

/**
 * @类的功能: 学习
 */
public class LearningFragment extends BaseFragment implements View.OnClickListener{
    private Context mContext;
    private LinearLayout dicBookMark;
    private LinearLayout transBookMark;
    private LinearLayout kuaibao;
    /**
     * The package name that checkPackInfo looks up and that the third row launches.
     */
    private String packname = "com.drarorel.android.cnkimobile";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = mActivity;
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_learning, null);
        dicBookMark = (LinearLayout)view.findViewById(R.id.dictionary_book_mark_layout);
        transBookMark = (LinearLayout)view.findViewById(R.id.translate_book_mark_layout);
        kuaibao = (LinearLayout)view.findViewById(R.id.kuaibao_layout);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initListener() {
        super.initListener();
        dicBookMark.setOnClickListener(this);
        transBookMark.setOnClickListener(this);
        kuaibao.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dictionary_book_mark_layout:
                toActivity(DictionaryBookMarkActivity.class);
                break;
            case R.id.translate_book_mark_layout:
                toActivity(Trans_MarkActivity.class);
                break;
            case R.id.kuaibao_layout:
                PackageManager packageManager = mContext.getPackageManager();
                // The app is launched only after checkPackInfo confirms it is installed; otherwise
                // the user is sent to the download page through an ACTION_VIEW intent.
                if(checkPackInfo(packname)){
                    Intent intent = packageManager.getLaunchIntentForPackage(packname);
                    startActivity(intent);
                }else{
                    Toast.makeText(mContext,"未安装全球学术快报,前往下载", Toast.LENGTH_SHORT).show();
                    Uri uri = Uri.parse("http://m.download.example/app/index.html");
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
                break;
        }
    }

    /**
     * 检查包是否存在
     */
    private boolean checkPackInfo(String packname) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(packname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }
}
