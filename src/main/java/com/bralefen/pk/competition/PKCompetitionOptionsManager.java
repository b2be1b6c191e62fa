package com.bralefen.pk.competition;

import com.bralefen.pk.competition.model.PKCompetitionOptions;

/**
 * Keeps the PK options the anchor picks while the PK prepare dialog is open; each opening starts
 * from none.
 */
public class PKCompetitionOptionsManager {
    private static final PKCompetitionOptionsManager INSTANCE = new PKCompetitionOptionsManager();
    private PKCompetitionOptions options = new PKCompetitionOptions();

    public static PKCompetitionOptionsManager getInstance() {
        return INSTANCE;
    }

    public PKCompetitionOptions getOptions() {
        return options;
    }

    public void reset() {
        options = new PKCompetitionOptions();
    }
}
