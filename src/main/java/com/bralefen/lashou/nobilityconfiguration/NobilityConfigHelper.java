/*
 * Checks a noble's list of hidden profile names for one of the two known items; a null list counts
 * as hiding nothing, and contains matches the exact string, case included.
 */
package com.bralefen.lashou.nobilityconfiguration;

import java.util.List;

/**
 * Reads a noble's hidden items.
 */
public class NobilityConfigHelper {
    public static final String HIDDEN_TOP = "top";
    public static final String HIDDEN_VEHICLE = "vehicle";

    public static boolean hasHiddenTop(List<String> hiddenProfiles) {
        return hiddenProfiles != null && hiddenProfiles.contains(HIDDEN_TOP);
    }

    public static boolean hasHiddenVehicle(List<String> hiddenProfiles) {
        return hiddenProfiles != null && hiddenProfiles.contains(HIDDEN_VEHICLE);
    }
}
