/*
 * Binds one row per LanguageClassTwo, with a title, optional tabs for its classThrees, and three
 * lists: recommended, default and yixiang entries. The lists come from the selected classThree, or
 * from the row itself when it has no classThrees. Tapping an entry opens SourceListActivity when
 * its text is long and SourceDetailActivity through openDict when it is short. Click handlers
 * first store the tapped data in adapter fields (recommendSource, defaultList, yixiang,
 * currentDataList), and openDict reads them back, so they must be set before it runs. The selected
 * tab index is one adapter-wide field shared by every row, and a tab switch rebinds the lists,
 * measures the yixiang list and posts its height on EventBus.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.activity.SourceDetailActivity;
import com.drarorel.android.mobiledictionary.activity.SourceListActivity;
import com.drarorel.android.mobiledictionary.bean.ClassThreeDefaultBean;
import com.drarorel.android.mobiledictionary.bean.LanguageClassTwo;
import com.drarorel.android.mobiledictionary.event.RefreshListViewHeight;
import com.drarorel.android.mobiledictionary.pay.ReferPayActivity;
import com.drarorel.android.mobiledictionary.util.CommonDialogUtil;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.view.HorizontalListView;
import com.drarorel.android.mobiledictionary.view.ScrollListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassTwoListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Row source, kept by reference from the constructor; getCount, getItem and getView all read
     * this same list.
     */
    private ArrayList<LanguageClassTwo> classTwos;
    private ArrayList<LanguageClassTwo.Yixiang> languageLists = new ArrayList<>();
    private LanguageClassTwo classTwo = new LanguageClassTwo();
    private int currentClassThreePosition;

    /**
     * Replaced with the tapped bean's lists on each click in the default list; openDict's
     * "defaultList" branch reads the first entry of defaultList.
     */
    private ArrayList<LanguageClassTwo.Diaoyong> defaultList = new ArrayList<>();
    private ArrayList<LanguageClassTwo.Diaoyong> timeList = new ArrayList<>();
    private List<String> defaultDiaoyong;

    /**
     * Raw text of the last tapped recommended entry, with '#' and '$' still in it; openDict's
     * "recommendList" branch sends this value.
     */
    private String recommendSource;
    private int counter = 0;

    /**
     * Names the list whose click led to openDict: "recommendList", "defaultList" or
     * "languageLists". Any other value, or null, is not handled by the openDict branches.
     */
    private String currentDataList;
    private int currentPosition;
    /**
     * Last tapped yixiang entry; openDict's "languageLists" branch reads its first diaoyong.
     */
    LanguageClassTwo.Yixiang yixiang;
    private int currentClassTwoPosition;
    private LanguageListAdapter languageListAdapter;
    private ClassThreeRecommendAdapter classThreeRecommendAdapter;
    private ClassThreeDefaultAdapter classThreeDefaultAdapter;
    private ClassThreeTitlesAdapter classThreeTitlesAdapter;
    /**
     * Index of the tab last chosen in any row, not per row, so every row tries to open on the same
     * tab index.
     */
    private int currentTabSelect = 0;

    public ClassTwoListAdapter(Context mContext, ArrayList<LanguageClassTwo> classTwos) {
        this.mContext = mContext;
        this.classTwos = classTwos;
    }

    @Override
    public int getCount() {
        return classTwos.size();
    }

    @Override
    public Object getItem(int position) {
        return classTwos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        currentClassTwoPosition = position;
        // A recycled view already carries its holder in its tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext, R.layout.item_language_class_two_list, null);
            holder = new ViewHolder();
            holder.classThreeDefault = (HorizontalListView) convertView.findViewById(R.id.class_three_default);
            holder.classThreeTabs = (TabLayout) convertView.findViewById(R.id.class_three_titles);
            holder.classThreeRecommendListView = (HorizontalListView) convertView.findViewById(R.id.class_three_recommend);
            holder.languageList = (ScrollListView) convertView.findViewById(R.id.language_list);
            holder.title = (TextView) convertView.findViewById(R.id.item_title);
            convertView.setTag(holder);
        }
        // The row title is the LanguageClassTwo's lingyu text.
        holder.title.setText(classTwos.get(position).lingyu);
        if (classTwos.get(position).classThrees != null && classTwos.get(position).classThrees.size() > 0) {
            holder.classThreeTabs.setVisibility(View.VISIBLE);
        } else {
            holder.classThreeTabs.setVisibility(View.GONE);
        }
        // A recycled row drops the lists of the row it showed before.
        holder.classThreeRecommendListView.setAdapter(null);
        holder.classThreeDefault.setAdapter(null);
        holder.languageList.setAdapter(null);
        if (classTwos.get(position).classThrees != null && classTwos.get(position).classThrees.size() > 0) {
            // The listener is cleared before tabs are removed, added and selected, so these
            // programmatic changes do not reach the listener bound to the row this view showed
            // before; the new listener is set further down.
            holder.classThreeTabs.setOnTabSelectedListener(null);
            holder.classThreeTabs.removeAllTabs();
            for (int i = 0; i < classTwos.get(position).classThrees.size(); i++) {
                // Tabs are added only while the count is below the number of classThrees. Tabs left
                // from an earlier row are removed first, so each row gets exactly its own tabs.
                if (holder.classThreeTabs.getTabCount() < classTwos.get(position).classThrees.size()) {
                    holder.classThreeTabs.addTab(holder.classThreeTabs.newTab().setText(classTwos.get(position).classThrees.get(i).lingyu));
                }
            }
            // The shared index may come from a row with more classThrees. Example:
            // currentTabSelect 3 on a row with 2 classThrees gives 0.
            int currentTabSelect = this.currentTabSelect < classTwos.get(position).classThrees.size() ? this.currentTabSelect : 0;
            // The tab count now equals classThrees.size() and the index is below it, so getTabAt
            // returns a tab here.
            holder.classThreeTabs.getTabAt(currentTabSelect).select();
            // Each list gets an adapter only when its source list is non-null and non-empty.
            // Otherwise it stays empty.
            if (classTwos.get(position).classThrees.get(currentTabSelect).recommends != null && classTwos.get(position).classThrees.get(currentTabSelect).recommends.size() > 0) {
                classThreeRecommendAdapter = new ClassThreeRecommendAdapter(mContext, classTwos.get(position).classThrees.get(currentTabSelect).recommends);
                holder.classThreeRecommendListView.setAdapter(classThreeRecommendAdapter);
            }

            if (classTwos.get(position).classThrees.get(currentTabSelect).defaultLists != null && classTwos.get(position).classThrees.get(currentTabSelect).defaultLists.size() > 0) {
                // The default list gets a single bean that pairs the classThree's defaultLists
                // with its timeLists; the click handler below unpacks both from it.
                classThreeDefaultAdapter = new ClassThreeDefaultAdapter(mContext, new ClassThreeDefaultBean(classTwos.get(position).classThrees.get(currentTabSelect).defaultLists, classTwos.get(position).classThrees.get(currentTabSelect).timeLists));
                holder.classThreeDefault.setAdapter(classThreeDefaultAdapter);
            }
            if (classTwos.get(position).classThrees.get(currentTabSelect).yixiangs != null && classTwos.get(position).classThrees.get(currentTabSelect).yixiangs.size() > 0) {
                languageListAdapter = new LanguageListAdapter(mContext, classTwos.get(position).classThrees.get(currentTabSelect).yixiangs);
                holder.languageList.setAdapter(languageListAdapter);
            }

        } else {
            // Without classThrees, the three lists are bound straight to the row's own recommends,
            // defaultLists and yixiangs.
            if (classTwos.get(position).recommends != null && classTwos.get(position).recommends.size() > 0) {
                classThreeRecommendAdapter = new ClassThreeRecommendAdapter(mContext, classTwos.get(position).recommends);
                holder.classThreeRecommendListView.setAdapter(classThreeRecommendAdapter);
            }

            if (classTwos.get(position).defaultLists != null && classTwos.get(position).defaultLists.size() > 0) {
                classThreeDefaultAdapter = new ClassThreeDefaultAdapter(mContext, new ClassThreeDefaultBean(classTwos.get(position).defaultLists, classTwos.get(position).timeLists));
                holder.classThreeDefault.setAdapter(classThreeDefaultAdapter);
            }
            if (classTwos.get(position).yixiangs != null && classTwos.get(position).yixiangs.size() > 0) {
                languageListAdapter = new LanguageListAdapter(mContext, classTwos.get(position).yixiangs);
                holder.languageList.setAdapter(languageListAdapter);
            }
        }

        // Only the first entries of defaultList and timeList are used. defaultList must be
        // non-empty. The time extra is sent only when timeList has an entry.
        holder.classThreeDefault.setOnItemClickListener((parent1, view, position1, id) -> {
            // The cast requires ClassThreeDefaultAdapter to return ClassThreeDefaultBean items.
            ClassThreeDefaultBean classThreeDefaultBean = (ClassThreeDefaultBean) parent1.getItemAtPosition(position1);
            defaultList = classThreeDefaultBean.defaultList;
            timeList = classThreeDefaultBean.timeList;
            if (defaultList.get(0).diaoyong.length() > 0) {
                // Threshold 20 after stripping '#' and '$'; unlike the recommend handler, the long
                // branch sends the text unstripped. Example: 23 characters with two '#' leave 21,
                // so SourceListActivity opens.
                if (defaultList.get(0).diaoyong.replace("#", "").replace("$", "").length() > 20) {
                    Intent startSourceList = new Intent(mContext, SourceListActivity.class);
                    startSourceList.putExtra("laiyuan", defaultList.get(0).diaoyong);
                    if (timeList.size() > 0)
                        startSourceList.putExtra("time", timeList.get(0).diaoyong);
                    mContext.startActivity(startSourceList);
                } else {
                    // currentDataList must be set before openDict, which chooses its branch from
                    // it.
                    currentPosition = 0;
                    currentDataList = "defaultList";
                    openDict();
                }
            }
        });

        holder.languageList.setOnItemClickListener((parent12, view, position12, id) -> {
            yixiang = (LanguageClassTwo.Yixiang) parent12.getItemAtPosition(position12);
            // Entries with null or empty diaoyongs do nothing. The threshold here is 25 rather
            // than 20, and the long branch sends the unstripped text with "from" set to "yixiang".
            if (yixiang.diaoyongs != null && yixiang.diaoyongs.size() > 0) {
                if (yixiang.diaoyongs.get(0).diaoyong.replace("#", "").replace("$", "").length() > 25) {
                    Intent startSourceList = new Intent(mContext, SourceListActivity.class);
                    startSourceList.putExtra("from", "yixiang");
                    startSourceList.putExtra("laiyuan", yixiang.diaoyongs.get(0).diaoyong);
                    mContext.startActivity(startSourceList);
                } else {
                    // Sets currentDataList for openDict, whose "languageLists" branch reads the
                    // yixiang stored just above.
                    currentPosition = position12;
                    currentDataList = "languageLists";
                    openDict();
                }
            }
        });

        final ViewHolder finalHolder = holder;
        holder.classThreeTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Local index, separate from the field. The tab is matched by its text against
                // each classThree's lingyu, so the first equal lingyu wins, and 0 is used when
                // none matches.
                int currentClassThreePosition = 0;
                if (classTwos.get(position).classThrees != null && classTwos.get(position).classThrees.size() > 0) {
                    for (int i = 0; i < classTwos.get(position).classThrees.size(); i++) {
                        if (classTwos.get(position).classThrees.get(i).lingyu.equals(tab.getText().toString())) {
                            currentClassThreePosition = i;
                            // Stored in the shared field so the next getView of any row opens on
                            // this index.
                            currentTabSelect = i;
                            break;
                        }
                    }

                    // The yixiang list is rebound only when the new classThree has entries; the
                    // recommended and default lists below are rebound without that check.
                    if (classTwos.get(position).classThrees.get(currentClassThreePosition).yixiangs != null && classTwos.get(position).classThrees.get(currentClassThreePosition).yixiangs.size() > 0) {
                        languageListAdapter = new LanguageListAdapter(mContext, classTwos.get(position).classThrees.get(currentClassThreePosition).yixiangs);
                        finalHolder.languageList.setAdapter(languageListAdapter);
                    }
                    classThreeRecommendAdapter = new ClassThreeRecommendAdapter(mContext, classTwos.get(position).classThrees.get(currentClassThreePosition).recommends);
                    finalHolder.classThreeRecommendListView.setAdapter(classThreeRecommendAdapter);
                    classThreeDefaultAdapter = new ClassThreeDefaultAdapter(mContext, new ClassThreeDefaultBean(classTwos.get(position).classThrees.get(currentClassThreePosition).defaultLists, classTwos.get(position).classThrees.get(currentClassThreePosition).timeLists));
                    finalHolder.classThreeDefault.setAdapter(classThreeDefaultAdapter);

                    // With no adapter on the yixiang list there is nothing to measure, and no
                    // height is posted.
                    ListAdapter listAdapter = finalHolder.languageList.getAdapter();
                    if (listAdapter == null) {
                        return;
                    }
                    // Each item view is built and measured unconstrained (measure(0, 0)), and the
                    // heights are summed. Example: 3 items of 40 px and a 1 px divider give 120 +
                    // 1 × 2 = 122.
                    int totalHeight = 0;
                    for (int i = 0; i < listAdapter.getCount(); i++) {
                        View listItem = listAdapter.getView(i, null, finalHolder.languageList);
                        listItem.measure(0, 0);
                        totalHeight += listItem.getMeasuredHeight();
                    }
                    ViewGroup.LayoutParams params = finalHolder.languageList.getLayoutParams();
                    params.height = totalHeight + (finalHolder.languageList.getDividerHeight() * (listAdapter.getCount() - 1));
                    finalHolder.languageList.setLayoutParams(params);
                    languageListAdapter.notifyDataSetChanged();
                    // The computed height is posted, since getHeight() may still report the size
                    // from the last layout pass until the new params apply at the next layout.
                    EventBus.getDefault().post(new RefreshListViewHeight(params.height));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Recommended items use a threshold of 20 after stripping '#' and '$'. The long branch
        // passes the stripped text. openDict passes recommendSource unstripped.
        holder.classThreeRecommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast requires ClassThreeRecommendAdapter to return LanguageClassTwo.Diaoyong
                // items.
                LanguageClassTwo.Diaoyong diaoyong = (LanguageClassTwo.Diaoyong) parent.getItemAtPosition(position);
                recommendSource = diaoyong.diaoyong;
                // An empty entry text does nothing.
                if (recommendSource.length() > 0) {
                    if (recommendSource.replace("#", "").replace("$", "").length() > 20) {
                        Intent startSourceList = new Intent(mContext, SourceListActivity.class);
                        startSourceList.putExtra("from", "recommend");
                        startSourceList.putExtra("laiyuan", recommendSource.replace("#", "").replace("$", ""));
                        mContext.startActivity(startSourceList);
                    } else {
                        // Sets currentDataList for openDict, which then sends recommendSource.
                        currentPosition = position;
                        currentDataList = "recommendList";
                        openDict();
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Each branch opens SourceDetailActivity with one "laiyuan" extra read from the fields stored
     * by the click handler. The "defaultList" branch needs a non-empty defaultList, and the
     * "languageLists" branch needs yixiang with at least one diaoyong; both handlers check this
     * before calling.
     */
    private void openDict() {
        if (currentDataList.equals("recommendList")) {
            Intent startSourceDetail = new Intent(mContext, SourceDetailActivity.class);
            startSourceDetail.putExtra("laiyuan", recommendSource);
            mContext.startActivity(startSourceDetail);
        } else if (currentDataList.equals("defaultList")) {
            Intent startSourceDetail = new Intent(mContext, SourceDetailActivity.class);
            startSourceDetail.putExtra("laiyuan", defaultList.get(0).diaoyong);
            mContext.startActivity(startSourceDetail);
        } else if (currentDataList.equals("languageLists")) {
            Intent startSourceDetail = new Intent(mContext, SourceDetailActivity.class);
            startSourceDetail.putExtra("laiyuan", yixiang.diaoyongs.get(0).diaoyong);
            mContext.startActivity(startSourceDetail);
        }
    }

    /**
     * Caches a row's five views in the row view's tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private TabLayout classThreeTabs;
        private ScrollListView languageList;
        private TextView title;
        private HorizontalListView classThreeRecommendListView;
        private HorizontalListView classThreeDefault;

    }

    @SuppressLint("HandlerLeak")
    private Handler handler_open = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject json;
            switch (msg.what) {
                case 0:
                    String response = (String) msg.obj;
                    try {
                        json = new JSONObject(response);
                        if (json.has("result")) {
                            if (json.getBoolean("result")) {
                                if (json.has("pass")) {
                                    if (json.getBoolean("pass")) {
                                        CommonUtil.show(mContext,"获取权限成功");
                                        openDict();
                                    } else {
                                        Intent startPayForRefer = new Intent(mContext, ReferPayActivity.class);
                                        mContext.startActivity(startPayForRefer);
                                    }
                                }

                            } else {
                                if (json.has("message")) {
                                    CommonDialogUtil.showLoginDialog(mContext, json.getString("message"));
                                } else {
                                    CommonUtil.show(mContext, "获取权限失败");
                                }
                            }
                        } else {
                            CommonUtil.show(mContext, "获取权限失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    CommonUtil.show(mContext, "获取权限失败");
                    break;
                case 2:
                    CommonUtil.show(mContext, "请先登录");
                    break;
            }

        }
    };
}
