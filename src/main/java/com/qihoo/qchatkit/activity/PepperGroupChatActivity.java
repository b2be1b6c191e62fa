/*
 * Hosts a group chat whose layout and behavior come from an ImChatViewControl. onCreate picks a
 * view type and screen orientation from the "Test_ORIENTATION_PORTRAIT" extra. It then builds the
 * controller from the intent's chat id, group type and source, and uses the controller's layout as
 * the content view. Lifecycle, back, result and new-intent events are forwarded to that
 * controller, so it must exist before any of them arrive.
 */
package com.qihoo.qchatkit.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.qihoo.qchatkit.common.ImChatViewControl;
import com.qihoo.qchatkit.config.Constant;
import com.qihoo.qchatkit.push.ALog;

public class PepperGroupChatActivity extends BaseActivity {
    /**
     * 视图构造管理类
     */
    ImChatViewControl mImChatViewControl = null;
     /**
      * Static flag. When it is set, the next portrait launch uses PORTRAIT_VIEW and clears it, so
      * it affects one onCreate only.
      */
     static boolean littleView_TestMark = false;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ALog.i("chat02", "--PepperGroupChatActivity--onActivityResult-->>");
        super.onActivityResult(requestCode, resultCode, data);

        if (null != mImChatViewControl) {
            mImChatViewControl.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        ALog.i("chat02", "--PepperGroupChatActivity--onBackPressed-->>");
        // Back is consumed when the controller returns true. Otherwise the controller is told to
        // finish before the default back handling closes the activity.
        if (null != mImChatViewControl && mImChatViewControl.onBackPressed()) { // 如果视图构造管理类中onBackPressed返回true有处理，返回，否则退出Activity
            return;
        }
        mImChatViewControl.finishActivity();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ALog.i("chat02", "--PepperGroupChatActivity--onConfigurationChanged转屛-->>");
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            int orientation = getResources().getConfiguration().orientation;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ALog.i("chat02", "--PepperGroupChatActivity--onCreate-->>");
        requestWindowFeature(1);
        // This is the view type used when the intent is null. A missing extra also means portrait,
        // because its default is true.
        Constant.ChatViewType viewType = Constant.ChatViewType.PORTRAIT;
        Intent intent = getIntent();
        if(intent != null) {
            boolean isOrientation = intent.getBooleanExtra("Test_ORIENTATION_PORTRAIT",true);
            if (isOrientation) {
                viewType = Constant.ChatViewType.PORTRAIT;
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if(littleView_TestMark){
                    littleView_TestMark = false;
                    viewType = Constant.ChatViewType.PORTRAIT_VIEW;
                }
            }else{
                // Landscape uses adjust-pan instead of adjust-resize, and it requests landscape
                // only when the current configuration is portrait.
                viewType = Constant.ChatViewType.LANDSCAPE;
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        }
        Intent intent_ = getIntent();
        long cid = intent_.getLongExtra("chat_id", 0);
        // A missing group type becomes -1, while a missing chat id becomes 0.
        int itype = intent_.getIntExtra("group_type", -1);
        String sfrom = intent_.getStringExtra("from");
        /** 视图类传参：视图类型；聊天id；聊天类型；来源 */
        mImChatViewControl = new ImChatViewControl(this, viewType, cid, itype, sfrom);
        // The controller's close action finishes the activity directly, without going through
        // onBackPressed.
        mImChatViewControl.setCloseRightClick(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
        setContentView(mImChatViewControl.getLayout());
    }


    @Override
    protected void onDestroy() {
        ALog.i("chat02", "--PepperGroupChatActivity--onDestroy-->>");
        if (null != mImChatViewControl) {
            mImChatViewControl.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras before the controller handles
        // the intent.
        setIntent(intent);
        mImChatViewControl.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        // The controller is paused before the base class and resumed after it in onResume, so its
        // work stays inside the activity's resumed state.
        ALog.i("chat02", "--PepperGroupChatActivity--onPause-->>");
        if (null != mImChatViewControl) {
            mImChatViewControl.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        ALog.i("chat02", "--PepperGroupChatActivity--onResume-->>");
        super.onResume();
        if (null != mImChatViewControl) {
            mImChatViewControl.onResume();
        }
    }

    @Override
    protected void onStart() {
        ALog.i("chat02", "--PepperGroupChatActivity--onStart-->>");
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != mImChatViewControl) {
            mImChatViewControl.onStop();
        }
    }

}
