package com.bralefen.detail.gift;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GiftManagerCacheTest {

    /** The counts the gift list gives a repeat gift are the combo numbers that play the flash clip. */
    @Test
    public void theListsRepeatCountsAreTheFlashNumbers() throws Exception {
        GiftManagerCache.getInstance().buildList(1, new JSONObject("{\"repeat\":[{\"number\":5},{\"number\":10}]}"));
        assertEquals(Arrays.asList(5L, 10L), GiftManagerCache.getInstance().getFlashGiftNums());
    }
}
