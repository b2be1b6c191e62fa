/*
 * Hosts a two-button dialog whose title and body come from the "msg" and "msgTitle" intent extras.
 * Confirm logs "notice_goset", opens StartLiveNotificationActivity and dismisses. Cancel logs
 * "notice_later". Any dismissal finishes this activity, so it exists only while the dialog is up.
 * A new intent replaces the dialog without finishing, because the old dialog's dismiss listener is
 * removed first.
 */
package com.bralefen.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.bralefen.base.BaseActivity;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.lite.R;
import com.bralefen.me.StartLiveNotificationActivity;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.StringUtils;

public class FocusPopupActivity extends BaseActivity{
    private String message;
    private String title;
    /**
     * Holds the dialog currently shown. onNewIntent and onDestroy both read this field.
     */
    CustomDialogNew dialog;

    private void showDialogFrom(Intent params){
        // A null intent shows no dialog.
        if (params !=null) {
            try{
                message = params.getStringExtra("msg");
                title = params.getStringExtra("msgTitle");
                dialog = new CustomDialogNew(this);
                dialog.setTitleText(title);
                dialog.setContentText(message);
                dialog.setCancelVisible(true);
                dialog.setConfirmText(StringUtils.getString(R.string.cg9));
                dialog.setCancelText(StringUtils.getString(R.string.cgs));

                dialog.setDismissListener(new CustomDialogNew.DismissListener() {
                    @Override
                    public void onCLickOk() {
                        //该功能可以用来统计，前往设置页的次数
                        EventAgentWrapper.onEvent(FocusPopupActivity.this, "notice_goset");
                        startActivity(new Intent(FocusPopupActivity.this, StartLiveNotificationActivity.class));
                        dialog.dismiss();
                    }

                    @Override
                    public void onClickCancel() {
                        //该功能可以用来统计，稍后设置页的次数
                        EventAgentWrapper.onEvent(FocusPopupActivity.this, "notice_later");
                    }

                    @Override
                    public void Trigger(Object object) {
                    }
                });
                dialog.show();
                // The listener is attached after show(). Any later dismissal, by a button or
                // otherwise, calls finish().
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        FocusPopupActivity.this.finish();
                    }
                });
            }catch (Exception listenerException){
            }

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDialogFrom(this.getIntent());

    }

    @Override
    protected void onDestroy() {
        dialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (dialog != null) {
            // Detaching the listener first stops this dismiss from calling finish(), so the
            // activity survives to show the new dialog.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        showDialogFrom(intent);
    }
}
