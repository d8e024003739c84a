package com.drarorel.android.mobiledictionary.util;

import android.annotation.SuppressLint;

import com.drarorel.android.mobiledictionary.bean.MenuData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuDataManager {

    public static List<MenuData> position;

    public static HashMap<Integer, ArrayList<MenuData>> positions;

    public String majorString;
    public MenuDataManager(String majorString) {
        this.majorString = majorString;
    }

    public List<MenuData> getTripleColumnData(int index){
        // The data is static and built once, so a later instance's majorString is ignored until
        // clearData runs.
        if (position == null) initPositions(majorString);

        if(index == 0){
            return position;
        }

        // Returns null when no entry has this flag.
        return positions.get(index);
    }

    public static void clearData(){
        // Only position is reset. positions is replaced on the next rebuild.
        position = null;
    }

    @SuppressLint("UseSparseArrays")
    private static void initPositions(String majorString){
        // Entries are ";"-separated "id,name,dict_c,flag". For example "3,Math,m,0;7,Alg,a,3" puts
        // Math at index 0 and Alg under index 3. Fewer than four fields, or a non-numeric id or
        // flag, throws.
        String[] majorArray = majorString.split(";");
        position = new ArrayList<>();
        positions = new HashMap<>();
        for (int i = 0;i < majorArray.length;i++){
            String[] s = majorArray[i].split(",");
            MenuData menuData = new MenuData();
            menuData.id = Integer.parseInt(s[0].trim());
            menuData.name = s[1];
            menuData.dict_c = s[2];
            menuData.flag = Integer.parseInt(s[3].trim());
            if (menuData.flag == 0){
                position.add(menuData);
            }else {
                if (positions.get(menuData.flag) == null){
                    ArrayList<MenuData> menuDatas = new ArrayList<>();
                    menuDatas.add(menuData);
                    positions.put(menuData.flag,menuDatas);
                }else {
                    positions.get(menuData.flag).add(menuData);
                }
            }
        }
    }
}
