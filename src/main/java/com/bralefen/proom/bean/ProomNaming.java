package com.bralefen.proom.bean;

import com.bralefen.bean.AuchorBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The "p_naming" sync value of a party room: the users it names (its title holders).
 */
public class ProomNaming {
    private List<AuchorBean> users = new ArrayList<>();

    public List<AuchorBean> getUsers() {
        return users;
    }
}
