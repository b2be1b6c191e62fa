/*
 * Builds a VirtualPKResultDialog by hand on a bare activity, fills it with a status 6 result that
 * carries one fail hint, and checks the texts, which sections show, and the hint row's tap. The
 * order matters: the environment is initialised, a listener is set, the dialog is shown, and only
 * then is showResult given the result. The tap must both reach the listener with the hint's
 * actionType and close the dialog.
 */
package com.bralefen.guard.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.comment.VirtualPKInfo;
import com.bralefen.env.AppEnvLite;
import com.bralefen.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The virtual PK result: a lost fight lists its hints and a hint's action reaches the listener; empty rows hide. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VirtualPKResultDialogTest {

    @Test
    public void aLostFightListsItsHintsAndAHintTapReportsItsAction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppEnvLite.init(activity.getApplication(), "1.0", "test", 1, "lite", "");
        VirtualPKResultDialog dialog = new VirtualPKResultDialog(activity);
        final List<String> actions = new ArrayList<>();
        // Collects every action received, so the final check proves both the value and that
        // exactly one arrived.
        dialog.setListener(actions::add);
        VirtualPKInfo.Result result = new VirtualPKInfo.Result();
        // Status 6 is the value that yields the failure title asserted below.
        result.status = 6;
        result.fightExp = "+20";
        result.from = "3";
        result.titleList = new ArrayList<>();
        VirtualPKInfo.FailHint hint = new VirtualPKInfo.FailHint();
        hint.title = "攻击力不足";
        hint.btnTitle = "去提升";
        hint.actionType = "upgrade";
        result.titleList.add(hint);
        // show comes before showResult, so the result is bound into a dialog already on screen.
        dialog.show();
        dialog.showResult(result);

        assertEquals("很遗憾 本次入侵战斗失败", ((TextView) dialog.findViewById(R.id.e9_)).getText().toString());
        assertEquals("入侵经验", ((TextView) dialog.findViewById(R.id.e91)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.e8p).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.e8u).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.e98).getVisibility());
        RecyclerView hints = dialog.findViewById(R.id.e8r);
        assertEquals(View.VISIBLE, hints.getVisibility());
        // The list is measured and laid out by hand in a 500 by 500 box so that its first row
        // exists as a child view for getChildAt.
        hints.measure(0, 0);
        hints.layout(0, 0, 500, 500);
        View row = hints.getChildAt(0);
        assertEquals("去提升", ((TextView) row.findViewById(R.id.agt)).getText().toString());
        row.performClick();

        // One tap gives exactly one action, the hint's actionType, and the dialog has dismissed
        // itself.
        assertEquals("[upgrade]", actions.toString());
        assertFalse(dialog.isShowing());
    }
}
