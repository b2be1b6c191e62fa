package com.bralefen.main.startup.action

import com.bralefen.main.startup.bean.StartUpActionBean

/**
 * A center dialog appended by a push ("156") while the start-up queue runs; it opens like any
 * scheme action.
 */
class Append156Action(bean: StartUpActionBean) : SchemeAction(bean)
