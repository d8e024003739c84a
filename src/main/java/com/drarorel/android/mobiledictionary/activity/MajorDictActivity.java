/*
 * Shows one specialty-dictionary entry, picked by the item id and keyword passed in the intent. It
 * fetches the entry row with an OData query, fills the headword, pronunciation and abbreviation
 * views, looks up the language's short name with a second query, and parses the entry's XML body
 * into sense lines. Once an entry loads, the visit is posted to the server for a logged-in user,
 * or stored in the local history table otherwise. The collect button inserts or deletes a server
 * collection record. Deleting needs the record id, so the user's collection list is paged in ahead
 * of time and reloaded after each change. Network replies reach the views through Handler
 * messages.
 */
package com.drarorel.android.mobiledictionary.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Xml;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.BaseActivity;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.bean.BrowsingHistoryBean;
import com.drarorel.android.mobiledictionary.bean.DicBookMarkBean;
import com.drarorel.android.mobiledictionary.bean.LangBean;
import com.drarorel.android.mobiledictionary.bean.LanguageClassTwo;
import com.drarorel.android.mobiledictionary.dataRequest.DicHistoryRequestUtil;
import com.drarorel.android.mobiledictionary.dataRequest.UserCollectRequestUtil;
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
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 专业词典界面
 **/

public class MajorDictActivity extends BaseActivity implements View.OnClickListener {
  private ImageView back;
  private ImageView menu;
  private ImageView share;
  private ImageView collect;
  private TextView headWordTv;
  private TextView yixiangTv;
  private TextView langTv;
  private TextView pronTv;
  private TextView abbrTv;
  /**
   * Interpretation-language code from the entry's PROD_DIV cell; sent as "interprelang" in history
   * records.
   */
  private String prodDiv;
  private CustomEditText editText;
  private LinearLayout searchLayout;
  private TextView bookMarkTitle;
  /**
   * Entry id from the intent with every '#' and '$' removed; compared with collection records'
   * itemid when uncollecting.
   */
  private String itemId;

  private String headword = ""; // 标题
  private String lang = ""; // 语种
  private String kuaizhao = ""; // 快照摘要
  private String senseLang = "";
  private String keyword; // 搜索词
  /**
   * Reset to 0 by getCollectData, then overwritten with the server's "total" on each page; paging
   * stops once collecltList reaches it.
   */
  private int count = 0; // 当前用户所有收藏词典
  /**
   * "1" when OrganUtil reports a login, otherwise "0"; sent as "isneedauthen" in the server
   * history record.
   */
  private String isBind = ""; //收藏源是否需要认证
  /**
   * 1-based page index for the collection list; each page holds up to 100 rows.
   */
  private int currentPage = 1;
  /**
   * Set only from the server's "iscollectd" reply; it decides whether a tap on the collect icon
   * deletes or inserts.
   */
  private boolean isItemCollect; //当前词条是否被收藏

  private boolean isBookMark; //从书签页面返回的此页面不显示搜索框
  /**
   * Stays null until the first row of the entry query is parsed; the history, collect-state and
   * collect steps all need it.
   */
  private ProjectsBean currentItem;

  /**
   * Collected rows from every page loaded so far; getCollectData replaces it with a new empty list
   * before reloading.
   */
  private ArrayList<DicBookMarkBean> collecltList = new ArrayList<>();

  private InputStream currentInputStream;

  /**
   * Scratch copy of all locally stored history rows, refilled each time a visit is recorded
   * offline.
   */
  private ArrayList<BrowsingHistoryBean> list = new ArrayList<>();

  private boolean isRegister = false;

  /**
   * Handles the "is this item collected" reply. what 0 carries JSON, and the icon changes only
   * when "result" is true and "iscollectd" is present. what 1, the failed request, is ignored, so
   * the icon keeps its last state.
   */
  @SuppressLint("HandlerLeak")
  private Handler handler_collect = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          String value = (String) msg.obj;
          try {
            JSONObject jsonObject = new JSONObject(value);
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
        case 1:
          break;
      }
    }
  };

  /**
   * Reports the result of posting a server browsing-history record. It logs the reply on success
   * (what 0) and shows a toast on failure (what 1).
   */
  @SuppressLint("HandlerLeak")
  private Handler handler_data = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          LogSuperUtil.i("DictTest", "添加浏览记录成功" + (java.lang.String) msg.obj);
          break;
        case 1:
          CommonUtil.show(mContext, "添加浏览记录失败");
          break;
      }
    }
  };

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_majordict);
    setDefaultInit();
  }

  /**
   * Binds the views that initData and initListener use, so it must run before them.
   */
  @Override
  protected void initView() {
    back = (ImageView) findViewById(R.id.back_major_dict_title);
    yixiangTv = (TextView) findViewById(R.id.yixiang_major_dict_title);
    menu = (ImageView) findViewById(R.id.iv_menu_search_bar);
    share = (ImageView) findViewById(R.id.share_major_dict_iv);
    headWordTv = (TextView) findViewById(R.id.title_major_dict_tv);
    langTv = (TextView) findViewById(R.id.language_major_dict_tv);
    pronTv = (TextView) findViewById(R.id.pron_major_dict_tv);
    abbrTv = (TextView) findViewById(R.id.abbr_major_dict_tv);
    collect = (ImageView) findViewById(R.id.collect_major_dict_iv);
    searchLayout = (LinearLayout) findViewById(R.id.search_bar_layout);
    editText = (CustomEditText) findViewById(R.id.et_search_bar);
    bookMarkTitle = (TextView) findViewById(R.id.book_mark_title);
  }

  @Override
  protected void initData() {
    // Both extras are cleaned the same way as the ids in query rows, so later itemid comparisons
    // match.
    if (getIntent().getStringExtra("itemId") != null) {
      itemId = getIntent().getStringExtra("itemId");
      itemId = itemId.replace("#", "").replace("$", "");
    }
    if (getIntent().getStringExtra("keyword") != null) {
      keyword = getIntent().getStringExtra("keyword");
      keyword = keyword.replace("#", "").replace("$", "");
    }
    // Defaults to true when the extra is absent, which shows the search bar.
    isBookMark = getIntent().getBooleanExtra("isBookMark", true);

    // Nothing is requested unless both id and keyword are non-empty; the collect listener checks
    // the same condition.
    if (itemId != null && itemId.length() > 0 && keyword != null && keyword.length() > 0) {

      if (NetUtil.hasNetWork(mContext)) {
        getTitleData(itemId);

        // The collection list is loaded along with the entry so that an uncollect tap can already
        // find the record id.
        getCollectData(); //获取收藏数据
      } else {
        CommonUtil.show(mContext, "网络未连接");
      }
    }

    // Opened from bookmarks (false): shows the bookmark title in place of the search bar.
    if (!isBookMark) {
      bookMarkTitle.setVisibility(View.VISIBLE);
      searchLayout.setVisibility(View.GONE);
    } else {
      searchLayout.setVisibility(View.VISIBLE);
      bookMarkTitle.setVisibility(View.GONE);
    }
    // With focus disabled, a tap on the search field is delivered as a click instead of opening
    // input.
    editText.setFocusable(false);
    editText.setFocusableInTouchMode(false);
  }

  /**
   * The collect icon has its own listener. It checks ids, network and login in that order, then
   * uncollects or collects depending on isItemCollect. The other views share onClick.
   */
  @Override
  protected void initListener() {
    back.setOnClickListener(this);
    editText.setOnClickListener(this);
    searchLayout.setOnClickListener(this);
    menu.setOnClickListener(this);

    collect.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (itemId != null && itemId.length() > 0 && keyword != null && keyword.length() > 0) {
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
      }
    });
    share.setOnClickListener(this);
  }

  /**
   * 根据item识别码获取该item的标题和快照抽要等信息
   **/
  private void getTitleData(String itemId) {
    // 单引号转义，防止过滤条件被注入
    String filter = "ID = '" + itemId.replace("'", "''") + "'";
    // Quotes are doubled before the filter is built, so an id such as ab'c gives ID = 'ab''c' and
    // the quote stays inside the literal.
    HomeODataUtil.getMajor(filter, 128, new BaseODataUtil.ODataCallback() {
      @SuppressLint("SetTextI18n")
      @Override
      public void onSucc(String data) {

        // Only the first returned row is used; its Cells are mapped onto ProjectsBean.
        JournalListBean journalListBean = GsonUtils.fromJson(data, JournalListBean.class);
        if (journalListBean != null) {
          ArrayList<JournalListBean.JournalBean> rows = journalListBean.Rows;
          if (rows != null && rows.size() > 0) {
            ProjectsBean projectsBean = GsonUtils.parse2Class(rows.get(0).Cells, ProjectsBean.class);
            // The row id is stripped of '#' and '$' just like the intent id, so collection lookups
            // compare like with like.
            projectsBean.itemId = rows.get(0).Id.replace("#", "").replace("$", "");
            projectsBean.itemtype = rows.get(0).Type;
            currentItem = projectsBean;

            pronTv.setText(projectsBean.PRON);
            prodDiv = projectsBean.PROD_DIV;
            // The abbreviation marker is set only when ABBR is "Y"; otherwise the view keeps
            // whatever text it has.
            if (projectsBean.ABBR.equals("Y")) {
              abbrTv.setText("abbr.");
            }
            headWordTv.setText(Html.fromHtml(projectsBean.HEADWORD));
            // Each field is copied only when non-empty, so a blank cell leaves the earlier ""
            // default in place.
            if (!projectsBean.HEADWORD.isEmpty()) {
              headword = projectsBean.HEADWORD;
            }

            if (!projectsBean.LANG.isEmpty()) {
              lang = projectsBean.LANG;
            }

            if (!projectsBean.SNAPSHOT.isEmpty()) {
              kuaizhao = projectsBean.SNAPSHOT;
            }

            if (!projectsBean.SENSE_LANG.isEmpty()) {
              senseLang = projectsBean.SENSE_LANG;
            }

            // The language-name lookup runs as its own request and sets langTv whenever it
            // answers.
            getTitleLangData(projectsBean.LANG);

            try {
              // The XML body is encoded as UTF-8 bytes, matching the charset the pull parser is
              // given.
              currentInputStream = new ByteArrayInputStream(projectsBean.ENTRY.getBytes("UTF-8"));
              getMajorEntryData(currentInputStream);
            } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
            }
          }
        }

        // With no parsed row, no history is recorded and the collect state is not checked.
        if (currentItem == null) {
          return;
        }

        if (OrganUtil.isLoginState(mContext)) {
          isBind = "1";
        }else {
          isBind = "0";
        }

        // Every empty value is sent as the literal string "null"; for example, an empty snapshot
        // gives "snapshotdigest":"null".
        String item = JsonUtil.toJson("language", lang.isEmpty()?"null":lang, "head", headword.isEmpty()?"null":headword, "itemid", currentItem.itemId.isEmpty()?"null":currentItem.itemId, "interprelang", prodDiv.isEmpty()?"null":prodDiv, "isneedauthen", isBind.isEmpty()?"null":isBind, "snapshotdigest", kuaizhao.isEmpty()?"null":kuaizhao);
        // Logged-in visits go to the server, followed by a check of the collect state. Other
        // visits go to the local DAO table.
        if (LoginDataUtils.isLoginState()) {
          DicHistoryRequestUtil.postUserBrowsingHistory(item, new OkHttpUtil.MyOkHttpCallBack() {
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

          getIsItemCollect(currentItem.itemId);
        }else {
          BrowsingHistoryBean browsingHistoryBean = new BrowsingHistoryBean();
          // The local record's head is the search keyword, not the entry headword. So
          // deduplication below is by keyword.
          browsingHistoryBean.setHead(keyword);

          // The record key comes from CommonUtil.getCurrentTimeAsSecond(); deleteByKey uses the
          // same ID field to remove older rows.
          browsingHistoryBean.setID(CommonUtil.getCurrentTimeAsSecond());
          browsingHistoryBean.setItemid(itemId);
          browsingHistoryBean.setLanguage(lang);
          browsingHistoryBean.setSnapshotdigest(kuaizhao);
          browsingHistoryBean.setInterprelang(prodDiv);
          boolean flag = false;
          list.clear();
          list.addAll(DicApplication.browsingHistoryBeanDao.loadAll());
          // Each stored row whose head equals the keyword is deleted and the new record inserted
          // in its place. flag then skips the plain insert below.
          for (int i = 0; i < list.size(); i++) {
            if (list.get(i).head.equals(browsingHistoryBean.head)) {
              DicApplication.browsingHistoryBeanDao.deleteByKey(list.get(i).ID);
              DicApplication.browsingHistoryBeanDao.insert(browsingHistoryBean);
              flag = true;
            }
          }
          if (!flag) {
            DicApplication.browsingHistoryBeanDao.insert(browsingHistoryBean);
            LogSuperUtil.i("DictTest", "添加浏览记录  " + keyword);
          }
        }

      }

      @Override
      public void onFail(String error) {
        CommonUtil.show(mContext, "加载失败" + error);
      }
    });
  }

  /**
   * 根据解析XML获取专业词典解释内容
   **/
  private void getMajorEntryData(InputStream in) {

    StringBuilder stringBuilder = new StringBuilder();

    XmlPullParser xmlPullParser = Xml.newPullParser();
    try {
      xmlPullParser.setInput(in, "UTF-8");
      int evtType = xmlPullParser.getEventType();
      ArrayList<LanguageClassTwo.Diaoyong> diaoyongList = null;
      LanguageClassTwo languageClassTwo = new LanguageClassTwo();
      LanguageClassTwo.Diaoyong diaoyongBean = null;
      while (evtType != XmlPullParser.END_DOCUMENT) {

        switch (evtType) {
          case XmlPullParser.START_DOCUMENT:
            // The list is created at START_DOCUMENT; until then the null checks below skip adding
            // and flushing.
            diaoyongList = new ArrayList<>();//在文档开始的时候，创建一个集合
            break;
          case XmlPullParser.START_TAG:
            // Each 翻译词 or 注释 element becomes one item. The tag name is its type and nextText()
            // supplies its text, moving the parser to that element's end tag.
            if (xmlPullParser.getName().equals("翻译词") || xmlPullParser.getName().equals("注释")) {
              diaoyongBean = languageClassTwo.new Diaoyong();
              diaoyongBean.type0 = xmlPullParser.getName();
              diaoyongBean.diaoyong = xmlPullParser.nextText();
              if (diaoyongList != null) {
                diaoyongList.add(diaoyongBean);
              }
            }
            break;
          case XmlPullParser.END_TAG:
            // When a 义项 element closes, its items are written out and the list is cleared. For
            // example, <义项><翻译词>x</翻译词><注释>y</注释></义项> yields "【翻译词】 x\n【注释】 y\n".
            if (xmlPullParser.getName().equals("义项")) {
              if (diaoyongList != null) {
                for (int i = 0; i < diaoyongList.size(); i++) {
                  stringBuilder.append("【");
                  stringBuilder.append(diaoyongList.get(i).type0);
                  stringBuilder.append("】");
                  stringBuilder.append(" ");
                  stringBuilder.append(diaoyongList.get(i).diaoyong);
                  stringBuilder.append("\n");
                }
                diaoyongList.clear();

              }
            }
            break;
          default:

        }

        evtType = xmlPullParser.next();//进入下一个标签
      }
      LogSuperUtil.i("DictTest", "搞定 == " + stringBuilder.toString());
      yixiangTv.setText(stringBuilder.toString());
      // The stream is closed only after a successful parse.
      in.close();

    } catch (Exception e) {

      LogSuperUtil.i("DictTest", e.toString());
      e.printStackTrace();
    }
  }

  /**
   * 获取该词条是否被收藏过
   **/
  private void getIsItemCollect(String itemId) {
    // Only asked for a logged-in user; the reply is sent to handler_collect, which updates the
    // icon.
    if (LoginDataUtils.isLoginState()) {
      UserCollectRequestUtil.isCollect(itemId, new OkHttpUtil.MyOkHttpCallBack() {
        @Override
        public void onSucc(String data) {
          Message msg = handler_collect.obtainMessage();
          msg.what = 0;
          msg.obj = data;
          handler_collect.sendMessage(msg);
        }

        @Override
        public void onFail(String error) {
          Message msg = handler_collect.obtainMessage();
          msg.what = 1;
          msg.obj = error;
          handler_collect.sendMessage(msg);
        }
      });
    }
  }

  /**
   * 根据语种英文码获取语种中文名
   **/
  private void getTitleLangData(String lang) {
    // 单引号转义，防止过滤条件被注入
    String langFilter = "CODE = '" + lang.replace("'", "''") + "'";
    // The same quote doubling applies here, so a code like a'b becomes CODE = 'a''b'.
    HomeODataUtil.getLang(langFilter, 128, new BaseODataUtil.ODataCallback() {
      @SuppressLint("SetTextI18n")
      @Override
      public void onSucc(String langData) {
        ArrayList<LangBean> list = new ArrayList<>();
        JournalListBean journalListBean = GsonUtils.fromJson(langData, JournalListBean.class);
        if (journalListBean != null) {
          int count = journalListBean.Count;
          ArrayList<JournalListBean.JournalBean> rows = journalListBean.Rows;
          if (rows != null) {
            // A "[NAME_ABB]" label is set for every row whose code is neither zh nor en. If
            // several rows qualify, the last one wins; zh and en entries show no label.
            for (JournalListBean.JournalBean journalBean : rows) {
              LangBean langBean = GsonUtils.parse2Class(journalBean.Cells, LangBean.class);
              if (!(langBean.CODE.equals("zh") || langBean.CODE.equals("en"))) {
                langTv.setText("[" + langBean.NAME_ABB + "]");
              }
            }
          }
        }
      }

      @Override
      public void onFail(String error) {

      }
    });
  }

  /**
   * 获取当前用户的收藏数据，取消收藏时据此查找收藏id
   **/
  private void getCollectData() {
    // List, page and total are reset so that a reload after a collect or uncollect starts from
    // page 1 with no stale rows.
    collecltList = new ArrayList<>();

    currentPage = 1;
    count = 0;
    if (LoginDataUtils.isLoginState()) {
      // Pages of 100 are requested one after another until all rows are loaded, so
      // cancelCollectItem can find any collected item.
      requestCollectPage();
    } else {
      LogSuperUtil.i("Tag", "未登录");
    }
  }

  /**
   * Asks for page currentPage with page size "100". get_handler_collect decides whether another
   * page follows.
   */
  private void requestCollectPage() {
      UserCollectRequestUtil.getUserNoSearchDicCollect(currentPage, "100", new OkHttpUtil.MyOkHttpCallBack() {
        @Override
        public void onSucc(String data) {
          Message msg = get_handler_collect.obtainMessage();
          msg.what = 0;
          msg.obj = data;
          get_handler_collect.sendMessage(msg);
        }

        @Override
        public void onFail(String error) {
          Message msg = get_handler_collect.obtainMessage();
          msg.what = 1;
          msg.obj = error;
          get_handler_collect.sendMessage(msg);
        }
      });
  }

  /**
   * Appends one page of collection rows and chains the next request. A failed page (what 1) ends
   * the chain with the rows loaded so far.
   */
  @SuppressLint("HandlerLeak")
  private Handler get_handler_collect = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          String string_result = (String) msg.obj;
          try {
            JSONObject jsonObject = new JSONObject(string_result);
            if (jsonObject.has("result")) {
              if (jsonObject.getBoolean("result")) {
                if (jsonObject.has("data")) {
                  JSONObject dataobject = jsonObject.getJSONObject("data");
                  if (dataobject.has("total")) {
                    count = dataobject.getInt("total");
                    LogSuperUtil.i("Tag", "" + count);
                    // A total of zero ends loading at once, with the list left empty.
                    if (count == 0) {
                      break;
                    }
                    if (dataobject.has("rows")) {
                      JSONArray jsonArray = dataobject.getJSONArray("rows");
                      for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                        // Each row is mapped with Gson onto DicBookMarkBean; null results are
                        // skipped.
                        Gson gson = new Gson();
                        DicBookMarkBean bookMarkBean = gson.fromJson(jsonObject1.toString(), DicBookMarkBean.class);
                        if (bookMarkBean != null) {
                          collecltList.add(bookMarkBean);
                        }
                      }
                      // The next page is requested while the last page had rows and fewer than
                      // total are held. For a total of 250, pages 1, 2 and 3 load 100, 100 and 50
                      // rows, then 250 < 250 fails and paging stops. An empty page also stops it.
                      if (jsonArray.length() > 0 && collecltList.size() < count) {
                        currentPage++;
                        requestCollectPage();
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
        case 1:

          break;
      }
    }
  };

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onClick(View v) {
    // Only the back icon is handled here; it closes the screen.
    if (v.getId() == R.id.back_major_dict_title) {
      finish();
    }
  }

  /**
   * Finds the collection record for currentItem by itemid and deletes it by that record's id. If
   * the list has not loaded a match, collectItemId stays 0 and 0 is sent.
   */
  private void cancelCollectItem() {
    int collectItemId = 0;
    for (int i = 0; i < collecltList.size(); i++) {
      if (collecltList.get(i).itemid.equals(currentItem.itemId)) {
        collectItemId = collecltList.get(i).id;
        break;
      }
    }
    UserCollectRequestUtil.deleteSingleDicCollect(collectItemId, new OkHttpUtil.MyOkHttpCallBack() {
      @Override
      public void onSucc(String data) {
        // Success is judged by the reply text containing both "result" and "true". Then the
        // collect state is asked for again and the list reloaded, so the next toggle sees current
        // data.
        if (data.contains("result") && data.contains("true")) {
          CommonUtil.show(mContext, "取消成功");
          getIsItemCollect(currentItem.itemId);
          getCollectData();
        } else {
          CommonUtil.show(mContext, "取消失败" + data);
        }
      }

      @Override
      public void onFail(String error) {
        CommonUtil.show(mContext, "收藏失败" + error);
      }
    });
  }

  /**
   * Inserts a collection record built from the loaded entry's language, headword, id, snapshot and
   * PROD_DIV. Before any entry has loaded it does nothing.
   */
  private void collectItem() {
    if (currentItem == null) {
      return;
    }
    UserCollectRequestUtil.insertDicCollect(currentItem.LANG, currentItem.HEADWORD, currentItem.itemId, currentItem.SNAPSHOT, currentItem.PROD_DIV, new OkHttpUtil.MyOkHttpCallBack() {
      @Override
      public void onSucc(String data) {
        // Uses the same substring test for success as cancelCollectItem and refreshes the icon and
        // collection list the same way.
        if (data.contains("result") && data.contains("true")) {
          CommonUtil.show(mContext, "收藏成功");
          getIsItemCollect(currentItem.itemId);
          getCollectData();
        } else {
          CommonUtil.show(mContext, "收藏失败" + data);
        }
      }

      @Override
      public void onFail(String error) {
        CommonUtil.show(mContext, "收藏失败" + error);
      }
    });
  }
}
