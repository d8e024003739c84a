package com.drarorel.android.mobiledictionary.bean;

/**
 * The characters of one stroke count that begin with one kind of stroke, titled e.g.
 * "起笔 横( — ) [3]".
 */
public class StrokesListBean extends RadicalDetailBean {
}
