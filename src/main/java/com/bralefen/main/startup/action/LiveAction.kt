package com.bralefen.main.startup.action

import com.bralefen.main.startup.bean.StartUpActionBean

/**
 * Opens a live room from its scheme; a scheme without a live id opens nothing.
 */
class LiveAction(bean: StartUpActionBean) : SchemeAction(bean) {

    override fun open(): Boolean {
        val schema = getBean().schema ?: return false
        if (android.net.Uri.parse(schema).getQueryParameter("liveid").isNullOrEmpty()) return false
        return super.open()
    }
}
