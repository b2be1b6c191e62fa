/*
 * Handles the token exchange outcome for an activity held only through a weak reference. On
 * success it calls onTokenExchanged, which requires the activity to be an ActivityH5Dispatch. On
 * failure it shows a toast and closes the activity. An exception on either path is logged, and the
 * activity is finished.
 */
package com.bralefen.dispatch

import android.app.Activity
import com.engine.logfile.LogManager
import com.bralefen.profile.me.NextJoyGameManager
import com.bralefen.utils.ToastUtils
import java.lang.ref.WeakReference

class NextJoyGameListener(activity: Activity?) :
    NextJoyGameManager.Listener {

    /**
     * Once the activity has been collected, each callback does nothing.
     */
    private var activityRef: WeakReference<Activity>? = WeakReference(activity)
    override fun onSuccess() {
        try {
            activityRef?.get()?.let { (it as ActivityH5Dispatch).onTokenExchanged() }
        } catch (e: Exception) {
            LogManager.getInstance().addLog("nextjoy_game", "onExchangeTokenSuccess Exception e ${e.message}")
            e.printStackTrace()
            activityRef?.get()?.also {
                it.finish()
            }
        }
    }

    override fun onFailure() {
        try {
            activityRef?.get()?.also {
                ToastUtils.showToast(it, "网页走丢啦，一会儿再来看看吧")
                it.finish()
            }
        } catch (e: Exception) {
            LogManager.getInstance().addLog("nextjoy_game", "onExchangeTokenFailure Exception e ${e.message}")
            e.printStackTrace()
            activityRef?.get()?.also {
                it.finish()
            }
        }
    }
}
