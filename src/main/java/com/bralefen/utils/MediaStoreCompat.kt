package com.bralefen.utils

import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import com.bralefen.env.AppEnvLite
import java.io.File

/**
 * The app's files in the shared media directories.
 */
class MediaStoreCompat {
    enum class DIR_TYPE(val dir: String) {
        ALBUM(Environment.DIRECTORY_PICTURES)
    }

    companion object {
        /** Deletes the app's files of the type; the bytes freed. */
        fun clearDir(type: DIR_TYPE): Long {
            val files = AppEnvLite.getContext().getExternalFilesDir(type.dir)?.listFiles() ?: return 0
            var freed = 0L
            for (file in files) {
                if (file.isFile) {
                    val length = file.length()
                    if (file.delete()) freed += length
                }
            }
            return freed
        }

        /** Writes the bitmap as a file of the type; shown puts it in the gallery too. Null when it can't be written. */
        @JvmStatic
        fun saveBitmap(type: DIR_TYPE, name: String, bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int, shown: Boolean): Uri? {
            val dir = AppEnvLite.getContext().getExternalFilesDir(type.dir) ?: return null
            val file = File(dir, name)
            val written = try {
                file.outputStream().use { bitmap.compress(format, quality, it) }
            } catch (e: java.io.IOException) {
                false
            }
            if (!written) return null
            if (shown) {
                MediaScannerConnection.scanFile(AppEnvLite.getContext(), arrayOf(file.absolutePath), null, null)
            }
            return Uri.fromFile(file)
        }
    }
}
