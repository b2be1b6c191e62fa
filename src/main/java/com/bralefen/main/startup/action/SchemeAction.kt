package com.bralefen.main.startup.action

import android.content.Intent
import android.net.Uri
import com.bralefen.env.AppEnvLite
import com.bralefen.main.startup.bean.StartUpActionBean
import com.bralefen.utils.JumpUtils

/**
 * Opens the page its scheme names: a center_inner scheme opens its url in the in-app web page,
 * any other scheme goes to the activity the start-up config maps it to.
 */
open class SchemeAction(bean: StartUpActionBean) : StartUpAction(bean) {

    override fun open(): Boolean {
        val uri = Uri.parse(getBean().schema ?: return false)
        val context = AppEnvLite.getContext() ?: return false
        val url = uri.getQueryParameter("url")
        if (uri.path == "/goto/center_inner" && !url.isNullOrEmpty()) {
            JumpUtils.H5Inner.create(url).start(context)
            return true
        }
        val name = getBean().activityName ?: return false
        val intent = Intent().setClassName(context, name).setData(uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        return true
    }
}
