/*
 * Top-level view node. Before its ordinary children, it also parses an optional background layout
 * and a setting block, and it reports the height the content should take.
 */
package com.bralefen.dylayout.virtual.views

import android.content.Context
import com.bralefen.dylayout.render.IRenderView
import com.bralefen.dylayout.virtual.DyContext
import com.bralefen.dylayout.virtual.beans.DySettingBean
import org.json.JSONObject

class DyRootView(dyContext: DyContext, jsonObject: JSONObject) : DyView(dyContext, jsonObject) {
    private var bgView: DyView? = null
    private var setting: DySettingBean? = null

    /**
     * bgLayout becomes a separate DyView that is marked as background and parsed with no parent.
     * It is never added to the children list, so only createBgRenderView reaches it.
     */
    override fun parseChildren(jsonObj: JSONObject) {
        val bgRenderJson = jsonObj.optJSONObject("bgLayout")
        if (bgRenderJson != null) {
            val view = DyView(getDyContext(), bgRenderJson)
            bgView = view
            view.setBackground(true)
            view.parseView(bgRenderJson, null)
        }
        val settingJson = jsonObj.optJSONObject("setting")
        if(settingJson!=null){
            setting = DySettingBean(settingJson)
        }
        super.parseChildren(jsonObj)
    }

    fun createBgRenderView(context: Context): IRenderView? {
        return bgView?.getRenderView(context)
    }

    fun getViewHeight(): Int {
        val height = getLayoutBean()?.getHeight() ?: 0
        val s = setting
        // A positive setting content height wins. Otherwise the layout height is used, or 0
        // without a layout bean. For example, content height 0 with layout height 300 gives 300.
        return if(s!= null && s.getContentHeight()>0){
            s.getContentHeight()
        }else{
            height
        }
    }

    fun getMinGradualHeight(): Int {
        // Returns 0 when there is no setting block.
        return setting?.getMinGradualLayoutHeight() ?: 0
    }
}
