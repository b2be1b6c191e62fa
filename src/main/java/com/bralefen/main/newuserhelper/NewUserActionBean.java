package com.bralefen.main.newuserhelper;

/**
 * The action shown to a new user.
 */
public class NewUserActionBean {

}
