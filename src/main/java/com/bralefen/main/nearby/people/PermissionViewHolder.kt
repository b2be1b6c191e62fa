package com.bralefen.main.nearby.people

import android.view.View

/**
 * 权限申请
 */
class PermissionViewHolder(view: View) : AbstractPeopleViewHolder(view, null) {
}
