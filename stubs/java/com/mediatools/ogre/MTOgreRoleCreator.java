// Stand-in for the outside 3D engine's avatar description builder; it lets the app's code run, keeping the role as JSON.
package com.mediatools.ogre;

import com.mediatools.base.MTJSONUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MTOgreRoleCreator {
    private final String roleId;
    private final String standard;
    private final List<String> items = new ArrayList<>();

    public MTOgreRoleCreator(String roleId) {
        this(roleId, null);
    }

    public MTOgreRoleCreator(String roleId, String standard) {
        this.roleId = roleId;
        this.standard = standard;
    }

    public void add(String item) {
        items.add(item);
    }

    public void addIdArray(String baseDir, List<String> ids) {
        for (String id : ids) {
            items.add(new File(baseDir, id).getPath());
        }
    }

    public String getRoleInfo() {
        return MTJSONUtils.toJson(this);
    }
}
