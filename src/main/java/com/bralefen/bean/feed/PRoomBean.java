package com.bralefen.bean.feed;

import java.io.Serializable;

/**
 * The party room a live belongs to: its id and name, the live shown in it, and the pictures its
 * owner set.
 */
public class PRoomBean implements Serializable {
    public String prid;
    public String prname;
    public String liveid;
    public String cover;
    public String avatar;
    public String background;
    /** The link engine's audio profile and scenario for the room; -1 when the server sends none. */
    public int audio_profile = -1;
    public int audio_scenario = -1;

    public boolean isValid() {
        return prid != null && !prid.isEmpty();
    }

    public boolean isValidAudioProfile() {
        return audio_profile >= 0 && audio_scenario >= 0;
    }
}
