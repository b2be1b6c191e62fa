package com.bralefen.main.message.chatlist;

import android.os.Bundle;
import android.widget.TextView;

import com.bralefen.base.BaseActivity;

/**
 * The user's chats, which the message buttons open.
 */
public class ChatSessionListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("消息");
        setContentView(title);
    }
}
