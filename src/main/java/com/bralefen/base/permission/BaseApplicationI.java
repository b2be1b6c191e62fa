package com.bralefen.base.permission;

/**
 * The application as the permission flow sees it: it finishes its start once the user allowed it.
 */
public interface BaseApplicationI {
    void initBaseApplication();
}
