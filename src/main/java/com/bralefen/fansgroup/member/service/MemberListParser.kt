package com.bralefen.fansgroup.member.service

import com.engine.utils.JSONUtils
import com.bralefen.fansgroup.beanv2.FansMemberListBean
import org.json.JSONObject

/**
 * The member list in a reply's "data"; null when there is none or it is malformed.
 */
fun parseFansMemberList(json: JSONObject?): FansMemberListBean? =
    json?.optJSONObject("data")?.let { JSONUtils.fromJson(FansMemberListBean::class.java, it.toString()) }
