/*
 * Flow layout that makes its RadioButton children mutually exclusive. Each RadioButton added
 * through the one-argument addView gets a sequential id from startID and this group as its check
 * listener. mCheckedID tracks the selected id, and onCheckedChanged unchecks the previous button
 * when another is checked, then informs an optional onRadioCheckedTracker.
 */
package com.sytetia.homepage.goodsDetail.goodsSpec;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.zallenix.widget.FlowLayout;

public class FlowRadioGroup extends FlowLayout implements CompoundButton.OnCheckedChangeListener{

    private onRadioCheckedTracker onRadioCheckedTracker;
    /**
     * -1 means no button has been recorded yet. It equals View.NO_ID, so getCheckedRadioButton
     * returns null until then.
     */
    protected int mCheckedID = -1;
    @IdRes
    protected int startID = 0x100;

    public FlowRadioGroup(Context context) {
        super(context);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRadioCheckedTracker(onRadioCheckedTracker onRadioCheckedTracker) {
        this.onRadioCheckedTracker = onRadioCheckedTracker;
    }

    /**
     * Only this overload registers children; views added through the other addView overloads get
     * no id and no listener.
     */
    @Override
    public void addView(View child) {
        super.addView(child);
        addGroupView(child);
    }

    protected void addGroupView(View child) {
        if (child instanceof RadioButton) {
            RadioButton button = (RadioButton) child;
            button.setOnCheckedChangeListener(this);
            button.setId(startID++);
            if (button.isChecked()) {
                mCheckedID = button.getId();
            }
            // Once an id is recorded, each later added button is unchecked, so only the recorded
            // one stays checked; its listener is already set, so onCheckedChanged runs with
            // isChecked false.
            if (mCheckedID != -1 && mCheckedID != button.getId()) {
                button.setChecked(false);
            }
        }
    }

    public RadioButton getCheckedRadioButton() {
        return ((RadioButton) findViewById(mCheckedID));
    }

    private void setCheckedStateForView(int viewId, boolean checked) {

        View checkedView = findViewById(viewId);

        if (checkedView != null && checkedView instanceof RadioButton) {
            ((RadioButton) checkedView).setChecked(checked);
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        // The first event from any button only records it, so the branch below is skipped and no
        // onCheckedChanged is forwarded for it.
        if (mCheckedID == -1) {
            mCheckedID = id;
        }

        // Example: button A holds startID and is checked, and the user checks B, which holds
        // startID+1. A is unchecked first, and its nested callback matches mCheckedID and does
        // nothing. Then B is recorded and the tracker's onCheckedChanged receives B.
        if (mCheckedID != id) {
            setCheckedStateForView(mCheckedID, false);
            mCheckedID = id;

            if (onRadioCheckedTracker != null) {
                onRadioCheckedTracker.onCheckedChanged(buttonView, isChecked);
            }
        }

        // onChanged fires for every event that checks a button, including the first one, but never
        // for an uncheck.
        if (onRadioCheckedTracker != null && isChecked) {
            onRadioCheckedTracker.onChanged(buttonView, FlowRadioGroup.this);
        }
    }

    public interface onRadioCheckedTracker {

        void onChanged(CompoundButton buttonView, FlowRadioGroup goodsSpecRadioGroup);

        void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
    }
}
