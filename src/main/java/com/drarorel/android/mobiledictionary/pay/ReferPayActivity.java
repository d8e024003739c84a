package com.drarorel.android.mobiledictionary.pay;

import com.drarorel.android.mobiledictionary.R;

/**
 * Stand-in for the purchase screen of a reference source (billing is not rebuilt): like
 * EntryPayActivity, it says that the source is not paid for and offers nothing but going back.
 */
public class ReferPayActivity extends EntryPayActivity {

    @Override
    protected int titleText() {
        return R.string.pay_refer_title;
    }

    @Override
    protected int unpaidText() {
        return R.string.pay_refer_unpaid;
    }
}
