/*
 * Holds one red-bag entry from the list response and builds it from a flat string map whose values
 * are raw JSON text. QiangRedBagFragment passes each list element through
 * JSONUtils.parseKeyAndValueToMap and then convertTo. It later reads the two 0/1 flags to decide
 * between opening the detail page and offering the grab dialog.
 */
package com.sytetia.homepage.wangouFragment.qiangBag;

import com.zallenix.utils.CommonTools;
import com.zallenix.utils.JSONUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BagBean {
    private String id;
    // 领取记录，0:没有 1：有
    private int isGrabed;
    private String title;
    private String publishTime;
    private String giveNum;
    /**
     * A value of 1 sends a row click straight to the detail page in onItemClick, as an isGrabed of
     * 1 does; any other value offers the grab dialog.
     */
    private int isOver;
    /**
     * Holds only the uid of each claim record, in response order; the list shows one line per
     * entry under the bag.
     */
    private String[] records;

    public String[] getRecords() {
        return records;
    }

    public void setRecords(String[] records) {
        this.records = records;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsGrabed() {
        return isGrabed;
    }

    public void setIsGrabed(int isGrabed) {
        this.isGrabed = isGrabed;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getGiveNum() {
        return giveNum;
    }

    public void setGiveNum(String giveNum) {
        this.giveNum = giveNum;
    }

    public int getIsOver() {
        return isOver;
    }

    public void setIsOver(int isOver) {
        this.isOver = isOver;
    }

    /**
     * The records value must be JSON array text of objects, and a malformed string raises
     * JSONException to the caller. A record without uid yields an empty string, so
     * [{"uid":"a"},{}] gives {"a", ""}.
     */
    public static BagBean convertTo(HashMap<String, String> map) throws JSONException {
        BagBean bagBean = new BagBean();
        bagBean.setId(map.get("id"));
        bagBean.setGiveNum(map.get("give_numbers"));
        bagBean.setTitle(map.get("title"));
        bagBean.setPublishTime(map.get("publish_time"));
        bagBean.setIsOver(CommonTools.StringToInt(map.get("is_over")));
        bagBean.setIsGrabed(CommonTools.StringToInt(map.get("is_grabed")));

        JSONArray array = new JSONArray(map.get("records"));
        int length = array.length();
        String[] uids = new String[length];
        for (int i = 0; i < length; i++) {
            JSONObject record = (JSONObject) array.get(i);
            uids[i] = JSONUtils.getString(record, "uid", "");
        }
        bagBean.setRecords(uids);
        return bagBean;
    }
}
