package com.bralefen.lashou.model.list;

/**
 * One equipment of the list: its id and property.
 */
public class EquipmentPackBean {
    public String id;
    public EquipmentProperty property;
}
