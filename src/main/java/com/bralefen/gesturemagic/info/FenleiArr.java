package com.bralefen.gesturemagic.info;

/**
 * A category of gesture magic effects, as the effect lists name it.
 */
public class FenleiArr {
    public String fenlei_id;
    public String fenlei_name;
    public String fenlei_img_normal;
    public String fenlei_img_select;
}
