/*
 * Shows the signed-in user's collected dictionary entries as a list grouped by initial letter,
 * with a letter side bar, loaded page by page from the server. getCollectData and onFooterLoad
 * send requests whose callbacks post to handler_data. That handler parses the JSON into
 * DicBookMarkBean objects in list, converts them with filledData into SourceDateList, and calls
 * initData to sort and rebind the adapter. A long press stores the word, position and id in fields
 * that the popup menu's copy, delete and delete-all actions read later in onClick. Delete results
 * return through handler_single or handler_clear, which post a sticky RefreshCollectEvent so that
 * onEvent reloads from page 1.
 */
package com.drarorel.android.mobiledictionary.fragment;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.activity.SearchResultActivity;
import com.drarorel.android.mobiledictionary.adapter.SortAdapter;
import com.drarorel.android.mobiledictionary.base.BaseFragment;
import com.drarorel.android.mobiledictionary.bean.DicBookMarkBean;
import com.drarorel.android.mobiledictionary.dataRequest.UserCollectRequestUtil;
import com.drarorel.android.mobiledictionary.event.RefreshCollectEvent;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.pay.EntryPayActivity;
import com.drarorel.android.mobiledictionary.translanguageview.PinyinComparator;
import com.drarorel.android.mobiledictionary.translanguageview.SortModel;
import com.drarorel.android.mobiledictionary.util.CharacterParser;
import com.drarorel.android.mobiledictionary.util.CommonDialogUtil;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.LoginDataUtils;
import com.drarorel.android.mobiledictionary.util.NetUtil;
import com.drarorel.android.mobiledictionary.util.SettingSPUtils;
import com.drarorel.android.mobiledictionary.view.AbPullToRefreshView;
import com.drarorel.android.mobiledictionary.view.SideBar;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DicBookMarkWordOrderFragment extends BaseFragment implements View.OnClickListener, AbPullToRefreshView.OnFooterLoadListener {

	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private CharacterParser characterParser;
	/**
	 * Sorted models bound to the adapter. filledData replaces the whole list after each page, so
	 * it reflects every bean collected so far in list.
	 */
	private List<SortModel> SourceDateList;
	private PinyinComparator pinyinComparator;
	private TextView noData;
	private Context mContext;
	/**
	 * Beans collected across pages; only getCollectData clears it, and footer loads keep appending
	 * to it.
	 */
	private ArrayList<DicBookMarkBean> list = new ArrayList<DicBookMarkBean>();
	private AbPullToRefreshView mPullRefreshView;
	/**
	 * The 1-based page number sent to the server.
	 */
	private int currentPage = 1;
	/**
	 * Keeps onCreate from registering twice with EventBus; onDestroy unregisters only when it is
	 * true.
	 */
	private boolean isRegister = false;
	/**
	 * The total from the last successful response; a value of 0 takes the empty-list branch in
	 * handler_data.
	 */
	private int count = 0;
	/**
	 * These fields hold the state of the last long press: currentWord is what gets copied,
	 * currentId is sent with the single delete, and currentPosition indexes SourceDateList.
	 */
	private String currentWord;
	private PopupWindow mPopWindow;
	private int currentPosition;
	private int currentId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext is the hosting activity supplied by the base class, used for inflation, toasts,
		// dialogs and intents.
		mContext = mActivity;
		if (!isRegister) {
			EventBus.getDefault().register(this);
			isRegister = true;
		}
	}

	@Override
	public View initView() {
		View view = View.inflate(mContext, R.layout.fragment_word_order, null);
		noData = (TextView) view.findViewById(R.id.no_data_tv);

		mPullRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
		// Pull-down refresh is disabled, so only the footer load-more gesture reaches
		// onFooterLoad.
		mPullRefreshView.setPullRefreshEnable(false);
		mPullRefreshView.setOnFooterLoadListener(this);
		mPullRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));

		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) view.findViewById(R.id.sidrbar);
		dialog = (TextView) view.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// A result of -1 means no row carries the touched letter, so the list keeps its
				// current scroll position.
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView = (ListView) view.findViewById(R.id.country_lvcountry);

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// openDict reads SourceDateList at this index; the two agree because initData
				// builds the adapter on that same list.
				currentPosition = position;
				openDict();
			}
		});

		sortListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup's click handler runs later and has no position, so the word, index and
				// id are stored here first.
				currentWord = ((SortModel) adapter.getItem(position)).getName();
				currentPosition = position;
				currentId = ((SortModel) adapter.getItem(position)).getId();
				showPopwindow(view);
				return true;
			}
		});

		// The reply is handled through a queued handler_data message, so SourceDateList, created
		// on the next line, already exists when the reply is read.
		getCollectData();
		SourceDateList = new ArrayList<SortModel>();

		return view;
	}

	@Override
	public void initData() {
		super.initData();

		// 根据a-z进行排序源数据
		ArrayList<String> letters = getLetters();
		// Sorting by string order puts "#" before "A" to "Z", because '#' sorts before 'A'.
		Collections.sort(letters);
		// An empty list hides the side bar entirely instead of showing it with no letters.
		if (letters.size() != 0) {
			sideBar.setList(letters);
			sideBar.setVisibility(View.VISIBLE);
		} else {
			sideBar.setVisibility(View.GONE);
		}
		Collections.sort(SourceDateList, pinyinComparator);
		// A new adapter is built on every call, so the adapter field always wraps the current
		// SourceDateList object even after filledData has replaced it.
		adapter = new SortAdapter(mContext, SourceDateList);
		sortListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		noData.setVisibility(SourceDateList == null || SourceDateList.size() <= 0 ? View.VISIBLE : View.GONE);
	}

	@Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
	public void onEvent(RefreshCollectEvent event) {
		// Before initView has run the views are still null, so a sticky event delivered at
		// registration is ignored.
		if (sortListView == null) {
			return;
		}
		// The current contents are redrawn first; getCollectData then clears the beans and fetches
		// page 1 again.
		initData();
		getCollectData();
	}

	/**
	 * 获取收藏记录
	 */
	private void getCollectData() {
		// Only a fresh fetch clears the accumulated beans and starts again at page 1; footer loads
		// append to the same list.
		list.clear();
		currentPage = 1;
		if (LoginDataUtils.isLoginState()) {
			// The page size is sent as the string "10".
			UserCollectRequestUtil.getUserNoSearchDicCollect(currentPage, "10", new OkHttpUtil.MyOkHttpCallBack() {
				@Override
				public void onSucc(String json) {
					Message message = handler_data.obtainMessage();
					message.what = 0;
					message.obj = json;
					handler_data.sendMessage(message);
				}

				@Override
				public void onFail(String json) {
					Message message = handler_data.obtainMessage();
					message.what = 1;
					message.obj = json;
					handler_data.sendMessage(message);
				}
			});
		} else {
			noData.setVisibility(View.VISIBLE);
			CommonUtil.show(mContext, "未登录");
			LogSuperUtil.i("Tag", "未登录");
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler_data = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.has("result")) {
						if (jsonObject.getBoolean("result")) {
							if (jsonObject.has("data")) {
								JSONObject data = jsonObject.getJSONObject("data");
								if (data.has("total")) {
									count = data.getInt("total");

									// A total of 0 empties the shown list and shows the
									// empty-state text right away; initData below then rebinds the
									// same empty list.
									if (count == 0) {
										SourceDateList.clear();
										adapter = new SortAdapter(mContext, SourceDateList);
										sortListView.setAdapter(adapter);
										adapter.notifyDataSetChanged();
										noData.setVisibility(View.VISIBLE);
									} else {
										if (data.has("rows")) {
											JSONArray rows = data.getJSONArray("rows");
											// Each row is turned into a bean with Gson and
											// appended. For example, page 1 followed by page 2
											// gives 20 beans, and filledData rebuilds all 20
											// models.
											for (int i = 0; i < rows.length(); i++) {
												JSONObject row = (JSONObject) rows.get(i);
												DicBookMarkBean dicBookMarkBean = new Gson().fromJson(row.toString(), DicBookMarkBean.class);
												if (dicBookMarkBean != null) {
													list.add(dicBookMarkBean);
												}
											}
										}
										SourceDateList = filledData(list);
									}
								}
							}
						} else {
							// A rejected footer load steps the page back so the next load asks for
							// the same page again; page 1 is never decremented.
							if (msg.arg1 == 1 && currentPage > 1) {
								currentPage--;
							}
							CommonUtil.show(mContext, "服务器异常");
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs after success, after a rejection and after a JSON parse error alike,
				// so the footer spinner stops and the list is rebuilt.
				mPullRefreshView.onFooterLoadFinish();
				initData();
				break;
			case 1:
				mPullRefreshView.onFooterLoadFinish();
				CommonUtil.show(mContext, "获取收藏记录数据失败");
				initData();
				break;
			default:
				break;
			}
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler handler_clear = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Delete-all clears the shown list on the device first. The sticky event posted
				// below then triggers onEvent, which refetches from the server.
				SourceDateList.clear();
				initData();
				adapter.notifyDataSetChanged();
				CommonUtil.show(mContext, "删除成功");
				noData.setVisibility(View.VISIBLE);
				EventBus.getDefault().postSticky(new RefreshCollectEvent());
				break;
			case 1:
				CommonUtil.show(mContext, "删除失败");
				break;
			default:
				break;
			}
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler handler_single = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// The removal is skipped when currentPosition is past the end of the list. The
				// refresh event is posted in either case, so the server's state is reloaded.
				if (SourceDateList.size() != 0 && SourceDateList.size() > currentPosition) {
					SourceDateList.remove(currentPosition);
					adapter.notifyDataSetChanged();
					initData();
				}
				EventBus.getDefault().postSticky(new RefreshCollectEvent());
				CommonUtil.show(mContext, "删除成功");
				break;
			case 1:
				CommonUtil.show(mContext, "删除失败");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Each bean becomes a SortModel carrying its head, ids, language, snapshot digest and time.
	 * Its sort letter is the upper-cased first character of the head's pinyin: a pinyin starting
	 * with "a" gives "A", and any first character outside A to Z, such as a digit, is grouped
	 * under "#".
	 */
	private List<SortModel> filledData(ArrayList<DicBookMarkBean> multiMark) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < multiMark.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(multiMark.get(i).head);
			sortModel.setId(multiMark.get(i).id);
			sortModel.setItemId(multiMark.get(i).itemid);
			sortModel.setLanguage(multiMark.get(i).language);
			sortModel.setSnapshotdigest(multiMark.get(i).snapshotdigest);
			sortModel.setTime(multiMark.get(i).time);

			String pinyin = characterParser.getSelling(multiMark.get(i).head);
			String sortString = pinyin.substring(0, 1).toUpperCase();

			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * Collects the distinct sort letters in list order, using contains to skip repeats. For
	 * example, rows lettered A, B, A and # give [A, B, #], which initData then sorts.
	 */
	public ArrayList<String> getLetters() {
		ArrayList<String> letters = new ArrayList<String>();
		for (int i = 0; i < SourceDateList.size(); i++) {
			String firstLetter = SourceDateList.get(i).getSortLetters();
			if (!letters.contains(firstLetter)) {
				letters.add(firstLetter);
			}
		}
		return letters;
	}

	private void showPopwindow(View view) {
		View mMenuView = View.inflate(mContext, R.layout.view_pop_browsing, null);

		TextView copy = (TextView) mMenuView.findViewById(R.id.copy);
		TextView delete = (TextView) mMenuView.findViewById(R.id.delete);
		TextView deleteAll = (TextView) mMenuView.findViewById(R.id.delete_all);
		copy.setOnClickListener(this);
		delete.setOnClickListener(this);
		deleteAll.setOnClickListener(this);
		// Measuring with unspecified specs gives the menu view its size before the popup is built
		// around it.
		mMenuView.measure(0, 0);
		mPopWindow = new PopupWindow(mMenuView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		mPopWindow.setFocusable(true);
		// With a background set, outside touches dismiss the focusable popup.
		mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopWindow.setOutsideTouchable(true);
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		mPopWindow.setAnimationStyle(android.R.style.Animation_Translucent);
		// Places the popup at the horizontal middle of the pressed row and 30 pixels above its
		// top, in screen coordinates.
		mPopWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2, location[1] - 30);
	}

	private void singleDeleteDialog() {
		boolean settingHand;
		// The "setting_hands" preference is passed unchanged to the dialog helper.
		settingHand = SettingSPUtils.getBoolean(mContext, "setting_hands");
		CommonDialogUtil.showDeleteDialog(mContext, "是否删除此条收藏记录", getResources().getString(R.string.cancle_delete), getResources().getString(R.string.sure_delete),
				settingHand, new CommonDialogUtil.DialogListener() {
					@Override
					public void leftClick(View v) {
						CommonUtil.show(mContext, "取消");
					}

					@Override
					public void rightClick(View v) {

						// currentId from the last long press identifies the record to remove; the
						// result goes to handler_single on the main thread.
						UserCollectRequestUtil.deleteSingleDicCollect(currentId, new OkHttpUtil.MyOkHttpCallBack() {
							@Override
							public void onSucc(String json) {
								Message message = handler_single.obtainMessage();
								message.what = 0;
								message.obj = json;
								handler_single.sendMessage(message);
							}

							@Override
							public void onFail(String json) {
								Message message = handler_single.obtainMessage();
								message.what = 1;
								message.obj = json;
								handler_single.sendMessage(message);
							}
						});
					}
				});
	}

	private void allDelete() {
		boolean settingHand;
		settingHand = SettingSPUtils.getBoolean(mContext, "setting_hands");
		CommonDialogUtil.showDeleteDialog(mContext, "是否删除全部收藏记录", getResources().getString(R.string.cancle_delete), getResources().getString(R.string.sure_delete),
				settingHand, new CommonDialogUtil.DialogListener() {
					@Override
					public void leftClick(View v) {
						CommonUtil.show(mContext, "取消");
					}

					@Override
					public void rightClick(View v) {

						// This request carries no id; its result goes to handler_clear.
						UserCollectRequestUtil.deleteAllDicCollect(new OkHttpUtil.MyOkHttpCallBack() {
							@Override
							public void onSucc(String json) {
								Message message = handler_clear.obtainMessage();
								message.what = 0;
								message.obj = json;
								handler_clear.sendMessage(message);
							}

							@Override
							public void onFail(String json) {
								Message message = handler_clear.obtainMessage();
								message.what = 1;
								message.obj = json;
								handler_clear.sendMessage(message);
							}
						});
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.copy:
			ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the word from the last long press, not from the row that is currently
			// selected.
			cm.setText(currentWord);
			CommonUtil.show(mContext, "复制成功");
			if (mPopWindow.isShowing()) {
				mPopWindow.dismiss();
			}
			break;

		case R.id.delete:
			// The popup is dismissed only once the confirmation dialog is shown; when there is no
			// network or the user is not logged in, it stays open behind the toast.
			if (NetUtil.hasNetWork(mContext)) {
				if (LoginDataUtils.isLoginState()) {
					singleDeleteDialog();
					if (mPopWindow.isShowing()) {
						mPopWindow.dismiss();
					}
				} else {
					CommonUtil.show(mContext, "未登录");
				}
			} else {
				CommonUtil.show(mContext, "网络未连接");
			}
			break;

		case R.id.delete_all:
			if (NetUtil.hasNetWork(mContext)) {
				if (LoginDataUtils.isLoginState()) {
					allDelete();
					if (mPopWindow.isShowing()) {
						mPopWindow.dismiss();
					}
				} else {
					CommonUtil.show(mContext, "未登录");
				}
			} else {
				CommonUtil.show(mContext, "网络未连接");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 打开获取辞典内容
	 */
	private void openDict() {

		Intent intent = new Intent(mContext, SearchResultActivity.class);
		// The entry is opened by its name and itemId at the long-pressed or tapped index, with
		// isBookMark set to false.
		intent.putExtra("keyword", SourceDateList.get(currentPosition).getName());
		intent.putExtra("itemId", SourceDateList.get(currentPosition).getItemId());
		intent.putExtra("isBookMark", false);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the popup so that it does not outlive the fragment.
		if (mPopWindow != null) {
			mPopWindow.dismiss();
		}
		if (isRegister) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Each early exit calls onFooterLoadFinish so that the footer spinner does not keep
		// spinning.
		if (NetUtil.hasNetWork(mContext)) {
			if (LoginDataUtils.isLoginState()) {
				// The page is advanced before the request and is rolled back if it fails.
				currentPage++;
				UserCollectRequestUtil.getUserNoSearchDicCollect(currentPage, "10", new OkHttpUtil.MyOkHttpCallBack() {
					@Override
					public void onSucc(String json) {
						Message message = handler_data.obtainMessage();
						message.what = 0;
						// Marks the reply as a footer-load page so that handler_data may roll
						// currentPage back if the server rejects it.
						message.arg1 = 1;
						message.obj = json;
						handler_data.sendMessage(message);
					}

					@Override
					public void onFail(String json) {
						// On a failed request the step back happens here; handler_data's failure
						// branch leaves currentPage unchanged.
						currentPage--;
						Message message = handler_data.obtainMessage();
						message.what = 1;
						message.obj = json;
						handler_data.sendMessage(message);
					}
				});
			} else {
				mPullRefreshView.onFooterLoadFinish();
				CommonUtil.show(mContext, "未登录");
			}
		} else {
			mPullRefreshView.onFooterLoadFinish();
			CommonUtil.show(mContext, "网络未连接");
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler_open = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				String data = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.has("result")) {
						if (jsonObject.getBoolean("result")) {
							if (jsonObject.has("pass")) {
								if (jsonObject.getBoolean("pass")) {
									CommonUtil.show(mContext, "获取权限成功");
									openDict();
								} else {
									Intent intent = new Intent(mContext, EntryPayActivity.class);
									mContext.startActivity(intent);
								}
							}
						} else {
							if (jsonObject.has("message")) {
								CommonDialogUtil.showLoginDialog(mContext, jsonObject.getString("message"));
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
			default:
				break;
			}
		}
	};
}
