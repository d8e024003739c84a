/*
 * Displays one name entry, a personal name or a place name, looked up by item id, together with
 * its parsed sense list, related person entries and a paged list of matching reference-dictionary
 * entries. initData reads the intent extras and, when online, starts the title request, the
 * dictionary query and the bookmark load side by side. The title callback sets currentItem and the
 * headword, language and snapshot fields, which browsing history, the collect state check and
 * collect or cancel read later, so those steps depend on the title response arriving first.
 * Bookmark and history results come back through Handlers. Dictionary rows collect in dictDatas
 * and are turned into display rows in dictListDatas, which the radio buttons and load-more clear
 * or extend.
 */
package com.drarorel.android.mobiledictionary.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.adapter.RenmingRwAdapter;
import com.drarorel.android.mobiledictionary.adapter.RenmingXhsListViewAdapter;
import com.drarorel.android.mobiledictionary.adapter.RmDictListAdapter;
import com.drarorel.android.mobiledictionary.base.BaseActivity;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.bean.BrowsingHistoryBean;
import com.drarorel.android.mobiledictionary.bean.DicBookMarkBean;
import com.drarorel.android.mobiledictionary.bean.LangBean;
import com.drarorel.android.mobiledictionary.bean.LanguageClassTwo;
import com.drarorel.android.mobiledictionary.bean.PoolBean;
import com.drarorel.android.mobiledictionary.bean.PoolListBean;
import com.drarorel.android.mobiledictionary.dataRequest.DicHistoryRequestUtil;
import com.drarorel.android.mobiledictionary.dataRequest.UserCollectRequestUtil;
import com.drarorel.android.mobiledictionary.event.RefreshBrowsingHistoryEvent;
import com.drarorel.android.mobiledictionary.fragment.RecommendFragment;
import com.drarorel.android.mobiledictionary.odataResuest.BaseODataUtil;
import com.drarorel.android.mobiledictionary.odataResuest.HomeODataUtil;
import com.drarorel.android.mobiledictionary.odatabean.JournalListBean;
import com.drarorel.android.mobiledictionary.odatabean.ProjectsBean;
import com.drarorel.android.mobiledictionary.okhttp.OkHttpUtil;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.JsonUtil;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;
import com.drarorel.android.mobiledictionary.util.LoginDataUtils;
import com.drarorel.android.mobiledictionary.util.NetUtil;
import com.drarorel.android.mobiledictionary.util.OrganUtil;
import com.drarorel.android.mobiledictionary.view.CustomEditText;
import com.drarorel.android.mobiledictionary.view.CustomListView;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class RenmingDictActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout xhsTitle, renmingTitle, cidianTitle, searchLayout;
	private RadioGroup orderLayout;
	private TextView xhsTitleTv;
	private CustomListView xhsLv, renmingLv, cidianLv;
	private RadioButton majorDictTv, baikeDictTv;
	private RenmingXhsListViewAdapter adapter;
	private RenmingRwAdapter rwAdapter;
	private RmDictListAdapter dictListAdapter;
	/**
	 * headword, lang, kuaizhao and senseLang are overwritten only by non-empty values from the
	 * title response; addBrowsingHistory sends any that are still empty as the text "null".
	 */
	private String headword = "";
	private String lang = "";
	private String kuaizhao = "";
	private String senseLang = "";
	/**
	 * Total bookmark count reported by the most recent bookmark page; getCollectData resets it to
	 * 0.
	 */
	private int count = 0;
	private String isBind = "";
	/**
	 * 1-based page number for the bookmark request; incremented by get_handler_collect while more
	 * pages remain.
	 */
	private int currentPage = 1;
	/**
	 * Every bookmark fetched so far, 100 per page; cancelCollectItem searches it for the id to
	 * delete.
	 */
	private ArrayList<DicBookMarkBean> collecltList = new ArrayList<DicBookMarkBean>();
	/**
	 * Scratch copy of the local history table, refilled on each offline history write.
	 */
	private ArrayList<BrowsingHistoryBean> list = new ArrayList<BrowsingHistoryBean>();
	private boolean isRegister = false;
	/**
	 * itemId and keyword come from the intent with every '#' and '$' removed, the same cleanup
	 * applied to row ids in responses.
	 */
	private String itemId;
	private String keyword;
	private String prodDiv;
	private int source;
	/**
	 * Defaults to true; false shows the bookmark title bar in place of the search bar.
	 */
	private boolean isBookMark;
	private TextView headWordTv, langTv, pronTv, abbrTv;// 主页面
	private CustomEditText editText;
	private TextView bookMarkTitle;// 顶部的提示
	private ImageView menu, back, share, collect;
	/**
	 * Related person rows, appended by getRwData and shown in renmingLv.
	 */
	private ArrayList<ProjectsBean> rwDatas = new ArrayList<ProjectsBean>();// 人物数据
	private ProjectsBean currentItem;// 当前条目详情
	private RadioButton morenOrder, shijianOrder, zishuOrder;// 默认，时间，字数排序
	private String fkdm = "RF020";// 词典类型编码（RF020.专科词典；RF030.百科词典）
	private String orderStr = "NUM_CHAR_H,  AUTHORITY  DESC,  NUM_CHAR  DESC";// 排序字段
	/**
	 * Index into dictDatas of the next row for getDictEntryData to convert; reset to 0 before
	 * every new page or query.
	 */
	private int entryIndex = 0;
	/**
	 * Raw rows of the current dictionary page only; load-more clears it, while dictListDatas keeps
	 * earlier pages.
	 */
	private ArrayList<PoolBean> dictDatas = new ArrayList<PoolBean>();
	private InputStream currentInputStream;// 释义数据源
	private ArrayList<PoolListBean> dictListDatas = new ArrayList<PoolListBean>();// 词典list数据源
	private boolean isItemCollect;// 判断某个条目是否收藏

	private TextView loadMore;
	private int currentOrderType = 1;// 排序方式
	private int currentDictType = 1;// 词典类型
	/**
	 * Row offset for the dictionary query, moved in steps of 10; e.g. two load-more taps give
	 * offsets 0, 10, 20.
	 */
	private int currentCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renmingdict);
		setDefaultInit();
	}

	@Override
	protected void initView() {
		xhsTitle = (LinearLayout) findViewById(R.id.xhs_title_layout);
		xhsTitleTv = (TextView) findViewById(R.id.xhs_title_tv);
		renmingTitle = (LinearLayout) findViewById(R.id.rw_title_layout);
		cidianTitle = (LinearLayout) findViewById(R.id.cidian_title_layout);
		orderLayout = (RadioGroup) findViewById(R.id.order_layout);
		loadMore = (TextView) findViewById(R.id.load_more);
		xhsLv = (CustomListView) findViewById(R.id.xhs_lv);
		renmingLv = (CustomListView) findViewById(R.id.rw_lv);
		cidianLv = (CustomListView) findViewById(R.id.cidian_lv);
		majorDictTv = (RadioButton) findViewById(R.id.major_cidian_tv);
		baikeDictTv = (RadioButton) findViewById(R.id.baike_cidian_tv);

		morenOrder = (RadioButton) findViewById(R.id.moren_cidian_tv);
		shijianOrder = (RadioButton) findViewById(R.id.shijian_cidian_tv);
		zishuOrder = (RadioButton) findViewById(R.id.zishu_cidian_tv);
		back = (ImageView) findViewById(R.id.back_renming_dict_title);
		menu = (ImageView) findViewById(R.id.iv_menu_search_bar);
		share = (ImageView) findViewById(R.id.share_renming_dict_iv);
		headWordTv = (TextView) findViewById(R.id.title_renming_dict_tv);
		langTv = (TextView) findViewById(R.id.language_renming_dict_tv);
		pronTv = (TextView) findViewById(R.id.pron_renming_dict_tv);
		abbrTv = (TextView) findViewById(R.id.abbr_renming_dict_tv);
		collect = (ImageView) findViewById(R.id.collect_renming_dict_iv);
		searchLayout = (LinearLayout) findViewById(R.id.search_bar_layout);
		editText = (CustomEditText) findViewById(R.id.et_search_bar);
		bookMarkTitle = (TextView) findViewById(R.id.book_mark_title);
		// The adapter wraps the shared dictListDatas list, which getDictEntryData later fills and
		// hands to a new adapter.
		dictListAdapter = new RmDictListAdapter(mContext, dictListDatas);
		dictListAdapter.notifyDataSetChanged();
		cidianLv.setAdapter(dictListAdapter);
	}

	@Override
	protected void initData() {
		// These checked states match the starting values of fkdm and orderStr.
		majorDictTv.setChecked(true);
		morenOrder.setChecked(true);
		currentCount = 0;
		// Stripping '#' and '$' lets the id match cleaned ids in history rows and bookmarks.
		if (getIntent().getStringExtra("itemId") != null) {
			itemId = getIntent().getStringExtra("itemId").replace("#", "")
					.replace("$", "");
		}
		if (getIntent().getStringExtra("keyword") != null) {
			keyword = getIntent().getStringExtra("keyword").replace("#", "")
					.replace("$", "");
		}
		source = getIntent().getIntExtra("source", 0);
		isBookMark = getIntent().getBooleanExtra("isBookMark", true);
		LogSuperUtil.i("RenmingDict", itemId + "   " + keyword);
		// Requests start only when both extras are non-empty and source is one of the two
		// recommend types; any other source value loads nothing.
		if (itemId != null && itemId.length() > 0 && keyword != null
				&& keyword.length() > 0) {
			if (NetUtil.hasNetWork(mContext)) {
				if (source == RecommendFragment.RENMING) {
					xhsTitleTv.setText("新华社世界人名译名");
					getRmTitleData(itemId);
					// The dictionary query depends only on keyword, so it does not wait for the
					// title response.
					getDictData(currentCount);
					getCollectData();
				} else if (source == RecommendFragment.DIMING) {
					xhsTitleTv.setText("新华社世界地名译名");
					getDmTitleData(itemId);
					getDictData(currentCount);
					getCollectData();
				}
			} else {
				CommonUtil.show(mContext, "网络未连接");
			}
		}
		// The bookmark flag picks which of the two top bars is visible.
		if (!isBookMark) {
			bookMarkTitle.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);
		} else {
			searchLayout.setVisibility(View.VISIBLE);
			bookMarkTitle.setVisibility(View.GONE);
		}
		// Without focus the field never opens a keyboard, so a tap goes to its click listener.
		editText.setFocusable(false);
		editText.setFocusableInTouchMode(false);
	}

	@Override
	protected void initListener() {
		back.setOnClickListener(this);
		// Tapping the search field closes this screen and returns to the previous one.
		editText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		searchLayout.setOnClickListener(this);
		menu.setOnClickListener(this);
		xhsLv.setOnItemClickListener(this);
		// A related person row opens a new instance of this activity as a personal-name entry for
		// that row.
		renmingLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ProjectsBean item = (ProjectsBean) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(RenmingDictActivity.this,
						RenmingDictActivity.class);
				intent.putExtra("source", RecommendFragment.RENMING);
				intent.putExtra("itemId", item.itemId);
				intent.putExtra("keyword", item.HEADWORD);
				intent.putExtra("isBookMark", true);
				startActivity(intent);
			}
		});
		// Load-more keeps dictListDatas and clears only dictDatas, so the next 10 rows are
		// appended below the ones already shown.
		loadMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				entryIndex = 0;
				dictDatas.clear();
				currentCount += 10;
				getDictData(currentCount);
			}
		});
		// Each dictionary-type and ordering button acts only when it becomes checked, so
		// unchecking its sibling does not query twice. On that, it empties both lists, zeroes
		// entryIndex and the offset, and queries again.
		majorDictTv.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                fkdm = "RF020";
                dictListDatas.clear();
                dictDatas.clear();
                entryIndex = 0;
                currentCount = 0;
                getDictData(currentCount);
            }
        });
		baikeDictTv.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                fkdm = "RF030";
                dictListDatas.clear();
                dictDatas.clear();
                entryIndex = 0;
                currentCount = 0;
                getDictData(currentCount);
            }
        });
		morenOrder.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                orderStr = "NUM_CHAR_H,  AUTHORITY  DESC,  NUM_CHAR  DESC";
                dictListDatas.clear();
                dictDatas.clear();
                entryIndex = 0;
                currentCount = 0;
                getDictData(currentCount);
            }
        });
		zishuOrder.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                orderStr = "NUM_CHAR_H,  NUM_CHAR  DESC";
                dictListDatas.clear();
                dictDatas.clear();
                entryIndex = 0;
                currentCount = 0;
                getDictData(currentCount);
            }
        });
		shijianOrder.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                orderStr = "NUM_CHAR_H,  PUB_DATE  DESC";
                dictListDatas.clear();
                dictDatas.clear();
                entryIndex = 0;
                currentCount = 0;
                getDictData(currentCount);
            }
        });
		// The tap toggles between cancel and collect according to isItemCollect, which only
		// handler_collect sets from the server's answer.
		collect.setOnClickListener(v -> {
            if (itemId != null && itemId.length() > 0 && keyword != null
                    && keyword.length() > 0) {
                if (NetUtil.hasNetWork(mContext)) {
                    if (LoginDataUtils.isLoginState()) {
                        if (isItemCollect) {
                            cancelCollectItem();
                        } else {
                            collectItem();
                        }
                    } else {
                        CommonUtil.show(mContext, "未登录");
                    }
                } else {
                    CommonUtil.show(mContext, "网络未连接");
                }
            }
        });
		share.setOnClickListener(this);
	}

	/**
	 * Doubles each single quote so the value stays inside a quoted filter literal, e.g. O'Neil
	 * becomes O''Neil; String.valueOf turns null into the text "null".
	 */
	private static String escapeQueryValue(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Fetches the personal-name row whose ID equals itemId, then fills the header views, starts
	 * the related-person and sense parsing, and records history.
	 */
	private void getRmTitleData(String itemId) {
		HomeODataUtil.getRenming("ID = '" + escapeQueryValue(itemId) + "'",
				128,
				new BaseODataUtil.ODataCallback() {

					@SuppressLint("SetTextI18n")
					@Override
					public void onSucc(String data) {
						LogSuperUtil.l("renming", "data=" + data);
						JournalListBean mJournalListBean = GsonUtils.fromJson(
								data, JournalListBean.class);
						// A response that does not parse ends here without recording history.
						if (mJournalListBean == null) {
							return;
						}
						// Only the first returned row is used as the entry.
						ArrayList<JournalListBean.JournalBean> ProjectsData = mJournalListBean.Rows;// 标题信息
						if (ProjectsData != null && ProjectsData.size() > 0) {
							ProjectsBean item = GsonUtils.parse2Class(
									ProjectsData.get(0).Cells,
									ProjectsBean.class);
							item.itemId = ProjectsData.get(0).Id
									.replace("#", "").replace("$", "");
							item.itemtype = ProjectsData.get(0).Type;
							currentItem = item;
							pronTv.setText(item.PRON);
							prodDiv = item.PROD_DIV;
							// The abbr. label is set only when ABBR is exactly "Y".
							if (item.ABBR.equals("Y")) {
								abbrTv.setText("abbr.");
							}
							headWordTv.setText(Html.fromHtml(item.HEADWORD));
							langTv.setText("[" + item.LANG + "]");
							if (!item.HEADWORD.isEmpty()) {
								headword = item.HEADWORD;
							}
							if (!item.LANG.isEmpty()) {
								lang = item.LANG;
							}
							if (!item.SNAPSHOT.isEmpty()) {
								kuaizhao = item.SNAPSHOT;
							}
							if (!item.SENSE_LANG.isEmpty()) {
								senseLang = item.SENSE_LANG;
							}
							// The related-person lookup runs only when PROD_DIV contains 人名 and
							// CONCEPT_TYPE equals 人名.
							if (prodDiv.contains("人名")
									&& item.CONCEPT_TYPE.equals("人名")) {
								getRwData();// 人物
							}
							// ENTRY holds XML text; it is encoded as UTF-8 bytes so
							// getRenmingEntryData can parse it from a stream.
							try {
								currentInputStream = new ByteArrayInputStream(
										item.ENTRY.getBytes("UTF-8"));
								getRenmingEntryData(currentInputStream);// 释义
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						// Called even when Rows is empty; addBrowsingHistory then returns at once
						// because currentItem is still null.
						addBrowsingHistory();// 添加浏览记录
					}

					@Override
					public void onFail(String reason) {

					}
				});
	}

	/**
	 * Logged-in users get a server history post followed by a collect-state check; other users get
	 * a row in the local history table.
	 */
	private void addBrowsingHistory() {
		if (currentItem == null) {
			return;
		}
		// isBind is "1" or "0" depending on whether OrganUtil reports a login for mContext.
		if (OrganUtil.isLoginState(mContext)) {// 是否有机构属性
			isBind = "1";
		} else {
			isBind = "0";
		}
		// The array alternates field names and values, and any empty value is sent as the text
		// "null".
		String requestData = JsonUtil.toJson(new String[] { "language",
				lang.isEmpty() ? "null" : lang, "head",
				headword.isEmpty() ? "null" : headword, "itemid",
				currentItem.itemId.isEmpty() ? "null" : currentItem.itemId,
				"interprelang", prodDiv.isEmpty() ? "null" : prodDiv,
				"isneedauthen",
				isBind.isEmpty() ? "null" : isBind,
				"snapshotdigest",
				kuaizhao.isEmpty() ? "null" : kuaizhao });
		if (LoginDataUtils.isLoginState()) {
			DicHistoryRequestUtil.postUserBrowsingHistory(requestData,
					new OkHttpUtil.MyOkHttpCallBack() {

						@Override
						public void onSucc(String result) {
							Message msg = handler_data.obtainMessage();
							msg.what = 0;
							msg.obj = result;
							handler_data.sendMessage(msg);
						}

						@Override
						public void onFail(String reason) {
							Message msg = handler_data.obtainMessage();
							msg.what = 1;
							msg.obj = reason;
							handler_data.sendMessage(msg);
						}
					});
			// The collect icon is refreshed only here and after collect or cancel, so it reflects
			// the state once the title has loaded.
			getIsItemCollect(currentItem.itemId);
		} else {
			// The offline record uses the intent keyword rather than the fetched headword, and the
			// current time in seconds as its key.
			BrowsingHistoryBean bean = new BrowsingHistoryBean();
			bean.setHead(keyword);
			bean.setID(CommonUtil.getCurrentTimeAsSecond());
			bean.setItemid(itemId);
			bean.setLanguage(lang);
			bean.setSnapshotdigest(kuaizhao);
			bean.setInterprelang(prodDiv);
			list.clear();
			list.addAll(DicApplication.browsingHistoryBeanDao.loadAll());
			boolean isAdd = false;
			// Any stored row with the same itemid is deleted and the new bean inserted, so a
			// revisited entry moves to a fresh key instead of appearing twice.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).itemid.equals(bean.itemid)) {
					DicApplication.browsingHistoryBeanDao
							.deleteByKey(list.get(i).ID);
					DicApplication.browsingHistoryBeanDao.insert(bean);
					isAdd = true;
				}
			}
			if (!isAdd) {
				DicApplication.browsingHistoryBeanDao.insert(bean);
				LogSuperUtil.i("DictTest", "添加浏览记录  " + keyword);
			}
			// A sticky post lets a history screen that subscribes later still receive the refresh.
			EventBus.getDefault().postSticky(
					new RefreshBrowsingHistoryEvent("refresh"));
		}
	}

	/**
	 * Same flow as getRmTitleData, but for the place-name source; it hides the person section and
	 * never calls getRwData.
	 */
	private void getDmTitleData(String itemId) {
		HomeODataUtil.getDiming("ID = '" + escapeQueryValue(itemId) + "'",
				128,
				new BaseODataUtil.ODataCallback() {

					@SuppressLint("SetTextI18n")
					@Override
					public void onSucc(String data) {
						LogSuperUtil.l("diming", "data=" + data);
						JournalListBean mJournalListBean = GsonUtils.fromJson(
								data, JournalListBean.class);
						if (mJournalListBean == null) {
							return;
						}
						ArrayList<JournalListBean.JournalBean> ProjectsData = mJournalListBean.Rows;// 标题信息
						if (ProjectsData != null && ProjectsData.size() > 0) {
							ProjectsBean item = GsonUtils.parse2Class(
									ProjectsData.get(0).Cells,
									ProjectsBean.class);
							item.itemId = ProjectsData.get(0).Id
									.replace("#", "").replace("$", "");
							item.itemtype = ProjectsData.get(0).Type;
							currentItem = item;
							pronTv.setText(item.PRON);
							prodDiv = item.PROD_DIV;
							if (item.ABBR.equals("Y")) {
								abbrTv.setText("abbr.");
							}
							headWordTv.setText(Html.fromHtml(item.HEADWORD));
							langTv.setText("[" + item.LANG + "]");
							if (!item.HEADWORD.isEmpty()) {
								headword = item.HEADWORD;
							}
							if (!item.LANG.isEmpty()) {
								lang = item.LANG;
							}
							if (!item.SNAPSHOT.isEmpty()) {
								kuaizhao = item.SNAPSHOT;
							}
							if (!item.SENSE_LANG.isEmpty()) {
								senseLang = item.SENSE_LANG;
							}
							LogSuperUtil.l("diming", item.ENTRY);
							renmingTitle.setVisibility(View.GONE);// 地名没有人物
							try {
								currentInputStream = new ByteArrayInputStream(
										item.ENTRY.getBytes("UTF-8"));
								getRenmingEntryData(currentInputStream);// 释义
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						addBrowsingHistory();// 添加浏览记录
					}

					@Override
					public void onFail(String reason) {

					}
				});
	}

	/**
	 * Searches person rows whose HEADWORD contains headword anywhere, using '*' on both sides of
	 * the literal.
	 */
	private void getRwData() {
		HomeODataUtil.getRenming("HEADWORD = '*" + escapeQueryValue(headword)
				+ "*' AND CONCEPT_TYPE = '人物'", 128,
				new BaseODataUtil.ODataCallback() {

					@SuppressLint("SetTextI18n")
					@Override
					public void onSucc(String data) {
						LogSuperUtil.l("renming", "data=" + data);
						JournalListBean mJournalListBean = GsonUtils.fromJson(
								data, JournalListBean.class);
						// An unparsable response hides the person section.
						if (mJournalListBean == null) {
							renmingTitle.setVisibility(View.GONE);
							return;
						}
						ArrayList<JournalListBean.JournalBean> ProjectsData = mJournalListBean.Rows;
						if (ProjectsData != null) {
							for (JournalListBean.JournalBean jb : ProjectsData) {
								ProjectsBean item = GsonUtils.parse2Class(
										jb.Cells, ProjectsBean.class);
								item.itemId = jb.Id
										.replace("#", "").replace("$", "");
								item.itemtype = jb.Type;
								rwDatas.add(item);
								LogSuperUtil.i("renming", item.toString());
							}
						}
						// The person section is visible only when at least one row has been
						// collected.
						if (rwDatas != null && rwDatas.size() > 0) {
							renmingTitle.setVisibility(View.VISIBLE);
							rwAdapter = new RenmingRwAdapter(mContext, rwDatas);
							renmingLv.setAdapter(rwAdapter);
						} else {
							renmingTitle.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFail(String reason) {

					}
				});
	}

	/**
	 * Walks the entry XML with a pull parser. Each start tag whose name contains 释义 begins a new
	 * item holding that element's text, and a later tag containing admin stores its text in type1
	 * on that item. The item is added when a 义项 end tag closes, e.g.
	 * <义项><释义>A</释义><admin>B</admin></义项> gives one item with text A and type1 B.
	 */
	private void getRenmingEntryData(InputStream is) {
		StringBuilder sb = new StringBuilder();
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(is, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			ArrayList<LanguageClassTwo.Diaoyong> diaoyongs = null;
			LanguageClassTwo classTwo = new LanguageClassTwo();
			LanguageClassTwo.Diaoyong diaoyong = null;
			// nextText leaves the parser on the element's end tag, so next() carries on after it.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					diaoyongs = new ArrayList<LanguageClassTwo.Diaoyong>();
					break;
				case XmlPullParser.START_TAG:
					if (xmlPullParser.getName().contains("释义")) {
						diaoyong = classTwo.new Diaoyong();
						diaoyong.diaoyong = xmlPullParser.nextText();
					} else if (xmlPullParser.getName().contains("admin")
							&& diaoyong != null) {
						diaoyong.type1 = xmlPullParser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					if (xmlPullParser.getName().equals("义项")
							&& diaoyongs != null
							&& diaoyong != null) {
						diaoyongs.add(diaoyong);
					}
					break;
				default:
					break;
				}

				eventType = xmlPullParser.next();
			}
			// The adapter is replaced on every parse, and the section header is shown only when at
			// least one item was built.
			adapter = new RenmingXhsListViewAdapter(mContext, diaoyongs);
			xhsLv.setAdapter(adapter);
			if (diaoyongs != null && diaoyongs.size() > 0) {
				xhsTitle.setVisibility(View.VISIBLE);
			} else {
				xhsTitle.setVisibility(View.GONE);
			}
			is.close();
		} catch (Exception e) {
			LogSuperUtil.i("renming", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * The answer is handled by handler_collect, which sets isItemCollect and the icon.
	 */
	private void getIsItemCollect(String itemId) {
		if (LoginDataUtils.isLoginState()) {
			UserCollectRequestUtil.isCollect(itemId,
					new OkHttpUtil.MyOkHttpCallBack() {

						@Override
						public void onSucc(String result) {
							Message msg = handler_collect.obtainMessage();
							msg.what = 0;
							msg.obj = result;
							handler_collect.sendMessage(msg);
						}

						@Override
						public void onFail(String reason) {
							Message msg = handler_collect.obtainMessage();
							msg.what = 1;
							msg.obj = reason;
							handler_collect.sendMessage(msg);
						}
					});
		}
	}

	/**
	 * Queries reference rows whose VS1 starts with keyword and whose FKDM equals the selected
	 * dictionary type, ordered by orderStr, 10 rows from offset currentCount.
	 */
	private void getDictData(int currentCount) {
		HomeODataUtil.getRef("VS1 = '" + escapeQueryValue(keyword)
				+ "*' AND FKDM = '" + escapeQueryValue(fkdm)
				+ "'", orderStr, 10, currentCount,
				new BaseODataUtil.ODataCallback() {

					@SuppressLint("SetTextI18n")
					@Override
					public void onSucc(String data) {
						JournalListBean mJournalListBean = GsonUtils.fromJson(
								data, JournalListBean.class);
						if (mJournalListBean == null) {
							return;
						}
						// A Count below 10 hides the load-more button, and any other Count shows
						// it again. This local shadows the field of the same name.
						int count = mJournalListBean.Count;
						if (count < 10) {
							loadMore.setVisibility(View.GONE);
						} else {
							loadMore.setVisibility(View.VISIBLE);
						}
						LogSuperUtil.i("diming", "count=" + count + "  "
								+ RenmingDictActivity.this.currentCount);
						ArrayList<JournalListBean.JournalBean> ProjectsData = mJournalListBean.Rows;
						if (ProjectsData != null) {
							for (JournalListBean.JournalBean jb : ProjectsData) {
								PoolBean item = GsonUtils.parse2Class(jb.Cells,
										PoolBean.class);
								item.itemId = jb.Id
										.replace("#", "").replace("$", "");
								item.itemtype = jb.Type;
								dictDatas.add(item);
							}
							// Non-empty pages are converted row by row, starting at entryIndex.
							if (dictDatas.size() > 0) {
								getDictEntryData(entryIndex);
							} else {
								// An empty page hides the whole dictionary section, including the
								// ordering bar and load-more.
								cidianTitle.setVisibility(View.GONE);
								orderLayout.setVisibility(View.GONE);
								loadMore.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onFail(String reason) {

					}
				});
	}

	/**
	 * Turns dictDatas[index] into a display row, then calls itself for the next index until the
	 * page is done; the depth is bounded by the page size of 10.
	 */
	private void getDictEntryData(int index) {
		String current = "";
		if (dictDatas.get(index).ENTRY != null
				&& dictDatas.get(index).ENTRY.length() > 0) {
			// Repeatedly removes everything from the first '<' to the first '>' after it, then the
			// ### and $$$ markers, e.g. "<b>Paris</b>###x$$$" ends as "Parisx".
			int start = dictDatas.get(index).ENTRY.indexOf("<");
			int end = dictDatas.get(index).ENTRY.indexOf(">", start);
			StringBuilder mStringBuilder = new StringBuilder(
					dictDatas.get(index).ENTRY);
			// 去掉所有标签
			while (start != -1 && end != -1) {
				mStringBuilder.delete(start, end + 1);
				start = mStringBuilder.indexOf("<");
				end = mStringBuilder.indexOf(">", start);
			}
			current = mStringBuilder.toString().replace("###", "")
					.replace("$$$", "");
		} else {
			StringBuilder dict = new StringBuilder();
			dict.append("<b> ");
			dict.append(dictDatas.get(index).ENTRY_11.replace("###", "")
					.replace("$$$", "").replace("；", ";"));
			dict.append(" </b>");
			dict.append((dictDatas.get(index).ENTRY_11.length() > 0) ? "　" : "");
			dict.append(dictDatas.get(index).ENTRY_13.replace("#", "").replace(
					"$", ""));
			dict.append((dictDatas.get(index).ENTRY_13.length() > 0) ? "　" : "");
			dict.append(dictDatas.get(index).ENTRY_14);
			dict.append((dictDatas.get(index).ENTRY_14.length() > 0) ? "　" : "");
			dict.append(dictDatas.get(index).ENTRY_15);
			dict.append((dictDatas.get(index).ENTRY_15.length() > 0) ? "　" : "");
			dict.append(dictDatas.get(index).ENTRY_2.length() > 30 ? dictDatas
					.get(index).ENTRY_2.substring(0, 30)
					: dictDatas.get(index).ENTRY_2);
			// Double quotes are removed from the built text.
			current = dict.toString().replace("\"", "");
		}
		// Path separators are shown as arrows, e.g. "A;;B" becomes "A > B".
		dictListDatas.add(new PoolListBean(current,
				dictDatas.get(index).IDX_PATH.replace(";;", " > "),
				dictDatas.get(index).REF, dictDatas.get(index).IDX_TYPE,
				dictDatas.get(index).ENTRY_ID, dictDatas.get(index).itemId));
		entryIndex++;
		if (entryIndex < dictDatas.size()) {
			getDictEntryData(entryIndex);
		} else {
			// After the last row a fresh adapter is set over the whole accumulated list, and a
			// second refresh is posted 100 ms later.
			dictListAdapter = new RmDictListAdapter(mContext, dictListDatas);
			cidianLv.setAdapter(dictListAdapter);
			// 最新一次刷新数据
			new Handler().postDelayed(new Runnable() {
				public void run() {
					dictListAdapter.notifyDataSetChanged();
				}
			}, 100);
		}
	}

	/**
	 * Looks up language rows by CODE; for each row whose code is neither zh nor en it rewrites the
	 * language label with NAME_ABB from the local projects list.
	 */
	private void getTitleLangData(String langId) {
		HomeODataUtil.getLang("CODE = '" + escapeQueryValue(langId) + "'", 128,
				new BaseODataUtil.ODataCallback() {

					@SuppressLint("SetTextI18n")
					@Override
					public void onSucc(String data) {
						ArrayList<LangBean> projects = new ArrayList<LangBean>();
						JournalListBean mJournalListBean = GsonUtils.fromJson(
								data, JournalListBean.class);
						if (mJournalListBean == null) {
							return;
						}
						int count = mJournalListBean.Count;
						ArrayList<JournalListBean.JournalBean> ProjectsData = mJournalListBean.Rows;
						if (ProjectsData != null) {
							for (JournalListBean.JournalBean jb : ProjectsData) {
								LangBean item = GsonUtils.parse2Class(jb.Cells,
										LangBean.class);
								if (!item.CODE.equals("zh")
										&& !item.CODE.equals("en")) {
									langTv.setText("[" + projects.get(0).NAME_ABB
											+ "]");
								}
							}
						}
					}

					@Override
					public void onFail(String reason) {

					}
				});
	}

	/**
	 * 查询全部收藏
	 */
	private void getCollectData() {
		// Resets to page 1 and loads all bookmarks, 100 per page. cancelCollectItem looks up the
		// bookmark id in this list, so it is reloaded after every collect or cancel.
		collecltList = new ArrayList<DicBookMarkBean>();
		currentPage = 1;
		count = 0;
		if (LoginDataUtils.isLoginState()) {
			requestCollectPage();
		} else {
			LogSuperUtil.i("Tag", "未登录");
		}

	}

	/**
	 * Requests bookmark page currentPage with a page size of "100"; the reply goes to
	 * get_handler_collect.
	 */
	private void requestCollectPage() {
			UserCollectRequestUtil.getUserNoSearchDicCollect(currentPage, "100",
					new OkHttpUtil.MyOkHttpCallBack() {

						@Override
						public void onSucc(String result) {
							Message msg = get_handler_collect.obtainMessage();
							msg.what = 0;
							msg.obj = result;
							get_handler_collect.sendMessage(msg);
						}

						@Override
						public void onFail(String reason) {
							Message msg = get_handler_collect.obtainMessage();
							msg.what = 1;
							msg.obj = reason;
							get_handler_collect.sendMessage(msg);
						}
					});
	}

	/**
	 * Appends each row of a successful page to collecltList and asks for the next page while the
	 * last page had rows and fewer than total are held. E.g. total 230 loads pages of 100, 100 and
	 * 30, then stops at 230. Failures and a false result change nothing.
	 */
	@SuppressLint("HandlerLeak")
	private Handler get_handler_collect = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("result")) {
						if (jsonObject.getBoolean("result")) {
							if (jsonObject.has("data")) {
								JSONObject jsonObject2 = jsonObject
										.getJSONObject("data");
								if (jsonObject2.has("total")) {
									count = jsonObject2.getInt("total");
									LogSuperUtil.i("Tag", count + "");
									if (count != 0) {
										if (jsonObject2.has("rows")) {
											JSONArray jsonArray2 = jsonObject2
													.getJSONArray("rows");
											for (int i = 0; i < jsonArray2
													.length(); i++) {
												JSONObject object1 = (JSONObject) jsonArray2
														.get(i);
												DicBookMarkBean bookMarkBean = new Gson()
														.fromJson(
																object1.toString(),
																DicBookMarkBean.class);
												if (bookMarkBean != null) {
													collecltList
															.add(bookMarkBean);
												}
											}
											// The non-empty check also ends the loop if the server
											// returns fewer rows than total claims.
											if (jsonArray2.length() > 0 && collecltList.size() < count) {
												currentPage++;
												requestCollectPage();
											}
										}
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Sets isItemCollect and the icon from iscollectd; a false result shows a server-error toast
	 * and leaves both unchanged, and transport failures are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler_collect = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("result")) {
						if (jsonObject.getBoolean("result")) {
							if (jsonObject.has("iscollectd")) {
								if (jsonObject.getBoolean("iscollectd")) {
									isItemCollect = true;
									collect.setImageResource(R.drawable.collected);
								} else {
									isItemCollect = false;
									collect.setImageResource(R.drawable.no_collect);
								}
							}
						} else {
							CommonUtil.show(mContext, "服务器异常");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Reports the server history post: success is only logged, failure shows a toast.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler_data = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				String result = (String) msg.obj;
				LogSuperUtil.i("DictTest", "添加浏览记录成功" + result);
				break;
			case 1:
				CommonUtil.show(mContext, "添加浏览记录失败");
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Only the back button has a case here; the other views registered with this listener take no
	 * action.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_renming_dict_title:
			finish();
			break;
		}
	}

	/**
	 * 取消收藏
	 */
	private void cancelCollectItem() {
		// Finds the bookmark id whose itemid matches the current entry; id stays 0 when none
		// matches. currentItem is set here because isItemCollect only turns true after a collect
		// check, which needs a loaded title.
		int id = 0;
		for (int i = 0; i < collecltList.size(); i++) {
			if (collecltList.get(i).itemid.equals(currentItem.itemId)) {
				id = collecltList.get(i).id;
				break;
			}
		}
		UserCollectRequestUtil.deleteSingleDicCollect(id,
				new OkHttpUtil.MyOkHttpCallBack() {
					@Override
					public void onSucc(String result) {
						// Success is judged by the raw reply containing both "result" and "true";
						// the icon and bookmark list are then reloaded so the next toggle uses
						// fresh data.
						if (result.contains("result") && result.contains("true")) {
							CommonUtil.show(mContext, "取消成功");
							getIsItemCollect(currentItem.itemId);
							getCollectData();
						} else {
							CommonUtil.show(mContext, "取消失败" + result);
						}

					}

					@Override
					public void onFail(String reason) {
						CommonUtil.show(mContext, "收藏失败" + reason);
					}
				});
	}

	/**
	 * 收藏条目
	 */
	private void collectItem() {
		// Does nothing until the title response has set currentItem.
		if (currentItem == null) {
			return;
		}
		// Sends the entry's language, headword, id, snapshot and PROD_DIV as the bookmark record.
		UserCollectRequestUtil.insertDicCollect(currentItem.LANG,
				currentItem.HEADWORD, currentItem.itemId,
				currentItem.SNAPSHOT, currentItem.PROD_DIV,
				new OkHttpUtil.MyOkHttpCallBack() {

					@Override
					public void onSucc(String result) {
						if (result.contains("result") && result.contains("true")) {
							CommonUtil.show(mContext, "收藏成功");
							getIsItemCollect(currentItem.itemId);
							getCollectData();
						} else {
							CommonUtil.show(mContext, "收藏失败" + result);
						}
					}

					@Override
					public void onFail(String reason) {
						CommonUtil.show(mContext, "收藏失败" + reason);
					}
				});
	}

	/**
	 * A sense row opens its source, passing the type1 text read from the admin tag; offline only a
	 * toast is shown.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (NetUtil.hasNetWork(mContext)) {
			LanguageClassTwo.Diaoyong diaoyong = (LanguageClassTwo.Diaoyong) parent
					.getItemAtPosition(position);
			openDict(diaoyong.type1);
		} else {
			CommonUtil.show(mContext, "网络未连接");
		}
	}

	/**
	 * The source value travels in the "laiyuan" extra to SourceDetailActivity.
	 */
	private void openDict(String ly) {
		Intent intent = new Intent(mContext, SourceDetailActivity.class);
		intent.putExtra("laiyuan", ly);
		startActivity(intent);
	}
}
