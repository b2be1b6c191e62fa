package com.bralefen.bean.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralefen.bean.AuchorBean;
import com.bralefen.focuslottery.bean.LotteryBean;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatJsonUtilsTest {

    @Test
    public void roomMessagesParseAndTheFeedKeepsItsAnchor() throws Exception {
        AuchorBean anchor = ChatJsonUtils.parseAnchor(new JSONObject("{\"uid\":\"10001\",\"nickname\":\"主播\",\"level\":12,"
                + "\"medal\":[{\"kind\":\"fans\",\"medal\":\"m.png\"}],\"knight\":{\"clubName\":\"骑士团\"},"
                + "\"equipments\":{\"activity\":{\"title\":{\"id\":\"7\",\"text\":\"新星\"}}}}"));
        assertEquals("10001", anchor.getUid());
        assertEquals("m.png", anchor.medal.get(0).medal);
        assertEquals("骑士团", anchor.spanKnight.clubName);
        assertEquals("新星", anchor.equipments.activity.title.text);
        assertFalse(anchor.isYouke);

        ChatJsonUtils.putAnchor("feed1", anchor);
        assertTrue(ChatJsonUtils.isSameAnchor("feed1", "10001"));
        assertEquals("10001", ChatJsonUtils.getAnchorUid("feed1"));
        ChatJsonUtils.removeAnchor("feed1");
        assertEquals("", ChatJsonUtils.getAnchorUid("feed1"));

        LotteryBean lottery = ChatJsonUtils.parseLottery(new JSONObject("{\"info\":{\"id\":\"3\",\"num\":5,\"conditions\":[\"关注\"],"
                + "\"gift\":{\"gift_name\":\"棒棒糖\"}}}"));
        assertEquals(5, lottery.num);
        assertEquals("关注", lottery.conditions.get(0));
        assertEquals("棒棒糖", lottery.gift.gift_name);
        assertNull(ChatJsonUtils.parseLottery(new JSONObject("{}")));

        LinkPkGetPkInfoBean pk = ChatJsonUtils.parsePk(new JSONObject("{\"pkid\":\"p1\",\"context\":{\"pkinfo\":[{\"uid\":\"10001\",\"no\":1},"
                + "{\"uid\":\"10002\",\"no\":2}],\"gift_info\":{\"end_time\":90}}}"));
        assertEquals("p1", pk.getPkid());
        assertEquals(2, pk.getContext().getPkinfo().size());
        assertEquals(1, pk.getContext().pk_method);
        assertEquals(90, pk.getContext().gift_info.end_time);

        assertEquals("公告", ChatJsonUtils.parseLiveAnnouncement(new JSONObject("{\"notice\":\"公告\",\"version\":2}")).notice);
    }
}
