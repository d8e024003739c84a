/*
 * Nested holder of public fields: lists of Admin, Tongxingtiao and Zhushi, and a title. Each
 * Tongxingtiao holds a zhuyin and a list of Yixiang. The nested classes are inner, non-static
 * types separate from the same-named ones in HanyingDictBean, so values cannot be passed between
 * the two.
 */
package com.drarorel.android.mobiledictionary.bean;

import java.util.ArrayList;

public class HanyuDictBean {

    public ArrayList<Admin> admins;
    public String title;
    public ArrayList<Tongxingtiao> tongxingtiaos;
    public ArrayList<Zhushi> zhushis;


    public class Admin {
        public String type;
        public String count;
        public String book;
        public String ref;

        @Override
        public String toString() {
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


    public class Tongxingtiao {
        public ArrayList<Yixiang> yixiangs;
        public String zhuyin;
    }

    /**
     * Has only cilei and shiyi, unlike the five-field Yixiang in HanyingDictBean.
     */
    public class Yixiang{
        public String cilei;
        public String shiyi;
    }
}
