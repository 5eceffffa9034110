/*
 * Interface constants holding the app IDs and keys for sign-in, sharing, analytics, Xiaomi push
 * and the Baichuan affiliate channel; MyApplication reads pid, xmAppID and xmAppKey from here.
 */
package com.sytetia.base;

public interface Config {

    String wechatId = "YOUR_WECHAT_APP_ID";
    String wechatScrect = "YOUR_WECHAT_APP_SECRET";

    //百川阿里云
    String baichuanKey ="YOUR_BAICHUAN_APP_KEY";
    //友盟
    String youmengKey ="YOUR_UMENG_APP_KEY";
    //百度分享
    String baiduID="YOUR_BAIDU_APP_ID";
    String baiduKey="YOUR_BAIDU_APP_KEY";
    //QQ登陆
    String pid = "YOUR_TAOKE_PID";//阿里百川渠道id
    String qqID="YOUR_QQ_APP_ID";
    String qqKey="YOUR_QQ_APP_KEY";

    //小米推送key
    String xmAppID = "YOUR_XIAOMI_APP_ID";
    String xmAppKey = "YOUR_XIAOMI_APP_KEY";
}
