/*
 * Holds the logged-in user's id, name, token, phone and balance, and is Serializable so the whole
 * object can be stored and read back as one value. AppUtils counts the user as logged in exactly
 * when token is non-empty.
 */
package com.sytetia.homepage.userCenter;

import java.io.Serializable;

/**
 * The logged-in user, stored by AppUtils.setUserBean.
 */
public class UserBean implements Serializable {
    private String uid;
    private String username;
    private String token;
    private String phone;
    /**
     * Kept as a float; UserCenterFragment prints it with two decimals.
     */
    private float money;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }
}
