/*
 * Resolves a GoogleLanguage constant from either its Chinese display name or its language code,
 * using two hash maps built once when the class is first loaded. The static blocks fill the maps
 * before any lookup can run, and nothing changes them afterward, so the two lookup methods only
 * read shared state. Every one of the 26 enum constants is registered in both maps, each under its
 * own unique key. Lookups are exact string matches, so an unknown, differently cased or null key
 * yields null rather than an exception.
 */
package com.drarorel.android.mobiledictionary.util;

import java.util.HashMap;
import java.util.Map;

public class GoogleLanguageUtil {

	/**
	 * Keyed by the Chinese display name from getName, e.g. 中文 maps back to CHINESE.
	 */
	private static Map<String, GoogleLanguage> languageNameMap;
	/**
	 * Keyed by the code from getCode, e.g. "zh-CN" maps to CHINESE and "auto" to AUTO.
	 */
	private static Map<String, GoogleLanguage> languageCodeMap;

	static {
		// Constants are registered one by one rather than by looping over values(), so a new enum
		// constant must be added here and in the code map below or its lookups return null.
		languageNameMap = new HashMap<String, GoogleLanguage>();
		languageNameMap.put(GoogleLanguage.AUTO.getName(),
				GoogleLanguage.AUTO);
		languageNameMap.put(GoogleLanguage.CHINESE.getName(),
				GoogleLanguage.CHINESE);
		languageNameMap.put(GoogleLanguage.ENGLISH.getName(),
				GoogleLanguage.ENGLISH);
		languageNameMap.put(GoogleLanguage.JAPANESE.getName(),
				GoogleLanguage.JAPANESE);
		languageNameMap.put(GoogleLanguage.KOREAN.getName(),
				GoogleLanguage.KOREAN);
		languageNameMap.put(GoogleLanguage.FRENCH.getName(),
				GoogleLanguage.FRENCH);
		languageNameMap.put(GoogleLanguage.SPANISH.getName(),
				GoogleLanguage.SPANISH);
		languageNameMap.put(GoogleLanguage.THAI.getName(),
				GoogleLanguage.THAI);
		languageNameMap.put(GoogleLanguage.ARABIC.getName(),
				GoogleLanguage.ARABIC);
		languageNameMap.put(GoogleLanguage.RUSSIAN.getName(),
				GoogleLanguage.RUSSIAN);
		languageNameMap.put(GoogleLanguage.PORTUGUESE.getName(),
				GoogleLanguage.PORTUGUESE);
		languageNameMap.put(GoogleLanguage.GERMAN.getName(),
				GoogleLanguage.GERMAN);
		languageNameMap.put(GoogleLanguage.ITALIAN.getName(),
				GoogleLanguage.ITALIAN);
		languageNameMap.put(GoogleLanguage.GREECE.getName(),
				GoogleLanguage.GREECE);
		languageNameMap.put(GoogleLanguage.NETHERLANDS.getName(),
				GoogleLanguage.NETHERLANDS);
		languageNameMap.put(GoogleLanguage.POLAND.getName(),
				GoogleLanguage.POLAND);
		languageNameMap.put(GoogleLanguage.BULGARIA.getName(),
				GoogleLanguage.BULGARIA);
		languageNameMap.put(GoogleLanguage.ESTONIA.getName(),
				GoogleLanguage.ESTONIA);
		languageNameMap.put(GoogleLanguage.DANISH.getName(),
				GoogleLanguage.DANISH);
		languageNameMap.put(GoogleLanguage.FINNISH.getName(),
				GoogleLanguage.FINNISH);
		languageNameMap.put(GoogleLanguage.CZECH.getName(),
				GoogleLanguage.CZECH);
		languageNameMap.put(GoogleLanguage.ROMANIAN.getName(),
				GoogleLanguage.ROMANIAN);
		languageNameMap.put(GoogleLanguage.SLOVENIA.getName(),
				GoogleLanguage.SLOVENIA);
		languageNameMap.put(GoogleLanguage.SWEDISH.getName(),
				GoogleLanguage.SWEDISH);
		languageNameMap.put(GoogleLanguage.HUNGARIAN.getName(),
				GoogleLanguage.HUNGARIAN);
		languageNameMap.put(GoogleLanguage.VIETNAMESE.getName(),
				GoogleLanguage.VIETNAMESE);
	}

	static {
		// Insertion order differs from the name map, which has no effect since HashMap lookups
		// ignore order.
		languageCodeMap = new HashMap<String, GoogleLanguage>();
		languageCodeMap.put(GoogleLanguage.AUTO.getCode(),
				GoogleLanguage.AUTO);
		languageCodeMap.put(GoogleLanguage.CHINESE.getCode(),
				GoogleLanguage.CHINESE);
		languageCodeMap.put(GoogleLanguage.JAPANESE.getCode(),
				GoogleLanguage.JAPANESE);
		languageCodeMap.put(GoogleLanguage.ENGLISH.getCode(),
				GoogleLanguage.ENGLISH);
		languageCodeMap.put(GoogleLanguage.KOREAN.getCode(),
				GoogleLanguage.KOREAN);
		languageCodeMap.put(GoogleLanguage.FRENCH.getCode(),
				GoogleLanguage.FRENCH);
		languageCodeMap.put(GoogleLanguage.SPANISH.getCode(),
				GoogleLanguage.SPANISH);
		languageCodeMap.put(GoogleLanguage.RUSSIAN.getCode(),
				GoogleLanguage.RUSSIAN);
		languageCodeMap.put(GoogleLanguage.PORTUGUESE.getCode(),
				GoogleLanguage.PORTUGUESE);
		languageCodeMap.put(GoogleLanguage.THAI.getCode(),
				GoogleLanguage.THAI);
		languageCodeMap.put(GoogleLanguage.ARABIC.getCode(),
				GoogleLanguage.ARABIC);
		languageCodeMap.put(GoogleLanguage.GERMAN.getCode(),
				GoogleLanguage.GERMAN);
		languageCodeMap.put(GoogleLanguage.ITALIAN.getCode(),
				GoogleLanguage.ITALIAN);
		languageCodeMap.put(GoogleLanguage.GREECE.getCode(),
				GoogleLanguage.GREECE);
		languageCodeMap.put(GoogleLanguage.NETHERLANDS.getCode(),
				GoogleLanguage.NETHERLANDS);
		languageCodeMap.put(GoogleLanguage.POLAND.getCode(),
				GoogleLanguage.POLAND);
		languageCodeMap.put(GoogleLanguage.BULGARIA.getCode(),
				GoogleLanguage.BULGARIA);
		languageCodeMap.put(GoogleLanguage.ESTONIA.getCode(),
				GoogleLanguage.ESTONIA);
		languageCodeMap.put(GoogleLanguage.DANISH.getCode(),
				GoogleLanguage.DANISH);
		languageCodeMap.put(GoogleLanguage.FINNISH.getCode(),
				GoogleLanguage.FINNISH);
		languageCodeMap.put(GoogleLanguage.CZECH.getCode(),
				GoogleLanguage.CZECH);
		languageCodeMap.put(GoogleLanguage.ROMANIAN.getCode(),
				GoogleLanguage.ROMANIAN);
		languageCodeMap.put(GoogleLanguage.SLOVENIA.getCode(),
				GoogleLanguage.SLOVENIA);
		languageCodeMap.put(GoogleLanguage.SWEDISH.getCode(),
				GoogleLanguage.SWEDISH);
		languageCodeMap.put(GoogleLanguage.HUNGARIAN.getCode(),
				GoogleLanguage.HUNGARIAN);
		// After this block all 26 codes are present, matching the 26 entries in the name map.
		languageCodeMap.put(GoogleLanguage.VIETNAMESE.getCode(),
				GoogleLanguage.VIETNAMESE);
	}

	/**
	 * 通过语种中文名获取语种ENUM
	 * 
	 * @param name
	 *            语种中文名
	 * @return 谷歌语种ENUM
	 */
	public static GoogleLanguage getLangByName(String name) {
		// Returns null for any string not registered above, including null itself, since HashMap
		// allows a null key but none is ever stored.
		return languageNameMap.get(name);
	}

	/**
	 * 通过语种代码获取语种ENUM
	 * 
	 * @param code
	 *            语种代码
	 * @return 谷歌语种ENUM
	 */
	public static GoogleLanguage getLangByCode(String code) {
		// Matching is case-sensitive: "zh-CN" returns CHINESE, while "zh-cn" or "zh" returns null,
		// so callers must handle a null result before calling getName or getCode on it.
		return languageCodeMap.get(code);
	}

}
