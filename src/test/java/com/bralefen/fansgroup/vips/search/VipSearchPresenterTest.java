/*
 * Tests PresenterImpl's search with a MemberSearchUseCase whose runner only stores each callback
 * under its keyword, so the test decides when and in which order replies arrive. The view records
 * each shown result as keyword:uid, with a star on the selected member, and RecentSearches is an
 * in-memory list. Before any search, setSearchContext puts seat 0 of anchor 10001 in place, held
 * by 10002.
 */
package com.bralefen.fansgroup.vips.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralefen.bean.AuchorBean;
import com.bralefen.fansgroup.beanv2.FansMemberListBean;
import com.bralefen.fansgroup.beanv2.MemberInfo;
import com.bralefen.fansgroup.vips.FansGroupVipMember;
import com.bralefen.fansgroup.vips.NoMemberPlaceHolder;
import com.bralefen.kotlin.Either;
import com.bralefen.kotlin.Failure;
import com.bralefen.search.RecentSearches;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The VIP seat search's rules: a reply to an older search is dropped, blank words are not kept,
 * the seat's holder is marked and members already listed are left out.
 */
public class VipSearchPresenterTest {
    @SuppressWarnings("rawtypes")
    private final Map<String, Function1> pending = new HashMap<>();
    private final List<String> shown = new ArrayList<>();
    private final List<String> words = new ArrayList<>();

    private static MemberInfo info(String uid) {
        MemberInfo info = new MemberInfo();
        info.uid = uid;
        info.level = 1;
        info.user_info = new AuchorBean();
        return info;
    }

    private static FansMemberListBean page(String... uids) {
        FansMemberListBean bean = new FansMemberListBean();
        for (String uid : uids) bean.list.add(info(uid));
        return bean;
    }

    private PresenterImpl presenter() {
        MemberSearchUseCase search = new MemberSearchUseCase((params, onResult) -> {
            // Nothing answers here; the test later invokes the stored callback itself.
            pending.put(params.getKeyword(), onResult);
        });
        RecentSearches recent = new RecentSearches() {
            public List<String> words() { return words; }
            public void add(String word) { words.add(word); }
            public void clear() { words.clear(); }
            public void pause() {}
            public void resume() {}
        };
        PresenterImpl presenter = new PresenterImpl(search, new SetVipMemberUseCase(), new UnsetVipUseCase(), recent);
        presenter.attachView(new Contract.ViewManager() {
            public void showLoading() {}
            public void onSearchResult(boolean more, List<SearchMember> members, String keyword) {
                for (SearchMember m : members) shown.add(keyword + ":" + m.getMember().getUid() + (m.isSelected() ? "*" : ""));
            }
            public void onSearchFailed() { shown.add("failed"); }
            public void onSearchMoreResult(boolean more, List<SearchMember> members) {}
            public void onSearchMoreFailed() {}
            public void onSetVipSuccess(VipResult result, FansGroupVipMember member, int memberType) {}
            public void onSetVipFailed(Failure failure) {}
            public void onUnsetVipSuccess(VipResult result, NoMemberPlaceHolder placeHolder, int memberType) {}
            public void onUnsetVipFailed(Failure failure) {}
        });
        // The seat's current holder is 10002, which is why 10002 shows with a star in the results.
        presenter.setSearchContext(0, "10001", new FansGroupVipMember("VIP席位1", 5, "10002", null), null);
        return presenter;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aReplyToAnOlderSearchIsDroppedAndTheHolderIsMarked() {
        PresenterImpl presenter = presenter();
        presenter.search("阿");
        // This second search makes " " the latest, so the reply to "阿" that arrives next is
        // dropped.
        presenter.search(" ");
        pending.get("阿").invoke(new Either.Right<FansMemberListBean>(page("10002")));
        assertTrue(shown.isEmpty());
        pending.get(" ").invoke(new Either.Right<FansMemberListBean>(page("10002", "10003")));
        // Only the latest search's members are shown, and 10002 is marked as the holder.
        assertEquals(List.of(" :10002*", " :10003"), shown);
        // The blank keyword is not kept among the recent words, while "阿" is.
        assertEquals(List.of("阿"), words);
        // getMembers holds the two members from the accepted reply.
        assertEquals(2, presenter.getMembers().size());
    }

    @Test
    public void membersAlreadyListedAreLeftOut() {
        FansMemberListBean bean = page("10002", "10003");
        // 10003 is already listed; its entry is built through mapMember from the same MemberInfo
        // shape.
        SearchMember listed = new SearchMember(false, com.bralefen.fansgroup.member.MemberKt.mapMember(info("10003"), null, "", null, false), new AuchorBean());
        // The params carry the listed members, so 10003 is filtered out of the page. 10002 is
        // expected back without the selected mark.
        List<SearchMember> found = MemberSearchUseCaseKt.mapMemberList(bean, new MemberSearchParams("", "10001", "", 0, null, "10009",
                Collections.singletonList(listed), null, null));
        assertEquals(1, found.size());
        assertEquals("10002", found.get(0).getMember().getUid());
        assertFalse(found.get(0).isSelected());
    }
}
