// Stand-in for the Alibaba SDK's Session: not the real SDK; lets the app's code run.
package com.alibaba.sdk.android.session.model;

public class Session {
    private final User user;

    /** A null user means logged out. */
    public Session(User user) {
        this.user = user;
    }

    public Boolean isLogin() {
        return user != null;
    }

    public String getUserId() {
        return user == null ? null : user.id;
    }

    public User getUser() {
        return user;
    }
}
