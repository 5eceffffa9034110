// Stand-in for the Alibaba SDK's InitResultCallback: not the real SDK; lets the app's code run.
package com.alibaba.sdk.android.callback;

public interface InitResultCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
