/*
 * Reports a whole-number cash win; %s prints the int as is, so 5 shows as 5 with no decimals.
 */
package com.sytetia.homepage.wangouFragment.signFragment.signDialog;

import android.content.Context;

/**
 * 抽中现金
 */
public class SignCashDialog extends BaseSignDialog {

    public SignCashDialog(Context context, int amount) {
        initSignView(context, "恭喜你", String.format("获得%s元现金，已存入账户余额", amount), "我知道了");
    }
}
