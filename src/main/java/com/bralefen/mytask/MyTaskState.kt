package com.bralefen.mytask

/**
 * The state of the "my tasks" entry as the "me" page worked it out; the first visit, a reward to
 * receive and a day not checked in or a check-in gift not opened ask for the red dot.
 */
class MyTaskState {
    private var type: String = "unknown"

    fun setType(type: String) {
        this.type = type
    }

    fun getType(): String = type

    fun getIsShowRedDot(): Boolean =
        type == "fist_vist_my_task" || type == "rewards_can_receive" || type == "unSignined" || type == "unopenGift"
}
