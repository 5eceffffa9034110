/*
 * Shows the fixed red-bag rules as a numbered list of sections, each with a title and several
 * lines of text. onCreateV builds the sections in memory with intList. It then hands them to a
 * plain ListView through a CommonAdapter whose rows come from createItem.
 */
package com.sytetia.homepage.wangouFragment.qiangBag;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zallenix.commonAdapter.IAdapterItem;
import com.sytetia.R;
import com.sytetia.base.MyFragment;

import java.util.ArrayList;

import kale.adapter.CommonAdapter;
import kale.adapter.item.AdapterItem;

public class RedBagRegularFragment extends MyFragment implements View.OnClickListener {
    private ListView mListView;

    @Override
    public int setContentView() {
        return R.layout.fragment_red_bag_regular;
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the attach flag has no effect, and the layout's root becomes the
        // fragment view without parent layout params.
        return inflater.inflate(R.layout.fragment_red_bag_regular, null, true);
    }

    @Override
    public String setFragmentPageName() {
        return "红包规则";
    }

    @Override
    public void onCreateV() {
        mListView = (ListView) findView(R.id.mListView);
        ArrayList<Regular> regularList = intList();
        mListView.setAdapter(new CommonAdapter<Regular>(regularList, 1) {
            @NonNull
            @Override
            public AdapterItem createItem(Object type) {
                // Delegates to the fragment's own createItem, which binds each section row.
                return RedBagRegularFragment.this.createItem(type);
            }
        });

    }

    private ArrayList<Regular> intList() {
        // The order of sections here sets the numbers shown, starting at 1. Each section needs a
        // non-null text array because handleData loops over it.
        ArrayList<Regular> list = new ArrayList<>();
        Regular regular = new Regular();
        regular.title = "如何获取抢红包资格";
        regular.text = new String[]{"成功确认收货一笔订单（一元购等活动订单除外），奖励一次抢红包资格", "签到抽奖所中抢红包资格项，你获得一次抢红包资格"};
        list.add(regular);

        regular = new Regular();
        regular.title = "发放形式和时间";
        regular.text = new String[]{"现金红包以现金的形式发放到你的悠购账户", "成功抢到现金红包后立即发放到账户，你可以进行提现或其他方式使用"};
        list.add(regular);

        regular = new Regular();
        regular.title = "发抢红包资格说明";
        regular.text = new String[]{"每成功抢到一个红包消耗一次抢红包资格，抢红包失败不消耗抢红包资格", "悠购将每天不定时定量发送金额不等的红包，大家随时关注红包动态", "没有抢红包资格的用户无法进行抢红包"};
        list.add(regular);

        regular = new Regular();
        regular.title = "其他说明";
        regular.text = new String[]{"悠购防作弊系统发现通过非正常手段进行抢红包的用户，将立即拉黑悠购账户，冻结资产，扣除红包获得奖励，情节严重者将直接取消悠购账号，清空账号所得以前资产", "抢红包资格有效期：60天", "活动规则生效日期：2016年8月15日", "抢红包最终解释权归悠购所有"};
        list.add(regular);
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }


    /**
     * Plain holder for one rules section: a heading and its lines, with one text view per line.
     */
    static class Regular {
        String title;
        String[] text;
    }

    public AdapterItem createItem(Object type) {
        return new IAdapterItem<Regular>() {
            private TextView tvNum;
            private TextView tv_title;
            private LinearLayout linear_text;

            @Override
            protected void bindViews() {

                tvNum = (TextView) getItemView(R.id.tv_num);
                tv_title = (TextView) getItemView(R.id.tv_title);
                linear_text = (LinearLayout) getItemView(R.id.linear_text);
            }

            @Override
            public void handleData(Regular regular, int i) {
                // The adapter position is zero-based, so the first section is numbered 1.
                tvNum.setText(String.valueOf(i + 1));
                tv_title.setText(regular.title);
                String[] text = regular.text;
                // Cleared first because reused row views would otherwise keep the lines of the
                // previous section.
                linear_text.removeAllViews();
                for (int j = 0; j < text.length; j++) {
                    // Each line gets its own row inflated from inclue_regular_text, and its
                    // tv_text child shows the line.
                    View inflate = View.inflate(mContext, R.layout.inclue_regular_text, null);
                    TextView tv_text = (TextView) inflate.findViewById(R.id.tv_text);
                    tv_text.setText(text[j]);
                    linear_text.addView(inflate);
                }
            }

            @Override
            public int getLayoutResId() {
                return R.layout.item_bag_regular;
            }
        };
    }
}
