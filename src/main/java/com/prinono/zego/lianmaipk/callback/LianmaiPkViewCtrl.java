/*
 * Declares a PK view part that can reset itself and hand out its view.
 */
package com.prinono.zego.lianmaipk.callback;

import android.view.View;

public interface LianmaiPkViewCtrl {

    void resetView();

    View getView();
}
