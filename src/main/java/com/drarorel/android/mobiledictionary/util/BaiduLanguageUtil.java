/*
 * Resolves a BaiduLanguage constant from either its Chinese display name or its short code through
 * two static HashMaps. Both maps are filled once, in the static initializer, when the class is
 * first used, and are only read afterwards. Each of the 29 enum constants is put into both maps,
 * so every getName() and getCode() value has an entry.
 */
package com.drarorel.android.mobiledictionary.util;

import static com.drarorel.android.mobiledictionary.util.BaiduLanguage.*;

import java.util.HashMap;
import java.util.Map;

public class BaiduLanguageUtil {

    /**
     * Keyed by display name; the keys are written out as literals, so renaming a constant's name
     * in BaiduLanguage needs the matching literal changed here or getLangByName stops finding it.
     */
    private static Map<String, BaiduLanguage> languageNameMap = new HashMap<>();
    /**
     * Keyed by code; the keys come from getCode(), so they follow any code change in the enum
     * automatically.
     */
    private static Map<String, BaiduLanguage> languageCodeMap = new HashMap<>();

    static {
        // The name entries follow the enum's declaration order; HashMap ignores order, so only the
        // key text matters.
        languageNameMap.put("自动检测", BaiduLanguage.AUTO);
        languageNameMap.put("中文", BaiduLanguage.CHINESE);
        languageNameMap.put("英语", BaiduLanguage.ENGLISH);
        languageNameMap.put("粤语", BaiduLanguage.CANTONESE);
        languageNameMap.put("文言文", BaiduLanguage.WYW);
        languageNameMap.put("日语", BaiduLanguage.JAPANESE);
        languageNameMap.put("韩语", BaiduLanguage.KOREAN);
        languageNameMap.put("法语", BaiduLanguage.FRENCH);
        languageNameMap.put("西班牙语", BaiduLanguage.SPANISH);
        languageNameMap.put("泰语", BaiduLanguage.THAI);
        languageNameMap.put("阿拉伯语", BaiduLanguage.ARABIC);
        languageNameMap.put("俄语", BaiduLanguage.RUSSIAN);
        languageNameMap.put("葡萄牙语", BaiduLanguage.PORTUGUESE);
        languageNameMap.put("德语", BaiduLanguage.GERMAN);
        languageNameMap.put("意大利语", BaiduLanguage.ITALIAN);
        languageNameMap.put("希腊语", BaiduLanguage.GREECE);
        languageNameMap.put("荷兰语", BaiduLanguage.NETHERLANDS);
        languageNameMap.put("波兰语", BaiduLanguage.POLAND);
        languageNameMap.put("保加利亚语", BaiduLanguage.BULGARIA);
        languageNameMap.put("爱沙尼亚语", BaiduLanguage.ESTONIA);
        languageNameMap.put("丹麦语", BaiduLanguage.DANISH);
        languageNameMap.put("芬兰语", BaiduLanguage.FINNISH);
        languageNameMap.put("捷克语", BaiduLanguage.CZECH);
        languageNameMap.put("罗马尼亚语", BaiduLanguage.ROMANIAN);
        languageNameMap.put("斯洛文尼亚语", BaiduLanguage.SLOVENIA);
        languageNameMap.put("瑞典语", BaiduLanguage.SWEDISH);
        languageNameMap.put("匈牙利语", BaiduLanguage.HUNGARIAN);
        languageNameMap.put("繁体中文", BaiduLanguage.TRADITIONAL);
        languageNameMap.put("越南语", BaiduLanguage.VIETNAMESE);

        // Codes are inserted in a different order from the names, which has no effect on lookups;
        // a duplicate code would make the later put replace the earlier constant.
        languageCodeMap.put(AUTO.getCode(), AUTO);
        languageCodeMap.put(CHINESE.getCode(), CHINESE);
        languageCodeMap.put(JAPANESE.getCode(), JAPANESE);
        languageCodeMap.put(ENGLISH.getCode(), ENGLISH);
        languageCodeMap.put(KOREAN.getCode(), KOREAN);
        languageCodeMap.put(FRENCH.getCode(), FRENCH);
        languageCodeMap.put(SPANISH.getCode(), SPANISH);
        languageCodeMap.put(RUSSIAN.getCode(), RUSSIAN);
        languageCodeMap.put(PORTUGUESE.getCode(), PORTUGUESE);
        languageCodeMap.put(CANTONESE.getCode(), CANTONESE);
        languageCodeMap.put(WYW.getCode(), WYW);
        languageCodeMap.put(THAI.getCode(), THAI);
        languageCodeMap.put(ARABIC.getCode(), ARABIC);
        languageCodeMap.put(GERMAN.getCode(), GERMAN);
        languageCodeMap.put(ITALIAN.getCode(), ITALIAN);
        languageCodeMap.put(GREECE.getCode(), GREECE);
        languageCodeMap.put(NETHERLANDS.getCode(), NETHERLANDS);
        languageCodeMap.put(POLAND.getCode(), POLAND);
        languageCodeMap.put(BULGARIA.getCode(), BULGARIA);
        languageCodeMap.put(ESTONIA.getCode(), ESTONIA);
        languageCodeMap.put(DANISH.getCode(), DANISH);
        languageCodeMap.put(FINNISH.getCode(), FINNISH);
        languageCodeMap.put(CZECH.getCode(), CZECH);
        languageCodeMap.put(ROMANIAN.getCode(), ROMANIAN);
        languageCodeMap.put(SLOVENIA.getCode(), SLOVENIA);
        languageCodeMap.put(SWEDISH.getCode(), SWEDISH);
        languageCodeMap.put(HUNGARIAN.getCode(), HUNGARIAN);
        languageCodeMap.put(TRADITIONAL.getCode(), TRADITIONAL);
        languageCodeMap.put(VIETNAMESE.getCode(), VIETNAMESE);
    }

    /**
     * Exact, case-sensitive match: "日语" returns JAPANESE, while an unknown name, an added space or
     * null returns null, so callers must handle a null result.
     */
    public static BaiduLanguage getLangByName(String name) {
        return languageNameMap.get(name);
    }

    /**
     * "jp" returns JAPANESE and "auto" returns AUTO; "JP", "ja" or null return null because
     * HashMap lookup is exact.
     */
    public static BaiduLanguage getLangByCode(String code) {
        return languageCodeMap.get(code);
    }
}
