package com.bralefen.detail.refactor.livefeature.proom.smallgift;

import android.content.Context;
import android.view.View;

/**
 * The layer of a party room its small gifts are shown in.
 */
public interface IProomSmallGiftContainer {
    Context getContext();

    void addView(View view);

    void removeView(View view);

    void getLocationOnScreen(int[] location);

    int getHeight();
}
