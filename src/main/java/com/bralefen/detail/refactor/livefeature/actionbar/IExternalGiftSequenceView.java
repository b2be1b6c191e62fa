package com.bralefen.detail.refactor.livefeature.actionbar;

import com.bralefen.detail.refactor.livefeature.actionbar.bean.ExternalGiftSequenceBean;

/**
 * The bottom bar's one-tap gift button as the sequence manager drives it.
 */
public interface IExternalGiftSequenceView {
    void setManager(ExternalGiftSequenceManager manager);

    void update(ExternalGiftSequenceBean bean);

    ExternalGiftSequenceBean getSequenceBean();

    void startCoolDown(ExternalGiftSequenceBean bean);

    boolean isCooling();

    void onFreeNumAdded();

    void resetState();

    void pause();

    void clear();
}
