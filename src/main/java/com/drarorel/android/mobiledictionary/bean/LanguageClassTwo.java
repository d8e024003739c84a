/*
 * Holds language entry data as plain public fields: lists of Yixiang and Diaoyong records, several
 * more Diaoyong lists, and child LanguageClassThree nodes that repeat the same field set one level
 * down. The isCheck flag has a bean-style getter and setter; apart from the toString methods
 * nothing here computes anything.
 */
package com.drarorel.android.mobiledictionary.bean;

import java.util.ArrayList;
import java.util.List;

public class LanguageClassTwo {


    public String fkdm;
    public String lingyu;
    public ArrayList<Yixiang> yixiangs;
    public ArrayList<Diaoyong> diaoyongs;
    public String wxdm;
    public ArrayList<Diaoyong> timeLists;
    public ArrayList<Diaoyong> defaultLists;
    public ArrayList<Diaoyong> recommends;
    public ArrayList<LanguageClassThree> classThrees;

    public List<String> defaultDiaoyong;
    public boolean isCheck;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * Diaoyong, Zhushi, Yixiang and LanguageClassThree are inner, not static, classes, so each
     * instance holds a reference to an enclosing LanguageClassTwo and must be created through one,
     * e.g. outer.new Diaoyong().
     */
    public class Diaoyong {
        public String type0;
        public String type1;
        public String diaoyong;

        @Override
        public String toString() {
            return "Diaoyong{" +
                    "type0='" + type0 + '\'' +
                    ", type1='" + type1 + '\'' +
                    ", diaoyong='" + diaoyong + '\'' +
                    '}';
        }
    }
    public class Zhushi {
        public String type0;
        public String type1;
        public String zhushi;
    }
    public class Yixiang {
        public ArrayList<String> laiyuan;
        public ArrayList<String> shiyi;
        public String ref;
        public String idx;
        public boolean fromRef;
        public String term;
        public String wxdm;
        public ArrayList<Diaoyong> diaoyongs;
        public ArrayList<Zhushi> zhushis;

        /**
         * Prints only the scalar fields and shiyi; the laiyuan, diaoyongs and zhushis lists are
         * left out.
         */
        @Override
        public String toString() {
            return "Yixiang{" +
                    "shiyi=" + shiyi +
                    ", ref='" + ref + '\'' +
                    ", idx='" + idx + '\'' +
                    ", fromRef=" + fromRef +
                    ", term='" + term + '\'' +
                    ", wxdm='" + wxdm + '\'' +
                    '}';
        }
    }
    /**
     * Has no classThrees list of its own, so the nesting stops at this level.
     */
    public class LanguageClassThree {
        public String fkdm;
        public String lingyu;
        public ArrayList<Yixiang> yixiangs;
        public ArrayList<Diaoyong> diaoyongs;
        public String wxdm;
        public ArrayList<Diaoyong> timeLists;
        public ArrayList<Diaoyong> defaultLists;
        public ArrayList<Diaoyong> recommends;
        public List<String> defaultDiaoyong;
        public boolean isCheck;

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }
    }
}
