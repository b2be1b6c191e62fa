package com.prinono.zego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.bralefen.dialog.CustomDialogNew;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Checks how NobleInvisibleHelper's invisible-mode prompt answers through its callback. A visible
 * viewer is passed straight to onContinue without a dialog. An invisible viewer sees a
 * CustomDialogNew whose confirm button calls onConfirm and turns invisible mode off. Each callback
 * appends its name to a shared buffer, so a test can assert the exact sequence of answers;
 * tearDown resets the static invisible flag and clears the helper's instance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NobleInvisibleHelperTest {
    private final StringBuilder answers = new StringBuilder();
    private final NobleInvisibleHelper.InvisibleDialogCallBack callBack = new NobleInvisibleHelper.InvisibleDialogCallBack() {
        @Override
        public void onConfirm() {
            answers.append("confirm ");
        }

        @Override
        public void onContinue() {
            answers.append("continue ");
        }

        @Override
        public void onCancel() {
            answers.append("cancel ");
        }
    };

    @After
    public void tearDown() {
        NobleInvisibleHelper.setInvisible(false);
        NobleInvisibleHelper.getInstance().clear();
    }

    @Test
    public void aVisibleViewerGoesOnWithoutBeingAsked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NobleInvisibleHelper.getInstance().showInvisibleDialog(activity, callBack);
        // Exactly one answer is recorded, without any dialog input.
        assertEquals("continue ", answers.toString());
    }

    @Test
    public void anInvisibleViewerWhoLeavesInvisibleModeIsVisibleAfterwards() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NobleInvisibleHelper.setInvisible(true);
        NobleInvisibleHelper.getInstance().showInvisibleDialog(activity, callBack);
        // The helper's prompt is the latest dialog shown, and the cast requires it to be a
        // CustomDialogNew.
        CustomDialogNew dialog = (CustomDialogNew) ShadowDialog.getLatestDialog();
        dialog.confirmButton.performClick();
        assertEquals("confirm ", answers.toString());
        // Confirming both reports the answer and switches the shared invisible flag off.
        assertFalse(NobleInvisibleHelper.isInvisible());
    }
}
