/*
 * Builds a vertical column of image cells, one per background of a page, each tagged with its
 * background so showImage can find it again. A tap on a cell whose file is missing downloads the
 * file first. Once the file is there, or when the background has no file name, DelayTask posts it
 * with the main-thread handler. onBackgroundDelayed then passes it on with the stored proomId
 * unless the page is paused.
 */
package com.bralefen.live.dialog.viewitem

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.LinearLayout
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundsPageBean
import com.bralefen.detail.refactor.livefeature.proom.dialog.adapter.DelayTask
import com.bralefen.detail.refactor.livefeature.proom.dialog.adapter.DownloadBackgroundTask
import com.bralefen.detail.refactor.livefeature.proom.dialog.adapter.PLiveBackgroundListener
import java.io.File

/**
 * One page of the background chooser: a cell a background. A tap downloads the image unless it is
 * on the device already, and hands it to the listener after DelayTask's delay; a paused or stopped
 * page hands nothing on.
 */
class PLiveChooseBackgroundsPageView(context: Context) : LinearLayout(context),
    DownloadBackgroundTask.DownloadListener, DelayTask.DelayListener {

    private val handler = Handler(Looper.getMainLooper())
    private val downloadTask = DownloadBackgroundTask(this)
    private val delayTask = DelayTask(this)
    private var listener: PLiveBackgroundListener? = null
    private var proomId: String? = null
    private var paused = false

    companion object {
        fun create(context: Context, page: PRoomBackgroundsPageBean, listener: PLiveBackgroundListener): PLiveChooseBackgroundsPageView {
            val view = PLiveChooseBackgroundsPageView(context)
            view.orientation = VERTICAL
            view.listener = listener
            // A page without a backgrounds list gets no cells.
            page.backgrounds?.forEach { view.addCell(it) }
            return view
        }
    }

    private fun addCell(background: PRoomBackgroundBean) {
        val cell = ImageView(context)
        cell.tag = background
        cell.setOnClickListener { choose(background) }
        addView(cell)
        // Only files already on the device are drawn now; the others appear after their download.
        showImage(background)
    }

    fun choose(background: PRoomBackgroundBean) {
        val name = background.fileName
        // A background without a file name skips the download and goes straight to the delayed
        // hand-off.
        if (name == null || File(DownloadBackgroundTask.getFilePath(name)).exists()) {
            delayTask.postBackground(handler, background)
        } else {
            downloadTask.download(background)
        }
    }

    private fun showImage(background: PRoomBackgroundBean) {
        val name = background.fileName ?: return
        val file = File(DownloadBackgroundTask.getFilePath(name))
        // The cell is found through its tag, which is compared by equals; decoding runs on the
        // calling thread.
        if (file.exists()) {
            (findViewWithTag<ImageView>(background))?.setImageBitmap(BitmapFactory.decodeFile(file.path))
        }
    }

    override fun onDownloaded(file: File, background: PRoomBackgroundBean) {
        showImage(background)
        delayTask.postBackground(handler, background)
    }

    /**
     * A failed download leaves the cell as it was and tells the listener nothing.
     */
    override fun onDownloadFailed(background: PRoomBackgroundBean) {
    }

    override fun onBackgroundDelayed(background: PRoomBackgroundBean) {
        if (!paused) {
            // A delayed pick that lands while paused is dropped, not kept for resume; proomId
            // stays null until setProomId is called.
            listener?.onBackgroundSelected(proomId, background)
        }
    }

    fun setProomId(proomId: String) {
        this.proomId = proomId
    }

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
    }

    fun stop() {
        paused = true
        // Also clears every callback and message queued on this handler, so hand-offs posted to it
        // never land.
        handler.removeCallbacksAndMessages(null)
    }
}
