package com.bralefen.bean;

import java.io.Serializable;

/** A medal a user wears: its kind and image. */
public class MedalBean implements Serializable {
    public String kind;
    public String medal;
}
