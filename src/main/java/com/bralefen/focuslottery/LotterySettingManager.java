/*
 * Runs the anchor's lottery setup: show asks the server whether a lottery can be opened for the
 * room, and only on success opens a dialog of three fields whose start button posts them; any
 * refused request shows the server's message as a toast. Separately, it keeps the started flag and
 * the instruction text that the lottery start and end callbacks set, and clear and release reset
 * them.
 */
package com.bralefen.focuslottery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.ToastUtils;
import com.lidroid.xutils.BaseBean;

/**
 * The anchor's lottery settings.
 */
public class LotterySettingManager {
    private final Activity activity
    ;public LotterySettingManager(Activity activity) { this.activity = activity; }

    private String roomId;
    private String instruction;
    private boolean started;
    private boolean enabled = true;

    private AlertDialog dialog;

    /**
     * Opens the lottery settings of the room once the server says a lottery can be opened (else its
     * word shows as a toast): the prize, the number of winners and the minutes to the draw.
     */
    public void show(String roomId) {
        this.roomId = roomId;
        // Success opens the settings dialog; failure only shows a toast through Reply, so no
        // dialog opens.
        ModelRequest<BaseBean> request = new ModelRequest<>(HttpConstant.Lottery.canOpenLotteryUrl, new Reply() {
            @Override
            public void onResponse(BaseBean bean) {
                showSettings();
            }
        });
        request.addGetParameter("liveid", roomId);
        HttpClient.addRequest(request);
    }

    private void showSettings() {
        LinearLayout fields = new LinearLayout(activity);
        fields.setOrientation(LinearLayout.VERTICAL);
        final EditText name = field(fields, "奖品");
        final EditText num = field(fields, "中奖人数");
        final EditText countdown = field(fields, "开奖倒计时（分钟）");
        num.setInputType(InputType.TYPE_CLASS_NUMBER);
        countdown.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The positive button gets a null listener here and its real one after show(), because the
        // button exists only once the dialog is shown; setting the listener on the button itself
        // also stops a click from closing the dialog by default.
        dialog = new AlertDialog.Builder(activity).setTitle("抽奖设置").setView(fields)
                .setPositiveButton("开始抽奖", null).show();
        // a refusal keeps the settings open
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            // All three fields must be non-empty; the two number fields accept only digits, but
            // every value is sent as the typed string.
            if (TextUtils.isEmpty(name.getText()) || TextUtils.isEmpty(num.getText()) || TextUtils.isEmpty(countdown.getText())) {
                ToastUtils.showShort(activity, "请填写抽奖设置");
                return;
            }
            ModelRequest<BaseBean> submit = new ModelRequest<>(1, HttpConstant.Lottery.submitLotteryInfoUrl, new Reply() {
                @Override
                public void onResponse(BaseBean bean) {
                    dialog.dismiss();
                }
            });
            submit.addPostParameter("liveid", roomId);
            submit.addPostParameter("name", name.getText().toString());
            submit.addPostParameter("num", num.getText().toString());
            submit.addPostParameter("countdown", countdown.getText().toString());
            HttpClient.addRequest(submit);
        });
    }

    /**
     * Each field is appended below the previous one, so the order of the calls sets the order on
     * screen.
     */
    private EditText field(LinearLayout fields, String hint) {
        EditText field = new EditText(activity);
        field.setHint(hint);
        fields.addView(field);
        return field;
    }

    /** A lottery request: its refusal shows as a toast. */
    private abstract class Reply implements ModelRequestListener<BaseBean> {
        /**
         * Subclasses only supply onResponse; the async callback is left empty.
         */
        @Override
        public void onAsyncResponse(BaseBean bean) {
        }

        @Override
        public void onFailure(HttpError error, int errno, String msg, BaseBean bean) {
            ToastUtils.showShort(activity, msg);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isStarted() {
        return started;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public void onLotteryStart() {
        started = true;
    }

    public void onLotteryEnd() {
        started = false;
    }

    /**
     * Stores the end instruction, then clears started just as the plain overload does.
     */
    public void onLotteryEnd(String instruction) {
        this.instruction = instruction;
        onLotteryEnd();
    }

    public void clear() {
        instruction = null;
        started = false;
    }

    /**
     * Beyond what clear does, also forgets the room id that the submit request sends.
     */
    public void release() {
        clear();
        roomId = null;
    }
}
