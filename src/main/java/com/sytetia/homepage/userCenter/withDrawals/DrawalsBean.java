/*
 * Builds one withdrawal record from a string map: status is the only field parsed into a number,
 * while the label, account, time text, amount and note stay strings, null for any absent key.
 */
package com.sytetia.homepage.userCenter.withDrawals;

import com.zallenix.utils.CommonTools;

import java.util.HashMap;

/**
 * One withdrawal record. status: -1 refused, 0 pending, 1 paid.
 */
public class DrawalsBean {
    private int status;
    /**
     * The server's own label for the state, kept apart from the numeric status.
     */
    private String status_name;
    private String alipay;
    private String time_str;
    private String money;
    private String note;

    /**
     * Map keys must match the JSON field names exactly, including time_str and status_name.
     */
    public static DrawalsBean convertBean(HashMap<String, String> map) {
        DrawalsBean bean = new DrawalsBean();
        bean.status = CommonTools.StringToInt(map.get("status"));
        bean.status_name = map.get("status_name");
        bean.alipay = map.get("alipay");
        bean.time_str = map.get("time_str");
        bean.money = map.get("money");
        bean.note = map.get("note");
        return bean;
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_name() {
        return status_name;
    }

    public String getAlipay() {
        return alipay;
    }

    public String getTime_str() {
        return time_str;
    }

    public String getMoney() {
        return money;
    }

    public String getNote() {
        return note;
    }
}
