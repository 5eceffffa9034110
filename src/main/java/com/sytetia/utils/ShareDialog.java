/*
 * Builds a share dialog from the share_dialog layout and registers the dialog itself as click
 * listener on five entries: WeChat, WeChat circle, QQ, Qzone and copy. A separate switch shows or
 * hides the noForbidenLayout group together with the WeChat entry.
 */
package com.sytetia.utils;

import android.content.Context;
import android.view.View;

import com.sytetia.R;

/**
 * 分享对话框
 */
public class ShareDialog extends BaseShareDialog {
	/**
	 * Kept as a field because setIsForbidenShare toggles its visibility along with the layout
	 * group.
	 */
	private final View tvWechat;

	public ShareDialog(Context context) {
		super(context);
		setView(View.inflate(context, R.layout.share_dialog, null));
		tvWechat = inflate.findViewById(R.id.tv_wechat);
		tvWechat.setOnClickListener(this);
		inflate.findViewById(R.id.tv_wechatCircle).setOnClickListener(this);
		inflate.findViewById(R.id.tv_qq).setOnClickListener(this);
		inflate.findViewById(R.id.tv_qzone).setOnClickListener(this);
		inflate.findViewById(R.id.tv_copy).setOnClickListener(this);
	}

	/**
	 * True hides both views with GONE, false makes both VISIBLE; the other entries are left
	 * untouched.
	 */
	public void setIsForbidenShare(boolean isForbidenShare) {
		if(isForbidenShare){
			inflate.findViewById(R.id.noForbidenLayout).setVisibility(View.GONE);
			tvWechat.setVisibility(View.GONE);
		}else{
			inflate.findViewById(R.id.noForbidenLayout).setVisibility(View.VISIBLE);
			tvWechat.setVisibility(View.VISIBLE);
		}
	}
}
