/*
 * Copies one bill row from a string map into fields, parsing create_time into a long; type_id,
 * money and type_name stay strings as received, null for any absent key.
 */
package com.sytetia.homepage.userCenter.myCount;

import com.zallenix.utils.CommonTools;

import java.util.HashMap;

/**
 * One bill row; create_time is in seconds.
 */
public class CountBean {
    private String type_id;
    private String money;
    private String type_name;
    private long create_time;

    /**
     * Map keys must match the JSON field names exactly.
     */
    public static CountBean convertData(HashMap<String, String> map) {
        CountBean bean = new CountBean();
        bean.type_id = map.get("type_id");
        bean.money = map.get("money");
        bean.type_name = map.get("type_name");
        bean.create_time = CommonTools.StringToLong(map.get("create_time"));
        return bean;
    }

    public String getType_id() {
        return type_id;
    }

    public String getMoney() {
        return money;
    }

    public String getType_name() {
        return type_name;
    }

    public long getCreate_time() {
        return create_time;
    }
}
