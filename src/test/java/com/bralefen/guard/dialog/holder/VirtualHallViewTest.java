/*
 * Binds one TabItem into three separate VirtualHallView instances and reads the occupant's name,
 * level and experience texts and whether the view under e6n shows. The viewer is set by writing
 * uid 10002 into the user shared preferences after AppEnvLite is initialised. The e6n view shows
 * only in the first case, where the live flag is false and the occupier's uid is 10002.
 */
package com.bralefen.guard.dialog.holder;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bralefen.env.AppEnvLite;
import com.bralefen.guard.dialog.bean.PKMessage;
import com.bralefen.guard.dialog.bean.TabItem;
import com.bralefen.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The hall shows its occupant; only the occupant, outside a live, may edit the figure. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VirtualHallViewTest {

    @Test
    public void theHallShowsItsOccupantAndLetsOnlyThemEditOutsideALive() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppEnvLite.init(activity.getApplication(), "1.0", "test", 1, "lite", "");
        // commit writes synchronously, so the uid is stored before any view is bound.
        activity.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("uid", "10002").commit();
        TabItem item = new TabItem();
        item.occupyMessage = new PKMessage();
        item.occupyMessage.uid = "10002";
        item.occupyMessage.nickname = "阿明";
        item.occupyMessage.levelStr = "12";
        item.occupyMessage.currentExp = 1200;
        item.occupyMessage.nextLevelExp = 3000;

        VirtualHallView hall = new VirtualHallView(activity);
        hall.bind(false, item, "10002");
        assertEquals("阿明", ((TextView) hall.findViewById(R.id.e6r)).getText().toString());
        assertEquals("12", ((TextView) hall.findViewById(R.id.e6q)).getText().toString());
        // Experience reads as current over the next level's total: 1200 and 3000 give 1200/3000.
        assertEquals("1200/3000", ((TextView) hall.findViewById(R.id.e6p)).getText().toString());
        assertEquals(View.VISIBLE, hall.findViewById(R.id.e6n).getVisibility());

        // A new view for each case, so no visibility left by an earlier bind can carry over.
        VirtualHallView live = new VirtualHallView(activity);
        live.bind(true, item, "10002");
        assertEquals(View.GONE, live.findViewById(R.id.e6n).getVisibility());
        // The shared item is changed in place, so only views bound after this line see uid 10001.
        item.occupyMessage.uid = "10001";
        VirtualHallView other = new VirtualHallView(activity);
        other.bind(false, item, "10002");
        assertEquals(View.GONE, other.findViewById(R.id.e6n).getVisibility());
    }
}
