package com.bralefen.main.startup

/**
 * The schemes a start-up action may open, each with the activity that shows it.
 */
fun startUpConfig(): Map<String, String> = mapOf(
    "bralefen://bralefen.com/goto/center_inner" to "com.bralefen.dispatch.ActivityH5Inner",
    "bralefen://bralefen.com/goto/embroideredBall" to "com.bralefen.main.MainActivity"
)
