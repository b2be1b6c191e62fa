/*
 * Downloads a background image into a temp file in the app's proom_backgrounds directory, renames
 * it to its final .png path, and reports the result to a DownloadListener. download first rejects
 * a missing fileName, or a name whose final or temp path resolves outside that directory. It then
 * queues a DownloadFileRequest whose getFile points at the temp path. A response goes to
 * onDownloaded, and a null file or an HTTP failure goes to onDownloadFailed.
 */
package com.bralefen.detail.refactor.livefeature.proom.dialog.adapter

import com.bralefen.GlobalFunctionsLite
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean
import com.bralefen.env.AppEnvLite
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpError
import com.bralefen.network.Request.DownloadFileRequest
import com.bralefen.network.Request.FileRequestListener
import java.io.File

class DownloadBackgroundTask(
    private val downloadListener: DownloadListener) {

    interface DownloadListener {

        fun onDownloaded(file: File, background: PRoomBackgroundBean)

        fun onDownloadFailed(background: PRoomBackgroundBean)

    }

    fun download(model: PRoomBackgroundBean) {
        val name = model.fileName
        // For example, a fileName of "../x" resolves to the parent of proom_backgrounds, fails the
        // prefix check, and is reported as failed without any request.
        if (name == null || !isInBackgroundDir(getFilePath(name)) || !isInBackgroundDir(buildTempPath(name))) {
            downloadListener.onDownloadFailed(model)
            return
        }
        val responseListener = object : FileRequestListener<File> {
            override fun onResponse(data: File?) {
                if (data == null) {
                    // A null file is sent down the same failure path as a network error.
                    onFailure(null)
                    return
                }
                // move the finished temp file to its final path
                model.fileName?.let {
                    // getFilePath returns a non-null String, so this block runs whenever fileName
                    // is still non-null.
                    getFilePath(it)?.let {
                        val file = File(it)
                        data.renameTo(file)
                        downloadListener.onDownloaded(file, model)
                    }
                }
            }

            override fun onFailure(error: HttpError?) {
                downloadListener.onDownloadFailed(model)
            }

            override fun onAsyncResponse(response: File?) {

            }
        }
        val request = object : DownloadFileRequest<File>(model.image, responseListener) {
            override fun getFile(): File {
                // fileName was checked non-null at the start of download, which is why the
                // non-null assertion is used here.
                val path = buildTempPath(model.fileName!!)
                return File(path)
            }

            override fun onDownloadProgress(done: Long, total: Long, finished: Boolean) {

            }
        }
        request.setRetry(false)
        HttpClient.addRequest(request)
    }


    companion object {
        fun getFilePath(fileName: String): String {
            val extension = fileName
            // For example, "sunset" gives <appDir>proom_backgrounds/sunset.png, and buildTempPath
            // gives sunset_tmp.png in the same directory.
            return getBackgroundDir() + extension + ".png"
        }

        private fun getBackgroundDir(): String {
            // makeDirs runs on every call, so the directory exists before any path built from it
            // is used.
            val dir = GlobalFunctionsLite.getAppDir(AppEnvLite.getContext()) + "proom_backgrounds" + File.separator
            GlobalFunctionsLite.makeDirs(dir)
            return dir
        }

        private fun buildTempPath(fileName: String): String {
            val filePath = getBackgroundDir() + fileName + "_tmp.png"
            return filePath
        }

        private fun isInBackgroundDir(path: String): Boolean {
            // The trailing separator stops a sibling such as proom_backgrounds_old from passing
            // the startsWith check.
            val basePath = File(getBackgroundDir()).canonicalPath + File.separator
            return File(path).canonicalPath.startsWith(basePath)
        }
    }
}
