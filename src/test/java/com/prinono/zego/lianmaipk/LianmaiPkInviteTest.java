/*
 * Shows a PK invite dialog through LianmaiPkController, with the inviter and terms parsed from
 * JSON. It gathers every non-button text in the dialog's view tree to check the inviter and terms,
 * then clicks the accept button found by its label. Finally it checks that a second invite shows
 * no new dialog while the container already holds a view. textOf and clickButton both walk the
 * window's decor view depth first.
 */
package com.prinono.zego.lianmaipk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralefen.env.AppEnvLite;
import com.google.gson.Gson;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.lianmaipk.dialog.PKInviteDialog;
import com.prinono.zego.lianmaipk.util.LianmaiPkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A PK invite reaches the anchor: who invites and on what terms; accepting answers it once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LianmaiPkInviteTest {

    @Test
    public void inviteShowsItsTermsAndAcceptIsAnsweredOnce() {
        // AppEnvLite is initialised before the controller and dialog are built.
        AppEnvLite.init(RuntimeEnvironment.getApplication(), "1.0", "test", 1, "lite", "");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Gson's fromJson reads leniently, which accepts the unquoted names and single-quoted
        // strings here.
        LinkPkGetPkInfoBean invite = new Gson().fromJson("{pkid:'p1',inviter:{uid:'10001',nickname:'小鹿',charmlevel:5},"
                + "pkinfo:{time_limit:'300',context:{topic:'唱歌',punish:'蛙跳'}}}", LinkPkGetPkInfoBean.class);
        final List<String> answers = new ArrayList<>();
        PKInviteDialog.InvitedListener listener = new PKInviteDialog.InvitedListener() {
            @Override
            public void onAccept() {
                answers.add("accept");
            }

            @Override
            public void onReject() {
                answers.add("reject");
            }
        };
        FrameLayout container = new FrameLayout(activity);
        LianmaiPkController controller = new LianmaiPkController();
        controller.showPkInviteDialog(activity, LianmaiPkUtil.buildInviterInfo(invite), container, listener, false);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = textOf(dialog);
        // The 300-second time limit is expected to appear as five minutes (300 / 60 = 5), next to
        // the inviter's nickname, topic and punishment.
        assertTrue(text, text.contains("小鹿") && text.contains("唱歌") && text.contains("蛙跳") && text.contains("5分钟"));

        clickButton(dialog, "接受");
        assertEquals("[accept]", answers.toString());
        // Exactly one accept is recorded and the dialog is closed, so a single click is answered
        // once.
        assertFalse(dialog.isShowing());

        // while the room's invite area still holds a view, a second invite is not shown
        container.addView(new View(activity));
        controller.showPkInviteDialog(activity, LianmaiPkUtil.buildInviterInfo(invite), container, listener, false);
        // No new dialog was created, since the latest dialog is still the first one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    /**
     * Joins the text of every non-button TextView in the dialog, one per line, in depth-first
     * order.
     */
    private static String textOf(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // Button extends TextView, so buttons are excluded explicitly and their labels do not mix
        // with the invite text.
        if (view instanceof TextView && !(view instanceof Button)) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /**
     * Depth-first search for a Button whose text equals label. It returns what performClick
     * returns, so a matching button that reports false lets the search go on to later views.
     */
    private static boolean clickButton(View view, String label) {
        // contentEquals compares against the button's CharSequence text, which need not be a
        // String.
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (clickButton(((android.view.ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts the search from the dialog window's decor view.
     */
    private static boolean clickButton(Dialog dialog, String label) {
        return clickButton(dialog.getWindow().getDecorView(), label);
    }
}
