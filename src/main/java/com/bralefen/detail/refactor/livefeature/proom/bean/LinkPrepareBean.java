package com.bralefen.detail.refactor.livefeature.proom.bean;

import com.lidroid.xutils.BaseBean;

/**
 * The server's answer to a party-room link prepare: applied tells that the user has applied already.
 */
public class LinkPrepareBean extends BaseBean {
    public boolean applied;
}
