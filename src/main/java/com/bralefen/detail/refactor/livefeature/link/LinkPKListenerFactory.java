package com.bralefen.detail.refactor.livefeature.link;

import com.prinono.zego.linkutils.LinkPkManager;

/**
 * Hands LinkPkManager the listener for the kind of PK that starts (its pk_method).
 */
public interface LinkPKListenerFactory {
    LinkPkManager.OnLinPkListener createListener(int pkMethod);
}
