package com.bralefen.views.emojiedit.livetitlecardview;

import java.util.ArrayList;

/**
 * A list of title cards: the whole list from the server, or one page of it.
 */
public class TitleCardBean {
    public ArrayList<TitleCardInfo> list = new ArrayList<>();
}
