/*
 * Callback that ActionBarActivity calls after its own onActivityResult, passing the arguments
 * unchanged.
 */
package com.zallenix.base;

import android.content.Intent;

/**
 * Lets a fragment receive its host activity's onActivityResult.
 */
public interface ActivityResultListener {
    void onFragmentResult(int requestCode, int resultCode, Intent data);
}
