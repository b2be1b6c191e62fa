package com.bralefen.live;

/**
 * Event beans of the anchor's room.
 */
public class Beans {
    /** A private line to the anchor, shown in the notice bar send_private_after seconds after it arrives. */
    public static class SipingText {
        public String private_content;
        public int send_private_after;
    }
}
