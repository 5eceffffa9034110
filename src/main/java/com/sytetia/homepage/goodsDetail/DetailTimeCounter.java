/*
 * Countdown widget that shows the remaining time as six digit boxes for hours, minutes and
 * seconds; it inflates its own layout and is bound with ButterKnife once inflation finishes. A
 * caller passes milliseconds to setTime, may set a listener and a background type, then calls
 * start. start converts the time to whole seconds and posts a runnable on the first hour view,
 * which redraws the digits and decrements once a second. When the count runs out the chain stops
 * and the listener is told, unless the time that was set was negative.
 */
package com.sytetia.homepage.goodsDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.sytetia.R;

public class DetailTimeCounter extends LinearLayout {

    @BindView(R.id.tv_h0)
    TextView tvH0;
    @BindView(R.id.tv_h1)
    TextView tvH1;
    @BindView(R.id.tv_m0)
    TextView tvM0;
    @BindView(R.id.tv_m1)
    TextView tvM1;
    @BindView(R.id.tv_s0)
    TextView tvS0;
    @BindView(R.id.tv_s1)
    TextView tvS1;

    private long mTime;
    private long mLongTime;
    private int type;
    private TimeCounterListener counterListener;
    /**
     * True when the last setTime value was zero or more; without it, a negative time never reports
     * completion.
     */
    boolean canCount;

    public DetailTimeCounter(Context context) {
        super(context);
        init(context);
    }

    public DetailTimeCounter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DetailTimeCounter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.detail_time_counter, this, true);
    }

    public void setCounterListener(TimeCounterListener counterListener) {
        this.counterListener = counterListener;
    }

    public void setTime(long time) {
        mLongTime = time;
        if (mLongTime >= 0) {
            canCount = true;
        } else {
            canCount = false;
        }
        Logger.e("time = " + mLongTime);
    }

    /**
     * Only the first two characters of each field are shown, so 360000 s formats as "100:00:00"
     * and the hour boxes display 1 and 0.
     */
    protected void countTime(long time) {
        String[] split = getReleaseTime(time).split(":");
        String hh = split[0];
        String mm = split[1];
        String ss = split[2];
        tvH0.setText(String.valueOf(hh.charAt(0)));
        tvH1.setText(String.valueOf(hh.charAt(1)));

        tvM0.setText(String.valueOf(mm.charAt(0)));
        tvM1.setText(String.valueOf(mm.charAt(1)));

        tvS0.setText(String.valueOf(ss.charAt(0)));
        tvS1.setText(String.valueOf(ss.charAt(1)));
    }

    StringBuffer sb = new StringBuffer();

    // Formats a number of seconds as "hh:mm:ss"
    private String getReleaseTime(long t) {
        if (t <= 0) {
            return "00:00:00";
        }
        if (sb.length() > 0) {
            sb.delete(0, sb.length());
        }
        // Example: t = 3725 gives h = 1, m = (3725 - 3600) / 60 = 2 and s = 3725 - 3600 - 120 = 5,
        // which formats as "01:02:05".
        long h = t / 3600;
        if (h > 9) {
            sb.append(h).append(":");
        } else {
            sb.append("0").append(h).append(":");
        }

        long m = (t - 3600 * h) / 60;
        if (m > 9) {
            sb.append(m).append(":");
        } else {
            sb.append("0").append(m).append(":");
        }

        long s = (t - 3600 * h - 60 * m);
        if (s > 9) {
            sb.append(s);
        } else {
            sb.append("0").append(s);
        }

        return sb.toString();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    public void start() {
        // The input is in milliseconds and integer division drops the rest, so 5999 ms counts down
        // from 5 s.
        mTime = mLongTime / 1000;
        if (tvH0 != null) {
            // Removing any queued run first keeps repeated start calls from running two countdowns
            // that tick together.
            tvH0.removeCallbacks(action);
            tvH0.post(action);
        }
    }

    Runnable action = new Runnable() {
        @Override
        public void run() {
            if (mTime >= 0) {
                // The post-decrement shows the current value first, so a 3 s start displays 3, 2,
                // 1, 0, and the finish branch runs one second after zero.
                countTime(mTime--);
                tvH0.postDelayed(this, 1000);
            } else {
                if (counterListener != null && canCount) {
                    counterListener.countFinished();
                }
            }
        }
    };

    // Picks the background of the digit views for the given state
    public void setType(int type) {
        int bg;
        switch (type) {
            case 0:
                bg = R.drawable.detail_time_count_disablebg;
                break;
            case 1:
                bg = R.drawable.detail_time_count_newbg;
                break;
            case 2:
                bg = R.drawable.detail_time_count_futruebg;
                break;
            case 3:
                bg = R.drawable.detail_time_count_futruebg;
                break;
            case 4:
            default:
                bg = R.drawable.detail_time_count_defaultbg;
                break;
        }
        tvH0.setBackgroundResource(bg);
        tvH1.setBackgroundResource(bg);

        tvM0.setBackgroundResource(bg);
        tvM1.setBackgroundResource(bg);

        tvS0.setBackgroundResource(bg);
        tvS1.setBackgroundResource(bg);
    }

    public interface TimeCounterListener {
        void countFinished();
    }
}
