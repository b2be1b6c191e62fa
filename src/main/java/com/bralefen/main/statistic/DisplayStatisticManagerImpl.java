package com.bralefen.main.statistic;

/**
 * The display statistics of feed lists: which item of which list showed, from when to when.
 */
public class DisplayStatisticManagerImpl {
    /** An item's display: when it showed (or was hidden), in which list, and its statistics dot. */
    public static class ReportItem {
        public final long showTime;
        public final long time;
        public final String tag;
        public final String tjdot;

        public ReportItem(long showTime, long time, String tag, String tjdot) {
            this.showTime = showTime;
            this.time = time;
            this.tag = tag;
            this.tjdot = tjdot;
        }
    }
}
