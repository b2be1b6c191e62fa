package com.bralefen.detail.Comment;

import com.bralefen.bean.AuchorBean;

import java.util.Comparator;

/**
 * Orders the audience list: the higher contribution first, then the higher level.
 */
public class ListComparator implements Comparator<AuchorBean> {

    @Override
    public int compare(AuchorBean a, AuchorBean b) {
        int byScore = Long.compare(b.contribute_score, a.contribute_score);
        return byScore != 0 ? byScore : Integer.compare(b.level, a.level);
    }
}
