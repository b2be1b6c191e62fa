package com.bralefen.main

/**
 * A camera preview sheet as its opener drives it: told whom to report to, and paused and resumed
 * with the screen under it.
 */
interface ICameraPreviewDialog {
    fun setPreviewCallback(callback: CameraPreviewCallback?)

    fun onPause()

    fun onResume()
}
