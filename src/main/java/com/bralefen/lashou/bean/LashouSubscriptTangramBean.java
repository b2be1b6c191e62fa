package com.bralefen.lashou.bean;

import com.prinono.zego.bean.Icon_list;

/**
 * An activity icon drawn from a template (type 1004): the template, its data and the icon it
 * came from.
 */
public class LashouSubscriptTangramBean extends LashouSubscriptDefaultBean {
    public String templateUrl;
    public String iconData;
    public Icon_list mScriptBean;
}
