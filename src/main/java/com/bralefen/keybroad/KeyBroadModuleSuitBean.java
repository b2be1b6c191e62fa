package com.bralefen.keybroad;

import android.view.View;

/**
 * One panel of the keyboard area: the view that opens it, the panel itself, its sizes and, when
 * change is set, the trigger's background while the panel is closed and open.
 */
public class KeyBroadModuleSuitBean {
    public View onclickView;
    public View childrenLayout;
    public boolean change;
    public int originBackground;
    public int changeBackground;
    public int heightType;
    public KeyBroadBindDataBean bindDataBean;

    public KeyBroadModuleSuitBean setOnclickView(View view) {
        onclickView = view;
        return this;
    }

    public KeyBroadModuleSuitBean setKeyBroadChildrenLayout(View view) {
        childrenLayout = view;
        return this;
    }

    public KeyBroadModuleSuitBean setChange(boolean change) {
        this.change = change;
        return this;
    }

    public KeyBroadModuleSuitBean setOriginBackground(int resId) {
        originBackground = resId;
        return this;
    }

    public KeyBroadModuleSuitBean setChangeBackground(int resId) {
        changeBackground = resId;
        return this;
    }

    public KeyBroadModuleSuitBean setHeightType(int heightType) {
        this.heightType = heightType;
        return this;
    }

    public KeyBroadModuleSuitBean setmKeyBroadBindDataBean(KeyBroadBindDataBean bean) {
        bindDataBean = bean;
        return this;
    }
}
