/*
 * Settings screen whose switches mirror boolean preferences. initData first shows the computed
 * cache size. For each ToggleButton it reads the switch's key from SettingSPUtils, sets the
 * checked state, and only then attaches a listener that writes every change back under the same
 * key. The location icon instead reflects the device's GPS state: tapping it opens the system
 * location settings, and onActivityResult re-reads the GPS state and starts MainActivity's
 * location service when GPS is on. The back, help and clear-cache rows go through the shared
 * onClick, which dispatches on view id.
 */
package com.drarorel.android.mobiledictionary.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.BaseActivity;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.util.CleanCacheUtil;
import com.drarorel.android.mobiledictionary.util.CommonDialogUtil;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.SettingSPUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener{

    private Dialog dialog;
    private ToggleButton tbn_message;            //推送通知
    /**
     * An ImageView rather than a toggle: its background is set only from the real GPS state, never
     * from the tap itself.
     */
    private ImageView iv_location;             //位置信息
    private ToggleButton tbn_clear_persondata;   //退出时清除个人信息
    private ToggleButton tbn_keeplight;
    private ToggleButton tbn_wifi;               //Wifi 提醒
    private ToggleButton tbn_updata;             //更新提醒
    private RelativeLayout rl_clearcache;        //清除缓存
    private RelativeLayout rl_hands;
    private TextView tv_cache;
    private ImageView iv_back;
    /**
     * Request code that lets onActivityResult recognise the return from the system location
     * settings screen.
     */
    private int GPS_REQUEST_CODE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setDefaultInit();
    }
    @Override
    protected void initView() {
        rl_hands = (RelativeLayout) findViewById(R.id.rl_hands);
        rl_clearcache = (RelativeLayout) findViewById(R.id.rl_clearcache);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tbn_message = (ToggleButton) findViewById(R.id.tbn_message);
        iv_location = (ImageView) findViewById(R.id.iv_location);
        tbn_clear_persondata = (ToggleButton) findViewById(R.id.tbn_clear_persondata);
        tbn_keeplight = (ToggleButton) findViewById(R.id.tbn_keeplight);
        tbn_wifi = (ToggleButton) findViewById(R.id.tbn_wifi);
        tbn_updata = (ToggleButton) findViewById(R.id.tbn_updata);
        tv_cache = (TextView) findViewById(R.id.tv_cache);
    }
    @Override
    protected void initData() {
        // If the size cannot be computed, the stack trace is printed and tv_cache keeps its layout
        // text.
        try {
            String totalCacheSize = CleanCacheUtil.getTotalCacheSize(mContext);
            tv_cache.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean setting_message = SettingSPUtils.getBoolean(mContext, "setting_message");
        // The state is set before the listener is attached, so restoring the saved value does not
        // write it back again; the remaining switches below follow the same order.
        tbn_message.setChecked(setting_message);
        tbn_message.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingSPUtils.putBoolean(mContext,"setting_message",isChecked);
            }
        });
       // GPS state is read from the application instance, not from a stored preference.
       if (CommonUtil.isGPSOPen(DicApplication.getInstance())) {
           iv_location.setBackgroundResource(R.drawable.toggle_open);
       } else {
           iv_location.setBackgroundResource(R.drawable.toggle_close);
       }
       iv_location.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
               startActivityForResult(intent, GPS_REQUEST_CODE);
           }
       });
        boolean setting_selete = SettingSPUtils.getBoolean(mContext, "setting_selete");
        tbn_clear_persondata.setChecked(setting_selete);
        tbn_clear_persondata.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingSPUtils.putBoolean(mContext,"setting_selete",isChecked);
            }
        });
        // Stored under the key setting_keeplite; both the read and the write use this spelling, so
        // any other code reading the setting must use it too.
        boolean setting_keeplight = SettingSPUtils.getBoolean(mContext, "setting_keeplite");
        tbn_keeplight.setChecked(setting_keeplight);
        tbn_keeplight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingSPUtils.putBoolean(mContext,"setting_keeplite",isChecked);
            }
        });
        boolean setting_wifi = SettingSPUtils.getBoolean(mContext, "setting_wifi");
        tbn_wifi.setChecked(setting_wifi);
        tbn_wifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingSPUtils.putBoolean(mContext,"setting_wifi",isChecked);
            }
        });
        boolean setting_updata = SettingSPUtils.getBoolean(mContext, "setting_updata");
        tbn_updata.setChecked(setting_updata);
        tbn_updata.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingSPUtils.putBoolean(mContext,"setting_updata",isChecked);
            }
        });
    }
    @Override
    protected void initListener() {
        // All three views share this activity's onClick, which tells them apart by id.
        rl_hands.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        rl_clearcache.setOnClickListener(this);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored. On this one the icon is refreshed in both branches,
        // because the user may have switched GPS either way in the system screen.
        if (requestCode == GPS_REQUEST_CODE) {
            boolean gpsOPen = CommonUtil.isGPSOPen(DicApplication.getInstance());
            if (gpsOPen) {
                iv_location.setBackgroundResource(R.drawable.toggle_open);
                // The location service is started only when GPS is on after returning.
                MainActivity.startLocationService();
            } else {
                iv_location.setBackgroundResource(R.drawable.toggle_close);
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_hands:
                toActivity(HandsActivity.class);
                break;
            case R.id.rl_clearcache:
                // The cache is cleared only when the dialog's confirm callback fires; the label is
                // then reset to 0KB rather than recomputed.
                CommonDialogUtil.showClearDialog(mContext, "是否清除全部缓存", new CommonDialogUtil.CommonDialogListener() {
                    @Override
                    public void click(View view) {
                        CleanCacheUtil.clearAllCache(mContext);
                        tv_cache.setText("0KB");
                    }
                });
                break;
        }
    }
}
