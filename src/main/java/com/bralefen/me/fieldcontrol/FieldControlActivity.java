package com.bralefen.me.fieldcontrol;

import com.bralefen.base.BaseActivity;

/**
 * The live rooms where the user is a field controller.
 */
public class FieldControlActivity extends BaseActivity {
}
