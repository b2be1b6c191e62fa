package com.bralefen.detail.gift.model.repeat;

/**
 * The clips of a custom combo effect: n (the combo banner's clip), pk (the same for PK side 2), p (the party room's
 * small gift clip), and the full-screen clips f_l (landscape) and f_p (portrait).
 */
public class RepeatComboBean {
    private Webm n;
    private Webm pk;
    private Webm p;
    private Webm f_l;
    private Webm f_p;

    public Webm getN() {
        return n;
    }

    public Webm getPk() {
        return pk;
    }

    public Webm getP() {
        return p;
    }

    public Webm getF_l() {
        return f_l;
    }

    public Webm getF_p() {
        return f_p;
    }

    /** The clips' paths are written relative to the effect's folder. */
    public void resolve(String dir) {
        for (Webm webm : new Webm[]{n, pk, p, f_l, f_p}) {
            if (webm != null) {
                webm.resolve(dir);
            }
        }
    }
}
