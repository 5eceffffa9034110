/*
 * Shows a static page from its layout under the title 关于我们, and onCreateV binds nothing, so the
 * screen has no interaction of its own.
 */
package com.sytetia.homepage.userCenter.setting;

import com.sytetia.R;
import com.sytetia.base.MyFragment;

/**
 * 关于我们
 */

public class AboutUsFragment extends MyFragment {
    @Override
    public int setContentView() {
        return R.layout.fragment_aboutus;
    }

    @Override
    public String setFragmentPageName() {
        return "关于我们";
    }

    @Override
    public void onCreateV() {

    }
}
