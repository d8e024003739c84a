package com.drarorel.android.mobiledictionary.fragment;

/**
 * The 英语词典 page of ResultFragment: the same page as OtherDictFragment's (小语种词典, FKDM
 * RF010050), for the English dictionaries, the kind beside it under RF010 (语文词典).
 */
public class EnglishDictFragment extends OtherDictFragment {

    @Override
    protected String dictKind() {
        return "RF010020";
    }
}
