/*
 * Receives cancel and confirm events, plus a selection carrying a non-null expedition id, name and
 * activity id.
 */
package com.bralefen.guard.dialog;

import org.jetbrains.annotations.NotNull;

public interface ExpeditionListListener {
    void onCancel();

    void onConfirm();

    void onExpeditionSelected(@NotNull String expeditionId, @NotNull String expeditionName, @NotNull String activityId);
}
