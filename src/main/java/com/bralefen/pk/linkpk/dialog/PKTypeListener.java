package com.bralefen.pk.linkpk.dialog;

/**
 * Told which kind of PK the anchor picked: a random match, or the gift PK's explanation.
 */
public interface PKTypeListener {
    void startRandomPk(boolean needPrompt);

    void onGiftPkDialogRequested();
}
