package com.bralefen.live.layout.bean;

import com.lidroid.xutils.BaseBean;

/**
 * The seat layout of a room's mic link, as the server sends it.
 */
public class LiveMicLayoutBean extends BaseBean {
}
