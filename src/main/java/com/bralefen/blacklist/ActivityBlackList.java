package com.bralefen.blacklist;

import com.bralefen.base.BaseActivity;

/**
 * The users the signed-in user blocked.
 */
public class ActivityBlackList extends BaseActivity {
}
