package com.bralefen.home.channels.hot

/** The home page, which UrgentActivityManager keeps while it shows the urgent-activity pendants. */
interface UrgentActivityReceiveListener
