/*
 * Gives a WatchSubscriptViewGroup a room config with two activity icons and then a newer tangram
 * for one of them. It checks the pager's page count, that the visibility switch hides and shows
 * the group, and that clearing the room empties the pager and hides the group.
 */
package com.prinono.zego;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.bralefen.lashou.bean.LashouSubscriptTangramBean;
import com.prinono.zego.bean.Icon_list;
import com.prinono.zego.bean.LiveRoomConfigBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The activity icons a watched room shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WatchSubscriptViewGroupTest {

    /**
     * Builds an icon with only its activity id and icon data set; the data may be null.
     */
    private static Icon_list icon(String id, String data) {
        Icon_list icon = new Icon_list();
        icon.activity_id = id;
        icon.iconData = data;
        return icon;
    }

    @Test
    public void oneIconPerActivityShownOnlyWhileTheRoomLetsIt() {
        WatchSubscriptViewGroup group = new WatchSubscriptViewGroup(RuntimeEnvironment.getApplication(), null);
        group.setLiveId("r1");
        LiveRoomConfigBean config = new LiveRoomConfigBean();
        config.icon_list = new ArrayList<>();
        config.icon_list.add(icon("a", "{\"title\":\"old\"}"));
        config.icon_list.add(icon("b", null));
        group.updateConfig(config, true);
        LashouSubscriptTangramBean newer = new LashouSubscriptTangramBean();
        newer.mScriptBean = icon("a", "{\"title\":\"new\"}");
        // The newer tangram shares id "a" with a config icon, so the page count below stays at two
        // rather than three.
        group.addTangram(newer);
        assertEquals(2, group.getViewPager().getAdapter().getCount());
        assertEquals(View.VISIBLE, group.getVisibility());

        group.setSubscriptVisible(false);
        assertEquals(View.GONE, group.getVisibility());
        // Made visible again so that the GONE after clearRoom comes from clearing the room, not
        // from this switch.
        group.setSubscriptVisible(true);
        group.clearRoom("r1");
        assertEquals(0, group.getViewPager().getAdapter().getCount());
        assertEquals(View.GONE, group.getVisibility());
    }
}
