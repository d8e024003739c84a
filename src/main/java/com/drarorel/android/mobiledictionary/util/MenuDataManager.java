/*
 * Parses a menu definition string into one list of top-level entries and lists of child entries
 * grouped by flag, then serves them by index. Both collections are static, so whichever instance
 * asks first builds them, and all instances share them until clearData.
 */
package com.drarorel.android.mobiledictionary.util;

import android.annotation.SuppressLint;

import com.drarorel.android.mobiledictionary.bean.MenuData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuDataManager {

    public static List<MenuData> topLevelMenus;

    public static HashMap<Integer, ArrayList<MenuData>> childMenusByFlag;

    public String majorString;
    public MenuDataManager(String majorString) {
        this.majorString = majorString;
    }

    /**
     * Index 0 gives the top-level list; any other index gives the entries whose flag equals it, or
     * null when there are none. While data is cached, this instance's majorString is not read.
     */
    public List<MenuData> getTripleColumnData(int index){
        if (topLevelMenus == null) initPositions(majorString);

        if(index == 0){
            return topLevelMenus;
        }

        return childMenusByFlag.get(index);
    }

    public static void clearData(){
        // Only topLevelMenus is reset. childMenusByFlag is replaced on the next rebuild.
        topLevelMenus = null;
    }

    @SuppressLint("UseSparseArrays")
    private static void initPositions(String majorString){
        // Expects ";"-separated entries of "id,name,dict_c,flag"; e.g. "1,A,a,0;2,B,b,1" gives
        // top-level [A] and {1: [B]}. An entry with fewer than four fields, or a non-numeric id or
        // flag, throws.
        String[] majorArray = majorString.split(";");
        topLevelMenus = new ArrayList<>();
        childMenusByFlag = new HashMap<>();
        for (int i = 0;i < majorArray.length;i++){
            String[] s = majorArray[i].split(",");
            MenuData menuData = new MenuData();
            menuData.id = Integer.parseInt(s[0].trim());
            menuData.name = s[1];
            menuData.dict_c = s[2];
            menuData.flag = Integer.parseInt(s[3].trim());
            if (menuData.flag == 0){
                topLevelMenus.add(menuData);
            }else {
                if (childMenusByFlag.get(menuData.flag) == null){
                    ArrayList<MenuData> menuDatas = new ArrayList<>();
                    menuDatas.add(menuData);
                    childMenusByFlag.put(menuData.flag,menuDatas);
                }else {
                    childMenusByFlag.get(menuData.flag).add(menuData);
                }
            }
        }
    }
}
