/*
 * FlowRadioGroup that also records each selection into a caller-supplied SparseArray. Entries are
 * keyed by the position stored in the button's tag_item tag and hold the button's plain tag
 * string. The group keeps the caller's tracker itself and hands the base class a wrapper that
 * writes the selection, then forwards both callbacks.
 */
package com.sytetia.homepage.goodsDetail.goodsSpec;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.CompoundButton;

import com.sytetia.R;

public class GoodsSpecRadioGroup extends FlowRadioGroup {

    /**
     * Holds the caller's tracker, while the base class's own field holds the wrapper.
     */
    private FlowRadioGroup.onRadioCheckedTracker onRadioCheckedTracker;
    private SparseArray<String> selectIdArr;

    public GoodsSpecRadioGroup(Context context) {
        super(context);
    }

    public GoodsSpecRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsSpecRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The array is kept by reference, so selections are written into the caller's own array.
     */
    public void setSelectIdArr(SparseArray<String> selectIdArr) {
        this.selectIdArr = selectIdArr;
    }

    @Override
    public void setOnRadioCheckedTracker(FlowRadioGroup.onRadioCheckedTracker onRadioTracker) {
        // The tracker must be non-null, since the wrapper calls it without a check.
        this.onRadioCheckedTracker = onRadioTracker;
        super.setOnRadioCheckedTracker(new onGoodsSpecTracker() {
            @Override
            public void onChanged(CompoundButton buttonView, FlowRadioGroup goodsSpecRadioGroup) {
                putSelectTag(buttonView);
                GoodsSpecRadioGroup.this.onRadioCheckedTracker.onChanged(buttonView, GoodsSpecRadioGroup.this);
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GoodsSpecRadioGroup.this.onRadioCheckedTracker.onCheckedChanged(buttonView, isChecked);
            }

            public void putSelectTag(CompoundButton buttonView) {

                // Every button needs an Integer under R.id.tag_item and a String as its plain tag;
                // otherwise the unboxing or the casts throw.
                int position = (int) buttonView.getTag(R.id.tag_item);

                if (GoodsSpecRadioGroup.this.selectIdArr != null) {
                    GoodsSpecRadioGroup.this.selectIdArr.put(position, (String) buttonView.getTag());
                }
            }

        });
    }

    /**
     * Supplies an empty onCheckedChanged, so an implementation only has to provide onChanged.
     */
    public abstract static class onGoodsSpecTracker implements FlowRadioGroup.onRadioCheckedTracker {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        }
    }
}
