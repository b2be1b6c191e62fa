package com.bralefen.virtuallive.info;

import java.util.List;

/**
 * The backgrounds a virtual live may use, as the server's config gives them, with the config's version.
 */
public class VirtualLiveBackgroundBean {
    private String version;
    private BackgroundsHashMapBean backgroundsHashMap;

    public String getVersion() {
        return version;
    }

    public BackgroundsHashMapBean getBackgroundsHashMap() {
        return backgroundsHashMap;
    }

    public static class BackgroundsHashMapBean {
        /** The backgrounds of a linked live. */
        private List<LinkBean> link;

        public List<LinkBean> getLink() {
            return link;
        }

        public static class LinkBean {
            private String name;
            private String url;
            private String thum;

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }

            public String getThum() {
                return thum;
            }
        }
    }
}
