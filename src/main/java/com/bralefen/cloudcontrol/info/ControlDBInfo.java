package com.bralefen.cloudcontrol.info;

/**
 * A cloud control row: its key and value.
 */
public class ControlDBInfo {
    public String key;
    public String value;
}
