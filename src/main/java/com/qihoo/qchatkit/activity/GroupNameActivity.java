/*
 * Lets the user edit a group's name and save it through QChatKitAgent. onCreate reads the current
 * name and group id from the intent, binds the views, fills the title bar and edit box, and then
 * attaches listeners. That order matters because initTitle and setListener use views that initView
 * looks up. A text watcher keeps groupName in step with the edit box and enables the finish action
 * only while the text is non-empty. Tapping the action checks the length and the network, shows a
 * saving dialog, and on success returns the name from the result to the caller.
 */
package com.qihoo.qchatkit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.ToastUtils;
import com.qihoo.qchat.model.QChatCallback;
import com.qihoo.qchat.model.QHGroup;
import com.qihoo.qchatkit.R;
import com.qihoo.qchatkit.agent.QChatKitAgent;
import com.qihoo.qchatkit.dialog.ToastDialog;
import com.qihoo.qchatkit.utils.GlobalUtils;
import com.qihoo.qchatkit.utils.Tools;
import com.qihoo.qchatkit.view.SimpleTextWatcher;

/**
 * 群昵称的界面
 */
public class GroupNameActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout titleBackLin;
    private TextView titleMiddleContent;
    private ImageView titleRightImage;
    private TextView titleRightText;

    private EditText editText;
    private String groupName;
    private long groupId;
    private ImageView ivGroupNameClear;

    /**
     * This field is static, so one dialog reference is shared by every instance. showToastDialog
     * replaces it and dismissDialog closes it.
     */
    private static ToastDialog toastDialog;

    /**
     * Does nothing when no dialog has been created yet or it is already hidden, so every exit path
     * can call it.
     */
    private static void dismissDialog() {
        if (toastDialog != null) {
            if (toastDialog.isShowing()) {
                toastDialog.dismiss();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        setContentView(R.layout.lay_group_name);
        preTransferData();
        initView();
        initTitle();
        setListener();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismissDialog();
        GlobalUtils.hidenSoftKeyboard(GroupNameActivity.this, editText);
        GlobalUtils.finishActivity(GroupNameActivity.this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_lin) {
            GlobalUtils.hidenSoftKeyboard(GroupNameActivity.this, editText);
            dismissDialog();
            Tools.finish(GroupNameActivity.this);
        } else if (id == R.id.iv_group_name_clear) {
            editText.setText("");
        } else if (id == R.id.txt_right) {
            // Names longer than 10 characters are rejected. For example, an 11-character name
            // shows the limit toast, while a 10-character name goes on to the network check.
            // String.length counts UTF-16 units, so each Chinese character counts as one.
            if (!TextUtils.isEmpty(groupName)) {
                if (groupName != null && groupName.length() > 10) {
                    GlobalUtils.showToast(GroupNameActivity.this, getResources().getString(R.string.group_name_length_limit_tip));
                    dismissDialog();
                } else {
                    // Without a connection the request is never sent, and the screen stays open
                    // with the typed name.
                    if (!GlobalUtils.getInternetState(GroupNameActivity.this)) {/**判断当前网络是否可用 */
                        Toast.makeText(GroupNameActivity.this, getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // The loading dialog is shown before the async call so that the callbacks
                        // below have a dialog to dismiss.
                        showToastDialog(53, "");
                        QChatKitAgent.asyncModifyGroupName(groupId, groupName, false, new QChatCallback() {
                            @Override
                            public void onError(final int i, final String s) {
                                if (onDestroy) {
                                    return;
                                }
                                // checkErrorInit runs in the callback itself. The UI work is
                                // posted through GlobalUtils.getHandler(), and the onDestroy flag
                                // is checked again when it runs because the activity may close
                                // between posting and running.
                                final boolean errorInit;
                                errorInit = GlobalUtils.checkErrorInit(GroupNameActivity.this, i);
                                GlobalUtils.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (onDestroy) {
                                            return;
                                        }
                                        if (isFinishing()) {
                                            return;
                                        }
                                        dismissDialog();
                                        // When checkErrorInit returns true for this error code,
                                        // the screen closes instead of showing the error text.
                                        if (errorInit) {
                                            GlobalUtils.finishActivity(GroupNameActivity.this);
                                        } else {
                                            showPublishPlacardErrorDialog(s);
                                        }
                                    }
                                });

                            }

                            @Override
                            public void onSuccess(final Object data) {
                                if (onDestroy) {
                                    return;
                                }
                                GlobalUtils.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (onDestroy) {
                                            return;
                                        }
                                        dismissDialog();
                                        // A null result counts as a failure. The empty message
                                        // makes showPublishPlacardErrorDialog fall back to the
                                        // save-failure text.
                                        if (data == null) {
                                            showPublishPlacardErrorDialog("");
                                        } else {
                                            // The name sent back is the one in the returned
                                            // QHGroup, not the typed text, so the caller gets
                                            // whatever the returned group holds.
                                            QHGroup groupInfo = (QHGroup) data;
                                            groupName = groupInfo.getGroupName();
                                            Intent intent = new Intent();
                                            intent.putExtra("key_intent_return_group_name_content", groupName);
                                            setResult(RESULT_OK, intent);
                                            dismissDialog();
                                            GlobalUtils.finishActivity(GroupNameActivity.this);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Uses the localized save-failure string when msg is null or empty; otherwise it shows msg as
     * given.
     */
    private void showPublishPlacardErrorDialog(String msg) {
        if (TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(GroupNameActivity.this, getResources().getString(R.string.save_failure));
        } else {
            ToastUtils.showToast(GroupNameActivity.this, msg);
        }
    }

    /**
     * The finish action starts grey and unclickable. setListener runs after this method, so
     * prefilling the name below does not fire the watcher, and the action stays disabled until the
     * user edits the text, even when a name was passed in.
     */
    private void initTitle() {
        titleMiddleContent.setText(AppEnvLite.getContext().getResources().getText(R.string.chat_group_name));

        titleRightImage.setVisibility(View.GONE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(getResources().getText(R.string.finish));
        titleRightText.setTextColor(getResources().getColor(R.color.color_gray_999999));
        titleRightText.setClickable(false);

        editText.setText(groupName);
        editText.setSelection(editText.getText().length());
        //延时打开键盘
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                GlobalUtils.showSoftKeyboard(GroupNameActivity.this, editText);
            }
        }, 1000);


    }

    private void preTransferData() {
        // groupName is null when the extra is absent, and setText then shows an empty box.
        groupName = getIntent().getStringExtra("key_intent_group_name_content");
        groupId = getIntent().getLongExtra("chat_id", 0);
    }

    private void initView() {
        titleBackLin = (LinearLayout) findViewById(R.id.back_lin);
        titleMiddleContent = (TextView) findViewById(R.id.txt_title);
        titleRightImage = (ImageView) findViewById(R.id.img_right);
        titleRightText = (TextView) findViewById(R.id.txt_right);

        editText = (EditText) findViewById(R.id.et_group_name);
        ivGroupNameClear = (ImageView) findViewById(R.id.iv_group_name_clear);
    }

    private void setListener() {
        titleBackLin.setOnClickListener(this);
        ivGroupNameClear.setOnClickListener(this);
        // Each change updates groupName and switches the clear icon and the finish action
        // together. Non-empty text shows the icon, turns the action red and routes its taps to
        // onClick. Empty text hides the icon, greys the action and removes its listener.
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                groupName = s.toString();
                if (!TextUtils.isEmpty(groupName)) {
                    ivGroupNameClear.setVisibility(View.VISIBLE);
                    titleRightText.setClickable(true);
                    titleRightText.setOnClickListener(GroupNameActivity.this);
                    titleRightText.setTextColor(getResources().getColor(R.color.color_red_FF2389));
                } else {
                    ivGroupNameClear.setVisibility(View.GONE);
                    titleRightText.setClickable(false);
                    titleRightText.setOnClickListener(null);
                    titleRightText.setTextColor(getResources().getColor(R.color.color_gray_999999));
                }
            }
        });
    }

    /**
     * Only successType 53 builds a new dialog with the saving text. Any other value shows again
     * whatever dialog the shared static field last held.
     */
    private void showToastDialog(int successType, String content) {
        if (successType == 53) {
            toastDialog = new ToastDialog(this);
            toastDialog.setImageView(R.drawable.chat_publish_placard_loading, successType);
            toastDialog.setContent(getResources().getString(R.string.saving));
        }
        toastDialog.show();
    }

}
