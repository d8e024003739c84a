package com.drarorel.android.mobiledictionary.bean;

import java.util.Map;

public class TipsBean {//自定义错误码及错误提示语
    public Map<String,MsgBean> errorcode;//错误代码

    public static class MsgBean{
        public String ch;//中文
        public String describe;//描述
        public String en;//英文
        public String sy;//缩写
    }
}
