/*
 * Switches a chat input between its soft keyboard and a set of panels, so that at most one panel
 * is visible. bind stores the input, listener and modules, hides every panel and wires each
 * trigger view to onTrigger. onTrigger opens the tapped panel through openPanel or, when that
 * panel is already open, returns to the keyboard through showKeyBroad. open holds the visible
 * panel; closePanel, called first by every switch, hides it and restores its trigger's background.
 */
package com.bralefen.keybroad.keybroadlayout;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bralefen.keybroad.KeyBroadModuleSuitBean;
import com.bralefen.keybroad.keybroaddriver.KeyBroadListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The input with its soft keyboard and panels: at most one of them is open. Tapping a panel's
 * trigger opens that panel (closing the keyboard), tapping it again goes back to the keyboard; the
 * listener hears each change with the height now taken.
 */
public class KeyBroadMatchingSupporterLayout extends LinearLayout {
    private final List<KeyBroadModuleSuitBean> modules = new ArrayList<>();
    private KeyBroadListener listener;
    private EditText editText;
    /**
     * The panel now shown, or null while the keyboard or nothing is up.
     */
    private KeyBroadModuleSuitBean open;

    public KeyBroadMatchingSupporterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(EditText editText, KeyBroadListener listener, List<KeyBroadModuleSuitBean> modules) {
        this.editText = editText;
        this.listener = listener;
        this.modules.clear();
        this.modules.addAll(modules);
        for (final KeyBroadModuleSuitBean module : modules) {
            module.childrenLayout.setVisibility(GONE);
            // A module without a trigger view is hidden but can't be opened by a tap.
            if (module.onclickView != null) {
                module.onclickView.setOnClickListener(v -> onTrigger(module, v));
            }
        }
    }

    private int heightOf(KeyBroadModuleSuitBean module) {
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // No size data gives 0; otherwise the height for the current orientation, so data (600,
        // 800) gives 800 in portrait.
        return module.bindDataBean == null ? 0 : landscape ? module.bindDataBean.landscapeHeight : module.bindDataBean.portraitHeight;
    }

    private void onTrigger(KeyBroadModuleSuitBean module, View v) {
        // Tapping a closed panel opens it, even while another is open; tapping the open one goes
        // back to the keyboard with height 0. The listener can veto either one before anything
        // changes.
        boolean opening = open != module;
        int height = opening ? heightOf(module) : 0;
        if (listener != null && !listener.keyBroadPreOnClick(v, height, 0, opening)) {
            return;
        }
        if (opening) {
            openPanel(module);
        } else {
            showKeyBroad(editText);
        }
        if (listener != null) {
            listener.keyBroadOnClick(v, 0, height, false);
        }
    }

    private void openPanel(KeyBroadModuleSuitBean module) {
        closePanel();
        // The keyboard is hidden because only one of the keyboard and the panels is up at a time.
        hideSoftInput();
        open = module;
        module.childrenLayout.setVisibility(VISIBLE);
        if (module.change && module.onclickView != null) {
            module.onclickView.setBackgroundResource(module.changeBackground);
        }
        if (listener != null) {
            listener.OnSoftKeyboardStateChangedForViewMeasure(true, heightOf(module));
        }
    }

    private void closePanel() {
        if (open != null) {
            open.childrenLayout.setVisibility(GONE);
            if (open.change && open.onclickView != null) {
                open.onclickView.setBackgroundResource(open.originBackground);
            }
            open = null;
        }
    }

    private void hideSoftInput() {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /** Closes any panel and brings up the soft keyboard for the input. */
    public void showKeyBroad(EditText editText) {
        closePanel();
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        if (listener != null) {
            // The layout's own height is reported, not the keyboard's.
            listener.OnSoftKeyboardStateChangedForOther(true, getHeight());
        }
    }

    /** Closes the panel and the soft keyboard; the listener hears it unless quiet. */
    public void hideKeyBroad(EditText editText, boolean quiet) {
        closePanel();
        // The given input replaces the bound one before hiding, so the keyboard is hidden from
        // that input's window.
        this.editText = editText;
        hideSoftInput();
        if (listener != null && !quiet) {
            listener.OnSoftKeyboardStateChangedForOther(false, 0);
        }
    }
}
