/*
 * Holds the receiver chosen for a multi-PK gift: a primary author or an alternate one, the author
 * id, the PK members, and the display text, position and tag. The whole-mic flag makes the send
 * reach every member. setAuthor copies the author's feature level at set time.
 */
package com.bralefen.giftnew.manager.authorlist.multipk;

import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;

import java.util.List;

public class MultipkGiftAuthorSelectData {
    private List<MultipkGiftAuthorViewManager.PKMember> members;
    private AuchorBean author;
    private String authorId;
    private String text;
    private int position;
    private AuchorBean alternateAuthor;
    private String tag;
    private boolean useAlternate;

    private int featureLevel;
    private boolean quanMai;

    /** Whole-mic: the gift goes to every member of the PK. */
    public boolean isQuanMai() {
        return quanMai;
    }

    public void setQuanMai(boolean quanMai) {
        this.quanMai = quanMai;
    }

    /** How many receivers a whole-mic send reaches; 1 otherwise. */
    public int getQuanMaiSize() {
        // For example, whole-mic with 4 members gives 4; whole-mic with a null member list gives
        // 1.
        return quanMai && members != null ? members.size() : 1;
    }

    /**
     * Only the id and the member list are checked; a selection with no author bean still counts as
     * valid.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(authorId)) {
            return false;
        }
        if (members == null) {
            return false;
        }
        return true;
    }

    public List<MultipkGiftAuthorViewManager.PKMember> getMembers() {
        return members;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getText() {
        return text;
    }

    public int getPosition() {
        return position;
    }

    public String getTag() {
        return tag;
    }

    /**
     * With useAlternate set, this returns the alternate even if it is null and never falls back to
     * the primary author.
     */
    public AuchorBean getEffectiveAuthor() {
        if (useAlternate) {
            return alternateAuthor;
        }
        return author;
    }

    public int getFeatureLevel() {
        return featureLevel;
    }

    public AuchorBean getAuthor() {
        return author;
    }

    /**
     * Reads only the primary author, never the alternate, and returns an empty string instead of
     * null when none is set.
     */
    public String getAuthorUid() {
        if (author != null) {
            return author.getUid();
        }
        return "";
    }

    /**
     * The primary author is counted whether or not useAlternate is set, so this can be true while
     * getEffectiveAuthor returns null.
     */
    public boolean hasAuthor() {
        if (useAlternate && alternateAuthor != null) {
            return true;
        }
        if (author != null) {
            return true;
        }
        return false;
    }

    public boolean isUseAlternate() {
        return this.useAlternate;
    }

    public void setMembers(List<MultipkGiftAuthorViewManager.PKMember> members) {
        this.members = members;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setAlternateAuthor(AuchorBean alternateAuthor) {
        this.alternateAuthor = alternateAuthor;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUseAlternate(boolean useAlternate) {
        this.useAlternate = useAlternate;
    }

    /**
     * Setting null leaves the earlier featureLevel in place, and a later change to the bean's
     * level is not picked up.
     */
    public void setAuthor(AuchorBean author) {
        this.author = author;
        if (author != null) {
            featureLevel = author.feature_level;
        }
    }
}
