/*
 * Contract for a manager bound to an ExternalGiftSequenceView that takes gifts by feed id, reports
 * whether it is running, and has a dismiss delay.
 */
package com.bralefen.detail.refactor.livefeature.actionbar;

import org.jetbrains.annotations.Nullable;

public interface IExternalGiftSequenceManager {
    void attachView(@Nullable ExternalGiftSequenceView externalGiftSequenceView);

    void addGift(@Nullable String feedId);

    void release();

    boolean isRunning();

    void setDismissDelay(long delay);
}
