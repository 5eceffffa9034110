/*
 * Shows a web page in a MyWebView; its page name and URL are read from the hosting intent's extras
 * under WEB_TITLE and WEB_URL, so callers must put both extras before launching it.
 */
package com.sytetia.homepage.orderFragment;

import com.sytetia.R;
import com.sytetia.base.MyFragment;

/**
 * 网页
 * 
 */
public class WebViewFragment extends MyFragment {
	public static final String WEB_TITLE = "web_title";
	public static final String WEB_URL="webUrl";
	private MyWebView myWebView;
	@Override
	public int setContentView() {
		return R.layout.fragment_my_web_view;
	}

	@Override
	public String setFragmentPageName() {
		return getIntent().getStringExtra(WEB_TITLE);
	}

	@Override
	public void onCreateV() 
	{
		myWebView = (MyWebView) findView(R.id.mWebView);
		myWebView.loadUrl(getIntent().getStringExtra(WEB_URL));

	}
}
