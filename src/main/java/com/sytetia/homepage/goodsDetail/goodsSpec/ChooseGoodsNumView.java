/*
 * Quantity picker with minus and plus buttons around an editable number field. mNum is the current
 * count: the buttons move it by one, between 1 and the smaller of 99 and goodsStorage, and typed
 * text is parsed into it with only goodsStorage as a ceiling. Button changes go through
 * changeEdtNum, which writes the field and posts a delayed NumChangedListener callback.
 * setChooseNum and revertChooseNum write the field with the watcher detached, so they trigger
 * neither onTextChanged nor the listener. edtNum is only assigned in onFinishInflate, so the
 * methods that touch the field need it to have run first.
 */
package com.sytetia.homepage.goodsDetail.goodsSpec;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zallenix.utils.CommonTools;
import com.sytetia.R;
import com.zhy.autolayout.AutoFrameLayout;

public class ChooseGoodsNumView extends AutoFrameLayout implements View.OnClickListener, TextWatcher {
    private int mNum = 1;
    private EditText edtNum;
    private NumChangedListener changedListener;
    private MyRunnable myRunnable;
    /**
     * Baseline from setChooseNum: changeEdtNum ignores numbers equal to it while the field shows
     * it, and revertChooseNum returns to it.
     */
    private int oldNum;
    /**
     * Starts at 0, so until setGoodsStorage runs, the plus button only shows the limit toast for
     * any count of 0 or more.
     */
    private int goodsStorage;// 商品库存

    public ChooseGoodsNumView(Context context) {
        this(context, null);
    }

    public ChooseGoodsNumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChooseGoodsNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.choose_goodsnum_view, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        TextView tv_del = (TextView) findViewById(R.id.tv_del);
        tv_del.setOnClickListener(this);
        TextView tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        edtNum = (EditText) findViewById(R.id.edt_goodsNum);
        edtNum.addTextChangedListener(this);
    }

    public void setGoodsStorage(int goodsStorage) {
        this.goodsStorage = goodsStorage;
    }

    /**
     * Pushes mNum to the field first, which also schedules the listener callback unless mNum is
     * oldNum and the field already shows it.
     */
    public int getChooseNum() {
        changeEdtNum(mNum);
        return mNum;
    }

    public void setChooseNum(int num) {
        this.mNum = num;
        this.oldNum = num;
        edtNum.removeTextChangedListener(this);
        edtNum.setText(mNum + "");
        edtNum.addTextChangedListener(this);
    }

    public void revertChooseNum() {
        this.mNum = oldNum;
        edtNum.removeTextChangedListener(this);
        edtNum.setText(mNum + "");
        edtNum.addTextChangedListener(this);
    }

    private void changeEdtNum(int num) {
        // The write and the callback are skipped only when num is the baseline and the field
        // already shows exactly that text. Any other number is written and reported, even one
        // equal to the current text.
        if (oldNum == num && TextUtils.equals(edtNum.getText(), num + "")) return;
        // With the watcher attached, this setText runs onTextChanged, which parses the new text
        // back into mNum.
        edtNum.setText(num + "");
        if (changedListener != null) {
            if (myRunnable == null) {
                myRunnable = new MyRunnable(num);
            } else {
                myRunnable.setNum(num);
            }
            // debounce the callback so quick changes report only the last number
            edtNum.removeCallbacks(myRunnable);
            edtNum.postDelayed(myRunnable, 400);

        }
    }

    /**
     * One instance is reused for every post, and setNum swaps in the newest number, so three quick
     * plus taps from 1 leave a single pending run that reports 4. run rechecks changedListener
     * because it may be cleared during the delay.
     */
    class MyRunnable implements Runnable {
        private int mNum;

        public MyRunnable(int num) {
            this.mNum = num;
        }

        @Override
        public void run() {
            if (changedListener != null) {
                changedListener.numChanged(mNum);
            }
        }

        public void setNum(int num) {
            this.mNum = num;
        }
    }

    /**
     * Returns defaultNum when s is not a whole number in int range, for example "abc" or a cleared
     * field, so the current count is kept.
     */
    private int getInt(String s, int defaultNum) {
        int num = defaultNum;
        try {
            num = Integer.valueOf(s);
        } catch (Exception e) {

        }
        return num;
    }

    private void addOne() {
        mNum++;
        changeEdtNum(mNum);
    }

    private void delOne() {
        mNum--;
        changeEdtNum(mNum);
    }

    public void setChangedListener(NumChangedListener changedListener) {
        this.changedListener = changedListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_del:
                // The minus button stops at 1 and does not report anything when the count is
                // already 1.
                if (mNum > 1) {
                    delOne();
                }
                break;
            case R.id.tv_add:
                // Plus needs the count to be below both 99 and the stock. At 5 with stock 5, it
                // shows the limit toast and leaves the count alone.
                if (mNum < 99 && mNum < goodsStorage) {
                    addOne();
                } else {
                    CommonTools.showShortToast(getContext(), "该商品仅限购" + goodsStorage + "件");
                }
                break;
            default:

                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs for typed input and for every setText made while the watcher is attached, including
        // those from changeEdtNum. A value at or under the stock is taken as it is, with no lower
        // bound and no listener callback.
        int checkNum = getInt(s.toString(), mNum);
        if (checkNum <= goodsStorage) {
            mNum = checkNum;
        } else {
            // Example: with stock 5 the user types 12. The toast shows, changeEdtNum writes 5, the
            // nested onTextChanged sets mNum to 5, and a callback with 5 is posted.
            CommonTools.showShortToast(getContext(), "该商品仅限购" + goodsStorage + "件");
            changeEdtNum(goodsStorage);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * Receives the count after the 400 ms delay, and only for changes that went through
     * changeEdtNum.
     */
    public interface NumChangedListener {
        void numChanged(int num);
    }
}
