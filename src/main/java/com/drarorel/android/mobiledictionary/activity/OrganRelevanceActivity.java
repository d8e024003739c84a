/*
 * Manages the screen where the user links the app to an organisation by one of three routes:
 * current latitude/longitude, network IP, or a saved entry from the local OrganDBDao list. The
 * chosen route is stored in RelevanceSPUtils under "which_organ" ("0" location, "1" IP, "2" list),
 * and the master switch is stored under "relevance_open". When the switch is on,
 * check_RelevanOrgan replays the stored route and issues the matching OrganRelevanceRequestUtil
 * call. Each response callback updates either the two top indicators (button selection plus name
 * text) or the isChecked/isRelevance flags on the list beans. listData is shared by the adapter,
 * the swipe menu, the item clicks and onActivityResult, so it is edited in place and followed by
 * notifyDataSetChanged.
 */
package com.drarorel.android.mobiledictionary.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.adapter.Organ_ReleAdapter;
import com.drarorel.android.mobiledictionary.base.BaseActivity;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.bean.OrganBean;
import com.drarorel.android.mobiledictionary.dataRequest.OrganRelevanceRequestUtil;
import com.drarorel.android.mobiledictionary.db.OrganDBDao;
import com.drarorel.android.mobiledictionary.event.OrganBackEvent;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.tip.TipManager;
import com.drarorel.android.mobiledictionary.util.CommonDialogUtil;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.RelevanceSPUtils;
import com.drarorel.android.mobiledictionary.view.NoScrollSwipeMenuListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 机构关联页面
 */
public class OrganRelevanceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the system location-settings screen; onActivityResult matches it to retry
     * location association once the user comes back.
     */
    private static int GPS_REQUEST_CODE = 101;

    /**
     * listData is the same list instance given to mAdapter, so later code clears and refills it
     * rather than reassigning it, which keeps the adapter in sync.
     */
    private NoScrollSwipeMenuListView listview;
    private Organ_ReleAdapter mAdapter;
    private ArrayList<OrganBean> listData;

    private ImageView iv_back;
    private Button bt_location_check;
    private Button bt_ip_check;
    private TextView tv_add_relate;
    private TextView location_name;
    private TextView ip_name;
    private String organState = "0";
    private LinearLayout ll_organ_content;
    private RelativeLayout ll_location;
    private RelativeLayout ll_ip;
    private ToggleButton tb_organ;
    /**
     * Switch state read from preferences in initData; the toggle listener writes later changes
     * straight to preferences, not to this field.
     */
    boolean isOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organrelevance);
        setDefaultInit();
    }

    /**
     * Looks up every view and creates an empty list; initData and initListener dereference these
     * fields, so this must run before them.
     */
    @Override
    protected void initView() {
        listview = (NoScrollSwipeMenuListView) findViewById(R.id.listview);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        bt_location_check = (Button) findViewById(R.id.bt_location_check);
        bt_ip_check = (Button) findViewById(R.id.bt_ip_check);

        tv_add_relate = (TextView) findViewById(R.id.tv_add_relate);
        location_name = (TextView) findViewById(R.id.location_name);
        ip_name = (TextView) findViewById(R.id.ip_name);
        ll_organ_content = (LinearLayout) findViewById(R.id.ll_organ_content);
        ll_location = (RelativeLayout) findViewById(R.id.ll_location);
        ll_ip = (RelativeLayout) findViewById(R.id.ll_ip);

        tb_organ = (ToggleButton) findViewById(R.id.tb_organ);

        listData = new ArrayList<OrganBean>();
    }

    /**
     * Restores the master switch, replays the stored association when it is on, then loads saved
     * organisations and wires item clicks. setChecked fires the toggle listener only if
     * initListener has already attached it.
     */
    @Override
    protected void initData() {
        //这里需要判断一下机构关联开关状态
        isOpen = RelevanceSPUtils.getOrganBoolean(mContext, "relevance_open");
        //然后改变开关状态
        tb_organ.setChecked(isOpen);

        //然后根据开关状态显示或隐藏关联内容
        if (isOpen) {
            // With the switch on, location tracking is started first so that a location-mode check
            // has coordinates to send.
            ll_organ_content.setVisibility(View.VISIBLE);

            //关联开启后要启动定位
            MainActivity.startLocationService();
            //开启定位后设置定位联网
            check_RelevanOrgan();
        } else {
            // With the switch off, nothing is requested; the saved list is still loaded below so
            // it is ready if the switch is turned on.
            ll_organ_content.setVisibility(View.GONE);
        }

        OrganDBDao dao = new OrganDBDao(mContext);
        // Replaces the list field with the DAO result; the adapter built just below takes this
        // instance, and every later refresh mutates it in place.
        listData = dao.queryAll();
        LogSuperUtil.i("Tag", "list数目=" + listData.size());
        initListAdapter();

        // Tapping a saved organisation makes it the active route: mode "2" is stored, the record
        // is flagged as last checked in the database, and both top indicators are cleared before
        // the request goes out.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //在点击列表的时候，先要标记好关联机构状况
                RelevanceSPUtils.putString(mContext, "which_organ", "2");
                // position indexes listData directly because the adapter is built on this same
                // list.
                OrganBean bean = listData.get(position);
                //标记为最后勾选的机构
                OrganDBDao dao = new OrganDBDao(mContext);
                // time serves as the record key for the DAO calls here, in the swipe menu's delete
                // and in the match in check_RelevanOrgan.
                dao.updateLastChecked(bean.time, "1");
                //刷新界面数据（上面2个按钮取消勾选,关联机构状态改变）
                bt_location_check.setSelected(false);
                // Clearing the location and IP indicators keeps only one route shown as active at
                // a time.
                bt_ip_check.setSelected(false);
                location_name.setText("未知机构");
                ip_name.setText("");

                // Sends the entry's orgname and orgpwd; the callbacks capture position, so they
                // mark whichever bean sits at that index when the response arrives.
                OrganRelevanceRequestUtil.startRelevance(bean.orgname, bean.orgpwd, new OkHttpUtil.MyOkHttpCallBack() {
                    @Override
                    public void onSucc(String result) {
                        LogSuperUtil.i("Tag", "关联机构" + result);
                        try {
                            JSONObject jo = new JSONObject(result);
                            // If the response lacks a "result" key, no flag changes and the list
                            // keeps its previous marks.
                            if (jo.has("result")) {
                                boolean relevanceResult = jo.getBoolean("result");
                                if (relevanceResult) {
                                    // All flags are reset first so at most one row is marked. For
                                    // example, with three rows and index 1 tapped, a true result
                                    // leaves only row 1 with isChecked "1".
                                    for (OrganBean bean : listData) {
                                        bean.isChecked = "0";
                                        bean.isRelevance = "0";
                                    }
                                    listData.get(position).isChecked = "1";
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    for (OrganBean bean : listData) {
                                        bean.isChecked = "0";
                                        bean.isRelevance = "0";
                                    }
                                    // On a false result the same reset runs, but the tapped row
                                    // gets isRelevance "1" instead of isChecked, so the adapter
                                    // can show it as tried but not linked.
                                    listData.get(position).isRelevance = "1";
                                    mAdapter.notifyDataSetChanged();

                                    // The raw response is passed to TipManager only on a false
                                    // result, not on parse errors or network failure.
                                    TipManager.getInstance().show(mContext, new JSONTokener(result));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A response that is not valid JSON, or whose "result" is not a
                            // boolean, is treated the same as a false result, just without the
                            // tip.
                            for (OrganBean bean : listData) {
                                bean.isChecked = "0";
                                bean.isRelevance = "0";
                            }
                            listData.get(position).isRelevance = "1";
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        LogSuperUtil.i("Tag", "关联机构" + result);
                        // Network failure also marks the tapped row with isRelevance "1" after
                        // resetting every row.
                        for (OrganBean bean : listData) {
                            bean.isChecked = "0";
                            bean.isRelevance = "0";
                        }
                        listData.get(position).isRelevance = "1";
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Builds the adapter and a left-swipe menu with delete and edit actions, then attaches both to
     * the list.
     */
    private void initListAdapter() {
        mAdapter = new Organ_ReleAdapter(this, listData);
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Item widths go through dp2px so both buttons keep the same physical size on any
                // screen density.
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        mContext);
                deleteItem.setBackground(R.color.regist_red);
                deleteItem.setWidth(dp2px(90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);

                SwipeMenuItem editItem = new SwipeMenuItem(
                        mContext);
                editItem.setBackground(R.color.result_points);
                editItem.setWidth(dp2px(90));
                editItem.setTitle("编辑");
                editItem.setTitleSize(18);
                editItem.setTitleColor(Color.WHITE);

                // Insertion order sets the index seen in onMenuItemClick: delete is 0, edit is 1.
                menu.addMenuItem(deleteItem);
                menu.addMenuItem(editItem);
            }

        };
        listview.setMenuCreator(creator);
        //删除或者编辑点击的时候
        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // index comes from the menu item order set in create, not from the row position.
                switch (index) {
                    case 0:
                        // The database record is deleted by its time value before the row is
                        // removed, because position would no longer point to it after removal.
                        new OrganDBDao(mContext).deleteLocalWithTime(listData.get(position).time);
                        listData.remove(position);
                        mAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        //点击编辑后跳转到添加关联的页面，然后将数据带过去
                        Intent intent = new Intent();
                        // The edited bean and its row position go to OrganAddActivity; a reply
                        // with result code 5 lets onActivityResult overwrite that row.
                        intent.setClass(mContext, OrganAddActivity.class);
                        intent.putExtra("organ", listData.get(position));
                        intent.putExtra("pos", position);
                        startActivityForResult(intent, 0);
                        CommonUtil.show(OrganRelevanceActivity.this.mContext, "关闭");
                        break;
                }
                // Returning false lets the swipe-menu library close the open menu after the click.
                return false;
            }
        });

        listview.setAdapter(mAdapter);
        // Only a left swipe opens the menu.
        listview.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

    }

    /**
     * Converts density-independent pixels to raw pixels using the display density, truncating the
     * result. For example, 90 dp at density 2.0 gives 180 px, and at density 1.5 gives 135 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                        .getDisplayMetrics());
    }

    /**
     * 检测此时刻机构关联状态
     */
    private void check_RelevanOrgan() {
        // The stored route decides which request is replayed. Each branch clears the other route's
        // indicators and writes the same mode back. A value other than "0", "1" or "2" does
        // nothing.
        String which_organ = RelevanceSPUtils.getString(mContext, "which_organ");
        //先判断应该关联的机构,0表示关联地理位置的机构,1表示关联ip的机构,2表示关联列表中的机构
        if (which_organ.equals("0")) {
            // Location mode hides the IP result so only the location indicator can show as
            // selected.
            ip_name.setText("");
            bt_ip_check.setSelected(false);
            RelevanceSPUtils.putString(mContext, "which_organ", "0");
            //然后判断GPS是否打开
            boolean gpsOPen = CommonUtil.isGPSOPen(DicApplication.getInstance());
            // GPS state is read through the application instance, not the activity context.
            if (gpsOPen) {
                //开了就上传联网
                location_relevance();
            } else {
                // When GPS is off, the dialog's button opens system location settings. The
                // association is attempted only when that screen returns to onActivityResult, not
                // here.
                CommonDialogUtil.showCommonDialog(mContext, "请打开位置服务,定位更准确.", new CommonDialogUtil.CommonDialogListener() {
                    @Override
                    public void click(View view) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, GPS_REQUEST_CODE);
                    }
                });
            }
        } else if (which_organ.equals("1")) {
            // IP mode resets the location indicator to the unknown-organisation text before the IP
            // request starts.
            bt_location_check.setSelected(false);
            location_name.setText("未知机构");
            RelevanceSPUtils.putString(mContext, "which_organ", "1");
            // The IP request takes no arguments. A true result selects the IP button, while a
            // false result, bad JSON or failure deselects it and shows the failure text.
            OrganRelevanceRequestUtil.startRelevance_ip(new OkHttpUtil.MyOkHttpCallBack() {
                @Override
                public void onSucc(String result) {
                    LogSuperUtil.i("Tag", "ip关联" + result);
                    try {
                        JSONObject jo = new JSONObject(result);
                        // Without a "result" key the IP indicator keeps its current state.
                        if (jo.has("result")) {
                            boolean relevanceResult = jo.getBoolean("result");
                            if (relevanceResult) {
                                bt_ip_check.setSelected(true);
                                ip_name.setText("关联成功");
                            } else {
                                ip_name.setText("关联失败");
                                bt_ip_check.setSelected(false);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ip_name.setText("关联失败");
                        bt_ip_check.setSelected(false);
                    }
                }

                @Override
                public void onFail(String result) {
                    LogSuperUtil.i("Tag", "ip关联" + result);
                    ip_name.setText("关联失败");
                    bt_ip_check.setSelected(false);
                }
            });

        } else if (which_organ.equals("2")) {
            //关联的机构没找到前，清空关联
            bt_location_check.setSelected(false);
            // List mode clears both top indicators first, because the list row takes their place
            // as the active route.
            bt_ip_check.setSelected(false);
            location_name.setText("未知机构");
            ip_name.setText("");

            RelevanceSPUtils.putString(mContext, "which_organ", "2");
            //然后再去数据库里面找哪个机构是最后勾选的机构,然后拼接数据联网
            OrganDBDao dao = new OrganDBDao(mContext);
            // The replay runs only when exactly one record is flagged as last checked. Zero or
            // several flagged records leave the list unrequested.
            ArrayList<OrganBean> arrayList = dao.queryLastCheck();
            if (arrayList.size() == 1) {
                OrganBean bean = arrayList.get(0);
                LogSuperUtil.i("Tag", "机构" + bean.account);
                //然后联网刷新UI
                dao = new OrganDBDao(mContext);
                // The list is refilled in place from the database so the index found below matches
                // what the adapter shows.
                listData.clear();
                listData.addAll(dao.queryAll());

                // Rows are matched on time, the same key used by updateLastChecked and
                // deleteLocalWithTime. The loop does not stop early, so every row with an equal
                // time sends a request.
                for (int i = 0; i < listData.size(); i++) {
                    if (bean.time.equals(listData.get(i).time)) {
                        // j is copied into a final local so the callbacks can mark the matched row
                        // after the loop has moved on.
                        final int j = i;
                        // Credentials come from the DAO's last-checked record, not from the
                        // refreshed list row. The flag handling matches the item-click path, but
                        // no tip is shown on a false result.
                        OrganRelevanceRequestUtil.startRelevance(bean.orgname, bean.orgpwd, new OkHttpUtil.MyOkHttpCallBack() {
                            @Override
                            public void onSucc(String result) {
                                LogSuperUtil.i("Tag", "关联机构" + result);
                                try {
                                    JSONObject jo = new JSONObject(result);
                                    if (jo.has("result")) {
                                        boolean relevanceResult = jo.getBoolean("result");
                                        if (relevanceResult) {
                                            for (OrganBean bean : listData) {
                                                bean.isChecked = "0";
                                                bean.isRelevance = "0";
                                            }
                                            listData.get(j).isChecked = "1";
                                            mAdapter.notifyDataSetChanged();
                                        } else {
                                            for (OrganBean bean : listData) {
                                                bean.isChecked = "0";
                                                bean.isRelevance = "0";
                                            }
                                            listData.get(j).isRelevance = "1";
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    for (OrganBean bean : listData) {
                                        bean.isChecked = "0";
                                        bean.isRelevance = "0";
                                    }
                                    listData.get(j).isRelevance = "1";
                                    mAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onFail(String result) {
                                LogSuperUtil.i("Tag", "关联机构" + result);
                                for (OrganBean bean : listData) {
                                    bean.isChecked = "0";
                                    bean.isRelevance = "0";
                                }
                                listData.get(j).isRelevance = "1";
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                }
            }
        }
    }

    @Override
    protected void initListener() {
        // Back and add-relation go through onClick; the location and IP rows are registered
        // further down.
        iv_back.setOnClickListener(this);
        tv_add_relate.setOnClickListener(this);
        // Turning the switch on starts location, replays the stored route and shows the content.
        // Turning it off stops location and hides the content without changing the stored route.
        tb_organ.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //再次打开机构总开关后，要启动定位
                    MainActivity.startLocationService();
                    check_RelevanOrgan();
                    ll_organ_content.setVisibility(View.VISIBLE);
                } else {
                    //关闭地理联网机构后，应该要关闭定位
                    MainActivity.stopLocationService();
                    ll_organ_content.setVisibility(View.GONE);
                }
                // The switch state is saved in both branches, so initData restores it next time.
                RelevanceSPUtils.putOrganBoolean(mContext, "relevance_open", isChecked);
            }
        });
        ll_location.setOnClickListener(this);
        ll_ip.setOnClickListener(this);

    }

    /**
     * Handles back, tapping the location row, tapping the IP row and adding a new organisation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The sticky event stays posted after this activity finishes, so a subscriber that
                // registers later still receives it. The back key in onKeyDown does the same.
                EventBus.getDefault().postSticky(new OrganBackEvent(true));
                // Result code 1 is returned both here and from the back key.
                setResult(1);
                finish();
                break;
            case R.id.ll_location:
                // Choosing location clears the IP indicator and reloads the list from the
                // database, which drops any in-memory isChecked or isRelevance marks.
                ip_name.setText("");
                bt_ip_check.setSelected(false);
                //刷新UI
                OrganDBDao dao = new OrganDBDao(mContext);
                listData.clear();
                listData.addAll(dao.queryAll());
                mAdapter.notifyDataSetChanged();
                //然后联网刷新UI
                RelevanceSPUtils.putString(mContext, "which_organ", "0");
                //用当前经纬度关联
                String lat_then = "" + DicApplication.mLatitude;
                // Coordinates are read from DicApplication at tap time and turned into strings by
                // concatenation, so whatever values are current are sent as text.
                String lon_then = "" + DicApplication.mLongitude;

                // Unlike location_relevance, this path does not start location first, and it shows
                // a dialog on success and a TipManager tip on a false result.
                OrganRelevanceRequestUtil.startRelevance_LL(lat_then, lon_then, new OkHttpUtil.MyOkHttpCallBack() {
                    @Override
                    public void onSucc(String result) {
                        LogSuperUtil.i("Tag", "经纬度关联" + result);
                        try {
                            JSONObject jo = new JSONObject(result);
                            if (jo.has("result")) {
                                boolean relevanceResult = jo.getBoolean("result");
                                if (relevanceResult) {
                                    // If the reply has no "unitname", the button is still selected
                                    // but the label keeps its previous text.
                                    if (jo.has("unitname")) {
                                        String unitname = jo.getString("unitname");
                                        location_name.setText(unitname);
                                    }
                                    bt_location_check.setSelected(true);
                                    // The dialog listener is empty, so tapping its button runs no
                                    // extra action.
                                    CommonDialogUtil.showCommonDialog(mContext, "关联成功", new CommonDialogUtil.CommonDialogListener() {
                                        @Override
                                        public void click(View view) {

                                        }
                                    });
                                } else {
                                    location_name.setText("未知机构");
                                    bt_location_check.setSelected(false);
                                    // As with list entries, only a false result passes the
                                    // response to TipManager; parse errors and failures just reset
                                    // the indicator.
                                    TipManager.getInstance().show(mContext, new JSONTokener(result));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            location_name.setText("未知机构");
                            bt_location_check.setSelected(false);
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        LogSuperUtil.i("Tag", "经纬度关联" + result);
                        location_name.setText("未知机构");
                        bt_location_check.setSelected(false);
                    }
                });
                break;
            case R.id.ll_ip:
                // Choosing IP clears the location indicator and reloads the list from the
                // database, which removes any row marks.
                bt_location_check.setSelected(false);
                location_name.setText("未知机构");
                //刷新UI
                OrganDBDao dao1 = new OrganDBDao(mContext);
                listData.clear();
                listData.addAll(dao1.queryAll());
                mAdapter.notifyDataSetChanged();
                //然后联网刷新UI
                RelevanceSPUtils.putString(mContext, "which_organ", "1");
                // Same request as the IP branch of check_RelevanOrgan, plus a success dialog and a
                // tip on a false result.
                OrganRelevanceRequestUtil.startRelevance_ip(new OkHttpUtil.MyOkHttpCallBack() {
                    @Override
                    public void onSucc(String result) {
                        LogSuperUtil.i("Tag", "ip关联" + result);
                        try {
                            JSONObject jo = new JSONObject(result);
                            if (jo.has("result")) {
                                boolean relevanceResult = jo.getBoolean("result");
                                if (relevanceResult) {
                                    bt_ip_check.setSelected(true);
                                    ip_name.setText("关联成功");
                                    CommonDialogUtil.showCommonDialog(mContext, "关联成功", new CommonDialogUtil.CommonDialogListener() {
                                        @Override
                                        public void click(View view) {

                                        }
                                    });
                                } else {
                                    ip_name.setText("关联失败");
                                    bt_ip_check.setSelected(false);
                                    TipManager.getInstance().show(mContext, new JSONTokener(result));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ip_name.setText("关联失败");
                            bt_ip_check.setSelected(false);
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        LogSuperUtil.i("Tag", "ip关联" + result);
                        ip_name.setText("关联失败");
                        bt_ip_check.setSelected(false);
                    }
                });
                break;
            case R.id.tv_add_relate:
                //添加关联的点击事件
                Intent intent = new Intent();
                intent.setClass(this, OrganAddActivity.class);
                // Request code 0 is shared with the edit path; onActivityResult tells the two
                // apart only by result code (RESULT_OK to add, 5 to edit).
                startActivityForResult(intent, 0);
                break;
        }
    }

    /**
     * Result codes drive list edits: RESULT_OK prepends a new bean, 5 replaces the bean at the
     * returned position. Independently, the GPS request code triggers location association
     * whatever result the settings screen returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The added or edited bean arrives as a Serializable under "organ_data"; the list is
        // updated only when the extras bundle exists.
        if (resultCode == RESULT_OK) {
            LogSuperUtil.i("Tag", "list数目=" + listData.size());
            //获取Bundle
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                OrganBean bean = (OrganBean) bundle.getSerializable("organ_data");
                LogSuperUtil.i("Tag", "name" + bean.account);
                // New entries go to index 0, so they appear at the top without reloading from the
                // database.
                listData.add(0, bean);
                mAdapter.notifyDataSetChanged();
            }
        }
        if (resultCode == 5) {
            LogSuperUtil.i("Tag", "list数目=" + listData.size());
            //获取Bundle
            Bundle bundle = data.getExtras();
            // pos defaults to 0 when the reply carries no "pos" extra, so a missing value
            // overwrites the first row.
            int pos = data.getIntExtra("pos", 0);
            if (bundle != null) {
                OrganBean bean = (OrganBean) bundle.getSerializable("organ_data");
                LogSuperUtil.i("Tag", "name" + bean.account);
                listData.set(pos, bean);
                mAdapter.notifyDataSetChanged();
            }
        }

        // This check is separate from the result-code checks, so returning from location settings
        // always retries, even when GPS is still off.
        if (requestCode == GPS_REQUEST_CODE) {
            location_relevance();
        }
    }

    /**
     * 开启位置服务联网
     */
    private void location_relevance() {
        // Starts location before reading coordinates, then sends whatever latitude and longitude
        // DicApplication holds at that moment.
        MainActivity.startLocationService();
        String lat_then = "" + DicApplication.mLatitude;
        String lon_then = "" + DicApplication.mLongitude;
        // Silent version of the location-row request: no dialog and no tip. Success selects the
        // button and may set the unit name; any other outcome shows the unknown-organisation text.
        OrganRelevanceRequestUtil.startRelevance_LL(lat_then, lon_then, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                LogSuperUtil.i("Tag", "经纬度关联" + result);
                try {
                    JSONObject jo = new JSONObject(result);
                    if (jo.has("result")) {
                        boolean relevanceResult = jo.getBoolean("result");
                        if (relevanceResult) {
                            // A successful reply without "unitname" selects the button but keeps
                            // the previous label.
                            if (jo.has("unitname")) {
                                String unitname = jo.getString("unitname");
                                location_name.setText(unitname);
                            }
                            bt_location_check.setSelected(true);
                        } else {
                            location_name.setText("未知机构");
                            bt_location_check.setSelected(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    location_name.setText("未知机构");
                    bt_location_check.setSelected(false);
                }
            }

            @Override
            public void onFail(String result) {
                LogSuperUtil.i("Tag", "经纬度关联" + result);
                location_name.setText("未知机构");
                bt_location_check.setSelected(false);
            }
        });
    }

    /**
     * The hardware back key posts the same sticky event and result as the back icon, so both exits
     * behave the same.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().postSticky(new OrganBackEvent(true));
            setResult(1);
            finish();
            // Returning true consumes the key, so the default back handling does not also run.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
