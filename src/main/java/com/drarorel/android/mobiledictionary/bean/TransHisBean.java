package com.drarorel.android.mobiledictionary.bean;

import java.io.Serializable;

public class TransHisBean implements Serializable{
    public String content;//翻译后的文本
    public String contenthash;//content的哈希值
    public String destlang;//目标语言
    public String digest;//文摘信息
    public String id;//该条翻译历史的id
    public String modified;//是否有修改
    public String sourcelang;//源语言
    public String time;//翻译时间
    public String type;//翻译类型
    public String username;//翻译者
}
