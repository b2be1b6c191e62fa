package com.bralefen.fansgroup

import android.os.Bundle

/**
 * An anchor's fans group on a page of its own or over a room (the activity holding it prepares
 * what the group needs first: EnvAware).
 */
class PersonalFansGroupFragment : FansGroupFragment() {
    interface EnvAware {
        fun prepareEnv()
        fun onEnvPrepared()
    }

    companion object {
        @JvmStatic
        fun newInstance(anchorId: String, selectedIndex: Int): PersonalFansGroupFragment = PersonalFansGroupFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_ANCHOR_ID, anchorId)
                putInt(KEY_SELECTED_INDEX, selectedIndex)
            }
        }
    }
}
