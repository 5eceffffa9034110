/*
 * Popup shown under the filter button that collects a set of record types and one time range, then
 * reports them to an OnTypeChooseListener. init tags each type checkbox with the type id the list
 * uses and listens to the radio group. Checking a radio button stores its code in time at once,
 * while checkbox states are read only when OK is pressed. getChosedType joins the tags of the
 * checked boxes, and onChooseComplete passes them with time to the listener before the popup is
 * dismissed.
 */
package com.sytetia.homepage.userCenter.myCount;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.zallenix.utils.LogUtil;
import com.zallenix.widget.FlowLayout;
import com.sytetia.R;

/**
 * 收支明细页：弹出框
 */
public class MyCountPopupWindow extends PopupWindow implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private View contentView;
    private OnTypeChooseListener listener;
    private FlowLayout myRadioGroup;
    /**
     * The builder is reused and is cleared at the start of each getChosedType call.
     */
    private StringBuilder type = new StringBuilder();
    /**
     * Stays null until a radio button is checked, and keeps the last choice between openings
     * because the fragment reuses this popup.
     */
    private String time;

    public MyCountPopupWindow(View contentView) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.contentView = contentView;
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        init();
    }

    public void init() {
        contentView.findViewById(R.id.btn_ok).setOnClickListener(this);
        myRadioGroup = (FlowLayout) contentView.findViewById(R.id.myRadioGroup);
        CheckBox checkDrawals = (CheckBox) contentView.findViewById(R.id.check_drawale);
        checkDrawals.setTag("4");
        CheckBox checkFan = (CheckBox) contentView.findViewById(R.id.check_fan);
        checkFan.setTag("3");
        CheckBox checkSign = (CheckBox) contentView.findViewById(R.id.check_sign);
        checkSign.setTag("12");
        CheckBox checkRedBag = (CheckBox) contentView.findViewById(R.id.check_redBag);
        checkRedBag.setTag("11");
        CheckBox checkInvite = (CheckBox) contentView.findViewById(R.id.check_invite);
        checkInvite.setTag("14");
        contentView.findViewById(R.id.closeView).setOnClickListener(this);
        RadioGroup radiogroup = (RadioGroup) contentView.findViewById(R.id.radioGroup);
        radiogroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                onChooseComplete();
                // The listener runs before dismiss, so the fragment has already updated its params
                // and started the refresh when its dismiss listener resets the button label.
                dismiss();
                break;
            case R.id.closeView:
                dismiss();
                break;
        }
    }

    private void onChooseComplete() {
        if (listener != null) {
            listener.onChoose(getChosedType(), time);
            LogUtil.e(myRadioGroup.getContext(), "type ======" + type.toString());
        }
    }

    /**
     * Walks the flow layout's children and goes one level into nested groups, casting every child
     * of a nested group to CheckBox, so those groups must contain only checkboxes. For example, if
     * the boxes tagged 4 and 12 are checked, the builder holds "4,12," and removing the last
     * character returns "4,12". If none are checked, the result is the empty string.
     */
    private String getChosedType() {
        int childCount = myRadioGroup.getChildCount();
        if (type.length() > 0)
            type.delete(0, type.length());
        for (int i = 0; i < childCount; i++) {
            View view = myRadioGroup.getChildAt(i);
            // 嵌套的布局
            if (view instanceof ViewGroup) {
                //查找嵌套布局的child
                ViewGroup child = (ViewGroup) view;
                for (int j = 0; j < child.getChildCount(); j++) {
                    boolean checked = ((CheckBox) child.getChildAt(j)).isChecked();
                    if (checked)
                        type.append(((CheckBox) child.getChildAt(j)).getTag()).append(",");
                }
            } else if (view instanceof CheckBox) {
                boolean checked = ((CheckBox) view).isChecked();
                if (checked)
                    type.append(((CheckBox) view).getTag()).append(",");
            }
        }
        if (type.length() > 0)
            type.delete(type.length() - 1, type.length());
        return type.toString();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only these three radio ids set time, and any other id keeps the previous value.
        switch (checkedId) {
            case R.id.radio0:
                time = "1";
                break;
            case R.id.radio1:
                time = "2";
                break;
            case R.id.radio2:
                time = "3";
                break;
        }
    }

    public void show(View view) {
        showAsDropDown(view);
    }

    public void setChooseTypeListener(OnTypeChooseListener listener) {
        this.listener = listener;
    }

    public interface OnTypeChooseListener {
        public void onChoose(String type, String time);
    }
}
