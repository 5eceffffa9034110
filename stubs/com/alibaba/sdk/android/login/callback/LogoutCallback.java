// Stand-in for the Alibaba SDK's LogoutCallback: not the real SDK; lets the app's code run.
package com.alibaba.sdk.android.login.callback;

public interface LogoutCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
