/*
 * Holds one goods row, parsed by Gson from a reply's array, with every value kept as the server's
 * text.
 */
package com.sytetia.homepage.baseGoodsListFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One goods row of the sale lists (Gson bean).
 */
public class GoodsListBean {
    /**
     * Field names match the JSON keys, which is how Gson fills them; renaming one stops that key
     * being read.
     */
    private String goods_id;
    private String goods_type;
    private String goods_name;
    private String product_img;
    private String hand_price;
    private String stock;
    private String start_time;

    /**
     * Parses the array under key; a missing key gives an empty list.
     */
    public static ArrayList<GoodsListBean> arrayGoodsListBeanFromData(String json, String key) {
        // A missing key makes getString throw JSONException, and so does text that is not a JSON
        // object; both are caught below. For example, "{}" with key "sales" gives an empty list.
        // The array is turned back into text and parsed again by Gson using the list type from the
        // TypeToken.
        try {
            JSONObject jsonObject = new JSONObject(json);
            Type listType = new TypeToken<ArrayList<GoodsListBean>>() {
            }.getType();
            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getProduct_img() {
        return product_img;
    }

    public String getHand_price() {
        return hand_price;
    }

    public String getStock() {
        return stock;
    }

    public String getStart_time() {
        return start_time;
    }

    /**
     * An image and link pair, fixed at construction.
     */
    public static class Banner {
        private String img;
        private String url;

        public Banner(String img, String url) {
            this.img = img;
            this.url = url;
        }

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }
    }
}
