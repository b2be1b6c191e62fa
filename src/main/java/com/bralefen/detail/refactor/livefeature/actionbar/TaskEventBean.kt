package com.bralefen.detail.refactor.livefeature.actionbar

/**
 * Posted on the event bus about the room's task entry: show it, refresh it, release it, or the
 * viewer's task finished with the room.
 */
class TaskEventBean(val type: Int) {
    companion object CREATOR {
        @JvmStatic
        val TYPE_MY_TASK_FINISH = 4

        fun getTypeRelease() = 1

        fun getTypeShowTask() = 2

        fun getTypeRefresh() = 3
    }
}
