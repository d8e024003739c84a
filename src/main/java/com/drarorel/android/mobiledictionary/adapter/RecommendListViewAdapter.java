/*
 * Renders recommended dictionary results, one row per RecommendListBean. Each bind builds a small
 * HTML string for the head line from the headword, the pronunciation and an abbreviation marker.
 * It also fills a snapshot digest and a source line, and sets each of these views' visibility on
 * every bind so a recycled row keeps nothing from its previous position.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.bean.RecommendListBean;

import java.util.ArrayList;

public class RecommendListViewAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Backing list; it must be non-null, since getCount calls size() on it.
     */
    private ArrayList<RecommendListBean> list;

    public RecommendListViewAdapter(Context mContext, ArrayList<RecommendListBean> list) {
        super();
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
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

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_recommend_lv, null);
            holder.language = (TextView) convertView.findViewById(R.id.language_item_recommend_lv);
            holder.head = (TextView) convertView.findViewById(R.id.head_item_recommend_lv);
            holder.pron = (TextView) convertView.findViewById(R.id.pron_item_recommend_lv);
            holder.abbr = (TextView) convertView.findViewById(R.id.abbr_item_recommend_lv);
            holder.snapshotdigest = (TextView) convertView.findViewById(R.id.snapshotdigest_item_recommend_lv);
            holder.source = (TextView) convertView.findViewById(R.id.source_item_recommend_lv);
            convertView.setTag(holder);
        }
        // Collects the head line as HTML. Each part is appended only when present and is followed
        // by two spaces. Example: HeadWord "run", pron "/rʌn/" and abbr "Y" give "<b>run</b>
        // /rʌn/  <i>abbr.</i>".
        StringBuilder stringBuilder = new StringBuilder();
        // The language label is shown only when the code contains neither "zh" nor "en". If Lang
        // is null or empty, the label is cleared and hidden.
        if (list.get(position).Lang != null && list.get(position).Lang.length() > 0) {
            holder.language.setText(list.get(position).Lang);
            if (!list.get(position).Lang.contains("zh") && !list.get(position).Lang.contains("en")) {
                holder.language.setVisibility(View.VISIBLE);
            } else {
                holder.language.setVisibility(View.GONE);
            }
        } else {
            holder.language.setText("");
            holder.language.setVisibility(View.GONE);
        }
        // The headword is inserted without escaping, so any markup it contains is parsed along
        // with the bold tags.
        if (list.get(position).HeadWord != null && list.get(position).HeadWord.length() > 0) {
            stringBuilder.append("<b>");
            stringBuilder.append(list.get(position).HeadWord);
            stringBuilder.append("</b>");
            stringBuilder.append("  ");
        }
        if (list.get(position).pron != null && list.get(position).pron.length() > 0) {
            stringBuilder.append(list.get(position).pron);
            stringBuilder.append("  ");
        }
        // Only the exact value "Y" adds the italic marker; any other non-empty abbr adds nothing.
        if (list.get(position).abbr != null && list.get(position).abbr.length() > 0) {
            if (list.get(position).abbr.equals("Y")) {
                stringBuilder.append("<i>");
                stringBuilder.append("abbr.");
                stringBuilder.append("</i>");
            }
        }
        if (list.get(position).SnapShort != null && list.get(position).SnapShort.length() > 0) {
            // Every occurrence of the literal substring "null" is removed before display, so
            // "Example null text" shows as "Example  text".
            holder.snapshotdigest.setText(list.get(position).SnapShort.replace("null", ""));
            holder.snapshotdigest.setVisibility(View.VISIBLE);
        } else {
            holder.snapshotdigest.setVisibility(View.GONE);
        }
        // Html.fromHtml turns the tags into bold and italic spans. If no part was present, the
        // head gets empty text but keeps its visibility.
        holder.head.setText(Html.fromHtml(stringBuilder.toString()));
        // The source line is prefixed with "来自：". When prod_div is empty, the view's text is
        // cleared.
        if (list.get(position).prod_div != null && list.get(position).prod_div.length() > 0) {
            holder.source.setText("来自：" + list.get(position).prod_div);
        } else {
            holder.source.setText("");
        }
        return convertView;
    }

    class ViewHolder {
        TextView language, head, pron, abbr, snapshotdigest, source;
    }

}
