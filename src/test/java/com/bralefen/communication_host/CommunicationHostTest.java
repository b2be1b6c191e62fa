/*
 * Checks that agreeing to the privacy dialog on CoverActivity leaves CommunicationHostWrapper
 * holding the host service's binder. It also checks that the host passes a notify only to a
 * listener added for that plug-in and tag. A LiteServer on a free port is named through a system
 * property. The service's binder is registered with the shadow application, so that binding to
 * CommunicationHostService yields it. The listener records each delivery as plugin/tag/progress.
 */
package com.bralefen.communication_host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.bralefen.cover.CoverActivity;
import com.bralefen.lite.R;
import com.bralefen.utils.ReplaceNetHostUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.LiteServer;

/**
 * The plug-in message bus from the app's first start: once the user agrees to the privacy policy on the splash, the
 * application binds the host service, and plug-ins reach their listeners through it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunicationHostTest {

    @Test
    public void agreeingBindsTheHostThatCarriesPluginMessages() throws Exception {
        // Port 0 lets the server pick a free port; the chosen port is then put in the property
        // named by ReplaceNetHostUtils.PORT_PROPERTY.
        LiteServer server = LiteServer.start(0, Paths.get("stubs/server/data.json"));
        System.setProperty(ReplaceNetHostUtils.PORT_PROPERTY, String.valueOf(server.port()));
        try {
            Application app = RuntimeEnvironment.getApplication();
            CommunicationHostService service = Robolectric.setupService(CommunicationHostService.class);
            IBinder binder = service.onBind(new Intent(app, CommunicationHostService.class));
            // Robolectric's bindService delivers the binder registered for the component, so this
            // binder must be registered before the splash is built and agreed to.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CommunicationHostService.class), binder);
            // The launch intent comes from the manifest, just as the launcher would send it.
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Robolectric.buildActivity(CoverActivity.class, launcher).setup();
            ShadowDialog.getLatestDialog().findViewById(R.id.privacy_agree).performClick();
            // Idling the main looper for a second runs the work posted after the click, including
            // the bind.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ICommunicationHostAidlInterface host = CommunicationHostWrapper.getInstance().getService();
            // assertSame requires the wrapper to hold the very binder that onBind returned, not a
            // proxy to it.
            assertSame(binder, host.asBinder());

            final List<String> heard = new ArrayList<>();
            ICommunicationPluginListener listener = new ICommunicationPluginListener.Stub() {
                @Override
                public boolean onNotify(String fromPlugin, String tag, NotifyData data) {
                    // Each delivery is recorded as, for example, "live/progress/0.5".
                    heard.add(fromPlugin + "/" + tag + "/" + data.getProgress());
                    return true;
                }

                @Override
                public int getListenerId() {
                    return 7;
                }

                @Override
                public IBinder asBinder() {
                    return this;
                }
            };
            // With no listener added, notify returns false.
            assertFalse(host.notify("live", "progress", new NotifyData()));
            host.addListener("live", "progress", listener);
            NotifyData data = new NotifyData();
            data.setProgress(0.5f);
            // Once the listener is added for "live"/"progress", notify returns true and the
            // listener records the data's progress of 0.5.
            assertTrue(host.notify("live", "progress", data));
            assertEquals("[live/progress/0.5]", heard.toString());

            host.removeListener("live", "progress", listener);
            // After removal, notify is still expected to return true, yet heard stays at one
            // entry, so the return value alone does not show a delivery.
            assertTrue(host.notify("live", "progress", data));
            assertEquals(1, heard.size());
        } finally {
            // Runs even when an assertion fails, so no later test sees the property or reaches
            // this server.
            System.clearProperty(ReplaceNetHostUtils.PORT_PROPERTY);
            server.stop();
        }
    }
}
