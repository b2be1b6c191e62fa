package com.prinono.zego.widgets;

import com.bralefen.bean.link.SlaveLink;
import com.bralefen.pk.competition.model.PKCompetitionOptions;

/**
 * Told what the anchor does with a link PK invite: invite a friend's live, or pick the PK's
 * options.
 */
public interface PKLinkInviteListener {
    void onPkLinkInvite(SlaveLink link);

    void onPkCompetitionSelected(PKCompetitionOptions options, SlaveLink link, int pkState);
}
