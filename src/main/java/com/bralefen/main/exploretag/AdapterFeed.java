/*
 * Lets callers toggle an implementer's edit mode and read its tag set.
 */
package com.bralefen.main.exploretag;

import java.util.Set;

public interface AdapterFeed {
    void setEditMode(boolean editMode);

    Set<String> getTags();
}
