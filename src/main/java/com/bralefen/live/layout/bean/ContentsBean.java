package com.bralefen.live.layout.bean;

/**
 * One seat of a mic-link layout: its index, its kind, whether the host sits in it, and the stream it shows.
 */
public class ContentsBean {
    private int layout_index;
    private int type;
    private boolean hostRole;
    private Content content;

    public static class Content {
        private String sn;
        /** The link the seat is on, and who sits in it. */
        private String linkid;
        private com.bralefen.bean.AuchorBean author;

        public String getLinkid() {
            return linkid;
        }

        public com.bralefen.bean.AuchorBean getAuthor() {
            return author;
        }

        public String getSn() {
            return sn;
        }
    }

    public int getLayout_index() {
        return layout_index;
    }

    public int getType() {
        return type;
    }

    public boolean isHostRole() {
        return hostRole;
    }

    public Content getContent() {
        return content;
    }
}
