/*
 * Persists the ids of shared goods as one set object under a single preferences key; saving an id
 * reads the whole set, adds the id and writes the set back.
 */
package com.sytetia.homepage.goodsDetail;

import com.zallenix.utils.SPUtil;

import java.util.HashSet;

public class HasShareGoodsUtil {

    public static HashSet<String> getHasShareGoodsSet(HashSet<String> mShareSet) {
        if (mShareSet == null ) {
            mShareSet = new HashSet<>();
        }
        // The passed set is emptied first, so it ends up holding only the stored ids.
        mShareSet.clear();
        Object hasShare = SPUtil.getObject("GoodsHasShare");
        if (hasShare != null && hasShare instanceof HashSet) {
            mShareSet.addAll((HashSet<String>) hasShare);
        }
        return mShareSet;
    }

    public static void saveShareGoodsId(String goodsId) {
        HashSet<String> hasShareGoodsSet = getHasShareGoodsSet(null);
        hasShareGoodsSet.add(goodsId);
        saveShareSet(hasShareGoodsSet);
    }
    public static void saveShareSet(HashSet<String> mShareSet){
        SPUtil.putObject("GoodsHasShare", mShareSet);
    }
}
