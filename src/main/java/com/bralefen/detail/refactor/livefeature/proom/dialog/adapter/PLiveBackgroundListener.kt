package com.bralefen.detail.refactor.livefeature.proom.dialog.adapter

import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean

/**
 * Told of the background picked on a page of the chooser, once its image is on the device.
 */
interface PLiveBackgroundListener {
    fun onBackgroundSelected(proomId: String?, background: PRoomBackgroundBean)
}
