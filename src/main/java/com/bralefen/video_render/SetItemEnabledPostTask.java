/*
 * Applies the enabled flag held by its SetItemEnabledTask through the plugin's setItemEnabled.
 */
package com.bralefen.video_render;

class SetItemEnabledPostTask implements Runnable {
    final SetItemEnabledTask owner;

    SetItemEnabledPostTask(SetItemEnabledTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.plugin.setItemEnabled(owner.index, owner.enabled);
    }
}
