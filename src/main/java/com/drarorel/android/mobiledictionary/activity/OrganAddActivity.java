/*
 * Adds or edits an organization entry kept in the local database through OrganDBDao. When started
 * with an "organ" extra, initData fills the three fields from it. Saving then deletes the old row
 * by its time value, inserts the edited bean, and returns result code 5 with the bean and the
 * "pos" index. Without that extra, saving only inserts and returns RESULT_OK with the bean. In
 * both cases the new bean gets the current time and "0" for its three flags.
 */
package com.drarorel.android.mobiledictionary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.BaseActivity;
import com.drarorel.android.mobiledictionary.bean.OrganBean;
import com.drarorel.android.mobiledictionary.db.OrganDBDao;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.DateUtil;

/**
 * 添加机构
 */
public class OrganAddActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private EditText add_organ_account;
    private EditText add_organ_name;
    private EditText add_organ_password;
    private TextView add_organ_ok;
    /**
     * Null means the screen is in add mode; non-null means it is editing this entry.
     */
    OrganBean organBean;
    /**
     * List index sent back to the caller only in edit mode; it is 0 when the intent carries no
     * "pos".
     */
    int pos;

    @Override
    protected void initData() {
        // This writes into the edit fields, so initView must already have bound them.
        Intent i = getIntent();
        organBean = (OrganBean) i.getSerializableExtra("organ");
        pos = i.getIntExtra("pos", 0);    //默认为0
        if (organBean != null) {
            String account = organBean.account;
            String orgname = organBean.orgname;
            String orgpwd = organBean.orgpwd;
            add_organ_account.setText(account);
            add_organ_name.setText(orgname);
            add_organ_password.setText(orgpwd);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addorgan);
        setDefaultInit();
    }

    @Override
    protected void initView() {

        iv_back = (ImageView) findViewById(R.id.iv_back);
        add_organ_account = (EditText) findViewById(R.id.add_organ_account);
        add_organ_name = (EditText) findViewById(R.id.add_organ_name);
        add_organ_password = (EditText) findViewById(R.id.add_organ_password);
        add_organ_ok = (TextView) findViewById(R.id.add_organ_ok);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        add_organ_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.add_organ_ok:
                // All three fields must be non-empty, checked in the order account, name,
                // password. The first empty one shows a toast and returns without saving.
                if (TextUtils.isEmpty(add_organ_account.getText().toString())) {
                    CommonUtil.show(this, "机构名称为空");
                    return;
                }
                if (TextUtils.isEmpty(add_organ_name.getText().toString())) {
                    CommonUtil.show(this, "机构帐号为空");
                    return;
                }
                if (TextUtils.isEmpty(add_organ_password.getText().toString())) {
                    CommonUtil.show(this, "机构密码为空");
                    return;
                }
                OrganBean b = new OrganBean();
                String account = add_organ_account.getText().toString();
                String name = add_organ_name.getText().toString();
                String password = add_organ_password.getText().toString();
                // This time value is what a later edit passes to deleteLocalWithTime to remove
                // this row.
                String currTime = DateUtil.getCurrDayAsFormat1();

                b.account = account;
                b.orgname = name;
                b.orgpwd = password;
                // The flags are reset to "0" in edit mode too, so an edited entry does not keep
                // its earlier checked or relevance values.
                b.isChecked = "0";
                b.lastChecked = "0";
                b.isRelevance = "0";
                b.time = currTime;

				if (organBean != null) {	//如果传过来的值不为空，说明是进行修改操作，修改完了要把之前的数据删掉
					OrganDBDao dao = new OrganDBDao(mContext);
					// Deleting the old row and then inserting replaces the entry. The replacement
					// has a fresh time, so the next edit finds it by that new value.
					dao.deleteLocalWithTime(organBean.time);
					dao.addOrganContentBean(b);

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("organ_data",b);
					bundle.putInt("pos",pos);
					intent.putExtras(bundle);
					// Code 5, rather than RESULT_OK, tells the caller this was an edit. The caller
					// gets back the pos it passed in, together with the edited bean.
					setResult(5,intent);
				}
                else {
				OrganDBDao dao = new OrganDBDao(mContext);
				dao.addOrganContentBean(b);

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("organ_data",b);
				intent.putExtras(bundle);
				setResult(Activity.RESULT_OK,intent);
			}
                // setResult has already run on both paths, so finishing here delivers the bean to
                // the caller.
                finish();
                break;
        }
    }
}
