package com.bralefen.share;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;

import com.alimon.lib.asocial.share.ShareListener;
import com.alimon.lib.asocial.share.ShareManager;
import com.bralefen.env.AppEnvLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A share to a social channel through the share stand-in (not shared), and copying the link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareOperationTest {

    @Test
    public void socialShareIsNotSharedAndCopyPutsTheLinkOnTheClipboard() {
        AppEnvLite.init(RuntimeEnvironment.getApplication(), "1.0", "test", 1, "lite", "");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareInfo info = new ShareInfo();
        info.title = "来看直播吧";
        info.url = ShareContentBuilder.appendToWhere(ShareContentBuilder.buildShareUrl("70001", "10001", "10003"), "weixin");
        info.channel = ShareManager.ShareChannel.WEIXIN;
        ShareOperation operation = new ShareOperation();
        operation.setShareInfo(info);

        final String[] heard = {""};
        operation.setShareListener(new ShareListener() {
            @Override
            public void onSuccess(Object content, ShareManager.ShareChannel channel) {
                heard[0] = "shared";
            }

            @Override
            public void onError(String errNo, String errMsg) {
                heard[0] = "error";
            }

            @Override
            public void onCancel() {
                heard[0] = "not shared";
            }
        });
        operation.doSocialShare(activity, false, false);
        assertEquals("not shared", heard[0]);

        operation.doCopy(activity);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(info.url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("https://activity.streamapp.example/share/live?relateid=70001&author=10001&userid=10003&towhere=weixin", info.url);
    }
}
