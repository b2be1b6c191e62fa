package com.bralefen.main.startup.action

import com.bralefen.main.startup.bean.StartUpActionBean

/**
 * Shows the floating activity ball on the main page: the page is already there, so it opens as
 * a scheme action does and goes on at once.
 */
class EmbroideredBallAction(bean: StartUpActionBean) : SchemeAction(bean)
