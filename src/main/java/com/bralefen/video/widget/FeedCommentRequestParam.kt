/*
 * Holds a comment page request's relate id and offset; an empty offset gives direction "1",
 * anything else gives "0".
 */
package com.bralefen.video.widget

import android.text.TextUtils

data class FeedCommentRequestParam(val pid:String,val offset:String="0") {
    fun getDirect():String{
        return if(TextUtils.isEmpty(offset)){
            "1"
        }else{
            "0"
        }
    }
}
