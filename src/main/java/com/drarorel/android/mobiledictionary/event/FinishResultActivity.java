package com.drarorel.android.mobiledictionary.event;

/**
 * 退出当前搜索结果页面
 */
public class FinishResultActivity {
}
