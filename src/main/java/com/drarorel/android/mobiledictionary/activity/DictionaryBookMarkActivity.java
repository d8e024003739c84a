/*
 * Shows the dictionary bookmarks in one of two orders, with two check boxes acting as a two-way
 * switch between a word-order fragment and a time-order fragment. Both fragments are placed in the
 * same container and kept there, and switching only shows one and hides the other. The click
 * listeners stop a box from being unchecked by tapping it again, and each box's change listener
 * unchecks the other box, so exactly one stays checked.
 */
package com.drarorel.android.mobiledictionary.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.BaseActivity;
import com.drarorel.android.mobiledictionary.fragment.DicBookMarkTimeOrderFragment;
import com.drarorel.android.mobiledictionary.fragment.DicBookMarkWordOrderFragment;

public class DictionaryBookMarkActivity extends BaseActivity {
    private ImageView back;
    private TextView title;
    private CheckBox wordOrder, timeOrder;

    /**
     * These instances are replaced in initData by the fragments already held by the fragment
     * manager when the activity is recreated.
     */
    private DicBookMarkTimeOrderFragment dicBookMarkTimeOrderFragment = new DicBookMarkTimeOrderFragment();
    private DicBookMarkWordOrderFragment dicBookMarkWordOrderFragment = new DicBookMarkWordOrderFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary_book_mark);
        setDefaultInit();
    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(R.id.title_view_back_title);
        back = (ImageView) findViewById(R.id.back_view_back_title);
        wordOrder = (CheckBox) findViewById(R.id.word_order);
        timeOrder = (CheckBox) findViewById(R.id.time_order);
    }

    @Override
    protected void initData() {
        title.setText("词典收藏");
        // Word order is the default view, matching the show/hide at the end of this method.
        wordOrder.setChecked(true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Fragments are added under fixed tags only when the manager has none; after recreation,
        // the manager already holds them, so adding again would stack duplicates in the container.
        if (getSupportFragmentManager().findFragmentByTag("word_order") == null) {
            transaction.add(R.id.frameLayout_dic_book_mark, dicBookMarkWordOrderFragment, "word_order");
            transaction.add(R.id.frameLayout_dic_book_mark, dicBookMarkTimeOrderFragment, "time_order");
        } else {
            // The restored fragments are fetched by tag so that later show/hide calls act on the
            // instances that are actually attached.
            dicBookMarkWordOrderFragment = (DicBookMarkWordOrderFragment) getSupportFragmentManager().findFragmentByTag("word_order");
            dicBookMarkTimeOrderFragment = (DicBookMarkTimeOrderFragment) getSupportFragmentManager().findFragmentByTag("time_order");
        }

        // The word-order fragment is shown and the time-order one is hidden, in one commit that
        // also applies any adds above.
        transaction.show(dicBookMarkWordOrderFragment).hide(dicBookMarkTimeOrderFragment).commit();
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        wordOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an already checked box toggles it off, so this puts it back; a box can
                // only be cleared by checking the other one.
                if (!wordOrder.isChecked()) {
                    wordOrder.setChecked(true);
                }
            }
        });

        wordOrder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the move to checked acts: it clears the other box, whose own listener then
                // ignores the unchecked state, and it swaps which fragment is visible.
                if (isChecked) {
                    timeOrder.setChecked(false);
                    getSupportFragmentManager().beginTransaction().show(dicBookMarkWordOrderFragment).hide(dicBookMarkTimeOrderFragment).commit();
                }
            }
        });

        timeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!timeOrder.isChecked()) {
                    timeOrder.setChecked(true);
                }
            }
        });

        timeOrder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This mirrors the word-order listener, with the two fragments swapped.
                if (isChecked) {
                    wordOrder.setChecked(false);
                    getSupportFragmentManager().beginTransaction().show(dicBookMarkTimeOrderFragment).hide(dicBookMarkWordOrderFragment).commit();
                }
            }
        });
    }
}
