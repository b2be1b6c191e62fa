package com.bralefen.views.emojiedit.livetitlecardview;

/**
 * The worn cards that show with the user's comments: the party room card (subType 14) and the
 * watch card (subType 4); null when none of that kind is worn.
 */
public class TitleCardCheckBean {
    public TitleCardInfo proomTitleCardInfo;
    public TitleCardInfo watchTitleCardInfo;
}
