/*
 * Shows a modal dialog with two buttons. Confirm calls onConfirm, opens the permission settings
 * through PermissionManager, and then dismisses. Cancel calls onCancel and then dismisses. The
 * back key does nothing and outside touches do not cancel, so only the buttons or a direct
 * dismiss() call close it.
 */
package com.bralefen.base.permission.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bralefen.base.permission.PermissionManager;
import com.bralefen.baseui.R;

public class RejectAgainPermissionDialog extends Dialog implements View.OnClickListener {
    public interface DismissListener {
        void onConfirm();
        void onCancel();
        void onDismiss(Object result);
    }

    private TextView cancelButton;
    public TextView confirmButton;

    private DismissListener dismissListener = null;

    public RejectAgainPermissionDialog(Context context) {
        super(context, R.style.a);
        // Together with the empty onBackPressed, this leaves the dialog's own buttons as the only
        // way for the user to close it.
        setCanceledOnTouchOutside(false);
        init();
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    public void initViews() {
        confirmButton = findViewById(R.id.z3);
        confirmButton.setOnClickListener(this);

        TextView autoRefreshTxt = findViewById(R.id.C3);

        TextView permissionsDialogTitle = findViewById(R.id.n3);

        cancelButton = findViewById(R.id.l3);
        cancelButton.setOnClickListener(this);
    }

    public void init() {
        // The content view must be set before initViews, because findViewById returns null until
        // the layout is inflated, and setOnClickListener would then throw.
        this.setContentView(R.layout.g0);
        initViews();
    }

    @Override
    public void dismiss() {
        // Every dismiss() call reports onDismiss(null), including the ones made after a button
        // click. A confirm click therefore gives the listener onConfirm followed by onDismiss.
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.z3) {
            if (dismissListener != null) {
                dismissListener.onConfirm();
            }
            // Settings open after the listener's onConfirm and before the dismiss callback.
            PermissionManager.openPermissionSettings(getContext());
            dismiss();
        } else if (viewId == R.id.l3) {
            if (dismissListener != null) {
                dismissListener.onCancel();
            }
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }
}
