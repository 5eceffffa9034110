package com.zallenix.base;

import com.zallenix.base.baseactivity.ActionBarActivity;

/**
 * Base of an activity that hosts a single fragment.
 */
public abstract class AbstractFragment2Activity extends ActionBarActivity {
}
