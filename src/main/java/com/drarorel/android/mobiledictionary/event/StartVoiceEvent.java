package com.drarorel.android.mobiledictionary.event;

/**
 * 启动语音合成
 */
public class StartVoiceEvent {
}
