/*
 * Bundles shared header and footer params with a per-type cover.
 */
package com.bralefen.feeds.mvvm

data class LinearFeedImplParams<T>(
    val header: HeaderParams,
    val cover: T,
    val footer: FooterParams
)
