package com.bralefen.lashou.model.list;

/**
 * The noble equipment list of the server, with its version.
 */
public class LaShouListBean {
    public String version;
    public EquipmentPackList equipment_pack_list;
}
