/*
 * Shows the fixed no-win message; its button only closes the dialog, since onBtnClick is not
 * overridden.
 */
package com.sytetia.homepage.wangouFragment.signFragment.signDialog;

import android.content.Context;

/**
 * 没抽中
 */
public class SignFaildDialog extends BaseSignDialog {

    public SignFaildDialog(Context context) {
        initSignView(context, "很遗憾", "这次没抽中，明天再来吧~", "我知道了");
    }
}
