/*
 * Handles the result of a permission request for accepting a link. Both outcomes first store the
 * bean's link id; failure then resets the group's link state, and success hands off to
 * handleAccept.
 */
package com.bralefen.proom.link

import android.app.Activity

import com.bralefen.base.permission.PermissionManager
import com.bralefen.proom.msgbean.ProomAcceptBean

class LinkAcceptPermissionCallback(
    private val activity: Activity,
    private val group: ProomLinkGroup,
    private val bean: ProomAcceptBean
) : PermissionManager.PermissionRequstCallBack {
    override fun onFail() {
        group.stateManager().setLinkId(bean.link_id)
        group.stateManager().reset()
    }

    override fun onSuccess() {
        group.stateManager().setLinkId(bean.link_id)
        group.handleAccept(bean, activity)
    }
}
