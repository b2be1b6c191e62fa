package com.bralefen.utils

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
    }
}
