package com.bralefen.virtualimage.info;

/**
 * A kind of wear in the virtual-image mall (hair, top, shoes...): its id and name.
 */
public class VirtualMallItemInfo {
    public String item_id;
    public String name;
}
