/*
 * Builds the header by inflating head_horizontal into itself, after setting vertical orientation
 * so whatever the layout adds is stacked top to bottom.
 */
package com.sytetia.homepage.qiangGouFragment;

import android.content.Context;
import android.widget.LinearLayout;

import com.sytetia.R;

/**
 * List header of the one-yuan row: a title line (yiyuan_layout) over a horizontal strip
 * (mYiYuanContentLayout) that GoodsFragment2 fills.
 */
public class HorizontalHeadView extends LinearLayout {

    public HorizontalHeadView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.head_horizontal, this);
    }
}
