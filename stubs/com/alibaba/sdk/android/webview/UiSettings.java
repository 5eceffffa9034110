// Stand-in for the Alibaba SDK's UiSettings: not the real SDK; lets the app's code run.
package com.alibaba.sdk.android.webview;

public class UiSettings {
}
