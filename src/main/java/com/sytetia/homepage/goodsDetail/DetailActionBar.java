/*
 * Title bar for the goods detail screen that switches between two looks. One is a transparent bar
 * with default back and share icons and a hidden title. The other is a white bar with arrow and
 * share icons on a pressable background and a shown title. The child views are looked up once in
 * onFinishInflate, which then applies the transparent look, so both style methods depend on that
 * lookup having run.
 */
package com.sytetia.homepage.goodsDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytetia.R;
import com.zhy.autolayout.AutoFrameLayout;

public class DetailActionBar extends AutoFrameLayout {

    private ImageView imgClose, imgShare;
    private TextView title;

    public DetailActionBar(Context context) {
        super(context);
    }

    public DetailActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must hold all three ids, or the style methods below write to null fields.
        imgClose = (ImageView) findViewById(R.id.img_close);
        imgShare = (ImageView) findViewById(R.id.img_share);
        title = (TextView) findViewById(R.id.tv_title);

        setInitStyle();
    }

    // 初始状态，透明背景
    public void setInitStyle() {
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        imgClose.setImageResource(R.drawable.back_defult);
        imgClose.setBackgroundDrawable(null);
        imgShare.setBackgroundDrawable(null);
        imgShare.setImageResource(R.drawable.share_defult);

        title.setVisibility(GONE);
    }

    // 变化的 白色背景
    public void setChangeStyle() {
        setBackgroundColor(getResources().getColor(android.R.color.white));
        imgClose.setImageResource(R.drawable.back_arrow);
        imgClose.setBackgroundResource(R.drawable.list_item_withnosp_selector);
        imgShare.setBackgroundResource(R.drawable.list_item_withnosp_selector);
        imgShare.setImageResource(R.drawable.detail_share);

        title.setVisibility(VISIBLE);
    }
}
