package com.bralefen.detail.refactor.livefeature.link;

import com.bralefen.bean.AuchorBean;
import com.bralefen.link.LinkWatchManager;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

/**
 * A viewer's listener of a one-by-one PK (pk_method 2, timed by its gift round): like the happy
 * PK's, except that the PK views start it as a gift PK and stop it as a one-by-one PK, whose
 * punishment follows the result.
 */
class OneByOnePKWatchListenerImpl extends HappyPKWatchListenerImpl {
    private final LinkWatchWrapper wrapper;

    OneByOnePKWatchListenerImpl(LinkWatchWrapper wrapper) {
        super(wrapper);
        this.wrapper = wrapper;
    }

    @Override
    public void onPkStart(final LinkPkGetPkInfoBean bean, final boolean needAlert) {
        if (wrapper.isForcePlayH264()) {
            return;
        }
        LinkWatchManager linkWatchManager = wrapper.getLinkManager();
        if (linkWatchManager != null) {
            linkWatchManager.prepareForPk();
        }
        final String pkId = getPkId();
        wrapper.handler.post(new Runnable() {
            @Override
            public void run() {
                if (wrapper.isForcePlayH264() || wrapper.pkViewsGroup == null || !pkId.equals(getPkId())) {
                    return;
                }
                wrapper.pkViewsGroup.setCoverControllers(wrapper.linkViewsGroup.getPkCoverControllers());
                wrapper.pkViewsGroup.startPkWithGift(bean, needAlert);
                wrapper.updateLayoutMode(false, true);
            }
        });
    }

    @Override
    public void onPkMatch(LinkPkGetPkInfoBean bean) {
        onPkStart(bean, false);
    }

    @Override
    public void onPkInterrupt(AuchorBean bean) {
        if (wrapper.pkViewsGroup != null) {
            wrapper.pkViewsGroup.stopOneByOnePk(true);
        }
        wrapper.updateLayout();
    }
}
