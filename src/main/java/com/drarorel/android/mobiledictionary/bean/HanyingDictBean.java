/*
 * Nested holder of public fields: Admin and Zhushi lists, a title and zhuyin string, and
 * Tongxingtiao and Yixiangzu entries that each contain lists of Yixiang. All nested types are
 * inner, non-static classes, so their instances need an enclosing HanyingDictBean.
 */
package com.drarorel.android.mobiledictionary.bean;

import java.util.ArrayList;

public class HanyingDictBean {

    public ArrayList<Admin> admins;
    public String title;
    public ArrayList<Tongxingtiao> tongxingtiaos;
    public ArrayList<Zhushi> zhushis;
    /**
     * Kept next to the yixiangzus list; nothing here ties the single entry to the list.
     */
    public Yixiangzu yixiangzu;

    public ArrayList<Yixiangzu> yixiangzus;
    public String zhuyin;

    public class Yixiangzu{
        public String cilei;
        public ArrayList<Yixiang> yixiangs;
    }

    /**
     * Used both by Yixiangzu and by Tongxingtiao. Its fields are yixianghao, shiyi, lizi, fanyi
     * and zhuanye.
     */
    public class Yixiang{
        public String yixianghao;
        public String shiyi;
        public String lizi;
        public String fanyi;
        public String zhuanye;
    }


    public class Admin {
        public String type;
        public String count;
        public String book;
        public String ref;

        @Override
        public String toString() {
            // Prints all four fields of this entry.
            return "Admin{" +
                    "type='" + type + '\'' +
                    ", count='" + count + '\'' +
                    ", book='" + book + '\'' +
                    ", ref='" + ref + '\'' +
                    '}';
        }
    }

    public class Zhushi {
        public String type;
        public String zhushi;

        @Override
        public String toString() {
            return "Zhushi{" +
                    "type='" + type + '\'' +
                    ", zhushi='" + zhushi + '\'' +
                    '}';
        }
    }



    /**
     * Pairs a zhuyin string with its own list of Yixiang.
     */
    public class Tongxingtiao {
        public String zhuyin;
        public ArrayList<Yixiang> yixiangs;
    }
}
