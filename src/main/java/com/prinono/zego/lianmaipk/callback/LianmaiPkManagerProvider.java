/*
 * Gives callers a PK manager without tying them to the class that holds it.
 */
package com.prinono.zego.lianmaipk.callback;

public interface LianmaiPkManagerProvider {

    LianmaiPkManager getPkManager();
}
