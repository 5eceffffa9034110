/*
 * Binds one GoodsBean to a goods list row. handleData keeps the bean, then fills the image, the
 * name and three price texts, styles the pay button in two passes and picks the corner badge.
 * setEnabled runs first and sets text from stock and share state. setButton then acts only for the
 * READY list type given to the constructor: it overwrites that text with a share prompt or a
 * start-time label, while ONGOING and PAST rows are only tagged through setType. The share set,
 * the reused Date and the bean field are per-instance state, read by these steps and by the click
 * handler that opens the detail screen.
 */
package com.sytetia.homepage.qiangGouFragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zallenix.commonAdapter.IAdapterItem;
import com.zallenix.utils.CommonTools;
import com.zallenix.utils.TimeUtils;
import com.zallenix.widget.MySimpleDraweeView;
import com.sytetia.R;
import com.sytetia.homepage.goodsDetail.GoodsDetailFragment;
import com.sytetia.utils.AppUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;

public class GoodsAdapterItem extends IAdapterItem<GoodsBean> {

    private Button btnPay;
    private MySimpleDraweeView imagMark;
    private TextView tvGoodsName;
    private GoodsFragment mFragment;
    private DecimalFormat decimalFormat;
    private MySimpleDraweeView img;
    private TextView tvPrice;
    private TextView tvPayPrice;
    private TextView tvFanPrice;
    /**
     * The constructor's type argument is matched against these three values in setButton; any
     * other value leaves the button as setEnabled styled it.
     */
    public static final String ONGOING = "current";
    public static final String READY = "next";
    public static final String PAST = "pre";
    public static final String GOODS_BEAN = "GoodsBean";
    /**
     * One Date reused across binds; setButton sets its time before each format.
     */
    private Date date;
    /**
     * Milliseconds in a day, 86,400,000, which fits in an int.
     */
    private int dayMillins;

    //商品分享集合
    private HashSet<String> mShareSet;
    private String type;

    private GoodsBean bean;

    public GoodsAdapterItem(GoodsFragment fragment, String type) {
        mFragment = fragment;
        this.type = type;
        decimalFormat = new DecimalFormat("0.00");
        date = new Date();
        dayMillins = 1000 * 60 * 60 * 24;
    }


    @Override
    protected void bindViews() {
        imagMark = (MySimpleDraweeView) getItemView(R.id.img_mark);
        img = (MySimpleDraweeView) getItemView(R.id.img);
        tvGoodsName = (TextView) getItemView(R.id.tv_goodsName);
        tvPrice = (TextView) getItemView(R.id.tv_price);
        tvPayPrice = (TextView) getItemView(R.id.tv_payPrice);
        tvFanPrice = (TextView) getItemView(R.id.tv_fanPrice);
        btnPay = (Button) getItemView(R.id.btn_pay);
    }

    @Override
    public void setViews() {

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startToDetail();
            }
        });
    }

    private void startToDetail() {
        // It reads the bean saved by the latest handleData, so a click opens whatever this row
        // shows now.
        Intent intent = new Intent().putExtra("goodsID", bean.getGoodsId()).putExtra("goodsType", bean.getItemType());
        AppUtils.getInstance().start2ActivityForResult(mFragment.getActivity(), 110,intent, GoodsDetailFragment.class);

    }


    @Override
    public int getLayoutResId() {
        return R.layout.item_goods;
    }


    @Override
    public void handleData(GoodsBean bean, int position) {
        // Assigned first because setEnabled, called below, reads this field instead of taking the
        // bean as an argument.
        this.bean = bean;
        displayImage(bean.getProductImg(),img);
        setText(tvGoodsName,bean.getGoodsName());

        setText(tvPayPrice, mFragment.getString(R.string.payPrice, bean.getPromoPrice()));
        setText(tvFanPrice,mFragment.getString(R.string.backPrice, bean.getRebatePrice()));

        // The shown price is promo price minus rebate, formatted with two decimals: a promo of
        // "19.9" and a rebate of "5" give 14.9, shown as "14.90".
        float price = CommonTools.StringToFloat(bean.getPromoPrice()) - CommonTools.StringToFloat(bean.getRebatePrice());
        setText(tvPrice, decimalFormat.format(price));


        //1.设置按钮状态
        setEnabled(btnPay,bean.getStock());

        //2.设置底部按钮状态
        setButton(bean);

        //3.设置角标
        setCornerMark(bean);
    }

    /**
     * Runs after setEnabled, so for READY rows its text and background replace the ones set there;
     * ONGOING and PAST rows keep them and only record the list type on the bean.
     */
    private void setButton(GoodsBean bean) {
        switch (type) {
            case ONGOING://正在抢购
                bean.setType(ONGOING);
                break;
            case PAST://已结束
                bean.setType(PAST);

                break;
            case READY://预告
                // mShareSet holds the goods ids already shared; without a set none is. An id found
                // in it, or a have_share other than "1", skips the unlock prompt.
                if ((mShareSet == null || !mShareSet.contains(bean.getGoodsId())) && TextUtils.equals("1", bean.getHaveShare())) {
                    btnPay.setText(R.string.shareToUnlock);
                    btnPay.setBackgroundResource(R.drawable.btn_green_selector);
                } else {
                    btnPay.setBackgroundResource(R.drawable.btn_ready_bg);

                    // start_time is scaled by 1000 to milliseconds so it can be compared with
                    // AppUtils.getNowTimeMillis().
                    long startTime = CommonTools.StringToLong(bean.getStartTime()) * 1000;

                    long realseTime = startTime - AppUtils.getNowTimeMillis();
                    // When the start has already passed, no label is set, so the row keeps
                    // setEnabled's text on the ready background.
                    if (realseTime > 0) {
                        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateInstance();//得到DateFormat对象
                        sdf.applyPattern("HH:mm");
                        long timesNight = TimeUtils.getTimesNight();
                        long relTimeNight = timesNight - AppUtils.getNowTimeMillis();

                        date.setTime(startTime);

                        // A start after timesNight needs a day label; any earlier start falls to
                        // the else branch with the "今天" label and its HH:mm time.
                        if (startTime > timesNight) {

                            // relTimeNight plus one or two days gives the cutoffs. With
                            // relTimeNight at 10,800,000 the first cutoff is 97,200,000, so a
                            // realseTime of 50,000,000 shows "明天", while 120,000,000 passes to the
                            // next test and, being below 183,600,000, shows "后天".
                            if (realseTime < dayMillins + relTimeNight) {//明天秒杀时间
                                btnPay.setText(mFragment.getString(R.string.timeToBuy, "明天", sdf.format(date)));
                            } else if (realseTime < dayMillins * 2 + relTimeNight) {//后天秒杀时间

                                btnPay.setText(mFragment.getString(R.string.timeToBuy, "后天", sdf.format(date)));
                            } else {
                                // Calendar days: whole days after the coming midnight, plus one.
                                // With relTimeNight at 10,800,000 the cutoff is 183,600,000, and a
                                // realseTime of 259,200,000 gives 3.
                                int day = (int) ((realseTime - relTimeNight) / dayMillins) + 1;
                                btnPay.setText(mFragment.getString(R.string.dayLaterToBuy, day ));
                            }
                        } else {
                            btnPay.setText(mFragment.getString(R.string.timeToBuy, "今天", sdf.format(date)));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void setCornerMark(GoodsBean bean) {
        // Reset to visible on every bind, so only the final default case, a bean that is not new,
        // ends hidden.
        imagMark.setVisibility(View.VISIBLE);
        int markIndex = 0;
        int res = R.drawable.mark_quan;

        String cornerMark = bean.getCornerMark();
        // cornerMark must not be null, since a switch on a null String throws
        // NullPointerException; codes "1" to "4" pick a badge and anything else gives -1.
        switch (cornerMark) {
            case "1":
                markIndex = 0;
                break;
            case "2":
                markIndex = 1;
                break;
            case "3":
                markIndex = 2;
                break;
            case "4":
                markIndex = 3;
                break;
            default:
                markIndex = -1;
                break;
        }
        switch (markIndex) {
            case 0:
                res = R.drawable.mark_count;
                break;
            case 1:
                res = R.drawable.mark_pai;
                break;
            case 2:
                res = R.drawable.mark_receive;
                break;
            case 3:
                res = R.drawable.mark_quan;
                break;
            default://商品为新品
                if (TextUtils.equals("1", bean.getIsNew())) {
                    res = R.drawable.mark_fresh;
                } else {//非新品普通商品
                    imagMark.setVisibility(View.GONE);
                }
                break;

        }
        // Set even when the view was hidden, in which case res is still the initial mark_quan.
        imagMark.setImageResource(res);
    }

    /**
     * Stock of 0 or below shows the sold-out text with "0" on the gray shape; otherwise the share
     * state decides the text.
     */
    private void setEnabled(Button curButtonPay, int stock) {

        boolean soldOut;
        if (stock < 1) {
            soldOut = true;
        } else {
            soldOut = false;
        }

        if (soldOut) {
            curButtonPay.setText(mFragment.getString(R.string.saleOutString, "0"));
            curButtonPay.setBackgroundResource(R.drawable.btn_gray_shape);
        } else {
            if(mShareSet == null){
                // Created on first need so the contains check below has a set; an empty set means
                // no goods counts as shared yet.
                mShareSet = new HashSet<>();
            }

            // A goods id missing from the set with have_share "1" shows the share-to-unlock
            // prompt; otherwise the buy text carries the stock count and the background follows
            // is_new.
            if (!mShareSet.contains(bean.getGoodsId()) && TextUtils.equals("1", bean.getHaveShare())) {
                btnPay.setText(R.string.shareToUnlock);
                btnPay.setBackgroundResource(R.drawable.btn_green_selector);
            } else {
                if (TextUtils.equals("1", bean.getIsNew())) {
                    btnPay.setBackgroundResource(R.drawable.btn_fresh_selector);
                } else {
                    btnPay.setBackgroundResource(R.drawable.btn_selector);
                }
                btnPay.setText(mFragment.getString(R.string.buyRightNow, stock));
            }
        }
    }

    public void setShareSet(HashSet<String> mShareSet) {
        // Keeps the caller's set itself, not a copy, so ids the caller adds later change the
        // result of the next bind.
        this.mShareSet = mShareSet;
    }
}
