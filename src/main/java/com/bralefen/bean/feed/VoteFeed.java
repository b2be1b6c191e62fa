package com.bralefen.bean.feed;

import java.util.List;

/**
 * A vote (type 16): its options with their counts, the number of voters and whether the viewer
 * may still vote.
 */
public class VoteFeed extends BaseFocusFeed {
    private List<VoteResult.Option> options;
    private int people;
    private boolean canvote;

    public VoteFeed() {
        type = 16;
    }

    public List<VoteResult.Option> getOptions() {
        return options;
    }

    public void setOptions(List<VoteResult.Option> options) {
        this.options = options;
    }

    public int getPeople() {
        return people;
    }

    public void setPeople(int people) {
        this.people = people;
    }

    public boolean isCanvote() {
        return canvote;
    }

    public void setCanvote(boolean canvote) {
        this.canvote = canvote;
    }
}
