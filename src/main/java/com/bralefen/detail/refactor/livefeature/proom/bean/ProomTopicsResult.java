package com.bralefen.detail.refactor.livefeature.proom.bean;

import com.lidroid.xutils.BaseBean;

/**
 * One page of party-room link topics.
 */
public class ProomTopicsResult extends BaseBean {
}
