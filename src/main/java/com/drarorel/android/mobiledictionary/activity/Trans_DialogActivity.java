/*
 * Builds the language list from the TransPopBean passed as the extra "trans". It hands that list,
 * with the bean's name and tag, to TransSerchPopFragment as a sticky TransPopEvent, then adds the
 * fragment. The close button and back both finish with RESULT_CLOSED.
 */
package com.drarorel.android.mobiledictionary.activity;

import android.os.Bundle;
import android.view.View;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.BaseActivity;
import com.drarorel.android.mobiledictionary.bean.TransPopBean;
import com.drarorel.android.mobiledictionary.event.TransPopEvent;
import com.drarorel.android.mobiledictionary.fragment.TransSerchPopFragment;
import com.drarorel.android.mobiledictionary.transdialogview.SortModel;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The translate pages' language dialog. It shows the engine's languages, the recently used ones
 * first, in TransSerchPopFragment, which returns the chosen name and the side's tag (result code
 * 0). Closing without a choice returns result code 1.
 */
public class Trans_DialogActivity extends BaseActivity {

    private static final int RESULT_CLOSED = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_dialog);
        setDefaultInit();
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        TransPopBean bean = (TransPopBean) getIntent().getSerializableExtra("trans");
        // Recent languages (getNomal_content) come first, then the rest of getContent in its
        // order, skipping any name already listed. Example: recent [English] and all [Chinese,
        // English, French] give [English, Chinese, French].
        List<String> names = new ArrayList<>(bean.getNomal_content());
        for (String name : bean.getContent()) {
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        List<SortModel> languages = new ArrayList<>();
        for (String name : names) {
            SortModel model = new SortModel();
            model.setName(name);
            languages.add(model);
        }
        // Posted sticky, so the fragment still gets the list although it is added after the post.
        // On a restore the same data is posted again.
        EventBus.getDefault().postSticky(new TransPopEvent(languages, bean.getName(), bean.getTag()));
        // After a restore the saved TransSerchPopFragment is already in the frame.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_trans_dialog) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_trans_dialog, new TransSerchPopFragment()).commit();
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_trans_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending the close button through onBackPressed gives both ways out the same
                // result code.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CLOSED);
        finish();
    }
}
