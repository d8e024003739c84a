/*
 * Groups three dictionary beans in one holder; each is null until something assigns it.
 */
package com.drarorel.android.mobiledictionary.bean;

public class YuwenBean {

    public YinghanDictBean yinghanDictBean;
    public HanyingDictBean hanyingDictBean;
    public HanyuDictBean hanyuDictBean;

}
