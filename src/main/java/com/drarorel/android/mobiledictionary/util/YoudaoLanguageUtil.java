/*
 * Maps the Youdao page's languages between their display name and engine code.
 */
package com.drarorel.android.mobiledictionary.util;

/**
 * The Youdao page's languages: display name and the engine's code. Lookups by name or code give
 * null when nothing matches.
 */
public class YoudaoLanguageUtil {

    /**
     * Name is the Chinese label shown to the user; code is the value sent to the engine, and
     * AUTO's "auto" leaves the source language to the engine.
     */
    public enum YoudaoLanguage {
        AUTO("自动检测", "auto"), CHINESE("中文", "zh-CHS"), JAPANESE("日文", "ja"), ENGLISH("英文", "en"),
        KOREAN("韩文", "ko"), FRENCH("法文", "fr"), RUSSIAN("俄文", "ru"), PORTUGUESE("葡萄牙文", "pt");

        private final String name;
        private final String code;

        YoudaoLanguage(String name, String code) {
            this.name = name;
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * Scans in declaration order and returns the first exact match; a null name matches nothing.
     */
    public static YoudaoLanguage getLangByName(String name) {
        for (YoudaoLanguage language : YoudaoLanguage.values()) {
            if (language.getName().equals(name)) {
                return language;
            }
        }
        return null;
    }

    /**
     * The match is case-sensitive, so "zh-chs" does not find CHINESE.
     */
    public static YoudaoLanguage getLangByCode(String code) {
        for (YoudaoLanguage language : YoudaoLanguage.values()) {
            if (language.getCode().equals(code)) {
                return language;
            }
        }
        return null;
    }
}
