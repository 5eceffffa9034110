// Stand-in for the Alibaba SDK's LoginService: not the real SDK; lets the app's code run.
package com.alibaba.sdk.android.login;

import android.app.Activity;

import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.session.model.Session;

public interface LoginService {
    Session getSession();

    void showLogin(Activity activity, LoginCallback callback);

    void logout(Activity activity, LogoutCallback callback);
}
