/*
 * Wraps the ProgressBar from view_haemal so callers can set its value, its range and its progress
 * drawable.
 */
package com.bralefen.guard.dialog.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.bralefen.lite.R

class HaemalView(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {
    private val progressBar: ProgressBar

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.view_haemal, this, true)
        progressBar = findViewById<ProgressBar>(R.id.haemal_progressbar)
    }

    fun updateProgress(progress: Int, total: Int) {
        // Max is set before progress because ProgressBar clamps progress to the current max. With
        // an old max of 100, setting 300 first would stick at 100 even under a new max of 500.
        progressBar.max = total
        progressBar.progress = progress
    }

    fun setProgressDrawableRes(res: Int) {
        progressBar.progressDrawable = resources.getDrawable(res)
    }
}
