/*
 * Holds one review's feedback text and nickname as filled in by RateUtils.setRateList, with no
 * other logic.
 */
package com.sytetia.homepage.goodsDetail.bean;

/**
 * 评论
 */

public class RateBean {

    private String feedBack;
    private String nick;


    public String getFeedBack() {
        return feedBack;
    }

    public void setFeedBack(String feedBack) {
        this.feedBack = feedBack;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

}
