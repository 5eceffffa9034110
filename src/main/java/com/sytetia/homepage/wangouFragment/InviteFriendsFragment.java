/*
 * Shows the user's invitation results and lets them share an invite. onCreateV drops the default
 * top bar, requests the invite data, fills the friends, red-packet and bonus labels, and keeps the
 * share title, text, link and image. The share button later hands these values to one reused
 * ShareDialog. Because the top bar is dropped, onViewCreated adds its own back arrow next to the
 * page.
 */
package com.sytetia.homepage.wangouFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zallenix.utils.JSONUtils;
import com.zallenix.utils.StatusBarCompat;
import com.sytetia.R;
import com.sytetia.base.MyCallBack;
import com.sytetia.base.MyFragment;
import com.sytetia.homepage.userCenter.myCount.MyCountFragment;
import com.sytetia.utils.ShareDialog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请好友 界面
 */

public class InviteFriendsFragment extends MyFragment {


    @BindView(R.id.tv_bonus)
    TextView tvBonus;
    @BindView(R.id.tv_friends)
    TextView tvFriends;
    @BindView(R.id.tv_redBag)
    TextView tvRedbag;
    private ShareDialog shareDialog;
    @BindView(R.id.layout_inviteData)
    LinearLayout layoutInviteData;

    /**
     * These stay null until the invite response succeeds, so a share tap before then passes nulls.
     */
    private String mShareTitle, mShareDesc, mShareLink, mShareImage;

    @Override
    public int setContentView() {
        return R.layout.fragment_invite_friends;
    }

    @Override
    public String setFragmentPageName() {
        return "邀请好友";
    }

    @Override
    public void onCreateV() {
        // A translucent status bar on KitKat and later lets the page draw under it; onViewCreated
        // pads the back arrow to match.
        if (StatusBarCompat.isUpKitkat())
            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        fragment2Activity.addActionBar = false;//设置，本界面不添加默认topbar

        Map<String, String> map = getParams(true);

        getAPI().inviteFriends(map, mContext.orderParams(map)).enqueue(new MyCallBack(mContext) {
            @Override
            public void onStateSuccess(String response, JSONObject jsonObject) throws Exception {
                // "data" is required and throws if absent, while "share" is optional and falls
                // back to null.
                JSONObject data = jsonObject.getJSONObject("data");
                bindInviteData(data);
                JSONObject share = JSONUtils.getJSONObject(data, "share", null);
                mShareTitle = JSONUtils.getString(share, "title", "");
                mShareDesc = JSONUtils.getString(share, "desc", "");
                mShareLink = JSONUtils.getString(share, "link", "");
                mShareImage = JSONUtils.getString(share, "image", "");
            }

            // "achievement" is required; its three counts default to "" when missing and are shown
            // as plain text.
            protected void bindInviteData(JSONObject jsonObject) throws JSONException {//邀请好友的数据绑定
                JSONObject achievement = jsonObject.getJSONObject("achievement");
                String friendsCount = JSONUtils.getString(achievement, "friends_count", "");
                String packets = JSONUtils.getString(achievement, "red_packet_total", "");
                String bonus = JSONUtils.getString(achievement, "total_bonus", "");
                tvFriends.setText(friendsCount);
                tvBonus.setText(bonus);
                tvRedbag.setText(packets);
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arrow is added to the parent of the inflated root, so it sits beside the page rather
        // than inside it; without a parent nothing is added.
        ViewGroup parent = (ViewGroup) inflate.getParent();
        if (parent != null) {
            ImageView back = new ImageView(mContext);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.finish();
                }
            });
            back.setImageResource(R.drawable.back_arrow);
            parent.addView(back);
            // addView gave the arrow the parent's default params; they are changed here so it
            // wraps the image.
            ViewGroup.LayoutParams layoutParams = back.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            back.setLayoutParams(layoutParams);
            //设置padding
            int padding = StatusBarCompat.getStatusBarHeight(mContext);
            if (StatusBarCompat.isUpKitkat()) {
                back.setPadding(padding, padding * 2, padding, padding);
            } else {
                back.setPadding(padding, padding, padding, padding);
            }
        }
    }

    @OnClick(R.id.tv_checkBonus)
    void lookBonus() {
        // Uses a fresh intent whose only extra is "type_id" "14", rather than reusing this page's
        // intent.
        start2Activity(new Intent().putExtra("type_id", "14"), MyCountFragment.class);
    }

    @OnClick(R.id.btn_share)
    public void onClick() {
        // The dialog is created once and reused; its message is reset on every tap so it carries
        // the latest share fields.
        if (shareDialog == null)
            shareDialog = new ShareDialog(mContext);
        shareDialog.setMessage(mShareTitle, mShareDesc, mShareLink, mShareImage);
        shareDialog.show();
    }
}
