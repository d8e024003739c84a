/*
 * Models one dictionary entry: its head word, ids, title and zhuyin, plus lists of Zhushi, Admin,
 * Tongxingtiao and Yixiangzu items. Nesting goes two levels deep, since each Tongxingtiao or
 * Yixiangzu owns an ArrayList of Yixiang records. Every nested type is a non-static inner class,
 * so constructing one requires an existing YinghanDictBean instance.
 */
package com.drarorel.android.mobiledictionary.bean;

import java.util.ArrayList;

public class YinghanDictBean {
    public String headWord;//单词
    public String itemId;//条目id
    public String prodDiv;//词典id
    public String title;
    public String zhuyin;//注音
    public ArrayList<Zhushi> zhushis;//注释
    public ArrayList<Admin> admins;//其他
    public ArrayList<Tongxingtiao> tongxingtiaos;//同形条
    public ArrayList<Yixiangzu> yixiangzus;//义项组
    /**
     * A single group kept alongside the yixiangzus list; the two fields are independent, and
     * neither is filled from the other here.
     */
    public Yixiangzu yixiangzu;//义项组

    public class Zhushi{//注释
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
    public class Admin{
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
    public class Tongxingtiao{
        public String zhuyin;
        public ArrayList<Yixiang> yixiangs;
    }
    public class Yixiangzu{
        public String cilei;
        public ArrayList<Yixiang> yixiangs;
    }
    public class Yixiang{
        public String cilei;
        public String zhuanye;
        public String wanzheng;
        public String yixianghao;
        public String lizi;
        public String shiyi;
    }

}
