/*
 * Walks the launch chain in one test and writes a picture and a text dump of every screen it
 * reaches. A stub server is started and its port published through a system property before any
 * activity is built. Each pass builds the activity the current intent names, draws its window and
 * any showing dialog, then takes the next started intent from the activity, or failing that from
 * the application. The property is cleared and the server stopped in the finally block, whatever
 * the loop did.
 */
package com.bralefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.lite.R;
import com.bralefen.main.MainActivity;
import com.bralefen.utils.ReplaceNetHostUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import stubserver.LiteServer;

/**
 * Starts the app as Android would (mvn test -Pstart): the application from the manifest, the
 * launcher activity, then each activity it starts, up to the main window. Each screen is printed
 * with its visible texts and drawn to target/screens/. The privacy dialog is agreed to as a user
 * would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 is passed, and the port actually used is read back through server.port().
        LiteServer server = LiteServer.start(0, Paths.get("stubs/server/data.json"));
        // Set before the first activity is built, so the whole launch chain sees it.
        System.setProperty(ReplaceNetHostUtils.PORT_PROPERTY, String.valueOf(server.port()));
        File dir = new File("target/screens");
        // The result of mkdirs is not checked, so an existing folder is fine.
        dir.mkdirs();
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("application " + app.getClass().getName());
            // Null when the package has no launcher activity, in which case the loop body never
            // runs.
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            int step = 0;
            // The cap of ten steps ends a chain of activities that keep starting one another.
            while (intent != null && step < 10) {
                // setup() takes the activity through create, start and resume and makes it
                // visible, so its window can be drawn.
                Activity activity = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                // Lets posted work and short delays run before the screen is captured.
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                step++;
                // Names sort by step: step 2 on an activity class Foo gives 2-Foo.png.
                show(step + "-" + activity.getClass().getSimpleName(), activity.getWindow().getDecorView(), dir);
                // The latest dialog may belong to an earlier step, so only a showing one is drawn
                // and tapped.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    show(step + "-" + activity.getClass().getSimpleName() + "-dialog", dialog.getWindow().getDecorView(), dir);
                    // Null for any dialog without the privacy agree button, and then nothing is
                    // tapped.
                    View agree = dialog.findViewById(R.id.privacy_agree);
                    if (agree != null) {
                        System.out.println("  tap: " + ((TextView) agree).getText());
                        agree.performClick();
                    }
                }
                // The break comes before the four-second idle, so nothing after the main window is
                // run.
                if (activity instanceof MainActivity) {
                    break;
                }
                // Gives delayed starts time to fire before the next intent is read.
                ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
                // getNextStartedActivity removes the intent it returns. Starts made through the
                // application context are looked for only when the activity started nothing.
                intent = shadowOf(activity).getNextStartedActivity();
                if (intent == null) {
                    intent = shadowOf(app).getNextStartedActivity();
                }
                // The intent stays null here, so the loop ends after this message.
                if (intent == null) {
                    System.out.println("  " + activity.getClass().getSimpleName() + " started nothing"
                            + (activity.isFinishing() ? " and closed" : ""));
                }
            }
        } finally {
            System.clearProperty(ReplaceNetHostUtils.PORT_PROPERTY);
            server.stop();
        }
    }

    /** Prints the screen's visible texts and writes it to dir/name.png. */
    private static void show(String name, View root, File dir) throws Exception {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("screen " + name + ": " + texts);
        // A view that has not been laid out reports 0, so a 1080 by 1920 canvas is used instead.
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Real pixels come out only because the class runs in native graphics mode.
        root.draw(new Canvas(bitmap));
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  drawn to " + file.getPath());
    }

    /**
     * Walks the tree depth first, parent before children. A view that is not VISIBLE is skipped
     * together with everything under it, and empty texts are left out.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
