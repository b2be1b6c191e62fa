package com.bralefen.childmode;

import com.bralefen.base.BaseActivity;

/**
 * Turning on child mode.
 */
public class ChildModeOpenActivity extends BaseActivity {
}
