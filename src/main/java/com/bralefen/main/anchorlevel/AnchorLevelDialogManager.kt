/*
 * Routes anchor level-up pushes by app state. In the foreground, the bean is posted through a
 * WeakHandler message and opens LiveAnchorLevelUpDialogActivity, re-posting every 3 seconds while
 * CoverActivity is on top. In the background, the push JSON is saved in preferences under KEY_PRE
 * plus a user id. showSavedPushDialog later rebuilds the bean from that entry, shows it and
 * deletes it. One instance is created lazily through instance.
 */
package com.bralefen.main.anchorlevel

import android.content.Intent
import android.os.Message
import android.text.TextUtils

import com.engine.logfile.LogManager
import com.bralefen.base.BaseApplication
import com.bralefen.base.WeakHandler
import com.bralefen.cover.CoverActivity
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.push.bean.PushAnchorLevelUpBean
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.Utils

import org.json.JSONException
import org.json.JSONObject

/**
 * 主播升牌推送摧毁处理 , 显示处理
 */
class AnchorLevelDialogManager : WeakHandler.IHandler {
    /**
     * The full preference key appends a user id, so id "123" gives
     * "anchor_level_activity_dialog_123".
     */
    private val KEY_PRE = "anchor_level_activity_dialog_"
    private val mHandler = WeakHandler(this)
    /**
     * The same code is used for immediate and delayed display messages, which lets removeMessages
     * drop any pending one.
     */
    private val mWhat = 0x100

    companion object {
        @Volatile
        private var singleton: AnchorLevelDialogManager? = null
            private set(value) {
                field = value
            }
        val instance: AnchorLevelDialogManager?
            get() {
                // Double-checked locking on a @Volatile field means at most one instance is built
                // across threads.
                if (singleton == null) {
                    synchronized(AnchorLevelDialogManager::class.java) {
                        if (singleton == null) {
                            singleton = AnchorLevelDialogManager()
                        }
                    }

                }
                return singleton
            }
    }


    private fun showDialog(bean: PushAnchorLevelUpBean?) {
        if (bean == null) {
            return
        }
        val intent = Intent(BaseApplication.getContext(), LiveAnchorLevelUpDialogActivity::class.java)
        intent.putExtra("data", bean)
        // The start comes from the application context rather than an Activity, so NEW_TASK is
        // required.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        BaseApplication.getContext().startActivity(intent)
    }

    fun showSavedPushDialog() {
        try {
            if (!UserUtilsLite.isLoggedIn()) {
                //只接收登陆人的推送消息
                return
            }
            // The empty default means nothing is saved; only the current user's own key is read.
            val cache = PreferenceManagerLite.getStringOrDefault(KEY_PRE + UserUtilsLite.getUserId(), "")
            if (!TextUtils.isEmpty(cache)) {
                val levelUpBean = PushAnchorLevelUpBean()
                val json = JSONObject(cache)
                levelUpBean.parseField(json)
                showDialog(levelUpBean)
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        } finally {
            // The finally block deletes the entry whether parsing succeeds or throws, so a
            // malformed cache is never read twice.
            clearSavedPush()

        }
    }

    fun clearSavedPush() {
        // Without a user id, the removal is skipped rather than targeting the bare prefix key.
        if (!TextUtils.isEmpty(UserUtilsLite.getUserId())) {
            PreferenceManagerLite.remove(KEY_PRE + UserUtilsLite.getUserId())
        }
    }

    fun handlePush(bean: PushAnchorLevelUpBean) {
        val application: BaseApplication = BaseApplication.getInstance()
        if (!application.isBackground) {
            //前台
            val message = Message.obtain()
            message.obj = bean
            message.what = mWhat
            mHandler.sendMessage(message)
        } else {
            //后台 转为存储
            val pushJson = bean.mPushJson?.toString() ?: ""
            val userNn = UserUtilsLite.getUserId()
            // The push's selfId is preferred over the current user id; if both are empty, the push
            // is dropped.
            if (!TextUtils.isEmpty(bean.selfId)) {
                LogManager.getLogManager().log("AnchorLevelDialogManager 保存已经登录的人的push内容 selfId$pushJson")
                PreferenceManagerLite.putString(KEY_PRE + bean.selfId, pushJson)
            } else if (!TextUtils.isEmpty(userNn)) {
                LogManager.getLogManager().log("AnchorLevelDialogManager 保存已经登录的人的push内容$pushJson")
                PreferenceManagerLite.putString(KEY_PRE + userNn, pushJson)
            }

        }
    }

    /**
     * 主播升牌 处理
     */
    override fun handleMessage(msg: Message?) {
        if (msg != null && msg.what == mWhat) {
            // The cast relies on both senders setting a PushAnchorLevelUpBean as obj.
            val levelUpBean = msg.obj as PushAnchorLevelUpBean
            if (TextUtils.equals(Utils.getTopActivityName(BaseApplication.getContext()), CoverActivity::class.java.name)) {
                LogManager.getLogManager().log("AnchorLevelDialogManager CoverActivity is showing then ClickDelay 3s")
                val message = Message.obtain()
                message.obj = levelUpBean
                message.what = mWhat
                // Clearing pending messages before re-posting keeps only one delayed retry queued;
                // this repeats until another activity is on top.
                mHandler.removeMessages(mWhat)
                mHandler.sendMessageDelayed(message, 3000)
            } else {
                showDialog(levelUpBean)

            }
        }
    }
}
