/*
 * Holds the descriptive fields of one literature record as public strings, including counts such
 * as DownloadedTimes and ItCitedTimes and the Date, all kept as text.
 */
package com.drarorel.android.mobiledictionary.bean;

public class LiteratureBean {
    public String Creator;
    public String DownloadedTimes;
    public String Date;
    public String ItCitedTimes;
    public String Source;
    public String Summary;
    public String Title;
    public String Subject;
    public String Id;
    public String Type;

    @Override
    public String toString() {
        return "LiteratureBean{" +
                "Creator='" + Creator + '\'' +
                ", DownloadedTimes='" + DownloadedTimes + '\'' +
                ", Date='" + Date + '\'' +
                ", ItCitedTimes='" + ItCitedTimes + '\'' +
                ", Source='" + Source + '\'' +
                ", Summary='" + Summary + '\'' +
                ", Title='" + Title + '\'' +
                ", Subject='" + Subject + '\'' +
                ", Id='" + Id + '\'' +
                ", Type='" + Type + '\'' +
                '}';
    }
}
