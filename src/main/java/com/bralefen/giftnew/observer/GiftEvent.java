/*
 * Defines the event object passed through the gift observer channel: a kind taken from the nested
 * TYPE enum plus an optional untyped payload. Instances are built only through the two static
 * factories, because both constructors are private. Receivers switch on the type field and cast
 * extra according to that type.
 */
package com.bralefen.giftnew.observer;

public class GiftEvent {

    /**
     * The event kinds are grouped by area with inline comments: gift data setters, gift panel
     * view, virtual image, experience, send button, repeat sending, balance, orientation,
     * teardown, backpack, version checks and the per-mode user selection events.
     */
    public enum TYPE {
        // 礼物数据
        SET_RECEIVER_GIFT_AUTHOR, // 设置接收者为主播
        SET_LIVE_AUTHOR,
        SET_FEED_INFO,
        SET_FEED_ID,
        SET_SUPPORT_3D_GIFT,
        SET_SUPPORT_VIRTUAL_GIFT,
        SET_SOURCE,
        SET_TJDOT,

        // gift view event
        SWITCH_PLATFORM,
        HIDE_GIFT_VIEW,
        HIDE_GIFT_VIEW_DELAY,
        REMOVE_DELAY_HIDE_GIFT_VIEW,
        GIFT_VIEW_DISMISSED,
        GIFT_VIEW_SHOWED,
        GIFT_VIEW_POSITION_O,
        GIFT_VIEW_SAYHELLO,

        /**
         * Selection events come in select and unselect pairs, here and in the top and experience
         * groups below, so a receiver can reverse what the matching select event applied.
         */
        SELECTED_GIFT,
        UNSELECT_GIFT,
        SET_SELECT_GIFT_BEAN,

        SELECTED_CUSTOM_REPEAT_GIFT,
        CREATE_GIFT_BURSTS_BEAN,
        SHOW_GIFT_TITLE_DESC_PICTORIAL,
        UPDATE_GIFT_PICTORIAL,

        SELECTED_GIFT_UPDATE_TOP,
        UNSELECT_GIFT_UPDATE_TOP,
        UPDATE_GIFT_EXTRA,

        GIFT_PANEL_LAYOUT_PARAMS,

        CHANGE_VIRTUAL_POS,

        // virtual image event
        SET_VIRTUAL_LIVE_AUTHOR,
        UPDATE_VIRTUAL_AUTHOR,
        UPDATE_CURRENT_VIRTUAL_BEAN,

        // exp event
        SET_EXP_ENABLE_ANIMATE,
        CHECK_EXP_ENABLE,
        UPDATE_OBTAINED_EXP,
        OBTAINED_EXP_ANIMATE_FINISHED,
        SELECTED_GIFT_UPDATE_EXP,
        UNSELECT_GIFT_UPDATE_EXP,

        // send button
        CLOSE_SEND_BUTTON,
        RESET_SEND_BUTTON,
        SET_SEND_BUTTON_ENABLE,
        CHANGE_SEND_VIEW,
        CHANGE_SEND_VIEW_ONCLICK_IM,
        BOTTOM_ACTIVITY_ICON_VISIBLE,
        BOTTOM_SWITCH_PAY_ICON_VISIBLE,
        SHOW_EXTRA_TITLE_GIFT_TIPS,

        SET_GIFT_EXTRA_TITLE,
        UPDATE_PK_FOLLOW,
        // repeat popup
        SET_REPEAT_POPUP_LIST_DATA,

        // 用户刷新
        UPDATE_ACCOUNT,
        CHANGE_PAY_TYPE,
        CHANGE_SAY_HELLO,
        CALLBACK_SAY_HELLO,
        // 连送
        PK_TIMER_CHECK_SELECT,
        STOP_REPEAT_TIMER,
        CHECK_REPEAT_TIME_OVER,

        // no enough sun balance
        NO_ENOUGH_SUN_BALANCE,
        SEND_GIFT_SUCCESS, // 送礼成功提示
        SEND_GIFT_SUCCESS_UPDATE_EXP, // 送礼成功提示同时增加了经验的更新
        SEND_GIFT_SUCCESS_QUEUE_TIPS,
        NOTIFY_NOBLE_VISIBLE,

        // 横竖屏相关
        NO_ENOUGH_BALANCE_ClICKOK_LANDSCAPE,
        POPUP_TIPS_SEND_GIFT,
        STOP_SCREEN_ORIENTATION,  // 固定屏幕横竖屏状态
        CHANGE_TO_PORTRAIT,
        SHOW_RED_PACKET_POPUP_LOCK_PORTRAIT,
        SET_LANDSCAPE,
        SET_VIDEO_LAND,
        SWITCH_LAND_SCAPE_SCREEN,
        HIDE_RED_PACKET_POPUP_UNLOCK_PORTRAIT,

        // destroy
        DISMISS_ALL_DIALOG,
        ACTIVITY_DESTROY,
        RESET_GIFT_DATA,

        SWITCH_ACCOUNT,  // 切换账号
        CLICK_OPEN_BACKPACK,
        CLICK_CLOSE_BACKPACK,
        SHOW_BACKPACK_SEARCH,

        //版本判断
        CHECK_GIFT_VERSION,
        GET_GIFT_LIST,  // 获取礼物列表
        SET_GIFT_VERSION_POS,
        SET_GIFT_SAYHELLO,
        SET_GIFT_DEFAULT,
        SET_GIFT_HALF,

        // 设置自定义连送配置
        SET_CUSTOM_REPEAT_CONFIG,
        SHOW_GIFT_NEW,

        UPDATE_SELECT_CATEGORY, // 更新礼物类选中效果

        // FOLLOW_AUTHOR 关注主播
        FOLLOW_AUTHOR,
        // SHOW_PROFILE 跳转个人主页
        SHOW_PROFILE,

        /**
         * The PROOM, MULTIPK and PK groups each have their own select, clear and update events, so
         * a receiver in one mode ignores selections made in another.
         */
        PROOM_UPDATE_SELECT_USER,

        PROOM_SELECT_USER, // 选中用户

        PROOM_CLEAR_SELECT, // 清空选中用户状态

        SET_PROOM_ID, // P房roomId

        // MULTIPK_SELECT_USER 选中用户
        MULTIPK_SELECT_USER, // 选中用户

        MULTIPK_CLEAR_SELECT_USER, // 清空选中用户状态

        MULTIPK_UPDATE_SELECT_USER,

        SET_MULTIPK,

        SWITCH_AUTHOR_TYPE,

        PK_UPDATE_SELECT_USER,
        PK_SELECT_USER, // 选中用户
        PK_CLEAR_SELECT_USER, // 清空选中用户状态
        SET_IS_PKING, // 设置PKing状态
        SET_PK_DATA,
        RESET_PK_SELECT_USER // reset 选中用户状态
    }

    /**
     * Both fields are public and not final, so a receiver can read or overwrite them directly
     * while the event is being dispatched.
     */
    public TYPE type;
    /**
     * Untyped payload whose meaning depends on type; it stays null for events built with create,
     * so receivers must null-check before casting.
     */
    public Object extra;
    
    
    /**
     * Factory for events without a payload; the resulting extra is null.
     */
    public static GiftEvent create(TYPE type, String title) {
        return new GiftEvent(type, title);
    }

    /**
     * Factory for events that carry a payload; extra may be any object, including null.
     */
    public static GiftEvent createWithExtra(TYPE type, String title, Object extra) {
        return new GiftEvent(type, title, extra);
    }

    private GiftEvent(TYPE type, String title) {
        this.type = type;
    }

    /**
     * Chains to the two-argument constructor so that type is assigned in one place, then attaches
     * the payload.
     */
    private GiftEvent(TYPE type, String title, Object extra) {
        this(type, title);
        this.extra = extra;
    }
}
