package com.bralefen.communication_host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommunicationHostTest {

    @Test
    public void pluginsReachTheirListenersThroughTheBoundHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CommunicationHostService service = Robolectric.setupService(CommunicationHostService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CommunicationHostService.class),
                service.onBind(new Intent(app, CommunicationHostService.class)));
        CommunicationHostWrapper.getInstance().bind(app);
        ShadowLooper.idleMainLooper();
        ICommunicationHostAidlInterface host = CommunicationHostWrapper.getInstance().getService();

        final List<String> heard = new ArrayList<>();
        ICommunicationPluginListener listener = new ICommunicationPluginListener.Stub() {
            @Override
            public boolean onNotify(String fromPlugin, String tag, NotifyData data) {
                heard.add(fromPlugin + "/" + tag + "/" + data.getProgress());
                return true;
            }

            @Override
            public int getListenerId() {
                return 7;
            }

            @Override
            public android.os.IBinder asBinder() {
                return this;
            }
        };
        assertFalse(host.notify("live", "progress", new NotifyData()));
        host.addListener("live", "progress", listener);
        NotifyData data = new NotifyData();
        data.setProgress(0.5f);
        assertTrue(host.notify("live", "progress", data));
        assertEquals(1, heard.size());
        assertEquals("live/progress/0.5", heard.get(0));

        host.removeListener("live", "progress", listener);
        assertTrue(host.notify("live", "progress", data));
        assertEquals(1, heard.size());
        CommunicationHostWrapper.getInstance().unbind(app);
    }
}
