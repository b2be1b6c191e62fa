package com.prinono.zego.bean;

import com.lidroid.xutils.BaseBean;

/**
 * The server's answer to a PK match or PK-again request: whether the other side is already found.
 */
public class PKMatchBean extends BaseBean {
    private boolean matched;

    public boolean isMatched() {
        return matched;
    }
}
