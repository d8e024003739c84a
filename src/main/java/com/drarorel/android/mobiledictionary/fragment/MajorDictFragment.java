/*
 * Shows dictionary search results for a keyword as a list, with a sort popup, a usage-label filter
 * popup and a major filter picked in another activity. Sticky EventBus events deliver the keyword
 * and the major choice, and each one triggers getCurrentData. That method builds a filter string
 * and an ordering string, sends them through HomeODataUtil, and parses the rows of the latest
 * response into poolDatas. getPoolEntryData then turns each raw row into a display item in
 * poolListDatas, the list the adapter reads, and the adapter is notified once all rows are done.
 * Tapping an item opens its source detail and records the keyword in query history: on the server
 * when the user is logged in, or in the local table otherwise.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.activity.PoolMajorChoose;
import com.drarorel.android.mobiledictionary.activity.SourceDetailActivity;
import com.drarorel.android.mobiledictionary.adapter.RmDictListAdapter;
import com.drarorel.android.mobiledictionary.adapter.SelectOneAdapter;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.bean.FKDMBean;
import com.drarorel.android.mobiledictionary.bean.PoolBean;
import com.drarorel.android.mobiledictionary.bean.PoolListBean;
import com.drarorel.android.mobiledictionary.bean.QueryHistoryBean;
import com.drarorel.android.mobiledictionary.dataRequest.DicHistoryRequestUtil;
import com.drarorel.android.mobiledictionary.event.GetKeyWord;
import com.drarorel.android.mobiledictionary.event.PoolMajorChooseEvent;
import com.drarorel.android.mobiledictionary.event.RefreshQueryHis;
import com.drarorel.android.mobiledictionary.odataResuest.BaseODataUtil;
import com.drarorel.android.mobiledictionary.odataResuest.HomeODataUtil;
import com.drarorel.android.mobiledictionary.odatabean.JournalListBean;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.LoginDataUtils;
import com.drarorel.android.mobiledictionary.util.NetUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

/**
 * The fragment is its own item click listener, so taps on result rows reach onItemClick.
 */
public class MajorDictFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
	/**
	 * Row last tapped; onItemClick sets it just before openDict reads its EntryId.
	 */
	private PoolListBean currentItem;

	private ListView poolListView;

	/**
	 * Built over poolListDatas, so changes to that list show only after notifyDataSetChanged.
	 */
	private RmDictListAdapter poolListAdapter;

	private Context mContext;

	private int currentPage = 1;

	private PopupWindow mPopWindow;

	private boolean currentTimeOrder = true;

	private boolean currentWordSize  = true;

	private boolean isRegister = false;

	private boolean hasType = false;

	private boolean hasMajor = false;

	/**
	 * The values 1, 2 and 3 match the literal cases in showPopwindow and getCurrentOrder, so
	 * renumbering one side breaks the match.
	 */
	private static int ALL_ORDER = 1;

	private static int TIME_ORDER = 2;

	private static int SIZE_ORDER = 3;

	/**
	 * Keyword from the latest GetKeyWord event; it stays null until one arrives, which
	 * getMajorChoose checks before reloading.
	 */
	private String keyWord;

	private Resources res;

	private Button select_one;

	private Button select_two;

	private Button order_button;

	private PopupWindow selectOneWindow;

	private PopupWindow selectTwoWindow;

	/**
	 * Holds ALL_ORDER, TIME_ORDER or SIZE_ORDER; getCurrentOrder turns it into currentOrderText.
	 */
	private int currentOrderType;

	private ProgressBar progress;

	private TextView noData;

	private RadioGroup radioGroup;

	private Drawable drawable;

	/**
	 * Display rows shown by the list, filled by getPoolEntryData with one item per element of
	 * poolDatas.
	 */
	private  ArrayList<PoolListBean> poolListDatas;;

	/**
	 * Scratch copy of the local history table, refilled on each tap by a user who is not logged
	 * in.
	 */
	private ArrayList<QueryHistoryBean>list = new ArrayList<>();

	/**
	 * Raw rows parsed from the current response, in server order.
	 */
	private ArrayList<PoolBean> poolDatas;

	private String queryName = "";

	private String currentTypeFKDM = "";

	private String currentMajorWXDM = "";

	/**
	 * Ordering clause sent with the query; it is empty after a new keyword until a sort, label or
	 * major choice calls getCurrentOrder.
	 */
	private String currentOrderText = "";

	/**
	 * Index of the next poolDatas row to convert; it is reset to 0 before every reload so
	 * conversion starts at the first row.
	 */
	private int entryIndex = 0;

	/**
	 * Incremented for every request; a response whose number is not the latest is ignored.
	 */
	private int requestSeq = 0;

	private String currentMajorName = "";

	private String currentTypeName = "";

	private Intent intent;

	/**
	 * The isRegister flag pairs this unregister with the single register call in initView.
	 */
	public void onDestroy()
	{
		super.onDestroy();
		if (isRegister)
		{
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * Entries for the label popup: position 0 means no label filter, and any other entry supplies
	 * its NAME as the YT_LABEL value.
	 */
	private ArrayList<FKDMBean> majorUse =new ArrayList<>();

	/**
	 * An empty value means the query gets no YT_LABEL clause.
	 */
	private String selectOneText = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// mActivity comes from BaseFragment and must be set before initView, which inflates views
		// and reads resources through mContext.
		mContext = mActivity;
		initView();
	}

	@Override
	public View initView()
	{
		View view = View.inflate(mContext, R.layout.fragment_majordict, null);
		noData = (TextView) view.findViewById(R.id.no_data_tv);
		progress = (ProgressBar) view.findViewById(R.id.progressBar);
		order_button = (Button) view.findViewById(R.id.order_button);
		select_one = (Button) view.findViewById(R.id.select_one);
		select_two = (Button) view.findViewById(R.id.select_two);
		radioGroup = (RadioGroup) view.findViewById(R.id.pool_radio_group);
		res = mContext.getResources();
		poolListView = (ListView) view.findViewById(R.id.pool_list_view);
		poolDatas = new ArrayList<>();
		poolListDatas = new ArrayList<>();
		poolListAdapter = new RmDictListAdapter(mContext, poolListDatas);
		poolListView.setAdapter(poolListAdapter);
		poolListAdapter.notifyDataSetChanged();

		// Runs after the lists exist and noData is bound, because it clears the lists and hides
		// noData.
		initCurrent();

		majorUse.add(new FKDMBean("0","0","不限","0","0"));
		majorUse.add(new FKDMBean("0","0","翻译","0","0"));
		majorUse.add(new FKDMBean("0","0","释义","0","0"));
		if (majorUse.size()>3)
		{
			majorUse.subList(0,3);
		}

		// Registration comes last so that every view is bound first: sticky subscribers receive
		// the most recent GetKeyWord and PoolMajorChooseEvent during register, and their handlers
		// touch these views at once.
		if (!isRegister)
		{
			EventBus.getDefault().register(this);
			isRegister = true;
		}
		return view;
	}

	/**
	 * Resets the lists, cursor and ordering for a new keyword and queries it; with no network it
	 * hides the sort and filter buttons and shows the empty message instead.
	 */
	@Subscribe(sticky = true,threadMode = ThreadMode.MainThread)
	public void getEvent(GetKeyWord getKeyWord)
	{

		keyWord = getKeyWord.message;
		if(NetUtil.hasNetWork(mContext))
		{
			poolDatas.clear();
			if (majorUse.size() > 3)
			{
				majorUse.subList(0,3);
			}
			poolListDatas.clear();
			noData.setVisibility(View.GONE);
			entryIndex = 0;
			currentOrderType = ALL_ORDER;
			// The ordering text is cleared here, not derived from the order type, so the first
			// query for a new keyword goes out with an empty ordering string.
			currentOrderText = "";
			currentTimeOrder = true;
			currentWordSize = true;
			select_one.setVisibility(View.VISIBLE);
			select_two.setVisibility(View.VISIBLE);
			order_button.setVisibility(View.VISIBLE);
			getCurrentData(keyWord);
		}else{
			select_one.setVisibility(View.GONE);
			select_two.setVisibility(View.GONE);
			order_button.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);

		}

	}

	/**
	 * Stores the chosen major's code and name and reloads if a keyword is already known; with no
	 * keyword yet, hasMajor stays set and the next search applies the WXDM clause.
	 */
	@Subscribe(sticky = true,threadMode = ThreadMode.MainThread)
	public void getMajorChoose(PoolMajorChooseEvent poolMajorChooseEvent)
	{
		currentMajorWXDM = poolMajorChooseEvent.code;
		currentMajorName = poolMajorChooseEvent.name;
		select_two.setText(currentMajorName);
		hasMajor = true;
		if (keyWord != null)
		{
			reloadFromFirstEntry();
		}

	}

	/**
	 * Empties the list and asks again from the first entry, in the current order.
	 */
	private void reloadFromFirstEntry()
	{
		poolDatas.clear();
		poolListDatas.clear();
		entryIndex = 0;
		noData.setVisibility(View.GONE);
		// Recomputes the ordering text so that a changed currentOrderType reaches the query.
		getCurrentOrder();
		getCurrentData(keyWord);
	}


	@Override
	public void initListener()
	{
		super.initListener();
		poolListView.setOnItemClickListener(this);
		order_button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each click builds a fresh popup and first closes any that is still open, so only
				// one popup is shown at a time.
				if (mPopWindow == null)
					showPopwindow(v);
				else
				{
					if (mPopWindow.isShowing())
					{
						mPopWindow.dismiss();
					}
					showPopwindow(v);
				}
			}
		});

		select_one.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (selectOneWindow == null)
				{
					showSelectOnewindow(v);
				}
				else
				{
					if (selectOneWindow.isShowing())
					{
						selectOneWindow.dismiss();
					}
					showSelectOnewindow(v);
				}
			}
		});

		select_two.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				intent = new Intent(mContext, PoolMajorChoose.class);
				startActivity(intent);
			}
		});
	}

	private void showPopwindow(View parent)
	{
		final View v = View.inflate(mContext, R.layout.view_pop_order, null);
		RadioButton all = (RadioButton) v.findViewById(R.id.order_button);
		RadioButton time = (RadioButton) v.findViewById(R.id.select_one);
		RadioButton size = (RadioButton) v.findViewById(R.id.select_two);
		// The current order is checked before the listeners are attached, so marking it here does
		// not trigger a reload.
		switch (currentOrderType)
		{
			case 1:
				all.setChecked(true);
				break;
			case 2:
				time.setChecked(true);
				break;
			case 3:
				size.setChecked(true);
				break;
		}

		// Each listener reacts only to becoming checked: it closes the popup, stores the order and
		// reloads from the first row. mPopWindow is assigned below before the popup shows, so it
		// is set by the time a user can tap.
		all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					if (mPopWindow.isShowing())
					{
						mPopWindow.dismiss();
					}
					currentOrderType = ALL_ORDER;
					reloadFromFirstEntry();

				}
			}
		});

		time.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					if (mPopWindow.isShowing())
					{
						mPopWindow.dismiss();
					}
					currentOrderType = TIME_ORDER;
					reloadFromFirstEntry();
				}
			}
		});

		size.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					if (mPopWindow.isShowing())
					{
						mPopWindow.dismiss();
					}
					currentOrderType = SIZE_ORDER;
					reloadFromFirstEntry();
				}
			}
		});

		v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// 创建一个PopuWidow对象
		mPopWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 使其聚集
		mPopWindow.setFocusable(true);
		// 设置允许在外点击消失
		mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopWindow.setOutsideTouchable(true);
		// 获得位置
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		mPopWindow.setAnimationStyle(android.R.style.Animation_Translucent);
		// The popup drops below the tapped button, shifted 40 pixels to the right.
		mPopWindow.showAsDropDown(parent, 40, 0);
	}

	private void showSelectOnewindow(View parent)
	{
		final View v = View.inflate(mContext, R.layout.view_pop_select_one, null);

		ListView selectpopupListView =  (ListView) v.findViewById(R.id.select_pop_one_lv);

		majorUse.subList(0,3);

		selectpopupListView.setAdapter(new SelectOneAdapter(mContext,majorUse));
		selectpopupListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				LogSuperUtil.i("chinese",majorUse.get(position).toString());
				if (selectOneWindow.isShowing())
				{
					selectOneWindow.dismiss();
				}

				// Position 0 clears the label filter; any other position filters on that entry's
				// NAME.
				if (position != 0)
				{
					selectOneText = majorUse.get(position).NAME;
				}else {
					selectOneText = "";
				}

				// Clears both lists and the cursor so results for the new filter replace the old
				// ones instead of being appended to them.
				poolDatas.clear();
				poolListDatas.clear();
				entryIndex = 0;
				getCurrentOrder();
				getCurrentData(keyWord);

				// The button shows the chosen entry's NAME, including that of the first entry.
				select_one.setText(majorUse.get(position).NAME);
			}
		});


		v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// 创建一个PopuWidow对象
		selectOneWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 使其聚集
		selectOneWindow.setFocusable(true);
		// 设置允许在外点击消失
		selectOneWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		selectOneWindow.setOutsideTouchable(true);
		// 获得位置
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		selectOneWindow.setAnimationStyle(android.R.style.Animation_Translucent);
		selectOneWindow.showAsDropDown(parent, 40, 0);
	}

	/**
	 * Maps currentOrderType to the ordering string. Every choice sorts by NUM_CHAR_H first, then
	 * by AUTHORITY and NUM_CHAR descending, by PUB_DATE descending, or by NUM_CHAR descending. Any
	 * other value leaves currentOrderText unchanged.
	 */
	private void getCurrentOrder()
	{
		switch (currentOrderType)
		{
			case 1:
				currentOrderText = "NUM_CHAR_H,  AUTHORITY  DESC,  NUM_CHAR  DESC";
				break;
			case 2:
				currentOrderText = "NUM_CHAR_H,  PUB_DATE  DESC";
				break;
			case 3:
				currentOrderText = "NUM_CHAR_H,  NUM_CHAR  DESC";
				break;
		}
	}

	/**
	 * Resets the lists, cursor and filter state to their defaults: no major, no type and the
	 * all-order sort.
	 */
	@SuppressLint("ResourceAsColor")
	private void initCurrent()
	{
		poolDatas.clear();
		poolListDatas.clear();
		entryIndex = 0;
		noData.setVisibility(View.GONE);
		currentOrderType = ALL_ORDER;
		currentTimeOrder = true;
		currentWordSize = true;
		hasMajor = false;
		hasType = false;
		currentMajorWXDM = "";
		currentMajorName = "";
		currentTypeFKDM = "";

	}

	@Override
	public void initData()
	{
		super.initData();
	}

	/**
	 * Requires a non-null keyword, since contains is called on it. For water with no major or
	 * label, the filter is VS1 = 'water*' and FKDM like RF020. For wa?er no asterisk is added. A
	 * chosen major adds and WXDM = code, and a label adds and YT_LABEL = name, each value passed
	 * through quoteLiteral.
	 */
	private void getCurrentData(final String keywords)
	{
		poolListAdapter.notifyDataSetChanged();
		progress.setVisibility(View.VISIBLE);
		// A trailing wildcard is appended unless the keyword already holds one
		queryName = "VS1 = '" + quoteLiteral(keywords) + (!keywords.contains("*") && !keywords.contains("?") ? "*" : "")
				+ "' and FKDM like RF020" + (hasMajor ? " and WXDM ='" + quoteLiteral(currentMajorWXDM) + "'" : "")+(selectOneText.length()>0?" and YT_LABEL = '"+quoteLiteral(selectOneText)+"'" : "");
		LogSuperUtil.i("major",currentOrderText);
		// Captured per request: if a second search raises requestSeq to 2 while request 1 is still
		// running, request 1's callbacks see 1 != 2 and return.
		final int seq = ++requestSeq;
		HomeODataUtil.getChineseDict(queryName, 128, currentOrderText, new BaseODataUtil.ODataCallback ()
		{
			@Override
			public void onSucc(String data)
			{
				LogSuperUtil.i("major", "总库数据 data = " + data);
				if (seq != requestSeq)
				{
					return;
				}

				// A response for a keyword other than the current one shows the empty state
				// instead of its rows.
				if (keyWord.equals(keywords))
				{
					JournalListBean journalListBean = GsonUtils.fromJson(data, JournalListBean.class);

					if (journalListBean != null)
					{
						LogSuperUtil.i("major", "总库数据 count = " + journalListBean.Count);

						ArrayList<JournalListBean.JournalBean> rows = journalListBean.Rows;

						if (rows != null)
						{
							for (JournalListBean.JournalBean bean : rows)
							{
								// Each row's Cells become a PoolBean, and the row's Id and Type
								// are copied on; the Id is carried into the list item built later.
								PoolBean poolBean = GsonUtils.parse2Class(bean.Cells,PoolBean.class);
								poolBean.itemId = bean.Id;
								poolBean.itemtype = bean.Type;
								poolDatas.add(poolBean);
							}
						}


						// poolDatas is always emptied before a request, so it now holds only this
						// response's rows.
						if (poolDatas.size() > 0)
						{
							noData.setVisibility(View.GONE);
							// The buttons stay visible only when results exist; an empty or
							// unparsable response hides them along with the spinner.
							getPoolEntryData(entryIndex);
							select_one.setVisibility(View.VISIBLE);
							select_two.setVisibility(View.VISIBLE);
							order_button.setVisibility(View.VISIBLE);
						} else
						{
							noData.setVisibility(View.VISIBLE);
							select_one.setVisibility(View.GONE);
							select_two.setVisibility(View.GONE);
							order_button.setVisibility(View.GONE);
							progress.setVisibility(View.GONE);
						}
					} else
					{
						progress.setVisibility(View.GONE);
						noData.setVisibility(View.VISIBLE);
						select_one.setVisibility(View.GONE);
						select_two.setVisibility(View.GONE);
						order_button.setVisibility(View.GONE);
					}
				}else{
					progress.setVisibility(View.GONE);
					noData.setVisibility(View.VISIBLE);
					select_one.setVisibility(View.GONE);
					select_two.setVisibility(View.GONE);
					order_button.setVisibility(View.GONE);
				}

			}

			@Override
			public void onFail(String err)
			{
				// A stale failure is dropped just like a stale success. A current failure shows
				// the empty message but leaves the buttons as they were.
				if (seq != requestSeq)
				{
					return;
				}
				progress.setVisibility(View.GONE);
				noData.setVisibility(View.VISIBLE);
			}
		});
	}


	/**
	 * Doubles single quotes so the value stays inside its quoted literal: O'Neil becomes O''Neil.
	 * A null value becomes an empty string.
	 */
	private static String quoteLiteral(String value)
	{
		return value == null ? "" : value.replace("'", "''");
	}

	/**
	 * Converts row i into a display item and calls itself for the next index until every row is
	 * done, then finishes through getPoolEntryDataComplete. Each call adds one item and advances
	 * entryIndex, so callers pass entryIndex.
	 */
	private void getPoolEntryData(final int i)
	{
		String titleText = "";
		if (poolDatas.get(i).ENTRY != null && poolDatas.get(i).ENTRY.length() > 0)
		{
			int deleteIndex = poolDatas.get(i).ENTRY.indexOf("<");
			int deleteEndIndex = poolDatas.get(i).ENTRY.indexOf(">", deleteIndex);
			StringBuilder entry = new StringBuilder(poolDatas.get(i).ENTRY);
			// Strip markup tags from the entry text
			while (deleteIndex != -1 && deleteEndIndex != -1)
			{
				// Each pass removes the first <...> pair: <b>ab</b>c becomes ab</b>c, then abc. A
				// < with no > after it ends the loop and leaves the rest as it is.
				entry.delete(deleteIndex, deleteEndIndex + 1);
				deleteIndex = entry.indexOf("<");
				deleteEndIndex = entry.indexOf(">", deleteIndex);
			}
			// The ### and $$$ markers are removed from the text once its tags are gone.
			titleText = entry.toString().replace("###", "").replace("$$$", "");

		} else
		{
			// Without ENTRY, the title puts ENTRY_11 in a blue font tag, then adds ENTRY_13
			// without # or $, ENTRY_14, ENTRY_15 and the first 30 characters of ENTRY_2. An
			// ideographic space follows each non-empty part among the first four, and full-width
			// semicolons in ENTRY_11 become ASCII ones.
			titleText = "<font color = '#64A1D0'> " + poolDatas.get(i).ENTRY_11.replace("###", "").replace("$$$", "").replace("；", ";") + " </font>" + (poolDatas.get(i).ENTRY_11.length() > 0 ? "　" : "") + poolDatas.get(i).ENTRY_13.replace("#", "").replace("$", "") + (poolDatas.get(i).ENTRY_13.length() > 0 ? "　" : "") + poolDatas.get(i).ENTRY_14 + (poolDatas.get(i).ENTRY_14.length() > 0 ? "　" :"") + poolDatas.get(i).ENTRY_15 + (poolDatas.get(i).ENTRY_15.length() > 0 ? "　" : "") + (poolDatas.get(i).ENTRY_2.length() > 30 ? poolDatas.get(i).ENTRY_2.substring(0, 30) : poolDatas.get(i).ENTRY_2);
			// Only double quotes are removed, so the font tag's single-quoted colour survives.
			titleText = titleText.replace("\"", "");
		}

		// IDX_PATH segments separated by ;; are shown as a breadcrumb: A;;B becomes A > B.
		poolListDatas.add(new PoolListBean(titleText, poolDatas.get(i).IDX_PATH.replace(";;", " > "), poolDatas.get(i).REF, poolDatas.get(i).IDX_TYPE, poolDatas.get(i).ENTRY_ID,poolDatas.get(i).itemId));

		entryIndex += 1;
		if (entryIndex < poolDatas.size())
		{
			getPoolEntryData(entryIndex);

		} else
		{
			getPoolEntryDataComplete();
		}
	}

	/**
	 * Besides hiding the spinner and refreshing the list, this clears hasMajor, so later reloads
	 * omit the WXDM clause until another PoolMajorChooseEvent sets it again.
	 */
	private void getPoolEntryDataComplete()
	{
		progress.setVisibility(View.GONE);
		hasMajor = false;
		LogSuperUtil.i("major", "" + poolListDatas.size());
		poolListAdapter.notifyDataSetChanged();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// A result opens only when a network connection exists; otherwise a toast is shown.
		if(NetUtil.hasNetWork(mContext))
		{currentItem = (PoolListBean) parent.getItemAtPosition(position);
			openDict();
			}else{
			CommonUtil.show(mContext,"网络未连接");
		}

	}

	private void openDict()
	{
		Intent intent = new Intent(mContext, SourceDetailActivity.class);
		// The detail screen receives the row's EntryId under the key laiyuan.
		intent.putExtra("laiyuan", currentItem.EntryId);
		startActivity(intent);

		// For logged-in users the history goes to the server. Results reach handler_data as what 0
		// for success and 1 for failure, so the log, event and toast run on the handler's thread.
		if(LoginDataUtils.isLoginState())
		{DicHistoryRequestUtil.postUserQueryHistory(keyWord, new OkHttpUtil.MyOkHttpCallBack() {
					@Override
					public void onSucc(String data) {
						Message msg = handler_data.obtainMessage();
						msg.what = 0;
						msg.obj = data;
						handler_data.sendMessage(msg);

					}

					@Override
					public void onFail(String err) {
						Message msg = handler_data.obtainMessage();
						msg.what = 1;
						msg.obj = err;
						handler_data.sendMessage(msg);

					}
				});
		}else {
			// Without a login, history is kept in the local table, keyed by the current time in
			// seconds.
			QueryHistoryBean queryHistoryBean = new QueryHistoryBean();
			queryHistoryBean.setWord(keyWord);

			queryHistoryBean.setId(CommonUtil.getCurrentTimeAsSecond());
			list.clear();
			list.addAll(DicApplication.queryHistoryBeanDao.loadAll());
			boolean isRepeat = false;
			// A word already in the table is deleted and inserted again under the new id, so a
			// repeated query moves to the newest key instead of being stored twice.
			for (int i = 0;i < list.size();i++)
			{
				if (list.get(i).word.equals(queryHistoryBean.word))
				{
					DicApplication.queryHistoryBeanDao.deleteByKey(list.get(i).id);
					DicApplication.queryHistoryBeanDao.insert(queryHistoryBean);
					isRepeat = true;
				}
			}
			if (!isRepeat)
			{
				DicApplication.queryHistoryBeanDao.insert(queryHistoryBean);
				LogSuperUtil.i("major","添加查询记录  "+keyWord);
			}
			// A sticky post lets a history view that registers later still receive the refresh.
			EventBus.getDefault().postSticky(new RefreshQueryHis());
		}
	}

	/**
	 * Built with the no-argument constructor, so it handles messages on the Looper of the thread
	 * that created the fragment.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler_data = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
				case 0:
					LogSuperUtil.i("major","添加查询记录  "+(String)msg.obj);
					// The same refresh as in the logged-out path, sent only after the server call
					// succeeds.
					EventBus.getDefault().postSticky(new RefreshQueryHis());
					break;
				case 1:
					CommonUtil.show(mContext, "添加查询记录失败");
					break;
				default:
					break;
			}
		};
	};
}
