package com.prinono.zego.bean;

import com.bralefen.user.UserUtilsLite;

import java.util.Iterator;
import java.util.List;

/**
 * The room's configuration: the activity icons it shows.
 */
public class LiveRoomConfigBean {
    public List<Icon_list> icon_list;
    public Star_player star_player;

    /**
     * Drops the icons a signed-out user may not see (visitor_see other than 1).
     */
    public void handleUserIcon() {
        if (icon_list == null || UserUtilsLite.isLogin()) {
            return;
        }
        for (Iterator<Icon_list> it = icon_list.iterator(); it.hasNext(); ) {
            Icon_list icon = it.next();
            if (icon == null || icon.visitor_see != 1) {
                it.remove();
            }
        }
    }
}
