/*
 * Reports a cash win with price printed to two decimals, so 1.5 shows as 1.50.
 */
package com.sytetia.homepage.wangouFragment.signFragment.signDialog;

import android.content.Context;

/**
 * 抽中随机金额
 */
public class SignCaculDialog extends BaseSignDialog {

    public SignCaculDialog(Context context, double price) {
        initSignView(context, "恭喜你", String.format("获得%.2f元现金，已存入账户余额", price), "我知道了");
    }
}
