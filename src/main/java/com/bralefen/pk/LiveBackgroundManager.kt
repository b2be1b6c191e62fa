/*
 * Loads a remote image through Fresco and installs it as the background of a video render view,
 * fitted to the surface shape. Calls are throttled to one per 500 ms and skipped when the same URL
 * is already shown. imageUrl marks the latest request so late callbacks for older URLs are
 * ignored, and backgroundSet tracks whether the view holds an image, so removeBackground only acts
 * once.
 */
package com.bralefen.pk

import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.TextUtils
import com.engine.imageloader.FrescoImageLoader
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.bralefen.env.AppEnvLite
import com.bralefen.utils.BitmapUtils
import com.bralefen.video_render.IVideoRenderViewInterface
import java.util.concurrent.atomic.AtomicBoolean

class LiveBackgroundManager {
    private val backgroundSet = AtomicBoolean(false)
    private var imageUrl: String? = null
    private var lastLoadTime: Long = -1

    fun setBackgroundGradient(
        ivrvi: IVideoRenderViewInterface?,
        colors: IntArray,
        points: FloatArray
    ) {
        if (ivrvi == null) return
        ivrvi.setBackgroundGradient(colors, points)
    }

    fun removeBackground(ivrvi: IVideoRenderViewInterface?) {
        // Clears the flag even when the view is null, so a later load of the same URL is not
        // skipped.
        if (!backgroundSet.get()) return
        backgroundSet.set(false)
        if (ivrvi == null) return
        ivrvi.removeBackgroundImage()
    }

    fun loadBackgroundImage(ivrvi: IVideoRenderViewInterface?, imgUrl: String) {
        // Any call within 500 ms of the previous accepted load is dropped, including a call for a
        // different URL or an empty one.
        if (lastLoadTime != -1L && System.currentTimeMillis() - lastLoadTime < 500) return
        if (backgroundSet.get() && TextUtils.equals(imageUrl, imgUrl)) return
        this.imageUrl = imgUrl
        lastLoadTime = System.currentTimeMillis()
        // An empty URL is still recorded as the current request and just removes any existing
        // background.
        if (TextUtils.isEmpty(imgUrl)) {
            removeBackground(ivrvi)
            return
        }
        // Evicting first forces a fresh fetch instead of reusing a cached copy of the same URL.
        FrescoImageLoader.getInstance().evictFromCache(imgUrl)
        FrescoImageLoader.getInstance().loadBitmap(
            imgUrl, AppEnvLite.getContext(),
            object : BaseBitmapDataSubscriber() {
                private fun cropBitmap(bitmap: Bitmap?, w: Int, h: Int): Bitmap? {
                    if (bitmap == null) return null
                    try {
                        return Bitmap.createBitmap(bitmap, 0, 0, w, h, null, false)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    return null
                }

                private fun scaleBitmap(bitmap: Bitmap?, w: Int, h: Int): Bitmap? {
                    if (bitmap == null) return null
                    // The image is scaled to width w and drawn at the top-left of a w by h canvas,
                    // so extra height is cut off and missing height is left unfilled.
                    val wscaleBitmap = BitmapUtils.scaleToWidth(bitmap, w) ?: return null
                    try {
                        val result = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565)
                        val canvas = Canvas(result)
                        canvas.drawBitmap(wscaleBitmap, 0f, 0f, null)
                        return result
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    return null
                }

                // Adapts the image to the render surface's aspect ratio: crop when the surface is wider, scale to 640 wide otherwise.
                private fun fitBitmap(origin: Bitmap?): Bitmap? {
                    if (origin == null || ivrvi == null) return null
                    val originWidth = origin.width
                    val originHeight = origin.height
                    val surfaceWidth = ivrvi.surfaceWidth
                    val surfaceHeight = ivrvi.surfaceHeight
                    val originRatio = originWidth.toFloat() / originHeight.toFloat()
                    val surfaceRatio = surfaceWidth.toFloat() / surfaceHeight.toFloat()
                    // Example: a 500x1000 image on a 1280x720 surface gives h = 500 * 720 / 1280 =
                    // 281, keeping the top 500x281 region; a 1000x500 image on a 720x1280 surface
                    // gives h = 640 * 1280 / 720 = 1137 and a 640x1137 result. Equal ratios return
                    // a copy.
                    if (surfaceRatio > originRatio) {
                        val h = (originWidth * (surfaceHeight.toFloat() / surfaceWidth.toFloat())).toInt()
                        return cropBitmap(origin, originWidth, h)
                    }
                    if (surfaceRatio < originRatio) {
                        val h = (640 * (surfaceHeight.toFloat() / surfaceWidth.toFloat())).toInt()
                        return scaleBitmap(origin, 640, h)
                    }
                    return Bitmap.createBitmap(origin)
                }

                override fun onNewResultImpl(bitmap: Bitmap?) {
                    // Results for a URL that is no longer the requested one are ignored.
                    if (!TextUtils.equals(imageUrl, imgUrl)) return
                    if (bitmap == null || bitmap.isRecycled) {
                        removeBackground(ivrvi)
                        return
                    }
                    // The old image is removed before the new one is set.
                    if (backgroundSet.get()) {
                        removeBackground(ivrvi)
                    }
                    if (ivrvi != null) {
                        backgroundSet.set(true)
                        ivrvi.setBackgroundImage(fitBitmap(bitmap))
                    }
                }

                override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage?>>) {
                    // Only the latest request clears imageUrl, so a retry with the same URL is not
                    // skipped while an older background is still shown.
                    if (TextUtils.equals(imageUrl, imgUrl)) imageUrl = null
                }
            },
            "pk"
        )
    }
}
