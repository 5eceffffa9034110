// Stand-in for the Umeng share SDK's SHARE_MEDIA: not the real SDK; the platforms the app's share dialogs offer.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
