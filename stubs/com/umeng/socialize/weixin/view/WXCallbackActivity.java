// Stand-in for the Umeng share SDK's WXCallbackActivity: not the real SDK; a plain Activity.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
