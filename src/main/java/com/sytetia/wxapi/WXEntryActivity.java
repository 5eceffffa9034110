/*
 * Umeng's WeChat callback activity, placed unchanged in this app's wxapi package.
 */
package com.sytetia.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{

}
