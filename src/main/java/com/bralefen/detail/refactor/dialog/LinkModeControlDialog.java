package com.bralefen.detail.refactor.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Button;

import com.bralefen.base.dialog.LinkTextDialog;
import com.bralefen.lite.R;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.Request.ModelRequest;

/**
 * Lets a linked guest switch the link between video, audio and virtual image (ar), and mute the
 * microphone. A mode change is told to the server (as the link's audio/video flags) and to the
 * listener; the mode in use is not offered.
 */
public class LinkModeControlDialog extends LinkTextDialog {

    public interface ChangeModeListener {
        void onMuteChanged(boolean mute);

        void onModeChanged(String mode);
    }

    private static final String[] MODES = {"video", "audio", "ar"};
    private static final int[] MODE_NAMES = {R.string.link_mode_video, R.string.link_mode_audio, R.string.link_mode_ar};

    private ChangeModeListener changeModeListener;
    private final Button[] modeButtons = new Button[MODES.length];
    private final Button muteButton;
    private String authorId;
    private String linkId;
    private String mode;
    private boolean mute;
    private boolean effectEnabled = true;

    public LinkModeControlDialog(Activity activity) {
        super(activity);
        for (int i = 0; i < MODES.length; i++) {
            final String m = MODES[i];
            modeButtons[i] = addButton(activity.getString(MODE_NAMES[i]), v -> changeMode(m));
        }
        muteButton = addButton(activity.getString(R.string.link_mode_mute), v -> {
            setMute(!mute);
            if (changeModeListener != null) {
                changeModeListener.onMuteChanged(mute);
            }
        });
    }

    public void setChangeModeListener(ChangeModeListener changeModeListener) {
        this.changeModeListener = changeModeListener;
    }

    /** The anchor and link the guest is on, and the mode in use. */
    public void setLinkInfo(String authorId, String linkId, String mode) {
        this.authorId = authorId;
        this.linkId = linkId;
        this.mode = mode;
        for (int i = 0; i < MODES.length; i++) {
            modeButtons[i].setEnabled(!TextUtils.equals(MODES[i], mode) && (i != 2 || effectEnabled));
        }
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        muteButton.setText(mute ? R.string.link_mode_unmute : R.string.link_mode_mute);
    }

    /** Effects (the virtual image) are off during a PK. */
    public void setEffectEnabled(boolean enabled) {
        effectEnabled = enabled;
        modeButtons[2].setEnabled(enabled && !TextUtils.equals(mode, "ar"));
    }

    private void changeMode(String newMode) {
        dismiss();
        ModelRequest<Object> request = new ModelRequest<>(1, HttpConstant.MultiPk.changeAvFlagsUrl, null);
        request.addPostParameter("uid", authorId);
        request.addPostParameter("linkid", linkId);
        request.addPostParameter("mode", newMode);
        HttpClient.addRequest(request);
        setLinkInfo(authorId, linkId, newMode);
        if (changeModeListener != null) {
            changeModeListener.onModeChanged(newMode);
        }
    }
}
