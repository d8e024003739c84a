/*
 * Binds each homophone group to a list row with its title, a grid of its first 24 entries, and a
 * second grid for any entries past 24 that a button expands. Two static maps keyed by row position
 * hold the per-row state. isCheck says whether the whole row is collapsed, and isSelect says
 * whether the overflow grid is open. getView reads both maps on every bind, and the click
 * listeners write them. Tapping an entry records its grid's list and index, then openDict starts
 * SearchResultActivity and, when logged in, posts a query-history request whose result reaches
 * handler_data.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.activity.SearchResultActivity;
import com.drarorel.android.mobiledictionary.bean.HomophoneBean;
import com.drarorel.android.mobiledictionary.bean.HomophoneDetailBean;
import com.drarorel.android.mobiledictionary.dataRequest.DicHistoryRequestUtil;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.util.CommonDialogUtil;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.LoginDataUtils;
import com.drarorel.android.mobiledictionary.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：同音字ListView适配器
 *
 */
public class HomophoneListViewAdapter extends BaseAdapter {

    private ArrayList<HomophoneBean> list;
    private Context mContext;
    /**
     * Static, so every instance shares these maps, and each constructor call replaces them. Values
     * are unboxed directly in getView, so every bound position needs a key.
     */
    private static HashMap<Integer, Boolean> isCheck;//记录每个条目是否收起
    private static HashMap<Integer, Boolean> isSelect;//进行判断两个内嵌的gridview的显示隐藏
    private HomophoneChildGridViewAdapter homophoneChildGridViewAdapter;
    private HomophoneChildMoreGridViewAdapter homophoneChildMoreGridViewAdapter;
    /**
     * Rebuilt on each getView, so after a bind these hold whichever row was bound last; the
     * listeners use per-row copies instead.
     */
    private ArrayList<HomophoneDetailBean> childArr;
    private ArrayList<HomophoneDetailBean> childMoreArr;
    /**
     * Set together by a grid click just before openDict; currentPosition indexes into
     * currentDetailBean, not into list.
     */
    private int currentPosition;
    private ArrayList<HomophoneDetailBean> currentDetailBean;

    @SuppressLint("HandlerLeak")
    private Handler handler_open = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String response = (String) msg.obj;
                    JSONObject jo;
                    try {
                        jo = new JSONObject(response);
                        // Only "result" true with "pass" true opens the dictionary, reusing the
                        // entry saved by the last grid click. "result" false shows the server
                        // message in a login dialog when present. A missing key or "pass" false
                        // shows the failure toast.
                        if (jo.has("result")) {
                            if (jo.getBoolean("result")) {
                                if (jo.has("pass")){
                                    if (jo.getBoolean("pass")){
                                        CommonUtil.show(mContext, "获取权限成功");
                                        openDict(currentDetailBean);
                                    }else {
                                        CommonUtil.show(mContext,"获取权限失败");
                                    }
                                }
                            }else{
                                if (jo.has("message")){
                                    CommonDialogUtil.showLoginDialog(mContext,jo.getString("message"));
                                }else{
                                    CommonUtil.show(mContext,"获取权限失败");
                                }
                            }
                        }else{
                            CommonUtil.show(mContext,"获取权限失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    CommonUtil.show(mContext,"获取权限失败");
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler_data = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String response = (String) msg.obj;
                    LogSuperUtil.i("Tag", "添加查询记录  " + response);
                    break;
                case 1:
                    CommonUtil.show(mContext, "添加查询记录失败");
                    break;
            }
        }
    };

    /**
     * 构造函数
     *
     * @param context
     * @param list
     */
    public HomophoneListViewAdapter(Context context, ArrayList<HomophoneBean> list) {
        mContext = context;
        this.list = list;
        // Creating a second adapter resets the shared state of any earlier one.
        isCheck = new HashMap<Integer, Boolean>();
        isSelect = new HashMap<Integer, Boolean>();
        // Must run before the first getView, because a position with no key would unbox null and
        // throw there.
        initData();
    }

    /**
     * 描述：初始化各条目的收起和展开状态
     */
    private void initData() {
        // Every position starts false, so all rows open expanded with the overflow grid hidden.
        // Keys cover only the list size seen here; positions added to the list later get no entry.
        for (int i = 0; i < list.size(); i++) {
            isCheck.put(i, false);
            setIsCheck(isCheck);
            isSelect.put(i, false);
        }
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

    /**
     * 描述：打开辞典 添加查询记录
     *
     * @param detailBean
     */
    private void openDict(ArrayList<HomophoneDetailBean> detailBean) {

        Intent intent = new Intent(mContext, SearchResultActivity.class);
        // For the overflow grid, index 0 here is the 25th content entry of the row, because that
        // grid's list starts at offset 24.
        intent.putExtra("keyword", detailBean.get(currentPosition).content);
        intent.putExtra("itemId", detailBean.get(currentPosition).itemId);
        intent.putExtra("isBookMark", true);
        mContext.startActivity(intent);

        // The history request is sent only for a logged-in user, and its callbacks forward through
        // handler_data so the toast is shown on that handler's thread.
        if (LoginDataUtils.isLoginState()) {
            DicHistoryRequestUtil.postUserQueryHistory(detailBean.get(currentPosition).content, new OkHttpUtil.MyOkHttpCallBack() {
                @Override
                public void onSucc(String json) {
                    Message msg = handler_data.obtainMessage();
                    msg.what = 0;
                    msg.obj = json;
                    handler_data.sendMessage(msg);
                }

                @Override
                public void onFail(String error) {
                    Message msg = handler_data.obtainMessage();
                    msg.what = 1;
                    msg.obj = error;
                    handler_data.sendMessage(msg);
                }
            });
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row reuses its ViewHolder, so every field below is reset on each bind rather
        // than only at inflation.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext, R.layout.item_homophone_listview, null);
            holder = new ViewHolder();
            holder.child = (NoScrollGridView) convertView.findViewById(R.id.child_item_homophone_lv);
            holder.childMore = (NoScrollGridView) convertView.findViewById(R.id.child_more_item_homophone_lv); //内嵌的gridview
            holder.more = (CheckBox) convertView.findViewById(R.id.show_item_homophone_lv);
            holder.title = (TextView) convertView.findViewById(R.id.tv_item_homophone_lv);
            holder.moreChild = (Button) convertView.findViewById(R.id.btn_child_more_item_homophone_lv);
            convertView.setTag(holder);
        }
        //设置标题
        holder.title.setText(list.get(position).getTitle());
        //添加内容
        childArr = new ArrayList<>();
        childMoreArr = new ArrayList<>();
        if (list != null && list.get(position).getContent() != null) {
            // Splits the entries at 24. For example, 30 entries give 24 in childArr and 6 in
            // childMoreArr. Exactly 24 or fewer all go to childArr, leaving childMoreArr empty.
            if (list.get(position).getContent().size() > 24) {

                for (int i = 0; i < 24; i++) {
                    childArr.add(new HomophoneDetailBean(list.get(position).getContent().get(i).HEADWORD, list.get(position).getContent().get(i).itemId));
                }
                for (int i = 24; i < list.get(position).getContent().size(); i++) {
                    childMoreArr.add(new HomophoneDetailBean(list.get(position).getContent().get(i).HEADWORD, list.get(position).getContent().get(i).itemId));
                }

            } else {
                for (int i = 0; i < list.get(position).getContent().size(); i++) {
                    childArr.add(new HomophoneDetailBean(list.get(position).getContent().get(i).HEADWORD, list.get(position).getContent().get(i).itemId));
                }
            }
        }
        //判断显示的条数  只显示前24条
        if (list.get(position).getContent() != null && list.get(position).getContent().size() > 24) {
            holder.moreChild.setVisibility(View.VISIBLE);
        } else {
            holder.moreChild.setVisibility(View.GONE);
        }

        if (isSelect != null){  //集合中是true的时候显示更多内容  是false的时候隐藏
            if (isSelect.get(position)) {
                holder.childMore.setVisibility(View.VISIBLE);
            } else {
                holder.childMore.setVisibility(View.GONE);
            }
        }

        // The collapsed state overrides everything else and hides both grids and the button. When
        // expanded, the main grid always shows, the overflow grid follows isSelect, and the button
        // follows the entry count.
        if (getIsCheck().get(position)) {  //当getIsCheck中是true的时候让两个内嵌的gridview隐藏 否则显示
            holder.child.setVisibility(View.GONE);
            holder.childMore.setVisibility(View.GONE);
            holder.moreChild.setVisibility(View.GONE);
        } else {
            holder.child.setVisibility(View.VISIBLE);
            if (isSelect.get(position)) {
                holder.childMore.setVisibility(View.VISIBLE);
            } else {
                holder.childMore.setVisibility(View.GONE);
            }
            if (list.get(position).getContent() != null && list.get(position).getContent().size() > 24) {
                holder.moreChild.setVisibility(View.VISIBLE);
            } else {
                holder.moreChild.setVisibility(View.GONE);
            }
        }

        // Fresh child adapters are built on every bind, so a recycled row never shows another
        // row's entries.
        homophoneChildGridViewAdapter = new HomophoneChildGridViewAdapter(childArr, mContext);
        homophoneChildMoreGridViewAdapter = new HomophoneChildMoreGridViewAdapter(mContext, childMoreArr);
        holder.child.setAdapter(homophoneChildGridViewAdapter);
        holder.childMore.setAdapter(homophoneChildMoreGridViewAdapter);
        //保存本条目的内容，点击时打开被点击的词
        final ArrayList<HomophoneDetailBean> rowChildArr = childArr;
        final ArrayList<HomophoneDetailBean> rowChildMoreArr = childMoreArr;
        holder.child.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                currentPosition = position1;
                currentDetailBean = rowChildArr;
                openDict(currentDetailBean);
            }
        });
        holder.childMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                currentPosition = position1;
                currentDetailBean = rowChildMoreArr;
                openDict(currentDetailBean);
            }
        });
        // Flips isSelect and then calls notifyDataSetChanged. The rebind recomputes this row's
        // overflow visibility from the map, so the map value decides what is finally shown.
        holder.moreChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelect.get(position)) { //判断是否展开
                    holder.moreChild.setBackgroundResource(R.drawable.pull_up_orange);
                    isSelect.put(position, false);
                    holder.childMore.setVisibility(View.VISIBLE);
                    notifyDataSetChanged();
                } else {
                    holder.moreChild.setBackgroundResource(R.drawable.pull_down_orange);
                    isSelect.put(position, true);
                    holder.childMore.setVisibility(View.GONE);
                    notifyDataSetChanged();
                }
            }
        });
        // Toggles the collapsed state by setting visibilities directly, without a rebind. The same
        // rules as the bind above apply, so both paths must stay in step.
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getIsCheck().get(position)) {  //条目已收起  点击后展开
                    isCheck.put(position, false);
                    holder.child.setVisibility(View.VISIBLE);
                    if (isSelect.get(position)) {
                        holder.childMore.setVisibility(View.VISIBLE);
                    } else {
                        holder.childMore.setVisibility(View.GONE);
                    }
                    if (list.get(position).getContent() != null && list.get(position).getContent().size() > 24) {
                        holder.moreChild.setVisibility(View.VISIBLE);
                    } else {
                        holder.moreChild.setVisibility(View.GONE);
                    }
                    setIsCheck(isCheck);
                } else {  //条目已展开  点击后收起
                    isCheck.put(position, true);
                    holder.child.setVisibility(View.GONE);
                    holder.childMore.setVisibility(View.GONE);
                    holder.moreChild.setVisibility(View.GONE);
                    setIsCheck(isCheck);
                }
            }
        });
        // The arrow image is picked from isSelect: pull_up when the overflow is open, pull_down
        // when it is closed.
        if (isSelect.get(position)) {
            holder.moreChild.setBackgroundResource(R.drawable.pull_up_orange);
        } else {
            holder.moreChild.setBackgroundResource(R.drawable.pull_down_orange);
        }
        // The checkbox mirrors the collapsed state. Calling setChecked does not fire the
        // OnClickListener set above, so this does not toggle the state again.
        if (getIsCheck().get(position)) {
            holder.more.setChecked(true);
        } else {
            holder.more.setChecked(false);
        }
        return convertView;
    }

    class ViewHolder {
        NoScrollGridView child;
        NoScrollGridView childMore;  //内嵌的gridview
        CheckBox more;
        TextView title;
        Button moreChild;
    }

    public static HashMap<Integer, Boolean> getIsCheck() {
        return isCheck;
    }

    /**
     * Replaces the map shared by all instances; the listeners pass the same map back, so their
     * writes are already in place.
     */
    public static void setIsCheck(HashMap<Integer, Boolean> isCheck) {
        HomophoneListViewAdapter.isCheck = isCheck;
    }
}
