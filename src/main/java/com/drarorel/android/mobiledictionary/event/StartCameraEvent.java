package com.drarorel.android.mobiledictionary.event;

/**
 * 启动摄像头
 */
public class StartCameraEvent {
}
