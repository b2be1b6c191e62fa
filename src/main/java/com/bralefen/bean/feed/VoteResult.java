package com.bralefen.bean.feed;

import java.util.List;

/**
 * The counts of a vote after the viewer voted, posted on the event bus.
 */
public class VoteResult {
    /** An option of a vote and how many chose it. */
    public static class Option {
        public String id;
        public String content;
        public int num;
    }

    private String voteid;
    private List<Option> options;
    private int people;

    public VoteResult(String voteid, List<Option> options, int people) {
        this.voteid = voteid;
        this.options = options;
        this.people = people;
    }

    public String getVoteid() {
        return voteid;
    }

    public List<Option> getOptions() {
        return options;
    }

    public int getPeople() {
        return people;
    }
}
