/*
 * Carries two lists of LanguageClassTwo.Diaoyong, defaultList and timeList, set together in the
 * constructor. The lists are stored by reference, not copied.
 */
package com.drarorel.android.mobiledictionary.bean;

import java.util.ArrayList;

public class ClassThreeDefaultBean {
    public ArrayList<LanguageClassTwo.Diaoyong> defaultList;
    public ArrayList<LanguageClassTwo.Diaoyong> timeList;

    public ClassThreeDefaultBean(ArrayList<LanguageClassTwo.Diaoyong> defaultList, ArrayList<LanguageClassTwo.Diaoyong> timeList) {
        this.defaultList = defaultList;
        this.timeList = timeList;
    }
}
