/*
 * Renders each AcronymBean as a language and title header above a nested ListView that
 * AcronymItemAdapter fills with the bean's content strings. The class also holds two Handlers.
 * handler_open reads a permission JSON response and then either calls openDict or opens
 * EntryPayActivity. openDict starts SearchResultActivity for the bean at currentPosition and, when
 * the user is logged in, posts its headword to query history, with the callbacks relayed as
 * messages to handler_data. currentPosition is the only state these paths share, and it must index
 * a valid bean before openDict runs.
 */
package com.drarorel.android.mobiledictionary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.activity.SearchResultActivity;
import com.drarorel.android.mobiledictionary.bean.AcronymBean;
import com.drarorel.android.mobiledictionary.dataRequest.DicHistoryRequestUtil;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.pay.EntryPayActivity;
import com.drarorel.android.mobiledictionary.util.CommonDialogUtil;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.LoginDataUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AcronymListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The empty initial list is replaced by the constructor argument, so getCount depends on that
     * argument being non-null.
     */
    private ArrayList<AcronymBean> list = new ArrayList<AcronymBean>();
    /**
     * Holds only the most recently created nested adapter; each bound row receives its own new
     * instance.
     */
    private AcronymItemAdapter acronymItemAdapter;
    /**
     * Index of the bean that openDict opens; as an int field it starts at 0.
     */
    private int currentPosition;
    public AcronymListAdapter(Context context, ArrayList<AcronymBean> list){
        super();
        mContext = context;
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

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view != null){
            holder = (ViewHolder) view.getTag();
        }else {
            view = View.inflate(mContext,R.layout.item_list_acronym,null);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.content_item_acronym_list);
            holder.lang = (TextView) view. findViewById(R.id.lang_item_acronym_list);
            holder.listView=(ListView)view.findViewById(R.id.listview_acronym);
            view.setTag(holder);
        }

        // Clearing the adapter first means a recycled row never keeps the previous bean's nested
        // list when this bean's content is null or empty.
        holder.listView.setAdapter(null);
        // Hiding the header for null content is not final, because the title and lang checks below
        // set the same two views again.
        if(list.get(i).content!=null) {
            if (list.get(i).getContent().size() > 0) {

                acronymItemAdapter = new AcronymItemAdapter(mContext, list.get(i).getContent());
                holder.listView.setAdapter(acronymItemAdapter);
            }
        }else{
            holder.lang.setVisibility(View.GONE);
            holder.title.setVisibility(View.GONE);
        }


    // A non-empty title shows both header views; otherwise both are hidden and the title text is
    // cleared so recycled text does not linger.
    if(list.get(i).getTitle()!=null && !list.get(i).getTitle().isEmpty()) {
        holder.lang.setVisibility(View.VISIBLE);
        holder.title.setVisibility(View.VISIBLE);
        holder.title.setText(list.get(i).getTitle());

    }else{
        holder.lang.setVisibility(View.GONE);
        holder.title.setVisibility(View.GONE);
        holder.title.setText("");

    }
        // This check runs last, so it decides the final visibility. For example, with title "" and
        // lang "en", both views end up visible and the title stays blank.
        if(list.get(i).lang!=null){
        holder.lang.setVisibility(View.VISIBLE);
        holder.lang.setText(list.get(i).lang);
        holder.title.setVisibility(View.VISIBLE);
    }else{
        holder.lang.setVisibility(View.GONE);
        holder.title.setVisibility(View.GONE);
    }
        return view;
    }

    /**
     * The activity is started before the history request is posted, so navigation does not wait
     * for the network result.
     */
    private void openDict() {
        Intent aintent = new Intent(mContext, SearchResultActivity.class);

        aintent.putExtra("keyword", list.get(currentPosition).headWord);
        aintent.putExtra("itemId", list.get(currentPosition).itemId);
        aintent.putExtra("isBookMark", true);
        mContext.startActivity(aintent);

        //添加查询记录
        if (LoginDataUtils.isLoginState()) {
            // Both outcomes are turned into messages for handler_data: what 0 carries the response
            // text and what 1 carries the exception text.
            DicHistoryRequestUtil.postUserQueryHistory(list.get(currentPosition).headWord, new OkHttpUtil.MyOkHttpCallBack() {
                @Override
                public void onSucc(String respose) {
                    Message msg = handler_data.obtainMessage();
                    msg.what = 0;
                    msg.obj = respose;
                    handler_data.sendMessage(msg);
                }

                @Override
                public void onFail(String exception) {
                    Message msg = handler_data.obtainMessage();
                    msg.what = 1;
                    msg.obj = exception;
                    handler_data.sendMessage(msg);
                }
            });
        }

    }


    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the adapter. A successful history post is only logged; a failure shows a toast.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_data = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    String result = (String) msg.obj;
                    LogSuperUtil.i("Tag", "添加查询记录  " + result);
                    break;
                case 1:
                    CommonUtil.show(mContext, "添加查询记录失败");
                    break;
            }

        }
    };



    private class ViewHolder{
        //标题
        private TextView title;
        private TextView lang;
        private ListView listView;
    }



    /**
     * Expects what 0 with a JSON string in obj. The cases are: result and pass both true shows a
     * toast and opens the entry; result true with pass false opens the purchase screen; result
     * true with no pass does nothing; result false shows the message in a login dialog if present,
     * or else a toast; no result key shows a toast. what 1 shows a toast.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_open = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0: {
                    String response = (String) msg.obj;
                    // Unparsable JSON only prints a stack trace, so the user gets no feedback in
                    // that case.
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.has("result")) {

                            if (object.getBoolean("result")) {

                                if (object.has("pass")) {
                                    if (object.getBoolean("pass")) {

                                        //获取权限成功
                                        CommonUtil.show(mContext, "获取权限成功");
                                        openDict();
                                    } else {
                                        //无权限跳转到购买界面
                                        Intent entryIntent = new Intent(mContext, EntryPayActivity.class);
                                        mContext.startActivity(entryIntent);
                                    }
                                }
                            } else {
                                if (object.has("message")) {
                                    //获取权限失败，提示信息
                                    CommonDialogUtil.showLoginDialog(mContext, object.getString("message"));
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

                }
                break;
                case 1:
                    CommonUtil.show(mContext, "获取权限失败");
                    break;
            }

        }
    };
}
