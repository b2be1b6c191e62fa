/*
 * Wraps a say-hello dialog for one uid. The dialog is built once at construction, with voice
 * controls taken from the constructor or from a shared provider. Every show call first checks
 * login and opens the login screen instead of the dialog when no user is logged in.
 */
package com.bralefen.newimchat.newsyahello

import android.content.DialogInterface
import android.app.Activity
import com.bralefen.im.ActivityJumpHelper
import com.bralefen.user.UserUtilsLite

class SayHelloDialogManager @JvmOverloads constructor(
    private val context: Activity,
    uid: String,
    voiceEnabled: Boolean? = null,
    private val voiceTag: String? = null
) {
    /**
     * Declared before the init block because property initializers and init blocks run in order,
     * and resolveVoiceControls reads this value.
     */
    private val voiceEnabled = voiceEnabled
    private var dialog: SayHelloDialog?

    init {
        dialog = SayHelloDialog(context, uid).apply {
            val controls = resolveVoiceControls()
            this.setVoiceControls(controls.isEnabled(), controls.getTag())
        }
    }

    fun dismiss() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }

    fun show() {
        if (!UserUtilsLite.isLoggedIn()) {
            ActivityJumpHelper.jumpToLogin(context, true)
            return
        }
        dialog?.show()
    }

    fun showWithDismissCallback(dismissCallback: DialogInterface.OnDismissListener) {
        if (!UserUtilsLite.isLoggedIn()) {
            ActivityJumpHelper.jumpToLogin(context, true)
            return
        }
        dialog?.show()
        dialog?.setOnDismissListener(dismissCallback)
    }

    // Explicit constructor values win over the shared provider; the provider is only asked when no value was given.
    private fun resolveVoiceControls(): VoiceControls {
        val provider = voiceControlsProvider
        return when {
            // An explicit flag keeps voiceTag exactly as given, even when it is null.
            voiceEnabled != null -> VoiceControls(voiceEnabled, voiceTag)
            provider != null -> provider.invoke()
            else -> VoiceControls(true, null)
        }
    }
}
