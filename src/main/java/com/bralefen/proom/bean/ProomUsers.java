package com.bralefen.proom.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The "p_user" sync value of a party room: the users on its mics.
 */
public class ProomUsers {
    private List<ProomUser> users = new ArrayList<>();

    public List<ProomUser> getUsers() {
        return users;
    }
}
