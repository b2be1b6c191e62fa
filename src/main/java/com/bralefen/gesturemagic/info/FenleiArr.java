package com.bralefen.gesturemagic.info;

import java.util.List;

/**
 * A category of gesture magic effects, as the effect lists name it.
 */
public class FenleiArr {
    public String fenlei_id;
    public String fenlei_name;
    public String fenlei_img_normal;
    public String fenlei_img_select;
    /** Its effects. */
    public List<Effect> fenlei_arr;

    /** A gesture effect: its id and the address of its package. */
    public static class Effect {
        public String texiao_id;
        public String texiao_url;
    }
}
