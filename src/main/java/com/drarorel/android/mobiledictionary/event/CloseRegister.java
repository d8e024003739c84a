package com.drarorel.android.mobiledictionary.event;

/**
 * 关闭注册页面
 */
public class CloseRegister {
}
