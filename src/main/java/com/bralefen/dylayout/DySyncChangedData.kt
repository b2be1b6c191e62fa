/*
 * Mutable holder for the outcome of a sync pass: changed keys, changed JSON per key, children to
 * refresh, a root view, a multi-link bean and flags. Callers fill it through putData, addKey and
 * the setters, then read it back. The getters return the live list and JSON object, so changes
 * made through them show up here.
 */
package com.bralefen.dylayout

import com.bralefen.dylayout.virtual.views.DyBaseView
import com.bralefen.dylayout.virtual.views.DyRootView
import com.bralefen.pk.bean.MultiLinkBean
import org.json.JSONObject

class DySyncChangedData {

    private var rootView: DyRootView? = null

    private val updateChildren = ArrayList<DyBaseView>()

    private val changedKeys = ArrayList<String>()

    private val changedData = JSONObject()
    private var dataChanged = false

    private var multiLink: MultiLinkBean? = null
    private var linkUpdated: Boolean = false
    private var needUpdate:Boolean = false

    private var sequenceSeed = 0

    /**
     * Any call sets dataChanged. A repeated key replaces the earlier value, and null data removes
     * the key yet still marks the data changed.
     */
    fun putData(key: String, data:JSONObject?) {
        dataChanged = true
        changedData.put(key, data)
    }

    fun addKey(key: String) {
        changedKeys.add(key)
    }

    fun getUpdateChildren(): ArrayList<DyBaseView> {
        return updateChildren
    }

    fun getChangedData(): JSONObject {
        return changedData
    }

    fun isDataChanged():Boolean {
        return dataChanged
    }

    fun isLinkUpdated(): Boolean {
        return linkUpdated
    }

    fun getChangedKeys(): ArrayList<String> {
        return changedKeys
    }

    fun isNeedUpdate():Boolean {
        return needUpdate
    }

    fun getMultiLink():MultiLinkBean? {
        return multiLink
    }

    fun getRootView():DyRootView? {
        return rootView
    }

    fun setLinkUpdated(linkUpdated:Boolean) {
        this.linkUpdated = linkUpdated
    }

    fun setNeedUpdate(needUpdate:Boolean) {
        this.needUpdate = needUpdate
    }

    fun setMultiLink(multiLink:MultiLinkBean?) {
        this.multiLink = multiLink
    }

    fun setRootView(rootView:DyRootView?) {
        this.rootView = rootView
    }

    /**
     * The seed is stored unchanged and reads as 0 until set.
     */
    fun setSequence(seed:Int) {
        sequenceSeed = seed
    }

    fun getSequence(): Int {
        return sequenceSeed
    }
}
