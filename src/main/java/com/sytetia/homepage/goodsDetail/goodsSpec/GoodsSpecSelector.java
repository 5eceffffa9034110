/*
 * Lets the buyer pick one value per spec and a count in a popup, then reports the count and the
 * matching sku id. setGoodsBean must run before setSpecValueList, because updateSku reads the
 * goods' price and stock as fallbacks. buildSpecRows turns sku_info into one radio row per prop;
 * the rows record their choices in the shared selectIdArr and call updateSku. updateSku finds the
 * sku whose pv contains every choice and refreshes the price, the stock and the count limit. The
 * OK button checks the choice, the stock and the count before calling the listener and closing.
 */
package com.sytetia.homepage.goodsDetail.goodsSpec;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallenix.utils.CommonTools;
import com.zallenix.widget.MySimpleDraweeView;
import com.sytetia.R;
import com.sytetia.homepage.goodsDetail.bean.CouponBean;
import com.sytetia.homepage.goodsDetail.bean.PvMapSku;
import com.sytetia.homepage.goodsDetail.bean.YiTuanBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bottom popup to choose the spec and the count. Specs come from sku_info {props:[{pid, name,
 * values:[{vid, name}]}], pv_map:[{pv:"pid:vid;pid:vid", sku_id}]}, stock and price of each sku
 * from stock_info {sku_id: stock} and price_info {sku_id: price}.
 */
public class GoodsSpecSelector extends PopupWindow implements View.OnClickListener {
    private final Context mContext;
    private final MySimpleDraweeView img;
    private final TextView tvTitle, tvPrice, tvStock, tvCoupon;
    private final LinearLayout specLayout;
    private final ChooseGoodsNumView numView;
    private OnGoodsSpecChooseListener chooseListener;

    private YiTuanBean goodsBean;
    /**
     * Kept from the last setSpecValueList call; skuInfo is compared by reference to decide whether
     * the rows are rebuilt.
     */
    private JSONObject skuInfo, stockInfo, priceInfo;
    /**
     * Holds the prop names by row index; missingSpecs uses it to name the rows not yet chosen.
     */
    private final ArrayList<String> specNames = new ArrayList<>();
    /**
     * Row index to the chosen "pid:vid", written by the GoodsSpecRadioGroup rows.
     */
    private final SparseArray<String> selectIdArr = new SparseArray<>();
    /**
     * Parsed from pv_map; empty when sku_info has none.
     */
    private List<PvMapSku> skuList = new ArrayList<>();
    private PvMapSku curSku;
    /**
     * The stock for the current choice, set by updateSku and read again by the OK button.
     */
    private int stock;

    public GoodsSpecSelector(Context context) {
        super(context);
        mContext = context;
        View view = View.inflate(context, R.layout.dialog_goods_spec, null);
        img = (MySimpleDraweeView) view.findViewById(R.id.img_spec);
        tvTitle = (TextView) view.findViewById(R.id.tv_specTitle);
        tvPrice = (TextView) view.findViewById(R.id.tv_specPrice);
        tvStock = (TextView) view.findViewById(R.id.tv_specStock);
        tvCoupon = (TextView) view.findViewById(R.id.tv_specCoupon);
        specLayout = (LinearLayout) view.findViewById(R.id.layout_spec);
        numView = (ChooseGoodsNumView) view.findViewById(R.id.view_goodsNum);
        view.findViewById(R.id.tv_specClose).setOnClickListener(this);
        view.findViewById(R.id.btn_specOk).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // focusable so the count can be typed
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setChooseListener(OnGoodsSpecChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    public void setGoodsBean(YiTuanBean bean) {
        goodsBean = bean;
        img.displayImage(bean.getGoods_img());
        tvTitle.setText(bean.getTitle());
    }

    public void setCouponList(List<CouponBean> couponList) {
        if (couponList == null || couponList.isEmpty()) {
            tvCoupon.setVisibility(View.GONE);
        } else {
            CouponBean coupon = couponList.get(0);
            tvCoupon.setText(String.format("领券立减%s元(满%s元使用)", coupon.getDiscount(), coupon.getStartfee()));
            tvCoupon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * specInfo is {sku_info, stock_info, price_info}. The rows are rebuilt only for a new
     * sku_info, so a choice survives showing the popup again.
     */
    public void setSpecValueList(JSONObject[] specInfo) throws JSONException {
        // The array needs at least three entries. A null element is allowed: a null stock or price
        // entry is skipped in lookups, and a newly null sku_info clears the rows.
        stockInfo = specInfo[1];
        priceInfo = specInfo[2];
        if (skuInfo != specInfo[0]) {
            skuInfo = specInfo[0];
            buildSpecRows();
        }
        updateSku();
    }

    private void buildSpecRows() throws JSONException {
        specLayout.removeAllViews();
        specNames.clear();
        selectIdArr.clear();
        skuList = new ArrayList<>();
        // A rebuild also resets the count to 1 and drops earlier choices.
        numView.setChooseNum(1);
        if (skuInfo == null) {
            return;
        }
        JSONArray pvMap = skuInfo.optJSONArray("pv_map");
        if (pvMap != null) {
            // Gson maps each pv_map entry to a PvMapSku.
            skuList = new Gson().fromJson(pvMap.toString(), new TypeToken<ArrayList<PvMapSku>>() {
            }.getType());
        }
        JSONArray props = skuInfo.optJSONArray("props");
        if (props == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Row index i is the prop's position; it indexes specNames and is the key under which the
        // row's choice is kept.
        for (int i = 0; i < props.length(); i++) {
            JSONObject prop = props.getJSONObject(i);
            String pid = prop.getString("pid");
            String name = prop.getString("name");
            specNames.add(name);
            View row = inflater.inflate(R.layout.item_spec_row, specLayout, false);
            ((TextView) row.findViewById(R.id.tv_specName)).setText(name);
            GoodsSpecRadioGroup group = (GoodsSpecRadioGroup) row.findViewById(R.id.radioGroup_spec);
            // Every row writes into the same array, so a change in one row is visible to updateSku
            // and to the other rows.
            group.setSelectIdArr(selectIdArr);
            group.setOnRadioCheckedTracker(new GoodsSpecRadioGroup.onGoodsSpecTracker() {
                @Override
                public void onChanged(CompoundButton buttonView, FlowRadioGroup goodsSpecRadioGroup) {
                    updateSku();
                }
            });
            JSONArray values = prop.getJSONArray("values");
            for (int j = 0; j < values.length(); j++) {
                JSONObject value = values.getJSONObject(j);
                RadioButton button = (RadioButton) inflater.inflate(R.layout.item_spec_button, group, false);
                button.setText(value.getString("name"));
                // This tag is the pv pair that findSku looks for; for example, pid 1 and vid 10
                // give "1:10".
                button.setTag(pid + ":" + value.getString("vid"));
                // The second tag holds the row index.
                button.setTag(R.id.tag_item, i);
                group.addView(button);
            }
            specLayout.addView(row);
        }
    }

    /**
     * The names of the specs not chosen yet, or null when all are chosen.
     */
    private String missingSpecs() {
        // Example: with rows color and size and only row 0 chosen, the result is "size"; trim
        // drops the trailing space.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < specNames.size(); i++) {
            if (selectIdArr.get(i) == null) {
                sb.append(specNames.get(i)).append(' ');
            }
        }
        return sb.length() == 0 ? null : sb.toString().trim();
    }

    /**
     * The sku whose pv holds every chosen "pid:vid".
     */
    private PvMapSku findSku() {
        for (PvMapSku sku : skuList) {
            // Example: choices {0:"1:10", 1:"2:20"} match pv "1:10;2:20", while pv "1:10;2:21"
            // fails on "2:20". The first match in pv_map order wins, and a sku with a null pv
            // matches only when nothing is chosen.
            List<String> pvs = Arrays.asList(sku.getPv() == null ? new String[0] : sku.getPv().split(";"));
            boolean match = true;
            for (int i = 0; i < selectIdArr.size(); i++) {
                if (!pvs.contains(selectIdArr.valueAt(i))) {
                    match = false;
                    break;
                }
            }
            if (match) {
                return sku;
            }
        }
        return null;
    }

    private void updateSku() {
        String missing = missingSpecs();
        // No sku is looked up while any row is unchosen. With no rows at all, missing is null and
        // findSku returns the first sku, if there is one.
        curSku = missing == null ? findSku() : null;
        String price = goodsBean.getPrice();
        stock = CommonTools.StringToInt(goodsBean.getStock());
        if (curSku != null) {
            String skuId = curSku.getSkuId();
            if (priceInfo != null) {
                // price_info may lack this sku; the goods price is kept in that case.
                price = priceInfo.optString(skuId, price);
            }
            if (stockInfo != null) {
                // A sku missing from stock_info counts as 0 in stock.
                stock = CommonTools.StringToInt(stockInfo.optString(skuId, "0"));
            }
        } else if (missing == null && !specNames.isEmpty()) {
            // this combination is not sold
            stock = 0;
        }
        tvPrice.setText(String.format("¥%s", price));
        tvStock.setText(missing != null ? "请选择 " + missing : String.format("库存%s件", stock));
        numView.setGoodsStorage(stock);
        // Clamps the count to the new stock: 5 chosen with stock 3 becomes 3. With stock 0 the
        // count becomes 1, and the OK button then refuses on stock.
        if (numView.getChooseNum() > stock) {
            numView.setChooseNum(Math.max(1, stock));
        }
    }

    public void show(View anchor) {
        // Shown at the bottom of the anchor's window, at the full width set in the constructor.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_specOk:
                // The checks run in order: every spec chosen, stock at least 1, count at least 1.
                // The first failure shows a toast and keeps the popup open.
                String missing = missingSpecs();
                if (missing != null) {
                    CommonTools.showShortToast(mContext, "请选择 " + missing);
                    return;
                }
                if (stock < 1) {
                    CommonTools.showShortToast(mContext, "该规格库存不足");
                    return;
                }
                int num = numView.getChooseNum();
                if (num < 1) {
                    CommonTools.showShortToast(mContext, "请选择购买数量");
                    return;
                }
                if (chooseListener != null) {
                    // skuID is null only when no sku was found. With every row chosen that would
                    // have set stock to 0 and stopped above, so a null here means goods with no
                    // spec rows and an empty pv_map.
                    chooseListener.onChoose(num, curSku == null ? null : curSku.getSkuId());
                }
                dismiss();
                break;
            case R.id.tv_specClose:
                dismiss();
                break;
        }
    }

    public interface OnGoodsSpecChooseListener {
        void onChoose(int num, String skuID);
    }
}
