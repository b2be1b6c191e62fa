/*
 * Plays a Lottie animation fetched from the URL in a DyLottieView, pausing and resuming it as the
 * hosting view is hidden or shown. The visibility listener and onBind both lead to refresh. If the
 * URL is unchanged, refresh replays the loaded composition; otherwise it downloads the JSON to a
 * cache file, parses it, and starts it on the UI thread. lastUrl records which URL was last
 * requested. The started flag pairs startAnimation with stopAnimation so that neither acts twice
 * in a row.
 */
package com.bralefen.dylayout.render

import android.content.Context
import android.text.TextUtils
import android.view.View

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.bralefen.dylayout.virtual.DyContext
import com.bralefen.dylayout.virtual.views.DyLottieView
import com.bralefen.dylayout.virtual.views.DyView
import com.bralefen.network.download.CommonDownloadInfo
import com.bralefen.network.download.MultiDownloadManager
import com.bralefen.proom.views.ViewVisibleListener
import com.bralefen.proom.views.VisibleLottieAnimationView
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.FileUtilsLite
import com.bralefen.utils.MD5Util

import java.io.File

class DyLottieRenderView(
    dyContext: DyContext,
    dyView: DyLottieView,
    parent: DyView?
) : DyBaseRenderView<DyLottieView>(dyContext, dyView, parent) {
    private var animationView: VisibleLottieAnimationView? = null
    private var loopEnabled = false
    private var started = false
    private var lastUrl: String? = null

    override fun createView(context: Context): View? {
        animationView = VisibleLottieAnimationView(context)
        animationView?.addSVGAViewVisibleListener(object : ViewVisibleListener {
            override fun onVisibleChanged(visible: Boolean) {
                // Plays only when the view is on screen and the model's visibility is View.VISIBLE
                // (0); every other case stops playback.
                if (visible && dyView.visibility == 0) {
                    refresh()
                } else {
                    stopAnimation()
                }
            }
        })
        return animationView
    }

    override fun onBind(context: Context) {
        // Resetting the flag applies each visibility change once instead of on every bind.
        if (dyView.visibilityChanged.get()) {
            animationView?.run {
                visibility = dyView.visibility
                if (isShown) {
                    refresh()
                } else {
                    stopAnimation()
                }
            }
            dyView.visibilityChanged.set(false)
        }
        super.onBind(context)
        animationView?.run {
            // A new URL restarts playback only while shown; if hidden, the next visible event
            // still calls refresh, which sees lastUrl differ and downloads the new URL.
            if (dyView.getUrlChanged().get()) {
                if (isShown) {
                    stopAnimation()
                    cancelAnimation()
                    refresh()
                }
                dyView.getUrlChanged().set(false)
            }
        }
    }

    override fun onConfigure(context: Context) {
        loopEnabled = dyView.isLoop()
        // -1 is Lottie's infinite repeat count.
        animationView?.repeatCount = if (loopEnabled) -1 else 1
    }

    fun refresh() {
        // lastUrl is set as soon as the download starts, so a match here means this URL was
        // already requested or loaded.
        if (TextUtils.equals(lastUrl, dyView.getUrl())) {
            ThreadUtils.runOnUiThread(Runnable {
                startAnimation()
            })
        } else {
            loadLottieJson()
        }
    }

    protected fun stopAnimation() {
        animationView?.run {
            // Checking started keeps a stop from cancelling an animation this class did not start,
            // and resetting it lets startAnimation run again.
            if (started && isAnimating) {
                loop(false)
                cancelAnimation()
                started = false
            }
        }
    }

    private fun startAnimation() {
        animationView?.run {
            if (!isAnimating && !started) {
                progress = 0.0f
                playAnimation()
                loop(loopEnabled)
                started = true
            }
        }
    }

    // Downloads the animation json into the lottie cache folder and shows it once it is parsed
    private fun loadLottieJson() {
        if (TextUtils.isEmpty(dyView.getUrl())) {
            return
        }
        // Recorded before downloading so repeated refresh calls for the same URL do not fetch it
        // again.
        lastUrl = dyView.getUrl()
        val url = lastUrl
        if (TextUtils.isEmpty(url)) {
            return
        }
        // The file name is the MD5 of the URL, so each URL maps to one file under the lottie cache
        // folder.
        val cacheFile = FileUtilsLite.getCacheDirPath() + File.separator + "lottie" + File.separator + MD5Util.md5(url) + ".json"
        val downloadInfo = CommonDownloadInfo(url, cacheFile)
        MultiDownloadManager.getInstance().download(downloadInfo, object : MultiDownloadManager.MultiDownloadListener {
            override fun onFailed(downloadUrl: String?) {
                ThreadUtils.runOnUiThread(Runnable {
                    // Clears lastUrl only if no newer URL replaced it in the meantime, so the next
                    // refresh retries this download.
                    if (TextUtils.equals(lastUrl, url)) {
                        lastUrl = null
                    }
                })
            }

            override fun onSuccess(downloadUrl: String?, localFile: File?) {
                if (localFile == null) return
                val jsonContent = FileUtilsLite.readFileToString(localFile.absolutePath)
                if (TextUtils.isEmpty(jsonContent)) {
                    return
                }
                // Keying on the content hash lets identical JSON share one parsed composition in
                // Lottie's cache.
                val cacheKey = "lottie_cache_${jsonContent.hashCode()}"
                val listener = object : LottieListener<LottieComposition> {
                    override fun onResult(composition: LottieComposition?) {
                        // Results that arrive after the render view is destroyed are dropped;
                        // otherwise the composition is applied on the UI thread and starts only if
                        // the view is showing.
                        if (composition != null && !isDestroyed) {
                            ThreadUtils.runOnUiThread(Runnable {
                                animationView?.run {
                                    setComposition(composition)
                                    if (isShown) {
                                        startAnimation()
                                    }
                                }
                            })
                        }
                    }
                }
                LottieCompositionFactory.fromJsonString(jsonContent, cacheKey).addListener(listener)
            }
        })
    }
}
