/*
 * Loads up to 200 rows of the subject table, shows them as a multiple-choice list, and ticks the
 * rows whose codes are in chosenCodes. chosenCodes first comes from the saved preference. For a
 * logged-in user it is then replaced by the server's list once the table has loaded, so the order
 * is: table, local ticks, then server ticks. On completion both the preference string and the
 * server's JSON body are rebuilt from the ticked rows in table order.
 */
package com.drarorel.android.mobiledictionary.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.BaseActivity;
import com.drarorel.android.mobiledictionary.bean.MajorBean;
import com.drarorel.android.mobiledictionary.bean.MajorCustomBean;
import com.drarorel.android.mobiledictionary.dataRequest.CommonRequestUtil;
import com.drarorel.android.mobiledictionary.event.RefreshMajorEvent;
import com.drarorel.android.mobiledictionary.odataResuest.BaseODataUtil;
import com.drarorel.android.mobiledictionary.odataResuest.HomeODataUtil;
import com.drarorel.android.mobiledictionary.odatabean.JournalListBean;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.LoginDataUtils;
import com.drarorel.android.mobiledictionary.util.SPUtil;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * My subject areas: the areas of the subject table (MDICT_WXDM168) to tick. The ticked areas, in
 * list order, are kept as "code,name;code,name" under the preference "majorCustom" (which the
 * entry pages read to put these areas first) and, for a logged-in user, sent to the server as the
 * user's whole list (user/profession/complete); the server's list is the one ticked on opening.
 * Open entry pages are told by RefreshMajorEvent.
 */
public class MajorCustomActivity extends BaseActivity {

    private ListView listView;
    /**
     * Rows in the order of the list, so index i here is list item i; showChosen and complete rely
     * on this.
     */
    private final List<MajorBean> majors = new ArrayList<>();
    /**
     * Codes to show as ticked. Only contains() is used on it, so a duplicate code changes nothing.
     */
    private final List<String> chosenCodes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_major_custom);
        setDefaultInit();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_view_back_title)).setText(R.string.major_custom_title);
        listView = (ListView) findViewById(R.id.list_major_custom);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    @Override
    protected void initData() {
        // Example: "A1,Math;B2,Physics" splits into two pieces, giving codes "A1" and "B2". An
        // empty preference, or a piece with no comma, adds nothing.
        for (String major : SPUtil.getInstance().getString("majorCustom").split(";")) {
            if (major.contains(",")) {
                chosenCodes.add(major.split(",")[0].trim());
            }
        }
        HomeODataUtil.get168("", 200, 0, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String result) {
                JournalListBean bean = GsonUtils.fromJson(result, JournalListBean.class);
                if (bean == null || bean.Rows == null) {
                    return;
                }
                List<String> names = new ArrayList<>();
                for (JournalListBean.JournalBean row : bean.Rows) {
                    MajorBean major = GsonUtils.parse2Class(row.Cells, MajorBean.class);
                    majors.add(major);
                    names.add(major.NAME);
                }
                listView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_multiple_choice, names));
                // The locally saved ticks appear first. For a logged-in user they are replaced
                // when the server answers.
                showChosen();
                if (LoginDataUtils.isLoginState()) {
                    // Asked only after the table has loaded, because showChosen needs majors
                    // filled to map codes to positions.
                    getUserMajors();
                }
            }

            @Override
            public void onFail(String msg) {
                CommonUtil.show(mContext, "获取专业失败");
            }
        });
    }

    private void getUserMajors() {
        CommonRequestUtil.getMajorCustomAll(new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optBoolean("result")) {
                        JSONArray data = object.getJSONArray("data");
                        // Clearing first makes the server's list replace the local ticks instead
                        // of merging with them. An empty data array unticks every row. A false
                        // result or a parse error keeps the local ticks.
                        chosenCodes.clear();
                        for (int i = 0; i < data.length(); i++) {
                            chosenCodes.add(new Gson().fromJson(data.get(i).toString(), MajorCustomBean.class).code);
                        }
                        showChosen();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    private void showChosen() {
        for (int i = 0; i < majors.size(); i++) {
            // Every row is set, including unticking rows not chosen, so a second call fully
            // replaces the first one.
            listView.setItemChecked(i, chosenCodes.contains(majors.get(i).CODE));
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.back_view_back_title).setOnClickListener(v -> finish());
        findViewById(R.id.complete_major_custom).setOnClickListener(v -> complete());
    }

    private void complete() {
        StringBuilder custom = new StringBuilder();
        JSONArray body = new JSONArray();
        try {
            for (int i = 0; i < majors.size(); i++) {
                if (listView.isItemChecked(i)) {
                    MajorBean major = majors.get(i);
                    custom.append(custom.length() > 0 ? ";" : "").append(major.CODE).append(",").append(major.NAME);
                    // "orders" counts from 1 among the ticked rows only, because body.length() is
                    // read before each put. Example: with rows 0, 3 and 5 ticked, their orders are
                    // 1, 2 and 3.
                    body.put(new JSONObject().put("code", major.CODE).put("name", major.NAME).put("orders", body.length() + 1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Saved even when empty, which clears the stored areas. The refresh event, however, is
        // posted only when at least one area is ticked.
        SPUtil.getInstance().putString("majorCustom", custom.toString());
        if (custom.length() > 0) {
            EventBus.getDefault().post(new RefreshMajorEvent());
        }
        // A guest is done once the areas are saved locally. A logged-in user leaves only after the
        // server accepts the list; on failure the screen stays open while the local preference has
        // already changed.
        if (!LoginDataUtils.isLoginState()) {
            CommonUtil.show(mContext, "定制成功");
            finish();
            return;
        }
        CommonRequestUtil.addMajorCustomAll(body.toString(), new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                // Success here means the reply text contains both words anywhere.
                if (result.contains("result") && result.contains("true")) {
                    CommonUtil.show(mContext, "定制成功");
                    finish();
                } else {
                    CommonUtil.show(mContext, "定制失败");
                }
            }

            @Override
            public void onFail(String msg) {
                CommonUtil.show(mContext, "定制失败");
            }
        });
    }
}
