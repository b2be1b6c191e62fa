package com.bralefen.virtuallive.info;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The roles (ready-made virtual images) a virtual live may use, as the server's config gives them, with its version.
 */
public class VirutalLiveRoleBean {
    private String version;
    private RolesHashMapBean rolesHashMap;

    public String getVersion() {
        return version;
    }

    public RolesHashMapBean getRolesHashMap() {
        return rolesHashMap;
    }

    public static class RolesHashMapBean {
        /** The roles of a linked live. */
        private List<LinkBean> link;

        public List<LinkBean> getLink() {
            return link;
        }

        public static class LinkBean {
            private long roleId;
            private String name;
            private String gender;
            private CommonBean common;

            public long getRoleId() {
                return roleId;
            }

            public String getName() {
                return name;
            }

            public String getGender() {
                return gender;
            }

            public CommonBean getCommon() {
                return common;
            }

            /** The role's look: its doll, scene, screenshot and the wears it has by default. */
            public static class CommonBean {
                private String dollID;
                private String senceID;
                private String screenshot;
                @SerializedName("default")
                private List<String> defaultX;

                public String getDollID() {
                    return dollID;
                }

                public String getSenceID() {
                    return senceID;
                }

                public String getScreenshot() {
                    return screenshot;
                }

                public List<String> getDefaultX() {
                    return defaultX;
                }
            }
        }
    }
}
