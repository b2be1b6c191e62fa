package com.bralefen.main.newuserhelper;

/**
 * Takes the new user's action.
 */
public interface NewUserActionListener {
    void onResult(NewUserActionBean data, int responseCode);

}
