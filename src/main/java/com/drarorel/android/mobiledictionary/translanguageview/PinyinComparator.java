/*
 * Orders SortModel items by their sort-letter strings: equal letters tie, "#" sorts before all
 * others, "@" after all others, and the rest compare as Java strings.
 */
package com.drarorel.android.mobiledictionary.translanguageview;

import java.util.Comparator;

//按照首字母排序
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel p1,SortModel p2) {
		
		if(p1.getSortLetters().equals(p2.getSortLetters())) {
			return 0;
		}
		//在最后
		if(p1.getSortLetters().equals("@")||p2.getSortLetters().equals("#")) {
			return 1;
		}
		else if(p1.getSortLetters().equals("#")||p2.getSortLetters().equals("@")) {
			return -1;
		}else{
			return p1.getSortLetters().compareTo(p2.getSortLetters());
		}
	}

}
