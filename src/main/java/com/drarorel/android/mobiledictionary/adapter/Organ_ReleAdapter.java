/*
 * Shows each saved OrganBean as one row with its account, its institution name and a status text.
 * getView picks the status from the two flags in a fixed order of precedence.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.OrganBean;

import java.util.List;

/**
 * The saved institution accounts: name, account, and whether the entry is bound (isChecked "1")
 * or its binding failed (isRelevance "1").
 */
public class Organ_ReleAdapter extends BaseAdapter {
    private Context context;
    private List<OrganBean> list;

    public Organ_ReleAdapter(Context context, List<OrganBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must not be null, because it is read directly.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_organ_rele, null);
        }
        OrganBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_organ_account)).setText(bean.account);
        ((TextView) convertView.findViewById(R.id.tv_organ_name)).setText(bean.orgname);
        TextView state = (TextView) convertView.findViewById(R.id.tv_organ_state);
        // isChecked takes precedence, so a bean with both flags set to "1" shows as bound.
        if ("1".equals(bean.isChecked)) {
            state.setText(R.string.organ_bound);
        } else if ("1".equals(bean.isRelevance)) {
            state.setText(R.string.organ_bind_failed);
        } else {
            // Any other value, including null, clears the text, so a recycled row does not keep an
            // earlier row's status.
            state.setText("");
        }
        return convertView;
    }
}
