package com.bralefen.giftnew.manager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroup;
import com.bralefen.detail.gift.OnGiftCallBack;
import com.bralefen.detail.gift.model.list.GiftHalfBean;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkAuthorSelectListener;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.multipk.PkAuthorSelectListener;
import com.bralefen.giftnew.manager.authorlist.proom.ProomAuthorSelectListener;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorData;
import com.bralefen.giftnew.manager.center.backpack.BackpackView;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.observer.GiftEventCenter;
import com.bralefen.giftnew.observer.GiftEventSubject;
import com.bralefen.lite.R;
import com.bralefen.proom.bean.ProomUser;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleBean;
import com.prinono.zego.NobleInvisibleHelper;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

import java.util.HashMap;
import java.util.List;

/**
 * The room's gift panel: its views (gift pages, backpack, receivers, send bar) and the manager that runs them over
 * one event center (the room's, once it hands one in).
 */
public class GiftView extends RelativeLayout {
    private final GiftViewManager manager = new GiftViewManager();
    private final GiftEventCenter eventCenter = new GiftEventCenter();
    private GiftEventSubject eventSubject = eventCenter;
    private boolean touchEnabled = true;
    private H5WatchGroup h5WatchGroup;
    private long heat;

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.gift_view, this);
        setVisibility(GONE);
        manager.bindView(context, this);
        manager.bindEventSubject(eventCenter);
        findViewById(R.id.backpack_open).setOnClickListener(v -> eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.CLICK_OPEN_BACKPACK, "backpack_open")));
        findViewById(R.id.apf).setOnClickListener(v -> dismiss());
    }

    /** The room's H5 layer, told when the panel goes away. */
    public void setH5WatchGroup(H5WatchGroup group) {
        h5WatchGroup = group;
    }

    public void setH5Group(H5WatchGroup group) {
        setH5WatchGroup(group);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this && visibility != VISIBLE && h5WatchGroup != null) {
            h5WatchGroup.onGiftPanelDismiss();
        }
    }

    public GiftViewManager getManager() {
        return manager;
    }

    /** Runs the panel over the room's event subject, so the room's other gift views hear it. */
    public void setGiftEventSubject(GiftEventSubject subject) {
        eventSubject = subject;
        manager.bindEventSubject(subject);
    }

    /** Points the panel at a room: its gift platform and the live (feed) id gifts go to. */
    public void init(int platform, String from, String relateId) {
        touchEnabled = true;
        manager.changeSource(platform, relateId, relateId, 0);
        manager.setFeedId(relateId);
    }

    public void setRoomInfo(int platform, String from, String relateId) {
        init(platform, from, relateId);
    }

    public void initSource(int platform, String from, String relateId) {
        init(platform, from, relateId);
    }

    public void setProomInfo(String proomId, String feedId) {
        manager.setProomIds(proomId, feedId);
    }

    /** The business the gifts are sent from (697 a live room), as the send requests carry it. */
    public void setFrom(int source) {
        manager.setSource(source);
    }

    public void setGiftScene(int source) {
        setFrom(source);
    }

    /** Which page the panel opens on: 2 the backpack, others the gifts. */
    public void setType(int type) {
        manager.setBackpackState(type);
    }

    public void updateType(int type) {
        setType(type);
    }

    public void setPanelType(int type) {
        setType(type);
    }

    public void setGiftPlatform(int platform) {
        manager.requestPlatformAndShow(platform);
    }

    /** A PK started: the panel takes the PK platform's gifts. */
    public void setPkGiftPlatform(int platform) {
        manager.startPkMode(platform);
    }

    /** The PK ended: the panel goes back to the platform used outside PK. */
    public void setSkipPkGiftPlatform(int platform) {
        manager.stopPkMode(platform);
    }

    public void setPlatformSkipPk(int platform) {
        setSkipPkGiftPlatform(platform);
    }

    public void setSkipPk(int platform) {
        setSkipPkGiftPlatform(platform);
    }

    public void setAuthor(AuchorBean author) {
        manager.setLiveAuthor(author);
        manager.setAnchor(author);
    }

    public void setAnchor(AuchorBean author) {
        manager.setAnchor(author);
    }

    public void setProomAuthor(AuchorBean author) {
        manager.setLiveAuthor(author);
    }

    public void setSupport3DGift(boolean support) {
        manager.set3DSupport(support);
    }

    public void setSupportVirtualGift(boolean support) {
        manager.setVirtualSupport(support);
    }

    public void setTjdot(String tjdot) {
        manager.setTjdot(tjdot);
    }

    public void setExtraTitle(GiftExtraTitleBean data) {
        manager.setExtraTitle(data);
    }

    public void setGiftCallBack(OnGiftCallBack callBack) {
        manager.setGiftCallBack(callBack);
    }

    public void setOnGiftCallBack(OnGiftCallBack callBack) {
        setGiftCallBack(callBack);
    }

    public void setBackpackUseListener(BackpackView.BackpackUseListener listener) {
        manager.setBackpackUseListener(listener);
    }

    public void setBackpackListener(BackpackView.BackpackUseListener listener) {
        setBackpackUseListener(listener);
    }

    public void setInvisibleCallBack(NobleInvisibleHelper.InvisibleCallBack callBack) {
        manager.setInvisibleCallBack(callBack);
    }

    public void setInvisibleCallback(NobleInvisibleHelper.InvisibleCallBack callBack) {
        setInvisibleCallBack(callBack);
    }

    public void setScrollController(ScrollController controller) {
        manager.setScrollController(controller);
    }

    public GiftHalfBean getGiftHalfBean() {
        return manager.getGiftHalfBean();
    }

    public View getPanelContainer() {
        return findViewById(R.id.as0);
    }

    /** The room's heat as last reported. */
    public void setHeat(long heat) {
        this.heat = heat;
    }

    public void updateHeat(long heat) {
        setHeat(heat);
    }

    public void setPkInfo(LinkPkGetPkInfoBean pkInfo) {
        manager.updatePkData(pkInfo);
    }

    public void setMultiPk(boolean multiPk) {
        manager.setMultipk(multiPk);
    }

    /** Opens the panel on the PK's two anchors (shown first: the anchors' list takes them only once it shows). */
    public void showPkAuthors(LinkPkGetPkInfoBean pkInfo, PkAuthorSelectListener listener) {
        manager.setPkListener(listener);
        show();
        manager.updatePkData(pkInfo);
    }

    public void updateAuthorList(AuchorBean selfAuthor, MultipkGiftAuthorData data) {
        manager.setMultipkData(selfAuthor, data);
    }

    /** Opens the panel on the multi-PK's anchors and audiences. */
    public void showMultiPkAuthors(AuchorBean selfAuthor, MultipkGiftAuthorData data, MultipkAuthorSelectListener listener) {
        manager.setMultipkListener(listener);
        updateAuthorList(selfAuthor, data);
        show();
    }

    public void updateAuthorData(AuchorBean receiver, ProomGiftAuthorData data) {
        manager.setProomData(receiver, data);
    }

    public void refreshAuthorList(List<ProomUser> users) {
        updateAuthorData(null, new ProomGiftAuthorData(users, true));
    }

    /** Opens the panel on the party room's seated users, the given one chosen (shown first: the users' list takes them only once it shows). */
    public void showProomPanel(AuchorBean receiver, ProomGiftAuthorData data, ProomAuthorSelectListener listener) {
        manager.setProomListener(listener);
        show();
        updateAuthorData(receiver, data);
    }

    public void updateFollowStates(HashMap<String, Boolean> states) {
        manager.updateFollowState(states);
    }

    public void updateMembersOnline(HashMap<String, Boolean> states) {
        updateFollowStates(states);
    }

    public void refresh() {
        manager.refreshGiftList();
    }

    public void refreshGiftList() {
        refresh();
    }

    public void relayout() {
        manager.relayout();
    }

    public void show() {
        manager.show(true);
    }

    public void dismiss() {
        manager.dismiss(false);
    }

    public void dismissPanel(boolean immediate) {
        manager.dismiss(immediate);
    }

    public void dismissImmediately() {
        dismissPanel(true);
    }

    public void setPanelShown(boolean shown) {
        if (shown) {
            show();
        } else {
            dismiss();
        }
    }

    public void setShowing(boolean shown) {
        setPanelShown(shown);
    }

    public void setVisible(boolean shown) {
        setPanelShown(shown);
    }

    /** Shows or hides (when shown) the panel at once, and lets it take touches or not. */
    public void setState(boolean shown, boolean enableTouch) {
        touchEnabled = enableTouch;
        if (shown) {
            show();
        } else if (getVisibility() == VISIBLE) {
            dismissImmediately();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return touchEnabled && manager.dispatchTouch(ev) && super.dispatchTouchEvent(ev);
    }

    public void stopAnimations() {
        clearAnimation();
    }

    public void reset() {
        manager.reset();
    }

    public void release() {
        manager.destroy();
    }

    /** Buffs (price buffs of the room) came or went: the send bar prices the next send again. */
    public void setBuffState(boolean active) {
        manager.updateAccount();
    }

    public void updateBuffState(boolean active) {
        setBuffState(active);
    }
}
