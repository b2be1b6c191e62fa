package com.bralefen.pk.linkpk.view

import android.widget.CompoundButton
import com.bralefen.lite.R
import com.bralefen.link.LinkNetUtils
import com.prinono.zego.lianmaipk.view.LianmaiPkBaseViewController

/**
 * The anchor's PK invite setting: whether PK invites from other anchors are refused. The switch
 * shows the server's value and sets it; confirm closes the dialog.
 */
class PkInteractInviteSettingView private constructor() : LianmaiPkBaseViewController() {

    override fun initView() {
        super.initView()
        val refuse = findViewById<CompoundButton>(R.id.pk_refuse_invite)
        LinkNetUtils.getRefuseInviteStatus(listener(refuse))
        refuse?.setOnClickListener { LinkNetUtils.setRefuseInvite(refuse.isChecked, listener(refuse)) }
        findViewById<android.view.View>(R.id.pk_setting_confirm)?.setOnClickListener { dialogController?.onConfirmed() }
    }

    private fun listener(view: CompoundButton?) = object : com.bralefen.me.SettingActivity.OnRefuseInviteStatusListener {
        override fun onRefuseInviteChanged(refuse: Boolean) {
            view?.isChecked = refuse
        }

        override fun onRefuseInviteFailed(previous: Boolean) {
            view?.isChecked = previous
        }
    }

    companion object {
        fun create(): PkInteractInviteSettingView {
            return PkInteractInviteSettingView()
        }
    }
}
