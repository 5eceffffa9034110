// Stand-in for the Alibaba SDK's CommonCallback: not the real SDK; lets the app's code run.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess();

    void onFailed(String errorCode, String errorMessage);
}
