// Stand-in for the Alibaba SDK's CallbackContext: not the real SDK; lets the app's code run.
package com.alibaba.sdk.android.callback;

import android.content.Intent;

public class CallbackContext {

    /** The stand-in opens no page for a result, so there is nothing to hand on. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
