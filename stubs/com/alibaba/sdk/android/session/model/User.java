// Stand-in for the Alibaba SDK's User: not the real SDK; lets the app's code run.
package com.alibaba.sdk.android.session.model;

public class User {
    public String id;
    public String nick;

    public User(String id, String nick) {
        this.id = id;
        this.nick = nick;
    }
}
