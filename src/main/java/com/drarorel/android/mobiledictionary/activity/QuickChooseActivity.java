/*
 * Lets the user pick a major from a cascading menu that MenuDataManager builds from the
 * "majorString" intent extra. The top level fills the first pager page, and a top-level click
 * fills the second. Deeper clicks append a third and a fourth page and scroll to the last one
 * after 300 ms. Picking an item without children returns it to the caller through setResult and
 * finishes. A row whose dict_c is "Y" is instead posted as a sticky MajorSelectEvent. A "custom
 * major" prompt is shown or hidden both from a server count and from a stored preference.
 */
package com.drarorel.android.mobiledictionary.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.adapter.MenuDialogAdapter;
import com.drarorel.android.mobiledictionary.adapter.MyTestPagerAdapter;
import com.drarorel.android.mobiledictionary.bean.MenuData;
import com.drarorel.android.mobiledictionary.dataRequest.CommonRequestUtil;
import com.drarorel.android.mobiledictionary.event.MajorSelectEvent;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.MenuDataManager;
import com.drarorel.android.mobiledictionary.util.SPUtil;
import com.drarorel.android.mobiledictionary.view.MyTestViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The MenuDialogAdapters report row clicks back through click(View), because this activity is
 * passed to each of them as the Callback.
 */
public class QuickChooseActivity extends Activity implements
		MenuDialogAdapter.Callback {

	/**
	 * Values of Message.what that handler_data switches on.
	 */
	private static final int SUCCESS = 0;
	private static final int FAILURE = 1;

	/**
	 * Pager pages: view1 and view2 from the start, with view3 and view4 appended or removed as the
	 * menu opens deeper levels. The code calls notifyDataSetChanged or sets a new adapter after
	 * changing it.
	 */
	private List<View> views = new ArrayList<View>();
	private View view1, view2, view3, view4;

	private MyTestViewPager mViewPager;

	private ListView mListView1, mListView2, mListView3, mListView4;
	private MenuDialogAdapter mListView1Adapter, mListView2Adapter,
			mListView3Adapter, mListView4Adapter;
	/**
	 * True after a level-1 click has opened its children. A second click on the same level-1 row
	 * then resets the menu instead.
	 */
	private boolean classOneClick = false;
	/**
	 * Left null when the intent has no "majorString" extra.
	 */
	public MenuDataManager menuDataManager;
	private MenuData resultDate;
	private Context mContext;
	private String majorList;
	private ImageView back;
	private TextView title;
	private TextView majorCustom;
	private String filePath;
	private String customMajor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_choose_test);
		mContext = this;
		filePath = SPUtil.getInstance().getString("majorDataFilePath");

		majorList = getIntent().getStringExtra("majorString");
		if (majorList != null) {
			menuDataManager = new MenuDataManager(majorList);
		}
		// Looked up before initViews, because initViews attaches its click listener.
		majorCustom = ((TextView) findViewById(R.id.major_custom_tv));
		initViews();

		// Runs after the views exist, because handler_data changes majorCustom's visibility.
		getUserMajorData();
	}

	private void getUserMajorData() {
		CommonRequestUtil.getMajorCustomAll(new OkHttpUtil.MyOkHttpCallBack() {

			@Override
			public void onSucc(String successStr) {
				// Only bodies that contain the text "true" reach the handler. Any other body is
				// only logged.
				if (successStr.contains("true")) {
					// Going through handler_data moves the UI work onto the main thread, where the
					// handler was created as part of the activity.
					Message message = handler_data.obtainMessage();
					message.what = SUCCESS;
					message.obj = successStr;
					handler_data.sendMessage(message);
					LogSuperUtil.i("Tag", "专业定制获取成功 = " + successStr);
				} else {
					LogSuperUtil.i("Tag", successStr);
				}
			}

			@Override
			public void onFail(String failStr) {
				Message message = handler_data.obtainMessage();
				message.what = FAILURE;
				message.obj = failStr;
				handler_data.sendMessage(message);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler_data = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				String successStr = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(successStr);
					if (jsonObject.has("result")) {
						boolean result = jsonObject.getBoolean("result");
						if (result) {
							int count = jsonObject.getInt("count");
							if (count == 0) {
								majorCustom.setVisibility(View.VISIBLE);
							} else {
								majorCustom.setVisibility(View.GONE);
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case FAILURE:
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 检测是否定制了个人专业
	 */
	private void checkMajorCustom() {
		// Both this method and handler_data set majorCustom's visibility, so whichever runs later
		// decides it. An empty stored value shows the prompt.
		customMajor = SPUtil.getInstance().getString("majorCustom");
		LogSuperUtil.i("Tag", "定制学科 = " + customMajor);
		if (customMajor.isEmpty()) {
			majorCustom.setVisibility(View.VISIBLE);
		} else {
			majorCustom.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so coming back from MajorCustomActivity updates the prompt from
		// the stored value.
		checkMajorCustom();

	}

	@SuppressLint("InflateParams")
	private void initViews() {

		mViewPager = (MyTestViewPager) findViewById(R.id.viewpager);
		back = (ImageView) findViewById(R.id.back_view_back_title);
		title = (TextView) findViewById(R.id.title_view_back_title);
		title.setText("专业快选");

		LayoutInflater inflater = LayoutInflater.from(this);
		// All four pages come from the same layout, and each inflated copy has its own ListView
		// with the id listview.
		view1 = inflater.inflate(R.layout.pager_number, null);
		view2 = inflater.inflate(R.layout.pager_number, null);
		view3 = inflater.inflate(R.layout.pager_number, null);
		view4 = inflater.inflate(R.layout.pager_number, null);
		mListView1 = (ListView) view1.findViewById(R.id.listview);
		mListView2 = (ListView) view2.findViewById(R.id.listview);
		mListView3 = (ListView) view3.findViewById(R.id.listview);
		mListView4 = (ListView) view4.findViewById(R.id.listview);
		initQuickChoose();// 数据适配
		// Only the first two pages go into the pager at first. click adds view3 and view4 when a
		// level has children.
		views.add(view1);
		views.add(view2);
		mViewPager.setAdapter(new MyTestPagerAdapter(views));
		// All four lists use the same rule. A row whose dict_c is "Y" is posted as a sticky
		// MajorSelectEvent carrying its name, so a subscriber that registers later still receives
		// it, and then the screen closes. Other rows do nothing here.
		mListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
									final View view, final int position, long id) {
				MenuData menuData = (MenuData) parent.getItemAtPosition(position);
				if (menuData.dict_c.equals("Y")) {
					EventBus.getDefault().postSticky(new MajorSelectEvent(menuData.name));
					finish();
				}
			}
		});
		mListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				MenuData menuData = (MenuData) parent.getItemAtPosition(position);
				if (menuData.dict_c.equals("Y")) {
					EventBus.getDefault().postSticky(new MajorSelectEvent(menuData.name));
					finish();
				}
			}
		});
		mListView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				MenuData menuData = (MenuData) parent.getItemAtPosition(position);
				if (menuData.dict_c.equals("Y")) {
					EventBus.getDefault().postSticky(new MajorSelectEvent(menuData.name));
					finish();
				}
			}
		});
		mListView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				MenuData menuData = (MenuData) parent.getItemAtPosition(position);
				if (menuData.dict_c.equals("Y")) {
					EventBus.getDefault().postSticky(new MajorSelectEvent(menuData.name));
					finish();
				}
			}
		});
		majorCustom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(QuickChooseActivity.this, MajorCustomActivity.class);
				startActivity(intent);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/*
	 * 适配QuickChoose的数据
	 */
	private void initQuickChoose() {
		// Id 0 asks MenuDataManager for the top level.
		List<MenuData> list = menuDataManager.getTripleColumnData(0);
		// The level number 1 given here, like 2, 3 and 4 for the other adapters, matches the case
		// values in click.
		mListView1Adapter = new MenuDialogAdapter(this, list, this, 1,
				menuDataManager);
		mListView1Adapter.setSelectedBackgroundResource(R.drawable.select_white);
		mListView1Adapter.setHasDivider(false);
		mListView1Adapter.setNormalBackgroundResource(R.color.menudialog_bg_gray);
		mListView1.setAdapter(mListView1Adapter);
	}

	/**
	 * Hands the chosen item back under the "menu" extra and closes the screen. Every branch of
	 * click that ends the selection goes through here.
	 */
	private void setResultDate(MenuData menu) {
		Intent intent = new Intent();
		intent.putExtra("menu", menu);
		setResult(0, intent);
		finish();
	}

	@Override
	public void click(View v) {
		// The R.id.search_selected_page tag gives the menu level, 1 to 4. The plain tag gives the
		// row index inside that level's adapter.
		int selectedPage = (Integer) v.getTag(R.id.search_selected_page);
		switch (selectedPage) {
		case 1:
			// A level-1 click fills level 2 with the clicked item's children. A second click on the
			// same item rebuilds level 1 and empties level 2, then the cycle repeats.
			if (!classOneClick || mListView1Adapter.getSelectedPos() != (Integer) v.getTag()) {
				// Example with classOneClick false: clicking row 2 opens its children and sets the
				// flag. Clicking row 2 again sees selectedPos 2 with the flag set and resets the
				// menu. Clicking row 4 instead sees 2 != 4 and opens row 4.
				List<MenuData> list;
				if (mListView1Adapter != null) {
					mListView1Adapter.setSelectedPos((Integer) v.getTag());
				}
				if (mListView2Adapter != null) {
					// The level-2 highlight is cleared because level 2 is about to show another
					// row's children.
					mListView2Adapter.setSelectedPos(-1);
				}
				// view3 and view4 are always removed together here, so a new level-1 choice drops
				// both deeper pages.
				if (views.contains(view3)) {
					views.remove(view3);
					views.remove(view4);
					mViewPager.getAdapter().notifyDataSetChanged();
				}
				MenuDialogAdapter adapter1 = mListView1Adapter;
				MenuData item = (MenuData) adapter1.getItem((Integer) v.getTag());
				// A level-1 item with id 0 has no children. Level 2 is emptied and the item is
				// returned at once, which ends the activity.
				if (item.id == 0) {
					if (mListView2Adapter != null) {
						mListView2Adapter.setData(new ArrayList<MenuData>());
						mListView2Adapter.notifyDataSetChanged();
					}
					setResultDate(item);

				} else {
					list = menuDataManager.getTripleColumnData(item.id);
					// The level-2 adapter is created on the first use and later only has its data
					// swapped.
					if (mListView2Adapter == null) {
						mListView2Adapter = new MenuDialogAdapter(mContext,
								list, this, 2, menuDataManager);
						mListView2Adapter.setNormalBackgroundResource(R.color.white);
						mListView2.setAdapter(mListView2Adapter);
					} else {
						mListView2Adapter.setData(list);
						mListView2Adapter.notifyDataSetChanged();
					}
				}
				classOneClick = true;
			} else {
				List<MenuData> menuData;
				if (views.contains(view3)) {
					views.remove(view3);
					views.remove(view4);
					mViewPager.getAdapter().notifyDataSetChanged();
				}
				// A new level-1 adapter from the top-level data drops the old selection.
				// Installing a fresh pager adapter makes the pager rebuild its pages from views,
				// which now holds only the first two.
				menuData = menuDataManager.getTripleColumnData(0);
				mListView1Adapter = new MenuDialogAdapter(this, menuData, this,
						1, menuDataManager);
				mListView1Adapter.setSelectedBackgroundResource(R.drawable.select_white);
				mListView1Adapter.setHasDivider(false);
				mListView1Adapter.setNormalBackgroundResource(R.color.menudialog_bg_gray);
				mListView1.setAdapter(mListView1Adapter);
				MenuDialogAdapter adapter = mListView1Adapter;
				MenuData item = (MenuData) adapter.getItem((Integer) v.getTag());
				if (mListView2Adapter != null) {
					mListView2Adapter.setData(new ArrayList<MenuData>());
					mListView2Adapter.notifyDataSetChanged();
				}
				mViewPager.setAdapter(new MyTestPagerAdapter(views));
				classOneClick = false;
			}
			break;
		case 2:
			if (mListView2Adapter != null) {
				mListView2Adapter.setSelectedPos((Integer) v.getTag());
				mListView2Adapter.setSelectedBackgroundResource(R.drawable.select_gray);
			}
			// This list and the adapter and item below are declared in the block shared by the
			// whole switch, so case 3 can assign and reuse list.
			List<MenuData> list;
			// Removing view3 and view4 drops any deeper pages that belonged to an earlier level-2
			// choice.
			if (views.contains(view3)) {
				views.remove(view3);
				views.remove(view4);
			}
			MenuDialogAdapter adapter = mListView2Adapter;
			MenuData item = (MenuData) adapter.getItem((Integer) v.getTag());
			list = menuDataManager.getTripleColumnData(item.id);
			// A null child list is treated as a leaf, so the item is returned and the activity
			// finishes.
			if (list == null) {
				setResultDate((MenuData) adapter.getItem((Integer) v.getTag()));
				mViewPager.getAdapter().notifyDataSetChanged();
				// 延时切换mViewPager页面
				mViewPager.postDelayed(new Runnable() {
					@Override
					public void run() {
						// views.size() is read when the runnable runs, so the pager goes to
						// whatever page is last at that moment.
						mViewPager.setCurrentItem(views.size() - 1);
					}
				}, 300);
			} else {
				if (mListView3Adapter == null) {
					mListView3Adapter = new MenuDialogAdapter(mContext, list,
							this, 3, menuDataManager);
					mListView3Adapter.setHasDivider(false);
					mListView3Adapter.setNormalBackgroundResource(R.color.menudialog_bg_gray);
					mListView3.setAdapter(mListView3Adapter);
				} else {
					mListView3Adapter.setData(list);
					mListView3Adapter.notifyDataSetChanged();
				}
				// With views holding view1 and view2, adding view3 makes the size 3, so the
				// delayed call selects page index 2.
				views.add(view3);
				mViewPager.getAdapter().notifyDataSetChanged();
				// 延时切换mViewPager页面
				mViewPager.postDelayed(new Runnable() {
					@Override
					public void run() {
						mViewPager.setCurrentItem(views.size() - 1);
					}
				}, 300);
			}
			break;
		case 3:
			if (mListView3Adapter != null) {
				mListView3Adapter.setSelectedPos((Integer) v.getTag());
				mListView3Adapter.setSelectedBackgroundResource(R.drawable.select_gray);
			}
			// Only view4 is dropped, because the level-3 page stays while a level-3 row is being
			// chosen.
			if (views.contains(view4)) {
				views.remove(view4);
			}
			MenuDialogAdapter mAdapter = mListView3Adapter;
			MenuData menu = (MenuData) mAdapter.getItem((Integer) v.getTag());
			// list is the variable declared in case 2 and is assigned here before use.
			list = menuDataManager.getTripleColumnData(menu.id);
			if (list == null) {
				setResultDate((MenuData) mAdapter.getItem((Integer) v.getTag()));
				mViewPager.getAdapter().notifyDataSetChanged();
				mViewPager.postDelayed(new Runnable() {
					@Override
					public void run() {
						mViewPager.setCurrentItem(views.size() - 1);
					}
				}, 300);
			} else {
				if (mListView4Adapter == null) {
					mListView4Adapter = new MenuDialogAdapter(mContext, list,
							this, 4, menuDataManager);
					mListView4Adapter.setHasDivider(false);// 不显示分割线
					mListView4Adapter.setNormalBackgroundResource(R.color.menudialog_bg_gray);
					mListView4.setAdapter(mListView4Adapter);
				} else {
					mListView4Adapter.setData(list);
					mListView4Adapter.notifyDataSetChanged();
				}
				// With view1, view2 and view3 in views, adding view4 makes the size 4, so the
				// delayed call selects page index 3.
				views.add(view4);
				mViewPager.getAdapter().notifyDataSetChanged();
				mViewPager.postDelayed(new Runnable() {
					@Override
					public void run() {
						mViewPager.setCurrentItem(views.size() - 1);
					}
				}, 300);
			}

			break;
		// Level 4 is the deepest level, so a click there always returns the item. mAdapter is the
		// variable declared in case 3.
		case 4:
			mAdapter = mListView4Adapter;
			setResultDate((MenuData) mAdapter.getItem((Integer) v.getTag()));
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// clearData is called on the class, not on menuDataManager, so it acts on class-level
		// state.
		MenuDataManager.clearData();
	}

}
