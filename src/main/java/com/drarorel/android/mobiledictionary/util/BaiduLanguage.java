/*
 * Lists the translation languages, each pairing a Chinese display name with a short code string;
 * BaiduLanguageUtil keys its two lookup maps on these values.
 */
package com.drarorel.android.mobiledictionary.util;

/**
 * 百度语种枚举
 */
public enum BaiduLanguage {
	AUTO("自动检测","auto"),
	CHINESE("中文","zh"),ENGLISH("英语","en"),CANTONESE("粤语","yue"),WYW("文言文","wyw"),JAPANESE("日语","jp"),KOREAN("韩语","kor"),FRENCH("法语","fra"),SPANISH("西班牙语","spa"),
	THAI("泰语","th"),ARABIC("阿拉伯语","ara"),RUSSIAN("俄语","ru"),PORTUGUESE("葡萄牙语","pt"),GERMAN("德语","de"),ITALIAN("意大利语","it"),
	GREECE("希腊语","el"),NETHERLANDS("荷兰语","nl"),POLAND("波兰语","pl"),BULGARIA("保加利亚语","bul"),ESTONIA("爱沙尼亚语","est"),
	DANISH("丹麦语","dan"),FINNISH("芬兰语","fin"),CZECH("捷克语","cs"),ROMANIAN("罗马尼亚语","rom"),SLOVENIA("斯洛文尼亚语","slo"),
	SWEDISH("瑞典语","swe"),HUNGARIAN("匈牙利语","hu"),TRADITIONAL("繁体中文","cht"),VIETNAMESE("越南语","vie");

	/**
	 * Display name, matched by the literal keys in BaiduLanguageUtil's name map.
	 */
	private final String name;
	/**
	 * Short code, the key used by BaiduLanguageUtil.getLangByCode; "auto" belongs to AUTO.
	 */
	private final String code;

	private BaiduLanguage(String name, String code) {
		this.name = name;
		this.code = code;
	}

	/**
	 * @return 返回名称
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return 返回语种代号
	 */
	public String getCode() {
		return code;
	}

}
