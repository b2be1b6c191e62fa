package com.prinono.zego;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bralefen.lite.R;
import com.prinono.zego.dialog.LianmaiCtrlSidebar;
import com.prinono.zego.linkapp.callback.LianmaiCtrlCallback;

/**
 * Shows the link control panel to a linked guest: a bottom dialog in portrait, the sidebar in
 * landscape. Camera, beauty and effects are offered only when the guest shows video (not in
 * audio mode), effects not during a PK; the virtual image choices only in a virtual mode.
 */
public class LianmaiCtrlDialogManager {
    private Dialog dialog;
    private LianmaiCtrlSidebar sidebar;
    private Button modeButton;
    private boolean muted;

    /**
     * mode is the virtual live mode ("video", "audio", "ar"); controlShown tells whether the
     * guest's controls are on screen, which the close button needs.
     */
    public void show(Activity activity, final LianmaiCtrlCallback callback, boolean portrait, boolean controlShown, boolean inPk, String mode) {
        dismiss();
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundResource(R.color.ny);
        boolean audio = TextUtils.equals(mode, "audio");
        if (!audio) {
            addButton(panel, R.string.link_ctrl_switch_camera, v -> callback.onSwitchCamera());
            addButton(panel, R.string.link_ctrl_beauty, v -> callback.onShowBeauty());
            if (!inPk) {
                addButton(panel, R.string.link_ctrl_faceu, v -> callback.onShowFaceu());
            }
        }
        if (TextUtils.equals(mode, "ar")) {
            addButton(panel, R.string.link_ctrl_virtual_role, v -> callback.onSelectVirtualRole());
            addButton(panel, R.string.link_ctrl_virtual_background, v -> callback.onSelectVirtualBackground());
        }
        modeButton = addButton(panel, R.string.link_ctrl_mode, v -> callback.onChangeLinkMode(muted));
        if (controlShown) {
            addButton(panel, R.string.link_ctrl_close, v -> callback.onCloseLink());
        }
        if (portrait) {
            dialog = new Dialog(activity);
            dialog.setContentView(panel);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setGravity(Gravity.BOTTOM);
            }
            dialog.show();
        } else {
            sidebar = new LianmaiCtrlSidebar(activity);
            sidebar.setContentView(panel);
            sidebar.show();
        }
    }

    private static Button addButton(LinearLayout panel, int text, View.OnClickListener listener) {
        Button button = new Button(panel.getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        panel.addView(button);
        return button;
    }

    /** The mute state the mode panel opens with. */
    public void updateMute(boolean muted) {
        this.muted = muted;
        if (modeButton != null) {
            modeButton.setSelected(muted);
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        PopupWindow window = sidebar;
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        sidebar = null;
    }
}
