/*
 * Shows dictionary-pool search results for a keyword that arrives as a sticky GetKeyWord event,
 * with popups that change the sort order or restrict results to one book. A search clears both
 * result lists, builds a filter string in getCurrentData and sends it through HomeODataUtil. Each
 * returned row is parsed into a PoolBean and then turned into a display PoolListBean by
 * getPoolEntryData, and the adapter is refreshed once all rows are done. Tapping a row opens
 * SourceDetailActivity and records the keyword in query history, on the server when logged in or
 * in the local DAO otherwise, then signals RefreshQueryHis. keyWord, currentOrderText, selectText
 * and requestSeq are shared by every search path.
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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.drarorel.android.mobiledictionary.activity.SourceDetailActivity;
import com.drarorel.android.mobiledictionary.adapter.RmDictListAdapter;
import com.drarorel.android.mobiledictionary.adapter.SelectMcwAdapter;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.bean.PoolBean;
import com.drarorel.android.mobiledictionary.bean.PoolListBean;
import com.drarorel.android.mobiledictionary.bean.QueryHistoryBean;
import com.drarorel.android.mobiledictionary.dataRequest.DicHistoryRequestUtil;
import com.drarorel.android.mobiledictionary.event.GetKeyWord;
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
import java.util.Arrays;
import java.util.List;

public class McwFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private Context mContext;
	private TextView noData;
	private ProgressBar progress;
	private PopupWindow mPopWindow;
	private Button order_button;
	private Button select_one;
	private Button select_two;
	private RadioGroup radioGroup;
	private ListView poolListView;

	/**
	 * Raw rows parsed from the latest reply; they are converted into poolListDatas one index at a
	 * time, so callers clear both lists together before a new search.
	 */
	private ArrayList<PoolBean> poolDatas;
	private ArrayList<PoolListBean> poolListDatas;
	/**
	 * Built over poolListDatas; the code only clears and adds to that list in place and then calls
	 * notifyDataSetChanged, so the list must not be reassigned.
	 */
	private RmDictListAdapter poolListAdapter;
	
	private int currentPage = 1;
	private boolean currentTimeOrder = true;//列表以时间排序的状态
	private boolean currentWordSize = true;//列表以词量倒序排序的状态
	private String keyWord;
	private PopupWindow selectWindow;
	private boolean isRegister = false;
	private boolean hasType = false;//已选择文档类型
	private boolean hasMajor = false;//已选择专业
	private ArrayList<QueryHistoryBean> list = new ArrayList<>();
	private String queryName = "";//查询字符串
	private String currentTypeFKDM = "";
	private String currentMajorWXDM = "";
	private String currentOrderText = "";
	/**
	 * Raised by one for each request sent; a reply is applied only while its captured number still
	 * equals this field.
	 */
	private int requestSeq = 0;
	private static int ALL_ORDER = 1;
	private static int TIME_ORDER = 2;
	private static int SIZE_ORDER = 3;
	
	/**
	 * Holds 1, 2 or 3, the same values as ALL_ORDER, TIME_ORDER and SIZE_ORDER; the switches in
	 * showPopwindow and getCurrentOrder test these literal numbers.
	 */
	private int currentOrderType;
	private PoolListBean currentItem;
	/**
	 * Index of the next poolDatas row for getPoolEntryData to convert; it must be reset to 0
	 * whenever poolDatas is cleared.
	 */
	private int entryIndex = 0;
	private String currentMajorName = "";
	private String currentTypeName = "";
	/**
	 * Book filter taken from the select popup; while it is empty no book condition is added to the
	 * query.
	 */
	private String selectText = "";
	private Drawable drawable;
	private Intent intent;
	private Resources res;
	/**
	 * A semicolon-separated list that initMcwBookData splits into one popup entry per segment.
	 */
	private String mcwBookStr = "\u6750\u6599\u79d1\u5b66\u6280\u672f\u540d\u8bcd;\u6d4b\u7ed8\u5b66\u540d\u8bcd\uff08\u7b2c\u4e09\u7248\uff09;\u8239\u8236\u5de5\u7a0b\u540d\u8bcd;\u5927\u6c14\u79d1\u5b66\u540d\u8bcd\uff08\u7b2c\u4e09\u7248\uff09;\u5730\u7406\u4fe1\u606f\u7cfb\u7edf\u540d\u8bcd\uff08\u7b2c\u4e8c\u7248\uff09;\u5730\u7406\u5b66\u540d\u8bcd\uff08\u7b2c\u4e8c\u7248\uff09;\u5730\u7403\u7269\u7406\u5b66\u540d\u8bcd;\u5730\u8d28\u5b66\u540d\u8bcd;\u7535\u5de5\u540d\u8bcd;\u7535\u529b\u540d\u8bcd\uff08\u7b2c\u4e8c\u7248\uff09;\u7535\u5b50\u5b66\u540d\u8bcd;\u52a8\u7269\u5b66\u540d\u8bcd;\u516c\u8def\u4ea4\u901a\u79d1\u6280\u540d\u8bcd;\u53e4\u751f\u7269\u5b66\u540d\u8bcd\uff08\u7b2c\u4e8c\u7248\uff09;\u6d77\u5ce1\u4e24\u5cb8\u6d4b\u7ed8\u5b66\u540d\u8bcd;\u6d77\u5ce1\u4e24\u5cb8\u8239\u8236\u5de5\u7a0b\u540d\u8bcd;\u6d77\u5ce1\u4e24\u5cb8\u5927\u6c14\u79d1\u5b66\u540d\u8bcd;\u6d77\u5ce1\u4e24\u5cb8\u5730\u7406\u4fe1\u606f\u7cfb\u7edf\u540d\u8bcd;\u6d77\u5ce1\u4e24\u5cb8\u5730\u7406\u5b66\u540d\u8bcd;\u6d77\u5ce1\u4e24\u5cb8\u52a8\u7269\u5b66\u540d\u8bcd;\u6d77\u5ce1\u4e24\u5cb8\u6d77\u6d0b\u79d1\u5b66\u6280\u672f\u540d\u8bcd;\u6d77\u5ce1\u4e24\u5cb8\u822a\u6d77\u79d1\u6280\u540d\u8bcd;\u6d77\u5ce1\u4e24\u5cb8\u5316\u5b66\u5de5\u7a0b\u540d\u8bcd;\u6d77\u5ce1\u4e24\u5cb8\u6606\u866b\u5b66\u540d\u8bcd;\u6d77\u5ce1\u4e24\u5cb8\u514d\u75ab\u5b66\u540d\u8bcd;\u6d77\u5ce1\u4e24\u5cb8\u4fe1\u606f\u79d1\u5b66\u6280\u672f\u540d\u8bcd;\u6d77\u5ce1\u4e24\u5cb8\u836f\u5b66\u540d\u8bcd;\u6d77\u6d0b\u79d1\u6280\u540d\u8bcd\uff08\u7b2c\u4e8c\u7248\uff09;\u822a\u6d77\u79d1\u6280\u540d\u8bcd;\u822a\u7a7a\u79d1\u5b66\u6280\u672f\u540d\u8bcd;\u822a\u5929\u79d1\u5b66\u6280\u672f\u540d\u8bcd;\u5316\u5b66\u5de5\u7a0b\u540d\u8bcd;\u5316\u5b66\u540d\u8bcd;\u673a\u68b0\u5de5\u7a0b\u540d\u8bcd\uff08\u7b2c\u4e8c\u5206\u518c\uff09;\u673a\u68b0\u5de5\u7a0b\u540d\u8bcd\uff08\u7b2c\u4e09\u5206\u518c\uff09;\u673a\u68b0\u5de5\u7a0b\u540d\u8bcd\uff08\u7b2c\u4e00\u5206\u518c\uff09;\u8ba1\u7b97\u673a\u79d1\u5b66\u6280\u672f\u540d\u8bcd\uff08\u7b2c\u4e8c\u7248\uff09;\u5efa\u7b51\u56ed\u6797\u57ce\u5e02\u89c4\u5212\u540d\u8bcd;\u6606\u866b\u5b66\u540d\u8bcd;\u529b\u5b66\u540d\u8bcd;\u6797\u5b66\u540d\u8bcd;\u7164\u70ad\u79d1\u6280\u540d\u8bcd;\u514d\u75ab\u5b66\u540d\u8bcd;\u519c\u5b66\u540d\u8bcd;\u4eba\u4f53\u89e3\u5256\u5b66\u540d\u8bcd;\u751f\u7406\u5b66\u540d\u8bcd;\u751f\u6001\u5b66\u540d\u8bcd;\u751f\u7269\u5316\u5b66\u540d\u8bcd\u00b7\u751f\u7269\u7269\u7406\u5b66\u540d\u8bcd;\u751f\u7269\u5316\u5b66\u4e0e\u5206\u5b50\u751f\u7269\u5b66\u540d\u8bcd;\u77f3\u6cb9\u540d\u8bcd;\u6570\u5b66\u540d\u8bcd;\u6c34\u4ea7\u540d\u8bcd;\u6c34\u5229\u79d1\u6280\u540d\u8bcd;\u5929\u6587\u5b66\u540d\u8bcd\uff08\u7b2c\u4e8c\u7248\uff09;\u94c1\u9053\u79d1\u6280\u540d\u8bcd;\u901a\u4fe1\u79d1\u5b66\u6280\u672f\u540d\u8bcd;\u571f\u6728\u5de5\u7a0b\u540d\u8bcd;\u571f\u58e4\u5b66\u540d\u8bcd\uff08\u7b2c\u4e8c\u7248\uff09;\u5fae\u751f\u7269\u5b66\u540d\u8bcd\uff08\u7b2c\u4e8c\u7248\uff09;\u7269\u7406\u5b66\u540d\u8bcd\uff08\u7b2c\u4e8c\u7248\uff09;\u7ec6\u80de\u751f\u7269\u5b66\u540d\u8bcd\uff08\u7b2c\u4e8c\u7248\uff09;\u5fc3\u7406\u5b66\u540d\u8bcd;\u836f\u5b66\u540d\u8bcd;\u51b6\u91d1\u5b66\u540d\u8bcd;\u533b\u5b66\u540d\u8bcd\uff08\u7b2c\u4e8c\u5206\u518c\uff09;\u533b\u5b66\u540d\u8bcd\uff08\u7b2c\u516d\u5206\u518c\uff09;\u533b\u5b66\u540d\u8bcd\uff08\u7b2c\u4e03\u5206\u518c\uff09;\u533b\u5b66\u540d\u8bcd\uff08\u7b2c\u4e09\u5206\u518c\uff09;\u533b\u5b66\u540d\u8bcd\uff08\u7b2c\u56db\u5206\u518c\uff09;\u533b\u5b66\u540d\u8bcd\uff08\u7b2c\u4e94\u5206\u518c\uff09;\u533b\u5b66\u540d\u8bcd\uff08\u7b2c\u4e00\u5206\u518c\uff09;\u9057\u4f20\u5b66\u540d\u8bcd\uff08\u7b2c\u4e8c\u7248\uff09;\u690d\u7269\u5b66\u540d\u8bcd;\u4e2d\u533b\u836f\u5b66\u540d\u8bcd;\u4e2d\u533b\u836f\u5b66\u540d\u8bcd\uff08\u5185\u79d1\u5b66\u5987\u79d1\u5b66\u513f\u79d1\u5b66\uff09;\u8d44\u6e90\u79d1\u5b66\u6280\u672f\u540d\u8bcd;\u81ea\u52a8\u5316\u540d\u8bcd;\u81ea\u7136\u8fa9\u8bc1\u6cd5\u540d\u8bcd;\u7ec4\u7ec7\u5b66\u540d\u8bcd \u80da\u80ce\u5b66\u540d\u8bcd";
	private List<String> mcwBookData = new ArrayList<>();
	/**
	 * Receives server history-post results through what codes 0 and 1; built with the no-argument
	 * constructor, it runs handleMessage on the looper of the thread that constructed the
	 * fragment.
	 */
	@SuppressLint("HandlerLeak") private Handler handler_data = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String data = null;
			switch (msg.what) {
			case 0://增加查询纪录
				data = (String) msg.obj;
				LogSuperUtil.i("mcw", "添加查询记录  " + data);
				EventBus.getDefault().postSticky(new RefreshQueryHis());
				break;
			// Server post failed: only a toast is shown, and history is not refreshed.
			case 1:
				CommonUtil.show(mContext, "添加查询记录失败");
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Book data and views are set up here in onCreate, so the fields exist before a sticky
		// event can reach getEvent.
		mContext = this.mActivity;
		initMcwBookData();
		initView();
	}

	@Override
	public View initView() {
		View view = View.inflate(mContext, R.layout.fragment_mcw, null);
		noData = (TextView) view.findViewById(R.id.no_data_tv);
		progress = (ProgressBar) view.findViewById(R.id.progressBar);
		order_button = (Button) view.findViewById(R.id.order_button);
		select_one = (Button) view.findViewById(R.id.select_one);
		select_two = (Button) view.findViewById(R.id.select_two);
		radioGroup = (RadioGroup) view.findViewById(R.id.pool_radio_group);
		res = mContext.getResources();
		poolListView = (ListView) view.findViewById(R.id.pool_list_view);
		
		poolDatas = new ArrayList<PoolBean>();
		poolListDatas = new ArrayList<PoolListBean>();
		// The adapter is given the same list that getPoolEntryData later fills.
		poolListAdapter = new RmDictListAdapter(mContext, poolListDatas);
		poolListView.setAdapter(poolListAdapter);
		poolListAdapter.notifyDataSetChanged();
		// initCurrent touches noData, so it has to run after the views are looked up.
		initCurrent();
		// Registration comes last so that a sticky GetKeyWord delivered at once on register finds
		// noData, progress and the lists already set; the flag keeps a second initView call from
		// registering again.
		if(!isRegister){
			EventBus.getDefault().register(this);
			isRegister = true;
		}
		return view;
	}

	/**
	 * 事件获取
	 */
	@Subscribe(threadMode = ThreadMode.MainThread,sticky = true)
	public void getEvent(GetKeyWord message) {
		// The keyword is stored even when offline, so a reply still in flight for the previous
		// keyword fails the keyword check in getCurrentData and shows the empty view.
		keyWord = message.message;
		if(NetUtil.hasNetWork(mContext)){
			poolDatas.clear();
			poolListDatas.clear();
			noData.setVisibility(View.GONE);
			entryIndex = 0;
			// A new keyword resets the sort to the default type but leaves currentOrderText empty,
			// so the first request is sent with no order text until a sort is picked.
			currentOrderType = ALL_ORDER;
			currentOrderText = "";
			currentTimeOrder = true;
			currentWordSize = true;
			getCurrentData(keyWord);
		}else{
			noData.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		poolListView.setOnItemClickListener(this);
		order_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click builds a fresh popup, so the radio state always reflects the current
				// currentOrderType; any popup already showing is dismissed first.
				if (mPopWindow == null) {
					showPopwindow(v);
				} else {
					// 判断是否正在显示
					if (mPopWindow.isShowing()) {
						mPopWindow.dismiss();
					}
					// 显示
					showPopwindow(v);
				}
			}
		});
		select_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectWindow == null) {
					showSelectwindow(v);
				}else {
					// 判断是否正在显示
					if (selectWindow.isShowing()) {
						selectWindow.dismiss();
					}
					// 显示
					showSelectwindow(v);
				}
			}
		});
	}
	
	//show排序PopupWindow
	private void showPopwindow(final View view) {
		//获取子布局
		final View contentView = View.inflate(mContext, R.layout.view_pop_order, null);
		// These local radio buttons share their names with the fragment's Buttons; within this
		// method the names refer to the popup's buttons.
		RadioButton order_button = (RadioButton) contentView.findViewById(R.id.order_button);
		RadioButton select_one = (RadioButton) contentView.findViewById(R.id.select_one);
		RadioButton select_two = (RadioButton) contentView.findViewById(R.id.select_two);
		// The current choice is checked before any listener is attached, so this preset does not
		// start a reload.
		switch (currentOrderType) {
		case 1:
			order_button.setChecked(true);
			break;
		case 2:
			select_one.setChecked(true);
			break;
		case 3:
			select_two.setChecked(true);
			break;
		default:
			break;
		}
		// Each of the three listeners does the same reset and reload and differs only in the order
		// type it stores; getCurrentOrder must run before getCurrentData so the request uses the
		// new order text.
		order_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (mPopWindow.isShowing()) {
						mPopWindow.dismiss();
					}
					currentOrderType = ALL_ORDER;
					poolDatas.clear();
					poolListDatas.clear();
					entryIndex = 0;
					noData.setVisibility(View.GONE);
					getCurrentOrder();
					getCurrentData(keyWord);
				}
			}
		});
		select_one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (mPopWindow.isShowing()) {
						mPopWindow.dismiss();
					}
					currentOrderType = TIME_ORDER;
					poolDatas.clear();
					poolListDatas.clear();
					entryIndex = 0;
					noData.setVisibility(View.GONE);
					getCurrentOrder();
					getCurrentData(keyWord);
				}
			}
		});
		select_two.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (mPopWindow.isShowing()) {
						mPopWindow.dismiss();
					}
					currentOrderType = SIZE_ORDER;
					poolDatas.clear();
					poolListDatas.clear();
					entryIndex = 0;
					noData.setVisibility(View.GONE);
					getCurrentOrder();
					getCurrentData(keyWord);
				}
			}
		});
		//测量propupwindow
		contentView.measure(0, 0);

		//参数设置
		mPopWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// 设置PopupWindow弹出窗体可点击
		mPopWindow.setFocusable(true);
		// 设置允许在外点击消失
		mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 设置表弹窗点击外边消失
		mPopWindow.setOutsideTouchable(true);
		// The popup opens to the right of the anchor, level with its top: an anchor at screen
		// (100, 300) that is 80 px wide puts the popup at (180, 300).
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		//设置动画
		mPopWindow.setAnimationStyle(android.R.style.Animation_Translucent);
		//PopWindow显示位置
		mPopWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth(), location[1]);
	}
	
	//show选择版本PopupWindow
	private void showSelectwindow(final View view) {
		//获取子布局
		final View contentView = View.inflate(mContext, R.layout.view_pop_select_one, null);
		// One row per entry in mcwBookData, so a clicked position indexes straight back into that
		// list.
		ListView lv1 = (ListView) contentView.findViewById(R.id.select_pop_one_lv);
		lv1.setAdapter(new SelectMcwAdapter(mContext, mcwBookData));
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(selectWindow.isShowing()){
					selectWindow.dismiss();
				}
				// The chosen entry becomes the book filter, and the button shows its text.
				if (position >= 0) {
					selectText = mcwBookData.get(position);
				}else {
					selectText = "";
				}
				// The book change restarts the search with the lists emptied and the current order
				// text rebuilt.
				poolDatas.clear();
				poolListDatas.clear();
				entryIndex = 0;
				getCurrentOrder();
				getCurrentData(keyWord);				
				select_one.setText(mcwBookData.get(position));
			}
		});
		
		//测量propupwindow
		contentView.measure(0, 0);

		//参数设置
		selectWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// 设置PopupWindow弹出窗体可点击
		selectWindow.setFocusable(true);
		// 设置允许在外点击消失
		selectWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 设置表弹窗点击外边消失
		selectWindow.setOutsideTouchable(true);
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		//设置动画
		selectWindow.setAnimationStyle(android.R.style.Animation_Translucent);
		//PopWindow显示位置
		selectWindow.showAsDropDown(view, 40, 0);
	}

	/**
	 * Maps currentOrderType to the order text sent with the request; any other value leaves the
	 * previous text unchanged.
	 */
	private void getCurrentOrder() {
		switch (currentOrderType) {
		case 1://词量综合排序
			currentOrderText = "NUM_CHAR_H,  AUTHORITY  DESC,  NUM_CHAR  DESC";
			break;
		case 2://时间排序
			currentOrderText = "NUM_CHAR_H,  PUB_DATE  DESC";
			break;
		case 3://词型排序
			currentOrderText = "NUM_CHAR_H,  NUM_CHAR  DESC";
			break;
		default:
			break;
		}
	}
	@SuppressLint("ResourceAsColor")
	private void initCurrent() {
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
	public void initData() {
		super.initData();
	}

	/**
	 * 获得当前的dataList以及数量
	 * @param keywords 查询的关键字
	 */
	private void getCurrentData(final String keywords) {
		// Tells the list that the callers' clears have emptied it before the new reply arrives.
		poolListAdapter.notifyDataSetChanged();
		progress.setVisibility(View.VISIBLE);
		// Captured per request so the callbacks can tell whether a newer search has started since.
		final int seq = ++requestSeq;
		// Example: keyword "it's" becomes "VS1 = 'it''s*' and FKDM like RF920"; a keyword that
		// already has "*" or "?" gets no trailing "*", and a non-empty selectText appends " and
		// BOOK = " followed by the book text.
		queryName = "VS1 = '" + escapeQueryLiteral(keywords) + (keywords.contains("*") || keywords.contains("?") ? "" : "*") + "'" + " and FKDM like RF920" + (selectText.length() > 0 ?" and BOOK = " + selectText:"");
		LogSuperUtil.i("mcw", currentOrderText);
		HomeODataUtil.getChineseDict(queryName, 128, currentOrderText, new BaseODataUtil.ODataCallback() {
			
			@Override
			public void onSucc(String data) {
				LogSuperUtil.i("mcw", "总库数据 data = " + data);
				// A reply to a request that is no longer current leaves the list and the views to
				// the newer request, so a slow older request cannot mix its results into it.
				if (seq != requestSeq) {
					return;
				}
				// Ignores a reply whose keyword no longer matches the stored keyword and shows the
				// empty view.
				if(keyWord.equals(keywords)){
					JournalListBean bean = GsonUtils.fromJson(data, JournalListBean.class);
					if(bean != null){
						LogSuperUtil.i("mcw", "总库数据 count = " + bean.Count);
						ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
						if(rows != null){
							for (JournalListBean.JournalBean j_bean : rows) {
								// Each row's Cells are parsed into a PoolBean, which is then
								// tagged with the row's Id and Type.
								PoolBean cells = GsonUtils.parse2Class(j_bean.Cells, PoolBean.class);
								cells.itemId = j_bean.Id;
								cells.itemtype = j_bean.Type;
								poolDatas.add(cells);
							}
						}
						// Conversion starts from entryIndex, which every caller sets to 0 before
						// requesting, so all parsed rows are converted in order.
						if(poolDatas.size()>0){
							noData.setVisibility(View.GONE);
							getPoolEntryData(entryIndex);
						}else{
							noData.setVisibility(View.VISIBLE);
							progress.setVisibility(View.GONE);
						}
					}else{
						progress.setVisibility(View.GONE);
						noData.setVisibility(View.VISIBLE);
					}
				}else{
					progress.setVisibility(View.GONE);
					noData.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onFail(String data) {
				if (seq != requestSeq) {
					return;
				}
				progress.setVisibility(View.GONE);
				noData.setVisibility(View.VISIBLE);
			}
		});
	}
	
	// 第二步获取总库词条信息
	private void getPoolEntryData(final int pos) {
		String displayEntry = "";
		// An entry with ENTRY text uses that text with its tags removed; otherwise the display
		// string is assembled from the ENTRY_11, ENTRY_13, ENTRY_14, ENTRY_15 and ENTRY_2 fields,
		// which are dereferenced there and so must be non-null.
		if (poolDatas.get(pos).ENTRY != null && poolDatas.get(pos).ENTRY.length() > 0) {
			// The search for ">" starts at the "<" just found; a "<" with no later ">" ends the
			// loop and is kept in the text.
			int begin = poolDatas.get(pos).ENTRY.indexOf("<");
			int end = poolDatas.get(pos).ENTRY.indexOf(">", begin);
			StringBuilder str = new StringBuilder(poolDatas.get(pos).ENTRY);
			// Each pass deletes from the first "<" through the next ">", e.g. "<b>cell</b>###"
			// becomes "cell" after both tags and the "###" marker go.
			while (begin != -1 && end != -1) {
				str.delete(begin, end + 1);
				begin = str.indexOf("<");
				end = str.indexOf(">", begin);
			}
			displayEntry = str.toString().replace("###", "").replace("$$$", "");
		} else {
			displayEntry = "<font color = '#64A1D0'> " + poolDatas.get(pos).ENTRY_11.replace("###", "").replace("$$$", "").replace("；", ";") + " </font>"+ 
				(poolDatas.get(pos).ENTRY_11.length() > 0 ? "　" : "") + poolDatas.get(pos).ENTRY_13.replace("#", "").replace("$", "")
				+ (poolDatas.get(pos).ENTRY_13.length() > 0 ? "　" : "") + poolDatas.get(pos).ENTRY_14
				+ (poolDatas.get(pos).ENTRY_14.length() > 0 ? "　" : "") + poolDatas.get(pos).ENTRY_15
				+ (poolDatas.get(pos).ENTRY_15.length() > 0 ? "　" : "") + (poolDatas.get(pos).ENTRY_2.length() > 30 ? poolDatas.get(pos).ENTRY_2.substring(0, 30) : poolDatas.get(pos).ENTRY_2);
			// Only double quotes are removed, so the single-quoted color value in the font tag is
			// kept.
			displayEntry = displayEntry.replace("\"", "");
		}
		// The IDX_PATH ";;" separators become " > ", for example "A;;B" is shown as "A > B".
		poolListDatas.add(new PoolListBean(displayEntry, poolDatas.get(pos).IDX_PATH.replace(";;", " > "), poolDatas.get(pos).REF, poolDatas.get(pos).IDX_TYPE, poolDatas.get(pos).ENTRY_ID, poolDatas.get(pos).itemId));
		// Calls itself once per row, so the depth of the recursion equals the number of rows in
		// the reply.
		entryIndex ++;
		if(entryIndex < poolDatas.size()){
			getPoolEntryData(entryIndex);
		}else{
			getPoolEntryDataComplete();
		}
	}
	
	/**
	 * Runs once, after the last row is converted; only then is the progress bar hidden and the
	 * list refreshed.
	 */
	private void getPoolEntryDataComplete() {
			progress.setVisibility(View.GONE);
			LogSuperUtil.i("mcw", "" + poolListDatas.size());
			poolListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 在Fragment销毁时反注册事件
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters only when initView has registered the fragment.
		if(isRegister){
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(NetUtil.hasNetWork(mContext)){
			// The item is read from the adapter, so the position maps to a poolListDatas entry.
			currentItem = (PoolListBean) parent.getItemAtPosition(position);
			openDict();
		}else{
			CommonUtil.show(mContext, "网络未连接");
		}
	}
	
	private void openDict() {
		// The detail screen receives the entry id under the extra key "laiyuan".
		Intent intent = new Intent(mContext, SourceDetailActivity.class);
		intent.putExtra("laiyuan", currentItem.EntryId);
		startActivity(intent);
		//把查询历史写到数据库
		if (LoginDataUtils.isLoginState()) {
			// Both server callbacks forward their result to handler_data rather than touching the
			// views themselves.
			DicHistoryRequestUtil.postUserQueryHistory(keyWord, new OkHttpUtil.MyOkHttpCallBack(){
				
				@Override
				public void onSucc(String data) {
					Message msg = handler_data.obtainMessage();
		        	msg.what = 0;
		        	msg.obj = data;
		        	handler_data.sendMessage(msg);
				}

				@Override
				public void onFail(String data) {
					Message msg = handler_data.obtainMessage();
		        	msg.what = 1;
		        	msg.obj = data;
		        	handler_data.sendMessage(msg);
				}
			
			});
		}else {
			//存本地
			QueryHistoryBean bean = new QueryHistoryBean();
			// The id is the current time in seconds.
			bean.setWord(keyWord);
			bean.setId(CommonUtil.getCurrentTimeAsSecond());
			// All stored records are loaded to find earlier entries for the same word.
			list.clear();
			list.addAll(DicApplication.queryHistoryBeanDao.loadAll());
			boolean mark = false;//防止重复
			// A matching older record is deleted and the new bean inserted, so a repeated word
			// gets a fresh id instead of a second row.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).word.equals(bean.word)) {
					DicApplication.queryHistoryBeanDao.deleteByKey(list.get(i).id);
					DicApplication.queryHistoryBeanDao.insert(bean);
					mark = true;
				}
			}
			// Inserts only when no matching record was found, since the loop has already inserted
			// the bean for a repeated word.
			if (!mark) {
				DicApplication.queryHistoryBeanDao.insert(bean);
				LogSuperUtil.i("mcw","添加查询记录  " + keyWord);
			}
			
			// Posted sticky so a history view that registers later still receives the refresh.
			EventBus.getDefault().postSticky(new RefreshQueryHis());
		}
	}
	/**
	 * Doubles each single quote so the keyword stays inside the quoted VS1 literal; null gives an
	 * empty string.
	 */
	private static String escapeQueryLiteral(String value) {
		return value == null ? "" : value.replace("'", "''");
	}

	/**
	 * Arrays.asList gives a fixed-size list backed by the split array, so entries cannot be added
	 * to or removed from mcwBookData.
	 */
	private void initMcwBookData() {
		/* 将String转换成集合 */
		mcwBookData = Arrays.asList(mcwBookStr.split(";"));
	}

}
