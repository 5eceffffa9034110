/*
 * Turns one grab record from a string map into a bean holding who grabbed, how much, and when.
 */
package com.sytetia.homepage.wangouFragment.qiangBag;

import com.zallenix.utils.CommonTools;

import java.util.HashMap;

/**
 * One grab of a red bag; creat_time is in seconds.
 */
public class RedDetailBean {
    private String uid;
    private String money;
    private long creatTime;

    public static RedDetailBean convertBean(HashMap<String, String> map) {
        RedDetailBean bean = new RedDetailBean();
        bean.uid = map.get("uid");
        bean.money = map.get("money");
        // The key is read exactly as creat_time, so a reply using create_time would not fill this
        // field.
        bean.creatTime = CommonTools.StringToLong(map.get("creat_time"));
        return bean;
    }

    public String getUid() {
        return uid;
    }

    public String getMoney() {
        return money;
    }

    public long getCreatTime() {
        return creatTime;
    }
}
